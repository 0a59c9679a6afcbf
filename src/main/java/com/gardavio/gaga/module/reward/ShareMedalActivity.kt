/*
 * Shows the awarded medal from the "medalPic" and "medalName" extras and lets the user share or
 * save a snapshot of the sc_medal scroll view. The WeChat, Moments and download buttons each build
 * a fresh bitmap of the whole scroll content through getScrollViewBitmap when tapped. Both share
 * buttons pass the bitmap to the UMeng ShareAction with umAuthListener, which only logs. Download
 * writes the bitmap to the external storage root, then broadcasts a media scan so gallery apps can
 * list the file.
 */
package com.gardavio.gaga.module.reward

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView

import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.gardavio.gaga.R
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.ToastUtils

import java.io.File
import java.io.FileOutputStream

class ShareMedalActivity : BaseActivity() {

    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this@ShareMedalActivity)
        //设置状态栏字体颜色为黑色
        QMUIStatusBarHelper.setStatusBarLightMode(this@ShareMedalActivity)
    }

    override fun initData() {
        val medalPic = intent.getStringExtra("medalPic")
        val medalName = intent.getStringExtra("medalName")
        ImageLoaderManager.loadImage(this, medalPic, findViewById<ImageView>(R.id.img_medal_pic))
        findViewById<TextView>(R.id.tv_medal_name).text = "恭喜您获得了$medalName"

        findViewById<ImageView>(R.id.img_close).setOnClickListener {
            finish()
        }

        findViewById<ImageView>(R.id.img_wx).setOnClickListener {
            // The bitmap is captured on each tap, so the shared image matches the layout as
            // currently drawn.
            val image = UMImage(activity, getScrollViewBitmap(findViewById<ScrollView>(R.id.sc_medal)))
            ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN)
                .withMedias(image)
                .setCallback(umAuthListener).share()
        }

        findViewById<ImageView>(R.id.img_pyq).setOnClickListener {
            val image = UMImage(activity, getScrollViewBitmap(findViewById<ScrollView>(R.id.sc_medal)))
            // This is the same capture and share path as the WeChat button; only the target
            // platform differs.
            ShareAction(activity).setPlatform(SHARE_MEDIA.WEIXIN_CIRCLE)
                .withMedias(image)
                .setCallback(umAuthListener).share()
        }

        findViewById<ImageView>(R.id.img_down).setOnClickListener {
            saveBitmap(getScrollViewBitmap(findViewById<ScrollView>(R.id.sc_medal)))
        }
    }

    /**
     *  @describe   保存勋章图片到指定路径
     */
    private fun saveBitmap(mBitmap: Bitmap) {
        val savePath = Environment.getExternalStorageDirectory().path

        // The name is the current time in milliseconds plus ".jpg", and any existing file with
        // that exact name is deleted first.
        val filePic = File(savePath, System.currentTimeMillis().toString() + ".jpg")
        if (filePic.exists()) {
            filePic.delete()
        }

        val fos: FileOutputStream
        try {
            fos = FileOutputStream(filePic)
            mBitmap.compress(Bitmap.CompressFormat.PNG, 90, fos)
            fos.flush()
            // The stream is closed before the success toast and the scan request, so the file is
            // fully written when it gets indexed.
            fos.close()
            activity?.let { ToastUtils.showToast(it, "保存成功") }
            val imgPath = filePic.absolutePath
            galleryAddPic(imgPath)
            LogUtils.i("保存成功")
        } catch (e: Exception) {
            // An exception from opening or writing the file, or from the scan broadcast after it,
            // ends up here and shows the failure toast.
            e.printStackTrace()
            activity?.let { ToastUtils.showToast(it, "保存失败") }
            LogUtils.i("保存失败：" + e.message)
        }
    }

    private fun galleryAddPic(filePhotoPath: String) {
        // Sending the file URI with this action asks the media scanner to index the new image.
        val mediaScanIntent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
        val f = File(filePhotoPath)
        val contentUri = Uri.fromFile(f)
        mediaScanIntent.data = contentUri
        activity!!.sendBroadcast(mediaScanIntent)
    }

    /**
     * 截取scrollview的屏幕
     */
    private fun getScrollViewBitmap(mScrollView: ScrollView): Bitmap {
        // The height is the sum of all the children's heights, so content scrolled out of view is
        // included, while the width is the visible width. For example, one child 2400 px tall in a
        // 1080 px wide view gives a 1080x2400 ARGB_8888 bitmap of about 10 MB at 4 bytes per
        // pixel.
        var h = 0
        val bitmap: Bitmap
        for (i in 0 until mScrollView.childCount) {
            h += mScrollView.getChildAt(i).height
        }
        // 创建对应大小的bitmap
        bitmap = Bitmap.createBitmap(mScrollView.width, h, Bitmap.Config.ARGB_8888)
        // Bitmap.createBitmap throws if the width or the summed height is 0. Otherwise the scroll
        // view draws itself into this canvas.
        val canvas = Canvas(bitmap)
        mScrollView.draw(canvas)
        return bitmap
    }

    /**
     * Both share buttons use this listener. Each callback only logs, so the user sees no message
     * on success, cancel or error.
     */
    private val umAuthListener = object : UMShareListener {
        override fun onResult(share_media: SHARE_MEDIA?) {
            LogUtils.e("分享成功的回调")
        }

        override fun onCancel(share_media: SHARE_MEDIA?) {
            LogUtils.e("分享取消的回调")
        }

        override fun onError(share_media: SHARE_MEDIA?, throwable: Throwable?) {
            LogUtils.e("分享失败的回调")
        }

        override fun onStart(share_media: SHARE_MEDIA?) {
            LogUtils.e("分享开始的回调")
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_share_medal
    }

}
