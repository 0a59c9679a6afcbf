/*
 * Shows the app's video list as a full-screen horizontal pager that plays one item at a time
 * through the player from MediaPlayerTool.getInstance. initData copies the app-wide list, scrolls
 * to the position in the intent, then plays the page that snaps into view, reusing the running
 * playback when the player is already playing. Each settled page change first passes
 * checkVideoTime, which can open another screen or a dialog and defer playback to onResume. Each
 * played item downloads its subtitle file, which srtList receives and which a self-repeating
 * handler message shows every 500 ms. Tapping a playing video returns its position as the result
 * and finishes without pausing the player.
 */
package com.gardavio.gaga.module.video

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.PowerManager
import android.text.TextUtils
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.IndexVideoContract
import com.pelvino.balcony.module.login.IndexVideoPresenter
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.gardavio.gaga.Constant.CONSTANT_KEY
import com.gardavio.gaga.MyApp
import com.gardavio.gaga.R
import com.gardavio.gaga.domain.IndexVideoListBean
import com.gardavio.gaga.domain.SRT
import com.gardavio.gaga.domain.ShareConfigBean
import com.gardavio.gaga.domain.checkUpdateBean
import com.gardavio.gaga.util.KKDateUtil
import com.gardavio.gaga.util.MediaPlayerTool
import com.gardavio.gaga.util.MyUtil
import com.gardavio.gaga.util.SrtParser
import com.gardavio.gaga.video.VideoTouchView
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.SPUtils
import com.zhongjh.retrofitdownloadlib.http.DownloadHelper
import com.zhongjh.retrofitdownloadlib.http.DownloadListener
import kotlinx.android.synthetic.main.activity_video_full_screen.*
import java.io.File

