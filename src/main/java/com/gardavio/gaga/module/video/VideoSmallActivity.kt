/*
 * Plays a horizontally scrolling list of videos in a small player, loads the list page by page
 * from the presenter, shows subtitles, and checks time limits, quiz prompts and a login prompt
 * before the video is changed. Data arrives in setVideoList, which fills mDataList and copies it
 * into MyApp's videoListData. playByPosition then drives the MediaPlayerTool, the player view and
 * the detail labels for one index. Buttons and list taps first call checkVideoTime, then
 * playByPosition, then downLoadStr. The downloaded SRT file is parsed into srtList and redrawn
 * every 500 ms by mHandler. Full-screen playback goes out through startActivityForResult with
 * isJump set, and onActivityResult copies the list back and resumes without resetting the player.
 */
package com.gardavio.gaga.module.video

import android.annotation.SuppressLint
import android.app.Activity
import android.content.ComponentCallbacks2
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.text.TextUtils
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.AnimationUtils
import android.widget.SeekBar
import android.widget.TextView

import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.IndexVideoContract
import com.pelvino.balcony.module.login.IndexVideoPresenter
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIDisplayHelper
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.qmuiteam.qmui.widget.popup.QMUIPopup
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.Constant
import com.gardavio.gaga.MyApp
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.IndexVideoListBean
import com.gardavio.gaga.domain.SRT
import com.gardavio.gaga.domain.ShareConfigBean
import com.gardavio.gaga.domain.checkUpdateBean
import com.gardavio.gaga.newmodule.video.ParentCtrlNewActivity
import com.gardavio.gaga.util.CountTimer
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.gaga.util.KKDateUtil
import com.gardavio.gaga.util.MediaPlayerTool
import com.gardavio.gaga.util.MyUtil
import com.gardavio.gaga.util.SrtParser
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils
import com.zhongjh.retrofitdownloadlib.http.DownloadHelper
import com.zhongjh.retrofitdownloadlib.http.DownloadListener

import kotlinx.android.synthetic.main.activity_video_small.*

import java.io.File

/**
 * The presenter's replies come back through the IndexVideoContract.IView callbacks below. This
 * activity is also the listener for the bottom seek bar.
 */
