/*
 * Shows a login dialog that signs the user in through WeChat. The confirm icon asks UMShareAPI for
 * the WeChat profile, turns it into a JSON body and passes that to the presenter's
 * thirdpartyLogin. The presenter answers through the LoginContract.IView callbacks, setLoginResult
 * or showErrorMsg. On success the ids and token are stored in SPUtils, the token becomes the
 * userCredential HTTP header, the account is registered with TCAgent, and the dialog closes.
 * getInstance returns one shared instance.
 */
package com.gardavio.gaga.dialog

import android.content.Context
import android.util.Log
import android.view.View
import android.widget.ImageView
import com.pelvino.balcony.module.login.LoginContract
import com.pelvino.balcony.module.login.LoginPresenter
import com.google.gson.Gson
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.bralaro.eight.base.BaseDialogMvpFragment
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
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * @desc：登录弹窗
 */
class LoginFragment : BaseDialogMvpFragment<LoginContract.IPresenter>(), LoginContract.IView {
    override fun registerPresenter() = LoginPresenter::class.java


    override fun getLayoutId(): Int {
        return R.layout.fragment_login
    }

    override fun initData() {

    }

    override fun hideLoading() {

    }

    override fun initView() {
        view!!.findViewById<ImageView>(R.id.img_cancel).setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(v: View?) {
                VdsAgent.onClick(this, v)
                dismiss()
            }
        }))
        view!!.findViewById<ImageView>(R.id.img_confirm).setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(v: View?) {
                VdsAgent.onClick(this, v)

            // getPlatformInfo delivers the profile as a string map to onComplete, reports failures
            // to onError and reports a user abort to onCancel, which only logs it.
            UMShareAPI.get(activity as Context).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
                override fun onComplete(platform: SHARE_MEDIA, action: Int, data: MutableMap<String, String>) {
                    // The WeChat uid is sent as both deviceId and thirdpartyId. Gender maps the
                    // two Chinese labels to numbers: "男" gives 1 and "女" gives 2. Any other value,
                    // including a missing key, gives 0.
                    val json = RequestBody.create(MediaType.parse("application/json"),
                            Gson().toJson(mapOf("avatarUrl" to data["iconurl"], "city" to data["city"], "country" to data["country"],
                                    "deviceId" to data["uid"], "nickName" to data["name"],
                                    "gender" to (when(data["gender"]){"男"->1 "女"->2 else->0}),
                                    "province" to data["province"],
                                    "thirdpartyId" to data["uid"], "thirdpartyType" to "WECHAT")))
                    // setLoginResult reads this back for TalkingData registration. If the name is
                    // missing, the text "null" is stored.
                    SPUtils.put("user_name",data["name"].toString())
                    // The user_name put just above must be stored before this call, because
                    // setLoginResult reads it back once the server replies.
                    presenter.thirdpartyLogin(json)
                }
                override fun onCancel(platform: SHARE_MEDIA, action: Int) {

                    Log.e("-----onCancel---", "onCancel")
                }
                override fun onStart(platform: SHARE_MEDIA) {
                }
                override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
                    Log.e("-----onError---", t.message)
                    activity?.let {
                        ToastUtils.showError(it, "登陆失败：${t.message}")
                    }
                }

            })
            }
        }))
    }

    /**
     * Order matters here: the token is put into SPUtils before it is read back to build the
     * header, so the header never holds an older value.
     */
    override fun setLoginResult(data: LoginBean) {
        SPUtils.put("user_id", data.userId)
        SPUtils.put("child_id", data.childId)
        SPUtils.put("user_token", data.userCredential)
        activity?.let {
            ToastUtils.showSuccess(it, "登录成功！")
        }
        // The headers map given here holds only the userCredential entry.
        HttpConfig.setHeaders(mapOf("userCredential" to SPUtils.getString("user_token")))
        // The account is registered under the WeChat account type, using the name saved in
        // onComplete.
        TCAgent.onRegister(data.userId, TDAccount.AccountType.WEIXIN,
                SPUtils.getString("user_name"))
        dismiss()
    }

    /**
     * Failures reported by the presenter get the same 登陆失败 toast prefix as failures from the
     * onError path in initView.
     */
    override fun showErrorMsg(msg: String) {
        activity?.let {
            ToastUtils.showError(it, "登陆失败：${msg}")
        }
    }

    /**
     * This IView callback, like initData, showLoading and hideLoading, does nothing in this
     * dialog.
     */
    override fun setChildById(data: ChildInfoBean) {

    }

    override fun showLoading() {

    }

    companion object {
        @Volatile
        private var INSTANCE: LoginFragment? = null

        /**
         * This uses the same double-checked locking as FeedBackFragment: the lock is taken only
         * while INSTANCE is null, and the field is checked again inside it.
         */
        fun getInstance(): LoginFragment =
                INSTANCE ?: synchronized(LoginFragment::class.java) {
                    INSTANCE
                            ?: LoginFragment().also {
                                INSTANCE = it
                            }
                }
    }


}
