/*
 * Signs a user in either with a phone number and password or through WeChat authorization, handing
 * the request to a login presenter whose results come back through this activity's view callbacks.
 * A successful login saves the user id, child id and token in SPUtils, installs the token as the
 * userCredential HTTP header, and only then asks the presenter for the child profile. When that
 * profile arrives, its fields are saved, the screen closes and a LoginEvent is posted on RxBus. A
 * server message recommending password-free login is shown as a dialog that can switch to
 * LoginActivity; other errors are shown as toasts.
 */
package com.gardavio.gaga.newmodule.login

import android.content.Intent
import android.text.TextUtils
import android.util.Log
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.LoginNewContract
import com.pelvino.balcony.module.login.LoginNewPresenter
import com.google.gson.Gson
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBar
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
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
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 密码登录
 */
class LoginByPwdActivity : BaseMvpActivity<LoginNewContract.IPresenter>(), LoginNewContract.IView {



    /**
     * Only wires click handlers here; no login request starts until a button or the WeChat icon is
     * tapped.
     */
    override fun initView() {
        //白底黑字
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)

        val topBar = findViewById<QMUITopBar>(R.id.topbar)
        //初始化顶部导航栏右侧的按钮
        topBar.addRightImageButton(R.drawable.ic_close_black_24dp,R.id.pass).setOnClickListener {
            // Closing this way posts no LoginEvent, so anything waiting on RxBus is not told that
            // login finished.
            finish()
        }

        findViewById<TextView>(R.id.tv_login_phone).setOnClickListener {
            // Finishing after starting LoginActivity keeps the two login screens from stacking on
            // the back stack.
            startActivity(Intent(this@LoginByPwdActivity, LoginActivity::class.java))
            this@LoginByPwdActivity.finish()
        }

        findViewById<TextView>(R.id.tv_yhxy).setOnClickListener {
            // Only a page name is passed under the "url" extra; the privacy link below uses the
            // same key with a different page.
            startActivity(Intent(this@LoginByPwdActivity, WebViewActivity::class.java).putExtra("url", "userProtocol.html"))
        }
        findViewById<TextView>(R.id.tv_yszc).setOnClickListener {
            startActivity(Intent(this@LoginByPwdActivity, WebViewActivity::class.java).putExtra("url", "privacyProtocol.html"))
        }


        findViewById<QMUIRoundButton>(R.id.btn_forgot_password).setOnClickListener {
            startActivity(Intent(this,ForgotPwdActivity::class.java))
        }

        //密码登录
        findViewById<QMUIRoundButton>(R.id.btn_login).setOnClickListener {
            // Input is trimmed before the check, so a phone field of "   " becomes "" and is
            // rejected like an empty one.
            if(TextUtils.isEmpty(findViewById<EditText>(R.id.edt_phone).text.toString().trim())){
                ToastUtils.showError(this, "请输入手机号")
                return@setOnClickListener
            }
            if(TextUtils.isEmpty(findViewById<EditText>(R.id.edt_pwd).text.toString().trim())){
                ToastUtils.showError(this, "请输入密码")
                return@setOnClickListener
            }
            // The result arrives in setloginByPwd, and errors arrive in showErrorMsg.
            presenter.userLoginByPwd(findViewById<EditText>(R.id.edt_phone).text.toString().trim(),findViewById<EditText>(R.id.edt_pwd).text.toString().trim())
        }

        //微信登录
        findViewById<ImageView>(R.id.img_wx_login).setOnClickListener {

            // Asks the UMeng share SDK for WeChat authorization plus the user's profile; the
            // outcome arrives in exactly one of the listener's callbacks.
            UMShareAPI.get(this@LoginByPwdActivity)
                .getPlatformInfo(this@LoginByPwdActivity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                    override fun onStart(platform: SHARE_MEDIA) {

                    }


                    override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String?>) {
                        // Only the keys are logged, not the profile values.
                        for (key in data.keys) {
                            LogUtils.e(key)
                        }
                        var genderInt = 0
                        // Turns WeChat's gender text into a number: "男" gives 1, "女" gives 2, and
                        // anything else, including a missing value, gives 0.
                        when(data["gender"]){
                            "男"->{
                                genderInt = 1
                            }
                            "女"->{
                                genderInt = 2
                            }
                            else -> {
                                genderInt = 0
                            }
                        }

                        // The WeChat uid is sent as both deviceId and thirdpartyId, and the
                        // channel comes from ConfigUtils rather than from WeChat.
                        val requestBody = mapOf(
                            "avatarUrl" to data["iconurl"],
                            "city" to data["city"],
                            "country" to data["country"],
                            "deviceId" to data["uid"],
                            "nickName" to data["name"],
                            "gender" to genderInt,
                            "province" to data["province"],
                            "thirdpartyId" to data["uid"],
                            "thirdpartyType" to "WECHAT",
                            "channelId" to ConfigUtils.getChannel(MyApp.instance())
                        )
                        // This stored name is overwritten with the child's name once setChildById
                        // runs.
                        SPUtils.put("user_name",data["name"].toString())
                        // The map is serialized by Gson and sent as a JSON request body to the
                        // presenter's third-party login.
                        val body = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(requestBody))
                        presenter.thirdpartyLogin(body)
                    }

