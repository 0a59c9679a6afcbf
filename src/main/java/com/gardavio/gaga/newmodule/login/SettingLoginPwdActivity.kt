/*
 * Shows the login-password settings layout under a translucent light-mode status bar, with no
 * click handling or data loading of its own.
 */
package com.gardavio.gaga.newmodule.login

import android.os.Bundle
import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.gardavio.gaga.R

/**
 * 设置登录密码
 */
class SettingLoginPwdActivity : BaseActivity() {
    override fun initViews(savedInstanceState: Bundle?) {
        //白底黑字
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting_login_pwd
    }

    override fun initData() {
    }
}
