/*
 * Lets a user bind a phone number by SMS code, handing both steps to the presenter that
 * registerPresenter names. The get-code button checks the number and posts a JSON body of type
 * BINDING. When the presenter reports success through setSendSms, a 60-second countdown keeps that
 * button unclickable until it runs out. The bind button checks the number and the code and then
 * calls bindingMobile, and setbindingMobile closes the screen.
 */
package com.gardavio.gaga.newmodule.login

import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import com.pelvino.balcony.module.login.BindPhoneContract
import com.pelvino.balcony.module.login.BindPhonePresenter
import com.google.gson.Gson
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.library.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_bind_phone2.*
import okhttp3.MediaType
import okhttp3.RequestBody

class BindPhoneActivity : BaseMvpActivity<BindPhoneContract.IPresenter>(),
    BindPhoneContract.IView {
    /**
     * Holds the running resend timer; it stays null until the first successful send, and each
     * later send replaces it with a new timer.
     */
    private var mCountDownTime: CountDownTime? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_phone2
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        topbar.addLeftBackImageButton().setOnClickListener(DotOnclickListener.getDotOnclickListener(
            View.OnClickListener { finish() }))
        btn_get_code.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {

            val phone = edt_phone_number.text.toString().trim()
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showError(this@BindPhoneActivity, "请输入您的手机号码")
                return@OnClickListener
            }

            // Gson turns this map into a JSON object with two keys, mobile and type, and the
            // presenter gets the body already built.
            val map = mapOf("mobile" to edt_phone_number.text.toString(), "type" to "BINDING")
            val body =
                RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))
            presenter.sendSms(body)
        }))
        btn_login.setOnClickListener(DotOnclickListener.getDotOnclickListener (View.OnClickListener {
            val phone = edt_phone_number.text.toString().trim()
            if (TextUtils.isEmpty(phone)) {
                ToastUtils.showError(this@BindPhoneActivity, "请输入您的手机号码")
                return@OnClickListener
            }
            val code = edt_code.text.toString().trim()
            if (TextUtils.isEmpty(code)) {
                ToastUtils.showError(this@BindPhoneActivity, "请短信验证码")
                return@OnClickListener
            }
            presenter.bindingMobile(edt_phone_number.text.toString(), edt_code.text.toString())
        }))
    }

    override fun initData() {
    }
    override fun registerPresenter(): Class<BindPhonePresenter> {
        return BindPhonePresenter::class.java
    }

    override fun setSendSms() {
        ToastUtils.showToast(this, "验证码发送成功！")
        // 60000 ms with a 1000 ms interval gives about one onTick call per second for one minute.
        mCountDownTime = CountDownTime(60000, 1000)
        mCountDownTime!!.start()
        // The button stays unclickable until CountDownTime.onFinish turns clicking back on.
        btn_get_code.setClickable(false)
    }

    override fun setbindingFlag(data: Boolean) {
    }
    override fun setbindingMobile() {
        ToastUtils.showToast(this, "绑定手机号成功！")
        finish()
    }

    override fun setcompleteFlag(data: Boolean) {
    }

    override fun showLoading() {
    }

    override
    fun hideLoading() {
    }

    /**
     * Every error from the presenter is shown as an error toast, with no other handling.
     */
    override fun showErrorMsg(msg: String) {

        ToastUtils.showError(this, msg)

    }

    /**
     * An inner class, so that its callbacks can reach the activity's get-code button directly.
     */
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
            btn_get_code.setText("获取验证码")
        }
    }

}
