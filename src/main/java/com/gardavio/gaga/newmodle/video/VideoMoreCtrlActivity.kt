/*
 * Shows a menu screen with a translucent, light-mode status bar. VideoInfoActivity opens it when a
 * showMoreView event arrives. Its only action is ll_jubao, which starts VideoFeedBackActivity
 * through a handler wrapped by DotOnclickListener.getDotOnclickListener.
 */
package com.gardavio.gaga.newmodle.video

import android.content.Intent
import android.os.Bundle
import android.view.View

import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R

import kotlinx.android.synthetic.main.activity_video_more_ctrl.*

class VideoMoreCtrlActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_video_more_ctrl
    }

    override fun initData() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)

        ll_jubao.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                //跳到建议反馈页面
                startActivity(Intent(this@VideoMoreCtrlActivity, VideoFeedBackActivity::class.java))
            }
        }))
    }
}
