/*
 * Shows a privacy consent screen that the user cannot leave with the back key. Two links open
 * WebViewActivity with a page name in the "url" extra. Declining kills the whole app process,
 * while continuing stores isShowPrivacy as false and closes the screen.
 */
package com.gardavio.gaga.module.login

import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.bralaro.eight.base.BaseActivity
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.module.web.WebViewActivity
import com.gardavio.library.utils.SPUtils

class PrivacyProtocolActivity : BaseActivity() {
    override fun getLayoutId(): Int = R.layout.activity_privacy_protocol
    override fun initData() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        findViewById<TextView>(R.id.tv_yhxy).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            // Only a page file name is passed; the user agreement and the privacy policy differ
            // only in this extra.
            startActivity(Intent(this@PrivacyProtocolActivity, WebViewActivity::class.java).putExtra("url", "userProtocol.html"))
        }
        ))
        findViewById<TextView>(R.id.tv_yszc).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            startActivity(Intent(this@PrivacyProtocolActivity, WebViewActivity::class.java).putExtra("url", "privacyProtocol.html"))
        }
        ))
        findViewById<Button>(R.id.img_cancel).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            // Declining ends the entire process, not just this activity.
            killAppProcess()
        }))
        findViewById<Button>(R.id.img_goon).setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            SPUtils.put("isShowPrivacy", false)
            finish() }
        ))


    }


    /**
     * 结束当前应用进程
     */
    fun killAppProcess() {
        // Killing its own pid stops the app at once, without finishing the other activities.
        android.os.Process.killProcess(android.os.Process.myPid())
    }

    override fun dispatchKeyEvent(event: KeyEvent): Boolean {
        // The back key is consumed on both press and release, so the user must pick one of the two
        // buttons. Every other key is handled normally.
        return if (event.keyCode == KeyEvent.KEYCODE_BACK) {
            //禁止返回键
            true
        } else {
            super.dispatchKeyEvent(event)
        }
    }


}
