/*
 * Shows a report page of knowledge points as a three-column picture grid and a sentence list.
 * initView puts the status view into loading, and initData logs an analytics event, builds both
 * lists and adapters, then asks the presenter for data. The presenter answers through
 * setKnowledgePoint, which refills the lists the adapters hold, or through showErrorMsg.
 * initAdapter must run before any data arrives, because the lists and adapters are lateinit.
 */
package com.gardavio.gaga.module.report

import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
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
import com.gardavio.gaga.domain.Point
import com.gardavio.gaga.domain.Video
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_knowledge_points.*

/**
 * 描述:知识点页面
 */
class KnowledgePointsFragment : BaseMvpFragment<ReportContract.IPresenter>(), ReportContract.IView {
    // Names ReportPresenter as the presenter type behind getPresenter().
    override fun registerPresenter(): Class<ReportPresenter> {
        return ReportPresenter::class.java
    }

    // The contract callbacks from here through setStructure are left empty, so this page reacts
    // only to knowledge point data.
    override fun setUpdateUser() {

    }

    override fun setLearningTime(data: LearningTimeBean) {

    }

    override fun setAccuracy(data: AccuracyBean) {

    }

    override fun setAccompanyDays(data: String) {

    }

    override fun setChildById(data: ChildInfoBean) {

    }

    override fun setProgress(data: List<OverallProgressBean>) {

    }

    override fun setHighWords(data: HighWordsBean) {

    }

    override fun setStructure(data: LearningTimeBean) {

    }

    // Clears and refills the same list objects instead of assigning new ones, so each adapter
    // keeps its reference and only needs a notify. Calling this before initAdapter would throw
    // UninitializedPropertyAccessException.
    override fun setKnowledgePoint(data: KnowledgePointBean) {
        multiple_status_view.showContent()
        mDataSentenceList.clear()
        mDataSentenceList.addAll(data.videoList)
        mQuizSentenceAdapter.notifyDataSetChanged()

        mDataQuizList.clear()
        mDataQuizList.addAll(data.points)
        mQuizPicAdapter.notifyDataSetChanged()
    }

    // Each Point cell loads correctImg into iv_1 and shows correctOption and optionZh beneath it.
    class QuizPicAdapter(layoutResId: Int, data: MutableList<Point>) :
        BaseQuickAdapter<Point, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: Point) {
            ImageLoaderManager.loadImage(mContext,item.correctImg,helper.getView<ImageView>(R.id.iv_1))
            helper.setText(R.id.tv_1, item.correctOption)
            helper.setText(R.id.tv_2, item.optionZh)
        }
    }

    // Each Video row shows pointsEn in tv_en and pointsZh in tv_ch.
    class QuizSentenceAdapter(layoutResId: Int, data: MutableList<Video>) :
        BaseQuickAdapter<Video, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: Video) {
            helper.setText(R.id.tv_en, item.pointsEn)
            helper.setText(R.id.tv_ch, item.pointsZh)
        }
    }

    // Binds the same Video fields as QuizSentenceAdapter, but the Chinese text goes to a view with
    // the id tv_zh.
    class HomeDetailAdapter(layoutResId: Int, data: MutableList<Video>) :
        BaseQuickAdapter<Video, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: Video) {
            helper.setText(R.id.tv_en, item.pointsEn)
            helper.setText(R.id.tv_zh, item.pointsZh)
        }
    }


    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun getLayoutId() = R.layout.fragment_knowledge_points

    // The adapters are set up before the request, because the reply writes into their lists.
    override fun initData() {
        TCAgent.onEvent(activity,"报告页（第5页）","报告页（第5页）")
        initAdapter()
        // The user id is read from shared preferences under the key "user_id".
        getPresenter().getKnowledgePoint(SPUtils.getString("user_id"))
    }

    private lateinit var mQuizPicAdapter: QuizPicAdapter
    private lateinit var mQuizSentenceAdapter: QuizSentenceAdapter
    // The adapters hold these same list objects, so setKnowledgePoint must change them in place.
    private lateinit var mDataQuizList: ArrayList<Point>
    private lateinit var mDataSentenceList: ArrayList<Video>
    private fun initAdapter() {
        mDataQuizList = ArrayList()
        mQuizPicAdapter =
            QuizPicAdapter(R.layout.item_knowledge_points_quiz_report, mDataQuizList)
        //rv_knowledgepoints_list
        rv_knowledgepoints_list.layoutManager = GridLayoutManager(activity, 3,LinearLayoutManager.VERTICAL,false)
        // With a span count of 3, seven points lay out as rows of 3, 3 and 1.
        rv_knowledgepoints_list.adapter = mQuizPicAdapter

        mDataSentenceList = ArrayList()
        mQuizSentenceAdapter =
            QuizSentenceAdapter(R.layout.item_knowledge_points_sentence_report, mDataSentenceList)
        rv_knowledgepoints_sentence_list.layoutManager = LinearLayoutManager(activity)
        rv_knowledgepoints_sentence_list.adapter = mQuizSentenceAdapter


    }


    override fun initView() {
        // Stays in loading until setKnowledgePoint shows content or showErrorMsg shows the empty
        // state.
        multiple_status_view.showLoading()

    }

    override fun showErrorMsg(msg: String) {
        // Only this exact message switches to the empty state; any other message shows a toast and
        // leaves the status view as it was.
        if (msg == "暂无数据") {
            multiple_status_view.showEmpty()
        } else {
            // Skipped when the fragment has no activity.
            activity?.let { ToastUtils.showError(it, msg) }
        }
    }
}
