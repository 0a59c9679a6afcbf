/*
 * Builds the home tab. initViews makes the sign-in gift image open SignInActivity and the search
 * bar open SearchActivity. initData creates one list of thirty empty placeholders and hands that
 * same list to three adapters: a two-column video grid and two horizontal rows. Because the list
 * is shared, a change to mDataList alters all three lists once their adapters are notified.
 * Tapping a video card opens VideoInfoActivity, while tapping its img_more child opens
 * VideoCtrlActivity.
 */
package com.gardavio.gaga.newmodle.home

import android.content.Intent
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralaro.eight.base.BaseFragment
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.newmodle.activity.SignInActivity
import com.gardavio.gaga.newmodle.search.SearchActivity
import com.gardavio.gaga.newmodle.video.VideoCtrlActivity
import com.gardavio.gaga.newmodle.video.VideoInfoActivity
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.gaga.view.SpaceItemDecoration
import kotlinx.android.synthetic.main.fragment_home.*

class HomeFragment : BaseFragment() {

    // This one instance backs the video, age and type lists alike.
    private lateinit var mDataList: ArrayList<String>
    private lateinit var mHomeVideoAdapter: HomeVideoAdapter

    private lateinit var mHomeAgeAdapter: HomeAgeAdapter
    private lateinit var mHomeTypeAdapter: HomeTypeAdapter

    override fun initData() {
        //首页视频列表
        mDataList = ArrayList()
        // Thirty entries fill fifteen rows of the two-column grid.
        for (i in 1..30) {
            mDataList.add("")
        }
        mHomeVideoAdapter = HomeVideoAdapter(R.layout.item_index_video, mDataList)
        rv_video_list.layoutManager = GridLayoutManager(activity, 2, GridLayoutManager.VERTICAL, false)
        rv_video_list.addItemDecoration(SpaceItemDecoration(10, 0))
        rv_video_list.adapter = mHomeVideoAdapter
        // The position is ignored, so every card opens the same screen with no extras.
        mHomeVideoAdapter.setOnItemClickListener { _, _, _ ->
            startActivity(Intent(activity, VideoInfoActivity::class.java))
        }
        //列表中子项的点击事件
        mHomeVideoAdapter.setOnItemChildClickListener(BaseQuickAdapter.OnItemChildClickListener { adapter, view, position ->
            startActivity(Intent(activity, VideoCtrlActivity::class.java))
        })

        //年龄分类
        mHomeAgeAdapter = HomeAgeAdapter(R.layout.item_age_type, mDataList)
        // The age list and the type list scroll sideways, each over the same thirty placeholders.
        rv_age_list.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        rv_age_list.adapter = mHomeAgeAdapter
        //内容分类
        mHomeTypeAdapter = HomeTypeAdapter(R.layout.item_age_type, mDataList)
        rv_type_list.layoutManager = LinearLayoutManager(activity, RecyclerView.HORIZONTAL, false)
        rv_type_list.adapter = mHomeTypeAdapter
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_home
    }

    override fun initViews() {
        img_singin_gift.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            startActivity(Intent(activity, SignInActivity::class.java))
        }))

        ll_search.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            startActivity(Intent(activity, SearchActivity::class.java))
        }))
    }

    // Each row loads one fixed image into img_video_pic whatever its item is. Registering img_more
    // routes taps on that view to the child-click listener rather than the item-click listener.
    class HomeVideoAdapter(layoutResId: Int, data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: String) {
            val imageUrl = "https://cdn.example/Video_201907261530/00037.Small.Potatoes.Episode_01/00037.Small.Potatoes.Episode.01.720p/00037.Small.Potatoes.Episode.01.720p.jpg"
            ImageLoaderManager.loadImageNew(mContext, imageUrl, helper.getView(R.id.img_video_pic))
            helper.addOnClickListener(R.id.img_more)
        }
    }

    // convert sets nothing, so each of the thirty rows shows item_age_type exactly as inflated.
    class HomeAgeAdapter(layoutResId: Int, data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: String) {

        }
    }


    // Inflates the same item_age_type layout as HomeAgeAdapter and also binds nothing, so the type
    // row looks identical to the age row.
    class HomeTypeAdapter(layoutResId: Int, data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: String) {

        }
    }

}
