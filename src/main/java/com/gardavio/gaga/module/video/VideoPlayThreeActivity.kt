/*
 * Plays a horizontally swiped list of videos, one page per item, copied from the app-wide list in
 * MyApp and opened at the index passed in the intent. Each bind in VideoPlayAdapter creates a
 * TXVodPlayer, keeps it in the video view's tag and starts it looping. onPageRelease, onDestroy
 * and the next bind read that tag back to stop the player. onPageSelected keeps currentPosition in
 * step with swipes and, at the end of the list, asks the presenter for 20 more items, which
 * setVideoList appends to the shared list before rebinding. On a close event the activity posts
 * currentPosition on the bus before finishing.
 */
package com.gardavio.gaga.module.video

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.OrientationHelper

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dingmouren.layoutmanagergroup.viewpager.OnViewPagerListener
import com.dingmouren.layoutmanagergroup.viewpager.ViewPagerLayoutManager
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.IndexVideoContract
import com.pelvino.balcony.module.login.IndexVideoPresenter
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tencent.rtmp.ITXVodPlayListener
import com.tencent.rtmp.TXLiveConstants
import com.tencent.rtmp.TXVodPlayer
import com.tencent.rtmp.ui.TXCloudVideoView
import com.tendcloud.dot.DotOnclickListener
import com.tendcloud.tenddata.TCAgent
import com.gardavio.gaga.Constant
import com.gardavio.gaga.MyApp
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.IndexVideoListBean
import com.gardavio.gaga.domain.ShareConfigBean
import com.gardavio.gaga.domain.checkUpdateBean
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.gaga.video.JzvdStdBig
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.SPUtils

import kotlinx.android.synthetic.main.activity_video_play.*

class VideoPlayThreeActivity : BaseMvpActivity<IndexVideoContract.IPresenter>(), IndexVideoContract.IView {
    // A CloseVideoEvent posts GotoScreenNormalEvent carrying the index reached here before
    // finishing, so subscribers get the position at close. A GotoScreenFullscreen event only
    // records its index and changes no page.
    override fun onEvent(it: EventMap.BaseEvent?) {
        if (it is EventMap.CloseVideoEvent) {
            RxBusTools.getDefault().post(EventMap.GotoScreenNormalEvent(currentPosition))
            finish()
        }
        if (it is EventMap.GotoScreenFullscreen) {
            currentPosition = it.index;
        }
    }

    // Stays null until initView builds it, which is why the page listener calls reach it through
    // safe calls.
    private var mLayoutManager: ViewPagerLayoutManager? = null
    private lateinit var mVideoPlayAdapter: VideoPlayAdapter
    private var vdPlayer: JzvdStdBig? = null


    override fun setCheckForUpdatesResult(mcheckUpdateBean: checkUpdateBean) {
    }

    override fun setShareConfig(mShareConfigBean: ShareConfigBean) {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_play
    }

    override fun isHasBus(): Boolean {
        return true
    }

    private var isFirst: Boolean = true
    // The last adapter position the layout manager reported as selected. onPageSelected compares
    // the new position with it to tell the swipe direction.
    var selectedLocation: Int = 0
    var currentPositionBuff: Int = -1
    // The list index of the shown video. It starts from the intent extra, moves by one on each
    // page change, never goes below 0, and is sent back on close.
    var currentPosition: Int = 0;

