/*
 * Asks the presenter for a report keyed by the user id stored in shared preferences and shows a
 * loading state until a LearningTimeBean comes back through setStructure. That response fills two
 * views: a vertical list with one row per genre, each row holding a four-column grid of videos,
 * and a pie chart of per-genre percentages. setStructure copies urlMap and colorMap entries into
 * one-entry maps held in fields that the tag adapter and initChart both read, and colors are
 * matched to genres by key. Colors must be stored before the adapter is notified and before
 * initChart runs, or rows and slices find no color. Errors switch to the empty view or show a
 * toast.
 */
package com.gardavio.gaga.module.report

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
import kotlinx.android.synthetic.main.fragment_video_genre.*

class VideoGenreFragment : BaseMvpFragment<ReportContract.IPresenter>(), ReportContract.IView {

    private lateinit var mDataList: ArrayList<String>
    // Each element is a one-entry map from a genre name to its videos, so the outer list gets one
    // row per genre; the tag adapter holds this same list object, so it is filled in place rather
    // than replaced.
    private lateinit var mDataList_Tag: ArrayList<Map<String, List<urlBean>>>
    // One-entry maps from a genre name to a color string, filled in setStructure and read by
    // initChart and by HomeDetailAdapterTag.convert.
    lateinit var  mVideoGenreColorList : ArrayList<Map<String, String>>
    private lateinit var mHomeDetailAdapter: HomeDetailAdapter
    private lateinit var mHomeDetailAdapter_Tag: HomeDetailAdapterTag
    private val TagColors = arrayOf("#EDBB38", "#5CBDDD", "#AEDB4D", "##D15A56")

    override fun getLayoutId(): Int = R.layout.fragment_video_genre

    override fun registerPresenter(): Class<ReportPresenter> = ReportPresenter::class.java

    // initAdapter runs before getStructure so the lists and adapters exist when the response
    // arrives; the color list is then reset to empty.
    override fun initData() {
        TCAgent.onEvent(activity,"报告页（第1页）", "报告页（第1页）")
        initAdapter()
        mVideoGenreColorList = ArrayList()
        // The answer arrives in setStructure on success or in showErrorMsg on failure.
        presenter.getStructure(SPUtils.getString("user_id"))
    }

    override fun initView() {
        // The loading view stays up until setStructure shows the content or showErrorMsg shows the
        // empty view.
        multiple_status_view.showLoading()
    }

    override fun showLoading() {}

    override fun hideLoading() {}



    // Each percentMap entry becomes one slice whose value is the percent string without its sign,
    // so "37.5%" under key "Cartoon" gives PieEntry(37.5f, "Cartoon"); a value that is still not
    // numeric throws NumberFormatException.
    private fun initChart(data: LearningTimeBean) {
        //setting data
        var entries = ArrayList<PieEntry>()
        var colorValue = ArrayList<Int>()

        for (mutableEntry in data.percentMap) {
            println("Key = ${mutableEntry.key}, Value = ${mutableEntry.value}")
            entries.add(PieEntry(mutableEntry.value.replace("%", "").toFloat(), mutableEntry.key))

            // each color map holds one entry; its values print as "[#RRGGBB]"
            for (map_color in mVideoGenreColorList) {
                for (color in map_color) {
                    if (color.key == mutableEntry.key) {
                        // A one-entry value collection prints as "[#AABBCC]", and stripping both
                        // brackets leaves "#AABBCC" for parseColor.
                        colorValue.add(Color.parseColor(map_color.values.toString().replace("[", "").replace("]", "")))
                    }
                }
            }
        }

        pie_chat.setExtraOffsets(0f, 0f, 0f, 0f)
        pie_chat.isDrawHoleEnabled = true //设置饼状图是否是空心
        pie_chat.setTransparentCircleColor(resources.getColor(R.color.white));//设置空心圆与实心圆边界的颜色
        pie_chat.setTransparentCircleAlpha(110);//设置饼状图半透明空心圆的透明度
        pie_chat.setHoleRadius(45f);//设置空心圆半径占饼状图半径的占比
        pie_chat.setTransparentCircleRadius(48f)//设置半透明圆半径占饼状图半径的占比
        pie_chat.setDrawCenterText(true)//是否绘画空心圆中的文字
        pie_chat.setCenterTextSize(12f) //设置空心圆中文字字体大小

        pie_chat.setNoDataText("no data")
        // With percent values on, the chart shows each slice as its share of the total of all
        // entries rather than as the raw number.
        pie_chat.setUsePercentValues(true)//设置是否根据百分比显示数据
        pie_chat.setCenterText("")
        pie_chat.rotationAngle = 0f
        pie_chat.setExtraOffsets(15f, 15f, 15f, 15f)
        pie_chat.setEntryLabelTextSize(12f)
        pie_chat.setEntryLabelColor(Color.BLACK)

        // set description
        var description: Description = Description()
        description.setText("")
        pie_chat.setDescription(description)


        pie_chat.isRotationEnabled = true
        pie_chat.isHighlightPerTapEnabled = true
        val legend = pie_chat.getLegend()
        legend.formSize = 12f// set the size of the legend forms/shapes
        legend.isWordWrapEnabled = true
        legend.direction = Legend.LegendDirection.LEFT_TO_RIGHT
        legend.form = Legend.LegendForm.SQUARE
        legend.isEnabled = false

        var pieChartDataSet = PieDataSet(entries, "")
        // Colors are added in percentMap order, so slice i is drawn with colorValue[i].
        pieChartDataSet.colors = colorValue


        pieChartDataSet.setYValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE)
        pieChartDataSet.setXValuePosition(PieDataSet.ValuePosition.OUTSIDE_SLICE)
        var pieData = PieData(pieChartDataSet)

