/*
 * Shows the onboarding pager and logs an analytics event for each page the user views. The go
 * button marks onboarding as done and then starts the login flow. With no stored token, the
 * presenter logs in by device id. setloginByDeviceId then saves the credential and calls
 * completeFlag. setcompleteFlag opens the next screen and finishes this activity. Most of the view
 * callbacks required by LoginNewContract.IView and CallBack are left empty.
 */
package com.gardavio.gaga.newmodule.init

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.view.View
import androidx.core.app.ActivityCompat
import com.click.guide.guide_lib.interfaces.CallBack
import com.pelvino.balcony.module.login.LoginNewContract
import com.pelvino.balcony.module.login.LoginNewPresenter
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.tenddata.TCAgent
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.DeviceLoginBean
import com.gardavio.gaga.domain.LoginBean
import com.gardavio.gaga.domain.LoginByMobileBean
import com.gardavio.gaga.newmodule.main.MainActivity
import com.gardavio.gaga.newmodule.person.ModifyBabyInfoActivity
import com.gardavio.library.http.HttpConfig
import com.gardavio.library.utils.SPUtils
import kotlinx.android.synthetic.main.activity_guide2.*

class GuideActivity : BaseMvpActivity<LoginNewContract.IPresenter>(), LoginNewContract.IView, CallBack {

    // The four guide pages, in the order they are shown, handed to the guide view in initData.
    private val mPageImages = intArrayOf(R.mipmap.guide_h_1, R.mipmap.guide_h_2, R.mipmap.guide_h_3, R.mipmap.guide_h_4)
    // The page indicator icons: the selected icon first, the unselected icon second.
    private val mGuidePoint = intArrayOf(R.mipmap.icon_guide_point_select, R.mipmap.icon_guide_point_unselect)
    override fun getLayoutId(): Int {
        return R.layout.activity_guide2
    }

    override fun registerPresenter(): Class<LoginNewPresenter> {
        return LoginNewPresenter::class.java
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        // 设置白底黑字状态栏
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        btn_go.setOnClickListener {
            // Any non-empty value here makes SplashNewActivity skip this guide on later launches,
            // because it only opens the guide while "is_first" is empty.
            SPUtils.put("is_first", "1")
            // An empty token means there is no session yet, so the device login runs first and its
            // callback calls completeFlag. Either branch ends in setcompleteFlag.
            if (TextUtils.isEmpty(SPUtils.getString("user_token"))) {
                // The literal is used only when no "deviceToken" has been stored.
                presenter.loginByDeviceId(SPUtils.getString("deviceToken", "1234567890"))
            } else {
                presenter.completeFlag()
            }
        }
        btn_go.visibility = View.VISIBLE
    }

    override fun initData() {
        guide_CustomView.setData(mPageImages, mGuidePoint, this)
        // Page 1 is logged here at start; later pages are logged through callSlidingPosition.
        TCAgent.onEvent(this, "引导页（第1页）", "引导页（第1页）")
    }

    override fun onClickLastListener() {
    }

    override fun callSlidingLast() {
        //滑到最后一条
    }

    override fun callSlidingPosition(position: Int) {
        // position is zero-based, so position 2 logs the event for page 3.
        TCAgent.onEvent(this, "引导页（第" + (position + 1) + "页）", "引导页（第" + (position + 1) + "页）")
    }

    override fun onDestroy() {
        super.onDestroy()
        guide_CustomView.clear()
    }

    // true opens ModifyBabyInfoActivity and false opens MainActivity. finish() runs in both cases,
    // so Back does not return to the guide.
    override fun setcompleteFlag(data: Boolean) {
        if (data) {
            startActivity(Intent(this@GuideActivity, ModifyBabyInfoActivity::class.java))
        } else {
            startActivity(Intent(this@GuideActivity, MainActivity::class.java))
        }
        finish()
    }

    override fun setChildById(data: ChildInfoBean) {
    }

    // The token is stored before the header is built, because the header reads it back from
    // SPUtils. completeFlag is called only after the header holds the new credential.
    override fun setloginByDeviceId(data: DeviceLoginBean) {
        SPUtils.put("child_id", data.childId)
        SPUtils.put("user_token", data.userCredential)
        HttpConfig.setHeaders(mapOf("userCredential" to SPUtils.getString("user_token")))
        presenter.completeFlag()
    }

    override fun setPasswordResult() {
    }

    override fun setLoginResult(data: LoginBean) {
    }

    override fun setloginByMobile(data: LoginByMobileBean) {
    }

    override fun setloginByPwd(data: LoginByMobileBean) {
    }

    override fun setResetPasswordResult() {
    }

    override fun setbindingFlag(data: Boolean) {
    }

    override fun setSendSms() {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    // Errors are not shown here, so a failed login leaves the user on the guide, where the button
    // can be pressed again.
    override fun showErrorMsg(msg: String) {
    }

    // Returns an empty string when READ_PHONE_STATE is not granted or when any exception is
    // thrown. Otherwise it returns the TelephonyManager device id.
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
