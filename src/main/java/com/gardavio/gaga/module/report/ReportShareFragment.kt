/*
 * Final report page: it shows the user's accuracy and viewing statistics and offers a
 * share-picture dialog. initView puts the status view into its loading state and wires the share
 * button. initData logs an analytics event through TCAgent and asks the presenter for accuracy
 * using the stored user id. The presenter answers through setAccuracy or showErrorMsg, and the
 * isData flag, set only by the error path, decides what the share button does.
 */
package com.gardavio.gaga.module.report

import com.pelvino.balcony.module.login.ReportContract
import com.pelvino.balcony.module.login.ReportPresenter
import com.bralaro.eight.base.BaseMvpFragment
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.tendcloud.tenddata.TCAgent
import com.gardavio.gaga.R
import com.gardavio.gaga.dialog.SharePicFragment
import com.gardavio.gaga.domain.AccuracyBean
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.HighWordsBean
import com.gardavio.gaga.domain.KnowledgePointBean
import com.gardavio.gaga.domain.LearningTimeBean
import com.gardavio.gaga.domain.OverallProgressBean
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_report_share.*

class ReportShareFragment : BaseMvpFragment<ReportContract.IPresenter>(), ReportContract.IView {
    override fun registerPresenter(): Class<ReportPresenter> {
        return ReportPresenter::class.java
    }

    // Starts true and is cleared only by the no-data reply; nothing sets it back to true.
    private var isData: Boolean = true
    override fun getLayoutId(): Int {
        return R.layout.fragment_report_share
    }

    override fun initView() {
        multiple_status_view.showLoading()
        btn_share.setOnClickListener {
            // Without data, a prompt dialog replaces the share dialog.
            if (!isData) {
                QMUIDialog.MessageDialogBuilder(activity).setTitle("提示")
                    .setMessage("请给您的宝宝看几个动画再来分享吧！").addAction(
                        0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE
                    ) { dialog, _ ->
                        dialog.dismiss()
                    }.show()
            } else {
                SharePicFragment.getInstance().show(childFragmentManager, "")
            }
        }
    }

    override fun initData() {
        TCAgent.onEvent(activity, "报告页（第6页）", "报告页（第6页）")
        presenter.getAccuracy(SPUtils.getString("user_id"))
    }

    override fun setLearningTime(data: LearningTimeBean) {
    }

    override fun setUpdateUser() {
    }

    override fun setStructure(data: LearningTimeBean) {
    }

    override fun setAccuracy(data: AccuracyBean) {
        multiple_status_view.showContent()
        // "%" is stripped for the progress ring, so "85%" becomes 85, while the raw text goes to
        // both accuracy labels.
        circle_progress.setProgress(data.accuracy.replace("%", "").toInt())
        tv_accuracy.text = data.accuracy
        tv_viewDays.text = data.viewDays
        tv_viewduration.text = data.viewDuration
        tv_viewvideos.text = data.viewVideos
        tv_quiz.text = data.quiz
        tv_accuracy_1.text = data.accuracy
        tv_words.text = data.words
    }

    override fun setAccompanyDays(data: String) {

    }

    override fun setChildById(data: ChildInfoBean) {
    }

    override fun setHighWords(data: HighWordsBean) {
    }

    override fun setKnowledgePoint(data: KnowledgePointBean) {
    }

    override fun setProgress(data: List<OverallProgressBean>) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showErrorMsg(msg: String) {
        // The no-data reply is treated as an empty report rather than an error: the loading view
        // gives way to the content layout, and sharing is blocked through isData. Other messages
        // become toasts only while the fragment still has an activity.
        if (msg == "暂无数据") {
            isData = false
            multiple_status_view.showContent()
        } else {
            activity?.let { ToastUtils.showError(it, msg) }
        }
    }
}
