/*
 * Shows the user's watch history as a paged list. It requests 20 entries at a time from the
 * presenter and feeds them through setVideoList into mDataList, the list the adapter draws.
 * Pull-to-refresh resets mPage to 1, and only then is the list replaced rather than appended to.
 * Scrolling down near the end asks for the next page, and a failed request steps mPage back. A
 * child click stores its row in clickNowPosition, which setAddVideoBaby reads when the presenter
 * answers, and bus events update matching rows by videoId.
 */
package com.gardavio.gaga.newmodule.person

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.donkingliang.labels.LabelsView
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.WatchingHistoryContract
import com.pelvino.balcony.module.login.WatchingHistoryPresenter
import com.google.gson.Gson
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBar
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.HomeVideoBean
import com.gardavio.gaga.newmodule.video.VideoCtrlActivity
import com.gardavio.gaga.newmodule.video.VideoInfoActivity
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.gaga.util.SecToTime
import com.gardavio.gaga.view.MultipleStatusView
import com.gardavio.gaga.view.ViewHelper
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.ToastUtils

class WatchingHistoryActivity : BaseMvpActivity<WatchingHistoryContract.IPresenter>(), WatchingHistoryContract.IView, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Returning true goes with the onEvent override below, which handles bus events.
     */
    override fun isHasBus(): Boolean {
        return true
    }

    private lateinit var mWatchingHistoryAdapter: WatchingHistoryAdapter
    private lateinit var mDataList: java.util.ArrayList<HomeVideoBean>
    /**
     * Set by onScrolled to whether the last scroll delta moved down. Load-more reads it on idle,
     * so an upward scroll that ends near the bottom does not request a page.
     */
    private var isSlidingToLast: Boolean = false
    /**
     * 1-based page number sent with every request. It is raised before a load-more, reset to 1 by
     * onRefresh and lowered again by showErrorMsg.
     */
    private var mPage = 1
    /**
     * Adapter position of the most recent child click, read later by setAddVideoBaby once the
     * presenter responds.
     */
    private var clickNowPosition = 0
    override fun getLayoutId(): Int {
        return R.layout.activity_watching_history
    }


    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        // This activity is passed as the refresh listener, so a pull calls onRefresh.
        ViewHelper.setRefreshLayout(this, true, findViewById<SwipeRefreshLayout>(R.id.sp_mail_list), this)
        findViewById<QMUITopBar>(R.id.topbar).setTitle("观看历史")
        findViewById<QMUITopBar>(R.id.topbar).addLeftBackImageButton().setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View) {
                VdsAgent.onClick(this, view)
                finish()
            }
        }))
    }

    override fun initData() {
        mDataList = arrayListOf()
        // The adapter holds this same list instance, so changing mDataList and then calling a
        // notify method is enough to redraw.
        mWatchingHistoryAdapter = WatchingHistoryAdapter(R.layout.item_video_transverse_info, mDataList)
        findViewById<RecyclerView>(R.id.rv_watching_list).layoutManager = LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rv_watching_list).adapter = mWatchingHistoryAdapter
        findViewById<RecyclerView>(R.id.rv_watching_list).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager

                //当不滑动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个可见的ItemPosition
                    val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    // With 20 rows loaded, totalItemCount is 20, so a downward scroll that settles
                    // with row 18 or 19 visible requests the next page.
                    val totalItemCount = layoutManager.itemCount

                    // 判断是否滚动到底部，并且是向下滚动
                    if (lastVisibleItem >= totalItemCount - 2 && isSlidingToLast) {
                        //加载更多功能的代码
                        mPage++
                        presenter.findWatchHistory(mPage, 20)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)

                //dy>0 表示下滑
                isSlidingToLast = dy > 0
            }
        })
        mWatchingHistoryAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {

            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                val intent = Intent(this@WatchingHistoryActivity, VideoInfoActivity::class.java)
                // The row is serialised to JSON for VideoInfoActivity, so that screen works on its
                // own copy of the bean.
                intent.putExtra("mHomeVideoBean",Gson().toJson(mDataList[position]))
                startActivity(intent)
            }

        })
        mWatchingHistoryAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                // Stored before the view id is checked, so a later presenter callback knows which
                // row the click came from.
                clickNowPosition = position
                when (view.id) {
                    R.id.img_add_baby_list -> {
                        presenter.addVideoBaby(mDataList[position].videoId)
                    }
                    R.id.img_more -> {
                        val intent = Intent(this@WatchingHistoryActivity, VideoCtrlActivity::class.java)
                        intent.putExtra("videoId", mDataList[position].videoId)
                        // The current collect flag goes with the video id, and ctrlType is fixed
                        // to "other".
                        intent.putExtra("isCollection", mDataList[position].collectFlag)
                        intent.putExtra("ctrlType","other")
                        startActivity(intent)
                    }
                }
            }

        })
        // The loading view stays until setVideoList or showErrorMsg switches to content or the
        // empty view.
        findViewById<MultipleStatusView>(R.id.multiple_status_view).showLoading()
        // First request, for page 1 with 20 entries.
        presenter.findWatchHistory(mPage, 20)
    }

    /**
     * Resetting to page 1 makes setVideoList clear the old rows before adding the response.
     */
    override fun onRefresh() {
        mPage = 1
        presenter.findWatchHistory(mPage, 20)
    }

    override fun registerPresenter(): Class<WatchingHistoryPresenter> {
        return WatchingHistoryPresenter::class.java
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * A failed request ends the loading and the refresh, and steps back from the page it asked
     * for, so the next load asks for that page again.
     */
    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
        // For example, if a load-more raised mPage to 3 and failed, it drops back to 2, and the
        // next scroll asks for 3 again. Page 1 is never lowered.
        if (mPage > 1) mPage--
        findViewById<SwipeRefreshLayout>(R.id.sp_mail_list).isRefreshing = false
        // The choice depends on rows already held, so a failed load-more keeps the earlier pages
        // on screen.
        if (mDataList.size == 0) {
            findViewById<MultipleStatusView>(R.id.multiple_status_view).showEmpty()
        } else {
            findViewById<MultipleStatusView>(R.id.multiple_status_view).showContent()
        }
    }

    override fun setVideoList(data: List<HomeVideoBean>) {
        // Page 1 replaces the list, and later pages append. For example, page 2 adds its entries
        // after the first 20. An empty page leaves the list unchanged.
        if (mPage == 1) {
            mDataList.clear()
        }
        mDataList.addAll(data)
        mWatchingHistoryAdapter.notifyDataSetChanged()
        if (findViewById<SwipeRefreshLayout>(R.id.sp_mail_list).isRefreshing) {
            findViewById<SwipeRefreshLayout>(R.id.sp_mail_list).isRefreshing = false
        }

        if(mDataList.size ==0){
            findViewById<MultipleStatusView>(R.id.multiple_status_view).showEmpty()
        }else{
            findViewById<MultipleStatusView>(R.id.multiple_status_view).showContent()
        }
    }

    /**
     * Binds each HomeVideoBean to a row. It registers img_more and img_add_baby_list as child
     * click targets, so those taps reach onItemChildClick and not the row click.
     */
    class WatchingHistoryAdapter(layoutResId: Int, data: MutableList<HomeVideoBean>) : BaseQuickAdapter<HomeVideoBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: HomeVideoBean) {
            ImageLoaderManager.loadImageNew(mContext, item.coverUrl, helper.getView<ImageView>(R.id.img_video_pic))
            helper.addOnClickListener(R.id.img_more)
            helper.addOnClickListener(R.id.img_add_baby_list)
            helper.setText(R.id.tv_video_title, item.nameEn)
            helper.setText(R.id.tv_player_num, item.playNum.toString()+"次播放")
            helper.setText(R.id.tv_duration, SecToTime.secToTime(item.duration.toInt()))
            // The icon follows videoBabyFlag. setAddVideoBaby and onEvent set the flag and then
            // notify, so the rebind shows the added icon.
            helper.setImageResource(R.id.img_add_baby_list, if (item.videoBabyFlag) R.mipmap.icon_add_baby_list_is else R.mipmap.icon_add_baby_list)
            val mLabelsView = helper.getView(R.id.labels) as LabelsView
            val mRatingBar = helper.getView(R.id.rb_video_level) as RatingBar
            // Four labels in fixed order: tags, type, the age range built from minAge and maxAge,
            // and the word count.
            val sourceDatas = ArrayList<String>()
            sourceDatas.add(item.videoTagsStr)
            sourceDatas.add(item.videoTypeStr)
            sourceDatas.add(item.minAge.toString() + "岁-" + item.maxAge.toString() + "岁")
            sourceDatas.add("单词数：" + item.wordsCount.toString() + "个")
            mLabelsView.setLabels(sourceDatas)
            // An empty or null star level shows one star. Otherwise the string is parsed as the
            // rating.
            if(TextUtils.isEmpty(item.starLevel)){
                mRatingBar.rating = 1f
            }else{
                mRatingBar.rating = item.starLevel.toFloat()
            }
        }

    }

    /**
     * Called after addVideoBaby succeeds. It marks the row saved in clickNowPosition, redraws only
     * that row and posts AddBabyVideoListEvent on the default RxBus.
     */
    override fun setAddVideoBaby() {
        mDataList[clickNowPosition].videoBabyFlag = true
        mWatchingHistoryAdapter.notifyItemChanged(clickNowPosition)
        RxBusTools.getDefault().post(EventMap.AddBabyVideoListEvent())
    }

    /**
     * Every row with a matching videoId is updated, so duplicates all change. A null event matches
     * neither branch and does nothing.
     */
    override fun onEvent(it: EventMap.BaseEvent?) {
        if (it is EventMap.addVideoToBabyEvent) {
            for (i in 0 until mDataList.size) {
                if (it.videoId == mDataList[i].videoId) {
                    mDataList[i].videoBabyFlag = true
                    mWatchingHistoryAdapter.notifyItemChanged(i)
                }
            }
        }
        // Unlike the baby flag, which is only ever set to true here, the collect flag takes the
        // event's isCollect value, so it can be cleared as well as set.
        if (it is EventMap.collectVideoEvent) {
            for (i in 0 until mDataList.size) {
                if (mDataList[i].videoId == it.videoId) {
                    mDataList[i].collectFlag = it.isCollect
                    mWatchingHistoryAdapter.notifyItemChanged(i)
                }
            }
        }
    }

}
