/*
 * Opens the service agreement from the settings screen, then checks the web screen it leads to:
 * the URL loaded into its WebView, and that the back button finishes it.
 */
package com.gardavio.gaga

import android.view.ViewGroup
import android.webkit.WebView
import com.gardavio.gaga.module.web.WebViewActivity
import com.gardavio.gaga.newmodule.setting.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The web pages (agreement, privacy, points rules). */
class WebPagesTest : AccountAppTest() {
    @Test
    fun agreementOpensInTheWebPage() {
        val set = launch(SettingActivity::class.java)
        set.click(R.id.rl_setting_fwxy)
        val web = launch(WebViewActivity::class.java, nextScreen(set, WebViewActivity::class.java))
        // The WebView sits two levels down, as the first child of the first child of
        // ll_common_web, so a change to that layout breaks these casts.
        val page = ((web.findViewById<ViewGroup>(R.id.ll_common_web).getChildAt(0) as ViewGroup).getChildAt(0) as WebView)
        assertEquals("https://webapp.example/userProtocol.html", shadowOf(page).lastLoadedUrl)
        web.click(R.id.img_back)
        assertTrue(web.isFinishing)
    }
}
