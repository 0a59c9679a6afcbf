/*
 * Collects a child's name, gender and age and sends them, with the stored child id, to the
 * presenter's updateUser. Gender comes from two tappable rows that toggle a pair of checkboxes.
 * Age comes from SelectUserInfoFragment, whose choice returns as a SelectUserInfoEvent handled in
 * onEvent. A successful update opens ChooseInterestActivity with type "common", and a
 * finishActivity event closes this screen.
 */
package com.gardavio.gaga.module.login

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.CheckBox
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.ModifyUserInfoContract
import com.pelvino.balcony.module.login.ModifyUserInfoPresenter
import com.google.gson.Gson
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.tendcloud.dot.DotOnclickListener
import com.tendcloud.tenddata.TCAgent
import com.gardavio.gaga.R
import com.gardavio.gaga.dialog.SelectUserInfoFragment
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.ShareConfigBean
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils
import okhttp3.MediaType
import okhttp3.RequestBody

class ModifyUserInfoActivity : BaseMvpActivity<ModifyUserInfoContract.IPresenter>(), ModifyUserInfoContract.IView {
    override fun registerPresenter(): Class<ModifyUserInfoPresenter> = ModifyUserInfoPresenter::class.java
    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    /**
     * xb_str holds the gender code, "1" or "2", and starts at "1". age_str starts at "5" until the
     * dialog reports a choice.
     */
    var xb_str: String = "1"
    var age_str: String = "5"
    override fun getLayoutId(): Int = R.layout.activity_modify_user_info

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
        findViewById<QMUIRoundButton>(R.id.btn_go).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            // An empty name stops here with a toast, and no request is sent.
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.tv_name).text.toString())) {
                ToastUtils.showError(this@ModifyUserInfoActivity, "宝宝昵称不能为空！")
                return@OnClickListener
            }
            // All values are sent as JSON strings. childId comes from the value the login screen
            // stored, and timeLimit is always "30". Example: default gender and age give childAge
            // "5" and childGender "1".
            val bodyParamMap = mapOf("childAge" to age_str, "childGender" to xb_str, "childId" to SPUtils.getString("child_id"), "childName" to findViewById<EditText>(R.id.tv_name).text.toString().trim(), "timeLimit" to "30")
            var body = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(bodyParamMap))
            presenter.updateUser(body)
        }))

        // The name label and the age row open the same dialog, so both return their choice through
        // onEvent.
        findViewById<TextView>(R.id.tv_modify_user_info).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            SelectUserInfoFragment.getInstance().show(supportFragmentManager, "")
        }))
        // The two rows act as a radio pair: each tap checks its own box, unchecks the other and
        // sets the matching code.
        findViewById<LinearLayout>(R.id.ll_nan).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            findViewById<CheckBox>(R.id.cb_2).isChecked = false
            findViewById<CheckBox>(R.id.cb_1).isChecked = true
            xb_str = "1"
        }))
        findViewById<LinearLayout>(R.id.ll_nv).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            findViewById<CheckBox>(R.id.cb_2).isChecked = true
            findViewById<CheckBox>(R.id.cb_1).isChecked = false
            xb_str = "2"
        }))
        findViewById<LinearLayout>(R.id.ll_age).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            SelectUserInfoFragment.getInstance().show(supportFragmentManager, "")
        }))

    }

    override fun initData() {
        // Records a page-view event with TalkingData each time data is initialised.
        TCAgent.onEvent(this@ModifyUserInfoActivity, "宝宝信息页", "宝宝信息页")
    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this@ModifyUserInfoActivity, msg)
    }

    /**
     * Returning true opts this screen in to the events handled by onEvent.
     */
    override fun isHasBus(): Boolean {
        return true
    }

    override fun setUpdateUser() {
        // This screen is not finished here; it stays underneath and can later be closed by a
        // finishActivity event.
        startActivity(Intent(this@ModifyUserInfoActivity, ChooseInterestActivity::class.java).putExtra("type", "common"))
    }

    override fun setChildById(data: ChildInfoBean) {
    }

    override fun setShareConfig(mShareConfigBean: ShareConfigBean) {
    }

    override fun onEvent(it: EventMap.BaseEvent?) {
        if (it is EventMap.SelectUserInfoEvent) {
            // The chosen age is shown in the label and kept in age_str for the next submit.
            findViewById<TextView>(R.id.tv_age).setText(it.age)
            age_str = it.age
            if (xb_str.equals("1")) {

            } else {

            }
        }
        if (it is EventMap.finishActivity) {
            finish()
        }
    }

}
