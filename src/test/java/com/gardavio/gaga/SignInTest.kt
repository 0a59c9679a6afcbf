/*
 * Drives the gift screen, opened from the main tabs, against the server store. Opening the screen
 * signs the account in for today; the test then checks the eggs, the seven day cells and the share
 * reward. A share through the control screen followed by a tap on the claim button adds the share
 * eggs. A second test makes the saved token stale and checks that the server's message is shown
 * and nothing is recorded. Dates come from the store's clock so they match the days the server
 * writes.
 */
package com.gardavio.gaga

import android.view.View
import android.widget.ImageView
import com.gardavio.gaga.module.web.WebViewActivity
import com.gardavio.gaga.newmodule.activity.SignInActivity
import com.gardavio.gaga.newmodule.person.BonusExchangeActivity
import com.gardavio.gaga.newmodule.video.VideoCtrlActivity
import kotlinx.android.synthetic.main.activity_sign_in.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Opening the gift screen signs in and shows the 7-day tree and the eggs; the share egg. */
class SignInTest : RewardsAppTest() {
    /**
     * Formats a day relative to the store's clock as yyyy-MM-dd, the key format of user.signDays.
     * For example, offset -1 gives the day before the store's now.
     */
    private fun day(offset: Int) = java.text.SimpleDateFormat("yyyy-MM-dd").format(server.store().now() + offset * 86_400_000L)

    @Test
    fun openingSignsInShowsTheTreeAndTheShareEggIsClaimed() {
        val user = signedIn(eggs = 10)
        // Two earlier days make today's sign-in the third in a row.
        synchronized(server.store()) { user.signDays[day(-2)] = true; user.signDays[day(-1)] = true }

        val screen = fromMain(R.id.img_singin_gift, SignInActivity::class.java)
        idleUntil("the tree and the eggs") { screen.tv_total_egg.text.isNotEmpty() && screen.rv_signin_list.adapter!!.itemCount == 7 && screen.tv_share_egg.text.isNotEmpty() }
        // The third day in a row: 2 eggs and 1 extra.
        assertEquals("13", screen.tv_total_egg.text.toString())
        // Opening the screen alone must have written today's sign-in day to the store.
        assertEquals(true, synchronized(server.store()) { user.signDays[day(0)] })
        assertEquals("X4", screen.tv_extra_egg.text.toString())
        val cells = rows(screen.rv_signin_list)
        assertEquals((1..7).map { "第${it}天" }, cells.map { text(it, R.id.tv_day_name) })
        // The icons are compared by resource id: the first three cells must use one icon and the
        // remaining four the other.
        assertEquals(List(3) { R.mipmap.icon_time_no_3 } + List(4) { R.mipmap.icon_time_no_4 },
                cells.map { shadowOf(it.findViewById<ImageView>(R.id.img_time_no).drawable).createdFromResId })
        assertEquals("X5", screen.tv_share_egg.text.toString())
        assertEquals("分 享", screen.btn_share.text.toString())

        screen.btn_share.performClick()
        val sheet = nextScreen(screen, VideoCtrlActivity::class.java)
        assertEquals("share", sheet.getStringExtra("ctrlType"))
        val wx = launch(VideoCtrlActivity::class.java, sheet).findViewById<View>(R.id.ll_share_wx)
        assertTrue(wx.isShown)
        wx.performClick()
        // The button only changes to "领 取" after the server has recorded the share, so the wait
        // needs both the record and the label.
        idleUntil("the share to be recorded") { synchronized(server.store()) { server.store().shares.size } == 1 && screen.btn_share.text.toString() == "领 取" }
        screen.btn_share.performClick()
        // Claiming adds the 5 eggs shown as X5: 13 plus 5 gives 18, both on screen and in the
        // store.
        idleUntil("the share egg") { screen.btn_share.text.toString() == "已领取" && screen.tv_total_egg.text.toString() == "18" }
        assertEquals(18, synchronized(server.store()) { user.eggNum })

        screen.findViewById<View>(R.id.pass).performClick()
        assertEquals("word/integralRule.html", nextScreen(screen, WebViewActivity::class.java).getStringExtra("url"))
        screen.btn_dhhl.performClick()
        nextScreen(screen, BonusExchangeActivity::class.java)
    }

    @Test
    fun expiredLoginShowsTheServersMessage() {
        val user = signedIn()
        // Issuing a new token for the account leaves the token saved on the device out of date.
        server.store().issueToken(user)
        val screen = launch(SignInActivity::class.java)
        idleUntil("the message") { toast() == "登录信息已失效，请重新登录" }
        // After the refused call, the day list must stay empty and the server must hold no sign-in
        // day.
        assertEquals(0, screen.rv_signin_list.adapter!!.itemCount)
        assertEquals(0, synchronized(server.store()) { user.signDays.size })
    }
}
