/*
 * Runs the login screen, where a user signs in with a phone number and SMS code or with a WeChat
 * authorization, and each input is handed to the presenter as a JSON request body. Results come
 * back through the view callbacks. After a successful login, setloginByMobile or setLoginResult
 * stores the user id, child id and credential in SPUtils, installs the credential as an HTTP
 * header and requests the child record. setChildById then stores the child profile, closes the
 * screen (first opening SetPwdActivity when setPwdFlag is set) and broadcasts a LoginEvent.
 * setPwdFlag is the state shared between setloginByMobile and setChildById.
 */
package com.gardavio.gaga.newmodule.login

import android.content.Intent
import android.os.CountDownTimer
import android.text.TextUtils
import android.util.Log
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.LoginNewContract
import com.pelvino.balcony.module.login.LoginNewPresenter
import com.google.gson.Gson
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener.getDotOnclickListener
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.gardavio.gaga.MyApp
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.DeviceLoginBean
import com.gardavio.gaga.domain.LoginBean
import com.gardavio.gaga.domain.LoginByMobileBean
import com.gardavio.gaga.module.web.WebViewActivity
import com.gardavio.gaga.util.ConfigUtils
import com.gardavio.library.http.HttpConfig
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_login2.*
import okhttp3.MediaType
import okhttp3.RequestBody

class LoginActivity : BaseMvpActivity<LoginNewContract.IPresenter>(), LoginNewContract.IView {
    /**
     * Holds the countdown for the resend button; each successful SMS send in setSendSms replaces
     * it with a new timer.
     */
    private var mCountDownTime: CountDownTime? = null
    //登录后是否进入设置密码页
    private var setPwdFlag = false

    override fun getLayoutId(): Int {
        return R.layout.activity_login2
    }

