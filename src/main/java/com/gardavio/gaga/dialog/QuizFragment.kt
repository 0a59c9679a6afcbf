/*
 * Shows a quiz dialog where each question offers two shuffled picture options for a word that is
 * played as audio. initData starts the intro animation and sound and asks the presenter for quiz
 * data, which comes back through setQuiz. The end of each animation arrives as an svgaFinishEvent
 * in onEvent. That handler then replays the question audio and arms an 8-second hint, plays the
 * closing animation, or dismisses the dialog. Taps, the hint Runnable and onEvent share quizNum,
 * isSvgaShow and isOver, and Play swaps the single mMediaPlayer field, which onDestroy frees.
 */
package com.gardavio.gaga.dialog

import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.text.TextUtils
import android.view.animation.AnimationUtils
import android.view.animation.ScaleAnimation
import android.widget.ImageView

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.QuizContract
import com.pelvino.balcony.module.login.QuizPresenter
import com.bralaro.eight.base.BaseDialogMvpFragment
import com.opensource.svgaplayer.SVGAImageView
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
 * 答题
 */
class QuizFragment : BaseDialogMvpFragment<QuizContract.IPresenter>(), QuizContract.IView, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener {


    private lateinit var mDataList: ArrayList<QuizBean>

    private lateinit var mQuizAdapter: QuizAdapter

    /**
     * Only 0, 1 or 2 are used; onEvent treats 2 as the signal to play the closing animation
     * instead of the question audio.
     */
    private var quizNum = 0

    private var overQuiz = false

    private var mMediaPlayer = MediaPlayer()

    private lateinit var quizDataBean: List<QuizDataBean>

    private var result = ""

    private var quizId = ""

    private var audioUrl = ""

    /**
     * Set by every answer tap and cleared by svgaFinishEvent; taps are ignored meanwhile, so one
     * answer cannot be counted twice during its animation.
     */
    private var isSvgaShow = false

    private var isLooping_: Boolean = false

    private var isYes: Boolean = false

    private var isNo: Boolean = false

    /**
     * Set once the closing animation starts; the following svgaFinishEvent then dismisses the
     * dialog instead of replaying audio.
     */
    private var isOver: Boolean = false

    private var data_buff: List<QuizDataBean>? = null;

    private lateinit var svgaUtils: SvgaUtils

    override fun registerPresenter(): Class<QuizPresenter> {
        return QuizPresenter::class.java
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_quiz
    }

    /**
     * The question audio and hint timer are not started here: they begin in onEvent once the
     * quiz_time animation reports its end.
     */
    override fun initData() {

        svgaUtils = SvgaUtils(activity, view!!.findViewById<SVGAImageView>(R.id.img_svga))
        svgaUtils.initAnimator()
        svgaUtils.startAnimator("quiz_time")
        Play(R.raw.quiz_time, "", false)
        presenter.findQuiz(SPUtils.getString("user_id"))
        RxBusTools.getDefault().post(EventMap.StopVideoEvent())
        TCAgent.onEvent(activity, "quiz页面", "quiz页面")
    }

    /**
     * Releases the current player before creating a new one, so only one sound plays at a time.
     * MediaPlayer.create returns an already prepared player, so start() is called directly; the
     * word from the server is prepared off the UI thread and started in onPrepared.
     */
    private fun Play(resid: Int?, uri: String, isLooping: Boolean) {
        ReleasePlayer()
        if (resid == null) {
            val build = Uri.parse(uri)
            mMediaPlayer = MediaPlayer()
            mMediaPlayer.setOnPreparedListener(this)
            // Audio that cannot be had (no network, empty URL) plays no sound.
            try {
                mMediaPlayer.setDataSource(activity!!, build)
            } catch (e: Exception) {
                return
            }
            mMediaPlayer.prepareAsync()
        } else {
            mMediaPlayer = MediaPlayer.create(activity, resid)
            mMediaPlayer.start()
        }
        // Only the streamed question audio is passed true from onEvent; every raw sound is played
        // once.
        mMediaPlayer.isLooping = isLooping
        mMediaPlayer.setOnCompletionListener(this)
    }