class VideoSmallActivity : BaseMvpActivity<IndexVideoContract.IPresenter>(),
    IndexVideoContract.IView, SeekBar.OnSeekBarChangeListener {

    /**
     * Shows one thumbnail, its English name and a selection marker for each list item. It is bound
     * to mDataList, so changes to that list need a notify call before they show.
     */
    class VideoAdapter(
        layoutResId: Int,
        data: List<IndexVideoListBean>
    ) : BaseQuickAdapter<IndexVideoListBean, BaseViewHolder>(layoutResId, data) {
        override fun convert(helper: BaseViewHolder, item: IndexVideoListBean) {
            ImageLoaderManager.loadImage(
                mContext, item.coverUrl,
                helper.getView(R.id.img_item_video)!!
            )
            // The marker follows the item's isPlay flag, which playByPosition sets on the current
            // item and clears on the previous one.
            if (item.isPlay) {
                helper.setVisible(R.id.ll_select, true)
            } else {
                helper.setVisible(R.id.ll_select, false)
            }
            helper.setText(R.id.tv_name_en, item.nameEn)

        }
    }

    override fun registerPresenter(): Class<IndexVideoPresenter> {
        return IndexVideoPresenter::class.java
    }

    /**
     * Image URL from the "labImage" extra. It stays empty when the extra is missing, and then
     * nothing is loaded into img_lab.
     */
    private var labImage = ""
    private var isFirst = true
    /**
     * True while the "is_new_user" preference is empty. checkVideoTime recomputes it on every
     * call.
     */
    private var is_new = false
    /**
     * Created in initView, acquired in onResume and released in onPause, so the screen is held
     * only while this activity is resumed.
     */
    private lateinit var mWakeLock: PowerManager.WakeLock
    /**
     * Built in initData with 8000 and 1000. onResume and each finished touch restart it; other
     * touch events and onPause cancel it.
     */
    private var mCountTimer: CountTimer? = null
    /**
     * Null until the first playByPosition, so every ?. call made before that does nothing.
     */
    var mMediaPlayerTool: MediaPlayerTool? = null
    /**
     * Index into mDataList of the current video. Collect, view-time reports and the full-screen
     * extra all use it.
     */
    private var playPosition = 0
    /**
     * True while the full-screen activity owns playback. While it is set, onResume and onPause
     * leave the player alone.
     */
    private var isJump = false
    /**
     * The item whose isPlay flag the next playByPosition clears. It starts at 0.
     */
    private var lastPlayPosition = 0


    /**
     * Counts the checkVideoTime calls made by this activity instance. On the second call a
     * logged-in new user is sent to the quiz.
     */
    private var num = 0
    private lateinit var mVideoAdapter: VideoAdapter
    /**
     * True when the last scroll moved toward later items (dx > 0). Only then does reaching the end
     * of the list load another page.
     */
    private var isSlidingToLast = false
    /**
     * Backing list of the adapter and the source of every item lookup by index.
     */
    private lateinit var mDataList: ArrayList<IndexVideoListBean>

    /**
     * ID of the video now loaded. It is sent with shares.
     */
    private var videoId = ""
    /**
     * Subtitle URL of the item chosen most recently. An empty value means downLoadStr downloads
     * nothing.
     */
    private var captionSrtUrl = ""
    /**
     * Subtitle entries for the current video. Each downLoadStr call replaces the list, and
     * mHandler reads it on every tick.
     */
    lateinit var srtList: ArrayList<SRT>


    /**
     * The base URL only builds the helper; each downloadFile call passes the full caption URL.
     */
    private val mDownloadHelper: DownloadHelper = DownloadHelper("http://www.baseurl.com",
        object : DownloadListener {
            // On success the file is parsed and the 500 ms subtitle refresh starts.
            override fun onFinishDownload(file: File?) {
                LogUtils.e("字幕下载成功：" + file?.absolutePath)
                // A download for an earlier item is not parsed into the current list.
                if (file?.name != srtFileName()) return
                // Hands the file path and the current srtList to SrtParser.parseSrt.
                SrtParser.parseSrt(file?.absolutePath, srtList)
                // The first redraw comes half a second later. mHandler then keeps rescheduling
                // itself.
                mHandler.sendEmptyMessageDelayed(1001, 500)
            }

            override fun onProgress(progress: Int) {
            }

            override fun onStartDownload() {
            }

            // A failure is only logged. srtList stays as downLoadStr left it, with no entries.
            override fun onFail(throwable: Throwable?) {
                LogUtils.e("字幕下载失败：" + throwable?.message)
            }

        })

    /**
     * Runs on the main looper, so showSRT can update the subtitle view directly.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            // Only message 1001 drives the subtitle loop; any other message is ignored.
            if (msg != null && msg.what == 1001) {
                // Passes the player's current position, the same cn_subtitleview for both view
                // arguments, the "cn" tag and srtList.
                SrtParser.showSRT(
                    mMediaPlayerTool?.currentPosition?.toInt()!!,
                    findViewById(R.id.cn_subtitleview),
                    findViewById(R.id.cn_subtitleview),
                    "cn",
                    srtList,
                    0
                )
                // Reschedules itself, so the loop keeps running until onDestroy removes message
                // 1001.
                sendEmptyMessageDelayed(1001, 500)
            }

        }
    }

    /**
     * Sets up the wake lock, a full-screen translucent window and all click listeners. Controls
     * that change the video first pass checkVideoTime and then play, fetch subtitles and scroll
     * the list, in that order.
     */
    @SuppressLint("InvalidWakeLockTag")
    override fun initView() {

        // The lock is only created here. If the service is not returned, mWakeLock is never
        // assigned.
        val powerManager: PowerManager? = getSystemService(POWER_SERVICE) as PowerManager
        powerManager?.let {
            mWakeLock = it.newWakeLock(
                PowerManager.FULL_WAKE_LOCK,
                "WakeLock"
            )
        }


        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarDarkMode(this)

        //设置全屏
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)

        // Drag feedback goes to onProgressChanged; the actual seek happens in onStopTrackingTouch.
        bottom_seek_progress.setOnSeekBarChangeListener(this)
        // isJump is set before the launch, so the onPause that follows does not pause the shared
        // player.
        vd_player_small.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            isJump = true
            startActivityForResult(
                Intent(
                    this@VideoSmallActivity,
                    VideoFullScreenActivity::class.java
                ).apply {
                    // The full-screen screen receives the index. onActivityResult reads the index
                    // to resume from Constant.CONSTANT_KEY.playPosition.
                    putExtra("playPosition", playPosition)
                },
                1,
                ActivityOptionsCompat.makeClipRevealAnimation(
                    vd_player_small,
                    0,
                    0,
                    vd_player_small.width,
                    vd_player_small.height
                ).toBundle()
            )
        }))

        // Chooses between pause and start from the player's state. The icon then shows the
        // opposite action.
        img_play_status.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            if (mMediaPlayerTool?.getState() == MediaPlayerTool.STATE_PLAYING) {
                mMediaPlayerTool?.pause()
                img_play_status.setImageResource(R.drawable.jz_click_play_selector)
            } else {
                mMediaPlayerTool?.start()
                img_play_status.setImageResource(R.drawable.jz_click_pause_selector)
            }

        }))
        img_back.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            finish()
        }))
        // On the first item the index stays at 0, and that item is reset and played again from the
        // start.
        img_last_tv.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            if (checkVideoTime()) {
                if (playPosition > 0) {
                    playPosition--
                }
                // The cover image covers the player until onStart or onPlayProgress hides it.
                img_video_bg.visibility = View.VISIBLE
                playByPosition(playPosition, false)
                // Set after checkVideoTime's own downLoadStr call, so this second call fetches the
                // new item's subtitles.
                captionSrtUrl = mDataList[playPosition].captionSrtUrl
                downLoadStr()
                // Keeps the newly playing item visible in the thumbnail list.
                smoothMoveToPosition(rv_tv_list, playPosition)
            }
        }))
        img_next_tv.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            if (checkVideoTime()) {
                // At the last item nothing replays or scrolls. checkVideoTime has still run and
                // counted the call.
                if (playPosition < mDataList.size - 1) {
                    playPosition++
                } else {
                    return@OnClickListener
                }
                img_video_bg.visibility = View.VISIBLE
                playByPosition(playPosition, false)
                captionSrtUrl = mDataList[playPosition].captionSrtUrl
                downLoadStr()
                smoothMoveToPosition(rv_tv_list, playPosition)
            }
        }))
        // Requires a stored user token. The presenter's result comes back in setcollectVideo.
        img_video_collection.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            if (TextUtils.isEmpty(SPUtils.getString("user_token"))) {
                ToastUtils.showError(this, "请先登录系统！")
                return@OnClickListener
            }
            getPresenter().collectVideo(
                SPUtils.getString("child_id"),
                mDataList.get(playPosition).videoId
            )

        }))
        // Requires a token. setShareConfig opens the share screen once the config arrives, and
        // saveVideoShare records the share for videoId.
        img_video_share.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            if (TextUtils.isEmpty(SPUtils.getString("user_token"))) {
                ToastUtils.showError(this, "请先登录系统！")
                return@OnClickListener
            }
            getPresenter().getShareConfig("WECHAT")
            getPresenter().saveVideoShare(videoId)

        }))
        img_video_warn.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            if (TextUtils.isEmpty(SPUtils.getString("user_token"))) {
                ToastUtils.showError(this, "请先登录系统！")
                return@OnClickListener
            }
            startActivity(
                Intent(
                    this@VideoSmallActivity,
                    VideoFeedBackActivity::class.java
                )
            )
        }))
        // Shows the difficulty explanation popup anchored to the tapped view, with preferred
        // direction 2.
        img_tip.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener { view ->
            showNormalPopup(view, 2)
        }))
        // Shows the tag panel and slides it in. The button at 274 slides it out and sets it to
        // GONE.
        ll_video_tag_show.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            ll_video_tag.visibility = View.VISIBLE
            ll_video_tag.startAnimation(
                AnimationUtils.makeInAnimation(
                    MyApp.instance(),
                    false
                )
            )
        }))
        img_video_tag_hind.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            ll_video_tag.visibility = View.GONE
            ll_video_tag.startAnimation(
                AnimationUtils.makeOutAnimation(
                    MyApp.instance(),
                    true
                )
            )
        }))
        // The mute state is stored in the "is_mute" preference, so later playByPosition calls and
        // later launches apply it again.
        img_volume.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            if (SPUtils.getBoolean("is_mute", false)) {
                img_volume.setImageResource(R.mipmap.icon_volume_open)
                SPUtils.put("is_mute", false)
                mMediaPlayerTool?.setVolume(1f)
            } else {
                img_volume.setImageResource(R.mipmap.icon_volume_close)
                SPUtils.put("is_mute", true)
                mMediaPlayerTool?.setVolume(0f)
            }
        }))
        tv_logout_baby_mode.setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            startActivity(
                Intent(
                    this@VideoSmallActivity,
                    ParentCtrlNewActivity::class.java
                )
            )
        }))
    }

    /**
     * Returns false when it has opened another screen or a dialog instead of allowing playback;
     * callers only change the video on true. It also refreshes subtitles with the current URL,
     * reports view time and counts calls. The checks run in order: the parental time limit, the
     * view-time report, the new-user quiz, the ten-minute quiz, then the guest counter.
     */
    private fun checkVideoTime(): Boolean {
        // Runs with the captionSrtUrl of the previous selection, which resets srtList. Callers set
        // the new URL and download again afterwards.
        downLoadStr()
        // The first check stores a start time. Later checks compare the seconds since then with
        // the limit in minutes times 60, which defaults to 30 minutes. Example: time_limit "20"
        // gives 1200; 1201 seconds after the start, ParentCtrlActivity opens. This activity never
        // clears play_video_time.
        if (SPUtils.getBoolean("is_open_time_limit", false)) {
            if (TextUtils.isEmpty(SPUtils.getString("play_video_time"))) {
                SPUtils.put(
                    "play_video_time",
                    KKDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss")
                )
            }
            val mExistTime = KKDateUtil.getOffsetSeconds(
                KKDateUtil.stringToLong(
                    KKDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"),
                    "yyyy-MM-dd HH:mm:ss"
                ),
                KKDateUtil.stringToLong(
                    SPUtils.getString("play_video_time"),
                    "yyyy-MM-dd HH:mm:ss"
                )
            )


            val setTime = SPUtils.getString("time_limit")
            if (mExistTime > if (TextUtils.isEmpty(setTime)) {
                    30 * 60
                } else {
                    setTime.toInt() * 60
                }
            ) {
                startActivity(Intent(this, ParentCtrlActivity::class.java))
                return false
            }
        }

        // Reports the interval from the stored "videotime" to now for the video at playPosition,
        // which is still the old item here, and then restarts the interval. The very first call
        // only stores the start.
        if (!TextUtils.isEmpty(SPUtils.getString("user_token"))) {
            if (!TextUtils.isEmpty(SPUtils.getString("videotime"))) {
                getPresenter().viewVideo(
                    SPUtils.getString("child_id"),
                    mDataList.get(playPosition).videoId,
                    KKDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"),
                    SPUtils.getString("videotime")
                )
                SPUtils.put(
                    "videotime",
                    KKDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss")
                )
            } else {
                SPUtils.put(
                    "videotime",
                    KKDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss")
                )
            }
        }
        // With num at 2, a logged-in user whose "is_new_user" is empty is marked and sent to the
        // quiz, and the video does not change. Example: the first tap plays, the second opens the
        // quiz.
        is_new = TextUtils.isEmpty(SPUtils.getString("is_new_user"))
        num++
        if (!TextUtils.isEmpty(SPUtils.getString("user_token"))) {
            if (num == 2 && is_new) {
                SPUtils.put("is_new_user", "1")
                startActivity(Intent(this, QuizActivity::class.java))
                return false

            }

            // "watch_duration" marks the start of a ten-minute window. Once more than 600 seconds
            // have passed, the window restarts and the quiz opens.
            if (TextUtils.isEmpty(SPUtils.getString("watch_duration"))) {
                SPUtils.put(
                    "watch_duration",
                    KKDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss")
                )
            }
            val haveWatchTime = KKDateUtil.getOffsetSeconds(
                KKDateUtil.stringToLong(
                    KKDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"),
                    "yyyy-MM-dd HH:mm:ss"
                ),
                KKDateUtil.stringToLong(
                    SPUtils.getString("watch_duration"),
                    "yyyy-MM-dd HH:mm:ss"
                )
            )
            if (haveWatchTime > 60 * 10) {
                SPUtils.put(
                    "watch_duration",
                    KKDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss")
                )
                startActivity(Intent(this, QuizActivity::class.java))
                return false
            }
        }
        // Counts calls up to 6 and then stops, so "nologinNum" equals 5 on exactly one counted
        // call. If no token is stored then, a dialog that cannot be cancelled relaunches the app's
        // launch activity with CLEAR_TOP. The count also rises for logged-in users.
        if (SPUtils.getInt("nologinNum", 0) <= 5) {
            SPUtils.put("nologinNum", SPUtils.getInt("nologinNum", 0) + 1)
        }
        if (SPUtils.getInt("nologinNum", 0) == 5) {
            if (TextUtils.isEmpty(SPUtils.getString("user_token"))) {
                QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("提示")
                    .setMessage("若继续观看请登录系统！")
                    .setCanceledOnTouchOutside(false)
                    .setCancelable(false)
                    .addAction(
                        0,
                        "确定",
                        QMUIDialogAction.ACTION_PROP_NEGATIVE,
                        QMUIDialogAction.ActionListener { dialog, index ->
                            val launchIntent: Intent = packageManager
                                .getLaunchIntentForPackage(packageName)!!
                            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(launchIntent)
                            dialog.dismiss()
                        }).show()
                return false
            }
        }
        return true
    }

    /**
     * Errors from the presenter are shown as a toast.
     */
    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }

    override fun hideLoading() {
    }

    override fun showLoading() {
    }

    override fun isHasBus(): Boolean = true

    override fun getLayoutId(): Int {
        return R.layout.activity_video_small
    }


    /**
     * Resets the shared page counter, binds an empty list to the adapter, reads the extras and
     * requests page 1 with 20 items. The first item plays when that page arrives in setVideoList.
     */
    override fun initData() {
        // Constant.CONSTANT_KEY.mPage is shared state. Setting it to 1 makes the next setVideoList
        // replace the list.
        Constant.CONSTANT_KEY.mPage = 1
        mDataList = ArrayList<IndexVideoListBean>()
        mVideoAdapter = VideoAdapter(R.layout.item_tv_, mDataList)
        rv_tv_list.layoutManager = LinearLayoutManager(this, RecyclerView.HORIZONTAL, false)
        rv_tv_list.adapter = mVideoAdapter
        // A tap on the item already playing is ignored. Other taps need checkVideoTime to pass.
        mVideoAdapter.setOnItemClickListener { adapter, view, position ->
            if (mDataList.get(position).isPlay) {
                return@setOnItemClickListener
            }
            if (!checkVideoTime()) {
                return@setOnItemClickListener
            }
            img_video_bg.visibility = View.VISIBLE
            playByPosition(position, false)
            // checkVideoTime already ran downLoadStr with the previous item's captionSrtUrl. This
            // second call fetches the tapped item's subtitles; only they are parsed.
            captionSrtUrl = mDataList[position].captionSrtUrl
            downLoadStr()
            LogUtils.e("字幕文件地址：" + captionSrtUrl)
        }
        // When scrolling stops, another page is requested if the last visible item is within two
        // of the end and the last move went forward. Example: with 20 items and item 18 visible,
        // 18 >= 18, so page mPage is requested.
        rv_tv_list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                val layoutManager =
                    recyclerView.layoutManager as LinearLayoutManager
                //滑动停止后，如果到底了，就刷新
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    val lastVisibleItem =
                        layoutManager.findLastVisibleItemPosition()
                    if (lastVisibleItem >= layoutManager.itemCount - 2 && isSlidingToLast) {
                        getPresenter().getVideoList(
                            Constant.CONSTANT_KEY.mPage,
                            20
                        )
                    }

                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The list is horizontal, so only dx shows the direction.
                isSlidingToLast = dx > 0
            }
        })
        if (TextUtils.isEmpty(SPUtils.getString("is_new_user"))) {
            is_new = true
        }
        // Sets the volume icon from the stored mute state. The player volume itself is set in
        // playByPosition.
        if (SPUtils.getBoolean("is_mute", false)) {
            img_volume.setImageResource(R.mipmap.icon_volume_close)
        } else {
            img_volume.setImageResource(R.mipmap.icon_volume_open)
        }
        // The optional "data" item. If it is missing or of another type the exception is swallowed
        // and mIndexPicBean stays null.
        try {
            mIndexPicBean = intent.getSerializableExtra("data") as IndexVideoListBean
        } catch (e: Exception) {
        }
        // A missing extra makes !! throw, which is caught, so labImage stays empty.
        try {
            labImage = intent.getStringExtra("labImage")!!
        } catch (e: Exception) {
        }
        if (!TextUtils.isEmpty(labImage)) {
            ImageLoaderManager.loadImage(this,
                labImage,
                img_lab
            )
        }
        // Only created here; onResume starts it.
        mCountTimer = CountTimer(8000, 1000, this)
        // Requests page 1 with a page size of 20.
        getPresenter().getVideoList(Constant.CONSTANT_KEY.mPage, 20)


    }

    /**
     * Item passed in by the caller. It is put at index 0 each time page 1 loads, so it is the
     * first to play.
     */
    private var mIndexPicBean: IndexVideoListBean? = null
    /**
     * Page callback from the presenter. It appends the page, mirrors the whole list into MyApp
     * and, on page 1, starts playing index 0 without fetching subtitles.
     */
    override fun setVideoList(data: List<IndexVideoListBean>) {
        if (Constant.CONSTANT_KEY.mPage == 1) {

            // Page 1 replaces the list instead of appending to it.
            mDataList.clear()
            mIndexPicBean?.let {
                mDataList.add(it)
            }
        }

        mDataList.addAll(data)
        // onActivityResult reads this copy back after full-screen playback.
        MyApp.instance().videoListData.clear()
        MyApp.instance().videoListData.addAll(mDataList)
        mVideoAdapter.notifyDataSetChanged()
        if (Constant.CONSTANT_KEY.mPage == 1) {
            if (mDataList.size != 0) {
                playByPosition(0, false)
            }
        }
        // A full page of 20 or more, or any later page, advances mPage, so a short last page is not
        // asked for again. A short first page also advances it and fetches page 2 at once.
        // Example: page 1 returns 7 items, so mPage becomes 2 and page 2 is requested; page 1
        // returning 20 sets mPage to 2 and waits for scrolling.
        if (data.size >= 20 || Constant.CONSTANT_KEY.mPage > 1) {
            Constant.CONSTANT_KEY.mPage++
        }
        if (Constant.CONSTANT_KEY.mPage == 1 && data.size < 20) {
            Constant.CONSTANT_KEY.mPage++
            getPresenter().getVideoList(Constant.CONSTANT_KEY.mPage, 20)
        }
    }

    /**
     * isResumePlay is true only after full-screen playback, so the player keeps its loaded source
     * and current texture. Otherwise the player is reset, given the item's playUrl and prepared.
     * Both paths update the detail labels and the isPlay flags.
     */
    private fun playByPosition(position: Int, isResumePlay: Boolean) {
        isFirst = false
        LogUtils.e("isResumePlay = " + isResumePlay)
        ImageLoaderManager.loadImage(
            this, mDataList[position].coverUrl,
            img_video_bg
        )
        // Updated before the player is touched, so the listeners and buttons already refer to the
        // new item.
        videoId = mDataList[position].videoId
        playPosition = position
        // Fetched again on each call from MediaPlayerTool.getInstance.
        mMediaPlayerTool = MediaPlayerTool.getInstance(this)
        if (!isResumePlay) {
            mMediaPlayerTool?.reset()
        }
        // Looping replays the same video, so onCompletion never moves to the next item.
        mMediaPlayerTool?.setLooping(true)

        // On resume the view size comes from the video already loaded, since nothing new is
        // prepared.
        if (isResumePlay) {
            vd_player_small.setVideoSize(
                mMediaPlayerTool?.videoWidth!!,
                mMediaPlayerTool?.videoHeight!!
            )
        } else {
            mMediaPlayerTool?.initMediaPlayer()
            mMediaPlayerTool?.setDataSource(mDataList[position].playUrl)
        }
        // The volume is applied on every call from the stored "is_mute" flag.
        if (SPUtils.getBoolean("is_mute", false)) {
            mMediaPlayerTool?.setVolume(0f)
        } else {
            mMediaPlayerTool?.setVolume(1f)
        }

        // Replaces the listener on each call, so its callbacks always update this activity's
        // views.
        mMediaPlayerTool!!.setVideoListener(object : MediaPlayerTool.VideoListener() {
            override fun onStart() {
                LogUtils.e("onStart")
                img_video_bg.postDelayed(Runnable {
                    img_video_bg.visibility = View.GONE
                }, 200)


                img_play_status.setImageResource(R.drawable.jz_click_pause_selector)
            }

            override fun onStop() {
                LogUtils.e("onStop")

            }

            override fun onCompletion() {
                LogUtils.e("onCompletion")

            }

            // Turns the cover image to match the video's reported rotation.
            override fun onRotationInfo(rotation: Int) {
                LogUtils.e("onRotationInfo")
                img_video_bg.rotation = rotation.toFloat()

            }

            // Hides a still visible cover after 200 ms and updates the bar and the time text.
            override fun onPlayProgress(currentPosition: Long) {
                if (img_video_bg.visibility == View.VISIBLE) {
                    img_video_bg.postDelayed(Runnable {
                        img_video_bg.visibility = View.GONE
                    }, 200)
                }
                // Example: 30000 of 120000 gives 25. A zero duration gives a float NaN or
                // Infinity, which toInt turns into 0 or Int.MAX_VALUE.
                val percent =
                    (currentPosition * 1.0f / (mMediaPlayerTool!!.duration) * 100)
                        .toInt()
                bottom_seek_progress.progress = percent
                //播放进度
                val currentTime =
                    MyUtil.fromMMss(currentPosition)
                val totalTime =
                    MyUtil.fromMMss(
                        mMediaPlayerTool!!.duration
                    )
                tv_progress_time.text = "${currentTime}/${totalTime}"
            }

            override fun onBufferProgress(progress: Int) {
            }


        })
        // Resume reuses the player's existing SurfaceTexture without preparing again. A new video
        // gets a fresh texture view and then prepare().
        if (isResumePlay) {
            vd_player_small.resetTextureView(mMediaPlayerTool?.availableSurfaceTexture)
            mMediaPlayerTool?.setPlayTextureView(vd_player_small)
            vd_player_small.postInvalidate()
        } else {
            vd_player_small.resetTextureView()
            mMediaPlayerTool?.setPlayTextureView(vd_player_small)
            mMediaPlayerTool?.setSurfaceTexture(vd_player_small.surfaceTexture)
            mMediaPlayerTool?.prepare()
        }

        img_play_status.setImageResource(R.drawable.jz_click_pause_selector)
        tv_title.text = mDataList[position].nameEn
        tv_upby_user_name.text = mDataList[position].createUserName
        ImageLoaderManager.loadCircleImage(
            this,
            mDataList[position].avatarUrl,
            img_upby_user_pic
        )
        // The age label is hidden when either bound is "0", but its text is set in every case.
        if (mDataList[position].minAge.equals("0") || mDataList[position].maxAge.equals("0")) {
            tv_suishu.visibility = View.GONE
        } else {
            tv_suishu.visibility = View.VISIBLE
        }
        tv_suishu.text = "${mDataList[position].minAge}-${mDataList[position].maxAge}岁"
        tv_ticai.text = mDataList[position].videoTagsStr
        tv_neirong.text = mDataList[position].videoTypeStr
        tv_dancishu.text = "单词数：${mDataList[position].wordsCount}个"
        // An empty star level shows one star; otherwise the string is parsed as a float.
        if (!TextUtils.isEmpty(mDataList[position].starLevel)) {
            ratingbar.rating = mDataList[position].starLevel.toFloat()
        } else {
            ratingbar.rating = 1f
        }
        if (mDataList[position].collectFlag) {
            img_video_collection.setImageResource(R.mipmap.icon_collection_video_is)
        } else {
            img_video_collection.setImageResource(R.mipmap.icon_video_collection)
        }

        // Example: moving from 3 to 5 sets item 5 to true and item 3 to false, redraws both rows
        // and stores 5. When the index is unchanged the item keeps its flag.
        mDataList[playPosition].isPlay = true
        if (playPosition != lastPlayPosition) {
            mDataList[lastPlayPosition].isPlay = false
        }
        mVideoAdapter.notifyItemChanged(lastPlayPosition)
        mVideoAdapter.notifyItemChanged(playPosition)
        lastPlayPosition = playPosition
    }

    /**
     * Only drags by the user update the time text; the seek itself waits until the finger lifts.
     * Example: 50 of 200000 ms shows the 100000 ms position.
     */
    override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
        if (fromUser) {
            //播放进度
            val currentTime = MyUtil.fromMMss(
                progress * mMediaPlayerTool!!.duration / 100
            )
            val totalTime =
                MyUtil.fromMMss(
                    mMediaPlayerTool!!.duration
                )
            tv_progress_time.text = "${currentTime}/${totalTime}"
        }
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {
    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {
        // Turns the 0–100 bar value into a position in the duration's units and seeks there.
        val seekPosition = seekBar?.progress!!.toLong() * mMediaPlayerTool!!.duration / 100
        mMediaPlayerTool?.seekTo(seekPosition)
    }

    override fun setfinishVideo() {
    }

    override fun setviewVideo() {
    }

    /**
     * Stores the result on the current item and switches the icon. A successful collect also sets
     * the "collection_red_dot" preference.
     */
    override fun setcollectVideo(data: Boolean) {
        mDataList[playPosition].collectFlag = data
        mDataList.set(playPosition, mDataList[playPosition])
        if (data) {
            SPUtils.put("collection_red_dot", true)
            img_video_collection.setImageResource(R.mipmap.icon_collection_video_is)
        } else {
            img_video_collection.setImageResource(R.mipmap.icon_video_collection)
        }

    }

    override fun setsaveVideoShare() {
    }

    /**
     * Joins icon, URL, title, description and videoId with '#' into the "tag" extra for
     * ShareBoxActivity.
     */
    override fun setShareConfig(mShareConfigBean: ShareConfigBean) {
        val mIntent = Intent(this, ShareBoxActivity::class.java)
        mIntent.putExtra(
            "tag",
            mShareConfigBean.shareIcon + "#" + mShareConfigBean.shareUrl + "#" +
                    mShareConfigBean.shareTitle + "#" + mShareConfigBean.shareDesc + "#" + videoId
        )
        startActivity(mIntent)
    }


    //记录目标项位置
    private var mToPosition = 0
    private var mShouldScroll = false

    /**
     * Before the first visible child it scrolls straight to the position. Inside the visible range
     * it scrolls by that child's offset. Past the last visible child it scrolls to the position
     * and records it in mToPosition and mShouldScroll.
     */
    private fun smoothMoveToPosition(mRecyclerView: RecyclerView, position: Int) {
        // 第一个可见位置
        val firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0))
        // 最后一个可见位置
        val lastItem = mRecyclerView.getChildLayoutPosition(
            mRecyclerView.getChildAt(
                mRecyclerView.childCount - 1
            )
        )
        if (position < firstItem) {
            // 如果跳转位置在第一个可见位置之前，就smoothScrollToPosition可以直接跳转
            mRecyclerView.smoothScrollToPosition(position)
        } else if (position <= lastItem) {
            // 跳转位置在第一个可见项之后，最后一个可见项之前
            // smoothScrollToPosition根本不会动，此时调用smoothScrollBy来滑动到指定位置
            val movePosition = position - firstItem
            // Guards the child index, because the visible children are indexed from firstItem.
            if (movePosition >= 0 && movePosition < mRecyclerView.childCount) {
                val top = mRecyclerView.getChildAt(movePosition).top
                mRecyclerView.smoothScrollBy(0, top)
            }
        } else {
            // 如果要跳转的位置在最后可见项之后，则先调用smoothScrollToPosition将要跳转的位置滚动到可见位置
            mRecyclerView.smoothScrollToPosition(position)
            mToPosition = position
            mShouldScroll = true
        }
    }

    /**
     * Builds a 150 dp wide, 10 sp text view with 5 dp padding and shows it in a QMUIPopup anchored
     * to v.
     */
    private fun showNormalPopup(v: View, preferredDirection: Int) {
        val popup = QMUIPopup(this, 2)
        val textView = TextView(this)
        textView.layoutParams = popup.generateLayoutParam(
            QMUIDisplayHelper.dp2px(this, 150),
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        textView.textSize = 10f
        textView.setLineSpacing(QMUIDisplayHelper.dp2px(this, 4).toFloat(), 1.0f)
        val padding: Int = QMUIDisplayHelper.dp2px(this, 5)
        textView.setPadding(padding, padding, padding, padding)
        textView.text =
            "我们通过视频中的单词量、单词难度、语句长度、语速快慢、重复词句数量和发音的清晰度这六个 维度来评定视频难度，难度最高为三星。"
        textView.setTextColor(
            ContextCompat.getColor(
                this,
                R.color.black
            )
        )
        popup.setContentView(textView)
        popup.setAnimStyle(3)
        popup.setPreferredDirection(preferredDirection)
        popup.show(v)
    }

    /**
     * Only RESULT_OK clears isJump, reloads the list from MyApp and resumes at the index left in
     * Constant.CONSTANT_KEY.playPosition. With any other result isJump stays true.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (resultCode == Activity.RESULT_OK) {
            isJump = false
            mDataList.clear()
            mDataList.addAll(MyApp.instance().videoListData)
            mVideoAdapter.notifyDataSetChanged()
            playByPosition(Constant.CONSTANT_KEY.playPosition, true)
        }
    }


    /**
     * Set when the UI is hidden. onResume then replays the current item from a reset instead of
     * calling start, and clears the flag.
     */
    private var isBackground = false

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        if (level == ComponentCallbacks2.TRIM_MEMORY_UI_HIDDEN) {

            LogUtils.e("background")
            isBackground = true
        }
    }

    /**
     * Playback resumes unless full-screen is active. The timer start is posted to run on a later
     * turn of the main thread.
     */
    override fun onResume() {
        super.onResume()
        if (mWakeLock != null) {
            mWakeLock.acquire()
        }
        if (!isJump) {
            if (!isBackground) {
                //播放
                mMediaPlayerTool?.start()
            } else {
                playByPosition(playPosition, false)
            }
        }
        isBackground = false
        Handler(Looper.getMainLooper()).post {
            mCountTimer?.start()
        }
    }

    /**
     * Pauses only when this activity owns playback, and stops the timer.
     */
    override fun onPause() {
        super.onPause()
        if (mWakeLock != null) {
            mWakeLock.release()
        }
        if (!isJump) {
            mMediaPlayerTool?.pause()
        }
        mCountTimer?.cancel()

    }

    override fun onDestroy() {
        super.onDestroy()
        // The player is reset whenever this activity is destroyed, and the subtitle refresh stops.
        mMediaPlayerTool?.reset()
        mHandler.removeMessages(1001)
    }

    /**
     * UploadVideoTimeEvent sends the same view-time report as checkVideoTime. FullScreen opens
     * full-screen playback only while a video is playing. LogOutBabyModeEvent clears
     * "is_baby_mode" and closes the screen.
     */
    override fun onEvent(it: EventMap.BaseEvent?) {
        if (it is EventMap.UploadVideoTimeEvent) {
            if (!TextUtils.isEmpty(SPUtils.getString("user_token"))) {
                if (!TextUtils.isEmpty(SPUtils.getString("videotime"))) {
                    getPresenter().viewVideo(
                        SPUtils.getString("child_id"),
                        mDataList.get(playPosition).videoId,
                        KKDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"),
                        SPUtils.getString("videotime")
                    )
                    SPUtils.put(
                        "videotime",
                        KKDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss")
                    )
                } else {
                    SPUtils.put(
                        "videotime",
                        KKDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss")
                    )
                }
            }

        }
        if (it is EventMap.FullScreen) {
            if (mMediaPlayerTool?.getState() == MediaPlayerTool.STATE_PLAYING) {
                isJump = true
                startActivityForResult(
                    Intent(
                        this@VideoSmallActivity,
                        VideoFullScreenActivity::class.java
                    ).apply {
                        putExtra("playPosition", playPosition)
                    },
                    1,
                    ActivityOptionsCompat.makeClipRevealAnimation(
                        vd_player_small,
                        0,
                        0,
                        vd_player_small.width,
                        vd_player_small.height
                    ).toBundle()
                )
            }
        }
        if (it is EventMap.LogOutBabyModeEvent) {
            SPUtils.put("is_baby_mode", false)
            finish()
        }


    }

    /**
     * Any touch cancels the timer and lifting the finger restarts it, so it only runs out after a
     * stretch without touches.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (ev?.action == MotionEvent.ACTION_UP) {
            mCountTimer?.start()
        } else {
            mCountTimer?.cancel()
        }
        return super.dispatchTouchEvent(ev)
    }

    /**
     * The back key is consumed on both press and release. img_back and the logout event are the
     * ways to close this screen.
     */
    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        } else {
            return super.dispatchKeyEvent(event)
        }
    }

    /**
     * srtList is replaced first, so the old video's subtitles stop showing even when there is no
     * caption URL. Each caption URL is downloaded to a file of its own in the external cache.
     */
    private fun downLoadStr() {
        srtList = ArrayList<SRT>()
        if (TextUtils.isEmpty(captionSrtUrl)) {
            return
        }
        // The file name comes from srtFileName, the same name onFinishDownload compares against.
        mDownloadHelper.downloadFile(
            captionSrtUrl,
            applicationContext.externalCacheDir!!.toString(),
            srtFileName()
        )

    }

    /**
     * Names the file after the hash of the current URL. A download whose URL has since changed
     * gets a different name, so onFinishDownload drops it.
     */
    private fun srtFileName() = "video_${captionSrtUrl.hashCode()}.srt"

    override fun setCheckForUpdatesResult(mcheckUpdateBean: checkUpdateBean) {
    }

    override fun setbindingFlag(data: Boolean) {
    }
}
