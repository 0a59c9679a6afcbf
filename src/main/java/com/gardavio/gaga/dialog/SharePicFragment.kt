/*
 * Builds a one-user learning report inside a dialog and lets the user save it to external storage
 * or share it to WeChat friends or Moments as one tall image. initData sends five presenter
 * requests keyed by the stored user id and binds adapters to empty lists. The presenter's set*
 * callbacks then fill those lists and text views and notify the adapters. VideoGenreAdapter rows
 * read the two colour lists that the callbacks fill, to tint each tag. The download and share
 * buttons draw the ScrollView sc_view into a bitmap at click time, so the image holds whatever
 * data has arrived by then.
 */
package com.gardavio.gaga.dialog

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.balcony.module.login.ReportContract
import com.pelvino.balcony.module.login.ReportPresenter
import com.bralaro.eight.base.BaseDialogMvpFragment
import com.tendcloud.dot.DotOnclickListener
import com.tendcloud.tenddata.TCAgent
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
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
import com.gardavio.library.utils.ToastUtils

import java.io.File
import java.io.FileOutputStream

class SharePicFragment : BaseDialogMvpFragment<ReportContract.IPresenter>(), ReportContract.IView {
    /**
     * Each element is a single-entry map from one tag name to its videos, appended by setStructure
     * and shown one row per element by mVideoGenreAdapter; mVideoContentDataList below has the
     * same shape and is filled by setLearningTime.
     */
    private lateinit var mVideoGenreDataList: ArrayList<Map<String, List<urlBean>>>
    private lateinit var mVideoContentDataList: ArrayList<Map<String, List<urlBean>>>
    private lateinit var mVideoGenreAdapter: VideoGenreAdapter
    private lateinit var mVideoContentAdapter: VideoGenreAdapter
    private lateinit var mWordsAdapter: WordsAdapter
    private lateinit var mSentenceAdapter: SentenceAdapter
    private lateinit var mQuizPicAdapter: QuizPicAdapter
    private lateinit var mQuizSentenceAdapter: QuizSentenceAdapter
    private lateinit var mKnowledgePointsQuizAdapter: KnowledgePointsQuizAdapter
    /**
     * Gets one WordsBean added per setHighWords call; the list is never cleared.
     */
    private lateinit var mDataWordsList: ArrayList<WordsBean>
    private lateinit var mDataQuizList: ArrayList<Point>
    private lateinit var mDataListKnowledgePointsQuiz: ArrayList<String>
    private lateinit var mDataSentenceList: ArrayList<Video>
    override fun getLayoutId(): Int {
        return R.layout.fragment_share
    }

    override fun registerPresenter(): Class<ReportPresenter> {
        return ReportPresenter::class.java
    }

    override fun initData() {
        // Each request reads the same "user_id" preference; results come back asynchronously
        // through the matching set* callback (setStructure, setLearningTime, setKnowledgePoint,
        // setHighWords, setAccompanyDays).
        getPresenter().getStructure(SPUtils.getString("user_id"))
        getPresenter().getLearningTime(SPUtils.getString("user_id"))
        getPresenter().getKnowledgePoint(SPUtils.getString("user_id"))
        getPresenter().getHighWords(SPUtils.getString("user_id"))
        getPresenter().getAccompanyDays(SPUtils.getString("user_id"))
        // The callbacks append to these four lists, and every VideoGenreAdapter row scans the two
        // colour lists, so all four must exist before any callback runs or any row binds.
        mVideoGenreDataList = ArrayList()
        mVideoContentDataList = ArrayList()
        mVideoGenreColorList = ArrayList()
        mVideoContentColorList = ArrayList()
        ImageLoaderManager.loadImage(activity,
                "https://cdn.example/imgs/app_luodi.png",
                view!!.findViewById(R.id.img_share_code))
        //视频情景
        mVideoGenreAdapter = VideoGenreAdapter(R.layout.item_report_video_tag, mVideoGenreDataList)
        // Nested scrolling is off on each inner list so it moves with the outer sc_view instead of
        // scrolling by itself.
        view!!.findViewById<RecyclerView>(R.id.rv_report_video_genre).let {
            it.layoutManager = LinearLayoutManager(activity)//创建布局管理
            it.adapter = mVideoGenreAdapter
            it.isNestedScrollingEnabled = false
        }
        //视频内容
        mVideoContentAdapter = VideoGenreAdapter(R.layout.item_report_video_tag, mVideoContentDataList)
        view!!.findViewById<RecyclerView>(R.id.rv_report_content).let {
            it.layoutManager = LinearLayoutManager(activity)//创建布局管理
            it.adapter = mVideoContentAdapter
            it.isNestedScrollingEnabled = false
        }
        //LOOK THESE WORDS
        mDataWordsList = ArrayList()
        mWordsAdapter = WordsAdapter(R.layout.item_word, mDataWordsList)
        view!!.findViewById<RecyclerView>(R.id.rv_words).let {
            it.layoutManager = LinearLayoutManager(activity)//创建布局管理
            it.adapter = mWordsAdapter
            it.isNestedScrollingEnabled = false
        }
        //看图识词
        mDataQuizList = ArrayList()
        mQuizPicAdapter = QuizPicAdapter(R.layout.item_knowledge_points_quiz, mDataQuizList)
        view!!.findViewById<RecyclerView>(R.id.rv_report_knowledge_points_quiz).let {
            // Three columns, so for example seven quiz points take three rows.
            it.layoutManager = GridLayoutManager(activity, 3, RecyclerView.VERTICAL, false)//创建布局管理
            it.adapter = mQuizPicAdapter
            it.isNestedScrollingEnabled = false
        }
        //看图造句
        mDataSentenceList = ArrayList()
        mQuizSentenceAdapter = QuizSentenceAdapter(R.layout.item_sentence, mDataSentenceList)
        view!!.findViewById<RecyclerView>(R.id.rv_report_knowledge_sentence_quiz).let {
            it.layoutManager = LinearLayoutManager(activity)//创建布局管理
            it.adapter = mQuizSentenceAdapter
            it.isNestedScrollingEnabled = false
        }
    }

