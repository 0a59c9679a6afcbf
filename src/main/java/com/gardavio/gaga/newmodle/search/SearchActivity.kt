/*
 * Shows the search screen: a cancel control that closes it, a two-column grid of hot labels filled
 * from a built-in list, and a set of history labels. initData builds both lists, binds the grid's
 * adapter and layout manager, and attaches the click handler. Tapping any hot label opens
 * SearchResultActivity, but the tapped text and position are not passed on.
 */
package com.gardavio.gaga.newmodle.search

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.donkingliang.labels.LabelsView
import com.bralaro.eight.base.BaseActivity
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R

/**
 * Describe:界面
 */
class SearchActivity : BaseActivity() {
    /**
     * Created in initData, so any read before initData runs throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mHotLabAdapter : HotLabAdapter
    private lateinit var mDataList : ArrayList<String>

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.img_cancel).setOnClickListener(
            DotOnclickListener.getDotOnclickListener(object: View.OnClickListener{
                override fun onClick(view: View) {
                    finish()
                }
            })
        )
    }

    override fun initData() {
        mDataList = ArrayList()
        // Builds six entries, each starting with its number and the separator 、. For example, i =
        // 1 gives "1、小蝌蚪找妈妈".
        for(i in 1..6) mDataList.add("$i、小蝌蚪找妈妈")
        mHotLabAdapter = HotLabAdapter(R.layout.item_hot_lab, mDataList)
        // Two spans in a vertical grid, so the six items fill three rows of two.
        findViewById<RecyclerView>(R.id.rv_hot_lab_list).layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        findViewById<RecyclerView>(R.id.rv_hot_lab_list).adapter = mHotLabAdapter
        mHotLabAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            // The position is ignored, so every label opens the same result screen with no extras.
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>, view: View, position: Int) {
                startActivity(Intent(activity,SearchResultActivity::class.java))
            }
        })
        val mHistoryList : ArrayList<String> = ArrayList()
        // Adds eight identical strings, and the list goes to LabelsView unchanged, so the same
        // label shows eight times.
        for(i in 1..8) mHistoryList.add("小蝌蚪")
        findViewById<LabelsView>(R.id.labels).setLabels(mHistoryList)
    }

    class HotLabAdapter(layoutResId : Int, data : List<String>)
        : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data){
        override fun convert(helper: BaseViewHolder?, item: String) {
            // helper is forced non-null with !!, so a null holder throws NullPointerException
            // here.
            helper!!.setText(R.id.tv_hot_name, item)
        }
    }
}
