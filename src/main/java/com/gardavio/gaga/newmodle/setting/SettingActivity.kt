/*
 * Shows the settings screen under a top bar titled 设置 whose back button closes it. Three rows
 * respond to taps: rl_setting_zhgl opens AccountManageActivity. rl_setting_fwxy and
 * rl_setting_yszc open WebViewActivity with userProtocol.html and privacyProtocol.html. Those two
 * rows share one Intent built in initViews, and each click puts its own page name under the "url"
 * extra before starting the activity. initData is empty.
 */
package com.gardavio.gaga.newmodle.setting

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBar
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.module.web.WebViewActivity

/**
 * Describe:界面
 */
class SettingActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_setting2
    }


    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        findViewById<QMUITopBar>(R.id.topbar).setTitle("设置")
        findViewById<QMUITopBar>(R.id.topbar).addLeftBackImageButton().setOnClickListener(
            DotOnclickListener.getDotOnclickListener(object: View.OnClickListener{
                override fun onClick(view: View) {
                    finish()
                }
            })
        )
        findViewById<RelativeLayout>(R.id.rl_setting_zhgl).setOnClickListener(
            DotOnclickListener.getDotOnclickListener(object: View.OnClickListener{
                override fun onClick(view: View) {
                    startActivity(Intent(this@SettingActivity,AccountManageActivity::class.java))
                }
            })
        )
        // This single Intent is reused by both web rows. putExtra replaces any earlier "url"
        // value, so each click must set its page before startActivity, or it would reuse the page
        // from the last click.
        val mIntent = Intent(this, WebViewActivity::class.java)
        findViewById<RelativeLayout>(R.id.rl_setting_fwxy).setOnClickListener(
            DotOnclickListener.getDotOnclickListener(object: View.OnClickListener{
                override fun onClick(view: View) {
                    // A bare file name is passed under the "url" key rather than a full address.
                    mIntent.putExtra("url","userProtocol.html")
                    startActivity(mIntent)
                }
            })
        )
        findViewById<RelativeLayout>(R.id.rl_setting_yszc).setOnClickListener(
            DotOnclickListener.getDotOnclickListener(object: View.OnClickListener{
                override fun onClick(view: View) {
                    // If rl_setting_fwxy was tapped first, this overwrites the page it stored in
                    // the shared Intent.
                    mIntent.putExtra("url","privacyProtocol.html")
                    startActivity(mIntent)
                }
            })
        )
    }


    override fun initData() {
    }
}
