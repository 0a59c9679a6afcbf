/*
 * Shows the offline cache screen, titled "离线缓存", under a translucent, light-mode status bar, with
 * a top-bar back button that closes it.
 */
package com.gardavio.gaga.newmodle.person

import android.os.Bundle
import android.view.View

import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import kotlinx.android.synthetic.main.activity_video_download.*

class VideoDownloadActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_video_download
    }

    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this@VideoDownloadActivity)
        QMUIStatusBarHelper.setStatusBarLightMode(this@VideoDownloadActivity)
        topbar.setTitle("离线缓存")
        topbar.addLeftBackImageButton().setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            finish()
        }))
    }

    // No data is loaded, so the screen shows its layout as is.
    override fun initData() {
    }
}
