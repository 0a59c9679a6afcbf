/*
 * Builds a report screen whose sections are filled by presenter callbacks. initData sends five
 * requests keyed by the stored user id, then creates the backing lists and attaches each one to
 * its RecyclerView adapter. Each callback then changes those same list objects and calls
 * notifyDataSetChanged, because the adapters hold the lists by reference. Genre and content
 * results become single-entry maps that VideoGenreAdapter draws as tag rows, each tinted by a
 * color matched on its key and showing a grid of at most three videos. Word results become one
 * WordsBean row, and knowledge-point results replace both quiz lists.
 */
package com.gardavio.gaga.newmodule.person

import android.graphics.Color

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.balcony.module.login.ReportContract
import com.pelvino.balcony.module.login.ReportPresenter
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.AccuracyBean
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.HighWordsBean
import com.gardavio.gaga.domain.KnowledgePointBean
import com.gardavio.gaga.domain.LearningTimeBean
import com.gardavio.gaga.domain.OverallProgressBean
import com.gardavio.gaga.domain.Point
import com.gardavio.gaga.domain.Video
import com.gardavio.gaga.domain.WordsBean
import com.gardavio.gaga.domain.urlBean
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.SPUtils
import kotlinx.android.synthetic.main.activity_viewing_report.*

class ViewingReportActivity : BaseMvpActivity<ReportContract.IPresenter>(), ReportContract.IView {
    // These contract callbacks have empty bodies, so loading, error, accuracy, user and child
    // updates leave this screen unchanged.
    override fun hideLoading() {

    }

    override fun setAccuracy(data: AccuracyBean) {

    }

    override fun setUpdateUser() {

    }

    override fun setChildById(data: ChildInfoBean) {

    }

    override fun showErrorMsg(msg: String) {

    }

    override fun showLoading() {

    }

    private var mDataListKnowledgePointsQuiz: ArrayList<String>? = null
    private var mKnowledgePointsQuizAdapter: KnowledgePointsQuizAdapter? = null
    private var mSentenceAdapter: SentenceAdapter? = null
    private lateinit var mWordsAdapter: WordsAdapter
    private lateinit var rankingList: ArrayList<String>
    private lateinit var mVideoGenreAdapter: VideoGenreAdapter
    private lateinit var mVideoContentAdapter: VideoGenreAdapter
    private lateinit var mVideoGenreDataList: ArrayList<Map<String, List<urlBean>>>
    private lateinit var mVideoContentDataList: ArrayList<Map<String, List<urlBean>>>
    lateinit var mVideoGenreColorList: java.util.ArrayList<Map<String, String>>
    lateinit var mVideoContentColorList: java.util.ArrayList<Map<String, String>>
    private var mHomeDetailAdapter_Tag: HomeDetailAdapterTag? = null
    private var mHomeDetailContentAdapter_Tag: HomeDetailAdapterTag? = null
    private lateinit var mQuizPicAdapter: QuizPicAdapter
    private lateinit var mQuizSentenceAdapter: QuizSentenceAdapter

    private lateinit var mDataWordsList: ArrayList<WordsBean>
    private lateinit var mDataQuizList: ArrayList<Point>
    private lateinit var mDataSentenceList: ArrayList<Video>

    override fun registerPresenter() = ReportPresenter::class.java

    override fun getLayoutId() = R.layout.activity_viewing_report

    override fun initView() {
        // A translucent status bar lets content draw behind it, and light mode switches the status
        // bar icons to dark so they stay visible on a light background.
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        topbar.setTitle("观看报告")
        topbar.addLeftBackImageButton().setOnClickListener {
            finish()
        }
    }

