/*
 * Shows a two-card picture quiz after an intro animation, reads each question aloud and records
 * every answer through the presenter. initData starts the intro animation and sound and asks the
 * presenter for questions; setQuiz fills the shared card list from the first question. Each
 * svgaFinishEvent in onEvent then starts the looping question audio with a delayed hint, plays the
 * closing animation, or finishes. Taps in initView are ignored while an animation runs; otherwise
 * they mark the tapped card right or wrong, play a sound and an animation, and after the first
 * correct answer a delayed task loads the second question into the same list. mDataList, quizNum,
 * quizId and audioUrl are shared by these paths, and isSvgaShow and waitQuiz cover the order in
 * which animations end and data arrives.
 */
package com.gardavio.gaga.module.video

import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.view.KeyEvent
import android.view.animation.AnimationUtils
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.QuizContract
import com.pelvino.balcony.module.login.QuizPresenter
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.tenddata.TCAgent
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.QuizBean
import com.gardavio.gaga.domain.QuizDataBean
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.gaga.util.KKDateUtil
import com.gardavio.gaga.util.SvgaUtils
import com.gardavio.gaga.view.GridSpacingItemDecoration
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.SPUtils

import java.util.Collections

/**
 * Runs two questions in sequence (one when the server returns one): quizNum counts correct answers
 * (0, 1, 2), and reaching 2 leads to the closing animation and then finish().
 */
class QuizActivity : BaseMvpActivity<QuizContract.IPresenter>(), QuizContract.IView, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {
    private var data_buff: List<QuizDataBean>? = null
    var quizNum = 0
    private var overQuiz = false
    /**
     * Set once the closing animation starts; the next svgaFinishEvent then finishes the activity
     * instead of replaying a question.
     */
    private var isOver = false
    private var isYes = false
    private var isNo = false
    private var isLooping_ = false
    private var mMediaPlayer = MediaPlayer()
    private var result = ""
    lateinit var svgaUtils: SvgaUtils
    var audioUrl = ""
    /**
     * True while a result animation plays; taps are ignored until onEvent clears it on
     * svgaFinishEvent.
     */
    var isSvgaShow = false
    /**
     * Set by onEvent when the intro ends before setQuiz has run, so that setQuiz replays that
     * event itself.
     */
    private var waitQuiz = false
    override fun getLayoutId(): Int {
        return R.layout.activity_quiz
    }

