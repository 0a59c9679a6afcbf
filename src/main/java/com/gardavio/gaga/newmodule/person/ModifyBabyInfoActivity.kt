/*
 * Shows one child's nickname, birthday and sex, and lets each be edited in place. The child is
 * loaded by the id stored under "child_id", and setChildById fills the views and keeps
 * mChildInfoBean. The name dialog, the date picker and the sex event each send
 * presenter.updateChild with the one changed value; the other values come from mChildInfoBean.
 * When setUpdateChild is called, the child is fetched again and the views are refilled from the
 * result.
 */
package com.gardavio.gaga.newmodule.person

import android.content.Intent
import android.graphics.Color
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.Lifecycle
import com.bigkoo.pickerview.builder.TimePickerBuilder
import com.bigkoo.pickerview.listener.OnTimeSelectListener
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.PersonContract
import com.pelvino.balcony.module.login.PersonPresenter
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tencent.cos.xml.model.CosXmlResult
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.DeviceLoginBean
import com.gardavio.gaga.domain.UserInfoBean
import com.gardavio.gaga.dialog.CommentDialog
import com.gardavio.gaga.newmodule.init.AgreementFragment
import com.gardavio.gaga.newmodule.main.MainActivity
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.gaga.util.KKDateUtil
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_modify_baby_info.*
import java.util.Calendar

/**
 * Most PersonContract.IView callbacks are left empty here; only the child lookup, the update
 * notice and errors change the screen.
 */
