/*
 * A full-screen horizontal pager of videos: a RecyclerView with ViewPagerLayoutManager shows one
 * item per page, and each item holds a JzvdStdBig set up from an IndexVideoListBean. initView
 * copies the app-wide video list, drops the entries before the start index passed in the intent,
 * and starts playback once layout completes. Page events move currentPosition and start the newly
 * selected page, and reaching the last page asks the presenter for more, which arrives through
 * setVideoList. A CloseVideoEvent posts currentPosition back as GotoScreenNormalEvent and
 * finishes, so the caller can return to the same item.
 */
package com.gardavio.gaga.module.video

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.OrientationHelper
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.dingmouren.layoutmanagergroup.viewpager.OnViewPagerListener
import com.dingmouren.layoutmanagergroup.viewpager.ViewPagerLayoutManager
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.IndexVideoContract
import com.pelvino.balcony.module.login.IndexVideoPresenter
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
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

/**
 * @desc 视频播放页面 用RecyclerView 伪装成ViewPage效果
 */
class VideoPlayActivity : BaseMvpActivity<IndexVideoContract.IPresenter>(), IndexVideoContract.IView {
    private var mLayoutManager: ViewPagerLayoutManager? = null
    private lateinit var mVideoPlayAdapter: VideoPlayAdapter
    private lateinit var mDataList: ArrayList<IndexVideoListBean>
    private lateinit var vdPlayer: JzvdStdBig
    /**
     * currentPosition is an index into the full app list, not into mDataList; for example, opened
     * with index 3 and swiped forward twice it is 5, and that value is posted on close.
     */
    var currentPosition = 0//当前播放位置
    /**
     * Adapter position of the last selected page, counted in the trimmed list.
     */
    var selectedLocation = 0//刚刚播放位置

    override fun registerPresenter(): Class<out IndexVideoPresenter> {
        return IndexVideoPresenter::class.java

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_play
    }

    override fun showErrorMsg(msg: String) {
    }

    override fun setCheckForUpdatesResult(mcheckUpdateBean: checkUpdateBean) {
    }

    override fun setShareConfig(mShareConfigBean: ShareConfigBean) {
    }