    override fun initView() {

        mDataList = ArrayList()
        mQuizAdapter = QuizAdapter(R.layout.item_quiz, mDataList)
        val rv_quiz_list = view!!.findViewById<RecyclerView>(R.id.rv_quiz_list)
        rv_quiz_list.layoutManager = GridLayoutManager(activity, 2)
        rv_quiz_list.adapter = mQuizAdapter
        rv_quiz_list.addItemDecoration(GridSpacingItemDecoration(2, 120, false))
        mQuizAdapter.setOnItemClickListener { adapter, view, position ->
            if (isSvgaShow) return@setOnItemClickListener
            if (mDataList[position].isCorrect) {

                // A correct tap cancels a pending hint, so the hand cannot pop up after the
                // question is answered.
                mHandler.removeCallbacks(mRunnable)

                // quizNum counts correct answers. A correct answer to the last question (the second,
                // or the only one) makes it 2, which ends the quiz on the next svgaFinishEvent.
                if (quizNum == 1 || quizDataBean.size == 1) {

                    quizNum = 2
                    isSvgaShow = true

                    svgaUtils.startAnimator("yes_is")
                    Play(R.raw.right, "", false)
                    presenter.saveAnswer(SPUtils.getString("child_id"), quizId, true)
                    return@setOnItemClickListener
                } else if (quizNum == 0) {

                    // Moving on to the second question. With three or more questions, only indexes
                    // 0 and 1 are ever shown.
                    quizNum += 1
                    isSvgaShow = true

                    svgaUtils.startAnimator("yes_is")

                    presenter.saveAnswer(SPUtils.getString("child_id"), quizId, true)
                    Play(R.raw.right, "", false)


                    mDataList.clear()
                    // audioUrl and quizId change only after saveAnswer above, so that call carried
                    // the first question's id, and the next svgaFinishEvent streams the second
                    // question's audio.
                    audioUrl = quizDataBean[1].audioUrl
                    quizId = quizDataBean[1].quizId
                    // The true flag goes to the correctOption entry only when result equals
                    // correctOption; otherwise it goes to the intrusive option, the same rule
                    // setQuiz applies.
                    if (quizDataBean[1].result == quizDataBean[1].correctOption) {
                        mDataList.add(QuizBean(quizDataBean[1].correctOption, if (TextUtils.isEmpty(quizDataBean[1].correctImg)) "" else quizDataBean[1].correctImg, 0, false, true))
                        mDataList.add(QuizBean(quizDataBean[1].intrusiveOptionOne, if (TextUtils.isEmpty(quizDataBean[1].intrusiveImgOne)) "" else quizDataBean[1].intrusiveImgOne, 0, false, false))
                    } else {


                        mDataList.add(QuizBean(quizDataBean[1].correctOption, if (TextUtils.isEmpty(quizDataBean[1].correctImg)) "" else quizDataBean[1].correctImg, 0, false, false))
                        mDataList.add(QuizBean(quizDataBean[1].intrusiveOptionOne, if (TextUtils.isEmpty(quizDataBean[1].intrusiveImgOne)) "" else quizDataBean[1].intrusiveImgOne, 0, false, true))
                    }
                    // Shuffling decides whether the flagged option lands in the left or right cell
                    // of the two-column grid.
                    Collections.shuffle(mDataList)
                    mQuizAdapter.notifyDataSetChanged()

                }
                // Hides the hint hand on every option; the last-question branch returns earlier
                // and does not reach this loop.
                for (i in 0 until mDataList.size) {

                    mDataList[i].showShou =false
                }
                mQuizAdapter.notifyDataSetChanged()
            } else {

                // A wrong tap leaves quizNum unchanged, so after the no_is animation onEvent
                // replays the same question's audio and arms the hint again.
                isSvgaShow = true

                svgaUtils.startAnimator("no_is")
                Play(R.raw.no, "", false)
                presenter.saveAnswer(SPUtils.getString("child_id"), quizId, false)


            }
        }
    }

