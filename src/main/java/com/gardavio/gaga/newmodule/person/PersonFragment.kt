/*
 * Builds the personal-center screen. It asks its presenter for the user and for the child whose id
 * is stored under "child_id", then fills the header from the setFindUserInfo and setChildById
 * callbacks. Row taps open other screens or dialogs, and the feedback dialog hands its text to the
 * presenter. Bus events trigger the same queries again. A LogOutEvent instead logs in by device
 * token, and setloginByDeviceId stores the new child id and credential, resets the HTTP headers
 * and queries both again. A thirdpartyType of "DEVICE" marks the user as not logged in.
 */
package com.gardavio.gaga.newmodule.person

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.PersonContract
import com.pelvino.balcony.module.login.PersonPresenter
import com.bralaro.eight.base.BaseMvpFragment
import com.qmuiteam.qmui.widget.QMUITopBar
import com.tencent.cos.xml.model.CosXmlResult
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.DeviceLoginBean
import com.gardavio.gaga.domain.UserInfoBean
import com.gardavio.gaga.dialog.CommentDialog
import com.gardavio.gaga.newmodule.login.LoginActivity
import com.gardavio.gaga.newmodule.setting.SettingActivity
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.library.http.HttpConfig
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils

class PersonFragment : BaseMvpFragment<PersonContract.IPresenter>(), PersonContract.IView {
    override fun isHasBus() = true

    override fun getLayoutId(): Int = R.layout.fragment_person
    /**
     * Assigned only in setFindUserInfo. Tapping rl_parent_info does nothing until the first user
     * info arrives.
     */
    private lateinit var mUserInfoBean: UserInfoBean

    override fun initData() {
        // Two separate requests, each answered through its own callback, setFindUserInfo or
        // setChildById, so either half of the header can be filled without the other.
        getPresenter().findUserInfo()
        getPresenter().findChildById(SPUtils.getString("child_id"))
    }

    override fun registerPresenter() = PersonPresenter::class.java

    override fun initView() {
        requireView().findViewById<QMUITopBar>(R.id.topbar).setTitle("我的")
        requireView().findViewById<RelativeLayout>(R.id.rl_parent_info).setOnClickListener {

            // Reading an unassigned lateinit property throws, so this check is what keeps early
            // taps harmless.
            if (!::mUserInfoBean.isInitialized) return@setOnClickListener
            // A "DEVICE" account is the not-logged-in state, so the same row leads to login
            // instead of to the parent's details.
            if (mUserInfoBean.thirdpartyType == "DEVICE") {
                startActivity(Intent(activity, LoginActivity::class.java))
            } else {
                startActivity(Intent(activity, ParentInfoActivity::class.java))
            }
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_child_info).setOnClickListener {
            startActivity(Intent(activity, BabyInfoActivity::class.java))
        }

        requireView().findViewById<RelativeLayout>(R.id.rl_person_watching_report).setOnClickListener {
            startActivity(Intent(activity, ViewingReportActivity::class.java))

        }
        requireView().findViewById<RelativeLayout>(R.id.rl_person_collection).setOnClickListener {
            startActivity(Intent(activity, MyCollectionActivity::class.java))

        }
        requireView().findViewById<RelativeLayout>(R.id.rl_person_watching_history).setOnClickListener {
            startActivity(Intent(activity, WatchingHistoryActivity::class.java))

        }
        requireView().findViewById<RelativeLayout>(R.id.rl_person_bonus_exchange).setOnClickListener {
            startActivity(Intent(activity, BonusExchangeActivity::class.java))

        }
        requireView().findViewById<RelativeLayout>(R.id.rl_person_medal).setOnClickListener {
            startActivity(Intent(activity, MedalHallActivity::class.java))

        }
        requireView().findViewById<RelativeLayout>(R.id.rl_person_download).setOnClickListener {
            startActivity(Intent(activity, VideoDownloadActivity::class.java))

        }

        requireView().findViewById<RelativeLayout>(R.id.rl_person_baby_mode).setOnClickListener {
            startActivity(Intent(activity, BabyModeActivity::class.java))

        }
        requireView().findViewById<RelativeLayout>(R.id.rl_person_setting).setOnClickListener {
            startActivity(Intent(activity, SettingActivity::class.java))
        }
        requireView().findViewById<RelativeLayout>(R.id.rl_person_lxwm).setOnClickListener {
            CustomerServiceCodeFragment.getInstance().show(childFragmentManager, "")

        }
        requireView().findViewById<RelativeLayout>(R.id.rl_person_feedback).setOnClickListener {
            // The dialog's text goes straight to saveFeedback; setSaveFeedback below shows the
            // confirmation toast.
            val commentDialog = CommentDialog("反馈", "请输入...", object : CommentDialog.SendListener {
                override fun sendComment(data: String) {
                    getPresenter().saveFeedback(data)
                }
            })
            commentDialog.show(childFragmentManager, "comment")

        }

    }

