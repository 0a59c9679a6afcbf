/*
 * Runs a home screen that loads a paged, horizontally scrolling list of videos and plays the
 * selected one in an embedded Jzvd player (vd_player). Presenter calls (video list, collect, share
 * config, update check, binding flag, view report, location) return their results through the
 * IView set* callbacks, while player and dialog signals arrive as RxBus events in onEvent.
 * currentPosition and mDataList are the shared state: click handlers, events and callbacks all
 * read or move the current item, and playByPosition keeps the isPlay flags, the collect icon and
 * the adapter in step with it. Login-only actions check the stored user_token first, and
 * timestamps kept in SPUtils drive the quiz and parental time-limit dialogs.
 */
package com.gardavio.gaga.module.main

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.location.Location
import android.media.AudioManager
import android.os.Build
import android.os.PowerManager
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.pelvino.balcony.event.EventMap.BaseEvent
import com.pelvino.balcony.event.EventMap.CollectEvent
import com.pelvino.balcony.event.EventMap.GotoScreenFullscreen
import com.pelvino.balcony.event.EventMap.GotoScreenFullscreenMain
import com.pelvino.balcony.event.EventMap.GotoScreenNormalEvent
import com.pelvino.balcony.event.EventMap.InputPassEvent
import com.pelvino.balcony.event.EventMap.Left
import com.pelvino.balcony.event.EventMap.PlayCompletionEvent
import com.pelvino.balcony.event.EventMap.PlayStartVideoEvent
import com.pelvino.balcony.event.EventMap.RefreshCollectListEvent
import com.pelvino.balcony.event.EventMap.Right
import com.pelvino.balcony.event.EventMap.StopVideoEvent
import com.pelvino.balcony.module.login.IndexVideoContract
import com.pelvino.balcony.module.login.IndexVideoPresenter
import com.google.gson.Gson
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.bean.SHARE_MEDIA
import com.gardavio.gaga.Constant
import com.gardavio.gaga.MyApp
import com.gardavio.gaga.R
import com.gardavio.gaga.common.DownloadKey
import com.gardavio.gaga.dialog.FeedBackFragment
import com.gardavio.gaga.dialog.ParentCtrlFragment
import com.gardavio.gaga.dialog.QuizFragment
import com.gardavio.gaga.dialog.ShareFragment
import com.gardavio.gaga.dialog.UpdateFragment
import com.gardavio.gaga.domain.IndexVideoListBean
import com.gardavio.gaga.domain.ShareConfigBean
import com.gardavio.gaga.domain.checkUpdateBean
import com.gardavio.gaga.module.favorite.FavoriteActivity
import com.gardavio.gaga.module.login.BindPhoneActivity
import com.gardavio.gaga.module.login.LoginBoxActivity
import com.gardavio.gaga.module.poster.MakePosterActivity
import com.gardavio.gaga.module.report.ReportActivity
import com.gardavio.gaga.module.video.VideoPlayActivity
import com.gardavio.gaga.permission.PermissionUtils
import com.gardavio.gaga.txvideo.SuperPlayerModel
import com.gardavio.gaga.txvideo.SuperPlayerView
import com.gardavio.gaga.util.BitMapUtil
import com.gardavio.gaga.util.GPSUtils
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.gaga.util.KKDateUtil
import com.gardavio.gaga.video.Jzvd
import com.gardavio.library.utils.AppUtils
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils

import kotlinx.android.synthetic.main.activity_main.*

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Screen controller and IndexVideoContract view: it issues requests through presenter and receives
 * their answers in the overriding set* methods further down.
 */
class MainActivity : BaseMvpActivity<IndexVideoContract.IPresenter>(), IndexVideoContract.IView {

    override fun registerPresenter(): Class<IndexVideoPresenter> {
        return IndexVideoPresenter::class.java
    }

    /**
     * Index into mDataList of the item being played or last picked; the arrow buttons keep it
     * within 0..size-1, and the collect, fullscreen and share paths all act on the item at this
     * index.
     */
    private var currentPosition: Int = 0
    /**
     * Written by smoothMoveToPosition when the target lies past the last visible child, together
     * with mShouldScroll.
     */
    private var mToPosition: Int = 0
    /**
     * True when the most recent onScrolled had a positive dx, that is, the horizontal list last
     * moved toward its end; the paging check in mScrollListener requires it.
     */
    private var isSlidingToLast: Boolean = false
    private var mShouldScroll: Boolean = false
    /**
     * Backing list shared with mHomeDetailAdapter and created in initAdapter, so every change to
     * it needs a notifyDataSetChanged before the row views catch up.
     */
    private lateinit var mDataList: ArrayList<IndexVideoListBean>
    private lateinit var mHomeDetailAdapter: HomeDetailAdapter

