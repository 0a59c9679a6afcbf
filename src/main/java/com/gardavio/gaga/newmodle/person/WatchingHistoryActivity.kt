/*
 * Shows the watch history screen, titled "观看历史", under a translucent, light-mode status bar, with
 * a top-bar back button that closes it.
 */
package com.gardavio.gaga.newmodle.person

import android.os.Bundle
import android.view.View

import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import kotlinx.android.synthetic.main.activity_watching_history.*

class WatchingHistoryActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_watching_history
    }

    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this@WatchingHistoryActivity)
        QMUIStatusBarHelper.setStatusBarLightMode(this@WatchingHistoryActivity)
        topbar.setTitle("观看历史")
        topbar.addLeftBackImageButton().setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            finish()
        }))
    }

    // No history is loaded, so the screen shows its layout as is.
    override fun initData() {
    }
}
