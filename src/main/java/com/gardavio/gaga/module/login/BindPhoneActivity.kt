/*
 * Binds a phone number to the account in two steps: the user asks for an SMS code, then submits
 * the phone number and the code. The click listeners validate input and call the presenter, which
 * reports back through setSendSms, setbindingMobile and setcompleteFlag. A successful bind
 * triggers completeFlag, and its boolean decides which screen opens before this activity finishes.
 * After each code is sent, the code button stays disabled until a 60-second countdown ends.
 */
package com.gardavio.gaga.module.login

import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.view.View
import com.pelvino.balcony.module.login.BindPhoneContract
import com.pelvino.balcony.module.login.BindPhonePresenter
import com.google.gson.Gson
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.tendcloud.tenddata.TCAgent
import com.gardavio.gaga.R
import com.gardavio.gaga.module.main.IndexActivity
import com.gardavio.library.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_bind_phone.*
import okhttp3.MediaType
import okhttp3.RequestBody

class BindPhoneActivity : BaseMvpActivity<BindPhoneContract.IPresenter>(), BindPhoneContract.IView {

    override fun registerPresenter(): Class<BindPhonePresenter> {
        return BindPhonePresenter::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_bind_phone
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarDarkMode(this)

        btn_go.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            val str_phone = edt_phone.text.toString()
            if (TextUtils.isEmpty(str_phone.trim())) {
                ToastUtils.showError(this, "请输入您的手机号码")
                return@OnClickListener
            }
            val str_code = edt_code.text.toString()
            if (TextUtils.isEmpty(str_code.trim())) {
                ToastUtils.showError(this, "请输入验证码")
                return@OnClickListener
            }
            // Whitespace-only input is rejected above, but the raw, untrimmed text is what gets
            // sent.
            presenter.bindingMobile(edt_phone.text.toString(), edt_code.text.toString())
        }))


        btn_get_code.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            val str_phone = edt_phone.text.toString()
            if (TextUtils.isEmpty(str_phone.trim())) {
                ToastUtils.showError(this, "请输入您的手机号码")
                return@OnClickListener
            }
            // Sent as a JSON body, e.g. {"mobile":"…","type":"BINDING"}; the type marks the code
            // as being for binding.
            val params: Map<String, String> = mapOf(
                "mobile" to edt_phone.text.toString(),
                "type" to "BINDING"
            )
            val body = RequestBody.create(
                MediaType.parse("application/json"),
                Gson().toJson(params)
            )
            presenter.sendSms(body)
        }))
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }

    override fun initData() {
        TCAgent.onEvent(this, "绑定手机号页", "绑定手机号页")
    }

    override fun setbindingFlag(data: Boolean) {

    }

    override fun setbindingMobile() {
        ToastUtils.showToast(this, "绑定手机号成功！")
        // Binding alone does not move on; the next screen waits for the completeFlag result.
        presenter.completeFlag()
    }

    /**
     * A true result opens ModifyUserInfoActivity and a false one opens IndexActivity; finish runs
     * in both cases, so this screen is not left on the back stack.
     */
    override fun setcompleteFlag(data: Boolean) {
        if (data) {
            startActivity(Intent(this, ModifyUserInfoActivity::class.java))
        } else {
            startActivity(Intent(this, IndexActivity::class.java))
        }
        finish()
    }

    override fun setSendSms() {
        ToastUtils.showToast(this, "验证码发送成功！")
        // Runs for 60000 ms with a tick every 1000 ms, and each successful send replaces the
        // previous timer.
        mCountDownTime = CountDownTime(60000, 1000)
        mCountDownTime!!.start()
        // Only the timer's onFinish makes the button clickable again.
        btn_get_code.setClickable(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (mCountDownTime != null) {
            mCountDownTime = null
        }
    }

    // Counts down on the "get code" button until a new code may be requested.
    inner class CountDownTime(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            // Integer division truncates, so 59400 ms remaining shows as 59.
            btn_get_code.text = "${millisUntilFinished / 1000}s后重发"
        }

        override fun onFinish() {
            btn_get_code.setClickable(true)
            btn_get_code.text = "获取验证码"
        }

    }

    private var mCountDownTime: CountDownTime? = null
}
