/*
 * Shows an action sheet for one video, taking the video id, the operation type and the starting
 * collected and baby-list flags from the launching intent. Each row calls the presenter, and the
 * results come back through the VideoCtrlContract.IView callbacks. Those callbacks swap icons,
 * show toasts and post RxBus events so that other screens can react. The download, not-interested
 * and cancel paths close the sheet. Sharing takes two steps: a share row records shareType, then
 * setShareConfig builds the share link from the fetched config and picks the platform from that
 * field.
 */
package com.gardavio.gaga.newmodule.video

import android.content.Context
import android.os.Environment
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.pelvino.balcony.event.EventMap
import com.pelvino.balcony.module.login.VideoCtrlContract
import com.pelvino.balcony.module.login.VideoCtrlPresenter
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.gardavio.gaga.R
import com.gardavio.gaga.db.DownLoadView
import com.gardavio.gaga.dialog.CommentDialog
import com.gardavio.gaga.domain.HomeVideoBean
import com.gardavio.gaga.domain.ShareConfigBean
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils
import org.litepal.LitePal
import org.litepal.tablemanager.Connector

class VideoCtrlActivity : BaseMvpActivity<VideoCtrlContract.IPresenter>(), VideoCtrlContract.IView {

    /**
     * Only sets the starting collection icon in initData; after a toggle, the icon follows the
     * boolean the presenter returns to setcollectVideo, not this field.
     */
    private var isCollection : Boolean = false
    private var lastLength: Long = 0
    /**
     * Only sets the starting baby-list icon; setAddVideoBaby sets the added icon directly without
     * reading this field.
     */
    private var videoBabyFlag : Boolean = false
    /**
     * Count of saved DownLoadView rows for videoId, taken once in initData; any non-zero count
     * makes the download row return without calling the presenter.
     */
    private var videoSize : Int = 0

    /**
     * Click lambdas read this property when they run, not when initView registers them, so they
     * use whatever initData stored.
     */
    private var videoId : String = "" // 当前视频id
    private var ctrlType : String = "" // 操作类型


    /**
     * Cached copies of the stored preferences; the toggle handlers re-read SPUtils before
     * flipping, so the stored value is what counts.
     */
    private var videoinfo_show_ch_subtitle = false
    private var videoinfo_show_en_subtitle = false

    override fun initView() {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)

        videoinfo_show_ch_subtitle = SPUtils.getBoolean("videoinfo_show_ch_subtitle")
        // The "on" icon is shown while the stored flag is true (subtitles shown); the click
        // handlers keep this same mapping.
        if (videoinfo_show_ch_subtitle) {
            findViewById<ImageView>(R.id.img_ch_ctr).setImageResource(R.mipmap.icon_ch_on)
        } else {
            findViewById<ImageView>(R.id.img_ch_ctr).setImageResource(R.mipmap.icon_ch_off)
        }
        videoinfo_show_en_subtitle = SPUtils.getBoolean("videoinfo_show_en_subtitle")
        if (videoinfo_show_en_subtitle) {
            findViewById<ImageView>(R.id.img_eh_ctr).setImageResource(R.mipmap.icon_en_on)
        } else {
            findViewById<ImageView>(R.id.img_eh_ctr).setImageResource(R.mipmap.icon_en_off)
        }