    override fun registerPresenter(): Class<LoginNewPresenter> {
        return LoginNewPresenter::class.java
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        // The close button only finishes the screen and sends no request.
        topbar.addRightImageButton(R.drawable.ic_close_black_24dp, R.id.pass).setOnClickListener(getDotOnclickListener {
            finish()
        })

        btn_login.setOnClickListener(getDotOnclickListener {
            // An empty trimmed phone number shows a toast and returns, so no request is sent; the
            // code field is checked the same way below.
            if (TextUtils.isEmpty(edt_phone.text.toString().trim())) {
                ToastUtils.showError(this, "请输入您的手机号码")
                return@getDotOnclickListener
            }

            if (TextUtils.isEmpty(edt_code.text.toString().trim())) {
                ToastUtils.showError(this, "请输入验证码")
                return@getDotOnclickListener
            }

            // Phone and code are trimmed before sending, and the channel comes from ConfigUtils
            // for the app instance.
            val map = mapOf("mobile" to edt_phone.text.toString().trim(),
                    "client" to "APP",
                    "code" to edt_code.text.toString().trim(),
                    "deviceId" to "1111",
                    "thirdpartyPlatformId" to "11111",
                    "channelId" to ConfigUtils.getChannel(MyApp.instance())
            )
            // Gson serializes the map to a JSON object, which is sent as an application/json
            // request body.
            val body = RequestBody.create(MediaType.parse("application/json"),
                    Gson().toJson(map))
            presenter.loginByMobile(body)
        })

        btn_get_code.setOnClickListener(getDotOnclickListener {
            if (TextUtils.isEmpty(edt_phone.text.toString().trim ())) {
                ToastUtils.showError(this, "请输入您的手机号码")
                return@getDotOnclickListener
            }
            val map = mapOf("mobile" to edt_phone.text.toString(),
                    "type" to "LOGIN")
            val body = RequestBody.create(MediaType.parse("application/json"),
                    Gson().toJson(map))

            // The countdown starts only once the presenter reports success through setSendSms, not
            // when the request is sent.
            presenter.sendSms(body)
        })


        // The screen finishes after switching to password login, so Back does not return to it.
        tv_login_pwd.setOnClickListener(getDotOnclickListener {
            val intent = Intent(this, LoginByPwdActivity::class.java)
            startActivity(intent)
            finish()
        })

        // Both agreement links open WebViewActivity, passing a page name in the "url" extra.
        tv_yhxy.setOnClickListener(getDotOnclickListener {
            val intent = Intent(this@LoginActivity, WebViewActivity::class.java)
            intent.putExtra("url", "userProtocol.html")
            startActivity(intent)
        })

        tv_yszc.setOnClickListener(getDotOnclickListener {
            val intent = Intent(this@LoginActivity, WebViewActivity::class.java)
            intent.putExtra("url", "privacyProtocol.html")
            startActivity(intent)
        })

        img_wx_login.setOnClickListener(getDotOnclickListener {
            // The WeChat user info arrives asynchronously in the listener below, and only
            // onComplete continues the login.
            UMShareAPI.get(this)
                    .getPlatformInfo(this@LoginActivity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                override fun onStart(platform: SHARE_MEDIA) {

                }

                override fun onComplete(platform: SHARE_MEDIA, action: Int, data: MutableMap<String, String>) {
                    // 只记录字段名，授权数据中含有令牌
                    for (key in data.keys) {
                        LogUtils.e(key)
                    }


                    // The gender text maps "男" to 1 and "女" to 2; any other value, including a
                    // missing key, leaves 0.
                    val sex = data.get("gender")
                    var sexFlag = 0
                    when (sex) {
                        "男" -> sexFlag = 1
                        "女" -> sexFlag = 2
                    }

                    // uid fills both deviceId and thirdpartyId, and any key absent from data
                    // yields a null value in the map.
                    val map = mapOf("avatarUrl" to data.get("iconurl"),
                            "city" to data.get("city"),
                            "country" to data.get("country"),
                            "deviceId" to data.get("uid"),
                            "nickName" to data.get("name"),
                            "gender" to sexFlag,
                            "province" to data.get("province"),
                            "thirdpartyId" to data.get("uid"),
                            "thirdpartyType" to "WECHAT",
                            "channelId" to ConfigUtils.getChannel(MyApp.instance())
                    )
                    // A missing name is stored as the text "null", because toString on null gives
                    // that. setChildById later overwrites user_name with the child's name.
                    SPUtils.put("user_name",data.get("name").toString())
                    val body = RequestBody.create(MediaType.parse("application/json"),
                            Gson().toJson(map))
                    presenter.thirdpartyLogin(body)

                }

                override fun onCancel(platform: SHARE_MEDIA, action: Int) {
                    Log.e("-----onCancel---","onCancel")
                }

                override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
                    Log.e("-----onError---",t.message)
                    ToastUtils.showError(this@LoginActivity, "登陆失败：" + t.message)
                }

            })
        })

    }

    override fun initData() {

    }


    /**
     * The token is read back from SPUtils to build the header, so later requests, including
     * findChildById, carry the credential; the chain continues in setChildById.
     */
    override fun setLoginResult(data: LoginBean) {
        SPUtils.put("user_id", data.userId)
        SPUtils.put("child_id", data.childId)
        SPUtils.put("user_token", data.userCredential)

        val map = mapOf("userCredential" to SPUtils.getString("user_token"))
        HttpConfig.setHeaders(map)
        presenter.findChildById(data.childId)
    }

    override fun setSendSms() {
        ToastUtils.showToast(this, "验证码发送成功！")
        // 1 * 60 * 1000 gives 60000 ms with a tick each 1000 ms; onTick truncates, so 45500 ms
        // left shows "45s后重发".
        mCountDownTime = CountDownTime(1 * 60 * 1000.toLong(), 1000.toLong())
        mCountDownTime!!.start()
        // The button stays unclickable until the timer's onFinish, which blocks repeat SMS
        // requests during the 60 seconds.
        btn_get_code.isClickable = false
    }

    /**
     * The class is inner so the timer callbacks can reach the activity's btn_get_code view.
     */
    inner class CountDownTime(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {


        override fun onTick(millisUntilFinished: Long) {
            btn_get_code.text = (millisUntilFinished / 1000).toString() + "s后重发"
        }

        override fun onFinish() {

            btn_get_code.isClickable = true
            btn_get_code.text = "获取验证码"
        }
    }

    /**
     * This screen takes no action on the device-login result; the other empty callbacks below are
     * likewise unused here.
     */
    override fun setloginByDeviceId(data: DeviceLoginBean) {

    }

    override fun setPasswordResult() {

    }

    override fun setloginByPwd(data: LoginByMobileBean) {

    }

    /**
     * Stores the same session data as setLoginResult. setPwdFlag becomes true only when the server
     * value is exactly the string "true".
     */
    override fun setloginByMobile(data: LoginByMobileBean) {
        SPUtils.put("user_id", data.userId)
        SPUtils.put("child_id", data.childId)
        SPUtils.put("user_token", data.userCredential)
        val map = mapOf("userCredential" to SPUtils.getString("user_token"))
        HttpConfig.setHeaders(map)
        presenter.findChildById(data.childId)
        setPwdFlag = data.setPwdFlag=="true"
    }


    /**
     * childGender is saved under both child_sex and child_gender, and user_name is replaced by the
     * child's name.
     */
    override fun setChildById(data: ChildInfoBean) {
        SPUtils.put("child_sex", data.childGender.toString())
        SPUtils.put("avatar_url", data.avatarUrl.toString())
        SPUtils.put("child_gender", data.childGender.toString())
        SPUtils.put("child_age", data.childAge.toString())
        SPUtils.put("user_name", data.childName.toString())
        // Both branches finish the screen; when the flag is set, SetPwdActivity is started before
        // that.
        if(setPwdFlag){
            startActivity(Intent(this, SetPwdActivity::class.java))
            finish()
        }else{
            finish()
        }
        // finish() does not stop this method, so the LoginEvent is still posted on both paths.
        RxBusTools.getDefault().post(EventMap.LoginEvent())
    }


    override fun setResetPasswordResult() {

    }

    override fun setcompleteFlag(data: Boolean) {

    }

    override fun setbindingFlag(data: Boolean) {
    }


    /**
     * Presenter error messages are shown as an error toast.
     */
    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }

    /**
     * Loading state has no visible effect on this screen.
     */
    override fun showLoading() {
    }

    override fun hideLoading() {


    }
}
