/*
 * Plays one favorited video full screen and lets the user share it or change its favorite state.
 * initData unpacks a "#"-separated "tag" extra into the ids, title, uploader info, cover image and
 * play URL, then starts a TXVodPlayer on the video view. The cover stays visible until the player
 * reports it is prepared. Share and favorite taps go to the presenter, whose callbacks
 * setShareConfig and setcollectVideo update the screen. The player follows onPause and onResume,
 * and onDestroy releases it and may post a refresh event keyed by videoId.
 */
package com.gardavio.gaga.module.favorite

import android.os.Bundle
import android.view.View

import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.FavoriteVideoContract
import com.pelvino.balcony.module.login.FavoriteVideoPresenter
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tendcloud.dot.DotOnclickListener
import com.tendcloud.tenddata.TCAgent
import com.gardavio.gaga.R
import com.gardavio.gaga.dialog.ShareFragment
import com.gardavio.gaga.domain.HomeVideoBean
import com.gardavio.gaga.domain.ShareConfigBean
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.library.utils.RxBusTools
import kotlinx.android.synthetic.main.activity_favorite_play.*

/**
 *收藏视频 播放界面
 */
class FavoritePlayActivity:BaseMvpActivity<FavoriteVideoContract.IPresenter>(), FavoriteVideoContract.IView {
    // Filled from field 2 of the tag in initData, and used for the favorite call, the share tag
    // and the refresh event.
    private var videoId = ""
    private var childId = ""
    // Becomes true when the last favorite result was false, and false when it was true; onDestroy
    // reads it to decide whether to post RefreshCollectListEvent.
    private var isRefresh = false
    // Both lateinit fields are set only in initData, so onPause, onResume and onDestroy need
    // initData to have run first.
    private lateinit var mVodPlayer: TXVodPlayer
    private lateinit var mTXCloudVideoView: TXCloudVideoView
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showErrorMsg(msg: String) {
    }

    override fun registerPresenter(): Class<FavoriteVideoPresenter> {
        return FavoriteVideoPresenter::class.java
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
        //关闭页面
        img_close.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            finish()
        }))
        //分享视频
        ll_wx_share.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            TCAgent.onEvent(this, "收藏页-分享视频", "收藏页-分享视频")
            // This only asks for the share config; the share sheet is shown later by
            // setShareConfig.
            presenter.getShareConfig("WECHAT")
        }))
        //视频收藏
        img_video_collection.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            // Sends the current childId and videoId; the outcome comes back through
            // setcollectVideo.
            presenter.collectVideo(childId, videoId)
        }))
    }

    override fun initData() {
        // The tag must hold at least seven "#"-separated fields: 0 title, 1 play URL, 2 video id,
        // 3 uploader picture, 4 uploader name, 5 cover image, 6 child id. A missing extra throws
        // NullPointerException here, and fewer fields throw at the first out-of-range index. For
        // example, "T#u#42#p#N#c#7" gives videoId "42" and childId "7".
        val tag = intent.getStringExtra("tag")?:throw NullPointerException()
        videoId = tag.split("#")[2]
        childId = tag.split("#")[6]
        tv_title.text = tag.split("#")[0]//视频标题
        tv_upby_user_name.text = tag.split("#")[4]//用户昵称
        ImageLoaderManager.loadCircleImage(this, tag.split("#")[3], img_upby_user_pic)
        // The cover is shown while the stream loads and is hidden on PLAY_EVT_VOD_PLAY_PREPARED
        // below.
        img_video_bg.visibility = View.VISIBLE

        ImageLoaderManager.loadImage(this, tag.split("#")[5], img_video_bg)

        //视频播放
        mTXCloudVideoView = findViewById<TXCloudVideoView>(R.id.video_view)//视频组件
        mVodPlayer = TXVodPlayer(this)
        mVodPlayer.setPlayerView(mTXCloudVideoView)
        mVodPlayer.startPlay(tag.split("#")[1]) // 播放地址
        mVodPlayer.setVodListener(object : ITXVodPlayListener{
            override fun onNetStatus(player: TXVodPlayer?, bundle: Bundle?) {

            }

            override fun onPlayEvent(player: TXVodPlayer?, event: Int, bundle: Bundle?) {
                // Only the prepared event is handled; all other play events and network status are
                // ignored.
                if (event == TXLiveConstants.PLAY_EVT_VOD_PLAY_PREPARED){
                    img_video_bg.visibility = View.GONE
                }
            }
        })
    }

    /**
     * 分享视频
     * @param mShareConfigBean
     */
    override fun setShareConfig(mShareConfigBean: ShareConfigBean) {
        // If the fragment returned by getInstance is already showing, a repeated share result is
        // dropped instead of showing it twice.
        if (ShareFragment.getInstance().isAdded) {
            return
        }
        val mShareFragment = ShareFragment.getInstance()
        // The share data travels in the fragment tag as five "#"-joined fields in the order icon,
        // url, title, desc, videoId.
        mShareFragment.show(supportFragmentManager, "${mShareConfigBean.shareIcon}#${mShareConfigBean.shareUrl}#" +
                "${mShareConfigBean.shareTitle}#${mShareConfigBean.shareDesc}#$videoId")
    }

    override fun isHasBus() = true

    /**
     * 设置视频收藏结果
     */
    override fun setcollectVideo(data: Boolean) {
        // true means the video is now favorited, so the filled icon is shown; false means it is
        // not, so leaving the screen should refresh the favorites list.
        if (data){
            img_video_collection.setImageResource(R.mipmap.icon_collection_video_is)
            isRefresh = false
        }else{
            img_video_collection.setImageResource(R.mipmap.icon_video_collection)
            isRefresh = true
        }
    }

    override fun setVideoList(data: List<HomeVideoBean>) {
    }

    override fun setAddVideoBaby() {
    }

    override fun onDestroy() {
        super.onDestroy()
        mVodPlayer.stopPlay(true) // true 代表清除最后一帧画面
        mTXCloudVideoView.onDestroy()
        // Posts only when the last collect result was false, so the favorites list can drop
        // videoId; a true result, or no result at all, posts nothing.
        if (isRefresh){
            RxBusTools.getDefault().post(EventMap.RefreshCollectListEvent(videoId))
        }
    }

    override fun onResume() {
        super.onResume()
        mVodPlayer.resume()
    }

    override fun onPause() {
        super.onPause()
        mVodPlayer.pause()
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_favorite_play
    }
}