    /**
     * The checks are independent ifs, so each event type gets its own refresh: login reloads both
     * user and child, a parent update only the user, and a child update only the child.
     */
    override fun onEvent(baseEvent: EventMap.BaseEvent) {
        if (baseEvent is EventMap.LoginEvent) {
            getPresenter().findUserInfo()
            getPresenter().findChildById(SPUtils.getString("child_id"))
        }
        if (baseEvent is EventMap.UpdateParentInfoEvent) {
            getPresenter().findUserInfo()

        }
        if (baseEvent is EventMap.UpdateChildInfoEvent) {
            getPresenter().findChildById(SPUtils.getString("child_id"))

        }
        if (baseEvent is EventMap.LogOutEvent) {
            // When nothing is stored under "deviceToken", the fixed default string is sent
            // instead; the answer is handled in setloginByDeviceId.
            getPresenter().loginByDeviceId(SPUtils.getString("deviceToken", "1234567890"))

        }
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun setBindingWechat() {
    }

    /**
     * The header is rebuilt fully on each call, so a later call, such as after an
     * UpdateParentInfoEvent, overwrites both the name block and the counters.
     */
    override fun setFindUserInfo(data: UserInfoBean) {
        data.let {
            mUserInfoBean = it
            //如果是设备登录 就是没有登录
            if (it.thirdpartyType == "DEVICE") {
                requireView().findViewById<LinearLayout>(R.id.ll_user_not_logged_in).visibility = View.VISIBLE
                requireView().findViewById<LinearLayout>(R.id.ll_user_name).visibility = View.GONE
            } else {
                requireView().findViewById<LinearLayout>(R.id.ll_user_not_logged_in).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.ll_user_name).visibility = View.VISIBLE
                // For example, a nickName of "" or null makes isEmpty true, so the mobile number
                // is shown as the name.
                if (TextUtils.isEmpty(it.nickName)) {
                    requireView().findViewById<TextView>(R.id.tv_user_name).text = it.mobile
                } else {
                    requireView().findViewById<TextView>(R.id.tv_user_name).text = it.nickName

                }
                requireView().findViewById<ImageView>(R.id.img_vip_icon).visibility = if (it.memberFlag) View.VISIBLE else View.GONE
            }
            // The flag is saved for both account kinds, so a device account also overwrites the
            // stored value, even though the VIP icon is only updated in the else branch.
            SPUtils.put("memberFlag", it.memberFlag)
            // The avatar and both counters are set outside the branch, so they show for device
            // accounts too; for example, an eggNum of 5 gives "小鸭蛋：5".
            ImageLoaderManager.loadCircleImage(activity, it.avatarUrl, requireView().findViewById<ImageView>(R.id.img_parent_icon))
            requireView().findViewById<TextView>(R.id.tv_egg_num).text = "小鸭蛋：${it.eggNum}"
            requireView().findViewById<TextView>(R.id.tv_xz_num).text = "勋章：${it.medalNum}"
        }


    }

    override fun setUploadAvatar(data: String) {

    }

    override fun setCosConfig(data: ChildInfoBean) {
    }

    override fun setUpdateParent() {

    }

    override fun setConfirmWithTemporaryKey(data: CosXmlResult) {

    }

    override fun setChildById(data: ChildInfoBean) {
        data.let {
            requireView().findViewById<TextView>(R.id.tv_child_name).text = it.childName
            // The age view gets the raw childBirthday text; no age is computed here.
            requireView().findViewById<TextView>(R.id.tv_child_age).text = it.childBirthday
            ImageLoaderManager.loadCircleImage(activity, it.childAvatar, requireView().findViewById<ImageView>(R.id.img_child_icon))
        }
    }

    override fun setUpdateChild() {

    }

    override fun setSaveFeedback() {
        // activity is null once the fragment is detached, so the toast is skipped then instead of
        // failing.
        activity?.let {
            ToastUtils.showToast(it, "反馈成功")
        }
    }

    override fun showErrorMsg(msg: String) {
        activity?.let {
            ToastUtils.showError(it, msg)
        }
    }

    override fun setloginByDeviceId(data: DeviceLoginBean) {
        // Both values must be stored before the header reset and the queries below, because those
        // lines read them back from SPUtils rather than from data.
        SPUtils.put("child_id", data.childId)
        SPUtils.put("user_token", data.userCredential)
        //重置请求头
        HttpConfig.setHeaders(mapOf("userCredential" to SPUtils.getString("user_token")))
        //重置请求头，刷新本页面
        getPresenter().findUserInfo()
        getPresenter().findChildById(SPUtils.getString("child_id"))
    }


}
