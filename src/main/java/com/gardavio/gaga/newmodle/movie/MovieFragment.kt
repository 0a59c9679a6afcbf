/*
 * Builds the movie tab: a top bar with a title and an edit button, a frame that opens
 * BabyModeTipsActivity, and a vertical list of recommended videos. initData fills mDataList with
 * 30 empty strings and hands the list to RecommendVideoAdapter, so every row looks the same.
 * Tapping a row opens VideoInfoActivity, while tapping the img_more child that convert registers
 * opens VideoCtrlActivity. Both lateinit fields are assigned in initData before any other code
 * touches them.
 */
package com.gardavio.gaga.newmodle.movie

import android.content.Intent
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralaro.eight.base.BaseFragment
import com.qmuiteam.qmui.widget.QMUITopBar
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.newmodle.video.VideoCtrlActivity
import com.gardavio.gaga.newmodle.video.VideoInfoActivity
import com.gardavio.gaga.util.ImageLoaderManager

class MovieFragment : BaseFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_movie
    }

    override fun initViews() {
        requireView().findViewById<QMUITopBar>(R.id.topbar).setTitle("给宝宝看")
        requireView().findViewById<QMUITopBar>(R.id.topbar).addRightTextButton("编辑", R.id.pass).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
        }))
        requireView().findViewById<FrameLayout>(R.id.fl_start_bady_type).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            startActivity(Intent(activity,BabyModeTipsActivity::class.java))
        }))


    }

    override fun initData() {
        // Placeholder entries for the recommended list
        mDataList = ArrayList()
        // The range 1..30 is inclusive, giving exactly 30 items, and convert never reads their
        // text.
        for (i in 1..30) {
            mDataList.add("")
        }
        mRecommendVideoAdapter = RecommendVideoAdapter(R.layout.item_video_transverse, mDataList)
        requireView().findViewById<RecyclerView>(R.id.rv_recommend_list).apply {
            // LinearLayoutManager lays out rows vertically by default.
            layoutManager = LinearLayoutManager(activity)
            adapter = mRecommendVideoAdapter
        }
        mRecommendVideoAdapter.setOnItemClickListener(BaseQuickAdapter.OnItemClickListener { adapter, view, position ->
            startActivity(Intent(activity, VideoInfoActivity::class.java))
        })
        // Fires only for child views registered through addOnClickListener in convert, which here
        // is only img_more.
        mRecommendVideoAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            startActivity(Intent(activity, VideoCtrlActivity::class.java))
        })


    }


    private lateinit var mRecommendVideoAdapter: RecommendVideoAdapter

    private lateinit var mDataList: ArrayList<String>

    class RecommendVideoAdapter(layoutResId: Int, data: MutableList<String>) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

        // Each row loads the same fixed image address into img_video_pic, whatever its item is,
        // and registers img_more so that taps on it go to the child-click listener set in
        // initData.
        override fun convert(helper: BaseViewHolder, item: String) {
            ImageLoaderManager.loadImageNew(mContext, "https://video-assets.example/Video_201907261530/00037.Small.Potatoes.Episode_01/00037.Small.Potatoes.Episode.01.720p/00037.Small.Potatoes.Episode.01.720p.jpg", helper.getView(R.id.img_video_pic))
            helper.addOnClickListener(R.id.img_more)
        }
    }
}
