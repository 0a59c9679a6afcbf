/*
 * Runs an options panel for one video, identified by the videoId intent extra: report, share to
 * WeChat chat or Moments, collect, not interested, offline caching, addVideoBaby, and Chinese and
 * English subtitle toggles. Each click starts a screen, flips a flag stored through SPUtils, or
 * calls a VideoCtrlPresenter method whose result returns in the matching set callback. Those
 * callbacks change icons, show toasts and post EventMap events on RxBusTools, and several of them
 * finish the panel. Offline caching also writes a DownLoadView row through LitePal.
 */
package com.gardavio.gaga.newmodule.video

import android.content.Intent
import android.view.View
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
import com.gardavio.gaga.domain.HomeVideoBean
import com.gardavio.gaga.domain.ShareConfigBean
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_video_more_ctrl.*
import org.litepal.LitePal
import org.litepal.tablemanager.Connector

class VideoMoreCtrlActivity : BaseMvpActivity<VideoCtrlContract.IPresenter>(), VideoCtrlContract.IView {
    override fun registerPresenter(): Class<VideoCtrlPresenter> {
        return VideoCtrlPresenter::class.java
    }

    override fun showLoading() {
    }

    override fun hideLoading() {
    }

    override fun showErrorMsg(msg: String) {
    }

    override fun setSaveFeedback() {
    }

    /**
     * Count of DownLoadView rows already saved for videoId, set once in initData. A nonzero count
     * makes the offline-cache click return early, so the same video is not fetched and saved
     * again.
     */
    private var videoSize = 0

    /**
     * Both subtitle flags are read from SPUtils in initView and read again on each toggle click,
     * so the stored value, not this field, decides the next state.
     */
    private var videoinfo_show_ch_subtitle = false//中文字幕 是否显示
    private var videoinfo_show_en_subtitle = false//英文字幕 是否显示
    /**
     * Written by the share click just before getShareConfig and read in setShareConfig. Only "wx"
     * picks the WeChat chat target; any other value, including the empty default, picks Moments.
     */
    private var shareType:String = ""//wx pyq
    /**
     * Filled from the intent in initData and used by every presenter call, by the share link and
     * by the saved download row.
     */
    private var videoId:String  = ""

    override fun initView() {
        // True shows the on icon and false shows the off icon.
        videoinfo_show_ch_subtitle =  SPUtils.getBoolean("videoinfo_show_ch_subtitle")
        if(videoinfo_show_ch_subtitle){
            img_ch_ctr.setImageResource(R.mipmap.icon_ch_on)
        }else{
            img_ch_ctr.setImageResource(R.mipmap.icon_ch_off)
        }

        videoinfo_show_en_subtitle =  SPUtils.getBoolean("videoinfo_show_en_subtitle")
        if(videoinfo_show_en_subtitle){
            img_eh_ctr.setImageResource(R.mipmap.icon_en_on)
        }else{
            img_eh_ctr.setImageResource(R.mipmap.icon_en_off)
        }

        //设置状态栏
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)

