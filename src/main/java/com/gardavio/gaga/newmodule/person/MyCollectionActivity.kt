/*
 * Shows a paged list of favorited videos for the id stored under "child_id" in SPUtils, with
 * pull-to-refresh and load-more, by driving the FavoriteVideoContract presenter. initData builds
 * the adapter over mDataList and requests page 1 with 20 items. Scrolling near the end raises
 * mPage and requests the next page, and setVideoList either replaces or appends depending on
 * mPage. A tap on a row opens VideoInfoActivity, and the child buttons either ask the presenter to
 * add the video to the baby list or open VideoCtrlActivity. Bus events reload the list or mark
 * rows as added.
 */
package com.gardavio.gaga.newmodule.person

import android.content.Intent
import android.text.TextUtils
import android.widget.ImageView
import android.widget.RatingBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.donkingliang.labels.LabelsView
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.FavoriteVideoContract
import com.pelvino.balcony.module.login.FavoriteVideoPresenter
import com.google.gson.Gson
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.HomeVideoBean
import com.gardavio.gaga.domain.ShareConfigBean
import com.gardavio.gaga.newmodule.video.VideoCtrlActivity
import com.gardavio.gaga.newmodule.video.VideoInfoActivity
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.gaga.util.SecToTime
import com.gardavio.gaga.view.ViewHelper
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_my_collection.*