class VideoFullScreenActivity : BaseMvpActivity<IndexVideoContract.IPresenter>(),
    IndexVideoContract.IView {

    /**
     * Same list instance the adapter holds, so initData and setVideoList fill it in place and then
     * call notifyDataSetChanged.
     */
    private var mDataList: ArrayList<IndexVideoListBean>? = null
    /**
     * Recomputed on every checkVideoTime call from whether "is_new_user" is still empty.
     */
    private var is_new = false
    private var isCheckVideo: Boolean = false

    private var pagerSnapHelper: PagerSnapHelper? = null
    private lateinit var mVideoFullScreenAdapter: VideoFullScreenAdapter
    private var linearLayoutManager: LinearLayoutManager? = null
    /**
     * Set from the sign of dx in onScrolled; only a last scroll toward later items allows loading
     * another page.
     */
    private var isSlidingToLast = false
    /**
     * The snap view currently bound to the player; compared with the new snap view to detect a
     * page change, and cleared by the player's onStop.
     */
    var playView : View? =null
    /**
     * Set by finish so onPause and onResume leave the player alone once the screen is closing.
     */
    private var dontPause=false
    /**
     * Assigned a fresh empty list in downLoadStr before each download, then filled by
     * SrtParser.parseSrt and read by the handler.
     */
    lateinit var srtList: ArrayList<SRT>
    private var captionSrtUrl = ""

    /**
     * Each finished download parses into srtList and starts the subtitle refresh 500 ms later; a
     * failure only logs, so no refresh starts for that file.
     */
    private val mDownloadHelper = DownloadHelper(
        "http://www.baseurl.com",
        object : DownloadListener {
            override fun onStartDownload() {
            }

            override fun onFinishDownload(file: File?) {
                LogUtils.e("字幕下载成功："+file?.absolutePath)
                SrtParser.parseSrt(file?.absolutePath, srtList)
                mHandler.sendEmptyMessageDelayed(1001, 500)
            }

            override fun onProgress(progress: Int) {

            }

            override fun onFail(t: Throwable?) {
                LogUtils.e("字幕下载失败："+t?.message)
            }
        }
    )

    /**
     * Bound to the main looper so the subtitle view is touched on the UI thread; message 1001
     * passes the player's current position to SrtParser.showSRT and re-posts itself, repeating
     * until onDestroy removes it.
     */
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            if (msg != null && msg.what == 1001) {
                var currentPosition=mMediaPlayerTool?.currentPosition!!.toInt()
                SrtParser.showSRT(
                    currentPosition,
                    cn_subtitleview,
                    cn_subtitleview,
                    "cn",
                    srtList,
                    0
                )
                sendEmptyMessageDelayed(1001, 500)
            }
        }
    }

    /**
     * Adapter index of the item being played; starts from the intent extra and is then taken from
     * the snap view.
     */
    private var playPosition: Int = 0
    /**
     * Counts checkVideoTime calls in this activity instance; the new-user quiz fires when it
     * reaches 2.
     */
    private var num = 0
    var mMediaPlayerTool: MediaPlayerTool? = null
    private var isJump=false
    override fun registerPresenter(): Class<IndexVideoPresenter> {
        return IndexVideoPresenter::class.java
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_full_screen
    }


    @SuppressLint("InvalidWakeLockTag")
    override fun initView() {
        // Creates the full wake lock here; onResume acquires it and onPause releases it, so the
        // screen stays on only while this screen is in front.
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        var mPowerManager =
            this.getSystemService(Context.POWER_SERVICE) as PowerManager//获取 PowerManager
        mWakeLock =
            mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock")

        // Created empty and handed to the adapter before any data arrives in initData.
        mDataList = ArrayList()
        // A horizontal layout plus PagerSnapHelper gives one item per page, and findSnapView then
        // yields the current page's view.
        linearLayoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_video_detail.layoutManager = linearLayoutManager
        pagerSnapHelper = PagerSnapHelper()
        pagerSnapHelper!!.attachToRecyclerView(rv_video_detail)
        mVideoFullScreenAdapter = VideoFullScreenAdapter(this, mDataList!!)
        rv_video_detail.adapter = mVideoFullScreenAdapter
        rv_video_detail.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                if (dx > 0) {
                    isSlidingToLast = true
                } else {
                    isSlidingToLast = false
                }
            }

            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                var manager: LinearLayoutManager = recyclerView.layoutManager
                        as LinearLayoutManager
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Example: with 20 items, settling with item 18 or 19 visible after a forward
                    // scroll requests page CONSTANT_KEY.mPage with 20 items.
                    if (manager.findLastVisibleItemPosition() >= manager.itemCount - 2 && isSlidingToLast) {
                        presenter.getVideoList(CONSTANT_KEY.mPage, 20)
                    }

                    // Settling back on the same view as playView means no page change, so playback
                    // is not restarted.
                    var snapView: View ? = pagerSnapHelper?.findSnapView(linearLayoutManager)
                    if (snapView != playView) {
                        // checkVideoTime has side effects (counters, stored times, dialogs), so it
                        // runs once per page change. When it blocks, isCheckVideo makes onResume
                        // start the visible item after the launched screen returns.
                        if (!checkVideoTime()) {
                            isCheckVideo=true
                            return
                        }
                        isCheckVideo=false
                        playVisibleVideo(false)
                    }
                }
            }
        })


    }

    override fun initData() {
        playPosition = getIntent().getIntExtra("playPosition", 0)
        LogUtils.e("playPosition==" + playPosition)
        mDataList?.addAll(MyApp.instance().videoListData)
        mVideoFullScreenAdapter.notifyDataSetChanged()
        mMediaPlayerTool = MediaPlayerTool.getInstance(this)
        // The first post waits for layout so scrollToPosition works; the nested post waits for
        // that scroll's layout so findSnapView returns the target item.
        rv_video_detail.post {
            rv_video_detail.scrollToPosition(playPosition)
            rv_video_detail.post {
                // If the player is already playing, the surface is rebound without resetting;
                // otherwise the item is loaded fresh.
                playVisibleVideo(mMediaPlayerTool!!.isPlaying())
            }
        }
    }

    /**
     * 播放MediaPLayer中可见的Item数据
     */
    fun playVisibleVideo(isResumePlay: Boolean) {
        // Binds the player to the snapped item's holder, either reusing the current playback
        // (isResumePlay) or resetting and preparing that item's URL, then starts its subtitle
        // download.
        LogUtils.e("isResumePlay = " + isResumePlay)

        // No snap view, as with an empty list or before layout, means there is nothing to play.
        var snapView: View =
            pagerSnapHelper?.findSnapView(linearLayoutManager) ?: return
        playPosition = linearLayoutManager!!.getPosition(
            snapView
        )
        if (playPosition < 0) {
            return
        }

        /**播放view切换 停止上一个View */
        if (!isResumePlay) {
            mMediaPlayerTool?.reset()
        }

        playView = snapView
        val holder =
            rv_video_detail.getChildViewHolder(playView!!) as VideoFullScreenAdapter.MyViewHolder

        // Resume path: the player already has its size and rotation, so spinner and cover are
        // hidden and the view is sized at once.
        if (isResumePlay) {
            holder.pb_video.visibility = View.GONE
            holder.iv_cover.visibility = View.GONE

            //设置播放view大小
            val metrics = DisplayMetrics()
            windowManager.defaultDisplay.getMetrics(metrics)
            holder.playTextureView.rotation = mMediaPlayerTool!!.rotation * 1.0f
            holder.playTextureView.setVideoSize(
                mMediaPlayerTool!!.videoWidth,
                mMediaPlayerTool!!.videoHeight
            )
            setVideoSize(
                holder,
                mMediaPlayerTool!!.videoWidth,
                mMediaPlayerTool!!.videoHeight
            )
        } else {
            // Fresh path: spinner and cover stay visible until the listener's onStart hides them.
            holder.pb_video.visibility = View.VISIBLE
            holder.iv_cover.visibility = View.VISIBLE
            mMediaPlayerTool?.initMediaPlayer()
            mMediaPlayerTool?.setDataSource(mDataList?.get(playPosition)?.playUrl)
        }

        holder.tv_title.setText(mDataList?.get(playPosition)?.nameEn)

        // Replaced on every call so the tap reports the position of the item now playing.
        holder.videoTouchView.setOnTouchSlideListener(object :
            VideoTouchView.OnTouchSlideListener {

            override fun onUp() {
            }

            override fun onClick() {
                var intent: Intent = Intent()
                // Taps are ignored until playback runs, so the result is only returned for a
                // started video.
                if (!mMediaPlayerTool!!.isPlaying()) {
                    return
                }
                // The position goes both into CONSTANT_KEY and into the result intent; finish then
                // sets dontPause.
                CONSTANT_KEY.playPosition = playPosition
                intent.putExtra("playPosition", playPosition)
                setResult(Activity.RESULT_OK, intent)
                isJump=true
                finish()
                overridePendingTransition(0, R.anim.back_exit);

            }

            override fun onSlide(distant: Float) {
            }
        })

        //配置播放器
        if(SPUtils.getBoolean("is_mute", false)) {
            mMediaPlayerTool?.setVolume(0F)
        }else{
            mMediaPlayerTool?.setVolume(1F)
        }
        // The listener captures this holder; each call replaces it, so events update only the
        // current page.
        mMediaPlayerTool?.setVideoListener(object : MediaPlayerTool.VideoListener() {
            override fun onStart() {
                holder.pb_video.visibility = View.GONE
                // The cover is hidden 200 ms after start rather than at once.
                holder.iv_cover.postDelayed({
                    holder.iv_cover.visibility = View.GONE
                }, 200)

                holder.playTextureView.setVideoSize(
                    mMediaPlayerTool!!.videoWidth,
                    mMediaPlayerTool!!.videoHeight
                )
                setVideoSize(
                    holder,
                    mMediaPlayerTool!!.videoWidth,
                    mMediaPlayerTool!!.videoHeight
                )
            }

            override fun onRotationInfo(rotation: Int) {
                holder.playTextureView.rotation = rotation * 1.0f
            }

            override fun onStop() {
                holder.pb_video.visibility = View.GONE
                holder.iv_cover.visibility = View.VISIBLE
                holder.pb_play_progress.secondaryProgress = 0
                holder.pb_play_progress.progress = 0
                holder.tv_progress.text = ""
                // Clearing playView makes the next settled scroll, even onto the same page, count
                // as a change and restart playback.
                playView = null
            }

            override fun onCompletion() {
                onStop()
            }

            override fun onPlayProgress(currentPosition: Long) {
                // Percentage of duration, e.g. 30000 of 120000 gives 25.
                var progress: Int =
                    (currentPosition * 1.0f / mMediaPlayerTool!!.duration * 100).toInt()
                holder.pb_play_progress.progress = progress

                val startM = MyUtil.fromMMss(currentPosition)
                val endM = MyUtil.fromMMss(mMediaPlayerTool!!.getDuration())

                holder.tv_progress.text = startM + "/" + endM
            }

            override fun onBufferProgress(bufferProgress: Int) {
                //缓冲进度
                holder.pb_play_progress.secondaryProgress = bufferProgress
            }
        })
        mMediaPlayerTool?.setLooping(true)


        //重组surface
        if (isResumePlay) {
            holder.playTextureView.resetTextureView(mMediaPlayerTool?.getAvailableSurfaceTexture())
            mMediaPlayerTool?.setPlayTextureView(holder.playTextureView)
            holder.playTextureView.postInvalidate()
        } else {
            holder.playTextureView.resetTextureView()
            mMediaPlayerTool?.setPlayTextureView(holder.playTextureView)
            mMediaPlayerTool?.setSurfaceTexture(holder.playTextureView.getSurfaceTexture())
            mMediaPlayerTool?.prepare()
        }

        try {
            // A null caption URL counts as none: downLoadStr clears the subtitles and downloads
            // nothing.
            captionSrtUrl = mDataList!![playPosition]?.captionSrtUrl ?: ""
            LogUtils.e("字幕文件地址BIG：" + captionSrtUrl)
            downLoadStr()
        }catch (e: Exception){ }

    }

    /**
     * Fits the video's aspect ratio to the window: the wider side fills the window width,
     * otherwise the window height plus 30 px. Example: window 1080x2340 (ratio 0.46) and video
     * 1920x1080 (1.78) gives width 1080, height 607; window 2340x1080 (2.17) and the same video
     * gives height 1110, width 1973. winRatio uses the height without the 30 px.
     */
    fun setVideoSize(vh: VideoFullScreenAdapter.MyViewHolder, videoW: Int, videoH: Int) {
        var videoRatio: Float = videoW * 1.0f / videoH
        var winWidth: Int = MyUtil.getWindowWidth()
        var winHeight: Int = MyUtil.getWindowHeight() + 30
        var winRatio: Float = MyUtil.getWindowWidth() * 1.0f / MyUtil.getWindowHeight()

        var videoLayoutParams: ViewGroup.LayoutParams =
            vh.videoTouchView.layoutParams
        if (videoRatio >= winRatio) {
            videoLayoutParams.width = winWidth
            videoLayoutParams.height = (videoLayoutParams.width / videoRatio).toInt()
        } else {
            videoLayoutParams.height = winHeight
            videoLayoutParams.width = (videoLayoutParams.height * videoRatio).toInt()
        }

        vh.videoTouchView.layoutParams = videoLayoutParams
    }

    /***
     * 相关拦截才做
     */
    private fun checkVideoTime(): Boolean {
        //时长限制
        if (SPUtils.getBoolean("is_open_time_limit", false)) {
            // The first check stores the start time; later calls measure from it, and nothing here
            // resets it. Example: time_limit "20" is 1200 s, so a start of 10:00:00 and now
            // 10:25:00 gives 1500 s, which opens the parental control screen.
            var startTime = SPUtils.getString("play_video_time")
            if (TextUtils.isEmpty(startTime)) {
                var format: String = KKDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss")
                SPUtils.put("play_video_time", format)
            }
            var endTime: String = KKDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss")
            var startTime_long = KKDateUtil.stringToLong(SPUtils.getString("play_video_time"), "yyyy-MM-dd HH:mm:ss")

            var endTime_long = KKDateUtil.stringToLong(endTime, "yyyy-MM-dd HH:mm:ss")
            var diff = KKDateUtil.getOffsetSeconds(endTime_long, startTime_long)
            var time_limit_str: String = SPUtils.getString("time_limit")
            var time_limit = 1800 //秒
            if (!TextUtils.isEmpty(time_limit_str)) {
                // time_limit is stored in minutes and converted to seconds; without it the limit
                // is 1800 s.
                time_limit = Integer.parseInt(time_limit_str) * 60
            }
            if (diff > time_limit) {
                startActivity(Intent(this@VideoFullScreenActivity,ParentCtrlActivity::class.java))
                return false
            }
        }

        //登录用户视频时间数据采集 逻辑
        if (!TextUtils.isEmpty(SPUtils.getString("user_token"))) {
            // The first call for a logged-in user stores a start time; every later call posts an
            // upload event and leaves the stored time unchanged.
            var video_start_time = SPUtils.getString("videotime")
            if (TextUtils.isEmpty(video_start_time)) {
                var format: String = KKDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss")
                SPUtils.put("videotime", format)
            } else {
                //上传 视频时间数据
                RxBusTools.getDefault().post(EventMap.UploadVideoTimeEvent())
            }
        }

        //第一次观看视频题目
        //一个视频播放超过10分钟或者播放两个弹出该界面，是新用户
        is_new = TextUtils.isEmpty(SPUtils.getString("is_new_user"))
        num = num + 1
        if (!TextUtils.isEmpty(SPUtils.getString("user_token"))) {

            // Storing "is_new_user" makes this quiz appear only once per stored flag, on the
            // second check of this activity instance.
            if (num == 2 && is_new) {
                SPUtils.put("is_new_user", "1")
                startActivity(Intent(this@VideoFullScreenActivity,QuizActivity::class.java))
                return false
            } else {
                // Otherwise the quiz appears each time more than 10 minutes have passed since
                // "watch_duration", which is then reset to now.
                var dur_str = SPUtils.getString("watch_duration")
                if (TextUtils.isEmpty(dur_str)) {
                    var format: String = KKDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss")
                    SPUtils.put("watch_duration", format)
                }
                var now_str = KKDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss")

                var dur_str_long = KKDateUtil.stringToLong(SPUtils.getString("watch_duration"), "yyyy-MM-dd HH:mm:ss")

                var now_long = KKDateUtil.stringToLong(now_str, "yyyy-MM-dd HH:mm:ss")
                var diff = KKDateUtil.getOffsetSeconds(now_long, dur_str_long)

                if (diff > 10 * 60) {

                    var format: String = KKDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss")
                    SPUtils.put("watch_duration", format)
                    startActivity(Intent(this@VideoFullScreenActivity,QuizActivity::class.java))

                    return false
                }
            }
        }


        //未登录用户登录弹框
        var nologin_num = SPUtils.getInt("nologinNum", 0)
        // The counter stops rising at 6. Example: stored 4 becomes 5 and shows the prompt if there
        // is no token; stored 5 becomes 6 with no prompt, and it stays 6 afterwards. It counts for
        // logged-in users too.
        if (nologin_num <= 5) {
            nologin_num++
            SPUtils.put("nologinNum", nologin_num)
        }
        if (nologin_num == 5) {
            if (TextUtils.isEmpty(SPUtils.getString("user_token"))) {
                QMUIDialog.MessageDialogBuilder(this)
                    .setTitle("提示")
                    .setMessage("若继续观看请登录系统！")
                    .setCanceledOnTouchOutside(false).setCancelable(false)
                    .addAction(
                        0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE,
                        QMUIDialogAction.ActionListener { dialog, _ ->
                            var intent =
                                packageManager.getLaunchIntentForPackage(packageName)
                            intent?.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            startActivity(intent)
                            dialog.dismiss()
                        })
                    .show()

                return false
            }
        }
        return true
    }


    /**
     * 获取视频成功
     */
    override fun setVideoList(data: List<IndexVideoListBean>) {
        if (CONSTANT_KEY.mPage == 1) {
            mDataList?.clear()
        }
        // Later pages are appended after the current items, so earlier indices, including
        // playPosition, keep pointing at the same videos.
        mDataList?.addAll(data)

        MyApp.instance().videoListData.clear()
        MyApp.instance().videoListData.addAll(mDataList!!)
        // The page number moves on after a full page of 20 or any later page, so a short first page
        // is asked for again next time (it replaces the list) and a short later page is not.
        // Page 1 replaces the list, and the app-wide copy is kept in step.
        if (data.size >= 20 || CONSTANT_KEY.mPage > 1) {
            CONSTANT_KEY.mPage += 1
        }
        mVideoFullScreenAdapter.notifyDataSetChanged()
    }

    /**
     * Contract callbacks this screen does not use are left empty.
     */
    override fun setviewVideo() {}

    override fun showErrorMsg(msg: String) {

    }

    override fun setbindingFlag(data: Boolean) {
    }

    override fun setsaveVideoShare() {
    }

    override fun setcollectVideo(data: Boolean) {
    }

    override fun setfinishVideo() {
    }

    override fun setShareConfig(mShareConfigBean: ShareConfigBean) {
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    /**
     * Assigned in initView, so initView must run before onResume and onPause use it.
     */
    private lateinit var mWakeLock: PowerManager.WakeLock

    override fun onResume() {
        super.onResume()
        // Starts or continues the player on every resume unless finish has set dontPause.
        if(!dontPause)
        mMediaPlayerTool?.start()
        LogUtils.e("VideoonResume")
        if (isCheckVideo) {
            // Only once: a later resume carries on with the video instead of restarting it.
            isCheckVideo = false
            playVisibleVideo(false)
        }
        // Each acquire here is paired with the release in onPause.
        mWakeLock.acquire()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the self-arming subtitle refresh.
        mHandler.removeMessages(1001)
    }

    override fun onPause() {
        super.onPause()
        if(!dontPause)
        mMediaPlayerTool?.pause()
        LogUtils.e("VideoonPause")
        mWakeLock.release()
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The back key is consumed for every action, so the screen is left through the tap on a
        // playing video, which sets a result.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            return true
        } else {
            super.dispatchKeyEvent(event)
        }
    }


     override fun finish() {
         super.finish()
         // Set after super.finish but before onPause runs, so the pause there is skipped and the
         // player keeps running.
         dontPause=true
    }


    private fun downLoadStr() {
        // A new empty list is assigned first, so subtitles from the previous video stop showing
        // even when this item has no URL.
        srtList= ArrayList<SRT>()
        val url = captionSrtUrl
        if (TextUtils.isEmpty(url)) return
        // Every item is saved as "video.srt" in the external cache directory, replacing the
        // previous file.
        mDownloadHelper.downloadFile(
            url,
            applicationContext.externalCacheDir.toString(),
            "video.srt"
        )
    }

    override fun setCheckForUpdatesResult(mcheckUpdateBean: checkUpdateBean) {
    }

}