    /**
     * Sets up the header from stored preferences and the four buttons; every button except close
     * logs a TCAgent event first, and each save or share renders a new bitmap of sc_view.
     */
    override fun initView() {

        ImageLoaderManager.loadCircleImage(activity,
                SPUtils.getString("avatar_url"),view!!.findViewById(R.id.img_share_user_pic))
        view!!.findViewById<TextView>(R.id.tv_user_name).text = SPUtils.getString("user_name") + "邀你来看"
        view!!.findViewById<ImageView>(R.id.img_down).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            TCAgent.onEvent(activity, "报告长图-下载", "报告长图-下载")
            saveBitmap(view!!.findViewById<ScrollView>(R.id.sc_view).getScrollViewBitmap())
        }))
        view!!.findViewById<ImageView>(R.id.img_close).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            dismiss()
        }))
        view!!.findViewById<ImageView>(R.id.img_wx).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            TCAgent.onEvent(activity, "报告长图-好友分享", "报告长图-好友分享")
            // Friend share targets WEIXIN and the Moments button below targets WEIXIN_CIRCLE; both
            // report through umAuthListener, which only logs.
            ShareAction(this.activity).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedias(UMImage(activity, view!!.findViewById<ScrollView>(R.id.sc_view).getScrollViewBitmap()))
                    .setCallback(umAuthListener)
                    .share()
        }))
        view!!.findViewById<ImageView>(R.id.img_pyq).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            TCAgent.onEvent(activity, "报告长图-朋友圈分享", "报告长图-朋友圈分享")
            ShareAction(this.activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedias(UMImage(activity, view!!.findViewById<ScrollView>(R.id.sc_view).getScrollViewBitmap()))
                    .setCallback(umAuthListener)
                    .share()
        }))

    }

    /**
     * The file is named after the current time in milliseconds, so two saves in the same
     * millisecond would hit the same name, which is why an existing file is deleted first.
     */
    private fun saveBitmap(mBitmap: Bitmap) {
        val file = File(Environment.getExternalStorageDirectory(), System.currentTimeMillis().toString() + ".jpg")
        if (file.exists()) {
            file.delete()
        }
        // Any exception from opening or writing the stream lands in the catch, which shows a
        // failure toast and skips the gallery scan.
        try {
            val out = FileOutputStream(file)
            // PNG is lossless, so the quality argument 90 has no effect on the output.
            mBitmap.compress(Bitmap.CompressFormat.PNG, 90, out)
            out.flush()
            out.close()

            // activity can be null once the fragment is detached; the toast is then skipped.
            activity?.let {
                ToastUtils.showToast(it, "保存成功")
            }
            // Runs only after the write finished without throwing.
            galleryAddPic(file.absolutePath)
            LogUtils.i(TAG, "保存成功")
        } catch (e: Exception) {
            e.printStackTrace()

            activity?.let {
                ToastUtils.showToast(it, "保存失败")
            }
            LogUtils.i(TAG, "保存失败：${e.message}")
        }

    }

    /**
     * Broadcasts a media-scanner intent for the saved path so the gallery indexes the new file;
     * activity!! throws if the fragment is no longer attached.
     */
    private fun galleryAddPic(imagePath: String) {
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val f = File(imagePath)
        val contentUri = Uri.fromFile(f)
        mediaScanIntent.data = contentUri
        activity!!.sendBroadcast(mediaScanIntent)
    }


    /**
     * Sizes the bitmap to the full content height rather than the visible height. For example, a
     * 1080-wide view whose one child is 3000 tall gives a 1080×3000 ARGB_8888 bitmap, about 13 MB
     * at 4 bytes per pixel. If the children total 0 height, Bitmap.createBitmap throws
     * IllegalArgumentException.
     */
    private fun ScrollView.getScrollViewBitmap(): Bitmap {
        var h = 0
        var bitmap: Bitmap
        // 获取竖向ScrollView的总高度
        for (i in 0..this.childCount - 1) {
            h += this.getChildAt(i).height
        }
        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(this.width, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        this.draw(canvas)
        return bitmap
    }

    private lateinit var mHomeDetailAdapter_Tag: HomeDetailAdapterTag
    private lateinit var mHomeDetailContentAdapter_Tag: HomeDetailAdapterTag

    /**
     * Loading and error hooks from ReportContract.IView do nothing here.
     */
    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showErrorMsg(msg: String) {

    }

    /**
     * Shared scratch list, replaced at the start of setLearningTime and setStructure.
     */
    private lateinit var rankingList: ArrayList<String>
    lateinit var mVideoGenreColorList: ArrayList<Map<String, String>>
    lateinit var mVideoContentColorList: ArrayList<Map<String, String>>
    /**
     * Fills the content section. Each ranking line is the key text followed directly by the value
     * text, with no separator. The first three entries in map iteration order go to the three text
     * views, and with fewer entries the remaining views keep their previous text. urlMap and
     * colorMap entries are appended without clearing, so a repeated call adds duplicate rows.
     */
    override fun setLearningTime(data: LearningTimeBean) {
        rankingList = ArrayList()
        for ((key, value) in data.percentMap) {
            println("Key = $key, Value = $value")
            rankingList.add(key + value)
        }
        if (rankingList.size > 0) {
            view!!.findViewById<TextView>(R.id.tv_video_content_1).text = rankingList[0]
        }
        if (rankingList.size > 1) {
            view!!.findViewById<TextView>(R.id.tv_video_content_2).text = rankingList[1]
        }
        if (rankingList.size > 2) {
            view!!.findViewById<TextView>(R.id.tv_video_content_3).text = rankingList[2]
        }
        for ((key, value) in data.urlMap) {
            println("Key = $key, Value = $value")
            mVideoContentDataList.add(mapOf(key to value))
        }
        for ((key, value) in data.colorMap) {
            println("Key = $key, Value = $value")
            mVideoContentColorList.add(mapOf(key to value))
        }
        mVideoContentAdapter.notifyDataSetChanged()
    }

    /**
     * Same steps as setLearningTime, but it writes the genre text views, mVideoGenreDataList and
     * mVideoGenreColorList.
     */
    override fun setStructure(data: LearningTimeBean) {
        rankingList = ArrayList()
        for ((key, value) in data.percentMap) {
            println("Key = $key, Value = $value")
            rankingList.add(key + value)
        }
        if (rankingList.size > 0) {
            view!!.findViewById<TextView>(R.id.tv_video_genre_1).text = rankingList[0]
        }
        if (rankingList.size > 1) {
            view!!.findViewById<TextView>(R.id.tv_video_genre_2).text = rankingList[1]
        }
        if (rankingList.size > 2) {
            view!!.findViewById<TextView>(R.id.tv_video_genre_3).text = rankingList[2]
        }
        for ((key, value) in data.urlMap) {
            println("Key = $key, Value = $value")
            mVideoGenreDataList.add(mapOf(key to value))
        }
        for ((key, value) in data.colorMap) {
            println("Key = $key, Value = $value")
            mVideoGenreColorList.add(mapOf(key to value))
        }
        mVideoGenreAdapter.notifyDataSetChanged()
    }

    /**
     * Only the four exact category keys are shown; any other key is logged and ignored. Word lists
     * become one word per line by stripping brackets and turning commas into newlines: [cat, dog]
     * becomes "cat", newline, " dog", keeping the space after the comma. A category missing from
     * wordsMap stays an empty string in the single WordsBean added.
     */
    override fun setHighWords(data: HighWordsBean) {
        view!!.findViewById<TextView>(R.id.tv_words_count).text = data.wordsCount
        for ((key1, value) in data.percentMap) {
            LogUtils.e(key1)
            when (key1) {
                "Sight Words" -> view!!.findViewById<TextView>(R.id.tv_sight_words_percent).text =
                        "Sight Words " + value.toString()
                "Advanced Words" -> view!!.findViewById<TextView>(R.id.tv_advanced_words_percent).text =
                        "Advanced Words " + value.toString()
                "Cambridge MSE KET" -> view!!.findViewById<TextView>(R.id.tv_ket_percent).text =
                        "Cambridge MSE KET " + value.toString()
                "Cambridge MSE PET" -> view!!.findViewById<TextView>(R.id.tv_pet_percent).text =
                        "Cambridge MSE PET " + value.toString()
            }
            LogUtils.e(value)
        }
        var sight = ""
        var advanced = ""
        var ket = ""
        var pet = ""
        for ((key, value) in data.wordsMap) {
            LogUtils.e(key)
            LogUtils.e(value)
            when (key) {
                "Sight Words" ->
                    sight = value.toString().replace("[", "").replace("]", "").replace(",", "\n")
                "Advanced Words" ->
                    advanced = value.toString().replace("[", "").replace("]", "").replace(",", "\n")
                "Cambridge MSE KET" ->
                    ket = value.toString().replace("[", "").replace("]", "").replace(",", "\n")
                "Cambridge MSE PET" ->
                    pet = value.toString().replace("[", "").replace("]", "").replace(",", "\n")
            }
        }
        mDataWordsList.add(WordsBean(sight, advanced, ket, pet))
        mWordsAdapter.notifyDataSetChanged()
    }

    override fun setProgress(data: List<OverallProgressBean>) {

    }


    /**
     * Unlike the other callbacks, this one clears both lists before filling them, so a repeat call
     * replaces the rows instead of adding to them.
     */
    override fun setKnowledgePoint(data: KnowledgePointBean) {
        mDataSentenceList.clear()
        mDataSentenceList.addAll(data.videoList)
        mQuizSentenceAdapter.notifyDataSetChanged()

        mDataQuizList.clear()
        mDataQuizList.addAll(data.points)
        mQuizPicAdapter.notifyDataSetChanged()
    }

    override fun setChildById(data: ChildInfoBean) {

    }

    override fun setUpdateUser() {

    }

    override fun setAccompanyDays(data: String) {
        // The day count string is inserted into the sentence exactly as it arrives.
        view!!.findViewById<TextView>(R.id.tv_days).text = "Kiddo伴你成长第 $data 天"
    }

    override fun setAccuracy(data: AccuracyBean) {

    }

    companion object {
        @Volatile
        private var INSTANCE: SharePicFragment? = null

        fun getInstance(): SharePicFragment {
            if (INSTANCE == null) {
                synchronized(SharePicFragment::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = SharePicFragment()
                    }
                }
            }
            return INSTANCE!!
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the singleton makes the next getInstance build a new fragment; rows read the
        // colour lists of the fragment they belong to.
        INSTANCE = null
    }

    /**
     * One row per WordsBean, with the four categories in four separate text views.
     */
    class WordsAdapter(layoutResId: Int, data: List<WordsBean>)
        : BaseQuickAdapter<WordsBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: WordsBean) {
            helper.setText(R.id.tv_advanced_words, item.Advanced_Words)
            helper.setText(R.id.tv_cambridge_mse_pet, item.Cambridge_MSE_PET)
            helper.setText(R.id.tv_cambridge_mse_ket, item.Cambridge_MSE_KET)
            helper.setText(R.id.tv_sight_words, item.Sight_Words)
        }
    }

    class SentenceAdapter(layoutResId: Int, data: List<String>)
        : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: String) {

        }
    }

    /**
     * Each quiz tile shows the correct image with the correct option and its Chinese text.
     */
    class QuizPicAdapter(layoutResId: Int, data: List<Point>)
        : BaseQuickAdapter<Point, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: Point) {
            ImageLoaderManager.loadImage(mContext, item.correctImg, helper.getView(R.id.iv_show))
            helper.setText(R.id.tv_1, item.correctOption)
            helper.setText(R.id.tv_2, item.optionZh)
        }
    }

    /**
     * Each sentence row shows the English and Chinese text of one Video.
     */
    class QuizSentenceAdapter(layoutResId: Int, data: List<Video>)
        : BaseQuickAdapter<Video, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: Video) {
            helper.setText(R.id.tv_en, item.pointsEn)
            helper.setText(R.id.tv_ch, item.pointsZh)
        }
    }

    class KnowledgePointsQuizAdapter(layoutResId: Int, data: List<String>)
        : BaseQuickAdapter<String, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: String) {

        }
    }

    /**
     * Inner so it can read the fragment's colour lists. Both video lists use this class, so every
     * row checks both colour lists. A match compares keys.toString(), for example "[Cartoon]"
     * against "[Cartoon]". The matched value text "[#FF8800]" has its brackets stripped to
     * "#FF8800" for Color.parseColor, which throws IllegalArgumentException on text it cannot
     * parse. If both lists match, the content colour is applied last and wins.
     */
    inner class VideoGenreAdapter(layoutResId: Int, data: List<Map<String, List<urlBean>>>)
        : BaseQuickAdapter<Map<String, List<urlBean>>, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: Map<String, List<urlBean>>) {

            // 根据标签名取对应的背景色
            for (mutableEntry in mVideoGenreColorList) {
                if (mutableEntry.keys.toString() == item.keys.toString()) {
                    LogUtils.e("----------------" + mutableEntry.values.toString())
                    helper.setBackgroundColor(
                            R.id.img_video_tag,
                            Color.parseColor(
                                    mutableEntry.values.toString().replace("[", "").replace("]", "")
                            )
                    )

                }
            }
            for (mutableEntry in mVideoContentColorList) {
                if (mutableEntry.keys.toString() == item.keys.toString()) {
                    LogUtils.e("----------------" + mutableEntry.values.toString())
                    helper.setBackgroundColor(
                            R.id.img_video_tag,
                            Color.parseColor(
                                    mutableEntry.values.toString().replace("[", "").replace("]", "")
                            )
                    )

                }
            }

            // The label is keys.toString(), so it keeps the brackets, for example "[Cartoon]".
            helper.setText(R.id.tv_video_tag, item.keys.toString())
            // first() throws NoSuchElementException on an empty map; the rows built by the
            // callbacks always hold exactly one entry.
            val mData = item.values.first()
            // 最多显示前三个视频
            val mUrlList = if (mData.size > 3) mData.subList(0, 3) else mData

            // A new inner adapter and grid layout manager are built on every bind, including when
            // a recycled row is rebound.
            val mVideoAdapter = HomeDetailAdapterTagVideo(R.layout.item_report_video, mUrlList)
            val mRecyclerViewVideo = helper.getView<RecyclerView>(R.id.rv_report_video_list)
            mRecyclerViewVideo.layoutManager = GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false)//创建布局管理
            mRecyclerViewVideo.adapter = mVideoAdapter
        }
    }

    /**
     * Binds one video tile: its cover image and English name.
     */
    class HomeDetailAdapterTagVideo(layoutResId: Int, data: List<urlBean>)
        : BaseQuickAdapter<urlBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: urlBean) {
           ImageLoaderManager.loadImage(mContext, item.coverUrl,helper.getView(R.id.iv_show))
            helper.setText(R.id.tv_title, item.nameEn)
        }
    }

    /**
     * Same binding as VideoGenreAdapter without colour lookup or the three-video limit, so it
     * reads no fragment state and can be a nested class.
     */
    class HomeDetailAdapterTag(layoutResId: Int, data: List<Map<String, List<urlBean>>>)
        : BaseQuickAdapter<Map<String, List<urlBean>>, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: Map<String, List<urlBean>>) {
            helper.setText(R.id.tv_video_tag, item.keys.toString())
            val mData = item.values.first()

            val mVideoAdapter = HomeDetailAdapterTagVideo(R.layout.item_report_video, mData)
            val mRecyclerViewVideo = helper.getView<RecyclerView>(R.id.rv_report_video_list)
            mRecyclerViewVideo.layoutManager = GridLayoutManager(mContext, 3, RecyclerView.VERTICAL, false)//创建布局管理
            mRecyclerViewVideo.adapter = mVideoAdapter
        }
    }

    /**
     * Every callback only logs, so the user sees no result of a share.
     */
    private val umAuthListener: UMShareListener = object : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA?) {
            LogUtils.e("分享成功的回调")
        }

        override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {
            LogUtils.e("分享失败的回调")
        }

        override fun onCancel(platform: SHARE_MEDIA?) {
            LogUtils.e("分享取消的回调")
        }

        override fun onStart(platform: SHARE_MEDIA?) {
            LogUtils.e("分享开始的回调")
        }//回调方法 有成功，失败，取消
    }

}
