/*
 * Lists the child's favourited videos in a two-row grid that scrolls horizontally, and pages more
 * in as the user reaches the end. initData sets up the adapter over mDataList and asks the
 * presenter for page 1, using the child id stored in preferences. The presenter answers through
 * setVideoList, which replaces or appends items and switches the status view between empty and
 * content. Scrolling right to the last item while idle requests mPage. A RefreshCollectListEvent
 * on the bus resets mPage to 1 and reloads. Tapping a tile opens FavoritePlayActivity with the
 * video's fields packed into one string, at most once per two seconds.
 */
package com.gardavio.gaga.module.favorite

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.FavoriteVideoContract
import com.pelvino.balcony.module.login.FavoriteVideoPresenter
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.tendcloud.tenddata.TCAgent
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.HomeVideoBean
import com.gardavio.gaga.domain.ShareConfigBean
import com.gardavio.gaga.module.report.ReportActivity
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.library.utils.SPUtils
import kotlinx.android.synthetic.main.activity_favorite.*

public class FavoriteActivity : BaseMvpActivity<FavoriteVideoContract.IPresenter>(),
    FavoriteVideoContract.IView {
    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun registerPresenter(): Class<FavoriteVideoPresenter> {
        return FavoriteVideoPresenter::class.java
    }

    private lateinit var mDataList: ArrayList<HomeVideoBean>
    private lateinit var mHomeDetailAdapter: HomeDetailAdapter
    // Time in ms of the last accepted tile tap. Starting at 0 lets the first tap through, and
    // timeInterval is the two-second gap required after it.
    private var mLastClickTime: Long = 0
    private val timeInterval: Long = 2000L
    // The 1-based page to request next. It advances whenever a page brings items.
    var mPage: Int = 1

    override fun initView() {
        // The status view stays in its loading state until setVideoList or showErrorMsg switches
        // it.
        multiple_status_view.showLoading()
        QMUIStatusBarHelper.translucent(this) // 沉浸式状态栏
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        ll_back.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener{
            @Instrumented
            override fun onClick(v: View?) {
                VdsAgent.onClick(this, v)
                finish()
            }
        }))
        ll_go_to_report.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener{
            @Instrumented
            override fun onClick(v: View?) {
                VdsAgent.onClick(this, v)
                startActivity(Intent(this@FavoriteActivity, ReportActivity::class.java))
            }
        }))
        rv_favorite_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // The cast holds because initAdapter installs a GridLayoutManager, which is a
                // subclass of LinearLayoutManager.
                val layoutManager = recyclerView
                    .getLayoutManager() as LinearLayoutManager

                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个可见的itemPosition
                    val lastItemPosition = layoutManager.findLastVisibleItemPosition()
                    val itemCount = layoutManager.getItemCount()

                    // 判断是否滚动到底部、并且是向右滚动
                    if (lastItemPosition >= itemCount - 1 && isSlidingToLast) {
                        presenter.getVideoList(mPage, 20, SPUtils.getString("child_id"))
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //dx>0 表示向右滑动
                isSlidingToLast = if (dx > 0) {
                    true
                } else {
                    //小于0 表示向左滑动
                    false
                }
            }
        })
    }

    override fun initData() {
        initAdapter()
        // Order matters here: mDataList and the adapter must exist before the presenter can
        // deliver results into setVideoList.
        presenter.getVideoList(mPage, 20, SPUtils.getString("child_id"))
    }

    // Written by onScrolled and read when scrolling comes to rest.
    private var isSlidingToLast: Boolean = false
    private fun initAdapter() {
        mDataList = ArrayList()
        mHomeDetailAdapter = HomeDetailAdapter(R.layout.item_favorite_, mDataList)
        // A horizontal orientation with a span of 2 gives two rows, with items filling column by
        // column.
        val manager = GridLayoutManager(
            this,
            2,
            GridLayoutManager.HORIZONTAL,
            false
        )
        rv_favorite_list.layoutManager = manager
        rv_favorite_list.adapter = mHomeDetailAdapter
        mHomeDetailAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(
                adapter: BaseQuickAdapter<Any, BaseViewHolder>?,
                view: View?,
                position: Int
            ) {
                // The analytics event is logged on every tap, including taps the two-second guard
                // below drops.
                TCAgent.onEvent(
                    this@FavoriteActivity,
                    "收藏页-播放视频",
                    "收藏页-播放视频"
                )
                var currentTimeMillis = System.currentTimeMillis()
                // Example: a tap at 10,000 ms, after an accepted one at 9,000 ms, gives a gap of
                // 1,000. That is not over 2,000, so the tap is ignored and mLastClickTime stays at
                // 9,000.
                if (currentTimeMillis - mLastClickTime > timeInterval) {
                    var intent =
                        Intent(this@FavoriteActivity, FavoritePlayActivity::class.java)
                    // Seven fields joined by '#', in order: nameEn, playUrl, videoId, avatarUrl,
                    // createUserName, coverUrl, child id. A field containing '#' would make the parts
                    // ambiguous.
                    intent.putExtra(
                        "tag", mDataList[position].nameEn + "#" +
                                mDataList[position].playUrl + "#" +
                                mDataList[position].videoId + "#" + mDataList[position].avatarUrl +
                                "#" + mDataList[position].createUserName +
                                "#" + mDataList[position].coverUrl + "#" + SPUtils.getString("child_id")
                    )
                    startActivity(intent)
                    mLastClickTime = currentTimeMillis
                }
            }
        })

    }

    override fun setVideoList(data: List<HomeVideoBean>) {
        // Page 1 replaces the list and later pages append to it. For example, 20 or 13 items move
        // mPage on, so a short last page is not fetched and appended again; an empty page leaves it.
        if (mPage == 1) {
            mDataList.clear()
        }
        if (data.isNotEmpty()) {
            mPage += 1
        }
        mDataList.addAll(data)
        // The whole grid is redrawn because a page 1 load may have replaced every item.
        mHomeDetailAdapter.notifyDataSetChanged()
        // Emptiness is judged on the whole list, so an empty later page keeps showing the content
        // already loaded.
        if (mDataList.size == 0) {
            multiple_status_view.showEmpty()
        } else {
            multiple_status_view.showContent()
        }
    }

    override fun setcollectVideo(data: Boolean) {
    }


    // Setting mPage back to 1 makes the next setVideoList clear the list before filling it, so the
    // reload replaces the items rather than appending.
    override fun onEvent(it: EventMap.BaseEvent?) {
        if (it is EventMap.RefreshCollectListEvent) {
            mPage = 1
            presenter.getVideoList(mPage, 20, SPUtils.getString("child_id"))
        }
    }

    // Binds each tile's cover image into iv_play and its nameEn into tv_name.
    class HomeDetailAdapter(layoutResId: Int, data: MutableList<HomeVideoBean>) :
        BaseQuickAdapter<HomeVideoBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: HomeVideoBean) {
            ImageLoaderManager.loadImageNew(mContext, item.coverUrl, helper.getView(R.id.iv_play))
            helper.setText(R.id.tv_name, item.nameEn)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_favorite
    }

    // A failed load drops the message and shows the content view. This ends the loading state even
    // when the list is still empty.
    override fun showErrorMsg(msg: String) {
        multiple_status_view.showContent()
    }

    override fun isHasBus(): Boolean {
        return true
    }

    override fun setAddVideoBaby() {
    }

    override fun setShareConfig(mShareConfigBean: ShareConfigBean) {
    }
}
