/*
 * Shows a poster bitmap in a dialog and lets the user share it to the SHARE_MEDIA WEIXIN or
 * WEIXIN_CIRCLE platforms through ShareAction, or save it as a JPEG file on external storage. The
 * bitmap is read from Constant.CONSTANT_KEY.pic_bitmap once in initViews, and every click listener
 * uses that captured value, so a later change to the constant does not reach a dialog whose views
 * are already set up. Both share buttons report to umAuthListener, which dismisses the dialog only
 * on success. The companion keeps one shared instance that onDestroy clears, so the next
 * getInstance call after destruction makes a new fragment.
 */
package com.gardavio.gaga.module.poster

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Environment
import android.view.View
import android.widget.ImageView

import com.bralaro.eight.base.BaseDialogFragment
import com.tendcloud.dot.DotOnclickListener
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.gardavio.gaga.Constant
import com.gardavio.gaga.R
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.ToastUtils

import java.io.File
import java.io.FileOutputStream

class SharePosterPicFragment : BaseDialogFragment() {

    companion object {

        /**
         * Volatile so that a write made inside the lock is seen by threads doing the unlocked
         * first check.
         */
        @Volatile
        private var INSTANCE: SharePosterPicFragment? = null

        /**
         * Double-checked locking: the outer check skips the lock once an instance exists, and the
         * inner check stops two threads that both passed the outer one from each creating a
         * fragment.
         */
        fun getInstance(): SharePosterPicFragment {
            if (INSTANCE == null) {
                synchronized(SharePosterPicFragment::class.java) {
                    if (INSTANCE == null) {
                        INSTANCE = SharePosterPicFragment()
                    }
                }
            }
            return INSTANCE!!
        }
    }

    override fun isHasBus() = true

    override fun getLayoutId() = R.layout.fragment_share_poster_pic

    override fun initViews() {
        val picBitmap = Constant.CONSTANT_KEY.pic_bitmap
        requireView().findViewById<ImageView>(R.id.img_close).setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                dismiss()
            }
        }))
        // The same bitmap is the one the share and save buttons use.
        requireView().findViewById<ImageView>(R.id.img_pic).setImageBitmap(picBitmap)
        requireView().findViewById<ImageView>(R.id.img_wx).setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // A new UMImage is built from the captured bitmap on each click.
                val image = UMImage(activity,picBitmap)
                ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.WEIXIN)
                    .withMedias(image)
                    .setCallback(umAuthListener).share()
            }
        }))
        requireView().findViewById<ImageView>(R.id.img_pyq).setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val image = UMImage(activity,picBitmap)
                ShareAction(activity)
                    .setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)//传入平台
                    .withMedias(image)
                    .setCallback(umAuthListener).share()
            }
        }))
        requireView().findViewById<ImageView>(R.id.img_down).setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                saveBitmap(picBitmap)
            }
        }))
    }

    /**
     * Set up when the fragment is constructed, so it is ready before any share button can be
     * clicked.
     */
    private val umAuthListener = object : UMShareListener {
        override fun onResult(platform: SHARE_MEDIA?) {
            LogUtils.e("分享成功的回调")
            // Only a successful share closes the dialog; cancel, error and start just log and
            // leave it open for another try.
            dismiss()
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

    override fun initData() {
    }

    /**将bitmap保存成图片到本地
     * bitmap 要保存的bitmap图片
     */
    private fun saveBitmap(mBitmap: Bitmap) {

        // The name is the current time in milliseconds plus ".jpg", placed in the root of external
        // storage.
        val file = File(Environment.getExternalStorageDirectory(), "${System.currentTimeMillis()}" + ".jpg")
        // A file that already has the same millisecond name is removed before writing.
        if (file.exists()) {
            file.delete()
        }
        try {
            val out = FileOutputStream(file)

            // Quality 100 is the highest JPEG setting; JPEG keeps no alpha channel.
            mBitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)
            out.flush()
            out.close()
            val filePath = file.absolutePath //图片路径
            // Runs after the stream is closed, so the media scan reads the finished file.
            galleryAddPic(filePath)
            activity?.let { ToastUtils.showToast(it, "保存成功") }
            LogUtils.i(TAG, "保存成功")
        } catch (e: Exception) {
            e.printStackTrace()
            activity?.let { ToastUtils.showError(it, "保存失败") }
            LogUtils.i(TAG, "保存失败：${e.message}")
        }
    }


    /**
     * 刷新图片
     */
    private fun galleryAddPic(imagePath: String) {
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val f = File(imagePath)
        val contentUri = Uri.fromFile(f)
        mediaScanIntent.data = contentUri
        // When the fragment is detached, activity is null and the thrown NullPointerException is
        // caught by saveBitmap.
        activity?.sendBroadcast(mediaScanIntent) ?: throw NullPointerException()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the shared instance lets getInstance build a new fragment next time.
        INSTANCE = null
    }

}
