/*
 * Shows a home feed of videos in a two-column staggered grid, filtered by a horizontal age row and
 * a horizontal classify row, with pull-to-refresh and paging on scroll. initData builds the
 * adapters and asks the presenter for the age and classify lists. setAgeClassify then selects the
 * first entry of each and requests page 1, and setHomeVideoList either replaces or appends the
 * rows it receives. The fields vcAgeId, vcClassifyId and mPage are shared by every findVideoList
 * call. Each filter change or refresh resets mPage to 1, so the next result clears the list
 * instead of appending. Bus events and presenter callbacks update flags on rows already shown.
 */
package com.gardavio.gaga.newmodule.home

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.PopupWindow
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.HomeContract
import com.pelvino.balcony.module.login.HomePresenter
import com.google.gson.Gson
import com.bralaro.eight.base.BaseMvpFragment
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.widget.popup.QMUIListPopup
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.Age
import com.gardavio.gaga.domain.AgeClassifyBean
import com.gardavio.gaga.domain.Classify
import com.gardavio.gaga.domain.HomeVideoBean
import com.gardavio.gaga.domain.checkUpdateBean
import com.gardavio.gaga.newmodule.activity.SignInActivity
import com.gardavio.gaga.newmodule.movie.BabyModeTipsActivity
import com.gardavio.gaga.newmodule.search.SearchActivity
import com.gardavio.gaga.newmodule.video.VideoCtrlActivity
import com.gardavio.gaga.newmodule.video.VideoInfoActivity
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.gaga.util.SecToTime
import com.gardavio.gaga.view.StaggeredGridSpaceItemDecoration
import com.gardavio.gaga.view.ViewHelper
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils

import kotlinx.android.synthetic.main.fragment_home.*

import java.util.ArrayList
import java.util.Arrays

/**
 * Serves as the presenter's view and as its own pull-to-refresh listener; results arrive through
 * the set* callbacks below rather than as return values.
 */
class HomeFragment : BaseMvpFragment<HomeContract.IPresenter>(), HomeContract.IView, SwipeRefreshLayout.OnRefreshListener {
    override fun initView() {
        ViewHelper.setRefreshLayout(activity, true, sp_video_list, this)
        img_singin_gift.setOnClickListener {
            val intent = Intent(activity, SignInActivity::class.java)
            startActivity(intent)

        }
        ll_search.setOnClickListener {
            val intent = Intent(activity, SearchActivity::class.java)
            startActivity(intent)
        }
        fl_start_bady_type.setOnClickListener {
            val intent = Intent(activity, BabyModeTipsActivity::class.java)
            startActivity(intent)
        }
        // Closing the banner stores false under isShowOpenBadyBtn and hides the frame at once.
        img_colse.setOnClickListener {
            SPUtils.put("isShowOpenBadyBtn", false)
            fl_start_bady_type.visibility = View.GONE
        }
        ll_sel_age.setOnClickListener{view ->
            initListPopupIfNeed(view)
        }

    }

    private lateinit var mHomeAgeAdapter: HomeAgeAdapter
    private lateinit var mHomeTypeAdapter: HomeTypeAdapter
    private lateinit var mHomeVideoAdapter: HomeVideoAdapter

    private lateinit var mHomeVideoBean: HomeVideoBean

    private lateinit var mAgeList: ArrayList<Age>
    private lateinit var mTypeList: ArrayList<Classify>
    private lateinit var mDataList: ArrayList<HomeVideoBean>
    /**
     * Page number starting at 1. setHomeVideoList reads it: page 1 clears mDataList, while any
     * higher page appends.
     */
    private var mPage: Int = 1

    /**
     * Empty until setAgeClassify copies the first age's id; sent as the age filter with every
     * video request.
     */
    private var vcAgeId: String = ""  //1-12 年龄
    private var colorVal: String = ""
    /**
     * Empty until setAgeClassify copies the first classify's id; sent as the classify filter with
     * every video request.
     */
    private var vcClassifyId: String = "" //id
    /**
     * Holds whether the latest onScrolled had dy > 0. Paging therefore fires only after a downward
     * scroll, not when the list settles after scrolling up.
     */
    private var isSlidingToLast = false

