/*
 * Shows the baby-mode screen. It only makes the status bar translucent with light-mode icons,
 * titles the top bar and closes itself from the back button. initData loads nothing.
 */
package com.gardavio.gaga.newmodle.person

import android.os.Bundle
import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBar
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R

class BabyModeActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_baby_mode
    }

    override fun initData() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        findViewById<QMUITopBar>(R.id.topbar).setTitle("宝宝模式")
        findViewById<QMUITopBar>(R.id.topbar).addLeftBackImageButton().setOnClickListener(DotOnclickListener.getDotOnclickListener{  finish() })
    }
}
