/*
 * Startup screen shown before any other screen. initData clears the saved playback state, resets a
 * counter, sets a default time limit, and then waits three seconds before choosing a route. On the
 * first launch it opens GuideActivity. On later launches it runs the same device-login and
 * completeFlag sequence as the guide. setcompleteFlag picks the next screen, and a login error
 * clears the token and opens MainActivity.
 */
package com.gardavio.gaga.newmodule.init

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Handler
import android.telephony.TelephonyManager
import android.text.TextUtils
import androidx.core.app.ActivityCompat
import com.pelvino.balcony.module.login.LoginNewContract
import com.pelvino.balcony.module.login.LoginNewPresenter
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.DeviceLoginBean
import com.gardavio.gaga.domain.LoginBean
import com.gardavio.gaga.domain.LoginByMobileBean
import com.gardavio.gaga.module.video.VideoSmallActivity
import com.gardavio.gaga.newmodule.main.MainActivity
import com.gardavio.gaga.newmodule.person.ModifyBabyInfoActivity
import com.gardavio.library.http.HttpConfig
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils

class SplashNewActivity : BaseMvpActivity<LoginNewContract.IPresenter>(), LoginNewContract.IView {

    override fun getLayoutId(): Int {
        return R.layout.activity_splash2
    }

    override fun registerPresenter(): Class<LoginNewPresenter> {
        return LoginNewPresenter::class.java
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        // 设置白底黑字状态栏
        QMUIStatusBarHelper.setStatusBarLightMode(this)
    }

    override fun initData() {
        // These playback keys are removed at every launch, so no screen can read timings left over
        // from the previous session.
        SPUtils.remove("watch_duration")//重置上次播放时长
        SPUtils.remove("play_video_time")//重置相对开始时长
        SPUtils.remove("videotime")
        SPUtils.put("nologinNum",0)//重置临时登录做显示训练模式的次数
        // The default is written only when no limit is stored, so a limit the user has chosen
        // survives restarts. For example, a stored "45" stays 45, while a missing value becomes
        // "30".
        if(TextUtils.isEmpty(SPUtils.getString("time_limit"))) {
            SPUtils.put("time_limit", "30")//默认30分钟
        }

        // Handler() is bound to the main thread's looper here, so the block runs on the main
        // thread 3000 ms later.
        Handler().postDelayed({
                // "is_first" stays empty until GuideActivity's button writes it. Until then every
                // launch goes to the guide and this splash screen is finished.
                if (TextUtils.isEmpty(SPUtils.getString("is_first"))) {
                    startActivity(Intent(this@SplashNewActivity, GuideActivity::class.java))
                    finish()
                } else {
                    if (TextUtils.isEmpty(SPUtils.getString("user_token"))) {
                        presenter.loginByDeviceId(SPUtils.getString("deviceToken", "1234567890"))
                    } else {
                        presenter.completeFlag()
                    }

                }

        }, 3000)
    }

    override fun setChildById(data: ChildInfoBean) {
    }

    override fun setLoginResult(data: LoginBean) {

    }

    /**
     * The token is saved before the header is read back from SPUtils, so later requests carry the
     * new credential.
     */
    override fun setloginByDeviceId(data: DeviceLoginBean) {
        SPUtils.put("child_id", data.childId)
        SPUtils.put("user_token", data.userCredential)
        HttpConfig.setHeaders(mapOf("userCredential" to SPUtils.getString("user_token")))
        presenter.completeFlag()
    }

    override fun setloginByMobile(data: LoginByMobileBean) {

    }

    override fun setloginByPwd(data: LoginByMobileBean) {
    }

    /**
     * true opens ModifyBabyInfoActivity. With false, "is_baby_mode" decides the screen: true opens
     * VideoSmallActivity, and false or unset opens MainActivity.
     */
    override fun setcompleteFlag(data: Boolean) {
        if (data) {
            startActivity(Intent(this@SplashNewActivity,ModifyBabyInfoActivity::class.java))
        } else {
            if(SPUtils.getBoolean("is_baby_mode")) {
                startActivity(Intent(this@SplashNewActivity, VideoSmallActivity::class.java))
            } else {
                startActivity(Intent(this@SplashNewActivity, MainActivity::class.java))
            }
        }
        finish()
    }

    override fun setSendSms() {
    }

    override fun setPasswordResult() {
    }

    override fun setResetPasswordResult() {
    }

    override fun setbindingFlag(data: Boolean) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Removing the token makes the next launch start with a fresh device login. The user still
     * reaches MainActivity and sees the error as a toast.
     */
    override fun showErrorMsg(msg: String) {
        SPUtils.remove("user_token")
        startActivity(Intent(this@SplashNewActivity, MainActivity::class.java))
        finish()
        ToastUtils.showError(this, msg)
    }

    /**
     * Returns an empty string when READ_PHONE_STATE is not granted or when any exception is
     * thrown. Otherwise it returns the TelephonyManager device id.
     */
    fun getIMEI(context: Context): String {
        var ret = ""
        try {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
            val permission = android.Manifest.permission.READ_PHONE_STATE
            if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return ret
            }
            ret = tm.getDeviceId()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ret
    }

}
