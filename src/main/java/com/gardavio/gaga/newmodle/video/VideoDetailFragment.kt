/*
 * Lists 30 recommended-video rows in rv_recommend_list, and RecommendVideoAdapter binds every row
 * to the same fixed thumbnail whatever its item string is. Its click behavior matches
 * SelectedVideoFragment: a row tap opens VideoInfoActivity, and a tap on a row's img_more view
 * opens VideoCtrlActivity. VideoInfoActivity hosts this fragment as its first tab, at position 0.
 */
package com.gardavio.gaga.newmodle.video

import android.content.Intent
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralaro.eight.base.BaseFragment
import com.gardavio.gaga.R
import com.gardavio.gaga.util.ImageLoaderManager

import kotlinx.android.synthetic.main.fragment_video_detail.*

class VideoDetailFragment : BaseFragment() {
    private lateinit var mRecommendVideoAdapter:RecommendVideoAdapter
    private lateinit var mDataList: ArrayList<String>

    override fun getLayoutId(): Int {
        return R.layout.fragment_video_detail
    }

    override fun initViews() {
    }

    override fun initData() {
        mDataList = ArrayList()
        // The loop runs for x = 1 through 30 inclusive, so the adapter gets 30 rows. convert never
        // reads their empty strings.
        for (x: Int in 1..30) {
            mDataList.add("")
        }

        mRecommendVideoAdapter = RecommendVideoAdapter(R.layout.item_video_transverse, mDataList)
        rv_recommend_list.layoutManager = LinearLayoutManager(activity)
        rv_recommend_list.adapter = mRecommendVideoAdapter
        // The RecyclerView is made non-focusable, so it cannot take input focus when the page is
        // laid out.
        rv_recommend_list.setFocusable(false);

        mRecommendVideoAdapter.onItemClickListener = object: BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                startActivity(Intent(activity,VideoInfoActivity::class.java))
            }
        }

        // The position i is ignored, so the img_more button in any row opens the same
        // VideoCtrlActivity.
        mRecommendVideoAdapter.onItemChildClickListener = object  : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                startActivity(Intent(activity,VideoCtrlActivity::class.java))
            }
        }

    }

    class RecommendVideoAdapter(layoutResId: Int, data: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: String) {
            ImageLoaderManager.loadImageNew(
                mContext,
                "https://media.example/Video_201907261530/00037.Small.Potatoes.Episode_01/00037.Small.Potatoes.Episode.01.720p/00037.Small.Potatoes.Episode.01.720p.jpg",
                helper.getView<ImageView>(R.id.img_video_pic)
            )

            // Registering img_more here is what routes its taps to onItemChildClickListener above
            // rather than to the row's item click.
            helper.addOnClickListener(R.id.img_more)
        }
    }
}
