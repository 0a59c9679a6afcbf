/*
 * Shows a share dialog that sends a web page card to WeChat chat or to WeChat Moments through the
 * Umeng ShareAction API. Every share field comes from the fragment tag, which holds "#"-separated
 * parts: thumbnail, base link, title, description and video id. The share callback dismisses the
 * dialog only when a share succeeds. onDestroy clears the shared instance, so the next getInstance
 * call builds a new dialog.
 */
package com.gardavio.gaga.dialog

import android.view.View

import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.bralaro.eight.base.BaseDialogFragment
import com.tendcloud.dot.DotOnclickListener
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.gardavio.gaga.R
import com.gardavio.library.utils.LogUtils
import kotlinx.android.synthetic.main.fragment_share2.*

class ShareFragment : BaseDialogFragment() {
    companion object {
        @Volatile private var instance: ShareFragment? = null

        /**
         * Same double-checked locking as the other dialogs. This one is reset in onDestroy.
         */
        fun getInstance(): ShareFragment {
            if(instance==null) {
                synchronized(ShareFragment::class.java) {
                    if(instance==null) {
                        instance = ShareFragment()
                    }
                }
            }
            return instance!!
        }
    }

    // Nothing to prepare: every value is read from the tag at click time.
    override fun initData() {}

    override fun initViews() {
        img_cancel.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View?) {
                VdsAgent.onClick(this, view)
                dismiss()
            }
        }))

        img_wx.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View?) {
                VdsAgent.onClick(this, view)
                val web = UMWeb(tag.toString().split("#")[1] + "?videoId=" +tag.toString().split("#")[4])
                web.setTitle(tag.toString().split("#")[2])//标题
                // The thumbnail is built from part 0 with the hosting activity as context.
                val img = UMImage(activity, tag.toString().split("#")[0])
                web.setThumb(img)  //缩略图
                web.setDescription(tag.toString().split("#")[3])//描述
                // Targets a WeChat chat. The Moments button below builds the same card.
                ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedia(web)
                    .setCallback(umAuthListener)
                    .share()
            }
        }))

        img_pyq.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View?) {
                VdsAgent.onClick(this, view)
                val web = UMWeb(tag.toString().split("#")[1] + "?videoId=" +tag.toString().split("#")[4])
                web.setTitle(tag.toString().split("#")[2])//标题
                val img = UMImage(activity, tag.toString().split("#")[0])
                web.setThumb(img)  //缩略图
                web.setDescription(tag.toString().split("#")[3])//描述
                // The only difference from the chat share is the WEIXIN_CIRCLE platform.
                ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                    .withMedia(web)
                    .setCallback(umAuthListener)
                    .share()
            }
        }))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops the cached dialog so a destroyed fragment is not handed out again.
        instance = null
    }

    override fun getLayoutId(): Int = R.layout.fragment_share2

    // Created when the fragment is constructed and passed to both share actions. Cancel, error and
    // start only log, so the dialog stays open after a failed or cancelled share.
    private val umAuthListener = object : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA?) {
            dismiss()
            LogUtils.e( "分享成功的回调")
        }
        override fun onCancel(platform: SHARE_MEDIA?) {
            LogUtils.e( "分享取消的回调")
        }
        override fun onError(platform: SHARE_MEDIA?, throwable: Throwable?) {
            LogUtils.e( "分享失败的回调")
        }
        override fun onStart(platform: SHARE_MEDIA?) {
            LogUtils.e( "分享开始的回调")
        }
    }

}
