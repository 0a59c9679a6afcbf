/*
 * Signs the user in with WeChat through UMShareAPI and turns the returned profile map into a JSON
 * body for the presenter's third-party login. On success, setLoginResult stores the ids and
 * credential in SPUtils, sets the HTTP credential header and records the registration with
 * TCAgent. It then requests the child record, and setChildById stores the child's fields and
 * closes the screen. The two callbacks must come in that order, because the child id only exists
 * after login.
 */
package com.gardavio.gaga.module.login

import android.util.Log
import android.view.View
import android.widget.ImageView
import com.pelvino.balcony.module.login.LoginContract
import com.pelvino.balcony.module.login.LoginPresenter
import com.google.gson.Gson
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.tendcloud.tenddata.TCAgent
import com.tendcloud.tenddata.TDAccount
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.LoginBean
import com.gardavio.library.http.HttpConfig
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils
import okhttp3.MediaType
import okhttp3.RequestBody

class LoginBoxActivity : BaseMvpActivity<LoginContract.IPresenter>(), LoginContract.IView {
    override fun registerPresenter(): Class<LoginPresenter> = LoginPresenter::class.java
    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun getLayoutId(): Int = R.layout.activity_login_box

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this) // 透明状态栏并将状态字体改为黑色。
        // Cancel closes the screen without signing in, leaving SPUtils untouched.
        findViewById<ImageView>(R.id.img_cancel).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            finish()
        }))
        findViewById<ImageView>(R.id.img_confirm).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            // getPlatformInfo runs WeChat authorization. Only onComplete continues the login;
            // onError shows a toast, and onCancel only logs.
            UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                override fun onComplete(platform: SHARE_MEDIA, action: Int, data: MutableMap<String, String>) {
                    // Every profile key and value is written to the error log before any field is
                    // read.
                    for ((key, value) in data) {
                        LogUtils.e("$key:$value")
                    }
                    val thirdpartyId = data["uid"]
                    val nickName = data["name"]
                    val avatarUrl = data["iconurl"]
                    // Example: gender "男" gives 1, "女" gives 2, and any other value or a missing
                    // key gives 0.
                    val gender: Int = when (data["gender"]) {
                        "男" -> 1
                        "女" -> 2
                        else -> 0
                    }
                    val country = data["country"]
                    val province = data["province"]
                    val city = data["city"]
                    // The WeChat uid fills both deviceId and thirdpartyId, and thirdpartyType is
                    // always the literal "WECHAT"; the other values may be null when the profile
                    // lacks them.
                    val paramMap = mapOf("avatarUrl" to avatarUrl, "city" to city, "country" to country, "deviceId" to thirdpartyId, "nickName" to nickName, "gender" to gender, "province" to province, "thirdpartyId" to thirdpartyId, "thirdpartyType" to "WECHAT")
                    // Stored now because setLoginResult reads it for the registration stat.
                    // setChildById later replaces it with the child's name. A missing name is
                    // stored as the text "null".
                    SPUtils.put("user_name",data["name"].toString())
                    // The presenter sends this JSON body; success comes back through
                    // setLoginResult and failure through showErrorMsg.
                    val body = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(paramMap))
                    presenter.thirdpartyLogin(body)
                }

                override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
                    Log.e("-----onError---", t.message)
                    ToastUtils.showError(this@LoginBoxActivity, "登陆失败：" + t.message)
                }

                override fun onCancel(share_media: SHARE_MEDIA, action: Int) {
                    Log.e("-----onCancel---", "onCancel")
                }

                override fun onStart(platform: SHARE_MEDIA) {
                }

            })
        }))

    }

    override fun initData() {

    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this@LoginBoxActivity, "登陆失败：" + msg)
    }

    //登录成功
    override fun setLoginResult(data: LoginBean) {
        // The token is saved before the header line because that line reads it back from SPUtils,
        // not from data.
        SPUtils.put("user_id", data.userId)
        SPUtils.put("child_id", data.childId)
        SPUtils.put("user_token", data.userCredential)
        ToastUtils.showSuccess(this@LoginBoxActivity, "登录成功！")
        // The credential header is set globally here, so the following findChildById request
        // already carries it.
        HttpConfig.setHeaders(mapOf("userCredential" to SPUtils.getString("user_token")))
        //统计登录方式
        TCAgent.onRegister(data.userId, TDAccount.AccountType.WEIXIN, SPUtils.getString("user_name"))
        // This chains the second request, and its result arrives in setChildById.
        presenter.findChildById(data.childId)
    }

    override fun setChildById(data: ChildInfoBean) {
        // Each field goes through toString, so a null value is stored as the text "null".
        // user_name is overwritten with the child's name here.
        SPUtils.put("child_sex", data.childGender.toString())
        SPUtils.put("avatar_url", data.avatarUrl.toString())
        SPUtils.put("child_gender", data.childGender.toString())
        SPUtils.put("child_age", data.childAge.toString())
        SPUtils.put("user_name", data.childName.toString())
        // Apart from cancel, this is the only place the screen closes, so it stays open until the
        // child record arrives.
        finish()
    }


}