    /**
     * Row of the latest child click; setAddVideoBaby uses it later to find the row to update.
     */
    private var clickNowPosition = 0
    @SuppressLint("WrongConstant")
    override fun initData() {
        super.initData()

        // The lists are created before the adapters because each adapter keeps a reference to the
        // same list, and later code mutates these lists and then notifies the adapter.
        mDataList = ArrayList()
        mAgeList = ArrayList()
        mTypeList = ArrayList()

        mHomeVideoAdapter = HomeVideoAdapter(mDataList)
        rv_video_list.layoutManager = StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        rv_video_list.addItemDecoration(StaggeredGridSpaceItemDecoration(10, 0))
        rv_video_list.adapter = mHomeVideoAdapter
        rv_video_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager = recyclerView.layoutManager as StaggeredGridLayoutManager
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: with 20 items loaded, a settled grid whose furthest visible
                    // position is 18 satisfies 18 >= 20 - 2. If the last scroll was downward, page
                    // 2 is requested.
                    val outRange: IntArray = getOutRange(layoutManager)
                    val len: Int = outRange[1] - outRange[0] + 1//当前可见项数目
                    val itemCount: Int = layoutManager.getItemCount()
                    LogUtils.e("len" + len)
                    // 滑到倒数第二条时加载下一页
                    if (outRange[1] >= itemCount - 2 && isSlidingToLast) {
                        // The page is incremented before the request, so setHomeVideoList sees
                        // mPage > 1 and appends instead of clearing.
                        mPage += 1
                        presenter.findVideoList(mPage, 20, SPUtils.getString("user_id"), vcClassifyId, vcAgeId)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                isSlidingToLast = dy > 0
            }
        })
        // Child clicks arrive only for ids that HomeVideoAdapter registers with
        // addOnClickListener; position indexes mDataList directly.
        mHomeVideoAdapter.setOnItemChildClickListener { adapter, view, position ->
            clickNowPosition = position
            when (view.id) {
                //加入宝贝看列表
                R.id.img_add_baby_list -> {
                    // The presenter answers through setAddVideoBaby, which relies on
                    // clickNowPosition set just above.
                    presenter.addVideoBaby(mDataList[position].videoId)
                }
                //更多
                R.id.img_more -> {
                    val intent = Intent(activity, VideoCtrlActivity::class.java)
                    intent.putExtra("videoId", mDataList[position].videoId)
                    intent.putExtra("isCollection", mDataList[position].collectFlag)
                    intent.putExtra("videoBabyFlag", mDataList[position].videoBabyFlag)
                    intent.putExtra("ctrlType", "other")
                    startActivity(intent)
                }
                //切换到有声绘本分类
                R.id.ll_huiben -> {
                    // Switches the classify filter from the activity row. Every tab is deselected
                    // except the exact name match, and that match supplies vcClassifyId. If no
                    // name matches, all tabs end up unselected and vcClassifyId keeps its old
                    // value.
                    mPage = 1
                    for (i in 0 until mTypeList.size) {
                        if (mTypeList.get(i).classifyName.equals("有声绘本")) {
                            vcClassifyId = mTypeList.get(i).vcClassifyId
                            mTypeList.get(i).isSelect = true
                        } else {
                            mTypeList.get(i).isSelect = false
                        }
                    }
                    presenter.findVideoList(mPage, 20, SPUtils.getString("user_id"), vcClassifyId, vcAgeId)
                    mHomeTypeAdapter.notifyDataSetChanged()
                }
                //跳转视频详情
                R.id.ll_video -> {
                    // The row is passed as a Gson JSON string under the key mHomeVideoBean rather
                    // than as a parcelable.
                    mHomeVideoBean = mDataList[position]
                    val intent = Intent(activity, VideoInfoActivity::class.java)
                    intent.putExtra("mHomeVideoBean", Gson().toJson(mHomeVideoBean))
                    startActivity(intent)
                }

            }
        }
//      年龄分类
        mHomeAgeAdapter = HomeAgeAdapter(R.layout.item_age_type, mAgeList)
        rv_age_list.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rv_age_list.adapter = mHomeAgeAdapter
        // Selecting an age resets to page 1, requests with the new age and the current classify,
        // then marks only the tapped chip as selected.
        mHomeAgeAdapter.setOnItemClickListener { adapter, view, position ->
            vcAgeId = mAgeList[position].ageId
            mPage = 1
            presenter.findVideoList(mPage, 20, SPUtils.getString("user_id"), vcClassifyId, vcAgeId)
            //让其他 变成未选择
            for (i in 0 until mAgeList.size) {
                if (i == position) {
                    mAgeList[i].isSelect = true
                } else {
                    mAgeList[i].isSelect = false
                }
            }
            mHomeAgeAdapter.notifyDataSetChanged()
        }

