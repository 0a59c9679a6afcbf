/*
 * Shows a web page in an embedded browser under a fixed base address, with a back button and a
 * header title that follows the page. initViews sets up the status bar and the back button.
 * initData builds the AgentWeb instance inside the layout's container, loads the page and hooks
 * title updates. The lifecycle overrides pass pause, resume and destroy on to that instance before
 * calling super.
 */
package com.gardavio.gaga.module.web

import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.bralaro.eight.base.BaseActivity
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebSettingsImpl
import com.just.agentweb.DefaultWebClient
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.library.widget.view.CoolIndicatorLayout

class WebViewActivity : BaseActivity() {

    /**
     * Assigned only in initData, and the lifecycle overrides below read it, so initData must have
     * run before onPause, onResume or onDestroy, or the lateinit access throws.
     */
    private lateinit var mAgentWeb: AgentWeb

    override fun initViews(savedInstanceState: Bundle?) {

        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
        findViewById<ImageView>(R.id.img_back).setOnClickListener(DotOnclickListener.getDotOnclickListener {
            finish()
        })

    }

    override fun initData() {
        val url = "https://webapp.example/${intent.getStringExtra("url")}"
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
            .setAgentWebParent(findViewById<LinearLayout>(R.id.ll_common_web), LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))//传入AgentWeb的父控件 。如果父控件为RelativeLayout ， 那么第二参数需要传入RelativeLayout.LayoutParams
            .setCustomIndicator(CoolIndicatorLayout(this))//设置自定义进度条
            .setAgentWebWebSettings(AgentWebSettingsImpl.getInstance())//设置 IAgentWebSettings。
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) // 严格模式
            .interceptUnkownUrl() // 拦截找不到相关页面的Scheme。
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
            .createAgentWeb()
            .go(url)

        var webCreator = mAgentWeb.getWebCreator()
        var webView = webCreator.getWebView()
        // Replaces the chrome client on the created WebView so that page titles reach the header
        // text view.
        webView.setWebChromeClient(object : WebChromeClient() {
            override fun onReceivedTitle(view: WebView?, title: String) {
                var toolbarTitle = title
                // An empty title leaves the previous header text in place, and super still runs in
                // both cases.
                if (!TextUtils.isEmpty(toolbarTitle)) {
                    findViewById<TextView>(R.id.tv_title).text = toolbarTitle
                }
                super.onReceivedTitle(view, title)
            }
        })
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_web_view
    }

    override fun onPause() {
        mAgentWeb.getWebLifeCycle().onPause()//暂停网页操作
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb.getWebLifeCycle().onResume()//恢复网页操作
        super.onResume()
    }

    override fun onDestroy() {
        mAgentWeb.getWebLifeCycle().onDestroy()//销毁网页
        super.onDestroy()
    }

}
