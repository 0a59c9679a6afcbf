/*
 * Shows the baby-mode screen: a paged list of videos already chosen for baby mode, followed by a
 * footer that holds a second list of recommended videos. initData builds both adapters and wires
 * their clicks to the detail or control screens. It then asks the presenter for the count, the
 * first page and the recommendations, and the presenter answers through the set* callbacks, which
 * refill mSelectDataList and mDataList in place. mPage is shared by the scroll listener,
 * setFindVideoBaby and onEvent: page 1 replaces the selected list and any higher page appends to
 * it. Bus events from other screens reload the selected list or patch flags on rows already shown.
 */
package com.gardavio.gaga.newmodule.movie

import android.content.Intent
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RatingBar
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.donkingliang.labels.LabelsView
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.MovieContract
import com.pelvino.balcony.module.login.MoviePresenter
import com.google.gson.Gson
import com.bralaro.eight.base.BaseMvpFragment
import com.qmuiteam.qmui.widget.QMUITopBar
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.HomeVideoBean
import com.gardavio.gaga.newmodule.video.VideoCtrlActivity
import com.gardavio.gaga.newmodule.video.VideoInfoActivity
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.gaga.util.SecToTime
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.ToastUtils

/**
 * 电影：给宝宝看
 */
class MovieFragment : BaseMvpFragment<MovieContract.IPresenter>(), MovieContract.IView {
    /**
     * Current page of the selected list; reset to 1 whenever the list must be rebuilt from
     * scratch.
     */
    private var mPage = 1
    /**
     * Backing list handed to SelectVideoAdapter, so it is mutated in place rather than reassigned.
     */
    private lateinit var mSelectDataList: ArrayList<HomeVideoBean>
    /**
     * Backing list of the recommended videos, shared by reference with RecommendVideoAdapter.
     */
    private lateinit var mDataList: ArrayList<HomeVideoBean>
    private lateinit var mSelectVideoAdapter: SelectVideoAdapter
    private lateinit var mRecommendVideoAdapter: RecommendVideoAdapter
    /**
     * Row of the recommended list last touched by a child click; -1 until the first click, and
     * read later by setAddVideoBaby.
     */
    private var clickNowPosition: Int = -1
    /**
     * Set on every scroll step and read when scrolling stops, so paging only fires after a
     * downward drag.
     */
    private var isSlidingToLast = false
    private lateinit var rvRecommendList: RecyclerView
    override fun getLayoutId(): Int {
        return R.layout.fragment_movie
    }

