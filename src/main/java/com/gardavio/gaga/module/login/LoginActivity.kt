/*
 * Runs the login screen, offering WeChat third-party login, SMS-code phone login and a way in
 * without logging in. Click handlers check the input, build JSON bodies with Gson and pass them to
 * the presenter. The presenter answers through the view callbacks. A successful login stores the
 * user id, child id and credential in SPUtils, sets the credential as an HTTP header, and then
 * asks for child info and the completion flag. setcompleteFlag ends the flow by opening either
 * ModifyUserInfoActivity or IndexActivity and finishing this screen, while an inner CountDownTimer
 * locks the code button for a minute after an SMS is sent.
 */
package com.gardavio.gaga.module.login

import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import com.pelvino.balcony.module.login.LoginNewContract
import com.pelvino.balcony.module.login.LoginNewPresenter
import com.google.gson.Gson
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.tenddata.TCAgent
import com.tendcloud.tenddata.TDAccount
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareConfig
import com.umeng.socialize.bean.SHARE_MEDIA
import com.gardavio.gaga.MyApp
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.DeviceLoginBean
import com.gardavio.gaga.domain.LoginBean
import com.gardavio.gaga.domain.LoginByMobileBean
import com.gardavio.gaga.module.main.IndexActivity
import com.gardavio.gaga.module.web.WebViewActivity
import com.gardavio.gaga.util.ConfigUtils
import com.gardavio.library.http.HttpConfig
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_login.*
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * ClassName:      LoginActivity
 */
class LoginActivity : BaseMvpActivity<LoginNewContract.IPresenter>(), LoginNewContract.IView {

    override fun registerPresenter(): Class<LoginNewPresenter> {
        return LoginNewPresenter::class.java
    }

