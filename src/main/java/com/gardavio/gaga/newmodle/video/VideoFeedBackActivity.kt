/*
 * Shows the feedback screen with a translucent, light-mode status bar. Its only behavior is the
 * img_back button, which finishes the activity. VideoMoreCtrlActivity opens this screen.
 */
package com.gardavio.gaga.newmodle.video

import android.os.Bundle
import android.view.View

import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R

import kotlinx.android.synthetic.main.activity_video_feed_back2.*

class VideoFeedBackActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_video_feed_back2
    }

    override fun initData() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)

        // The click handler passes through DotOnclickListener.getDotOnclickListener before it is
        // attached to img_back.
        img_back.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener{
            override fun onClick(view: View?) {
                finish()
            }

        }))
    }
}
