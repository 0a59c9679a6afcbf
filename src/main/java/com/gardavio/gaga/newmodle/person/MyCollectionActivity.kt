/*
 * Lists the user's favorited videos, 20 per request for the child id stored under "child_id". A
 * pull-to-refresh reloads from page 1, and a downward scroll that stops near the end asks for the
 * next page. mPage is the shared state: onRefresh sets it to 1, the scroll listener raises it,
 * showErrorMsg lowers it, and setVideoList reads it to choose between replacing and appending.
 * initData creates the lateinit list and adapter, so it must run before any of these callbacks.
 */
package com.gardavio.gaga.newmodle.person

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.balcony.module.login.FavoriteVideoContract
import com.pelvino.balcony.module.login.FavoriteVideoPresenter
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.HomeVideoBean
import com.gardavio.gaga.domain.ShareConfigBean
import com.gardavio.gaga.newmodle.video.VideoCtrlActivity
import com.gardavio.gaga.newmodle.video.VideoInfoActivity
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.gaga.view.ViewHelper
import com.gardavio.library.utils.SPUtils
import kotlinx.android.synthetic.main.activity_my_collection.*

class MyCollectionActivity : BaseMvpActivity<FavoriteVideoContract.IPresenter>(), FavoriteVideoContract.IView,
    SwipeRefreshLayout.OnRefreshListener {
    override fun setShareConfig(mShareConfigBean: ShareConfigBean) {
    }

    override fun setAddVideoBaby() {}

    override fun setcollectVideo(data: Boolean) {
    }

    // The same list object is handed to the adapter, so it is only ever cleared and appended to in
    // place; assigning a new list here would leave the adapter showing the old one.
    private lateinit var mDataList: java.util.ArrayList<HomeVideoBean>
    private lateinit var mCollectionDetailAdapter: CollectionDetailAdapter
    // Number of the page most recently asked for, starting at 1.
    private var mPage = 1

    // Direction of the latest scroll event: true when it moved the list down.
    private var isSlidingToLast: Boolean = false

    // A failed request stops the refresh spinner and steps back from the page it asked for, so
    // the next scroll to the end asks for that page again.
    override fun showErrorMsg(msg: String) {
        // The guard stops the page from dropping to 0, so a failed first load or refresh leaves
        // mPage at 1.
        if (mPage > 1) mPage--
        sp_mail_list.isRefreshing = false
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun registerPresenter(): Class<FavoriteVideoPresenter> {
        return FavoriteVideoPresenter::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_my_collection
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        topbar.setTitle("我的收藏")
        ViewHelper.setRefreshLayout(this, true, sp_mail_list, this)
        topbar.addLeftBackImageButton().setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            finish()
        }))
    }

    override fun initData() {
        mDataList = arrayListOf()
        mCollectionDetailAdapter =
            CollectionDetailAdapter(R.layout.item_video_transverse, mDataList)
        rv_collection_list.layoutManager = LinearLayoutManager(this@MyCollectionActivity)
        rv_collection_list.adapter = mCollectionDetailAdapter
        rv_collection_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                var lastPosition = 0
                var lastVisibleItemPosition = 0
                lastPosition = layoutManager.itemCount - 1
                lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
                // Load the next page once scrolling downwards stops near the end of the list
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItemPosition >= lastPosition - 1) {
                    // Because the last move must be downward, an upward scroll that settles near
                    // the bottom asks for nothing.
                    if (isSlidingToLast) {
                        // Raised before the request so setVideoList sees a page above 1 and
                        // appends instead of clearing.
                        mPage++
                        presenter.getVideoList(mPage, 20, SPUtils.getString("child_id"))
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Each event overwrites the flag, so only the final movement before the list
                // settles counts.
                isSlidingToLast = dy > 0
            }
        })
        // Neither click handler puts the item or its position into the intent, so each opens its
        // screen without saying which video was tapped.
        mCollectionDetailAdapter.setOnItemClickListener { adapter, view, position ->
            startActivity(Intent(this, VideoInfoActivity::class.java))
        }
        mCollectionDetailAdapter.setOnItemChildClickListener { adapter, view, position ->
            startActivity(Intent(this, VideoCtrlActivity::class.java))
        }
        presenter.getVideoList(mPage, 20, SPUtils.getString("child_id"))
    }

    override fun onRefresh() {
        mPage = 1
        presenter.getVideoList(mPage, 20, SPUtils.getString("child_id"))
    }

    override fun setVideoList(data: List<HomeVideoBean>) {
        // The check uses mPage at the time the page arrives, so a result for page 1 replaces the
        // list and any later page is added after it.
        if (mPage == 1) {
            mDataList.clear()
        }
        mDataList.addAll(data)
        mCollectionDetailAdapter.notifyDataSetChanged()
        // Stops the spinner after a pull, and leaves it alone when the page came from scrolling.
        if (sp_mail_list.isRefreshing) {
            sp_mail_list.isRefreshing = false
        }
    }

    // Binds each row to its cover image and the video's nameEn text.
    class CollectionDetailAdapter(layoutResId: Int, data: List<HomeVideoBean>) :
        BaseQuickAdapter<HomeVideoBean, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: HomeVideoBean) {
            ImageLoaderManager.loadImageNew(mContext, item.coverUrl, helper.getView(R.id.img_video_pic));
            helper.setText(R.id.tv_video_name, item.nameEn)
        }

    }
}
