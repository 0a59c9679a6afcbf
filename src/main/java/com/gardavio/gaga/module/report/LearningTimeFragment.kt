/*
 * Shows a learning-time report: initData builds the list adapters, logs an analytics event and
 * asks the presenter for the stored user's learning time. When setLearningTime arrives, the bean's
 * urlMap becomes one row per category in the tag list, and colorMap becomes a list of category
 * colours. The tag list is then refreshed and a pie chart is drawn from percentMap. The colour
 * list is state shared by the pie slices and by each tag row, which both look up colours by
 * category key, so it must be filled before initChart runs and before rows bind. The other view
 * callbacks shown have empty bodies.
 */
package com.gardavio.gaga.module.report

import android.annotation.SuppressLint
import android.graphics.Color
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.balcony.module.login.ReportContract
import com.pelvino.balcony.module.login.ReportPresenter
import com.github.mikephil.charting.components.Description
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.data.PieData
import com.github.mikephil.charting.data.PieDataSet
import com.github.mikephil.charting.data.PieEntry
import com.bralaro.eight.base.BaseMvpFragment
import com.tendcloud.tenddata.TCAgent
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.AccuracyBean
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.HighWordsBean
import com.gardavio.gaga.domain.KnowledgePointBean
import com.gardavio.gaga.domain.LearningTimeBean
import com.gardavio.gaga.domain.OverallProgressBean
import com.gardavio.gaga.domain.urlBean
import com.gardavio.gaga.util.CustomerPercentFormatter
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils
import kotlinx.android.synthetic.main.fragment_learning_time.*

class LearningTimeFragment : BaseMvpFragment<ReportContract.IPresenter>(), ReportContract.IView {

    // Each element is a single-entry map from a category key to a colour string such as "#5CBDDD".
    // It is created in initAdapter, filled in setLearningTime and read by initChart and
    // HomeDetailAdapterTag; reading it before initAdapter throws because it is lateinit.
    lateinit var mVideoContentColorList: ArrayList<Map<String, String>>

    override fun registerPresenter(): Class<ReportPresenter> {
        return ReportPresenter::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_learning_time
    }

    // initAdapter must run before the request, because setLearningTime appends to the lists that
    // initAdapter creates.
    override fun initData() {
        TCAgent.onEvent(activity, "报告页（第2页）", "报告页（第2页）")
        initAdapter()
        presenter.getLearningTime(SPUtils.getString("user_id"))

    }

    private lateinit var mHomeDetailAdapter: BaseQuickAdapter<String, BaseViewHolder>
    // Backed by mDataList_Tag itself, so rows added to that list appear after
    // notifyDataSetChanged.
    private lateinit var mHomeDetailAdapter_Tag: BaseQuickAdapter<Map<String, List<urlBean>>, BaseViewHolder>

    private lateinit var mDataList: ArrayList<String>
    private lateinit var mDataList_Tag: ArrayList<Map<String, List<urlBean>>>
    private val TagColors = arrayOf(
        "#EDBB38", "#5CBDDD", "#AEDB4D", "##D15A56"
    )

    // The loading state stays until setLearningTime calls showContent or showErrorMsg switches to
    // the empty view or shows a toast.
    override fun initView() {
        multiple_status_view.showLoading()

    }

    override fun setAccompanyDays(data: String) {

    }

    override fun setUpdateUser() {

    }

    override fun setAccuracy(data: AccuracyBean) {

    }

     override fun setChildById(data: ChildInfoBean) {

     }

     override fun setHighWords(data: HighWordsBean) {

     }

     override fun setKnowledgePoint(data: KnowledgePointBean) {

     }

     override fun setProgress(data: List<OverallProgressBean>) {

     }

     override fun setStructure(data: LearningTimeBean) {

     }