class ModifyBabyInfoActivity : BaseMvpActivity<PersonContract.IPresenter>(), PersonContract.IView {
    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        // Both this button and btn_login open MainActivity without finishing this screen, and
        // nothing is saved on the way out, because every edit has already been sent when it was
        // made.
        topbar.addRightTextButton("跳过", R.id.pass)
                .setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
                    startActivity(Intent(this, MainActivity::class.java))
                }))
        btn_login.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            startActivity(Intent(this, MainActivity::class.java))
        }))
        topbar.setTitle("宝宝信息")
        topbar.addLeftBackImageButton().setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            finish()
        }))
        rl_sex.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            // The sex chosen in this fragment does not come back through a callback: it arrives in
            // onEvent as a SelectSexEvent.
            SelectSexFragment.getInstance().show(supportFragmentManager, "")
        }))
        rl_baby_name.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            // Before setChildById has run, mChildInfoBean is uninitialized and reading it would
            // throw, so the tap is ignored instead.
            if (!::mChildInfoBean.isInitialized) return@OnClickListener
            CommentDialog("修改昵称", "请输入...", object : CommentDialog.SendListener {
                override fun sendComment(string: String) {
                    tv_nick_name.text = string
                    // The new name is shown at once, before the server answers, and the
                    // setUpdateChild refetch then replaces it with the stored value. The empty
                    // first argument and "10" are passed the same way in all three updateChild
                    // calls.
                    presenter.updateChild("",
                            mChildInfoBean.childAvatar,
                            mChildInfoBean.childBirthday,
                            mChildInfoBean.childGender.toString(),
                            SPUtils.getString("child_id"),
                            string,
                            "10")
                }
            }).show(supportFragmentManager, "comment")
        }))
        rl_birthday_info.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            if (!::mChildInfoBean.isInitialized) return@OnClickListener
            // The picker shows only year, month and day, limited to 2013-01-01 through today
            // (Calendar months start at zero).
            val pvTime = TimePickerBuilder(this,
                    OnTimeSelectListener { date, v ->
                        tv_birthday.text = KKDateUtil.getStringByFormat(date, "yyyy-MM-dd")
                        // The picked date is formatted twice with the same pattern, so the label
                        // and the sent value always agree: picking March 7, 2015 shows and sends
                        // "2015-03-07".
                        presenter.updateChild("",
                                mChildInfoBean.childAvatar,
                                KKDateUtil.getStringByFormat(date, "yyyy-MM-dd"),
                                mChildInfoBean.childGender.toString(),
                                SPUtils.getString("child_id"),
                                mChildInfoBean.childName,
                                "10")
                    })
                    .setType(booleanArrayOf(true, true, true, false, false, false))
                    .setCancelText("取消")
                    .setSubmitText("确定")
                    .setTitleSize(20)
                    .setTitleText("")
                    .setOutSideCancelable(false)
                    .isCyclic(true)
                    .setTitleColor(Color.BLACK)
                    .setSubmitColor(Color.parseColor("#4BBFF0"))
                    .setCancelColor(Color.parseColor("#969696"))
                    .setTitleBgColor(Color.WHITE)
                    .setBgColor(Color.WHITE)
                    .setDate(Calendar.getInstance())
                    .setRangDate(Calendar.getInstance().apply { set(2013, 0, 1) }, Calendar.getInstance())
                    .setLabel("年", "月", "日", "时", "分", "秒")
                    .isCenterLabel(false)
                    .isDialog(false)
                    .setLineSpacingMultiplier(2f)
                    .build()
            // The clicked row is passed to show as the view that opened the picker.
            pvTime.show(it)
        }))
        // The flag defaults to true when it has never been stored, so the agreement appears on
        // every visit until something saves false under "isShowPrivacy".
        if (SPUtils.getBoolean("isShowPrivacy", true)) {
            AgreementFragment.instance.show(supportFragmentManager, "")
        }
    }

    override fun initData() {
        // The same lookup is repeated in setUpdateChild, so the first fill and every refresh after
        // an update go through setChildById.
        presenter.findChildById(SPUtils.getString("child_id"))
    }

    override fun registerPresenter(): Class<PersonPresenter> = PersonPresenter::class.java

    override fun setUpdateParent() {

    }

    /**
     * Returning true is tied to onEvent below, which is where the sex selection arrives.
     */
    override fun isHasBus(): Boolean {
        return true
    }

    // Default avatar images for boy and girl
    private val boyAvatar = "https://cdn.example/imgs/avatar_1.png"
    private val girlAvatar = "https://cdn.example/imgs/avatar_2.png"

    /**
     * Refetching after an update makes the screen show what the server stored rather than what was
     * typed or picked.
     */
    override fun setUpdateChild() {
        presenter.findChildById(SPUtils.getString("child_id"))
    }

    override fun setUploadAvatar(data: String) {

    }

    override fun setSaveFeedback() {

    }

    override fun setloginByDeviceId(data: DeviceLoginBean) {
    }

    override fun setFindUserInfo(data: UserInfoBean) {

    }

    /**
     * This is set only by setChildById. The edit handlers read it, so they do nothing until
     * findChildById has answered.
     */
    private lateinit var mChildInfoBean: ChildInfoBean

    override fun setChildById(data: ChildInfoBean) {
        // A copy is held, so the prompt below is only shown and never sent as the name.
        mChildInfoBean = data.copy()
        // The prompt is written into the incoming data only, so the nickname label shows it when
        // the stored name is null or empty.
        if (TextUtils.isEmpty(mChildInfoBean.childName)) {
            data.childName = "请输入宝宝的昵称"
        }
        tv_nick_name.text = data.childName
        tv_birthday.text = data.childBirthday
        var xingbie = ""
        // Gender 1 loads the boy avatar and 2 the girl avatar. Any other value leaves the label
        // empty and keeps whatever image was already shown.
        when (data.childGender) {
            1 -> {
                xingbie = "男"
                ImageLoaderManager.loadCircleImage(this, boyAvatar, img_baby_icon)
            }
            2 -> {
                xingbie = "女"
                ImageLoaderManager.loadCircleImage(this, girlAvatar, img_baby_icon)
            }
        }
        tv_gender.text = xingbie
    }

    override fun setBindingWechat() {

    }

    override fun setConfirmWithTemporaryKey(data: CosXmlResult) {
    }

    override fun setCosConfig(data: ChildInfoBean) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Presenter errors are only shown as a toast; the views keep their current values.
     */
    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_modify_baby_info
    }

    /**
     * Only a sex picked on this screen is taken: "跳过" leaves it open under the main tabs, where
     * the child's own screen posts the same event.
     */
    override fun onEvent(it: EventMap.BaseEvent?) {
        // All three checks must hold. The event type filters out other bus events, the initialized
        // field is needed for the birthday and name, and the RESUMED state ignores events posted
        // while another screen is on top.
        if (it is EventMap.SelectSexEvent && ::mChildInfoBean.isInitialized && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            var xingbie = ""
            // genderCode starts at 1, so a sex other than "男" or "女" is sent as 1 while the label
            // stays empty.
            var genderCode = 1
            when (it.sex) {
                "男" -> {
                    xingbie = "男"
                    ImageLoaderManager.loadCircleImage(this, boyAvatar, img_baby_icon)
                }
                "女" -> {
                    xingbie = "女"
                    // Only "女" moves the code to 2, and the avatar URL sent below is chosen from
                    // that code, so the sent avatar always matches the sent gender.
                    genderCode = 2
                    ImageLoaderManager.loadCircleImage(this, girlAvatar, img_baby_icon)
                }
            }
            // The label is updated before the server answers; the setUpdateChild refetch later
            // replaces it with the stored gender.
            tv_gender.text = xingbie
            // Only the gender and its avatar come from this event; the birthday and name are taken
            // from mChildInfoBean.
            presenter.updateChild("",
                    if (genderCode == 2) girlAvatar else boyAvatar,
                    mChildInfoBean.childBirthday,
                    genderCode.toString(),
                    SPUtils.getString("child_id"),
                    mChildInfoBean.childName,
                    "10")
        }
    }

}