    private var mSuperPlayerModel: SuperPlayerModel? = null

    //播放器
    private var mSuperPlayerView: SuperPlayerView? = null
    /**
     * Created in initView and paired with onResume/onPause, so the screen stays lit only while
     * this activity is in the foreground.
     */
    private lateinit var mWakeLock: PowerManager.WakeLock

    private lateinit var umShareAPI: UMShareAPI

    private lateinit var umAuthListener: UMAuthListener
    /**
     * Id of the item most recently passed to playByPosition; setShareConfig appends it as the last
     * field of the share content.
     */
    private var videoId: String = ""

    private var mAudioManager: AudioManager? = null
    private var mAudioFocusChangeListener: AudioManager.OnAudioFocusChangeListener? = null
    /**
     * Counts playByPosition calls that passed the range check since this activity was created,
     * including the automatic play after each page load; the new-user quiz fires when it reaches
     * exactly 2.
     */
    private var num: Int = 0

    override fun getLayoutId(): Int {
        return R.layout.activity_main
    }

    @SuppressLint("InvalidWakeLockTag")
    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)//白色状态栏黑色字

        // Steps back one item; at index 0 the index stays 0 and item 0 is set up and started
        // again, and unlike the next button this one does not run checkVideoTime.
        img_last_tv.setOnClickListener {
            if (currentPosition > 0) {
                currentPosition--
            }
            playByPosition(currentPosition, false)
            smoothMoveToPosition(rv_tv_list, currentPosition)
        }

        img_next_tv.setOnClickListener {
            // At the last index the position does not advance, so the last item is set up and
            // played again, which still raises num.
            if (currentPosition < mDataList.size - 1) {
                currentPosition++
            }
            playByPosition(currentPosition, false)
            smoothMoveToPosition(rv_tv_list, currentPosition)
            checkVideoTime()
        }

        //收藏
        img_collection.setOnClickListener {
            // An empty user_token means nobody is logged in; the same check guards the feedback,
            // share-poster, report and collect buttons.
            if (TextUtils.isEmpty(SPUtils.getString("user_token"))) {
                startActivity(Intent(this, LoginBoxActivity::class.java));
            } else {
                startActivity(Intent(this, FavoriteActivity::class.java));
            }
        }

        //点击打开反馈弹窗
        img_video_warn.setOnClickListener {
            if (TextUtils.isEmpty(SPUtils.getString("user_token"))) {
                startActivity(Intent(this, LoginBoxActivity::class.java));
            } else {
                val mReportDialog = FeedBackFragment.getInstance()
                mReportDialog.show(supportFragmentManager, "")
            }
        }

        //分享邀请海报
        img_share.setOnClickListener {
            if (TextUtils.isEmpty(SPUtils.getString("user_token"))) {
                startActivity(Intent(this, LoginBoxActivity::class.java));
            } else {
                startActivity(Intent(this, MakePosterActivity::class.java));
            }
        }

        //举报
        img_report.setOnClickListener {
            if (TextUtils.isEmpty(SPUtils.getString("user_token"))) {
                startActivity(Intent(this, LoginBoxActivity::class.java));
            } else {
                // The first three report taps open ReportActivity directly and raise the stored
                // count to 1, 2, 3; from the fourth tap on, the presenter is asked first and
                // setbindingFlag picks BindPhoneActivity or ReportActivity.
                val clickReport = SPUtils.getInt("clickReport", 0)
                if (clickReport >= 3) {
                    presenter.bindingFlag()
                } else {
                    SPUtils.put("clickReport", clickReport + 1)
                    startActivity(Intent(this, ReportActivity::class.java));
                }
            }
        }

        //收藏视频
        img_video_collection.setOnClickListener {
            if (TextUtils.isEmpty(SPUtils.getString("user_token"))) {
                startActivity(Intent(this, LoginBoxActivity::class.java));
            } else if (currentPosition < mDataList.size) {
                // Nothing is playing before the list has loaded (or when it failed), so there is
                // nothing to collect.
                presenter.collectVideo(
                    SPUtils.getString("child_id"),
                    mDataList[currentPosition].videoId
                )
            }
        }

        //分享视频
        img_video_share.setOnClickListener {
            // Only fetches the share settings; the share dialog itself opens in setShareConfig
            // once the presenter returns them.
            presenter.getShareConfig("WECHAT")
        }

        //播放视频界面
        vd_player.setOnClickListener {
            // Carries the current index so a fullscreen view can start at the same item.
            RxBusTools.getDefault().post(GotoScreenFullscreen(currentPosition))
        }

        // This listener drives paging: settling at the last item after a rightward scroll fetches
        // the next page.
        rv_tv_list.addOnScrollListener(mScrollListener)

        // Shows or hides the first-run overlay depending on how far the stored tip stage has
        // advanced.
        showNextTipViewOnCreated()

        /**
         * 唤醒锁
         * FULL_WAKE_LOCK:保持CPU 运转，屏幕和键盘灯保持亮起。
         */
        val pm = getSystemService(Context.POWER_SERVICE) as PowerManager
        if (pm != null) {
            mWakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, "WakeLock");
        }
    }

    override fun initData() {
        // Resets paging so the first setVideoList counts as page 1 and clears any old items before
        // adding.
        Constant.CONSTANT_KEY.mPage = 1
        // Must run before getVideoList, because setVideoList uses mDataList and
        // mHomeDetailAdapter, which are lateinit.
        initAdapter()
        /**
         * 设置 thumbImageView 的拉伸类型
         */
        vd_player.thumbImageView.scaleType = ImageView.ScaleType.FIT_XY
        Jzvd.NORMAL_ORIENTATION = 0
        /**
         * 获取视频列表
         */
        presenter.getVideoList(Constant.CONSTANT_KEY.mPage, 20)
        /**
         * 设置第三方登录
         */
        umShareAPI = UMShareAPI.get(this)
        umAuthListener = object : UMAuthListener {
            override fun onStart(platform: SHARE_MEDIA) {
            }

            override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) {
                Log.e("openid: ", data["uid"])
                Log.e("gender: ", data["gender"])
                Log.e("screen_name: ", data["name"])
                Log.e("iconurl: ", data["iconurl"])
            }

            override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) {
                Log.e("-----onError---", t.message)
            }

            override fun onCancel(share_media: SHARE_MEDIA, i: Int) {
                Log.e("-----onCancel---", "onCancel")
            }
        }

        // Asks for recording permission through PermissionUtils with this activity passed as both
        // arguments.
        PermissionUtils.requestRecordPermission(this, this)

        // From API 23 location permission is granted at run time, so the location is sent only if
        // it is already granted; below 23 it was granted at install and the upload runs directly.
        if (Build.VERSION.SDK_INT >= 23) {
            if (ContextCompat.checkSelfPermission(
                    this,
                    android.Manifest.permission.ACCESS_FINE_LOCATION
                ) == PackageManager.PERMISSION_GRANTED
            ) {
                uploadLocation()
            }
        } else {
            uploadLocation()
        }

        // Update check payload: the package name and version code, sent as a JSON object body; a
        // result arriving in setCheckForUpdatesResult always opens the update dialog.
        val bodyMap = mapOf(
            "appId" to AppUtils.getPackageName(this),
            "versionCode" to AppUtils.getVersionCode(this)
        )

        val body =
            RequestBody.create(
                MediaType.parse("application/json"),
                Gson().toJson(bodyMap)
            )

        presenter.checkForUpdates(body)

        if (Build.VERSION.SDK_INT > 7) {
            // The focus listener ignores every change, so losing audio focus never pauses playback
            // through this path.
            mAudioFocusChangeListener = object : AudioManager.OnAudioFocusChangeListener {
                override fun onAudioFocusChange(focusChange: Int) {
                }

            }
        }

        // Takes music-stream focus for the whole life of the screen; it is given back in
        // onDestroy.
        requestAudioFocus()

        // An empty is_new_user entry marks a user who has not yet seen the first-run quiz.
        if (TextUtils.isEmpty(SPUtils.getString("is_new_user"))) {
            is_new = true;
        }

    }

    private var is_new = false;

    private fun playByPosition(position: Int, isFullscreen: Boolean) {

        // Out-of-range calls, such as any call before the list has loaded, return here before num,
        // videoId or the player change.
        if (position >= mDataList.size) {
            return
        }

        num++

        videoId = mDataList[position].videoId

        if (isFullscreen) {
            // The fullscreen variant passes the full title plus Jzvd.SCREEN_FULLSCREEN; the normal
            // variant below shortens the title first.
            vd_player.setUp(
                mDataList[position].playUrl,
                mDataList[position].nameEn,
                mDataList[position].createUserName,
                mDataList[position].avatarUrl,
                mDataList[position].collectFlag,
                Jzvd.SCREEN_FULLSCREEN // 全屏
            )
        } else {
            var nameEn = mDataList[position].nameEn
            // Titles longer than 10 characters keep their first 9: a 12-character title shows 9
            // characters, while a 10-character title stays whole.
            if (nameEn.length > 10) {
                nameEn = nameEn.substring(0, 9);
            }
            vd_player.setUp(
                mDataList[position].playUrl,
                nameEn,
                mDataList[position].createUserName,
                mDataList[position].avatarUrl,
                mDataList[position].collectFlag
            )
        }

        // Loads the cover off the main thread; the bitmap returns as an InputPassEvent that
        // onEvent sets as the player thumbnail.
        convertBitmap(mDataList[position].coverUrl)
        //自动点击开始按钮
        vd_player.startButton.performClick()


        // Leaves exactly one item with isPlay set, which HomeDetailAdapter uses to show the
        // selection frame only on the playing row.
        for (i in 0 until mDataList.size) {
            if (i == position) {
                mDataList[i].isPlay = true
            } else {
                mDataList[i].isPlay = false
            }
        }

        mHomeDetailAdapter.notifyDataSetChanged()
        // Shows the collected or uncollected icon according to the new item's collectFlag, so the
        // button reflects the item just started.
        if (mDataList[position].collectFlag) {
            img_video_collection.setImageResource(R.mipmap.icon_collection_video_is)
        } else {
            img_video_collection.setImageResource(R.mipmap.icon_video_collection)
        }

        // Re-read from storage on every play, so the value set in initData is overwritten before
        // it is used here.
        is_new = TextUtils.isEmpty(SPUtils.getString("is_new_user"));
        if (!TextUtils.isEmpty(SPUtils.getString("user_token"))) {
            // Fires on the second counted play only, for a logged-in user whose is_new_user entry
            // is still empty; storing "1" first keeps the quiz from showing again even if show
            // throws.
            if (num == 2 && is_new) {
                SPUtils.put("is_new_user", "1")
                try {
                    val mQuizDialog = QuizFragment.getInstance()
                    mQuizDialog.show(supportFragmentManager, "")
                } catch (e: Exception) {
                    LogUtils.e("dfd" + e.toString())
                }
            }
        }
    }

    /**
     * 检查时长
     */
    private fun checkVideoTime() {

        // The first call stamps the current time, so the ten-minute window starts at the first
        // item change rather than at app start.
        if (TextUtils.isEmpty(SPUtils.getString("watch_duration"))) {
            SPUtils.put(
                "watch_duration",
                KKDateUtil.getCurrentDate(KKDateUtil.dateFormatYMDHMS)
            )
        }

        val current = KKDateUtil.getCurrentDate(KKDateUtil.dateFormatYMDHMS);

        val currentStamp = KKDateUtil.stringToLong(current, KKDateUtil.dateFormatYMDHMS);

        val storeStamp = KKDateUtil.stringToLong(
            SPUtils.getString("watch_duration"),
            KKDateUtil.dateFormatYMDHMS
        );

        // Seconds between now and the stored stamp, both parsed with the same date format.
        val checkNum = KKDateUtil.getOffsetSeconds(currentStamp, storeStamp)

        // More than 600 seconds since the stamp restarts the window and shows the quiz; at 599
        // seconds nothing happens, and the check runs only when the user changes item through the
        // next button or a list tap.
        if (checkNum > 600) {
            SPUtils.put(
                "watch_duration",
                KKDateUtil.getCurrentDate(KKDateUtil.dateFormatYMDHMS)
            )
            LogUtils.e("此时需要弹出quiz")
            val mQuizDialog = QuizFragment.getInstance()
            mQuizDialog.show(supportFragmentManager, "")
        }

    }

    private fun convertBitmap(path: String) {
        // A new thread per call; a null bitmap ends it silently, so the previous thumbnail stays.
        Thread(Runnable {
            val bitmap: Bitmap? = BitMapUtil.getInstance().returnBitMap(path)
            if (bitmap == null) {
                return@Runnable
            }
            RxBusTools.getDefault().post(InputPassEvent(bitmap));
        }).start()
    }


    private fun setScreenFullscreen() {

    }

    private fun initAdapter() {
        // Creates the shared list and its adapter in a horizontal LinearLayoutManager, matching
        // the left/right paging logic in mScrollListener.
        mDataList = ArrayList<IndexVideoListBean>()
        mHomeDetailAdapter = HomeDetailAdapter(R.layout.item_tv_, mDataList)
        rv_tv_list.layoutManager =
            LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        rv_tv_list.adapter = mHomeDetailAdapter
        /**
         * 点击播放页面
         */
        mHomeDetailAdapter.setOnItemClickListener { adapter, view, position ->
            currentPosition = position
            LogUtils.e(mDataList[currentPosition].collectFlag)
            // currentPosition is updated before this check, so tapping the item already playing
            // leaves playback alone but still selects that index.
            if (mDataList[position].isPlay) {
                return@setOnItemClickListener
            }
            playByPosition(position, false)
            // Only list taps and the next button feed the ten-minute quiz window.
            checkVideoTime()
        }
    }

    override fun onBackPressed() {
        // When Jzvd reports that it handled back, the activity stays; otherwise the default back
        // handling runs.
        if (Jzvd.backPress()) {
            return;
        }
        super.onBackPressed()
    }

    override fun onResume() {
        super.onResume()
        // Resume and pause are handed to Jzvd so the player follows the activity's lifecycle.
        Jzvd.goOnPlayOnResume()
        mWakeLock?.acquire()
    }

    override fun onPause() {
        super.onPause();
        Jzvd.goOnPlayOnPause()
        mWakeLock?.release()
    }


    override fun onDestroy() {
        super.onDestroy();
        // Releases every Jzvd player and then returns audio focus as this screen goes away.
        Jzvd.releaseAllVideos();
        abandonAudioFocus()
    }


    override fun onEvent(event: BaseEvent?) {
        // Puts the cover bitmap loaded by convertBitmap into the player's thumbnail view.
        if (event is InputPassEvent) {
            vd_player.thumbImageView.setImageBitmap(event.pass)
        }
        /**
         * 收藏视频event
         */
        if (event is CollectEvent) {
            LogUtils.e("收藏此视频")
            // Sends the same collect request as the collect button, for the item at
            // currentPosition and the stored child_id.
            presenter.collectVideo(
                SPUtils.getString("child_id"),
                mDataList[currentPosition].videoId
            )
        }

        if (event is PlayCompletionEvent) {
            LogUtils.e("视频播放完毕")
        }
        if (event is PlayStartVideoEvent) {
            LogUtils.e("视频播放开始")
            // Watch reporting and the time limit both apply only to a logged-in user.
            if (!TextUtils.isEmpty(SPUtils.getString("user_token"))) {

                // With a stored start time, the presenter gets the child, the video, now and that
                // start; setviewVideo then stamps a new start. Without one, this start becomes the
                // first stamp.
                if (!TextUtils.isEmpty(SPUtils.getString("videotime"))) {
                    presenter.viewVideo(
                        SPUtils.getString("child_id"),
                        mDataList[currentPosition].videoId,
                        KKDateUtil.getCurrentDate(KKDateUtil.dateFormatYMDHMS),
                        SPUtils.getString("videotime")
                    )
                } else {
                    SPUtils.put("videotime", KKDateUtil.getCurrentDate(KKDateUtil.dateFormatYMDHMS))
                }

                // The parental limit is checked only when is_open_time_limit is stored as true.
                if (!SPUtils.getBoolean("is_open_time_limit", false)) {
                    return;
                }
                // play_video_time is stamped once and not restamped in this method, so later
                // starts are measured against that first stamp.
                if (TextUtils.isEmpty(SPUtils.getString("play_video_time"))) {
                    SPUtils.put(
                        "play_video_time",
                        KKDateUtil.getCurrentDate(KKDateUtil.dateFormatYMDHMS)
                    )
                }

                val current = KKDateUtil.getCurrentDate(KKDateUtil.dateFormatYMDHMS);

                val currentStamp = KKDateUtil.stringToLong(current, KKDateUtil.dateFormatYMDHMS);

                val storeStamp = KKDateUtil.stringToLong(
                    SPUtils.getString("play_video_time"),
                    KKDateUtil.dateFormatYMDHMS
                );

                val checkNum = KKDateUtil.getOffsetSeconds(currentStamp, storeStamp)

                var timeLimit = SPUtils.getString("time_limit")

                var timeLimitSeconds = 30 * 60

                if (TextUtils.isEmpty(timeLimit)) {
                    timeLimitSeconds = 30 * 60; //默认30分钟
                } else {
                    // time_limit holds minutes: "45" gives 2700 seconds, and an empty value keeps
                    // the 1800-second default.
                    timeLimitSeconds = timeLimit.toInt() * 60;
                }

                // Each start after the limit has passed opens the parental control dialog again.
                if (checkNum > timeLimitSeconds) {
                    //弹窗
                    val mParentCtrlDialog = ParentCtrlFragment.getInstance()
                    mParentCtrlDialog.show(supportFragmentManager, "")
                }
            }

        }

        /**
         * 点击跳转全屏播放
         */
        if (event is GotoScreenFullscreenMain) {
            LogUtils.e("进入全屏播放")
            var intent = Intent(this, VideoPlayActivity::class.java)
            // The index travels as a String extra named "index".
            intent.putExtra("index", currentPosition.toString())
            startActivity(intent);
        }

        /**
         * 退出全屏，回到首页，继续播放此视频
         */
        if (event is GotoScreenNormalEvent) {
            LogUtils.e("退出全屏继续播放")
            // The index sent back from fullscreen becomes current, and that item is set up again
            // in normal size.
            currentPosition = event.index
            playByPosition(currentPosition, false)
        }

        if (event is Right) {
        }
        if (event is Left) {

        }

        if (event is StopVideoEvent) {
            // Pauses through Jzvd's pause hook without releasing the player.
            Jzvd.goOnPlayOnPause();
        }


        /**
         * 刷新收藏列表
         * 取消收藏，更新收藏状态
         */
        if (event is RefreshCollectListEvent) {
            // Clears collectFlag on every item with the uncollected video's id; if that item is
            // playing, the button switches to the uncollected icon because the flag was just
            // cleared.
            for (i in 0 until mDataList.size) {
                if (mDataList[i].videoId.equals(event.videoId)) {
                    mDataList[i].collectFlag = false
                    if (mDataList[i].isPlay) {
                        if (mDataList[i].collectFlag) {
                            img_video_collection.setImageResource(R.mipmap.icon_collection_video_is)
                        } else {
                            img_video_collection.setImageResource(R.mipmap.icon_video_collection)
                        }
                    }
                }
            }

        }
    }


    /**
     * 展示错误信息
     */
    override fun showErrorMsg(msg: String) {

        ToastUtils.showError(this, msg)
    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    override fun isHasBus(): Boolean {
        return true
    }

    override fun setVideoList(data: List<IndexVideoListBean>) {

        // Page 1 replaces the list; later pages append.
        if (Constant.CONSTANT_KEY.mPage == 1) {
            mDataList.clear()
        }

        // mPage advances after every page that brought videos, so the next end-of-list fetch asks
        // for the following page; a short last page is not fetched and appended again.
        if (data.isNotEmpty()) {
            Constant.CONSTANT_KEY.mPage++
        }

        mDataList.addAll(data)

        // The application-wide videoListData is refilled with a copy of the whole merged list
        // after every page.
        MyApp.instance().videoListData.clear()

        MyApp.instance().videoListData.addAll(mDataList)

        mHomeDetailAdapter.notifyDataSetChanged()

        if (mDataList.size != 0) {
            // Every page load restarts playback at item 0, which becomes the current item.
            currentPosition = 0
            playByPosition(currentPosition, false)
        }

    }

    override fun setfinishVideo() {

    }

    /**
     * The result flag is stored on the item at currentPosition and drives the button icon, so a
     * false result shows the uncollected icon.
     */
    override fun setcollectVideo(data: Boolean) {
        LogUtils.e("视频收藏成功")
        mDataList[currentPosition].collectFlag = data
        mDataList.set(currentPosition, mDataList[currentPosition])
        if (data) {
            img_video_collection.setImageResource(R.mipmap.icon_collection_video_is)
        } else {
            img_video_collection.setImageResource(R.mipmap.icon_video_collection)
        }
    }

    override fun setCheckForUpdatesResult(mcheckUpdateBean: checkUpdateBean) {
        DownloadKey.apkUrl = mcheckUpdateBean.path;
        DownloadKey.version = mcheckUpdateBean.versionName;
        // Each "#" in the update notes becomes a line break: "Fix A#Fix B" shows as two lines.
        DownloadKey.msg = mcheckUpdateBean.content.replace("#", "\n");
        val mUpdateDialog = UpdateFragment.getInstance()
        mUpdateDialog.show(supportFragmentManager, "")
    }

    override fun setsaveVideoShare() {
    }

    override fun setShareConfig(mShareConfigBean: ShareConfigBean) {
        // Fields are joined with "#" in the order icon, url, title, description, video id, e.g.
        // "i#u#t#d#v1", and the joined string is passed to show as the tag argument.
        val content = mShareConfigBean.shareIcon + "#" +
                mShareConfigBean.shareUrl + "#" + mShareConfigBean.shareTitle +
                "#" + mShareConfigBean.shareDesc + "#" + videoId
        val mShareDialog = ShareFragment.getInstance()
        mShareDialog.show(supportFragmentManager, content)
    }

    override fun setbindingFlag(data: Boolean) {
        // A true flag from the presenter sends the user to phone binding; false opens the report
        // screen.
        if (data) {
            startActivity(Intent(this, BindPhoneActivity::class.java));
        } else {
            startActivity(Intent(this, ReportActivity::class.java));
        }
    }


    /**
     * 滑动到指定位置
     */
    private fun smoothMoveToPosition(mRecyclerView: RecyclerView, position: Int) {
        // Layout positions of the first and last attached children bound the visible range used to
        // pick a scroll strategy.
        val firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0))
        val lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.childCount - 1))
        // A target before the visible range is scrolled to directly.
        if (position < firstItem) {
            mRecyclerView.smoothScrollToPosition(position)
        } else if (position <= lastItem) {
            val movePosition = position - firstItem
            if (movePosition >= 0 && movePosition < mRecyclerView.childCount) {
                val left = mRecyclerView.getChildAt(movePosition).top
                mRecyclerView.smoothScrollBy(0, left)
            }
        } else {
            // A target past the visible range is scrolled to directly, and the target is recorded
            // in mToPosition with mShouldScroll set.
            mRecyclerView.smoothScrollToPosition(position)
            mToPosition = position
            mShouldScroll = true
        }
    }

    /**
     * 监听RecyclerView 的滚动状态    mScrollListener
     */
    private val mScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            val layoutManager =
                recyclerView.layoutManager as LinearLayoutManager
            //获取最后一个可见的itemPosition
            val lastItemPosition = layoutManager.findLastVisibleItemPosition()
            val itemCount = layoutManager.itemCount
            // Fetches the next page only when scrolling has stopped, the last item is visible and
            // the last movement was toward the end, so settling there after a leftward scroll does
            // not load.
            if (RecyclerView.SCROLL_STATE_IDLE == newState &&
                lastItemPosition >= itemCount - 1 &&
                isSlidingToLast
            ) {
                presenter.getVideoList(Constant.CONSTANT_KEY.mPage, 20)
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Positive dx means the list content moved toward its end; zero or negative counts as
            // not sliding to the last item.
            isSlidingToLast = dx > 0
        }

    }

    fun showNextTipViewOnCreated() {
        // An empty is_show_next_tip means the tips have never been seen: show the overlay at stage
        // one.
        if (TextUtils.isEmpty(SPUtils.getString("is_show_next_tip"))) {
            icon_mongolia.setBackgroundResource(R.mipmap.icon_mongolia_1)
            ll_know_main.visibility = View.VISIBLE
        } else {
            ll_know_main.visibility = View.GONE
        }

        //遮罩层的点击事件
        ll_know_main.setOnClickListener {
            // The stage is read once per tap, so only one branch below runs: empty to "2", "2" to
            // "3", "3" to "4" with images 2 to 4, and "4" to "5" hides the overlay, after four
            // taps in all.
            val mIsShowNextTip = SPUtils.getString("is_show_next_tip")
            if (TextUtils.isEmpty(mIsShowNextTip)) {
                SPUtils.put("is_show_next_tip", "2")
                icon_mongolia.setBackgroundResource(R.mipmap.icon_mongolia_2)
            }
            if (mIsShowNextTip.equals("2")) {
                SPUtils.put("is_show_next_tip", "3")
                icon_mongolia.setBackgroundResource(R.mipmap.icon_mongolia_3)
            }
            if (mIsShowNextTip.equals("3")) {
                SPUtils.put("is_show_next_tip", "4")
                icon_mongolia.setBackgroundResource(R.mipmap.icon_mongolia_4)
            }
            if (mIsShowNextTip.equals("4")) {
                SPUtils.put("is_show_next_tip", "5")
                ll_know_main.visibility = View.GONE
            }
        }

    }

    override fun setviewVideo() {
        // Restamps the watch start after a view report, so the next report covers the span since
        // this one.
        SPUtils.put("videotime", KKDateUtil.getCurrentDate(KKDateUtil.dateFormatYMDHMS))
    }


    /**
     * Binds each video row: cover image, English title, and the ll_select frame shown only when
     * isPlay is set.
     */
    class HomeDetailAdapter(layoutResId: Int, datas: List<IndexVideoListBean>) :
        BaseQuickAdapter<IndexVideoListBean, BaseViewHolder>(layoutResId, datas) {

        override fun convert(helper: BaseViewHolder, item: IndexVideoListBean) {
            ImageLoaderManager.loadImage(mContext, item.coverUrl, helper.getView<ImageView>(R.id.img_tv))
            if (item.isPlay) {
                helper.setVisible(R.id.ll_select, true)
            } else {
                helper.setVisible(R.id.ll_select, false)
            }
            helper.setText(R.id.tv_name_en, item.nameEn)
        }
    }

    /**
     * Its convert binds nothing, so rows keep whatever the layout shows by default.
     */
    class VideoPlayAdapter(layoutResId: Int, datas: List<IndexVideoListBean>) :
        BaseQuickAdapter<IndexVideoListBean, BaseViewHolder>(layoutResId, datas) {

        override fun convert(helper: BaseViewHolder, item: IndexVideoListBean) {

        }
    }

    private fun uploadLocation() {
        // Location is sent only for a logged-in user.
        if (!TextUtils.isEmpty(SPUtils.getString("user_token"))) {
            GPSUtils.getInstance(this)
                .getLngAndLat(object : GPSUtils.OnLocationResultListener {
                    override fun onLocationResult(location: Location?) {
                        LogUtils.e("location_latitude = " + location!!.latitude);
                        LogUtils.e("location_longitude= " + location.longitude);
                        // The location goes up as one "latitude,longitude" string, e.g.
                        // "31.2,121.5".
                        presenter.uploadLocation(location.latitude.toString() + "," + location.longitude.toString())
                    }

                    override fun OnLocationChange(location: Location?) {

                    }
                })
        }


    }

    /**
     * 取得audio focus
     */
    private fun requestAudioFocus() {
        // Audio focus calls are skipped on API 7 and below, matching the guard around the
        // listener's creation in initData.
        if (Build.VERSION.SDK_INT <= 7) {
            return
        }
        if (mAudioManager == null) {
            mAudioManager = getSystemService(Context.AUDIO_SERVICE) as AudioManager
        }
        mAudioManager?.requestAudioFocus(
            mAudioFocusChangeListener,
            AudioManager.STREAM_MUSIC,
            AudioManager.AUDIOFOCUS_GAIN
        );
    }

    private fun abandonAudioFocus() {
        if (Build.VERSION.SDK_INT <= 7) {
            return
        }
        if (mAudioManager != null) {
            mAudioManager?.abandonAudioFocus(mAudioFocusChangeListener)
            // Clearing the manager after giving up focus lets a later requestAudioFocus fetch it
            // again.
            mAudioManager = null
        }
    }
}
