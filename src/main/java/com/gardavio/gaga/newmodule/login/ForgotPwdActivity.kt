/*
 * Resets a forgotten password in two stages on one screen, working with LoginNewPresenter through
 * the LoginNewContract view callbacks. The continue button checks the phone number and sends an
 * SMS request of type FINDPWD. When setSendSms reports success, the screen hides that button,
 * shows the code row and the confirm button, and starts a 60-second countdown that keeps the
 * get-code button unclickable. The confirm button checks phone, code and password and calls
 * resetPassword, and setResetPasswordResult then closes the screen. The contract's login-related
 * callbacks have empty bodies here.
 */
package com.gardavio.gaga.newmodule.login

import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import com.pelvino.balcony.module.login.LoginNewContract
import com.pelvino.balcony.module.login.LoginNewPresenter
import com.google.gson.Gson
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.DeviceLoginBean
import com.gardavio.gaga.domain.LoginBean
import com.gardavio.gaga.domain.LoginByMobileBean
import com.gardavio.library.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_forgot_pwd.*
import okhttp3.MediaType
import okhttp3.RequestBody

class ForgotPwdActivity : BaseMvpActivity<LoginNewContract.IPresenter>(), LoginNewContract.IView {
    /**
     * Holds the running resend timer; it stays null until the first successful send, and each
     * later send replaces it with a new timer.
     */
    private var mCountDownTime: CountDownTime? = null
    /**
     * The trimmed number from the field. The continue tap and the confirm tap both rewrite it, so
     * the reset always uses the current field value.
     */
    private var phone: String = ""

    override fun getLayoutId(): Int {
        return R.layout.activity_forgot_pwd
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        topbar.addLeftBackImageButton().setOnClickListener(DotOnclickListener.getDotOnclickListener(
            View.OnClickListener { finish() }))
        // The close button on the right finishes the activity in the same way as the back button.
        topbar.addRightImageButton(R.drawable.ic_close_black_24dp, R.id.pass).setOnClickListener(
            DotOnclickListener.getDotOnclickListener(
                View.OnClickListener ({ finish() })
            )


        )
        btn_go_on.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            phone = edt_phone_number.text.toString().trim()
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showError(this@ForgotPwdActivity, "请输入手机号码")
                return@OnClickListener
            }

            // Gson turns this map into a two-key JSON object; FINDPWD marks the code as being for
            // password recovery rather than binding.
            val map = mapOf("mobile" to edt_phone_number.text.toString().trim(), "type" to "FINDPWD")
            val body =
                RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
            presenter.sendSms(body)
        }))
        // Once the countdown has ended, the get-code button asks for a new code as the first step
        // did.
        btn_get_code.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            btn_go_on.performClick()
        }))
        btn_confirm.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            phone = edt_phone_number.text.toString().trim()
            // The three trimmed values are checked in the order phone, code, password. The first
            // empty one shows its own toast and stops the tap.
            var code = edt_code.text.toString().trim()
            var pwd = edt_pwd.text.toString().trim()
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showError(this@ForgotPwdActivity, "请输入手机号码")
                return@OnClickListener
            }
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showError(this@ForgotPwdActivity, "请输入验证码")
                return@OnClickListener
            }
            if (TextUtils.isEmpty(pwd)) {
                ToastUtils.showError(this@ForgotPwdActivity, "请输入密码")
                return@OnClickListener
            }
            // The presenter takes the code first, then the phone, then the password.
            presenter.resetPassword(code,phone,pwd)
        }))
    }

    override fun initData() {
    }
    override fun registerPresenter(): Class<LoginNewPresenter> {
        return LoginNewPresenter::class.java
    }

    override fun setbindingFlag(data: Boolean) {
    }

    override fun setSendSms() {
        // This moves the screen into its second stage: continue is removed and the code input and
        // confirm button appear.
        btn_go_on.visibility = View.GONE
        btn_confirm.visibility = View.VISIBLE
        ll_input_code.visibility = View.VISIBLE
        ToastUtils.showToast(this, "验证码发送成功！")
        // 60000 ms with ticks every 1000 ms; the get-code button stays unclickable until onFinish.
        mCountDownTime = CountDownTime(60000, 1000)
        mCountDownTime!!.start()
        btn_get_code.setClickable(false)
    }
    override fun setResetPasswordResult() {
        ToastUtils.showToast(this, "密码重置成功,请重新登录！")
        finish()
    }

    override fun setloginByDeviceId(data: DeviceLoginBean) {
    }

    override fun setChildById(data: ChildInfoBean) {
    }

    override fun setPasswordResult() {

    }

    override fun setloginByPwd(data: LoginByMobileBean) {
    }
    override fun setloginByMobile(data: LoginByMobileBean) {
    }

    override fun setcompleteFlag(data: Boolean) {
    }

    override fun setLoginResult(data: LoginBean) {
    }

    override fun showLoading() {
    }

    override
    fun hideLoading() {
    }

    override fun showErrorMsg(msg: String) {
        // Only an exact match of this one message opens a dialog. Agreeing opens LoginActivity and
        // finishes this screen, while cancelling only dismisses the dialog. Any other message
        // becomes an error toast.
        when (msg) {
            "为了您的账号安全考虑，建议您使用免密码登录" -> {
                QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("提示")
                    .setMessage("为了您的账号安全考虑，建议您使用免密码登录！")
                    .addAction("同意", QMUIDialogAction.ActionListener { dialog, index ->
                        dialog.dismiss()
                        val intent = Intent(this, LoginActivity::class.java)
                        startActivity(intent)
                        // 重新初始化登录界面
                        finish()
                    })
                    .addAction(0, "取消", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, index -> dialog.dismiss() }
                    .show()
            }
            else -> ToastUtils.showError(this, msg)
        }
    }

    inner class CountDownTime(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished:Long) {
            // Integer division truncates, so 42800 ms left shows as 42 followed by the resend
            // suffix.
            btn_get_code.setText((millisUntilFinished / 1000).toString() + "s后重发")
        }


        override fun onFinish() {

            //倒计时结束这里可做当前按钮点击
            btn_get_code.setClickable(true)
            // Restoring the label together with clickability lets the button, through the continue
            // button, request another code.
            btn_get_code.setText("获取验证码")
        }
    }

}