        //举报
        ll_jubao.setOnClickListener(DotOnclickListener.getDotOnclickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // Starts the report screen with a plain Intent and no extras, so the panel stays
                // open under it.
                startActivity(Intent(this@VideoMoreCtrlActivity, VideoFeedBackActivity::class.java))
            }
        }))

        //分享到朋友圈
        ll_pyq.setOnClickListener(DotOnclickListener.getDotOnclickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                shareType = "pyq"
                // Both share buttons request the same "APP" config, and only shareType tells them
                // apart when setShareConfig runs.
                presenter.getShareConfig("APP")

            }

        }))

        //分享到微信
        ll_wx.setOnClickListener(DotOnclickListener.getDotOnclickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                shareType = "wx"
                presenter.getShareConfig("APP")
            }

        }))

        //收藏
        ll_shouc.setOnClickListener(DotOnclickListener.getDotOnclickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // Sends the child_id stored in SPUtils together with the video. The answer arrives
                // in setcollectVideo, whose flag decides the icon and message.
                presenter.collectVideo(SPUtils.getString("child_id"),videoId)
            }
        }))

        //没兴趣
        ll_bgxq.setOnClickListener(DotOnclickListener.getDotOnclickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // On success setSaveLoseInterest shows a toast and closes the panel.
                presenter.saveLoseInterest(videoId)
            }

        }))

        //离线缓存
        ll_lixianhuancun.setOnClickListener(DotOnclickListener.getDotOnclickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // Example: initData found one saved row, so videoSize is 1 and the tap does
                // nothing. With 0 rows the video is requested and saved in setFindVideoById.
                if(videoSize != 0) return

                presenter.findVideoById(videoId)

            }
        }))

        //关闭弹窗
        img_close.setOnClickListener(DotOnclickListener.getDotOnclickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                finish()
            }

        }))

        //添加到宝宝视频
        ll_add_video_baby.setOnClickListener(DotOnclickListener.getDotOnclickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                presenter.addVideoBaby(videoId)
            }
        }))


        //是否显示中文字幕
        ll_ch_ctr.setOnClickListener(DotOnclickListener.getDotOnclickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {

                // A stored true means the subtitle is shown, the same as in initView. The icon
                // shows the state after the flip, then the negated value is stored and posted. For
                // example, stored false sets the on icon, stores true and posts true.
                videoinfo_show_ch_subtitle =  SPUtils.getBoolean("videoinfo_show_ch_subtitle")
                if(!videoinfo_show_ch_subtitle){
                    img_ch_ctr.setImageResource(R.mipmap.icon_ch_on)
                }else{
                    img_ch_ctr.setImageResource(R.mipmap.icon_ch_off)

                }

                SPUtils.put( "videoinfo_show_ch_subtitle",!videoinfo_show_ch_subtitle)
                RxBusTools.getDefault().post(EventMap.ShowChSubtitle( SPUtils.getBoolean("videoinfo_show_ch_subtitle")))
            }
        }))

        //是否显示英文字幕
        ll_en_ctr.setOnClickListener(DotOnclickListener.getDotOnclickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {

                videoinfo_show_en_subtitle =  SPUtils.getBoolean("videoinfo_show_en_subtitle")
                if(!videoinfo_show_en_subtitle){
                    img_eh_ctr.setImageResource(R.mipmap.icon_en_on)
                }else{
                    img_eh_ctr.setImageResource(R.mipmap.icon_en_off)
                }

                // The English toggle flips its own key and icons in the same order as the Chinese
                // one: the icon first, then the stored value, then the event.
                SPUtils.put( "videoinfo_show_en_subtitle",!videoinfo_show_en_subtitle)
                RxBusTools.getDefault().post(EventMap.ShowEnSubtitle( SPUtils.getBoolean("videoinfo_show_en_subtitle")))
            }
        }))



    }
    /**
     * 分享相关钩子
     */
    private val umAuthListener = object : UMShareListener {

        override fun onStart(p0: SHARE_MEDIA?) {

        }
        // Only a successful share posts ShareSuccessEvent and closes the panel; errors and cancels
        // leave it open with nothing reported.
        override fun onResult(p0: SHARE_MEDIA?) {
            RxBusTools.getDefault().post(EventMap.ShareSuccessEvent())
            LogUtils.e("分享成功的回调")
            finish()
        }

        override fun onError(p0: SHARE_MEDIA?, p1: Throwable?) {
            //分享失败的回调
        }
        override fun onCancel(p0: SHARE_MEDIA?) {
            //分享取消的回调
        }
    }

    /**
     * Connector.getDatabase() makes LitePal open the database before the query. The where clause
     * binds videoId to the placeholder, and only the size of the result is kept.
     */
    override fun initData() {
        // Callers must supply the videoId extra, because a null from getStringExtra cannot be
        // stored in this non-null String field.
        videoId = intent.getStringExtra("videoId")
        Connector.getDatabase()
        var video = LitePal.where("videoId = ?",videoId).
            find(DownLoadView::class.java)
        videoSize = video.size

        // A saved row switches the download icon and label to the cached state at start-up,
        // alongside the guard on videoSize.
        if(video.size != 0) {
            img_download.setImageResource(R.mipmap.icon_video_ctrl_dowload_is)
            tv_download.setText("已缓存")
        }
    }

    /**
     * Copies the server's cover, duration, name, play URL and tags into a new DownLoadView keyed
     * by this panel's videoId, saves it, then posts DownLoadVideoEvent with the play URL, confirms
     * with a toast and closes the panel.
     */
    override fun setFindVideoById(data: HomeVideoBean) {
        //在此保存到本地 数据库
        val downloadView = DownLoadView()
        downloadView.setVideoId(videoId)
        downloadView.setCoverUrl(data.coverUrl)
        downloadView.setDuration(data.duration)
        downloadView.setNameEn(data.nameEn)
        downloadView.setPlayUrl(data.playUrl)
        downloadView.setVideoTagsStr(data.videoTagsStr)
        downloadView.setZt("2")
        downloadView.save()

        RxBusTools.getDefault().post(EventMap.DownLoadVideoEvent(data.playUrl))
        ToastUtils.showToast(this, "已添加进入缓存列表！")
        finish()
    }

    override fun setShareConfig(mShareConfigBean: ShareConfigBean) {
        // The video id is appended as a query parameter to the configured share URL; for example,
        // videoId "42" adds "?videoId=42" to shareUrl.
        val web = UMWeb(mShareConfigBean.shareUrl+"?videoId="+videoId)
        web.title = mShareConfigBean.shareTitle
        web.setThumb(UMImage(this, mShareConfigBean.shareIcon)) // 缩略图
        web.description = mShareConfigBean.shareDesc
        // WEIXIN is the WeChat chat target and WEIXIN_CIRCLE is Moments. umAuthListener receives
        // the outcome of either share.
        if(shareType.equals("wx")){
            ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(umAuthListener).share()
        }else{
            ShareAction(this).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(umAuthListener).share()
        }
    }

    /**
     * Unlike the not-interested result, this leaves the panel open after posting
     * addVideoToBabyEvent with the video id.
     */
    override fun setAddVideoBaby() {
        RxBusTools.getDefault().post(EventMap.addVideoToBabyEvent(videoId))
        ToastUtils.showToast(this, "添加成功！")
    }

    override fun setSaveLoseInterest() {
        ToastUtils.showToast(this, "操作成功！")
        finish()
    }

    /**
     * One callback serves both collect and uncollect: true means the video is now collected, and
     * it picks the collected icon and the success message. Any other value restores the plain
     * icon. The same flag and videoId are then posted in collectVideoEvent.
     */
    override fun setcollectVideo(data: Boolean) {
        if(data){
            img_collection.setImageResource(R.mipmap.icon_video_info_ctrl_collection_is)
        }else{
            img_collection.setImageResource(R.mipmap.icon_video_big_sc)
        }

        ToastUtils.showToast(this, if(data) "收藏成功！" else "取消收藏成功" )
        RxBusTools.getDefault().post(EventMap.collectVideoEvent(data,videoId))
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_more_ctrl
    }
}
