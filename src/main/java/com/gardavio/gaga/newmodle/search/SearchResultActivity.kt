/*
 * Shows search results as a vertical list of video rows, under a top bar whose back button closes
 * the screen. initData fills the list with thirty empty strings, so the adapter creates thirty
 * rows. Each row loads the same fixed image whatever its item is. Tapping a row opens
 * VideoInfoActivity, while tapping the row's img_more child opens VideoCtrlActivity. Neither tap
 * passes the position or any data.
 */
package com.gardavio.gaga.newmodle.search

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBar
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.newmodle.video.VideoCtrlActivity
import com.gardavio.gaga.newmodle.video.VideoInfoActivity
import com.gardavio.gaga.util.ImageLoaderManager

/**
 * Describe:界面
 */
class SearchResultActivity : BaseActivity() {
    private lateinit var mResultAdapter : ResultAdapter
    private lateinit var mDataList : ArrayList<String>

    override fun getLayoutId(): Int {
        return R.layout.activity_search_result
    }

    override fun initViews(savedInstanceState: Bundle?) {
        // Makes the status bar translucent, then switches it to light mode.
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        findViewById<QMUITopBar>(R.id.topbar).setTitle("搜索结果")
        findViewById<QMUITopBar>(R.id.topbar).addLeftBackImageButton().setOnClickListener(
            DotOnclickListener.getDotOnclickListener(object: View.OnClickListener{
                override fun onClick(view: View) {
                    finish()
                }
            })
        )
    }

    override fun initData() {
        mDataList = ArrayList()
        // convert never reads the item text, so only the count matters: thirty entries give thirty
        // rows.
        for(i in 1..30) mDataList.add("")
        mResultAdapter = ResultAdapter(R.layout.item_video_transverse, mDataList)
        findViewById<RecyclerView>(R.id.rv_result_list).layoutManager = LinearLayoutManager(activity)
        findViewById<RecyclerView>(R.id.rv_result_list).adapter = mResultAdapter
        mResultAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                startActivity(Intent(activity,VideoInfoActivity::class.java))
            }
        })
        // This listener fires only for child views registered in convert through
        // addOnClickListener. Here that is img_more alone.
        mResultAdapter.setOnItemChildClickListener(object : BaseQuickAdapter.OnItemChildClickListener{
            override fun onItemChildClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                startActivity(Intent(activity,VideoCtrlActivity::class.java))
            }
        })
    }

    class ResultAdapter(layoutResId : Int, data : List<String>)
        : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data){
        override fun convert(helper: BaseViewHolder?, item: String) {
            // The image address is a constant and item is unused, so every row shows the same
            // picture. helper is forced non-null with !!, so a null holder throws before the
            // loader is called.
            ImageLoaderManager.loadImageNew(mContext,"https://media-bucket.example/Video_201907261530/00037.Small.Potatoes.Episode_01/00037.Small.Potatoes.Episode.01.720p/00037.Small.Potatoes.Episode.01.720p.jpg",helper!!.getView<ImageView>(R.id.img_video_pic))
            // Registers img_more, so taps on it go to the child-click listener set in initData,
            // which opens VideoCtrlActivity.
            helper.addOnClickListener(R.id.img_more)
        }
    }
}
