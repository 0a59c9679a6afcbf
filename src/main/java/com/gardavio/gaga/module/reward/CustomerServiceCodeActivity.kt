/*
 * Shows a remote image and lets the user either close the screen or save the image to external
 * storage. Saving runs in two steps: the confirm button downloads the file on a worker thread and
 * posts it on the bus as a CopyPicEvent. onEvent then receives that event, copies the file to a
 * new PNG, asks the media scanner to index it, and toasts the outcome.
 */
package com.gardavio.gaga.module.reward

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Environment
import android.view.View
import android.widget.Button
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.pelvino.balcony.event.EventMap
import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.util.FileUtil
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.ToastUtils
import java.io.File

class CustomerServiceCodeActivity : BaseActivity() {
    override fun initData() {}

    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
        ImageLoaderManager.loadImage(
            this,"https://cdn.example/imgs/20191122100935.png",
            findViewById<ImageView>(R.id.img_code))
        findViewById<Button>(R.id.img_cancel).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            finish()
        }))

        findViewById<Button>(R.id.img_confirm).setOnClickListener(DotOnclickListener.getDotOnclickListener(
            View.OnClickListener {
                // Glide's get() blocks until the download finishes, so it must stay off the main
                // thread; the result is handed back through the bus. A failed download (offline)
                // throws there and is told on the main thread as a failed save.
                Thread(Runnable {
                    try {
                        // get() yields the downloaded file itself, requested at 500 by 500, which
                        // onEvent later reads back through the event's file field.
                        var mBitmap = Glide.with(this@CustomerServiceCodeActivity).load(
                            "https://cdn.example/imgs/20191122100935.png"
                        ).downloadOnly(500, 500).get()
                        RxBusTools.getDefault().post(EventMap.CopyPicEvent(mBitmap))
                    } catch (e: Exception) {
                        runOnUiThread { ToastUtils.showError(this@CustomerServiceCodeActivity, "保存失败！") }
                    }
                }).start()
            }))
    }

    override fun onEvent(it: EventMap.BaseEvent?) {
        if (it is EventMap.CopyPicEvent) {
            // The copy goes to the root of external storage, not to an app-private folder.
            var path = Environment.getExternalStorageDirectory().path
            // The name is the current epoch-millisecond count plus .png, so each save gets a new
            // file unless two saves land in the same millisecond.
            var file = File(path, System.currentTimeMillis().toString() + ".png")
            val copy = FileUtil.copy(it.file, file)
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)//通知图库更新
            val uri: Uri
            // The scan request points at exactly the path just written, so the gallery can pick up
            // that one file.
            val file1 = File(file.absolutePath)
            uri = Uri.fromFile(file1)
            intent.data = uri
            sendBroadcast(intent)
            // FileUtil.copy returning 0 is read as success; any other value shows the failure
            // toast.
            if (copy == 0) {
                ToastUtils.showToast(this, "保存成功！")
            } else {
                ToastUtils.showError(this, "保存失败！")
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.activity_customer_service_code

    /**
     * Answers true, opting this screen into the bus that carries the posted CopyPicEvent to
     * onEvent.
     */
    override fun isHasBus(): Boolean = true
}
