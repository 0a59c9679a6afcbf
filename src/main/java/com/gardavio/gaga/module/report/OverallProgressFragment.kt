/*
 * Shows the child's overall progress as a seven-column grid of cover images with English names. On
 * start it logs an analytics event through TCAgent, builds the adapter over a list the fragment
 * owns, and asks the presenter for progress using the user id stored in SPUtils, while the status
 * view shows loading. The presenter answers through setProgress, which refills the list and
 * redraws the grid, or through showErrorMsg, which shows either the empty state or a toast. The
 * other view callbacks have empty bodies here.
 */
package com.gardavio.gaga.module.report

import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.balcony.module.login.ReportContract
import com.pelvino.balcony.module.login.ReportPresenter
import com.bralaro.eight.base.BaseMvpFragment
import com.tendcloud.tenddata.TCAgent
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.AccuracyBean
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.HighWordsBean
import com.gardavio.gaga.domain.KnowledgePointBean
import com.gardavio.gaga.domain.LearningTimeBean
import com.gardavio.gaga.domain.OverallProgressBean
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.gaga.view.MultipleStatusView
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_overall_progress.*

/**
 *  Package Name : com.gardavio.gaga.module.report
 *  Description :整体表现页面 
 */
class OverallProgressFragment : BaseMvpFragment<ReportContract.IPresenter>(), ReportContract.IView {


    override fun registerPresenter(): Class<ReportPresenter> {
        return ReportPresenter::class.java
    }

    // Both fields are set only in initAdapter, so it must run before setProgress. The adapter
    // keeps a reference to mDataList, which is why the list is cleared and refilled rather than
    // replaced.
    private lateinit var mHomeDetailAdapter: HomeDetailAdapter
    private lateinit var mDataList: ArrayList<OverallProgressBean>

    override fun initData() {
        TCAgent.onEvent(activity, "报告页（第3页）", "报告页（第3页）")
        initAdapter()
        // initAdapter runs first because the reply to this request goes to setProgress, which uses
        // mDataList and the adapter.
        presenter.getProgress(SPUtils.getString("user_id"))
    }

    override fun initView() {
        multiple_status_view.showLoading()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_overall_progress
    }

    override fun hideLoading() {
    }

    override fun showLoading() {
    }

    override fun setProgress(data: List<OverallProgressBean>) {
        multiple_status_view.showContent()
        mDataList.clear()
        mDataList.addAll(data)
        // The whole grid is redrawn. With an empty data list the grid just clears, and the status
        // view still shows content, not the empty state.
        mHomeDetailAdapter.notifyDataSetChanged()
    }

    private fun initAdapter() {
        mDataList= ArrayList()
        mHomeDetailAdapter= HomeDetailAdapter(R.layout.item_progress_video,mDataList)
        // Seven cells per row, scrolling down. For example, 10 items fill one full row and three
        // cells of a second row.
        rv_progress_list.layoutManager= GridLayoutManager(activity,7,GridLayoutManager.VERTICAL,false)
            rv_progress_list.adapter=mHomeDetailAdapter

    }

    override fun showErrorMsg(msg: String) {
        // Only this exact message switches to the empty view. Any other text becomes an error
        // toast, and the loading view stays on screen.
        if (msg=="暂无数据"){
            multiple_status_view.showEmpty()
        }else{
            // No toast is shown when the fragment is detached and activity is null.
            activity?.let { ToastUtils.showError(it, msg) }
        }

    }

    override fun setAccuracy(data: AccuracyBean) {
    }

    override fun setKnowledgePoint(data: KnowledgePointBean) {
    }

    override fun setLearningTime(data: LearningTimeBean) {
    }

    override fun setUpdateUser() {
    }

    override fun setHighWords(data: HighWordsBean) {
    }

    override fun setAccompanyDays(data: String) {
    }

    override fun setChildById(data: ChildInfoBean) {
    }

    override fun setStructure(data: LearningTimeBean) {
    }

    class HomeDetailAdapter : BaseQuickAdapter<OverallProgressBean, BaseViewHolder> {
        constructor(layoutResId: Int, data: MutableList<OverallProgressBean>) : super(layoutResId, data)

        override fun convert(helper: BaseViewHolder, item: OverallProgressBean) {
            // If coverUrl is null, toString gives the text "null" instead of throwing.
            ImageLoaderManager.loadImage(mContext, item.coverUrl.toString(), helper.getView<ImageView>(R.id.iv_home_course_picture))
            helper.setText(R.id.title, item.nameEn)

        }

    }

}
