/*
 * A dialog that tells the user an update is available, showing the version and message stored in
 * DownloadKey. Cancel closes it, and confirm opens the APK download dialog.
 */
package com.gardavio.gaga.dialog

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bralaro.eight.base.BaseDialogFragment
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.common.DownloadKey
import com.gardavio.gaga.domain.DownloadApkFragment

class UpdateFragment : BaseDialogFragment() {

    companion object {
        @Volatile
        private var instance: UpdateFragment? = null
        /**
         * Lazy singleton; nothing in this class resets instance, so every call returns the same
         * fragment.
         */
        fun getInstance() = instance ?: synchronized(UpdateFragment::class.java) {
            instance ?: UpdateFragment().also { instance = it }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_update
    }

    override fun initData() {
        // Shows the version with a "V " prefix, e.g. "V 2.1" when the version is 2.1.
        view!!.findViewById<TextView>(R.id.tv_version_name).setText("V " + DownloadKey.version)
        view!!.findViewById<TextView>(R.id.tv_msg).setText(DownloadKey.msg)

    }

    override fun initViews() {
        view!!.findViewById<ImageView>(R.id.img_cancel).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            dismiss()
        }))

        view!!.findViewById<ImageView>(R.id.img_confirm).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            // Confirm opens the download dialog on the activity's fragment manager with an empty
            // tag and leaves this dialog open.
            DownloadApkFragment.getInstance().show(requireActivity().supportFragmentManager, "")
        }))

    }


}