    // Entries are appended to the existing lists, not replacing them, so each call adds to
    // whatever earlier calls left.
    override fun setLearningTime(data: LearningTimeBean) {

        multiple_status_view.showContent()
        val myHashMap: Map<String, List<urlBean>> = data.urlMap
        data.percentMap

        for (entry in data.urlMap.entries) {
            println("Key = ${entry.key}, Value = ${entry.value}")
            var value = entry.value

            // Each category is wrapped as its own single-entry map, so a row can take its title
            // from keys.toString() and its videos from values.first(); key "Animals" gives the row
            // text "[Animals]".
            mDataList_Tag.add(mapOf(entry.key to value))

        }
        //分离出key值
        for (key in myHashMap.keys) {
            println("Key = $key")

        }
        //分离出value值
        for (value in myHashMap.values) {
            for (v in value) {
                println("Value = ${v.videoId}")

            }
        }
        //分离出颜色map集合
        for (entry in data.colorMap.entries) {
            println("Key = ${entry.key}, Value = ${entry.value}")
            // Colours are stored the same way; the string is later recovered by stripping brackets
            // from values.toString(), e.g. "[#5CBDDD]" becomes "#5CBDDD" before Color.parseColor,
            // which throws on anything it cannot parse.
            mVideoContentColorList.add(mapOf(entry.key to entry.value))

        }


        // Notified only after the colour list is filled, so rows that bind now can find their
        // colours.
        mHomeDetailAdapter_Tag.notifyDataSetChanged()

        // Runs after the colour list is filled, since slice colours come from it.
        initChart(data)

    }