        // 举报视频
        findViewById<LinearLayout>(R.id.ll_jubao).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            // The text entered in the dialog goes to saveFeedback; success only shows a toast in
            // setSaveFeedback, and the sheet stays open.
            val reportDialog = CommentDialog("我们把宝宝的安全放在首位","请输入...", CommentDialog.SendListener {
                presenter.saveFeedback(it)
            })
            reportDialog.show(supportFragmentManager, "comment")
        }))
        // 取消
        findViewById<TextView>(R.id.tv_cancel).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            finish()
        }))
        // 分享微信好友
        findViewById<LinearLayout>(R.id.ll_share_wx).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            // shareType must be set before the config request, because setShareConfig reads it
            // when the config arrives; both share rows send the same "APP" argument.
            shareType = "wx"
            presenter.getShareConfig("APP")
        }))
        // 分享微信朋友圈
        findViewById<LinearLayout>(R.id.ll_share_pyq).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            shareType = "pyq"
            presenter.getShareConfig("APP")
        }))
        // 不感兴趣
        findViewById<LinearLayout>(R.id.ll_dissms).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            // On success, setSaveLoseInterest shows a toast and closes the sheet.
            presenter.saveLoseInterest(videoId)
        }))
        // 收藏视频
        findViewById<LinearLayout>(R.id.ll_collection).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            // The same row both collects and uncollects: the presenter's boolean result, not
            // isCollection, decides the icon and the toast text in setcollectVideo.
            presenter.collectVideo(
                SPUtils.getString("child_id"), videoId)
        }))
        // 添加到宝宝视频
        findViewById<LinearLayout>(R.id.ll_add_video_baby).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            presenter.addVideoBaby(videoId)
        }))
        // 缓存视频
        findViewById<LinearLayout>(R.id.ll_download).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            if (videoSize != 0) return@OnClickListener
            presenter.findVideoById(videoId)
        }))

        findViewById<LinearLayout>(R.id.ll_ch_ctr).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            // The icon shown here reflects the value after the toggle: the "on" icon appears when
            // the stored flag was false, so it matches the new stored true, the same mapping
            // initView uses.
            videoinfo_show_ch_subtitle = SPUtils.getBoolean("videoinfo_show_ch_subtitle")
            if (!videoinfo_show_ch_subtitle) {
                findViewById<ImageView>(R.id.img_ch_ctr).setImageResource(R.mipmap.icon_ch_on)
            } else {
                findViewById<ImageView>(R.id.img_ch_ctr).setImageResource(R.mipmap.icon_ch_off)
            }
            // The flipped value is written first and then read back for the event, so subscribers
            // get exactly what was stored.
            SPUtils.put("videoinfo_show_ch_subtitle", !videoinfo_show_ch_subtitle)
            RxBusTools.getDefault().post(EventMap.ShowChSubtitle(SPUtils.getBoolean("videoinfo_show_ch_subtitle")))
        }))
        findViewById<LinearLayout>(R.id.ll_en_ctr).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            // Same mapping as the Chinese subtitle toggle: the icon is picked for the value after
            // the flip.
            videoinfo_show_en_subtitle = SPUtils.getBoolean("videoinfo_show_en_subtitle")
            if (!videoinfo_show_en_subtitle) {
                findViewById<ImageView>(R.id.img_eh_ctr).setImageResource(R.mipmap.icon_en_on)
            } else {
                findViewById<ImageView>(R.id.img_eh_ctr).setImageResource(R.mipmap.icon_en_off)
            }
            SPUtils.put("videoinfo_show_en_subtitle", !videoinfo_show_en_subtitle)
            RxBusTools.getDefault().post(EventMap.ShowEnSubtitle(SPUtils.getBoolean("videoinfo_show_en_subtitle")))

        }))

    }
    override fun initData() {
        // These values are read from the intent that started the activity, and every click handler
        // depends on videoId being set here.
        videoId = intent.getStringExtra("videoId")
        ctrlType = intent.getStringExtra("ctrlType")

        isCollection = intent.getBooleanExtra("isCollection", false)
        videoBabyFlag = intent.getBooleanExtra("videoBabyFlag", false)
        videoinfo_show_ch_subtitle = SPUtils.getBoolean("videoinfo_show_ch_subtitle")
        videoinfo_show_en_subtitle = SPUtils.getBoolean("videoinfo_show_en_subtitle")

        findViewById<ImageView>(R.id.img_collection).setImageResource(if (isCollection) R.mipmap.icon_video_ctrl_collection_is else R.mipmap.icon_video_ctrl_collection)
        findViewById<ImageView>(R.id.img_video_ctrl_add).setImageResource(if (videoBabyFlag) R.mipmap.icon_video_ctrl_add_is else R.mipmap.icon_video_ctrl_add)

        // A "share" operation hides the ll_other_ctrl group; rows outside it stay usable.
        if (ctrlType.equals("share")) {
            findViewById<LinearLayout>(R.id.ll_other_ctrl).visibility = View.GONE
        }

        // Makes LitePal create or open its database before the query runs.
        Connector.getDatabase()
        // Matches rows on videoId only; one or more rows mark the video as already cached.
        val finds = LitePal.where("videoId = ?", videoId).find(DownLoadView::class.java)
        videoSize = finds.size
        if (finds.size != 0) {
            findViewById<ImageView>(R.id.img_download).setImageResource(R.mipmap.icon_video_ctrl_dowload_is)
            findViewById<TextView>(R.id.tv_download).text = "已缓存"
        }

    }
    override fun getLayoutId(): Int = R.layout.fragment_video_ctrl
    override fun registerPresenter(): Class<VideoCtrlPresenter> = VideoCtrlPresenter::class.java
    override fun showLoading() {}
    override fun hideLoading() {}


    override fun setSaveFeedback() {
        ToastUtils.showToast(this, "反馈成功！")
    }

    /**
     * Saves a DownLoadView row built from the fetched bean, using this screen's videoId rather
     * than one from the bean, so the next initData counts it and blocks a second download. It then
     * posts the play URL for whichever subscriber does the download, and closes the sheet.
     */
    override fun setFindVideoById(data: HomeVideoBean) {
        val downLoadView = DownLoadView()
        downLoadView.videoId = videoId
        downLoadView.coverUrl = data.coverUrl
        downLoadView.duration = data.duration
        downLoadView.nameEn = data.nameEn
        downLoadView.playUrl = data.playUrl
        downLoadView.videoTagsStr = data.videoTagsStr
        downLoadView.zt = "2"
        downLoadView.save()

        // Only the play URL travels in the event; the other fields exist only in the saved row.
        RxBusTools.getDefault().post(EventMap.DownLoadVideoEvent(data.playUrl))


        ToastUtils.showToast(this, "已添加进入缓存列表！")
        finish()
    }

    override fun setShareConfig(mShareConfigBean: ShareConfigBean) {
        // 分享
        val web = UMWeb(mShareConfigBean.shareUrl + "?videoId=" + videoId)
        web.title = mShareConfigBean.shareTitle
        web.setThumb(UMImage(this, mShareConfigBean.shareIcon))
        web.description = mShareConfigBean.shareDesc

        // Only "wx" picks WeChat friends; any other value, including the empty default, shares to
        // WeChat Moments.
        if (shareType.equals("wx")) {
            ShareAction(this)
                .setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedia(web)
                .setCallback(umAuthListener)
                .share()
        } else {
            ShareAction(this)
                .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedia(web)
                .setCallback(umAuthListener)
                .share()
        }
    }

    /**
     * 三方分享回调
     */
    private val umAuthListener = object : UMShareListener {
        /**
         * @descrption 分享开始的回调
         * @param platform 平台类型
         */
        override fun onStart(platform: SHARE_MEDIA?) {

        }

        /**
         * @descrption 分享成功的回调
         * @param platform 平台类型
         */
        override fun onResult(platform: SHARE_MEDIA?) {
            // Only a successful share posts an event; start, error and cancel do nothing, so no
            // subscriber hears about failed or cancelled shares.
            RxBusTools.getDefault().post(EventMap.ShareSuccessEvent())
            LogUtils.e("分享成功的回调")
        }

        /**
         * @descrption 分享失败的回调
         * @param platform 平台类型
         * @param t 错误原因
         */
        override fun onError(platform: SHARE_MEDIA?, t: Throwable?) {

        }

        /**
         * @descrption 分享取消的回调
         * @param platform 平台类型
         */
        override fun onCancel(platform: SHARE_MEDIA?) {

        }
    }


    /**
     * Written by the two share rows and read in setShareConfig.
     */
    private var shareType : String = ""



    /**
     * Always sets the added icon; there is no path back to the plain icon from this screen.
     */
    override fun setAddVideoBaby() {
        ToastUtils.showToast(this, "添加成功！")
        findViewById<ImageView>(R.id.img_video_ctrl_add).setImageResource(R.mipmap.icon_video_ctrl_add_is)

        // Subscribers get the id of the added video.
        RxBusTools.getDefault().post(EventMap.addVideoToBabyEvent(videoId))
    }

    /**
     * Called after the not-interested request succeeds; the toast shows and the sheet closes.
     */
    override fun setSaveLoseInterest() {
        ToastUtils.showToast(this, "操作成功！")
        finish()
    }

    /**
     * data is the collection state after the request: true gives the filled icon and the collected
     * toast, false the plain icon and the removed toast.
     */
    override fun setcollectVideo(data : Boolean) {

        findViewById<ImageView>(R.id.img_collection).setImageResource(if (data) R.mipmap.icon_video_ctrl_collection_is else R.mipmap.icon_video_ctrl_collection)
        ToastUtils.showToast(this, if (data) "收藏成功！" else "取消收藏成功")

        // The event carries both the new state and the video id.
        RxBusTools.getDefault().post(EventMap.collectVideoEvent(data, videoId))
    }

    private fun getDiskCachePath(mContext: Context): String {
        val cachePath: String
        // Uses the external cache when external media is mounted or external storage is not
        // removable; otherwise it falls back to the internal cache directory.
        if (Environment.MEDIA_MOUNTED == Environment.getExternalStorageState() || !Environment.isExternalStorageRemovable()) {
            cachePath = mContext.externalCacheDir!!.path
        } else {
            cachePath = mContext.cacheDir.path
        }
        return cachePath
    }




    /**
     * Presenter errors only show a toast; the sheet stays open, so the user can try again.
     */
    override fun showErrorMsg(msg: String) {
        ToastUtils.showError(this, msg)
    }
}
