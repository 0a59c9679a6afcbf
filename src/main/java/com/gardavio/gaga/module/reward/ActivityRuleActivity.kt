/*
 * Shows a rules web page inside an AgentWeb attached to the ll_common_web container, under a
 * translucent status bar with dark icons. The back image closes the activity. The web view is
 * created in initData, and the pause, resume and destroy overrides forward to its lifecycle, so
 * they depend on initData having run first.
 */
package com.gardavio.gaga.module.reward

import android.os.Bundle
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.ImageView
import android.widget.LinearLayout
import com.bralaro.eight.base.BaseActivity
import com.just.agentweb.AgentWeb
import com.just.agentweb.AgentWebSettingsImpl
import com.just.agentweb.DefaultWebClient
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.library.widget.view.CoolIndicatorLayout

class ActivityRuleActivity : BaseActivity() {
    /**
     * Assigned only in initData, so a lifecycle call before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mAgentWeb: AgentWeb

    override fun getLayoutId(): Int {
        return R.layout.activity_rule
    }

    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarDarkMode(this)
        // The listener is wrapped by DotOnclickListener so the tap goes through that library
        // before finish is called.
        findViewById<ImageView>(R.id.img_back).setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener{
            override fun onClick(view: View) {
                finish()
            }
        }))
    }

    override fun initData() {
        mAgentWeb = AgentWeb.with(this)//传入Activity or Fragment
            .setAgentWebParent(
                findViewById(R.id.ll_common_web),
                LinearLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT)
            ) //传入AgentWeb的父控件。
            .setCustomIndicator(CoolIndicatorLayout(this))
            .setAgentWebWebSettings(AgentWebSettingsImpl.getInstance())//设置 AgentWebSettings。
            .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) //开启严格模式
            .interceptUnkownUrl()
            .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)//打开第三方页面询问用户。
            .createAgentWeb()//创建AgentWeb。
            .go("https://app.example/word/integralRule.html")
    }

    override fun onPause() {
        // The web view is paused before the activity's own onPause runs.
        mAgentWeb.webLifeCycle.onPause()
        super.onPause()
    }

    override fun onResume() {
        mAgentWeb.webLifeCycle.onResume()
        super.onResume()
    }

    override fun onDestroy() {
        // Destroying the web view before super releases it together with the activity.
        mAgentWeb.webLifeCycle.onDestroy();
        super.onDestroy()
    }
}
