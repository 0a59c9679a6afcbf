/*
 * Entry screen that clears some stored playback values, waits three seconds and then routes the
 * user to the guide, login, profile completion or the main screen. The route depends on the
 * is_first and user_token preferences and, for a logged-in user, on the presenter's completeFlag
 * answer delivered to setcompleteFlag. A skip button routes earlier, based on is_first alone.
 * Presenter errors either send the user to login or are shown as toasts.
 */
package com.gardavio.gaga.module.init

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.View

import androidx.core.app.ActivityCompat

import com.pelvino.balcony.module.login.LoginNewContract
import com.pelvino.balcony.module.login.LoginNewPresenter
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.MyApp
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.DeviceLoginBean
import com.gardavio.gaga.domain.LoginBean
import com.gardavio.gaga.domain.LoginByMobileBean
import com.gardavio.gaga.module.login.BindPhoneActivity
import com.gardavio.gaga.module.login.LoginActivity
import com.gardavio.gaga.module.login.ModifyUserInfoActivity
import com.gardavio.gaga.module.main.IndexActivity
import com.gardavio.gaga.util.ConfigUtils
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_splash.*

/**
 * 入口
 *
 */
class SplashActivity : BaseMvpActivity<LoginNewContract.IPresenter>(), LoginNewContract.IView {

    override fun hideLoading() {
    }

    override fun showLoading() {
    }

    override fun showErrorMsg(msg: String) {
        // Only this exact message text goes to login and closes the splash; any other text is
        // shown as an error toast and the screen stays.
        if(msg == "登录信息已失效，请重新登录"){
            startActivity(Intent(this, LoginActivity::class.java))
            finish()
        }else{
            ToastUtils.showError(this, msg)
        }
    }

    override fun registerPresenter(): Class<LoginNewPresenter> {
        return LoginNewPresenter::class.java
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        //状态栏字体深色模式
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
        //开机动画跳过
        btn_skip.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            // Unlike the timed route, skipping does not check user_token: a returning user goes
            // straight to IndexActivity even when logged out.
            if (TextUtils.isEmpty(SPUtils.getString("is_first"))){
                startActivity(Intent(this,GuideActivity::class.java))
            }else{
                startActivity(Intent(this,IndexActivity::class.java))
            }
            finish()
        }))
        LogUtils.e("channel:${ConfigUtils.getChannel(MyApp.instance())}")
    }

    override fun setLoginResult(data: LoginBean) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_splash
    }

    override fun initData() {
        // These three playback keys are cleared each time this screen initializes its data, so
        // their values do not carry over from an earlier launch.
        SPUtils.remove("watch_duration")
        SPUtils.remove("play_video_time")
        SPUtils.remove("videotime")
        //登录过期次数
        SPUtils.put("nologinNum", 0)
        // time_limit is set to "30" only when empty, so a value stored earlier is kept across
        // launches.
        if (TextUtils.isEmpty(SPUtils.getString("time_limit"))){
            //视频时长，默认30分钟
            SPUtils.put("time_limit", "30")
        }
        // After 3000 ms the route is chosen: first run goes to the guide, no user_token goes to
        // login, otherwise setcompleteFlag decides. Skipping or leaving earlier cancels it in
        // onDestroy.
        mHandler.postDelayed({
            if (TextUtils.isEmpty(SPUtils.getString("is_first"))) {
                startActivity(Intent(this, GuideActivity::class.java))
                finish()
            } else {
                //判断是否登录
                if (TextUtils.isEmpty(SPUtils.getString("user_token"))) {
                    startActivity(Intent(this, LoginActivity::class.java))
                    finish()
                } else {
                    //判断当前用户是否完善信息
                    presenter.completeFlag()
                }
            }
        }, 3000)
    }


    // Created when the activity is constructed, before initData posts to it, and bound to the
    // looper of the constructing thread; onDestroy clears all of its callbacks.
    private val mHandler = Handler()

    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
    }

    override fun setPasswordResult() {
    }

    override fun setResetPasswordResult() {
    }

    override fun setloginByDeviceId(data: DeviceLoginBean) {
    }

    // true means the profile still needs completing, so the user goes to ModifyUserInfoActivity;
    // false goes straight to IndexActivity. Both branches close the splash.
    override fun setcompleteFlag(data: Boolean) {
        //设置完善信息
        if (data){
            //跳到 完善信息
            startActivity(Intent(this,ModifyUserInfoActivity::class.java))
            finish()
        }else{
            //直接跳首页
            startActivity(Intent(this, IndexActivity::class.java))
            finish()
        }
    }

    // true sends the user to BindPhoneActivity; false continues with completeFlag, whose answer
    // arrives in setcompleteFlag.
    override fun setbindingFlag(data: Boolean) {
        if (data) {
            //跳到  绑定手机号
            startActivity(Intent(this, BindPhoneActivity::class.java))
            finish()
        } else {
            presenter.completeFlag()
        }
    }

    override fun setloginByMobile(data: LoginByMobileBean) {
    }

    override fun setloginByPwd(data: LoginByMobileBean) {
    }

    override fun setSendSms() {
    }

    override fun setChildById(data: ChildInfoBean) {
    }

    // Returns the telephony device id, or an empty string when READ_PHONE_STATE is not granted or
    // the lookup throws; the result is never null despite the String? type.
    fun getIMEI(context: Context): String? {
        var deviceid = ""
        try {
            val telephonyMgr = context
                .getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                deviceid = ""
            } else {
                // A null deviceId throws here and is caught below, which leaves deviceid empty.
                deviceid = telephonyMgr.deviceId!!
                if (deviceid.isEmpty()) {
                    deviceid = ""
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return deviceid
    }

}