    /**
     * Binds one option: its picture, its title and a hint view whose visibility follows showShou.
     * Because rows are recycled, the scale animation on img_gif is started when showShou is true
     * and explicitly cleared otherwise.
     */
    class QuizAdapter(layoutResId: Int, data: List<QuizBean>) : BaseQuickAdapter<QuizBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: QuizBean) {
            ImageLoaderManager.loadImage(mContext, item.pic, helper.getView(R.id.img_pic))
            helper.setText(R.id.tv_2, item.title)
            var img_gif = helper.getView<ImageView>(R.id.img_gif)

            val animation: ScaleAnimation = AnimationUtils.loadAnimation(mContext, R.anim.scale) as ScaleAnimation
            helper.setVisible(R.id.ll_show, item.showShou)
            if (item.showShou) {
                img_gif.startAnimation(animation);
                LogUtils.e("显示小手")
            } else {
                img_gif.clearAnimation()
                LogUtils.e("隐藏小手")
            }


        }

    }

    /**
     * Receives the findQuiz result from the presenter, and an empty list closes the dialog at
     * once. Options are built only while quizNum is 0; on any later call the list is just cleared,
     * which leaves the grid empty.
     */
    override fun setQuiz(data: List<QuizDataBean>) {
        quizDataBean = data
        if (quizDataBean.size == 0) {
            dismiss()
            return
        }
        mDataList.clear()

        if (quizNum == 0) {
            if (data.size > 0) {

                audioUrl = data[0].audioUrl
                quizId = data[0].quizId
                if (data[0].result == data[0].correctOption) {
                    mDataList.add(QuizBean(data[0].correctOption, if (TextUtils.isEmpty(data[0].correctImg)) "" else data[0].correctImg, 0, false, true))
                    mDataList.add(QuizBean(data[0].intrusiveOptionOne, if (TextUtils.isEmpty(data[0].intrusiveImgOne)) "" else data[0].intrusiveImgOne, 0, false, false))
                } else {
                    mDataList.add(QuizBean(data[0].correctOption, if (TextUtils.isEmpty(data[0].correctImg)) "" else data[0].correctImg, 0, false, false))
                    mDataList.add(QuizBean(data[0].intrusiveOptionOne, if (TextUtils.isEmpty(data[0].intrusiveImgOne)) "" else data[0].intrusiveImgOne, 0, false, true))
                }
            }
        }


        Collections.shuffle(mDataList)
        mQuizAdapter.notifyDataSetChanged()
    }


    override fun onCompletion(mp: MediaPlayer?) {    //播放完成后
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun showErrorMsg(msg: String) {
    }

    /**
     * Stores the closing time, formatted as yyyy-MM-dd HH:mm:ss, under watch_duration, and resets
     * the quiz state. It then clears mINSTANCE so the next getInstance builds a fresh fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        SPUtils.put("watch_duration", KKDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"))
        result = ""
        audioUrl = ""
        isLooping_ = false
        isNo = false
        isYes = false
        overQuiz = false
        quizNum = 0
        isOver = false

        ReleasePlayer()
        mINSTANCE = null
    }

    /**
     * Starts the field rather than the callback argument; Play has already put the player being
     * prepared into that field.
     */
    override fun onPrepared(unused: MediaPlayer?) {
        mMediaPlayer.start()

    }

    private fun ReleasePlayer() {

        // Stop comes before release; any Exception thrown by these calls is caught and ignored,
        // whatever state the player is in.
        try {

            if (mMediaPlayer != null) {


                mMediaPlayer.stop()

                mMediaPlayer.release()

                mMediaPlayer.setOnCompletionListener(null)
            }


        } catch (e: Exception) {

        }

    }

    override fun isHasBus(): Boolean {
        return true
    }

    override fun onEvent(event: EventMap.BaseEvent) {
        if (event is EventMap.svgaFinishEvent) {


            // Any animation end re-enables taps, including the end of the intro and the closing
            // animations.
            isSvgaShow = false
            if (!isOver) {

                // With quizNum at 2 the closing go_out animation plays, and its own finish event
                // later reaches the dismiss branch because isOver is now true.
                if (quizNum == 2) {
                    svgaUtils.startAnimator("go_out")
                    Play(R.raw.great, "", false)
                    isOver = true
                } else {
                    // The hint appears after 8000 ms unless a correct tap removes it first;
                    // meanwhile the question audio loops.
                    mHandler.postDelayed(mRunnable, 8000);
                    Play(null, audioUrl, true)
                }

            } else if (isOver) {
                dismiss()
            }


        }

    }

    /**
     * Bound to the Looper of the thread that constructs the fragment; mRunnable updates the
     * adapter, so it must run on the UI thread.
     */
    val mHandler = Handler()

    var mRunnable = Runnable {
        for (i in 0 until mDataList.size) {

            // Shows the hand over each option whose isCorrect is true and hides it everywhere
            // else.
            mDataList[i].showShou = mDataList[i].isCorrect
        }

        mQuizAdapter.notifyDataSetChanged()
    }


    companion object {
        @Volatile
        private var mINSTANCE: QuizFragment? = null

        //获取单例
        fun getInstance(): QuizFragment {
            // Double-checked locking: the @Volatile field makes an instance written inside the
            // lock visible to threads that read it outside the lock.
            if (mINSTANCE == null) {
                synchronized(QuizFragment::class.java) {
                    if (mINSTANCE == null) {
                        mINSTANCE = QuizFragment()
                    }
                }
            }
            return mINSTANCE!!
        }

    }


}
