/*
 * Shows a web page full-screen under a title bar, using an AgentWeb view hosted in ll_common_web.
 * initViews makes the status bar translucent with dark icons. It also wires the back button to
 * finish, and the dismiss control to post a DismissBoxEvent on the bus. initData then builds the
 * web view from the "url" and "title" intent extras. The web view's pause, resume and destroy
 * calls follow the activity's own, and onEvent closes the screen when a DismissBoxEvent arrives.
 */
package com.gardavio.gaga.module.about

import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.LinearLayout

import com.pelvino.balcony.event.EventMap
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.bralaro.eight.base.BaseActivity
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebSettingsImpl
import com.just.agentweb.DefaultWebClient
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.widget.view.CoolIndicatorLayout
import kotlinx.android.synthetic.main.activity_about.*

class AboutActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_about
    }

    override fun isHasBus(): Boolean {
        return true
    }

    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this) // 沉浸式状态栏
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        img_back.setOnClickListener(
            DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
                @Instrumented
                override fun onClick(v: View?) {
                    // Each click is reported to the analytics agent before it is handled; every
                    // click handler in these screens follows this pattern.
                    VdsAgent.onClick(this, v)
                    finish()
                }
            })
        )
        ll_dissms.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener{
            @Instrumented
            override fun onClick(v: View?) {
                VdsAgent.onClick(this, v)
                // The event goes out on the bus rather than calling finish() directly, so this
                // screen closes through onEvent and any other subscriber to DismissBoxEvent can
                // react too.
                RxBusTools.getDefault().post(EventMap.DismissBoxEvent())
            }
        }))
    }

    override fun initData() {
        initWebView()
    }

    private lateinit var mAgentWeb: AgentWeb
    private fun initWebView() {
        // 本地页面直接加载，否则拼接到站点地址后
        var url = if ((intent.getStringExtra("url")!!.contains("file:///") == true)) {
            intent.getStringExtra("url")!!
        } else {
            "https://web.example/" + intent.getStringExtra("url");
        }
        tv_title.setText(intent.getStringExtra("title"))
        val indicator: CoolIndicatorLayout = CoolIndicatorLayout(this)
        // The builder attaches the web view to ll_common_web so it fills the parent, and shows
        // CoolIndicatorLayout as the load progress. It also applies strict security checks,
        // intercepts unknown URLs and asks the user before handing a link to another app, then
        // loads url.
        mAgentWeb = AgentWeb.with(this)
            .setAgentWebParent(ll_common_web, LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT))
            .setCustomIndicator(indicator)
            .setAgentWebWebSettings(AgentWebSettingsImpl.getInstance())
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK)
            .interceptUnkownUrl()
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)
            .createAgentWeb()
            .go(url)
    }

    // Each lifecycle override forwards to the web view before calling super. Because mAgentWeb is
    // lateinit, initWebView must already have run by the time these are called.
    override fun onPause() {
        mAgentWeb.getWebLifeCycle().onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb.getWebLifeCycle().onResume()
        super.onResume()
    }

    override fun onDestroy() {
        mAgentWeb.getWebLifeCycle().onDestroy()
        super.onDestroy()
    }

    override fun onEvent(it: EventMap.BaseEvent?) {
        if (it is EventMap.DismissBoxEvent) {
            finish()
        }
    }

}
