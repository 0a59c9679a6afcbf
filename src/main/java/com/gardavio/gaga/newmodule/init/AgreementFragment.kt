/*
 * Shows a dialog that asks the user to accept the user protocol and the privacy policy before
 * using the app. Each of the two text links opens WebViewActivity and passes the page to show in
 * the "url" extra. Cancel ends the app's process. Continue saves "isShowPrivacy" as false and
 * closes the dialog. The companion object lazily creates one fragment that all callers share.
 */
package com.gardavio.gaga.newmodule.init

import android.content.Intent
import android.widget.TextView
import com.bralaro.eight.base.BaseDialogFragment
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.gardavio.gaga.R
import com.gardavio.gaga.module.web.WebViewActivity
import com.gardavio.library.utils.SPUtils

class AgreementFragment : BaseDialogFragment() {

    companion object {
        @Volatile
        private var INSTANCE: AgreementFragment? = null

        val instance: AgreementFragment
            get() {
                if (INSTANCE == null) {
                    //if判读是为了提高效率
                    synchronized(AgreementFragment::class.java) {
                        if (INSTANCE == null) {
                            INSTANCE = AgreementFragment()
                        }
                    }
                }
                return INSTANCE!!
            }
    }

    override fun initData() {

    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_agreement
    }

    /**
     * requireView() throws IllegalStateException if the fragment has no view yet, so these
     * listeners can only be attached after the layout has been inflated.
     */
    override fun initViews() {
        requireView().findViewById<TextView>(R.id.tv_yhxy).setOnClickListener {
            val intent  =  Intent(activity,WebViewActivity::class.java)
            intent.putExtra("url","userProtocol.html")
            startActivity(intent)
        }
        requireView().findViewById<TextView>(R.id.tv_yszc).setOnClickListener {
            val intent  =  Intent(activity,WebViewActivity::class.java)
            intent.putExtra("url","privacyProtocol.html")
            startActivity(intent)
        }
        requireView().findViewById<QMUIRoundButton>(R.id.img_cancel).setOnClickListener {
            killAppProcess()
        }
        requireView().findViewById<QMUIRoundButton>(R.id.img_goon).setOnClickListener {
            // The flag is saved before dismiss(), so the user's acceptance is stored even though
            // the dialog closes right after.
            SPUtils.put("isShowPrivacy", false)
            dismiss()
        }
    }
    //关闭app进程
    fun killAppProcess() {
        // This ends the whole app process, not just the dialog, so no flag is written and nothing
        // after this line runs.
        android.os.Process.killProcess(android.os.Process.myPid())
    }
}