    private fun initChart(data: LearningTimeBean) {

        var mData = ArrayList<PieEntry>()
        var typeColor = ArrayList<Int>()

        for (entry in data.percentMap.entries) {
            println("Key = ${entry.key}, Value = ${entry.value}")

            // A value such as "35.5%" becomes 35.5f with the category key as label; toFloat throws
            // NumberFormatException if what remains is not a number.
            mData.add(PieEntry(entry.value.replace("%", "").toFloat(), entry.key))
            // Every colour entry whose key equals this category adds one colour, so slice i gets
            // colour i only when each percentMap key has exactly one colorMap entry; a missing or
            // repeated key shifts the colours of the slices after it.
            for (map in mVideoContentColorList) {
                for (entry1 in map) {
                    if (entry1.key.equals(entry.key)) {
                        typeColor.add(
                            Color.parseColor(
                                map.values.toString().replace("[", "").replace("]", "")
                            )
                        )
                    }

                }

            }
        }


        pie_chat.setExtraOffsets(15f, 15f, 15f, 15f)
        pie_chat.setEntryLabelTextSize(12f)
        pie_chat.setEntryLabelColor(Color.BLACK)

        //  圆环的设置
        pie_chat.isDrawHoleEnabled = true      //设置饼状图是否是圆环
        pie_chat.setTransparentCircleColor(resources.getColor(R.color.white)) //设置半透明环的颜色

        pie_chat.setTransparentCircleAlpha(110)    //设置半透明环透明度
        pie_chat.holeRadius = 35f     //设置中间洞的半径

        pie_chat.transparentCircleRadius = 48f   //设置半透明环的半径

        // 饼状图中间的文字设置
        pie_chat.setDrawCenterText(true)
        pie_chat.setCenterTextSize(12f)

        pie_chat.setNoDataText("no data")    // 设置没有数据时显示的文字
        // The chart rescales each value to its share of the total, so values 30 and 10 are shown
        // as 75% and 25% even if they do not add to 100.
        pie_chat.setUsePercentValues(true)   //  设置显示成百分比

        pie_chat.centerText = ""     //  设置饼状图的中间现实的文字

        // 设置饼状图的起始点的角度
        pie_chat.rotationAngle = 0F

        val description = Description()

        description.text = ""

        pie_chat.description = description
        pie_chat.isRotationEnabled = true  // 设置饼状图是否可以旋转
        pie_chat.isHighlightPerTapEnabled = true  //设置点击时是否高亮

        val legend = pie_chat.legend
        legend.form = Legend.LegendForm.SQUARE
        legend.formSize = 12f
        legend.isWordWrapEnabled = true                                         //设置图例换行
        legend.direction = Legend.LegendDirection.LEFT_TO_RIGHT                 //设置图例从左到右排列
        // With the legend disabled, the form, size, wrap and direction settings above have no
        // visible effect.
        legend.isEnabled = false   // 不显示图例


        val pieDataSet = PieDataSet(mData, "")
        // The list is in the same order as mData, because both are built in one pass over
        // percentMap.
        pieDataSet.colors = typeColor

        pieDataSet.yValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE  //数据显示位置（饼状图外边）
        pieDataSet.xValuePosition = PieDataSet.ValuePosition.OUTSIDE_SLICE

        val pieData = PieData(pieDataSet)
        pieData.setDrawValues(true)
        // 将百分比格式化
        pieData.setValueFormatter(CustomerPercentFormatter())
        // 设置数据TextView的字体大小
        pieData.setValueTextSize(12f)
        // 设置数据TextView的字体颜色
        pieData.setValueTextColor(Color.BLACK)


        pie_chat?.data = pieData

        // Setting new data alone does not redraw the chart; invalidate triggers the redraw.
        pie_chat?.invalidate()     //刷新图表
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    // The adapters keep these same list objects, which is why setLearningTime can add to the lists
    // and then just notify.
    private fun initAdapter() {

        mDataList = ArrayList()
        mDataList_Tag = ArrayList()
        mVideoContentColorList = ArrayList()
        mHomeDetailAdapter = HomeDetailAdapter(R.layout.item_report_video, mDataList)

        mHomeDetailAdapter_Tag = HomeDetailAdapterTag(R.layout.item_report_video_tag, mDataList_Tag)

        rv_report_tag_list.layoutManager = LinearLayoutManager(activity)
        rv_report_tag_list.adapter = mHomeDetailAdapter_Tag

    }


    class HomeDetailAdapter(layoutResId: Int, data: List<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
        @SuppressLint("WrongConstant")
        override fun convert(helper: BaseViewHolder, item: String) {

            ImageLoaderManager.loadImage(mContext, item, helper.getView<ImageView>(R.id.img_bg))


        }
    }

    // Declared inner so convert can read the fragment's mVideoContentColorList.
    inner class HomeDetailAdapterTag(
        layoutResId: Int,
        data: List<Map<String, List<urlBean>>>
    ) :
        BaseQuickAdapter<Map<String, List<urlBean>>, BaseViewHolder>(
            layoutResId,
            data
        ) {
        @SuppressLint("WrongConstant")
        override fun convert(helper: BaseViewHolder, item: Map<String, List<urlBean>>) {

            helper.setText(R.id.tv_video_tag, item.keys.toString())

            for (map in mVideoContentColorList) {
                // Keys are compared as bracketed strings, "[Animals]" against "[Animals]"; if
                // several colour entries match, the last one applied wins.
                if (map.keys.toString().equals(item.keys.toString())) {
                    helper.setBackgroundColor(
                        R.id.img_video_tag,
                        Color.parseColor(map.values.toString().replace("[", "").replace("]", ""))
                    )
                }

            }


            LogUtils.e("====" + item.values.size)

            var mHomeDetailAdapterTagVideo: BaseQuickAdapter<urlBean, BaseViewHolder>
            // Each row map from setLearningTime holds exactly one entry, so first() is that
            // category's videos; an empty map would throw NoSuchElementException.
            val mVideoList: List<urlBean> = item.values.first()
            mHomeDetailAdapterTagVideo =
                HomeDetailAdapterTagVideo(R.layout.item_report_video, mVideoList)


            // Every bind builds a fresh 4-column grid and a new video adapter for the nested list,
            // replacing whatever a recycled view held.
            helper.getView<RecyclerView>(R.id.rv_report_video_list).layoutManager =
                GridLayoutManager(mContext, 4, LinearLayoutManager.VERTICAL, false)

            helper.getView<RecyclerView>(R.id.rv_report_video_list).adapter =
                mHomeDetailAdapterTagVideo


        }

    }

    // Each cell shows a video's cover image and its nameEn text.
    class HomeDetailAdapterTagVideo(layoutResId: Int, data: List<urlBean>) :
        BaseQuickAdapter<urlBean, BaseViewHolder>(layoutResId, data) {
        @SuppressLint("WrongConstant")
        override fun convert(helper: BaseViewHolder, item: urlBean) {

            ImageLoaderManager.loadImage(mContext, item.coverUrl, helper.getView<ImageView>(R.id.img_bg))
            helper.setText(R.id.tv, item.nameEn)
        }

    }

    override fun showErrorMsg(msg: String) {
        // Only this exact message switches to the empty view; any other message is shown as a
        // toast, and only while the fragment is attached to an activity.
        if (msg == "暂无数据") {
            multiple_status_view.showEmpty()

        } else {

            activity?.let {
                ToastUtils.showError(it, msg)
            }
        }
    }


}