    override fun setviewVideo() {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun setbindingFlag(data: Boolean) {
    }

    override fun setsaveVideoShare() {
    }

    override fun setfinishVideo() {
    }

    override fun setcollectVideo(data: Boolean) {
    }

    override fun onEvent(it: EventMap.BaseEvent?) {
        when (it) {
            is EventMap.CloseVideoEvent -> {
                //界面关闭，通知返回普通模式并定位到当前位置
                LogUtils.e("currentPosition = ${currentPosition}")
                RxBusTools.getDefault()
                    .post(EventMap.GotoScreenNormalEvent(currentPosition))
                finish()
            }
            is EventMap.GotoScreenFullscreen -> {
                // A GotoScreenFullscreen event overwrites the position with the event's index.
                currentPosition = it.index
            }
            else -> {

            }
        }
    }


    override fun initView() {
        // The tip panel shows until its click stores a value under is_show_video_tip, and any
        // non-empty stored value keeps it hidden on later launches.
        if (TextUtils.isEmpty(SPUtils.getString("is_show_video_tip"))) {
            findViewById<LinearLayout>(R.id.ll_know).visibility = View.VISIBLE
        } else {
            findViewById<LinearLayout>(R.id.ll_know).visibility = View.GONE
        }
        findViewById<LinearLayout>(R.id.ll_know).setOnClickListener(
            DotOnclickListener.getDotOnclickListener { v ->
                //隐藏提示信息并记录已显示过
                findViewById<LinearLayout>(R.id.ll_know).visibility = View.GONE
                SPUtils.put("is_show_video_tip", "1")
            }
        )
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
        // The index extra arrives as a string, and a missing or non-numeric value makes toInt
        // throw.
        val index = intent.getStringExtra("index")
        currentPosition = index.toInt()
        mDataList = arrayListOf()
        // Copying into a new list keeps the trimming below from removing entries from the shared
        // app list.
        mDataList.addAll(MyApp.instance().getVideoListData())

        //如果currentPosition是0，不做
        if (currentPosition != 0) {
            //如果不是从第一个开始，则截取0-currentPosition 去除0到当前位置
            val list = mDataList.subList(0, currentPosition)
            // Example: with 10 videos and index 3, mDataList keeps items 3 to 9, so adapter
            // position 0 is the chosen video.
            mDataList.removeAll(list)
        }


        mLayoutManager = ViewPagerLayoutManager(this, OrientationHelper.HORIZONTAL)
        mVideoPlayAdapter = VideoPlayAdapter(R.layout.item_view_pager, mDataList)
        findViewById<RecyclerView>(R.id.recycler).apply {
            layoutManager = mLayoutManager
            adapter = mVideoPlayAdapter

        }
        mVideoPlayAdapter.setOnItemClickListener { adapter, view, position -> }
        mLayoutManager?.setOnViewPagerListener(object : OnViewPagerListener {
            override fun onInitComplete() {
                //执行第一次播放
                LogUtils.e("onInitComplete")
                // The first page is adapter position 0, which after trimming is the video at the
                // start index.
                playByPosition(0)
            }

            // onPageRelease only shifts currentPosition by one per swipe and logs an analytics
            // event through TCAgent, while playing the new page is left to onPageSelected.
            override fun onPageRelease(isNext: Boolean, position: Int) {
                LogUtils.e("释放位置:" + position + " 下一页:" + isNext)
                if (isNext) {
                    currentPosition += 1
                } else {
                    currentPosition -= 1
                }
                TCAgent.onEvent(
                    this@VideoPlayActivity,
                    "全屏滑动",
                    "全屏滑动"
                )
            }

            override fun onPageSelected(position: Int, isBottom: Boolean) {
                LogUtils.e("选中位置:" + position + "  是否是滑动到底部:" + isBottom)
                playByPosition(position)
                selectedLocation = position
                // isBottom marks the last page, and the request uses the page number in
                // Constant.CONSTANT_KEY.mPage with 20 items, which setVideoList then appends.
                if (isBottom) {
                    //滑动到底部，加载更多
                    getPresenter().getVideoList(Constant.CONSTANT_KEY.mPage, 20)
                }

            }
        })
    }

    /**
     * The player started is the one in the recycler's first attached child, found by
     * R.id.vd_player; position only decides which bean's isPlay flag is set. Performing a click on
     * startButton starts it the same way a tap would.
     */
    private fun playByPosition(position: Int) {
        //播放视频
        vdPlayer =
            findViewById<RecyclerView>(R.id.recycler).getChildAt(0).findViewById<JzvdStdBig>(R.id.vd_player)
        vdPlayer.startButton.performClick()
        mDataList.size.let {
            // Afterwards exactly one bean has isPlay true when position is in range, and an
            // out-of-range position leaves all of them false.
            for (i in 0 until it) {
                if (i == position) {
                    //选中状态
                    mDataList[i].isPlay = true
                } else {
                    //未选中状态
                    mDataList[i].isPlay = false
                }
            }
        }
    }

    /**
     * Binds each item's player to its playUrl, nameEn and coverUrl, and loads the cover into the
     * thumbnail stretched with FIT_XY.
     */
    class VideoPlayAdapter(layoutResId: Int, data: MutableList<IndexVideoListBean>) :
        BaseQuickAdapter<IndexVideoListBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: IndexVideoListBean) {
            helper.getView<JzvdStdBig>(R.id.vd_player).apply {
                setUp(
                    item.playUrl,
                    item.nameEn, ""
                    , item.coverUrl, false
                )
                thumbImageView.scaleType = ImageView.ScaleType.FIT_XY
                ImageLoaderManager.loadImage(mContext, item.coverUrl, thumbImageView)
            }
        }
    }

    override fun initData() {
    }

    override fun isHasBus(): Boolean {
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onPause() {
        super.onPause()
    }

    @SuppressLint("NotifyDataSetChanged")
    override fun setVideoList(data: List<IndexVideoListBean>) {
        // The new items are appended to the shared app list and to mDataList, which keeps the
        // items before the start index that initView dropped out.
        MyApp.instance().getVideoListData().addAll(data)
        mDataList.addAll(data)
        // The next end of the list asks for the next page, not this one again.
        Constant.CONSTANT_KEY.mPage++
        mVideoPlayAdapter.notifyDataSetChanged()

    }


}