//      类型分类
        mHomeTypeAdapter = HomeTypeAdapter(R.layout.item_age_type, mTypeList)
        rv_type_list.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        rv_type_list.adapter = mHomeTypeAdapter
        // Same flow as the age row, but it also repaints the grid's background to match the chosen
        // classify.
        mHomeTypeAdapter.setOnItemClickListener { adapter, view, position ->
            vcClassifyId = mTypeList[position].vcClassifyId
            mPage = 1
            presenter.findVideoList(mPage, 20, SPUtils.getString("user_id"), vcClassifyId, vcAgeId)
            //让其他 变成未选择
            for (i in 0 until mTypeList.size) {
                if (i == position) {
                    mTypeList[i].isSelect = true
                } else {
                    mTypeList[i].isSelect = false
                }
            }
            mHomeTypeAdapter.notifyDataSetChanged()
            // toString on a null colorVal gives the text "null", so both that text and an empty
            // string fall back to red. Any other value that Color.parseColor cannot read throws.
            colorVal = mTypeList[position].colorVal.toString()
            if (TextUtils.isEmpty(colorVal) || colorVal.equals("null")) {
                colorVal = "#ff0000"
            }
            // The gradient runs from white at the top to the classify color at the bottom of
            // rv_video_list.
            val mcolors = intArrayOf(
                    Color.parseColor("#ffffff"),
                    Color.parseColor(colorVal))
            val gd = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, mcolors)
            gd.gradientType = GradientDrawable.LINEAR_GRADIENT
            rv_video_list.background = gd
        }