    override fun initData() {
        // The same stored user id is passed to all five requests. The callbacks write into the
        // lateinit lists and adapters created below, so they must not run before initData returns.
        presenter.getStructure(SPUtils.getString("user_id"))
        presenter.getLearningTime(SPUtils.getString("user_id"))
        presenter.getKnowledgePoint(SPUtils.getString("user_id"))
        presenter.getHighWords(SPUtils.getString("user_id"))
        presenter.getAccompanyDays(SPUtils.getString("user_id"))

        mVideoGenreDataList = ArrayList()
        mVideoContentDataList = ArrayList()
        mVideoGenreColorList = ArrayList()
        mVideoContentColorList = ArrayList()
        // Both VideoGenreAdapter instances get both color lists, so a tag can take its color from
        // either the genre or the content color data.
        mVideoGenreAdapter = VideoGenreAdapter(R.layout.item_report_video_tag,mVideoGenreColorList,mVideoContentColorList, mVideoGenreDataList)
        rv_report_video_genre.layoutManager = LinearLayoutManager(this)
        rv_report_video_genre.adapter = mVideoGenreAdapter
        // With nested scrolling off, this list does not pass its scroll events to a parent as
        // nested scrolls. The same setting is applied to every list on this screen.
        rv_report_video_genre.isNestedScrollingEnabled = false
        mVideoContentAdapter = VideoGenreAdapter(R.layout.item_report_video_tag,mVideoGenreColorList,mVideoContentColorList,mVideoContentDataList)
        rv_report_content.layoutManager = LinearLayoutManager(this)
        rv_report_content.adapter = mVideoContentAdapter
        rv_report_content.isNestedScrollingEnabled = false
        mDataWordsList = ArrayList()
        mWordsAdapter = WordsAdapter(R.layout.item_word, mDataWordsList)
        rv_words.layoutManager = LinearLayoutManager(this)
        rv_words.adapter = mWordsAdapter
        rv_words.isNestedScrollingEnabled = false

        mDataQuizList = ArrayList()
        mQuizPicAdapter = QuizPicAdapter(R.layout.item_knowledge_points_quiz, mDataQuizList)
        // Three columns, so each row of the quiz grid holds three points.
        rv_report_knowledge_points_quiz.layoutManager = GridLayoutManager(this, 3, LinearLayoutManager.VERTICAL, false)
        rv_report_knowledge_points_quiz.adapter = mQuizPicAdapter
        rv_report_knowledge_points_quiz.isNestedScrollingEnabled = false
        mDataSentenceList = ArrayList()
        mQuizSentenceAdapter = QuizSentenceAdapter(R.layout.item_sentence, mDataSentenceList)
        rv_report_knowledge_sentence_quiz.layoutManager = LinearLayoutManager(this)
        rv_report_knowledge_sentence_quiz.adapter = mQuizSentenceAdapter
        rv_report_knowledge_sentence_quiz.isNestedScrollingEnabled = false
    }

    override fun setProgress(data: List<OverallProgressBean>) {
    }

    // Fills the content section. Each percent entry becomes key and value joined with no
    // separator: key "Cartoon" and value 40 give "Cartoon40". At most the first three entries in
    // the map's iteration order reach the three text views. URL and color entries are appended to
    // the shared content lists rather than replacing them, so each call adds more rows.
    override fun setLearningTime(data: LearningTimeBean) {
        // rankingList is also reassigned in setStructure, so it only ever holds the entries from
        // the latest of those two calls.
        rankingList = ArrayList()
        for ((key, value) in data.percentMap) {
            System.out.println("Key = " + key + ", Value = " + value)
            rankingList.add(key+value)
        }
        if (rankingList.size > 0)tv_video_content_1.text = rankingList[0]
        if (rankingList.size > 1)tv_video_content_2.text = rankingList[1]
        if (rankingList.size > 2)tv_video_content_3.text = rankingList[2]
        for ((key, value) in data.urlMap) {
            System.out.println("Key = " + key + ", Value = " + value)
            // Wrapping each entry in its own single-entry map turns one item into one tag row, and
            // the adapter reads the tag name back from that map's keys.
            mVideoContentDataList.add(mapOf(key to value))
        }
        for ((key, value) in data.colorMap) {
            System.out.println("Key = " + key + ", Value = " + value)
            mVideoContentColorList.add(mapOf(key to value))
        }
        mVideoContentAdapter.notifyDataSetChanged()
    }

    // Does the same work as setLearningTime, but for the genre section: genre text views, the
    // genre data and color lists, and the genre adapter.
    override fun setStructure(data: LearningTimeBean) {
        rankingList = ArrayList()
        for ((key, value) in data.percentMap) {
            System.out.println("Key = " + key + ", Value = " + value)
            rankingList.add(key+value)
        }
        if (rankingList.size > 0) tv_video_genre_1.text = rankingList[0]
        if (rankingList.size > 1) tv_video_genre_2.text = rankingList[1]
        if (rankingList.size > 2) tv_video_genre_3.text = rankingList[2]

        for ((key, value) in data.urlMap) {
            System.out.println("Key = " + key + ", Value = " + value)
            mVideoGenreDataList.add(mapOf(key to value))
        }
        for ((key, value) in data.colorMap) {
            System.out.println("Key = " + key + ", Value = " + value)
            mVideoGenreColorList.add(mapOf(key to value))
        }
        mVideoGenreAdapter.notifyDataSetChanged()
    }