        pieData.setDrawValues(true)
        pieData.setValueFormatter(CustomerPercentFormatter())
        pieData.setValueTextSize(12f)
        pieData.setValueTextColor(Color.BLACK)
        pie_chat?.run {
            setData(pieData)
        }
        pie_chat?.invalidate()
    }

    private fun initAdapter() {
        mDataList = ArrayList()
        mDataList_Tag = ArrayList()
        mVideoGenreColorList = ArrayList()


        mHomeDetailAdapter = HomeDetailAdapter(R.layout.item_report_video, mDataList)

        mHomeDetailAdapter_Tag = HomeDetailAdapterTag(R.layout.item_report_video_tag, mDataList_Tag)

        rv_report_tag_list.apply {
            layoutManager = LinearLayoutManager(activity)
            adapter = mHomeDetailAdapter_Tag
        }

    }

    // Each call appends to mDataList_Tag and mVideoGenreColorList without clearing them, so a
    // second response adds its genres and colors again beside the first ones.
    override fun setStructure(data: LearningTimeBean) {
        multiple_status_view.showContent()

        val mValue_all: Map<String, List<com.gardavio.gaga.domain.urlBean>> =
            data.urlMap

        for ((key, value) in data.urlMap) {
            println("Key = $key, Value = $value")
            // Wrapping each pair in its own map gives the adapter one item per genre.
            mDataList_Tag.add(mapOf(key to value))
        }


        for (mutableEntry in data.urlMap) {
            println("Key = ${mutableEntry.key}")
        }


        for (i in mValue_all.values) {

            for (value in i){
                println("Value = ${value.videoId}")
            }
        }


        // Colors are stored before notifyDataSetChanged so that convert can find each row's color
        // when the rows bind.
        for ((key, value) in data.colorMap) {
            println("Key = $key, Value = $value")
            mVideoGenreColorList.add(mapOf(key to value))
        }


        mHomeDetailAdapter_Tag.notifyDataSetChanged()

        //  setting data
        initChart(data)

    }


    override fun setAccompanyDays(data: String) {

    }

    override fun setAccuracy(data: AccuracyBean) {

    }

    override fun setChildById(data: ChildInfoBean) {

    }

    override fun setHighWords(data: HighWordsBean) {

    }

    override fun setKnowledgePoint(data: KnowledgePointBean) {

    }

    override fun setLearningTime(data: LearningTimeBean) {

    }

    override fun setProgress(data: List<OverallProgressBean>) {

    }

    override fun setUpdateUser() {

    }

    // One fixed message switches to the empty layout; any other message is shown as an error
    // toast, but only while the fragment is attached, since activity is null otherwise.
    override fun showErrorMsg(msg: String) {
        if (msg == "暂无数据") {
            multiple_status_view.showEmpty()
        } else {
            activity?.let {
                ToastUtils.showError(it, msg)
            }
        }
    }

    // Loads the image at each URL string into img_hand_stamps.
    class HomeDetailAdapter(layoutResId: Int, data: MutableList<String>) :
        BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: String) {
            ImageLoaderManager.loadImage(mContext, item, helper.getView<ImageView>(R.id.img_hand_stamps))
        }
    }


    // Declared inner so that convert can read the fragment's mVideoGenreColorList.
    inner class HomeDetailAdapterTag(layoutResId: Int, data: MutableList<Map<String, List<urlBean>>>) :
        BaseQuickAdapter<Map<String, List<urlBean>>, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: Map<String, List<urlBean>>) {
            // The key set prints with brackets, so a row for "Cartoon" shows "[Cartoon]" in both
            // text views.
            helper.setText(R.id.tv_video_tag, "${item.keys}")
            helper.setText(R.id.tv_video_tag_en, "${item.keys}")


            for (map_color in mVideoGenreColorList) {

                // The key sets are compared as strings, so "[Cartoon]" matches "[Cartoon]"; the
                // stored color then has its brackets stripped before parsing.
                if (map_color.keys.toString() == item.keys.toString()) {
                    var color_title = map_color.values.toString()
                    helper.setBackgroundColor(
                        R.id.img_video_tag, Color.parseColor(
                            color_title.replace("[", "").replace("]", "")
                        )
                    )
                }

            }




            LogUtils.e("====" + item.values.size)

            // The item is a one-entry map, so first() returns that genre's video list; an empty
            // map would throw NoSuchElementException.
            var re_list = item.values.first()



            helper.getView<RecyclerView>(R.id.rv_report_video_list).apply {
                val mHomeDetailAdapter_Tag_video =
                    HomeDetailAdapterTagVideo(R.layout.item_report_video, re_list)
                // Each bind creates a new adapter and a four-column vertical grid for that row's
                // videos.
                layoutManager = GridLayoutManager(mContext, 4, RecyclerView.VERTICAL, false)
                adapter = mHomeDetailAdapter_Tag_video


            }

        }
    }

    // Binds each video's cover image from coverUrl and its nameEn title.
    class HomeDetailAdapterTagVideo(layoutResId: Int, data: List<urlBean>) :
        BaseQuickAdapter<urlBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: urlBean) {
            ImageLoaderManager.loadImage(mContext, item.coverUrl, helper.getView<ImageView>(R.id.img_hand_stamps))
            helper.setText(R.id.tv_stamps_title, item.nameEn)
        }
    }


}
