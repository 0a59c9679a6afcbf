/*
 * A dialog that shows an image loaded from a fixed address and lets the user save it. Cancel only
 * dismisses. Confirm downloads the same image on a new thread and posts the file as a
 * CopyPicEvent. onEvent copies it to the external storage root, asks the media scanner to index
 * the copy, shows a toast for the result and dismisses. One instance is shared through
 * getInstance.
 */
package com.gardavio.gaga.newmodule.person

import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.view.View

import com.bumptech.glide.Glide
import com.pelvino.balcony.event.EventMap
import com.bralaro.eight.base.BaseDialogFragment
import com.gardavio.gaga.R
import com.gardavio.gaga.util.FileUtil
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.ToastUtils

import kotlinx.android.synthetic.main.fragment_customer_service_code.*

import java.io.File

class CustomerServiceCodeFragment : BaseDialogFragment() {


    /**
     * Double-checked locking on a volatile field, so concurrent callers get the same fragment and
     * later calls reuse that object.
     */
    companion object {
        @Volatile
        private var INSTANCE: CustomerServiceCodeFragment? = null


        fun getInstance(): CustomerServiceCodeFragment {
            return INSTANCE ?: synchronized(CustomerServiceCodeFragment::class.java) {
                INSTANCE ?: CustomerServiceCodeFragment().also { INSTANCE = it }
            }
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_customer_service_code
    }

    override fun initData() {
    }

    override fun isHasBus(): Boolean {
        return true
    }

    override fun initViews() {
        // Only for display; confirm downloads the same address again to get a file.
        ImageLoaderManager.loadImage(activity,"https://cdn.example/imgs/20191122100935.png",img_code)

        img_cancel.setOnClickListener(View.OnClickListener {
            dismiss()
        })

        img_confirm.setOnClickListener(View.OnClickListener {
            // Glide's downloadOnly(...).get() blocks until the file is ready, so it runs off the
            // main thread. The result reaches onEvent through RxBus; a failed download is passed
            // on as a file that is not there, so the copy fails and the failure toast shows.
            Thread(Runnable {
                val file = try {
                    Glide.with(this@CustomerServiceCodeFragment)
                        .load("https://cdn.example/imgs/20191122100935.png")
                        .downloadOnly(500, 500)
                        .get()
                } catch (e: Exception) {
                    File("")
                }
                RxBusTools.getDefault().post(EventMap.CopyPicEvent(file))
            }).start()
        })
    }

    override fun onEvent(it: EventMap.BaseEvent?) {
        if (it is EventMap.CopyPicEvent){
            // The name comes from the current time in milliseconds, so each save writes a new
            // file.
            val copyFile = File(Environment.getExternalStorageDirectory(), System.currentTimeMillis().toString() + ".png")
            // A status of 0 counts as success in the branch below; anything else gives the failure
            // toast.
            val status = FileUtil.copy(it.file, copyFile)
            // The scan broadcast is sent whether or not the copy succeeded.
            val intent = Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE)
            intent.data = Uri.fromFile(File(copyFile.absolutePath))
            activity!!.sendBroadcast(intent) // 这个广播的目的就是更新图库，发了这个广播
            if (status==0){
                activity?.let { ToastUtils.showToast(it,"保存成功！") }
            }else{
                activity?.let { ToastUtils.showError(it,"保存失败！") }
            }
            // The dialog closes after either outcome.
            dismiss()
        }
    }
}
