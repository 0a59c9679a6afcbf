/*
 * Share dialog that sends one video page to a WeChat chat or to WeChat Moments through the UMeng
 * share SDK. The "tag" extra holds the share data as fields separated by '#', and each share
 * button splits it to build a UMWeb link. umAuthListener receives the share result. After a
 * successful share it posts a ShareSuccessEvent and calls saveShareData, which reports the share
 * to the server and closes the dialog if the request fails or returns a code other than 200.
 */
package com.gardavio.gaga.module.video

import android.os.Bundle
import android.view.View
import com.pelvino.balcony.event.EventMap
import com.bralaro.eight.base.BaseActivity
import com.bralaro.eight.http.HttpClientUtils
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.gardavio.gaga.R
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.RxBusTools
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import kotlinx.android.synthetic.main.activity_share_box.*

/**
 * 分享弹窗
 */
class ShareBoxActivity : BaseActivity() {
    override fun initViews(savedInstanceState: Bundle?) {
        // The extra must hold at least five '#'-separated fields: thumbnail image, base link,
        // title, description and video id; with fewer, indexing the split result in the click
        // handlers throws.
        val shareData = intent.getStringExtra("tag").toString()
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)

        img_cancel.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                finish()
            }
        }))
        // Shares to a WeChat chat; the Moments handler below builds the same link and differs only
        // in platform.
        img_wx.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // The link is field 1 with "?videoId=" and field 4 appended, so field 1 should not
                // already carry a query string.
                val web = UMWeb(shareData.split("#")[1] + "?videoId=${shareData.split("#")[4]}")
                web.title = shareData.split("#")[2]
                web.thumb = UMImage(activity, shareData.split("#")[0])
                web.description = shareData.split("#")[3]
                ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN).withMedia(web).setCallback(umAuthListener).share()
            }
        }))
        img_pyq.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val web = UMWeb(shareData.split("#")[1] + "?videoId=${shareData.split("#")[4]}")
                web.title = shareData.split("#")[2]
                web.thumb = UMImage(activity, shareData.split("#")[0])
                web.description = shareData.split("#")[3]
                ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE).withMedia(web).setCallback(umAuthListener).share()

            }
        }))
    }

    // A property initializer runs when the activity is constructed, before initViews, so the
    // listener is already set when either share button passes it to setCallback.
    private val umAuthListener = object : UMShareListener {
        // Only a successful result posts the event and reports the share; cancel, error and start
        // only write a log line.
        override fun onResult(platform: SHARE_MEDIA?) {
            RxBusTools.getDefault().post(EventMap.ShareSuccessEvent())
            saveShareData()
            LogUtils.e("分享成功的回调")
        }

        override fun onCancel(platform: SHARE_MEDIA?) {
            LogUtils.e("分享取消的回调")
        }

        override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {
            LogUtils.e("分享失败的回调")
        }

        override fun onStart(platform: SHARE_MEDIA?) {
            LogUtils.e("分享开始的回调")
        }
    }

    // Runs the request on the io scheduler and handles the reply on the main thread, where
    // finish() has to be called.
    private fun saveShareData() {
        HttpClientUtils.Builder.getCommonHttp().saveShareApp()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(Consumer { t ->
                    if (t!!.code != 200) {
                        // On code 200 the dialog stays open; any other code, or an error in the
                        // stream, closes it.
                        finish()
                    }
                }, Consumer { t -> finish() })
    }


    override fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_share_box
    }

}