                    override fun onCancel(platform: SHARE_MEDIA, action: Int) {
                        // A cancelled authorization is only logged, and the user stays on this
                        // screen.
                        Log.e("-----onCancel---", "onCancel")

                    }

                    override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
                        Log.e("-----onError---", t.message)
                        ToastUtils.showError(this@LoginByPwdActivity,"登陆失败：${t.message}")

                    }

                })
        }
    }



    override fun getLayoutId(): Int {
        return R.layout.activity_login_by_pwd
    }

    /**
     * The token is written to SPUtils and then read back from there to build the header, so the
     * header matches whatever SPUtils stores.
     */
    override fun setLoginResult(data: LoginBean) {
        SPUtils.put("user_id",data.userId)
        SPUtils.put("child_id",data.childId)
        SPUtils.put("user_token",data.userCredential)
        val headers = HashMap<String, String>()
        headers.put("userCredential",SPUtils.getString("user_token"))
        HttpConfig.setHeaders(headers)
        // The header is set before this call, so the child lookup is made after the new credential
        // is installed.
        presenter.findChildById(data.childId)

    }

    override fun showErrorMsg(msg: String) {
        // Only an exact match of this server text opens the dialog; any other message falls
        // through to a toast.
        if(msg=="为了您的账号安全考虑，建议您使用免密码登录"){
            QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage("为了您的账号安全考虑，建议您使用免密码登录！")
                .addAction("同意") { dialog, index ->
                    dialog.dismiss()
                    // Agreeing closes this screen and opens the code-based LoginActivity;
                    // cancelling only dismisses the dialog.
                    startActivity(Intent(this@LoginByPwdActivity,LoginActivity::class.java))
                    this@LoginByPwdActivity.finish()
                }
                .addAction(0, "取消", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, index ->
                    dialog.dismiss()
                }
                .show()
        }else{
            ToastUtils.showError(this, msg)
        }
    }

    /**
     * The loading hooks are empty, so no progress indicator appears while a request runs.
     */
    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    /**
     * These callbacks belong to flows this screen never starts, so they are left empty.
     */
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

    /**
     * Follows the same save, header and child lookup sequence as setLoginResult, but passes the
     * token map straight to HttpConfig.
     */
    override fun setloginByPwd(data: LoginByMobileBean) {
        SPUtils.put("user_id", data.userId)
        SPUtils.put("child_id", data.childId)
        SPUtils.put("user_token", data.userCredential)
        HttpConfig.setHeaders(mapOf("userCredential" to SPUtils.getString("user_token")))
        presenter.findChildById(data.childId)
    }

    override fun setPasswordResult() {
    }

    override fun setResetPasswordResult() {
    }

    override fun setChildById(data: ChildInfoBean) {
        // The gender is saved under both child_sex and child_gender, and toString turns a null
        // field into the text "null".
        SPUtils.put("child_sex", data.childGender.toString())
        SPUtils.put("avatar_url", data.avatarUrl.toString())
        SPUtils.put("child_gender", data.childGender.toString())
        SPUtils.put("child_age", data.childAge.toString())
        SPUtils.put("user_name", data.childName.toString())
        // The activity finishes before the LoginEvent is posted, so subscribers react after this
        // screen has been asked to close.
        finish()
        RxBusTools.getDefault().post(EventMap.LoginEvent())
    }


    override fun initData() {
    }

    /**
     * Names the presenter class that the base activity pairs with this view.
     */
    override fun registerPresenter(): Class<LoginNewPresenter> {
        return LoginNewPresenter::class.java
    }
}