class MyCollectionActivity : BaseMvpActivity<FavoriteVideoContract.IPresenter>(),
    FavoriteVideoContract.IView,SwipeRefreshLayout.OnRefreshListener {

    override fun registerPresenter(): Class<FavoriteVideoPresenter> {
        return FavoriteVideoPresenter::class.java
    }

    override fun hideLoading() {
    }

    override fun showLoading() {
    }

    override fun setShareConfig(mShareConfigBean: ShareConfigBean) {
    }

    // Page number of the latest request; while it is 1, the next setVideoList result replaces the
    // list instead of appending to it.
    private var mPage: Int = 1
    // Set by onScrolled so the idle-state check knows whether the last movement was downward,
    // since the idle callback carries no direction.
    private var isSlidingToLast:Boolean=false
    private lateinit var mDataList:ArrayList<HomeVideoBean>
    private lateinit var mCollectionDetailAdapter:CollectionDetailAdapter
    // Adapter position of the last child click, read later by setAddVideoBaby when the
    // asynchronous add result comes back.
    private var clickNowPosition: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_my_collection
    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        topbar.setTitle("我的收藏")
        ViewHelper.setRefreshLayout(this, true, sp_mail_list, this)//是否需要刷新控件
        topbar.addLeftBackImageButton().setOnClickListener{ finish()}


    }

    override fun initData() {
        mDataList= ArrayList()
        mCollectionDetailAdapter= CollectionDetailAdapter(R.layout.item_video_transverse_info, mDataList)
        rv_collection_list.layoutManager= LinearLayoutManager(this)
        rv_collection_list.adapter=mCollectionDetailAdapter
        rv_collection_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Load-more fires when scrolling settles with the last visible position at least
                // itemCount minus 2. For example, with 20 items, a last visible index of 18
                // qualifies, so the next page is requested just before the bottom.
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                //当滑动停止并且最后一个条目可见的时候
                if (newState == RecyclerView.SCROLL_STATE_IDLE && layoutManager.findLastVisibleItemPosition() >= layoutManager.getItemCount() - 2 && isSlidingToLast) {
                    mPage++
                    presenter.getVideoList(mPage,20, SPUtils.getString("child_id"))
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                //大于0表示正在向下滚动
                isSlidingToLast = dy > 0

            }
        })
        // Serializes the tapped bean to JSON with Gson and passes it under the "mHomeVideoBean"
        // extra.
        mCollectionDetailAdapter.setOnItemClickListener { adapter, view, position ->
            var videoinfo=Intent(this,VideoInfoActivity::class.java)
            videoinfo.putExtra("mHomeVideoBean",Gson().toJson(mDataList[position]))
            startActivity(videoinfo)

        }

        // The position is stored before the presenter call because the result callback has no
        // other way to know which row was tapped.
        mCollectionDetailAdapter.setOnItemChildClickListener{adapter, view, position ->
            clickNowPosition=position
            when(view.id){
                R.id.img_add_baby_list ->{
                    presenter.addVideoBaby(mDataList[position].videoId)
                }
                R.id.img_more -> {
                    // Passes the video id, its current collect and baby-list flags, and ctrlType
                    // "other" to the control screen.
                    val video = Intent(this,VideoCtrlActivity::class.java)
                    video.putExtra("videoId",mDataList[position].videoId)
                    video.putExtra("isCollection",mDataList[position].collectFlag)
                    video.putExtra("videoBabyFlag",mDataList[position].videoBabyFlag)
                    video.putExtra("ctrlType","other")
                    startActivity(video)
                }
            }
        }
        // The loading state stays until setVideoList switches the status view to empty or content.
        multiple_status_view.showLoading()
        presenter.getVideoList(mPage,20, SPUtils.getString("child_id"))
    }

    override fun isHasBus(): Boolean {
        return  true
    }

    // Resetting to page 1 makes setVideoList clear the old rows before adding the fresh ones.
    override fun onRefresh() {
        mPage=1
        presenter.getVideoList(mPage,20, SPUtils.getString("child_id"))
    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }

    // For example, a page 1 result of 20 items replaces the list, a page 2 result brings it to 40,
    // and an empty page 1 result shows the empty view. The refresh spinner is stopped in every
    // case.
    override fun setVideoList(data: List<HomeVideoBean>) {
        if(mPage==1){
            mDataList.clear()
        }
        mDataList.addAll(data)
        mCollectionDetailAdapter.notifyDataSetChanged()
        if (sp_mail_list.isRefreshing) {
            sp_mail_list.isRefreshing = false
        }
        if (mDataList.size==0){
            multiple_status_view.showEmpty()
        }else{
            multiple_status_view.showContent()
        }
    }

    override fun setAddVideoBaby() {
        // clickNowPosition was set by the child click that started addVideoBaby, so this marks the
        // row that was tapped.
        mDataList[clickNowPosition].videoBabyFlag=true
        mCollectionDetailAdapter.notifyItemChanged(clickNowPosition)
        // After the row is updated locally, an AddBabyVideoListEvent is posted on RxBus for other
        // subscribers.
        RxBusTools.getDefault().post(EventMap.AddBabyVideoListEvent())
    }

    override fun setcollectVideo(data: Boolean) {

    }

    // An uncollect event reloads from page 1, while a collect event with isCollect true is
    // ignored. An addVideoToBabyEvent marks every row whose videoId matches, so duplicate entries
    // are all refreshed.
    override fun onEvent(event: EventMap.BaseEvent?) {
        if (event is EventMap.collectVideoEvent){
            if (!event.isCollect){
                mPage=1
                presenter.getVideoList(mPage,20, SPUtils.getString("child_id"))
            }
        }
        if (event is EventMap.addVideoToBabyEvent){
            var mSize=mDataList.size
            for ( i in 0 until mSize) {
                if (mDataList[i].videoId==event.videoId){
                    mDataList[i].videoBabyFlag=true
                    mCollectionDetailAdapter.notifyItemChanged(i)
                }
            }
        }
    }

    // Binds each HomeVideoBean to a row and registers img_more and img_add_baby_list as child
    // clicks so that they reach the activity's setOnItemChildClickListener.
    internal class CollectionDetailAdapter(layoutResId: Int, data: List<HomeVideoBean>) : BaseQuickAdapter<HomeVideoBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: HomeVideoBean) {
            val mImageView = helper.getView<ImageView>(R.id.img_video_pic)
            ImageLoaderManager.loadImageNew(mContext, item.coverUrl, mImageView)
            helper.addOnClickListener(R.id.img_more)
            helper.addOnClickListener(R.id.img_add_baby_list)
            helper.setText(R.id.tv_video_title, item.nameEn)
            helper.setText(R.id.tv_video_play_count, item.playNum.toString() + "次播放")
            // The duration is passed as whole seconds to SecToTime for display.
            helper.setText(R.id.tv_duration, SecToTime.secToTime(item.duration.toInt()))
            // The icon follows videoBabyFlag, so notifyItemChanged after the flag changes redraws
            // it.
            helper.setImageResource(R.id.img_add_baby_list,if (item.videoBabyFlag)R.mipmap.icon_add_baby_list_is else R.mipmap.icon_add_baby_list)
            var mLabelsView=helper.getView<LabelsView>(R.id.labels_video_label)
            var  mRatingBar=helper.getView<RatingBar>(R.id.rb)
            // Four labels in order: tags, type, an age range such as "3岁-6岁", and the word count.
            var labels: ArrayList<String> = ArrayList()
            labels.add(item.videoTagsStr)
            labels.add(item.videoTypeStr)
            labels.add(item.minAge.toString()+"岁-"+item.maxAge.toString()+"岁")
            labels.add("单词数："+item.wordsCount.toString()+"个")
            mLabelsView.setLabels(labels)
            // An empty or null starLevel shows one star; otherwise the string is parsed as the
            // rating.
            if (TextUtils.isEmpty(item.starLevel)){
                mRatingBar.rating=1f
            }else{
                mRatingBar.rating=(item.starLevel).toFloat()
            }
        }
    }



}