    // Only the four exact keys listed below update a percent label. Any other key is logged and
    // then ignored.
    override fun setHighWords(data: HighWordsBean) {
        tv_words_count.text = data.wordsCount
        for ((key, value) in data.percentMap) {
            LogUtils.e(key)
            when(key){
                "Advanced Words"->tv_advanced_words_percent.text = "Advanced Words "+value.toString()
                "Cambridge MSE PET"->tv_pet_percent.text = "Cambridge MSE PET "+value.toString()
                "Cambridge MSE KET"->tv_ket_percent.text = "Cambridge MSE KET "+value.toString()
                "Sight Words"->tv_sight_words_percent.text = "Sight Words "+value.toString()
            }
            LogUtils.e(value)
        }

        var advanced_Words = ""
        var cambridge_MSE_PET = ""
        var cambridge_MSE_KET = ""
        var sight_Words = ""

        // Each list value is flattened for display. A value of [cat, dog] prints as "[cat, dog]",
        // and stripping the brackets and turning commas into line breaks gives "cat", a newline,
        // then " dog" with its leading space kept.
        for ((key, value) in data.wordsMap) {
            LogUtils.e(key)
            LogUtils.e(value)
            when(key){
                "Advanced Words"-> {advanced_Words = value.toString().replace("[","").replace("]","").replace(",","\n")}
                "Cambridge MSE PET"-> {cambridge_MSE_PET = value.toString().replace("[","").replace("]","").replace(",","\n")}
                "Cambridge MSE KET"-> {cambridge_MSE_KET = value.toString().replace("[","").replace("]","").replace(",","\n")}
                "Sight Words"-> {sight_Words = value.toString().replace("[","").replace("]","").replace(",","\n")}
            }

        }
        // Each call appends exactly one row. The constructor order is sight, advanced, KET, PET,
        // and any category missing from wordsMap stays an empty string.
        mDataWordsList.add(WordsBean(sight_Words,advanced_Words,cambridge_MSE_KET,cambridge_MSE_PET))
        mWordsAdapter.notifyDataSetChanged()
    }

    // Unlike the video sections, this clears both lists before adding, so repeated calls replace
    // the sentence list and quiz grid instead of extending them.
    override fun setKnowledgePoint(data: KnowledgePointBean) {
        mDataSentenceList.clear()
        mDataSentenceList.addAll(data.videoList)
        mQuizSentenceAdapter.notifyDataSetChanged()
        mDataQuizList.clear()
        mDataQuizList.addAll(data.points)
        mQuizPicAdapter.notifyDataSetChanged()
    }

    override fun setAccompanyDays(data: String) {
        tv_days.text = "GagaBo伴你成长第 $data 天"
    }