    override fun initView() {
        // Makes the status bar translucent with dark icons so the layout draws beneath it.
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
        /**
         * 用户协议
         */
        tv_yhxy.setOnClickListener {
            // WebViewActivity receives only a relative page name under the "url" extra, both here
            // and for the privacy policy below.
            val intent = Intent(this@LoginActivity, WebViewActivity::class.java)
            intent.putExtra("url", "userProtocol.html")
            startActivity(intent)
        }

        /**
         * 隐私政策
         */
        tv_yszc.setOnClickListener {
            val intent = Intent(this@LoginActivity, WebViewActivity::class.java)
            intent.putExtra("url", "privacyProtocol.html")
            startActivity(intent)
        }
        /**
         * 直接进入
         */
        btn_not_login.setOnClickListener {
            // Skips login entirely; finish() takes this screen off the back stack so Back cannot
            // return to it.
            startActivity(Intent(this@LoginActivity, IndexActivity::class.java))
            finish()
        }
        /**
         * 微信登录
         */
        img_wx_login.setOnClickListener {
            // Both login paths refuse to run until the agreement checkbox is ticked, but
            // requesting an SMS code below does not check it.
            if (!cb.isChecked) {
                ToastUtils.showError(this@LoginActivity, "需先阅读并同意用户协议和隐私政策")
                return@setOnClickListener
            }
            // Requests WeChat authorization and profile data; initData has already set the share
            // config to require authorization when fetching user info.
            UMShareAPI.get(this@LoginActivity).getPlatformInfo(
                this@LoginActivity,
                SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                    override fun onComplete(
                        platform: SHARE_MEDIA,
                        action: Int,
                        data: MutableMap<String, String>
                    ) {
                        // 只记录字段名，避免令牌写入日志
                        for (entry in data.entries.iterator()) {
                            // Only the keys are logged, so tokens and profile values stay out of
                            // the log.
                            LogUtils.e(entry.key)
                        }

                        // Maps the platform's gender text to a number, "男" to 1 and "女" to 2; any
                        // other value, including a missing key (null), falls to 0.
                        val gender = data.get("gender").let {
                            when (it) {
                                "男" -> 1
                                "女" -> 2
                                else -> 0
                            }
                        }

                        // The WeChat uid is sent both as deviceId and as thirdpartyId.
                        val bodyMap = mapOf(
                            "avatarUrl" to data.get("iconurl"),
                            "city" to data.get("city"),
                            "country" to data.get("country"),
                            "deviceId" to data.get("uid"),
                            "nickName" to data.get("name"),
                            "gender" to gender,
                            "province" to data.get("province"),
                            "thirdpartyId" to data.get("uid"),
                            "thirdpartyType" to "WECHAT", //第三方登录来源
                            "channelId" to ConfigUtils.getChannel(MyApp.instance())
                        )
                        // If "name" is absent, toString() on null stores the text "null".
                        // setLoginResult reads this value for analytics, and setChildById may
                        // overwrite it later.
                        SPUtils.put("user_name", data.get("name").toString())

                        val params = RequestBody.create(
                            MediaType.parse("application/json"),
                            Gson().toJson(bodyMap)
                        )

                        presenter.thirdpartyLogin(params)
                    }

                    override fun onCancel(platform: SHARE_MEDIA, action: Int) {
                        Log.e("-----onCancel---", "onCancel")
                    }

                    override fun onError(
                        platform: SHARE_MEDIA,
                        action: Int,
                        t: Throwable
                    ) {
                        // Authorization failures are logged and shown as a toast. A cancel is only
                        // logged and shows nothing to the user.
                        Log.e("-----onError---", t.message)
                        ToastUtils.showError(this@LoginActivity, "登陆失败：" + t.message)
                    }

                    override fun onStart(platform: SHARE_MEDIA) {
                    }
                })
        }
        /**
         * 获取验证码
         */
        btn_get_code.setOnClickListener {
            if (TextUtils.isEmpty(edt_phone.text.toString().trim())) {
                ToastUtils.showError(this@LoginActivity, "请输入您的手机号码")
                return@setOnClickListener
            }
            // The "LOGIN" type marks this code request as being for login; on success the
            // presenter calls setSendSms.
            val bodyMap = mapOf(
                "mobile" to edt_phone.text.toString(),
                "type" to "LOGIN" //类型
            )
            val params = RequestBody.create(
                MediaType.parse("application/json"),
                Gson().toJson(bodyMap)
            )
            presenter.sendSms(params)
        }
        /**
         * 手机登录
         */
        btn_login.setOnClickListener {
            if (!cb.isChecked) {
                ToastUtils.showError(this@LoginActivity, "需先阅读并同意用户协议和隐私政策")
                return@setOnClickListener
            }
            // The checks run in order (agreement, phone, code), and the first that fails shows its
            // toast and stops the click.
            if (TextUtils.isEmpty(edt_phone.text.toString().trim())) {
                ToastUtils.showError(this@LoginActivity, "请输入您的手机号码")
                return@setOnClickListener
            }
            if (TextUtils.isEmpty(edt_code.text.toString().trim())) {
                ToastUtils.showError(this@LoginActivity, "请输入验证码")
                return@setOnClickListener
            }
            // The channelId comes from the same ConfigUtils lookup as the WeChat path, so both
            // logins report the same channel.
            val bodyMap = mapOf(
                "mobile" to edt_phone.text.toString().trim(),
                "client" to "APP",
                "code" to edt_code.text.toString().trim(),
                "deviceId" to "1111",
                "thirdpartyPlatformId" to "11111", //第三方用户id
                "channelId" to ConfigUtils.getChannel(MyApp.instance())
            )
            val params = RequestBody.create(
                MediaType.parse("application/json"),
                Gson().toJson(bodyMap)
            )
            presenter.loginByMobile(params)
        }
    }

    override fun initData() {
        val config = UMShareConfig()
        config.isNeedAuthOnGetUserInfo(true)
        UMShareAPI.get(this).setShareConfig(config);
        // The privacy screen opens on every start until "isShowPrivacy" is stored as false; a
        // missing key counts as true.
        if (SPUtils.getBoolean("isShowPrivacy", true)) {
            startActivity(Intent(this, PrivacyProtocolActivity::class.java))
        }
    }

    /**
     * The header value is read back from SPUtils, so storing user_token must come before
     * setHeaders. The follow-up presenter calls are made after the header is set.
     */
    override fun setLoginResult(data: LoginBean) {
        SPUtils.put("user_id", data.userId)
        SPUtils.put("child_id", data.childId)
        SPUtils.put("user_token", data.userCredential)
        ToastUtils.showToast(this, "登录成功！")
        HttpConfig.setHeaders(mapOf("userCredential" to SPUtils.getString("user_token")))
        presenter.findChildById(data.childId)
        // Registers the login with TalkingData as a WeChat account, using the nickname stored in
        // the WeChat callback.
        TCAgent.onRegister(data.userId, TDAccount.AccountType.WEIXIN, SPUtils.getString("user_name"))
        presenter.completeFlag()
    }


    override fun setSendSms() {
        ToastUtils.showToast(this, "验证码发送成功！")
        // 60 * 1000 gives a 60000 ms countdown ticking every 1000 ms. The button stays unclickable
        // until onFinish re-enables it.
        mCountDownTime =
            CountDownTime(60 * 1000.toLong(), 1000.toLong())
        mCountDownTime!!.start()
        btn_get_code.isClickable = false
    }

    /**
     * Same storage and follow-up calls as setLoginResult, but this path skips the analytics
     * registration.
     */
    override fun setloginByMobile(data: LoginByMobileBean) {
        SPUtils.put("user_id", data.userId)
        SPUtils.put("child_id", data.childId)
        SPUtils.put("user_token", data.userCredential)
        ToastUtils.showToast(this, "登录成功！")
        HttpConfig.setHeaders(mapOf("userCredential" to SPUtils.getString("user_token")))
        presenter.findChildById(data.childId)
        presenter.completeFlag()
    }


    /**
     * These contract callbacks are for login modes this screen does not offer, so they are left
     * empty.
     */
    override fun setPasswordResult() {
        // 不需要实现
    }


    override fun setloginByPwd(data: LoginByMobileBean) {
        // 不需要实现
    }

    override fun setloginByDeviceId(data: DeviceLoginBean) {
        // 不需要实现
    }

    override fun setResetPasswordResult() {
        // 不需要实现
    }


    override fun setChildById(data: ChildInfoBean) {
        // child_sex and child_gender store the same value. user_name is replaced with the child's
        // name, and any null field is stored as the text "null".
        SPUtils.put("child_sex", "${data.childGender}")
        SPUtils.put("avatar_url", data.avatarUrl.toString())
        SPUtils.put("child_gender", "${data.childGender}")
        SPUtils.put("child_age", data.childAge.toString())
        SPUtils.put("user_name", data.childName.toString())
    }


    override fun setbindingFlag(data: Boolean) {
    }


    /**
     * true sends the user on to complete their profile, false goes straight to the index. The
     * screen finishes in both cases.
     */
    override fun setcompleteFlag(data: Boolean) {
        if (data) {
            startActivity(Intent(this, ModifyUserInfoActivity::class.java))
        } else {
            startActivity(Intent(this, IndexActivity::class.java))
        }

        finish()
    }


    /**
     * Every error message from the presenter is shown as an error toast.
     */
    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }

    /**
     * Holds the current resend countdown; it stays null until the first code is sent successfully.
     */
    private var mCountDownTime: CountDownTime? = null

    inner class CountDownTime(millisInFuture: Long, countDownInterval: Long) :
        CountDownTimer(millisInFuture, countDownInterval) {

        override fun onTick(millisUntilFinished: Long) {
            // Integer division floors the seconds, so 45500 ms remaining shows as "45s后重发".
            btn_get_code.text = "${millisUntilFinished / 1000}s后重发"
        }

        override fun onFinish() {
            // Makes the button usable again and restores its original label.
            btn_get_code.isClickable = true
            btn_get_code.text = "获取验证码"
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        mCountDownTime = null
    }

    /**
     * Supplies activity_login, whose view ids the synthetic import binds as tv_yhxy, cb, edt_phone
     * and the other views used above.
     */
    override fun getLayoutId(): Int {
        return R.layout.activity_login
    }

    /**
     * No loading indicator is shown for presenter requests on this screen.
     */
    override fun showLoading() {
        // 不需要实现
    }

    override fun hideLoading() {
        // 不需要实现
    }
}
