/*
 * Plays one video described by a JSON HomeVideoBean from the launching intent, and shows its
 * subtitles and a two-tab pager built from the same JSON. The subtitle file is downloaded into
 * external cache and parsed into srtList. A main-thread Handler loop then redraws the line for
 * currentPosition every 500 ms, and currentPosition is updated from UpdateViewVideoEvent on the
 * bus. onNewIntent swaps in a new video in the same screen. onDestroy stops the loop and reports
 * the viewing span with the start time captured in initData.
 */
package com.gardavio.gaga.newmodule.video

import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.View
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.VideoDetailContract
import com.pelvino.balcony.module.login.VideoDetailPresenter
import com.google.gson.Gson
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.dialog.VipkFragment
import com.gardavio.gaga.domain.HomeVideoBean
import com.gardavio.gaga.domain.SRT
import com.gardavio.gaga.domain.ViewTimeBean
import com.gardavio.gaga.txvideo.SuperPlayerModel
import com.gardavio.gaga.txvideo.SuperPlayerView
import com.gardavio.gaga.util.KKDateUtil
import com.gardavio.gaga.util.SrtParser
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils
import com.zhongjh.retrofitdownloadlib.http.DownloadHelper
import com.zhongjh.retrofitdownloadlib.http.DownloadListener
import kotlinx.android.synthetic.main.activity_video_info.*
import java.io.File

class VideoInfoActivity : BaseMvpActivity<VideoDetailContract.IPresenter>(), VideoDetailContract.IView {

    private lateinit var mMailAdapter: MailAdapter
    private var mSuperPlayerView: SuperPlayerView? = null
    private var mSuperPlayerModel: SuperPlayerModel? = null
    private lateinit var mHomeVideoBean: HomeVideoBean
    /**
     * An empty value means initData and onNewIntent start no subtitle download for that video.
     */
    private var captionSrtUrl: String = ""
    private var zhcaptionSrtUrl: String = ""
    private var onlineStatus: Boolean = false


    /**
     * downLoadStr replaces it with a fresh list before each download, so a parse never appends to
     * the previous video's lines.
     */
    lateinit var srtList: ArrayList<SRT>
    /**
     * Playback time taken from the latest UpdateViewVideoEvent; the Handler loop reads it on each
     * tick to choose the subtitle line.
     */
    private var currentPosition = 0

    override fun isHasBus(): Boolean = true

    override fun getLayoutId(): Int = R.layout.activity_video_info

    override fun registerPresenter(): Class<VideoDetailPresenter> {
        return VideoDetailPresenter::class.java
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
        // Both flags are set before any content plays: the status bar is hidden and the screen
        // stays on while the video runs.
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        img_back.setOnClickListener(DotOnclickListener.getDotOnclickListener {
            finish()
        })
    }

    /**
     * The callbacks read mHandler, which is declared below. This works because they run only after
     * downloadFile is called from initData or onNewIntent, by which time every property is
     * initialized.
     */
    private val mDownloadHelper = DownloadHelper("http://www.baseurl.com", object : DownloadListener {
        override fun onStartDownload() {
        }

        override fun onProgress(currentLength: Int) {
        }

        override fun onFinishDownload(file: File?) {
            LogUtils.e("字幕下载成功：" + file?.absolutePath)
            // A download that ends after onDestroy must not start the loop onDestroy stopped.
            if (isDestroyed) return
            // Fills srtList in place, so the Handler loop reads the new lines with no
            // reassignment.
            SrtParser.parseSrt(file?.absolutePath, srtList)
            // Starts the refresh loop only after parsing, so subtitle lines are looked up in a
            // filled srtList. Each 1001 message reschedules itself, so the loop a previous video's
            // download started is removed first.
            mHandler.removeMessages(1001)
            mHandler.sendEmptyMessageDelayed(1001, 500)
        }

        override fun onFail(errorInfo: Throwable?) {
            LogUtils.e("字幕下载失败：" + errorInfo?.message)
        }
    })

