/*
 * Lets a signed-in user set a password or skip that step, using the same login presenter contract
 * as the other login screens. Skipping and a successful save both post a LoginEvent on RxBus and
 * close the screen, so listeners continue either way. Errors from the presenter are shown as
 * toasts, and the callbacks for other login flows are left empty.
 */
package com.gardavio.gaga.newmodule.login

import android.text.TextUtils
import android.widget.EditText
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.LoginNewContract
import com.pelvino.balcony.module.login.LoginNewPresenter
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBar
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.DeviceLoginBean
import com.gardavio.gaga.domain.LoginBean
import com.gardavio.gaga.domain.LoginByMobileBean
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.ToastUtils

class SetPwdActivity : BaseMvpActivity<LoginNewContract.IPresenter>(), LoginNewContract.IView {



    override fun initView() {
        //白底黑字
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)

        val topBar = findViewById<QMUITopBar>(R.id.topbar)

        // Skipping posts the same LoginEvent as a successful save, so nothing downstream can tell
        // whether a password was set.
        topBar.addRightTextButton("跳过",R.id.pass).setOnClickListener {
            finish()
            RxBusTools.getDefault().post(EventMap.LoginEvent())
        }

        findViewById<QMUIRoundButton>(R.id.btn_go_on).setOnClickListener {
            // A password made only of spaces trims to "" and is rejected here.
            if(TextUtils.isEmpty(findViewById<EditText>(R.id.edt_pwd).text.toString().trim())){
                ToastUtils.showError(this@SetPwdActivity,"请输入密码")
                return@setOnClickListener
            }
            // The trimmed password is sent, and success comes back through setPasswordResult.
            presenter.setPassword(findViewById<EditText>(R.id.edt_pwd).text.toString().trim())
        }
    }



    override fun getLayoutId(): Int {
        return R.layout.activity_set_pwd
    }

    override fun setLoginResult(data: LoginBean) {
    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this,msg)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun setSendSms() {
    }

    override fun setcompleteFlag(data: Boolean) {
    }

    override fun setbindingFlag(data: Boolean) {
    }

    override fun setloginByMobile(data: LoginByMobileBean) {
    }

    override fun setloginByDeviceId(data: DeviceLoginBean) {
    }

    override fun setloginByPwd(data: LoginByMobileBean) {
    }

    /**
     * Shows the success toast and posts the event before finishing, so the toast uses this
     * activity while it is still open.
     */
    override fun setPasswordResult() {
        ToastUtils.showToast(this,"密码设置成功！")
        RxBusTools.getDefault().post(EventMap.LoginEvent())
        finish()
    }

    override fun setResetPasswordResult() {
    }

    override fun setChildById(data: ChildInfoBean) {
    }


    override fun initData() {
    }

    override fun registerPresenter(): Class<LoginNewPresenter> {
        return LoginNewPresenter::class.java
    }
}
