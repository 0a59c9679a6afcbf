/*
 * Login screen that sets a translucent, light status bar and wires one button that opens
 * SettingActivity without reading any input; initData does nothing.
 */
package com.gardavio.gaga.newmodle.login

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.newmodle.setting.SettingActivity
import kotlinx.android.synthetic.main.activity_login2.*

class LoginActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_login2
    }

    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);

        // The lambda is passed through DotOnclickListener.getDotOnclickListener before
        // registration, and since finish is not called, this screen stays on the back stack under
        // SettingActivity.
        btn_login.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            startActivity(Intent(this,SettingActivity::class.java))
        }))
    }

    override fun initData() {

    }

}