    /**
     * Order matters here: mRecommendVideoAdapter is created inside getFooterView, so the footer
     * must be added before its listeners are set further down, or the lateinit access would throw.
     */
    override fun initData() {
        mDataList = ArrayList()
        mSelectDataList = ArrayList()
        mSelectVideoAdapter = SelectVideoAdapter(R.layout.item_video_transverse_info, mSelectDataList)
        val rvSelectList = requireView().findViewById<RecyclerView>(R.id.rv_select_list)
        rvSelectList.layoutManager = LinearLayoutManager(activity)
        rvSelectList.adapter = mSelectVideoAdapter
        rvSelectList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as LinearLayoutManager
                // 当不滑动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个可见的ItemPosition
                    val lastVisibleItem = layoutManager.findLastVisibleItemPosition()
                    val totalItemCount = layoutManager.itemCount
                    // 判断是否滑动到了最后两个item，并且是向上滑动
                    if (lastVisibleItem >= totalItemCount - 2 && isSlidingToLast) {
                        //加载更多功能的代码
                        mPage++
                        presenter.findVideoBaby(mPage, 20)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Positive dy means the content moved up, that is, the user scrolled toward the
                // end.
                isSlidingToLast = dy > 0
            }
        })

        mSelectVideoAdapter.setOnItemClickListener { _, _, i ->
            val intent = Intent(activity, VideoInfoActivity::class.java)
            // The detail screen receives the whole item serialized as JSON under the key
            // mHomeVideoBean.
            intent.putExtra("mHomeVideoBean", Gson().toJson(mSelectDataList[i]))
            startActivity(intent)
        }

        // Only img_more is registered as a child click in SelectVideoAdapter, so any child click
        // here opens the control screen.
        mSelectVideoAdapter.setOnItemChildClickListener { _, _, i ->

            val intent = Intent(activity, VideoCtrlActivity::class.java)
            intent.putExtra("videoId", mSelectDataList[i].videoId)
            intent.putExtra("isCollection", mSelectDataList[i].collectFlag)
            intent.putExtra("videoBabyFlag", mSelectDataList[i].videoBabyFlag)
            intent.putExtra("ctrlType", "other")
            startActivity(intent)
        }

        // The footer holds the recommended RecyclerView, so the recommendations scroll below the
        // selected rows.
        mSelectVideoAdapter.addFooterView(this.getFooterView())

        mRecommendVideoAdapter.setOnItemClickListener { _, _, i ->
            val intent = Intent(activity, VideoInfoActivity::class.java)
            intent.putExtra("mHomeVideoBean", Gson().toJson(mDataList[i]))
            startActivity(intent)
        }

        // The position is saved before branching so that setAddVideoBaby can find the row once the
        // presenter confirms the add.
        mRecommendVideoAdapter.setOnItemChildClickListener { _, view, i ->
            clickNowPosition = i
            when (view.id) {
                R.id.img_add_baby_list -> {
                    presenter.addVideoBaby(mDataList[i].videoId)
                }
                R.id.img_more -> {
                    val intent = Intent(activity, VideoCtrlActivity::class.java)
                    intent.putExtra("videoId", mDataList[i].videoId)
                    intent.putExtra("isCollection", mDataList[i].collectFlag)
                    intent.putExtra("videoBabyFlag", mDataList[i].videoBabyFlag)
                    intent.putExtra("ctrlType", "other")
                    startActivity(intent)
                    // Only the recommended list's more button posts this event after starting the
                    // control screen; the selected list's handler does not.
                    RxBusTools.getDefault().post(EventMap.FinishVideoInfoEvent())
                }
            }
        }
        // Initial requests; results arrive through setVideoBabyCount, setFindVideoBaby and
        // setRecommendVideo.
        presenter.findVideoBabyCount()
        mPage = 1
        presenter.findVideoBaby(mPage, 20)
        presenter.recommendVideo()
    }

    /**
     * Inflates the footer against the list's parent so it gets proper layout params without
     * attaching it, then builds the recommended adapter over mDataList.
     */
    private fun getFooterView(): View {
        val inflater = layoutInflater
        val parent = requireView().findViewById<RecyclerView>(R.id.rv_select_list).parent as ViewGroup
        val view = inflater.inflate(R.layout.item_movie_footer, parent, false)
        rvRecommendList = view.findViewById(R.id.rv_recommend_list)
        mRecommendVideoAdapter = RecommendVideoAdapter(R.layout.item_video_transverse_info, mDataList)
        rvRecommendList.layoutManager = LinearLayoutManager(activity)
        rvRecommendList.adapter = mRecommendVideoAdapter
        return view
    }

    override
    /**
     * Sets up the top bar title, an edit button that opens EditBabyVideoListActivity, and a
     * tappable frame that opens BabyModeTipsActivity.
     */
    fun initView() {
        requireView().findViewById<QMUITopBar>(R.id.topbar).setTitle("给宝宝看")
        requireView().findViewById<QMUITopBar>(R.id.topbar).addRightTextButton("编辑", R.id.pass).setOnClickListener { startActivity(Intent(activity, EditBabyVideoListActivity::class.java)) }
        requireView().findViewById<FrameLayout>(R.id.fl_start_bady_type).setOnClickListener {
            startActivity(Intent(activity, BabyModeTipsActivity::class.java))
        }
    }

    override fun registerPresenter(): Class<MoviePresenter> {
        return MoviePresenter::class.java
    }

    override fun isHasBus(): Boolean {
        return true
    }

    /**
     * Recommendations are always replaced wholesale, never paged.
     */
    override fun setRecommendVideo(data: MutableList<HomeVideoBean>) {
        mDataList.clear()
        mDataList.addAll(data)
        mRecommendVideoAdapter.notifyDataSetChanged()
    }

    /**
     * Page 1 clears old rows before adding, and later pages append. Errors are only logged, so a
     * failed update leaves the list as it was.
     */
    override fun setFindVideoBaby(data: MutableList<HomeVideoBean>) {
        try {
            if (mPage == 1) {
                mSelectDataList.clear()
            }
            mSelectDataList.addAll(data)
            mSelectVideoAdapter.notifyDataSetChanged()
        } catch (e: Exception) {
            LogUtils.e("MovieFragment" + e.toString())
        }

    }

    override fun setVideoBabyCount(data: Int) {
        // Shows the selected-video count from the presenter inside the fixed Chinese label.
        requireView().findViewById<TextView>(R.id.tv_select_tip).text = "已选${data}个视频加入宝宝模式"
    }

    /**
     * Marks the row saved in clickNowPosition as added and redraws only that row. It then posts
     * AddBabyVideoListEvent, the event onEvent answers by reloading page 1 and the count.
     */
    override fun setAddVideoBaby() {
        mDataList[clickNowPosition].videoBabyFlag = true
        mRecommendVideoAdapter.notifyItemChanged(clickNowPosition)
        RxBusTools.getDefault().post(EventMap.AddBabyVideoListEvent())

    }

    override fun setDeleteVideoBaby() {

    }

    /**
     * The checks are independent ifs, so AddBabyVideoListEvent matches two of them: one reloads
     * page 1 of the selected list and the other refreshes the count. DeleteBabyVideoListEvent only
     * reloads the list.
     */
    override fun onEvent(event: EventMap.BaseEvent) {
        try {
            if (event is EventMap.AddBabyVideoListEvent) {
                mPage = 1
                presenter.findVideoBaby(mPage, 20)
            }
            if (event is EventMap.DeleteBabyVideoListEvent) {
                mPage = 1
                presenter.findVideoBaby(mPage, 20)
            }
            if (event is EventMap.AddBabyVideoListEvent) {
                presenter.findVideoBabyCount()
            }

            if (event is EventMap.addVideoToBabyEvent) {
                // Every row with a matching videoId is updated, so duplicates in the list are all
                // marked.
                for (i in 0 until mDataList.size) {
                    if (mDataList[i].videoId == event.videoId) {
                        mDataList[i].videoBabyFlag = true
                        mRecommendVideoAdapter.notifyItemChanged(i)
                    }
                }
            }
            if (event is EventMap.collectVideoEvent) {
                for (i in 0 until mDataList.size) {
                    if (mDataList[i].videoId == event.videoId) {
                        mDataList[i].collectFlag = event.isCollect
                        mRecommendVideoAdapter.notifyItemChanged(i)
                    }
                }
                // The selected list's flags are updated but its adapter is not notified, so
                // visible rows show the new flag only when they are next bound.
                for (i in 0 until mSelectDataList.size) {
                    if (mSelectDataList[i].videoId == event.videoId) {
                        mSelectDataList[i].collectFlag = event.isCollect
                    }
                }
            }


        } catch (e: Exception) {
            LogUtils.e("MovieFragment", e.toString())
        }
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showErrorMsg(msg: String) {
        // The toast is skipped when the fragment is no longer attached to an activity.
        activity?.let { ToastUtils.showError(it, msg) }
    }


    /**
     * Binds a selected video row. The add-to-baby button is hidden and only img_more is clickable,
     * and the labels include a word count.
     */
    class SelectVideoAdapter(layoutResId: Int, data: MutableList<HomeVideoBean>) : BaseQuickAdapter<HomeVideoBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: HomeVideoBean) {
            ImageLoaderManager.loadImageNew(mContext, item.coverUrl, helper.getView(R.id.img_video_pic))
            helper.setVisible(R.id.img_add_baby_list, false)
            helper.addOnClickListener(R.id.img_more)
            helper.setText(R.id.tv_title, item.nameEn)
            helper.setText(R.id.tv_play_num, "${item.playNum}次播放")
            // duration is converted to Int and passed to SecToTime.secToTime for display.
            helper.setText(R.id.tv_duration, SecToTime.secToTime(item.duration.toInt()))
            val labels = helper.getView<LabelsView>(R.id.labelsView)
            val mHomeVideoRatingBar = helper.getView<RatingBar>(R.id.mHomeVideoRatingBar)
            val list: ArrayList<String?> = ArrayList()
            list.add(item.videoTagsStr)
            list.add(item.videoTypeStr)
            // The age range reads as, for example, 3岁-6岁 when minAge is 3 and maxAge is 6.
            list.add("${item.minAge}岁-${item.maxAge}岁")
            list.add("单词数：${item.wordsCount}个")
            labels.setLabels(list)
            // An empty or null starLevel shows one star; otherwise the string is parsed as the
            // rating.
            if (TextUtils.isEmpty(item.starLevel)) {
                mHomeVideoRatingBar.rating = 1F
            } else {

                mHomeVideoRatingBar.rating = item.starLevel.toFloat()
            }
        }

    }

    /**
     * Binds a recommended video row. Both img_more and img_add_baby_list are clickable, the add
     * icon reflects videoBabyFlag, and the labels show three entries with no word count.
     */
    class RecommendVideoAdapter(layoutResId: Int, data: MutableList<HomeVideoBean>) : BaseQuickAdapter<HomeVideoBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: HomeVideoBean) {
            ImageLoaderManager.loadImageNew(mContext, item.coverUrl, helper.getView(R.id.img_video_pic))
            helper.addOnClickListener(R.id.img_more)
            helper.addOnClickListener(R.id.img_add_baby_list)
            helper.setImageResource(R.id.img_add_baby_list, if (item.videoBabyFlag) R.mipmap.icon_add_baby_list_is else R.mipmap.icon_add_baby_list)
            helper.setText(R.id.tv_title, item.nameEn)
            helper.setText(R.id.tv_play_num, "${item.playNum}次播放")
            helper.setText(R.id.tv_duration, SecToTime.secToTime(item.duration.toInt()))
            val labels = helper.getView<LabelsView>(R.id.labelsView)
            val mHomeVideoRatingBar = helper.getView<RatingBar>(R.id.mHomeVideoRatingBar)
            val list: ArrayList<String?> = ArrayList()
            list.add(item.videoTagsStr)
            list.add(item.videoTypeStr)
            list.add("${item.minAge}岁-${item.maxAge}岁")
            labels.setLabels(list)
            if (TextUtils.isEmpty(item.starLevel)) {
                mHomeVideoRatingBar.rating = 1F
            } else {
                mHomeVideoRatingBar.rating = item.starLevel.toFloat()
            }
        }

    }
}
