/*
 * Builds the person tab, where each row of the layout opens another screen. The rows cover parent
 * and child info, favorites, watch history, bonus exchange, medals, downloads, baby mode and
 * settings. Every click listener is passed through DotOnclickListener.getDotOnclickListener before
 * it is set. A presenter class is registered, but this fragment issues no requests, and every
 * result callback of the contract has an empty body. Only showErrorMsg acts, by showing a toast.
 */
package com.gardavio.gaga.newmodle.person

import android.content.Intent
import android.view.View

import com.pelvino.balcony.module.login.PersonContract
import com.pelvino.balcony.module.login.PersonPresenter
import com.bralaro.eight.base.BaseMvpFragment
import com.tencent.cos.xml.model.CosXmlResult
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.DeviceLoginBean
import com.gardavio.gaga.domain.UserInfoBean
import com.gardavio.gaga.newmodule.person.MedalHallActivity
import com.gardavio.gaga.newmodle.setting.SettingActivity
import com.gardavio.library.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_person.*

class PersonFragment : BaseMvpFragment<PersonContract.IPresenter>(), PersonContract.IView {
    // Each of these callbacks discards what it receives; a request added to this fragment would
    // show nothing until its callback is filled in.
    override fun setCosConfig(data: ChildInfoBean) {
    }

    override fun setConfirmWithTemporaryKey(data: CosXmlResult) {
    }

    override fun setloginByDeviceId(data: DeviceLoginBean) {}
    override fun setBindingWechat() {}
    override fun setFindUserInfo(data: UserInfoBean) {}
    override fun setUpdateParent() {}
    override fun setChildById(data: ChildInfoBean) {}
    override fun setUploadAvatar(data: String) {}
    override fun setUpdateChild() {}
    override fun setSaveFeedback() {}

    override fun registerPresenter(): Class<PersonPresenter> {
        return PersonPresenter::class.java
    }

    override fun showErrorMsg(msg: String) {
        // activity is null once the fragment is detached, and this check keeps the !! after it
        // from throwing in that case.
        if (activity != null) {
            ToastUtils.showError(activity!!, msg)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_person
    }

    // The rows only open screens, and none of them puts extras in its intent.
    override fun initView() {
        rl_parent_info.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            startActivity(Intent(activity, ParentInfoActivity::class.java))
        }))

        rl_child_info.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            startActivity(Intent(activity, BabyInfoActivity::class.java))
        }))

        rl_person_collection.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            startActivity(Intent(activity, MyCollectionActivity::class.java))
        }))

        rl_person_watching_history.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            startActivity(Intent(activity, WatchingHistoryActivity::class.java))
        }))

        rl_person_bonus_exchange.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            startActivity(Intent(activity, BonusExchangeActivity::class.java))
        }))

        rl_person_medal.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            // MedalHallActivity is imported from the newmodule package, not newmodle like the rest
            // of this folder.
            startActivity(Intent(activity, MedalHallActivity::class.java))
        }))

        rl_person_download.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            startActivity(Intent(activity, VideoDownloadActivity::class.java))
        }))

        rl_person_baby_mode.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            startActivity(Intent(activity, BabyModeActivity::class.java))
        }))

        rl_person_setting.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            startActivity(Intent(activity, SettingActivity::class.java))
        }))
    }

    override fun hideLoading() {
    }

    // No data is requested when the tab starts.
    override fun initData() {
    }

    override fun showLoading() {
    }


}
