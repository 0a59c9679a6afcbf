/*
 * Shows a vertical list of 30 identical video rows, each loading the same fixed thumbnail image.
 * initData builds the list, binds SelectedVideoAdapter to rv_select_list and installs two click
 * listeners. Tapping a row opens VideoInfoActivity, and tapping the img_more view inside a row
 * opens VideoCtrlActivity. Because convert never reads its item string, only the size of mDataList
 * affects what appears.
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

import kotlinx.android.synthetic.main.fragment_selected_video.*

class SelectedVideoFragment : BaseFragment() {
    private lateinit var mSelectedVideoAdapter: SelectedVideoAdapter
    private lateinit var mDataList: ArrayList<String>

    override fun getLayoutId(): Int {
        return R.layout.fragment_selected_video
    }

    override fun initViews() {}

    override fun initData() {
        mDataList = ArrayList()
        // The range 1..30 is inclusive, so 30 empty strings are added and the adapter shows 30
        // rows.
        for (x: Int in 1..30) {
            mDataList.add("")
        }

        mSelectedVideoAdapter = SelectedVideoAdapter(R.layout.item_video_transverse, mDataList)
        rv_select_list.layoutManager = LinearLayoutManager(activity)
        rv_select_list.adapter = mSelectedVideoAdapter

        // The row position i is not used, so every row opens the same VideoInfoActivity screen.
        mSelectedVideoAdapter.onItemClickListener = object: BaseQuickAdapter.OnItemClickListener {
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                startActivity(Intent(activity,VideoInfoActivity::class.java))
            }
        }

        // This fires only for child views registered through addOnClickListener in convert, which
        // here is img_more alone.
        mSelectedVideoAdapter.onItemChildClickListener = object  : BaseQuickAdapter.OnItemChildClickListener {
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, i: Int) {
                startActivity(Intent(activity,VideoCtrlActivity::class.java))
            }
        }
    }

    class SelectedVideoAdapter(layoutResId: Int, data: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: String) {
            ImageLoaderManager.loadImageNew(
                mContext,
                "https://media.example/Video_201907261530/00037.Small.Potatoes.Episode_01/00037.Small.Potatoes.Episode.01.720p/00037.Small.Potatoes.Episode.01.720p.jpg",
                helper.getView<ImageView>(R.id.img_video_pic)
            )
            // Registering img_more sends its taps to onItemChildClickListener instead of the row's
            // item click.
            helper.addOnClickListener(R.id.img_more)
        }

    }
}
