/*
 * Shows a download-progress dialog that starts a DownloadUtil on the hosting activity and then
 * follows the download through bus events. Progress events update both the percent text and the
 * bar; an error event shows a toast and closes the dialog. getInstance hands back one shared
 * fragment kept in the companion object.
 */
package com.gardavio.gaga.domain

import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.pelvino.balcony.event.EventMap
import com.bralaro.eight.base.BaseDialogFragment
import com.gardavio.gaga.R
import com.gardavio.gaga.common.DownloadKey
import com.gardavio.gaga.util.DownloadUtil
import com.gardavio.library.utils.ToastUtils

class DownloadApkFragment : BaseDialogFragment() {

    override fun getLayoutId(): Int = R.layout.fragment_download_apk
    override fun isHasBus(): Boolean {
        return true
    }

    override fun initViews() {
        requireView().findViewById<ImageView>(R.id.img_close).setOnClickListener {
            dismiss()
        }
    }

    override fun onEvent(event: EventMap.BaseEvent?) {
        if (event is EventMap.UpdateDownloadEvent){
            // A progress of 42 shows "42%" and sets the bar to 42.
            requireView().findViewById<TextView>(R.id.tv_progress).text = "${event.progress}%"
            requireView().findViewById<ProgressBar>(R.id.pb_progress).progress = event.progress
        }
        if (event is EventMap.UpdateDownloadErrorEvent){
            activity?.let {
                ToastUtils.showError(it, event.msg)
            }
            // Dismisses even when activity is null, in which case no toast is shown.
            dismiss()
        }

    }

    override fun initData() {
        // The shared flag is reset before each new DownloadUtil starts.
        DownloadKey.interceptFlag = false
        DownloadUtil(activity).start()
    }


    companion object {
        @Volatile
        private var instance: DownloadApkFragment? = null
        /**
         * The volatile field is read without a lock and then checked again under the class lock,
         * so concurrent callers get the same instance.
         */
        fun getInstance() = instance ?: synchronized(DownloadApkFragment::class.java) { instance ?: DownloadApkFragment().also { instance = it } }

    }

}