//      初始化数据
        presenter.findAgeClassify()


    }

    /**
     * Returns the first and last visible adapter positions across all spans. The first comes from
     * span 0 only, while the last is the largest value over every span.
     */
    private fun getOutRange(layoutManager: StaggeredGridLayoutManager): IntArray {
        val range = IntArray(2)
        val firstVisibleItems = IntArray(layoutManager.getSpanCount())
        layoutManager.findFirstVisibleItemPositions(firstVisibleItems)
        range[0] = firstVisibleItems[0]
        val lastVisibleItems = IntArray(layoutManager.getSpanCount())
        layoutManager.findLastVisibleItemPositions(lastVisibleItems)
        // Example: with two spans reporting last positions [18, 17], sorting gives [17, 18] and
        // range[1] is 18.
        Arrays.sort(lastVisibleItems)
        range[1] = lastVisibleItems[lastVisibleItems.size - 1]
        return range
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun isHasBus(): Boolean {
        return true
    }

    override fun registerPresenter(): Class<HomePresenter> {
        return HomePresenter::class.java
    }

    override fun setCheckForUpdatesResult(mcheckUpdateBean: checkUpdateBean) {}

    /**
     * Expects both ageList and classifyList to be non-empty, since index 0 of each is read below.
     * The first entry of each row is pre-selected and becomes the active filter.
     */
    override fun setAgeClassify(data: AgeClassifyBean) {

        mAgeList.clear()
        mAgeList.addAll(data.ageList)
        for (i in 0 until mAgeList.size) {
            if (i == 0) {
                mAgeList[i].isSelect = true
            } else {
                mAgeList[i].isSelect = false
            }
        }
        mHomeAgeAdapter.notifyDataSetChanged()

        mTypeList.clear()
        mTypeList.addAll(data.classifyList)
        for (i in 0 until mTypeList.size) {
            if (i == 0) {
                mTypeList[i].isSelect = true
            } else {
                mTypeList[i].isSelect = false
            }
        }
        mHomeTypeAdapter.notifyDataSetChanged()
        // The filters are taken only after both lists are filled, so the request at the end uses
        // the first age and the first classify.
        vcAgeId = mAgeList[0].ageId
        vcClassifyId = mTypeList[0].vcClassifyId

        // Applies the same "null"/empty-to-red fallback and white-to-color background as a
        // classify click.
        colorVal = mTypeList[0].colorVal.toString()
        if (TextUtils.isEmpty(colorVal) || colorVal.equals("null")) {
            colorVal = "#ff0000"
        }
        val mcolors = intArrayOf(
                Color.parseColor("#ffffff"),
                Color.parseColor(colorVal))
        val gd = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, mcolors)
        gd.gradientType = GradientDrawable.LINEAR_GRADIENT
        rv_video_list.background = gd
        // Forcing page 1 makes setHomeVideoList replace anything shown before.
        mPage = 1
        presenter.findVideoList(mPage, 20, SPUtils.getString("user_id"), vcClassifyId, vcAgeId)
    }

    /**
     * Example: on page 1 with 20 results, the list is cleared, refilled with 20 rows, and row 1
     * switches to the activity layout. On page 2, the rows are appended and no type is changed.
     */
    override fun setHomeVideoList(data: List<HomeVideoBean>) {
        if (mPage == 1) {
            mDataList.clear()
        }
        mDataList.addAll(data)

        // 第一页的第二项显示为活动入口
        if (mPage == 1 && mDataList.size > 1) {
            // Type 1 is the value HomeVideoAdapter registers for item_index_activity, so the
            // second row draws the ll_huiben entry instead of a video card. This needs at least
            // two rows.
            mDataList[1].type = 1

        }
        mHomeVideoAdapter.notifyDataSetChanged()

        // Stops the refresh spinner whichever path triggered the load.
        if (sp_video_list.isRefreshing) {
            sp_video_list.isRefreshing = false
        }
    }

    /**
     * Updates the row stored in clickNowPosition when the add-to-baby-list button was tapped, then
     * posts an event so the baby list can refresh.
     */
    override fun setAddVideoBaby() {
        mDataList.get(clickNowPosition).videoBabyFlag = true
        mHomeVideoAdapter.notifyItemChanged(clickNowPosition)
        //通知宝贝看列表
        RxBusTools.getDefault().post(EventMap.AddBabyVideoListEvent())
    }

    override fun showErrorMsg(msg: String) {
        activity?.let { ToastUtils.showError(it, msg) }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    /**
     * Reloads page 1 with the current filters; the spinner is cleared in setHomeVideoList.
     */
    override fun onRefresh() {
        mPage = 1
        presenter.findVideoList(mPage, 20, SPUtils.getString("user_id"), vcClassifyId, vcAgeId)
    }

    /**
     * Every row whose videoId equals the event's is updated, so duplicates in the feed all change.
     * Other event types are ignored.
     */
    override fun onEvent(event: EventMap.BaseEvent) {
        if (event is EventMap.addVideoToBabyEvent) {
            for (i in 0 until mDataList.size) {
                if (mDataList[i].videoId.equals(event.videoId)) {
                    mDataList[i].videoBabyFlag = true
                    mHomeVideoAdapter.notifyItemChanged(i)
                }
            }
        }
        if (event is EventMap.collectVideoEvent) {
            for (i in 0 until mDataList.size) {
                if (mDataList[i].videoId.equals(event.videoId)) {
                    mDataList[i].collectFlag = event.isCollect
                    mHomeVideoAdapter.notifyItemChanged(i)
                }
            }

        }
    }

    // 年龄下拉列表
    lateinit var item: ArrayList<String>
    /**
     * Builds a new popup on each tap from the current age texts, so the labels follow the latest
     * setAgeClassify. Picking an item changes vcAgeId and the tv_age label, resets to page 1 and
     * reloads, but leaves each age's isSelect flag as it was.
     */
    private fun initListPopupIfNeed(mView:View) {
        item = ArrayList()
        for (i in 0 until mAgeList.size){
            item.add(mAgeList.get(i).ageText)
        }
        val listPopup = QMUIListPopup(activity, 2,
            ArrayAdapter(activity, R.layout.simple_list_item, item))
        listPopup.create(QMUIDisplayHelper.dp2px(activity, 80), QMUIDisplayHelper.dp2px(activity, 200),
            AdapterView.OnItemClickListener { _, _, i, _ ->
                listPopup.dismiss()
                vcAgeId = mAgeList.get(i).ageId
                mPage = 1
                tv_age.text = mAgeList.get(i).ageText
                presenter.findVideoList(mPage, 20, SPUtils.getString("user_id"), vcClassifyId, vcAgeId)
            }
        )
        listPopup.setOnDismissListener(object : PopupWindow.OnDismissListener {
            override fun onDismiss() {
            }
        })

        listPopup.setAnimStyle(3)
        listPopup.setPreferredDirection(0)
        listPopup.show(mView)
    }

    // 年龄
    class HomeAgeAdapter(layoutResId: Int, data: List<Age>) : BaseQuickAdapter<Age, BaseViewHolder>(layoutResId, data) {
        /**
         * Selected chips get the blue text and the _is background, and others get grey text and
         * the _un background. Both branches set both properties because recycled holders keep
         * their old styling.
         */
        override fun convert(helper: BaseViewHolder, item: Age) {
            helper.setText(R.id.tv_name, item.ageText)
            if (item.isSelect) {
                helper.setTextColor(R.id.tv_name, Color.parseColor("#4BBFF0"))
                helper.setBackgroundRes(R.id.tv_name, R.drawable.shape_tag_bg_is)
            } else {
                helper.setBackgroundRes(R.id.tv_name, R.drawable.shape_tag_bg_un)
                helper.setTextColor(R.id.tv_name, Color.parseColor("#A9A9A9"))
            }

        }
    }

    // 类型
    class HomeTypeAdapter(layoutResId: Int, data: List<Classify>) : BaseQuickAdapter<Classify, BaseViewHolder>(layoutResId, data) {
        /**
         * Two views show the same name; only tv_name1 is visible when selected, and only tv_name
         * when not. Both get the same solid fill of the classify color, or red when colorVal is
         * empty.
         */
        @SuppressLint("WrongConstant")
        override fun convert(helper: BaseViewHolder, item: Classify) {
            helper.setText(R.id.tv_name, item.classifyName)
            helper.setText(R.id.tv_name1, item.classifyName)
            var colors: IntArray
            if (TextUtils.isEmpty(item.colorVal)) {
                colors = intArrayOf(
                        Color.parseColor("#ff0000"),
                        Color.parseColor("#ff0000"))
            } else {
                colors = intArrayOf(
                        Color.parseColor(item.colorVal),
                        Color.parseColor(item.colorVal))
            }
            // GradientDrawable reads radii as x/y pairs for top-left, top-right, bottom-right and
            // bottom-left. This rounds only the top two corners by 10 px.
            val radii =
                    floatArrayOf(10.0f, 10.0f, 10.0f, 10.0f, 0.0f, 0.0f, 0.0f, 0.0f)
            val gd = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
            gd.cornerRadii = radii
            gd.gradientType = GradientDrawable.LINEAR_GRADIENT
            helper.getView<TextView>(R.id.tv_name).setBackground(gd)
            helper.getView<TextView>(R.id.tv_name1).setBackground(gd)

            helper.setVisible(R.id.tv_name1,item.isSelect)
            helper.setVisible(R.id.tv_name,!item.isSelect)
        }
    }

    /**
     * Layouts are chosen per row by item type: 0 for a video card and 1 for the activity entry
     * that setHomeVideoList assigns.
     */
    class HomeVideoAdapter(data: List<HomeVideoBean>) : BaseMultiItemQuickAdapter<HomeVideoBean, BaseViewHolder>(data) {
        init {
            addItemType(0, R.layout.item_index_video)
            addItemType(1, R.layout.item_index_activity)
        }

        override fun convert(helper: BaseViewHolder, item: HomeVideoBean) {
            when (helper.itemViewType) {
                0 -> {
                    ImageLoaderManager.loadImageNew(mContext, item.coverUrl, helper.getView(R.id.img_video_pic))
                    helper.setText(R.id.tv_title, item.nameEn)
                    helper.setText(R.id.tv_type, item.videoTagsStr)
                    helper.setText(R.id.tv_find_number, item.playNum)
                    helper.setText(R.id.tv_duration, SecToTime.secToTime(item.duration.toInt()))
                    helper.setImageResource(R.id.img_add_baby_list, if (item.videoBabyFlag) R.mipmap.icon_add_baby_list_is else R.mipmap.icon_add_baby_list)

                    // These registrations are what make the fragment's setOnItemChildClickListener
                    // receive taps on these ids.
                    helper.addOnClickListener(R.id.img_more)
                    helper.addOnClickListener(R.id.img_add_baby_list)
                    helper.addOnClickListener(R.id.ll_video)
                }
                1 -> {
                    // Activity rows expose only ll_huiben; the fragment handles it by switching to
                    // the matching classify.
                    helper.addOnClickListener(R.id.ll_huiben)
                }
            }


        }
    }
}