    // Refreshes the shown subtitle line every 500 ms
    private val mHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message?) {
            super.handleMessage(msg)
            when (msg?.what) {
                1001 -> {
                    // The preference is read on every tick, so turning it on or off takes effect
                    // within 500 ms without restarting the loop.
                    if (SPUtils.getBoolean("videoinfo_show_en_subtitle")) {
                        SrtParser.showSRT(currentPosition, mSuperPlayerView?.srtTextView, mSuperPlayerView?.srtTextView, "cn", srtList, 0)
                    }
                    // Reschedules on every tick whatever the flag; only removeMessages in
                    // onFinishDownload and onDestroy stops the loop.
                    sendEmptyMessageDelayed(1001, 500)
                }
            }
        }

    }

    override fun initData() {

        RxBusTools.getDefault().post(EventMap.InitOverEvent())
        // The raw string is also kept in mHomeVideoBeanStr, so fragments get the JSON unchanged
        // rather than a re-serialized bean.
        mHomeVideoBean = Gson().fromJson(intent.getStringExtra("mHomeVideoBean"), HomeVideoBean::class.java)
        mHomeVideoBeanStr = intent.getStringExtra("mHomeVideoBean")
        mSuperPlayerView = tx_player
        mSuperPlayerModel = SuperPlayerModel()
        mSuperPlayerModel?.let {
            it.url = mHomeVideoBean.playUrl
            it.title = mHomeVideoBean.nameEn
            it.coverUrl = mHomeVideoBean.coverUrl
        }
        captionSrtUrl = mHomeVideoBean.captionSrtUrl
        zhcaptionSrtUrl = mHomeVideoBean.zhcaptionSrtUrl
        onlineStatus = mHomeVideoBean.onlineStatus
        // The model was filled just above, so playback starts with this bean's URL, title and
        // cover.
        mSuperPlayerView?.playWithModel(mSuperPlayerModel)
        fg = ArrayList()
        fg.add(VideoDetailFragment())
        fg.add(SelectedVideoFragment())
        titles = ArrayList()
        titles.add("简介")
        titles.add("已选")
        // Titles and fragments are matched by index, so titles and fg must stay the same length and
        // order.
        mMailAdapter = MailAdapter(supportFragmentManager, titles, mHomeVideoBeanStr, fg)
        vp_mail.adapter = mMailAdapter
        tab_mail.setupWithViewPager(vp_mail)
        // With two titles the limit is 2, which keeps both pages alive instead of recreating them
        // on swipe.
        vp_mail.offscreenPageLimit = titles.size
        vp_mail.currentItem = 0
        // onNewIntent does not reset this, so the span reported in onDestroy starts when this
        // activity instance first loaded.
        startTime = KKDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss")
        downLoadStr()
        // The result comes back through setViewTimes, which may show the membership dialog.
        presenter.viewTimes()
    }

    private fun downLoadStr() {
        srtList = ArrayList()
        if (TextUtils.isEmpty(captionSrtUrl)) {
            return
        } else {
            // The file name is fixed, so each download overwrites the last video's subtitle file
            // in the cache directory.
            mDownloadHelper.downloadFile(captionSrtUrl, applicationContext.externalCacheDir.toString(), "video" + ".srt")
        }

    }

    inner class CountDownTime(millisInFuture: Long, countDownInterval: Long) : CountDownTimer(millisInFuture, countDownInterval) {
        override fun onFinish() {
            if (!SPUtils.getBoolean("memberFlag", false)) {
                mSuperPlayerView?.onBack()
                mSuperPlayerView?.onPause()
                VipkFragment.getInstance().show(supportFragmentManager, "")
            }
        }

        override fun onTick(millisUntilFinished: Long) {
        }

    }

    /**
     * Each check is a separate if, so one event is tested against every type. VideoBackEvent,
     * FinishVideoInfoEvent, SelectMoreVideoEvent and VipIsPayEvent all close the screen.
     */
    override fun onEvent(event: EventMap.BaseEvent?) {

        if (event is EventMap.showMoreView) {
            val intent = Intent(this, VideoMoreCtrlActivity::class.java)
            // Uses the bean currently held, so after onNewIntent the new video's id is sent.
            intent.putExtra("videoId", mHomeVideoBean.videoId)
            startActivity(intent)
        }
        if (event is EventMap.VideoBackEvent) {
            finish()
        }

        if (event is EventMap.VideoAddEvent) {
            presenter.addVideoBaby(mHomeVideoBean.videoId)
        }
        if (event is EventMap.VideoMoreEvent) {
            val intent = Intent(this, VideoCtrlActivity::class.java)
            intent.putExtra("videoId", mHomeVideoBean.videoId)
            intent.putExtra("isCollection", mHomeVideoBean.collectFlag)
            intent.putExtra("videoBabyFlag", mHomeVideoBean.videoBabyFlag)
            intent.putExtra("ctrlType", "other")
            startActivity(intent)
        }
        if (event is EventMap.FinishVideoInfoEvent) finish()
        if (event is EventMap.SelectMoreVideoEvent) {
            finish()
        }
        if (event is EventMap.UpdateViewVideoEvent) {
            // The loop picks up this value on its next tick, so the shown line can trail the
            // player by up to 500 ms.
            currentPosition = event.time
        }

        if (event is EventMap.PlayModeFullscreen) {
            LogUtils.e("进入全屏模式")
        }
        if (event is EventMap.PlayModeWindow) {
            LogUtils.e("进入窗口模式")
        }
        if (event is EventMap.ShowChSubtitle) {

        }
        if (event is EventMap.VipIsPayEvent) {
            finish()
        }
        if (event is EventMap.ShowEnSubtitle) {
            if (mSuperPlayerView?.srtTextView != null) {
                // This sets the view's visibility directly. The Handler loop checks the stored
                // preference instead, so the two can differ.
                mSuperPlayerView?.srtTextView?.visibility = if (event.isshow) View.VISIBLE else View.INVISIBLE
            }
            LogUtils.e("是否显示字幕：" + event.isshow + "||" + mSuperPlayerView?.srtTextView?.let { it.visibility == View.VISIBLE })
        }
    }

    /**
     * Reuses the existing player and model for the new bean and downloads its subtitles. It does
     * not rebuild the pager, restart startTime or call viewTimes again.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        mHomeVideoBeanStr = intent.getStringExtra("mHomeVideoBean")
        mHomeVideoBean = Gson().fromJson(intent.getStringExtra("mHomeVideoBean"), HomeVideoBean::class.java)
        LogUtils.e(mHomeVideoBeanStr)
        mSuperPlayerModel?.let {
            it.url = mHomeVideoBean.playUrl
            it.title = mHomeVideoBean.nameEn
            it.coverUrl = mHomeVideoBean.coverUrl
        }
        captionSrtUrl = mHomeVideoBean.captionSrtUrl
        zhcaptionSrtUrl = mHomeVideoBean.zhcaptionSrtUrl
        onlineStatus = mHomeVideoBean.onlineStatus
        mSuperPlayerView?.playWithModel(mSuperPlayerModel)
        downLoadStr()
        // The pager fragments still hold the old JSON in their arguments, so the new video reaches
        // them through this event.
        RxBusTools.getDefault().post(EventMap.UpdateVideoInfoEvent(mHomeVideoBeanStr))
    }


    lateinit var fg: ArrayList<Fragment>
    lateinit var titles: ArrayList<String>
    private var mHomeVideoBeanStr: String = ""

    private var mCountDownTime: CountDownTime? = null

    /**
     * getItem returns the prebuilt fragment at index i. Before returning it, it replaces that
     * fragment's arguments with the tab title under mail_type and the video JSON.
     */
    class MailAdapter(fm: FragmentManager, val data: List<String>, val mHomeVideoBeanStr: String, val fg: List<Fragment>) : FragmentStatePagerAdapter(fm) {
        override fun getItem(i: Int): Fragment {
            val bundle = Bundle()
            val fragment = fg[i]
            bundle.putString("mail_type", data[i])
            bundle.putString("mHomeVideoBean", mHomeVideoBeanStr)
            fragment.arguments = bundle
            return fragment
        }

        override fun getCount(): Int {
            // The count follows the titles list, so fg needs at least as many entries or getItem
            // goes out of range.
            return data.size
        }

        override fun getPageTitle(position: Int): CharSequence {
            return data[position]
        }
    }

    override fun setViewVideo() {
    }

    private var startTime = ""
    override fun onResume() {
        super.onResume()
        mSuperPlayerView?.onResume()
    }

    override fun onPause() {
        super.onPause()
        mSuperPlayerView?.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the 1001 loop and any queued message. A download that ends later is stopped by
        // the isDestroyed check in onFinishDownload.
        mHandler.removeCallbacksAndMessages(null)
        mSuperPlayerView?.resetPlayer()
        // The end time is taken now and passed before startTime, in the order the presenter's
        // viewVideo takes them.
        presenter.viewVideo(SPUtils.getString("child_id"), mHomeVideoBean.videoId, KKDateUtil.getCurrentDate("yyyy-MM-dd HH:mm:ss"), startTime)
    }

    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }


    override fun setRecommendVideo(data: List<HomeVideoBean>) {

    }

    override fun setcollectVideo(data: Boolean) {

    }

    override fun setAddVideoBaby() {
        // Posted only after the presenter reports success, so listeners refresh their video list
        // with the new entry in it.
        RxBusTools.getDefault().post(EventMap.AddBabyVideoListEvent())
    }

    override fun setViewTimes(data: ViewTimeBean) {
        // A non-member with viewTimes of 4 sees the dialog; one with 3 does not, and members never
        // do.
        if (!data.memberFlag && data.viewTimes > 3) {
            VipkFragment.getInstance().show(supportFragmentManager, "")
        }
    }
}