    class KnowledgePointsQuizAdapter(layoutResId: Int, data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: String) {

        }
    }

    class SentenceAdapter(layoutResId: Int, data: List<String>) : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: String) {

        }
    }

    // Binds the four word categories of a single WordsBean to four text views in one item.
    class WordsAdapter(layoutResId: Int, data: List<WordsBean>) : BaseQuickAdapter<WordsBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: WordsBean) {
            helper.setText(R.id.tv_advanced_words, item.Advanced_Words)
            helper.setText(R.id.tv_cambridge_mse_pet, item.Cambridge_MSE_PET)
            helper.setText(R.id.tv_cambridge_mse_ket, item.Cambridge_MSE_KET)
            helper.setText(R.id.tv_sight_words, item.Sight_Words)
        }
    }


    class QuizSentenceAdapter(layoutResId: Int, data: List<Video>) : BaseQuickAdapter<Video, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: Video) {
            helper.setText(R.id.tv_en, item.pointsEn)
            helper.setText(R.id.tv_ch, item.pointsZh)
        }
    }

    // Loads the point's image into the image view and shows its two option texts beneath it.
    class QuizPicAdapter(layoutResId: Int, data: List<Point>) : BaseQuickAdapter<Point, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: Point) {
            ImageLoaderManager.loadImage(mContext,item.correctImg,helper.getView(R.id.img))
            helper.setText(R.id.tv_1, item.correctOption)
            helper.setText(R.id.tv_2, item.optionZh)
        }
    }

    // Binds one video cell, showing the cover image and the video name.
    class HomeDetailAdapterTagVideo(layoutResId: Int, data: List<urlBean>) : BaseQuickAdapter<urlBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: urlBean) {
            ImageLoaderManager.loadImage(mContext,item.coverUrl,helper.getView(R.id.img))
            helper.setText(R.id.tv_video_name, item.nameEn)
        }
    }

    // Works like VideoGenreAdapter but applies no color and puts every video of the entry into the
    // grid.
    class HomeDetailAdapterTag(layoutResId: Int, data: List<Map<String, List<urlBean>>>) : BaseQuickAdapter<Map<String, List<urlBean>>, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: Map<String, List<urlBean>>) {
            // keys.toString() on a single-entry map includes brackets, so the label reads
            // "[Cartoon]" rather than "Cartoon".
            helper.setText(R.id.tv_video_tag, item.keys.toString())
            // first() throws on an empty map. The items built with mapOf in this activity always
            // hold exactly one entry, so it does not throw on them.
            val videoList = item.values.first()
            val recyclerView = helper.getView<RecyclerView>(R.id.rv_report_video_list)
            val videoAdapter = HomeDetailAdapterTagVideo(R.layout.item_report_video, videoList)
            recyclerView.layoutManager = GridLayoutManager(mContext, 3, LinearLayoutManager.VERTICAL, false)
            recyclerView.adapter = videoAdapter
        }
    }

    class VideoGenreAdapter(layoutResId: Int, mVideoGenreColorList: java.util.ArrayList<Map<String, String>>, mVideoContentColorList: java.util.ArrayList<Map<String, String>>, data: List<Map<String, List<urlBean>>>) : BaseQuickAdapter<Map<String, List<urlBean>>, BaseViewHolder>(layoutResId, data) {
        /**
         * These hold the same list objects as the activity, not copies, so colors added after
         * construction are still seen at bind time.
         */
        var mVideoGenreColorListBuff: java.util.ArrayList<Map<String, String>>? = mVideoGenreColorList
        var mVideoContentColorListBuff: java.util.ArrayList<Map<String, String>>? = mVideoContentColorList

        override fun convert(helper: BaseViewHolder, item: Map<String, List<urlBean>>) {
            // Tint the tag with the color whose key matches this item's key
            mVideoGenreColorListBuff!!.forEach {
                // Keys are compared as their bracketed string forms, such as "[Cartoon]" with
                // "[Cartoon]". This works because every map here has exactly one key.
                if (it.keys.toString() == item.keys.toString()){
                    LogUtils.e("----------------"+it.values.toString())
                    // Stripping the brackets from the values string turns "[#FF8800]" into
                    // "#FF8800". Color.parseColor throws IllegalArgumentException if the result is
                    // not a color format it accepts.
                    helper.setBackgroundColor(R.id.img_video_tag,Color.parseColor(it.values.toString().replace("[","").replace("]","")))
                }
            }
            // This loop runs after the genre loop and sets the same view, so when a key appears in
            // both color lists the content color is the one that remains.
            mVideoContentColorListBuff!!.forEach {
                if (it.keys.toString() == item.keys.toString()){
                    LogUtils.e("----------------"+it.values.toString())
                    helper.setBackgroundColor(R.id.img_video_tag,Color.parseColor(it.values.toString().replace("[","").replace("]","")))
                }
            }
            helper.setText(R.id.tv_video_tag, item.keys.toString())
            val videoList = item.values.first()
            val recyclerView = helper.getView<RecyclerView>(R.id.rv_report_video_list)
            // The subList caps the grid at three videos, one full row of the three-column grid.
            // For example, five videos show only the first three.
            val videoAdapter = HomeDetailAdapterTagVideo(R.layout.item_report_video, if (videoList.size > 3)videoList.subList(0, 3)else videoList)
            // A new inner adapter and layout manager are created on every bind, so a recycled row
            // always shows the videos of its current item.
            recyclerView.layoutManager = GridLayoutManager(mContext, 3, LinearLayoutManager.VERTICAL, false)
            recyclerView.adapter = videoAdapter
        }
    }




}
