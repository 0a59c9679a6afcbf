/*
 * Runs the search screen: a two-column grid of popular search labels from the presenter, a label
 * view of past searches, and a text box whose search key opens SearchResultActivity with the typed
 * keyword. Past searches are kept as one JSON string list under "HISTORY_SEARCH", written on each
 * keyboard search and read back in onResume. The history list and the hot-label list are created
 * in initData, so onResume and the search listener need initData to have run first.
 */
package com.gardavio.gaga.newmodule.search

import android.content.Intent
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.balcony.module.login.SearchContract
import com.pelvino.balcony.module.login.SearchPresenter
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.HomeVideoBean
import com.gardavio.gaga.domain.HotLabelBean
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_search.*

class SearchActivity : BaseMvpActivity<SearchContract.IPresenter>(), SearchContract.IView {

    // Same list object the adapter holds, so it is changed in place and followed by
    // notifyDataSetChanged.
    private lateinit var mDataList: ArrayList<HotLabelBean>
    private lateinit var mHotLabAdapter: HotLabAdapter
    // In-memory copy of the stored history; entries are appended without a duplicate check.
    private lateinit var mHistorySearchDataList: ArrayList<String>

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        //取消搜索
        img_cancel.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }

        }));


        edt_search.setOnEditorActionListener(object : TextView.OnEditorActionListener{
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                // The search key is consumed even when the box is empty, but only non-empty text
                // is saved and searched; other actions return false and are left to the default
                // handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (! TextUtils.isEmpty(edt_search.text)){
                        mHistorySearchDataList.add(edt_search.text.toString())
                        // The whole list is re-serialized and overwrites the stored value on every
                        // search.
                        SPUtils.put("HISTORY_SEARCH",Gson().toJson(mHistorySearchDataList))
                        GoSearchResultActivity(edt_search.text.toString())
                    }
                    return true
                }
                return false
            }

        })
    }

    override fun initData() {
        mDataList= ArrayList()
        mHistorySearchDataList= ArrayList()
        mHotLabAdapter= HotLabAdapter(R.layout.item_hot_lab,mDataList)
        rv_hot_lab_list.layoutManager = GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false)
        rv_hot_lab_list.adapter = mHotLabAdapter

        mHotLabAdapter.setOnItemClickListener(object : BaseQuickAdapter.OnItemClickListener{
            override fun onItemClick(adapter: BaseQuickAdapter<Any, BaseViewHolder>?, view: View?, position: Int) {
                // Fills the box with the label so it shows the chosen keyword before the results
                // screen opens.
                edt_search.setText( mDataList.get(position).searchName)
                GoSearchResultActivity( mDataList.get(position).searchName)
            }
        })

        presenter.findSearchHotLabel()
    }

    private fun GoSearchResultActivity(keyword:String?) {
        val intent = Intent(this, SearchResultActivity::class.java)
        // The results screen reads the keyword from the "keyword" extra; it may be null.
        intent.putExtra("keyword", keyword)
        startActivity(intent)
    }

    override fun registerPresenter(): Class<SearchPresenter> {
        return SearchPresenter::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_search
    }

    override fun setAddVideoBaby() {

    }

    class HotLabAdapter(layoutResId: Int, data: List<HotLabelBean>) : BaseQuickAdapter<HotLabelBean, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: HotLabelBean) {
            // Numbering comes from the row position, so position 0 with name "abc" shows "1、abc".
            helper.setText(R.id.tv_hot_name,(helper.adapterPosition+1).toString()+"、"+item.searchName)
        }
    }

    override fun setSearchHotLabel(data: List<HotLabelBean>) {
        mDataList.clear()
        // Keeps at most six labels: ten results show the first six, four results show all four.
        if (data.size>=6){
            mDataList.addAll(data.subList(0,6))
        }else {
            mDataList.addAll(data)
        }

        mHotLabAdapter.notifyDataSetChanged()
    }

    override fun setSearchResult(data: List<HomeVideoBean>) {

    }

    override fun onResume() {
        super.onResume()
        var mStringList:ArrayList<String> = ArrayList()
        var mHistoryString= SPUtils.getString("HISTORY_SEARCH")
        // With nothing stored, the in-memory list and the label view keep their current contents.
        if (!TextUtils.isEmpty(mHistoryString)){
            var mSearchDataHistoryBeanList=Gson().fromJson<List<String>>(mHistoryString,object :TypeToken<List<String>>(){}.type)
            // Replacing rather than appending stops stored entries from being added again on each
            // resume.
            mHistorySearchDataList.clear()
            mHistorySearchDataList.addAll(mSearchDataHistoryBeanList)
            mStringList.addAll(mSearchDataHistoryBeanList)
            labels.setLabels(mStringList)
        }

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this,msg)
    }
}
