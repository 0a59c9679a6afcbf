/*
 * Plays one video full screen in a SuperPlayerView, taking the address from the "playUrl" extra
 * and the title from "nameEn", and keeps the screen on while it plays. The activity lifecycle is
 * passed to the player: resume and pause follow onResume and onPause, and onDestroy resets it. A
 * VideoBackEvent from the event bus closes the screen.
 */
package com.gardavio.gaga.newmodule.person

import android.os.Bundle
import android.view.View
import android.view.WindowManager

import com.pelvino.balcony.event.EventMap
import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.gardavio.gaga.R
import com.gardavio.gaga.txvideo.SuperPlayerModel
import com.gardavio.gaga.txvideo.SuperPlayerView

class CacheVideoActivity : BaseActivity() {


    private var mSuperPlayerView: SuperPlayerView?=null
    private var mSuperPlayerModel: SuperPlayerModel? = null


    override fun getLayoutId(): Int {
        return R.layout.activity_cache_video
    }

    override fun initViews(savedInstanceState: Bundle?) {

        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
        // The full-screen flag hides the status bar that was set up just above.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        // 保持屏幕常亮
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)

    }

    override fun initData() {
        // The view is found in initData, so the lifecycle methods reach it only through safe
        // calls.
        mSuperPlayerView = findViewById<View>(R.id.tx_player) as SuperPlayerView
        mSuperPlayerModel = SuperPlayerModel()
        mSuperPlayerModel?.url = intent.getStringExtra("playUrl")
        mSuperPlayerModel?.title = intent.getStringExtra("nameEn")
        mSuperPlayerView?.playWithModel(mSuperPlayerModel)
        mSuperPlayerView?.hideFullScreen()
    }

    /**
     * Returning true is what lets onEvent receive bus events.
     */
    override fun isHasBus(): Boolean {
        return true
    }

    override fun onEvent(it: EventMap.BaseEvent?) {
        if (it is EventMap.VideoBackEvent){
            finish()
        }
    }


    override fun onResume() {
        super.onResume()
        mSuperPlayerView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        // pause the video
        mSuperPlayerView?.onPause()
    }

    /**
     * The player is reset after super.onDestroy.
     */
    override fun onDestroy() {
        super.onDestroy()
        // release the video
        mSuperPlayerView?.resetPlayer()
    }
}