    /**
     * Binds one answer card: its picture, its title, a tick or cross marker taken from type, and
     * the pulsing hint hand taken from showShou.
     */
    class QuizAdapter(layoutResId: Int, data: MutableList<QuizBean>) : BaseQuickAdapter<QuizBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: QuizBean) {
            ImageLoaderManager.loadImage(mContext, item.pic, helper.getView(R.id.iv_image))
            helper.setText(R.id.tv_2, item.title)

            // type 1 marks the tapped correct card and 2 the tapped wrong card; 0 hides the
            // marker, and onEvent sets 0 on every card after each animation.
            if (item.type == 1) {
                helper.setVisible(R.id.img_isRight, true)
                helper.setImageResource(R.id.img_isRight, R.mipmap.icon_dui)
            } else if (item.type == 2) {
                helper.setVisible(R.id.img_isRight, true)
                helper.setImageResource(R.id.img_isRight, R.mipmap.icon_cuo)
            } else {
                helper.setVisible(R.id.img_isRight, false)
            }

            val wordGif = helper.getView<ImageView>(R.id.img_gif)
            val animation1 = AnimationUtils.loadAnimation(mContext, R.anim.scale)
            // When the hint is off, the animation is cleared so that a reused item view does not
            // keep pulsing.
            helper.setVisible(R.id.ll_show, item.showShou)
            if (item.showShou) {
                wordGif.startAnimation(animation1)
                LogUtils.e("显示小手")
            } else {
                wordGif.clearAnimation()
                LogUtils.e("隐藏小手")
            }
        }
    }

    /**
     * Plays either a raw resource (resid set, started at once) or the audio at urlPath (resid
     * null); with resid null and an empty urlPath the activity finishes instead.
     */
    internal fun Play(resid: Int?, urlPath: String, isLooping: Boolean) {

        // Stops the previous sound first, so a result sound cuts off the looping question audio,
        // and the other way round.
        ReleasePlayer()
        if (resid == null) {
            if (TextUtils.isEmpty(urlPath)) {
                finish()
                return
            }
            val uri = Uri.parse(urlPath)
            // Prepared off the UI thread and started in onPrepared; an address that cannot be
            // played reports an error instead.
            mMediaPlayer = MediaPlayer()
            mMediaPlayer.setOnPreparedListener(this)
            mMediaPlayer.setDataSource(this, uri)
            mMediaPlayer.prepareAsync()
        } else {
            mMediaPlayer = MediaPlayer.create(this, resid)
            mMediaPlayer.start()
        }
        // Applied to whichever player was just made; only question audio is passed true, so it
        // repeats until the next tap replaces it.
        mMediaPlayer.isLooping = isLooping
        mMediaPlayer.setOnCompletionListener(this)
    }

    lateinit var mQuizAdapter: QuizAdapter
    lateinit var mDataList: ArrayList<QuizBean>

    override fun initView() {

        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        mDataList = ArrayList<QuizBean>()
        mQuizAdapter = QuizAdapter(R.layout.item_quiz, mDataList)
        // Two columns hold the two answer cards.
        findViewById<RecyclerView>(R.id.rv_quiz_list).apply {
            layoutManager = GridLayoutManager(this@QuizActivity, 2)
            adapter = mQuizAdapter
            addItemDecoration(GridSpacingItemDecoration(2, 120, false))
        }

        // Each tap checks the card's correct flag; both outcomes play a sound and an animation and
        // call saveAnswer with the current quizId, and the end of the animation arrives later in
        // onEvent.
        mQuizAdapter.setOnItemClickListener { adapter, view, position ->

            if (isSvgaShow) {
                return@setOnItemClickListener
            }

            if (mDataList[position].isCorrect) {
                // Cancels the pending 8 s hint, so the hand does not appear after a right answer.
                mHandler.removeCallbacks(mRunnable)
                // This is checked before the quizNum == 0 branch, because that branch increments
                // to 1 and does not return. In the other order, one tap would run both branches.
                // With a single question its first correct answer is the last one.
                if (quizNum == 1 || quizDataBean.size == 1) {
                    quizNum = 2
                    isSvgaShow = true
                    svgaUtils.startAnimator("yes_is")
                    Play(R.raw.right, "", false)
                    presenter.saveAnswer(SPUtils.getString("child_id"), quizId, true)

                    // Only the tapped card gets the tick; the others are reset to 0, which clears
                    // any earlier cross.
                    for (i in 0 until mDataList.size) {
                        if (i == position) {
                            mDataList[i].type = 1
                        } else {
                            mDataList[i].type = 0
                        }
                    }
                    mQuizAdapter.notifyDataSetChanged()
                    return@setOnItemClickListener
                }
                if (quizNum == 0) {
                    quizNum++
                    isSvgaShow = true
                    svgaUtils.startAnimator("yes_is")
                    presenter.saveAnswer(SPUtils.getString("child_id"), quizId, true)
                    Play(R.raw.right, "", false)

                    for (i in 0 until mDataList.size) {
                        if (i == position) {
                            mDataList[i].type = 1
                        } else {
                            mDataList[i].type = 0
                        }
                    }
                    mQuizAdapter.notifyDataSetChanged()

                    // Switch to the second question after a short delay
                    Handler().postDelayed(object : Runnable {
                        override fun run() {
                            mDataList.clear()
                            // Index 1 is the second question; with a single question the branch
                            // above has already returned, so this runs only when quizDataBean has
                            // two or more entries.
                            audioUrl = quizDataBean.get(1).audioUrl
                            quizId = quizDataBean.get(1).quizId
                            if (quizDataBean.get(1).result == quizDataBean.get(1).correctOption) {
                                mDataList.add(QuizBean(quizDataBean.get(1).correctOption, if (TextUtils.isEmpty(quizDataBean.get(1).correctImg)) "" else quizDataBean.get(1).correctImg, 0, false, true))
                                mDataList.add(QuizBean(quizDataBean.get(1).intrusiveOptionOne, if (TextUtils.isEmpty(quizDataBean.get(1).intrusiveImgOne)) "" else quizDataBean.get(1).intrusiveImgOne, 0, false, false))

                            } else {
                                mDataList.add(QuizBean(quizDataBean.get(1).correctOption, if (TextUtils.isEmpty(quizDataBean.get(1).correctImg)) "" else quizDataBean.get(1).correctImg, 0, false, false))
                                mDataList.add(QuizBean(quizDataBean.get(1).intrusiveOptionOne, if (TextUtils.isEmpty(quizDataBean.get(1).intrusiveImgOne)) "" else quizDataBean.get(1).intrusiveImgOne, 0, false, true))

                            }
                            // Shuffling puts the correct card in either grid cell.
                            Collections.shuffle(mDataList)
                            mQuizAdapter.notifyDataSetChanged()

                        }
                    }, 1000)
                }

                // Hides the hint hand on every card after the first correct answer; the delayed
                // task replaces these cards a second later.
                for (i in 0 until mDataList.size) {
                    mDataList[i].showShou = false
                }
                mQuizAdapter.notifyDataSetChanged()
            } else {
                // Wrong tap: only the tapped card gets a cross. quizNum and quizId stay unchanged,
                // so after the animation onEvent replays the same question.
                for (i in 0 until mDataList.size) {
                    if (i == position) {
                        mDataList[i].type = 2
                    } else {
                        mDataList[i].type = 0
                    }
                }
                mQuizAdapter.notifyDataSetChanged()

                isSvgaShow = true
                svgaUtils.startAnimator("no_is")
                Play(R.raw.no, "", false)
                presenter.saveAnswer(SPUtils.getString("child_id"), quizId, false)
            }


        }

    }

    /**
     * Id of the question on screen, sent with every saveAnswer; setQuiz sets it for the first
     * question and the delayed task for the second.
     */
    var quizId = ""
    override fun initData() {

        svgaUtils = SvgaUtils(this, findViewById(R.id.img_svga))
        svgaUtils.initAnimator()
        svgaUtils.startAnimator("quiz_time")
        // The intro animation and sound run while findQuiz loads; whichever of the two finishes
        // last starts the first question (see waitQuiz).
        Play(R.raw.quiz_time, "", false)

        presenter.findQuiz(SPUtils.getString("user_id"))
        // Posts StopVideoEvent on the shared bus before the quiz starts.
        RxBusTools.getDefault().post(EventMap.StopVideoEvent())
        TCAgent.onEvent(this, "quiz页面", "quiz页面")
    }

    override fun isHasBus(): Boolean {
        return true
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showErrorMsg(msg: String) {


    }

    override fun onCompletion(mp: MediaPlayer?) {

    }

    lateinit var quizDataBean: List<QuizDataBean>
    override fun setQuiz(data: List<QuizDataBean>) {
        quizDataBean = data
        // With no questions the activity closes at once.
        if (quizDataBean.size == 0) {
            finish()
            return
        }
        mDataList.clear()
        // Only the first question is built here; the second is loaded by the delayed task in the
        // tap handler.
        if (quizNum == 0 && data.size > 0) {
            audioUrl = data.get(0).audioUrl
            quizId = data.get(0).quizId
            // The final true argument goes to the correctOption card when result equals
            // correctOption, and otherwise to the intrusiveOptionOne card; a null or empty image
            // becomes an empty string.
            if (data.get(0).result == data.get(0).correctOption) {
                mDataList.add(QuizBean(data.get(0).correctOption, if (TextUtils.isEmpty(data.get(0).correctImg)) "" else data.get(0).correctImg, 0, false, true))
                mDataList.add(QuizBean(data.get(0).intrusiveOptionOne, if (TextUtils.isEmpty(data.get(0).intrusiveImgOne)) "" else data.get(0).intrusiveImgOne, 0, false, false))
            } else {
                mDataList.add(QuizBean(data.get(0).correctOption, if (TextUtils.isEmpty(data.get(0).correctImg)) "" else data.get(0).correctImg, 0, false, false))
                mDataList.add(QuizBean(data.get(0).intrusiveOptionOne, if (TextUtils.isEmpty(data.get(0).intrusiveImgOne)) "" else data.get(0).intrusiveImgOne, 0, false, true))
            }
        }

        Collections.shuffle(mDataList)
        mQuizAdapter.notifyDataSetChanged()
        // The intro ended before the questions came: the question starts now.
        if (waitQuiz) onEvent(EventMap.svgaFinishEvent())

    }

    override fun onPrepared(mp: MediaPlayer?) {
        mMediaPlayer.start()
    }

    private fun ReleasePlayer() {
        // Errors from stopping or releasing are caught and dropped, so Play always goes on to
        // create the next player.
        try {
            if (mMediaPlayer != null) {
                mMediaPlayer.stop()
                mMediaPlayer.release()
                mMediaPlayer.setOnCompletionListener(null)
            }
        } catch (e: Exception) {

        }

    }

    // Shows the hint hand on the correct answer
    var mRunnable = object : Runnable {
        // Copies isCorrect into showShou, so the hand appears only on the correct card.
        override fun run() {
            for (i in 0 until mDataList.size) {
                val item = mDataList[i]
                item.showShou = item.isCorrect
            }
            mQuizAdapter.notifyDataSetChanged()

        }
    }
    /**
     * Handles svgaFinishEvent: it clears the markers and unblocks taps, then picks the next step
     * from isOver and quizNum.
     */
    override fun onEvent(it: EventMap.BaseEvent?) {
        if (it is EventMap.svgaFinishEvent) {
            for (i in 0 until mDataList.size) {
                mDataList[i].type = 0
            }
            mQuizAdapter.notifyDataSetChanged()
            isSvgaShow = false
            if (!isOver) {
                // quizNum reaches 2 only through the last correct answer: 0 to 1 on the first and
                // 1 to 2 on the second, or 0 to 2 when there is one question.
                if (quizNum == 2) {
                    svgaUtils.startAnimator("go_out")
                    Play(R.raw.great, "", false)
                    isOver = true
                } else {
                    // Before the questions come there is nothing to play yet; setQuiz starts it.
                    if (!::quizDataBean.isInitialized) {
                        waitQuiz = true
                        return
                    }
                    // The hint hand shows unless a correct tap cancels this within 8000 ms; the
                    // question audio loops in the meantime.
                    mHandler.postDelayed(mRunnable, 8000)
                    Play(null, audioUrl, true)
                }

            } else if (isOver) {
                // The closing animation has ended.
                finish()
            }

        }

    }

    override fun onDestroy() {
        super.onDestroy()
        // Stores the current time as a yyyy-MM-dd HH:mm:ss string under watch_duration.
        SPUtils.put("watch_duration", KKDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"))
        result = ""
        audioUrl = ""
        isLooping_ = false
        isNo = false
        isYes = false
        overQuiz = false
        quizNum = 0
        isOver = false
        // Stops any sound still playing when the screen goes away.
        ReleasePlayer()
    }

    override fun registerPresenter(): Class<QuizPresenter> {
        return QuizPresenter::class.java
    }

    /**
     * Created together with the activity, so mRunnable runs on the UI thread and can update the
     * adapter.
     */
    val mHandler: Handler = Handler()

    /**
     * Back key events are consumed, so the quiz closes only through the finish() calls in setQuiz,
     * Play and onEvent.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return super.dispatchKeyEvent(event);
        }
    }

}
