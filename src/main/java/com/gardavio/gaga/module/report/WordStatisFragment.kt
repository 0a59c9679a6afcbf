/*
 * Shows a word-level report: the screen starts in a loading state, asks the presenter for
 * high-frequency word data for the stored user id, and draws a fixed four-bar chart. setHighWords
 * is the only IView callback here that renders anything; it fills the count, four percentage bars
 * and four word lists, and the other callbacks are left empty. The status view moves from loading
 * to content on success. It moves to empty only on one specific error message.
 */
package com.gardavio.gaga.module.report

import android.graphics.Color
import com.pelvino.balcony.module.login.ReportContract
import com.pelvino.balcony.module.login.ReportPresenter
import com.github.mikephil.charting.data.BarEntry
import com.bralaro.eight.base.BaseMvpFragment
import com.tendcloud.tenddata.TCAgent
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.AccuracyBean
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.HighWordsBean
import com.gardavio.gaga.domain.KnowledgePointBean
import com.gardavio.gaga.domain.LearningTimeBean
import com.gardavio.gaga.domain.OverallProgressBean
import com.gardavio.gaga.txvideo.utils.DensityUtil
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_word_statis.*
import java.util.Random

class WordStatisFragment : BaseMvpFragment<ReportContract.IPresenter>(), ReportContract.IView {
    override fun registerPresenter(): Class<ReportPresenter> {
        return ReportPresenter::class.java
    }

    override fun showErrorMsg(msg: String) {
        // Only this exact message switches the status view to its empty state. Any other message
        // becomes an error toast, and only while the fragment is attached to an activity.
        if (msg.equals("暂无数据")) {
            multiple_status_view.showEmpty()
        } else {
            activity?.let { ToastUtils.showError(it, msg) }
        }

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_word_statis
    }

    override fun initData() {
        // Records an analytics event on every initData call, before the data request is sent.
        TCAgent.onEvent(getActivity(),"报告页（第4页）","报告页（第4页）")
        // The user id is read from SPUtils under "user_id" and passed on as it is, with no check
        // for a missing value.
        presenter.getHighWords(SPUtils.getString("user_id"))
        initHBarChart()
    }

    override fun initView() {
        // Loading stays visible until setHighWords shows content or showErrorMsg shows the empty
        // view.
        multiple_status_view.showLoading()
    }

    private fun initHBarChart() {
        val random = Random()
        val values = ArrayList<BarEntry>()
        val num = 30//一组多少个

        // Has 30 slots, of which the loop below fills only indices 1 to 4 with empty labels; the
        // rest stay null.
        val stack = arrayOfNulls<String>(num)//每个堆叠显示的标签


        //模拟数据
        for (i in 1..4) {
            if (i != 0 && i % 2 == 0) {
                BarEntry(i.toFloat(), (random.nextInt(12) + i + 80).toFloat())
            } else {
                BarEntry(i.toFloat(), (random.nextInt(12) + i).toFloat())
            }
            stack[i] = ""

        }

        // These four fixed entries are the data actually given to the chart, at x = 1..4 with
        // heights 35, 30, 20 and 15.
        values.add(BarEntry(1f, 35f))
        values.add(BarEntry(2f, 30f))
        values.add(BarEntry(3f, 20f))
        values.add(BarEntry(4f, 15f))
        val colors = ArrayList<Int>()
        // One color per entry, in the same order, so entry 1 is drawn in the first color and entry
        // 4 in the last.
        colors.add(Color.parseColor("#EDBB38"))//每个堆叠显示的颜色范围
        colors.add(Color.parseColor("#5CBDDD"))
        colors.add(Color.parseColor("#AEDB4D"))
        colors.add(Color.parseColor("#D15A56"))
        // values.size is 4 here, matching the four colors.
        bar_chat.setBarDataSet(Color.BLACK, colors, values.size, values, stack)
    }

    override fun setChildById(data: ChildInfoBean) {
    }

    override fun setUpdateUser() {
    }

    override fun setAccompanyDays(data: String) {
    }

    override fun setProgress(data: List<OverallProgressBean>) {
    }

    override fun setStructure(data: LearningTimeBean) {
    }

    override fun setKnowledgePoint(data: KnowledgePointBean) {
    }

    override fun setLearningTime(data: LearningTimeBean) {
    }

    override fun setAccuracy(data: AccuracyBean) {
    }

    override fun setHighWords(data: HighWordsBean) {
        // Content is shown before any field is filled, so a failure further down leaves a partly
        // filled view on screen.
        multiple_status_view.showContent()
        tv_words_count.text = data.wordsCount
        // Keys other than the four listed are logged and ignored, and a missing key leaves that
        // row untouched.
        for (childPercent in data.percentMap) {
            LogUtils.e(childPercent.key)
            when (childPercent.key) {
                "Cambridge MSE KET" -> {
                    tv_ket_percent.text = childPercent.value.toString()
                    val layoutParams = img_ket_percent.layoutParams
                    // The percent text loses its '%' and is parsed as a float, so "35%" becomes
                    // dip2px(activity, 35f) as the bar width. A value that is not numeric after
                    // that throws NumberFormatException.
                    layoutParams.width = DensityUtil.dip2px(
                        activity,
                        childPercent.value.toString().replace("%", "").toFloat()
                    )
                    img_ket_percent.layoutParams = layoutParams
                }
                "Cambridge MSE PET" -> {
                    tv_pet_percent.text = childPercent.value.toString()
                    val layoutParams = img_pet_percent.layoutParams
                    layoutParams.width = DensityUtil.dip2px(
                        activity,
                        childPercent.value.toString().replace("%", "").toFloat()
                    )
                    img_pet_percent.layoutParams = layoutParams
                }

                //高级
                "Advanced Words" -> {
                    tv_advanced_words_percent.text = childPercent.value.toString()
                    val layoutParams = img_advanced_words_percent.layoutParams
                    layoutParams.width = DensityUtil.dip2px(
                        activity,
                        childPercent.value.toString().replace("%", "").toFloat()
                    )
                    img_advanced_words_percent.layoutParams = layoutParams
                }
                "Sight Words" -> {
                    tv_sight_words_percent.text = childPercent.value.toString()
                    val layoutParams = img_sight_words_percent.layoutParams
                    layoutParams.width = DensityUtil.dip2px(
                        activity,
                        childPercent.value.toString().replace("%", "").toFloat()
                    )
                    img_sight_words_percent.layoutParams = layoutParams
                }

            }
            LogUtils.e(childPercent.value)
        }
        for (childMap in data.wordsMap) {
            LogUtils.e(childMap.key)
            LogUtils.e(childMap.value)
            when (childMap.key) {
                "Cambridge MSE KET" -> {
                    // If the value prints as a list such as "[cat, dog]", the brackets are dropped
                    // and each comma becomes five spaces, giving "cat" then six spaces then "dog".
                    tv_ket.text = childMap.value.toString().replace("[", "").replace("]", "").replace(",","     ")
                }
                "Cambridge MSE PET" -> {
                    tv_pet.text = childMap.value.toString().replace("[", "").replace("]", "").replace(",","     ")
                }
                "Advanced Words" -> {
                    tv_advanced_words.text = childMap.value.toString().replace("[", "").replace("]", "").replace(",","     ")
                }
                "Sight Words" -> {
                    tv_sight_words.text = childMap.value.toString().replace("[", "").replace("]", "").replace(",","     ")
                }
            }
        }
    }
}
