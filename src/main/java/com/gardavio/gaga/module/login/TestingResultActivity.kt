/*
 * Shows a test result that arrives in the launching intent. The level image is loaded into
 * img_level. The result's feature and content strings fill two vertical lists, each through its
 * own instance of the same single-text adapter. The start button records an analytics event and
 * then opens the index screen. initData reads the intent, so it needs the extra set by whoever
 * starts this activity.
 */
package com.gardavio.gaga.module.login

import android.content.Intent
import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.tendcloud.tenddata.TCAgent
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.TestResultBean
import com.gardavio.gaga.module.main.IndexActivity
import com.gardavio.gaga.util.ImageLoaderManager
import kotlinx.android.synthetic.main.activity_testing_result.*

class TestingResultActivity : BaseActivity() {


    private lateinit var mTestResultBean: TestResultBean

    private lateinit var mDataList: ArrayList<String>
    private lateinit var mContentList: ArrayList<String>

    private lateinit var mBlackListAdapter: BlackListAdapter

    override
    fun getLayoutId(): Int {
        return R.layout.activity_testing_result
    }

    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
        btn_go.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            TCAgent.onEvent(
                this@TestingResultActivity,
                "等级测评结果页-开始体验",
                "报告页-开始体验"
            );
            startActivity(Intent(this@TestingResultActivity, IndexActivity::class.java))
        }))
    }

    override fun initData() {
        // The non-nullable cast throws if the "vv" extra is missing or is not a TestResultBean.
        mTestResultBean = intent.getSerializableExtra("vv") as TestResultBean
        ImageLoaderManager.loadImage(
            this@TestingResultActivity,
            mTestResultBean.levelImg,
            img_level
        )


        mDataList = ArrayList()
        mContentList = ArrayList()

        // The strings are copied into fresh lists so each adapter holds its own list rather than
        // the bean's.
        for (bean in mTestResultBean.featureList) {
            mDataList.add(bean)
        }

        for (bean in mTestResultBean.contentList) {
            mContentList.add(bean)
        }
        mBlackListAdapter =
            BlackListAdapter(R.layout.item_feature, mDataList)

        rv_feature_list.layoutManager =
            LinearLayoutManager(this@TestingResultActivity, RecyclerView.VERTICAL, false)
        rv_feature_list.adapter = mBlackListAdapter
        // The field is reused for the second adapter. rv_feature_list still holds the first
        // adapter, so both lists keep rendering, and the field ends up referring only to the
        // content adapter.
        mBlackListAdapter =
            BlackListAdapter(R.layout.item_feature, mContentList)

        rv_content_list.layoutManager =
            LinearLayoutManager(this@TestingResultActivity, RecyclerView.VERTICAL, false)
        rv_content_list.adapter = mBlackListAdapter
    }

    class BlackListAdapter(layoutResId: Int, data: List<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {

        override fun convert(helper: BaseViewHolder, item: String) {
            // Each row shows its whole string in tv_content, with no extra formatting.
            helper.setText(R.id.tv_content, item)
        }
    }
}
