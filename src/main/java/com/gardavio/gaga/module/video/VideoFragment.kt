/*
 * Plays one video with a TXVodPlayer inside a fragment, but only after the fragment's views exist
 * and it is visible to the user. initViews and setUserVisibleHint both route to isCanLoadData,
 * which uses isInit and isLoad to run lazyLoad on show or stopLoad on hide. lazyLoad reads playUrl
 * and thumbnailUrl from the arguments, shows the thumbnail until the player reports that playback
 * began, and loops the video. onDestroy stops the player and resets both flags, so a later
 * visibility change does nothing.
 */
package com.gardavio.gaga.module.video

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.pelvino.balcony.event.EventMap
import com.bralaro.eight.base.BaseFragment
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.gardavio.gaga.R
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.library.utils.LogUtils

/**
 * @desc 视频播放页面
 */
class VideoFragment : BaseFragment() {

    private var mVodPlayer: TXVodPlayer? = null
    private var mView: TXCloudVideoView? = null
    private var playUrl: String = ""
    private var thumbnailUrl: String = ""
    override fun getLayoutId(): Int {
        return R.layout.fragment_video
    }

    /**
     * isInit holds off loading until initViews has run, since lazyLoad needs getView(); isLoad
     * records that lazyLoad ran at least once, so a hide before any load skips stopLoad.
     */
    private var isInit: Boolean = false
    private var isLoad: Boolean = false

    override fun initData() {
    }

    override fun initViews() {
        isInit = true
        isCanLoadData()
    }

    private fun isCanLoadData() {
        if (!isInit) {
            return
        }
        // Example: a visible hint arriving before initViews returns early, and initViews then sees
        // the hint true and loads; a hidden hint after a load calls stopLoad.
        if (userVisibleHint) {
            lazyLoad()
            isLoad = true
        } else {
            if (isLoad) {
                stopLoad()
            }
        }
    }

    private fun lazyLoad() {
        LogUtils.e("lazyLoad")
        // Calling toString on a null getString result gives the text "null", so a missing argument
        // yields that string rather than an empty one.
        playUrl = arguments?.getString("playUrl").toString()
        thumbnailUrl = arguments?.getString("thumbnailUrl").toString()
        val activity = getActivity()!!
        // The video view is looked up in the host activity's layout, not the fragment's, so the
        // activity must contain R.id.video_view; onResume undoes the onPause from an earlier
        // stopLoad.
        mView = activity.findViewById<TXCloudVideoView>(R.id.video_view)
        mView?.onResume()
        mVodPlayer = TXVodPlayer(activity)
        mVodPlayer!!.setPlayerView(mView)
        mVodPlayer!!.enableHardwareDecode(true)
        mVodPlayer!!.isLoop = true
        mVodPlayer!!.setVodListener(object : ITXVodPlayListener {
            override fun onPlayEvent(player: TXVodPlayer?, event: Int, bundle: Bundle?) {
                when (event) {
                    TXLiveConstants.PLAY_EVT_VOD_LOADING_END -> {
                        println("视频播放 loading 结束")
                    }
                    TXLiveConstants.PLAY_EVT_PLAY_LOADING -> {
                        println("视频播放 loading 开始")
                    }
                    TXLiveConstants.PLAY_EVT_PLAY_END -> {
                        println("视频播放结束")
                    }
                    // The thumbnail, made visible and loaded before startPlay below, is hidden
                    // only when the play-begin event arrives, covering the view while the stream
                    // loads.
                    TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                        getView()!!.findViewById<ImageView>(R.id.img_video_thumbnail)?.visibility =
                            View.GONE
                        println("视频播放开始")
                    }
                }

            }

            override fun onNetStatus(player: TXVodPlayer?, bundle: Bundle?) {
                println("")
            }

        })
        // The thumbnail is set visible on every load, so after a hide and show it covers the view
        // again until the next begin event.
        getView()!!.findViewById<ImageView>(R.id.img_video_thumbnail).visibility =
            View.VISIBLE
        ImageLoaderManager.loadImage(
            getActivity(), thumbnailUrl,
            getView()!!.findViewById<ImageView>(R.id.img_video_thumbnail)
        )
        mVodPlayer?.startPlay(playUrl)
    }

    /**
     * isLoad stays true, so every later hide calls this again. The view is only paused, so the
     * next show (lazyLoad resumes it) can play into it again.
     */
    private fun stopLoad() {
        mVodPlayer?.stopPlay(true);
        mView?.onPause()
        LogUtils.e("stopLoad")
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        isCanLoadData()
    }

    override fun onDestroy() {
        super.onDestroy()
        // The player stops with the fragment.
        mVodPlayer?.stopPlay(true)
        isInit = false
        isLoad = false
    }

    override fun onEvent(it: EventMap.BaseEvent?) {
        when (it) {
            is EventMap.PlayVideoEvent -> {


            }
            else -> {

            }
        }
    }

    override fun onStop() {
        super.onStop()

    }

    override fun isHasBus(): Boolean {
        return true
    }


}