    override fun initView() {
        // The tip shows only while nothing is stored under is_show_video_tip. Tapping it stores
        // "1", so later launches keep it hidden.
        if (TextUtils.isEmpty(SPUtils.getString("is_show_video_tip"))) {
            ll_know.visibility = View.VISIBLE;
        } else {
            ll_know.visibility = View.GONE;
        }
        ll_know.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener { ll_know.visibility = View.GONE
            SPUtils.put("is_show_video_tip","1")
        }))



        QMUIStatusBarHelper.translucent(this)// 沉浸式状态栏
        QMUIStatusBarHelper.setStatusBarDarkMode(this)// 状态栏暗色，如果方法前面有set的，就是让你设置什么模式，有的有light有的有dark
        // The caller must pass index as a decimal string. A missing or non-numeric extra makes
        // toInt throw.
        val index = intent.getStringExtra("index")

        currentPosition = index.toInt()
        // This is a copy, not the shared list itself, so the adapter owns its backing list.
        // setVideoList clears the copy and refills it from the shared list.
        mDataList = ArrayList<IndexVideoListBean>()
        mDataList.addAll(MyApp.instance().videoListData)

        mLayoutManager = ViewPagerLayoutManager(this, OrientationHelper.HORIZONTAL)
        mVideoPlayAdapter = VideoPlayAdapter(R.layout.item_view_pager_, mDataList)
        recycler.layoutManager = mLayoutManager
        recycler.adapter = mVideoPlayAdapter
        // Opens on the video at the index; the list holds every item, so the page is the index.
        recycler.scrollToPosition(currentPosition)
        // Seeding this with the opening page makes the first onPageSelected compare against the
        // page actually shown.
        selectedLocation = currentPosition

        mVideoPlayAdapter.setOnItemClickListener { adapter, view, position ->
        }

        /**
         * item滚动监听
         */
        mLayoutManager?.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete() {
                LogUtils.e("onInitComplete")
                playByPosition(0)
            }

            override fun onPageRelease(isNext: Boolean, position: Int) {
                LogUtils.e("释放位置:" + position + " 下一页:" + isNext)
                // Stops the player the page was bound with, clearing it so no last frame stays
                // visible, and pauses the view, which a later bind of the page resumes.
                val mVideoParentView = mLayoutManager?.findViewByPosition(position)?.findViewById<TXCloudVideoView>(R.id.video_view);

                val vodPlayer = mVideoParentView?.tag as? TXVodPlayer
                vodPlayer?.stopPlay(true) // true 是清除画面

                if (null != mVideoParentView) {
                    mVideoParentView.onPause()
                }
                TCAgent.onEvent(this@VideoPlayThreeActivity, "全屏滑动", "全屏滑动")
            }

            override fun onPageSelected(position: Int, isSlidingToBottom: Boolean) {
                LogUtils.e("选中位置:" + position + "  是否是滑动到底部:" + isSlidingToBottom)
                // Any position not greater than the previous one, the same one included, counts as
                // a step back. For example, opened at index 5 with selectedLocation 5, a swipe to
                // page 6 makes currentPosition 6, and a swipe back to page 5 makes it 5.
                if (selectedLocation < position) {
                    currentPosition = currentPosition + 1
                } else {
                    currentPosition = currentPosition - 1
                }
                if (currentPosition < 0) {
                    currentPosition = 0
                }
                playByPosition(currentPosition)
                // The page is stored only after the comparison above, so the next selection is
                // measured against this one.
                selectedLocation = position;

            // Reaching the last page requests the page numbered Constant.CONSTANT_KEY.mPage with
            // 20 items. setVideoList below appends the result and advances that page number.
            if (isSlidingToBottom) {
                presenter.getVideoList(Constant.CONSTANT_KEY.mPage, 20)

            }

        }
        })
    }

    private fun playByPosition(position: Int) {
    }

    override fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // The pages still shown stop their players and release their views.
        for (i in 0 until recycler.childCount) {
            // This expects every visible child to contain video_view. A child without it would
            // give a null view here.
            val videoView = recycler.getChildAt(i).findViewById<TXCloudVideoView>(R.id.video_view)
            (videoView.tag as? TXVodPlayer)?.stopPlay(true)
            videoView.onDestroy()
        }
    }

    override fun registerPresenter(): Class<IndexVideoPresenter> {
        return IndexVideoPresenter::class.java
    }

    override fun setcollectVideo(data: Boolean) {
    }

    override fun setbindingFlag(data: Boolean) {

    }

    // notifyDataSetChanged rebinds every visible item, and each bind stops the item's player and
    // creates and starts a fresh one.
    override fun setVideoList(data: List<IndexVideoListBean>) {
        // The shared list grows first and mDataList is rebuilt from it, so both hold the same
        // items in the same order. A page delivered twice would appear twice.
        MyApp.instance().videoListData.addAll(data)
        // The next end of the list asks for the next page, not this one again.
        Constant.CONSTANT_KEY.mPage++
        mDataList.clear()
        mDataList.addAll(MyApp.instance().videoListData)
        mVideoPlayAdapter.notifyDataSetChanged()
    }

    override fun setsaveVideoShare() {
    }

    override fun setfinishVideo() {
    }

    override fun setviewVideo() {
    }

    override fun showErrorMsg(msg: String) {
    }

    override fun hideLoading() {
    }

    override fun showLoading() {
    }

    class VideoPlayAdapter(layoutResId: Int, data: MutableList<IndexVideoListBean>) : BaseQuickAdapter<IndexVideoListBean, BaseViewHolder>(layoutResId, data) {

        /**
         * The cover image is made visible on every bind and stays over the video until the player
         * reports PLAY_EVT_PLAY_BEGIN.
         */
        override fun convert(helper: BaseViewHolder, item: IndexVideoListBean) {
            val img_video_thumbnail = helper.getView<ImageView>(R.id.iv_cover)
            img_video_thumbnail.visibility = View.VISIBLE;
            ImageLoaderManager.loadImage(
                    mContext,
                    item.coverUrl,
                    img_video_thumbnail
            )


            val mVideoView = helper.getView<TXCloudVideoView>(R.id.video_view);
            // A rebound view stops the player it had; the view keeps its player for the release.
            (mVideoView.tag as? TXVodPlayer)?.stopPlay(true)
            //创建player对象
            val vodPlayer = TXVodPlayer(mContext)
            // The tag is the only reference to this player. onPageRelease, onDestroy and the next
            // bind of this view all find it through the tag.
            mVideoView.tag = vodPlayer
            // This undoes the onPause that onPageRelease applied when the page was last released.
            mVideoView.onResume()
            vodPlayer.setPlayerView(mVideoView)
            vodPlayer.enableHardwareDecode(true)
            // With looping on, playback continues until stopPlay is called on release, rebind or
            // destroy.
            vodPlayer.setLoop(true)
            //点播地址
            vodPlayer.startPlay(item.playUrl)
            vodPlayer.setVodListener(object : ITXVodPlayListener {
                override fun onPlayEvent(player: TXVodPlayer?, event: Int, bundle: Bundle?) {
                    when (event) {
                        TXLiveConstants.PLAY_EVT_VOD_LOADING_END -> {
                            println("视频播放 loading 结束")
                        }
                        TXLiveConstants.PLAY_EVT_PLAY_BEGIN -> {
                            println("视频播放开始")
                            // The cover is hidden only once playback has begun, so it shows while
                            // the video loads.
                            img_video_thumbnail.visibility = View.GONE;


                        }
                        TXLiveConstants.PLAY_EVT_PLAY_END -> {
                            println("视频播放结束")
                        }
                        TXLiveConstants.PLAY_EVT_PLAY_LOADING -> {
                            println("视频播放 loading 开始")
                        }
                    }
                }

                override fun onNetStatus(player: TXVodPlayer?, p1: Bundle?) {
                    println("")
                }
            })


        }

    }

    private lateinit var mDataList: ArrayList<IndexVideoListBean>
}
