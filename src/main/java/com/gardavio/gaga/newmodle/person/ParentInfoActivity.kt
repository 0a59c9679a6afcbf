/*
 * Shows the personal information screen, titled "个人信息", under a translucent, light-mode status
 * bar, with a top-bar back button that closes it.
 */
package com.gardavio.gaga.newmodle.person

import android.os.Bundle
import android.view.View

import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import kotlinx.android.synthetic.main.activity_parent_info.*

class ParentInfoActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_parent_info
    }

    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this@ParentInfoActivity)
        QMUIStatusBarHelper.setStatusBarLightMode(this@ParentInfoActivity)
        topbar.setTitle("个人信息")
        topbar.addLeftBackImageButton().setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            finish()
        }))
    }

    // Nothing is loaded here, so the screen shows only what its layout holds.
    override fun initData() {
    }
}
