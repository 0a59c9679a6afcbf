/*
 * Checks the medal hall for an account with one sign-in day. The first medal can be claimed and
 * the second shows its task. Claiming records the medal on the server and opens a receive screen,
 * which leads to a share screen that saves a picture. Back in the hall, the first cell turns into
 * a share action that passes the medal name on, and the server still holds a single received
 * medal.
 */
package com.gardavio.gaga

import android.os.Environment
import android.view.View
import com.gardavio.gaga.module.reward.ReceiveMedalActivity
import com.gardavio.gaga.module.reward.ShareMedalActivity
import com.gardavio.gaga.newmodule.person.MedalHallActivity
import kotlinx.android.synthetic.main.activity_medal_hall.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** The medal hall; claim an earned medal, show it and share it. */
class MedalHallTest : RewardsAppTest() {
    @Test
    fun earnedMedalIsClaimedShownAndShared() {
        val user = signedIn()
        // Marking today as signed gives exactly one sign-in day, which the 1天 label below expects,
        // and it makes the first medal claimable but not the second.
        synchronized(server.store()) { user.signDays[server.store().today()] = true }

        val hall = fromMain(R.id.rl_person_medal, MedalHallActivity::class.java)
        idleUntil("the medals") { hall.rv_medal_list.adapter!!.itemCount == 6 }
        assertEquals("1天", hall.tv_login_day.text.toString())
        val cells = rows(hall.rv_medal_list)
        assertEquals("领取", text(cells[0], R.id.tv_get_medal))
        // Not yet earned: the task shows instead of a button.
        assertFalse(cells[1].findViewById<View>(R.id.tv_get_medal).isShown)
        assertEquals("累计签到7天即可领取", text(cells[1], R.id.tv_xunzhang_tip))

        cells[0].findViewById<View>(R.id.tv_get_medal).performClick()
        val receive = launch(ReceiveMedalActivity::class.java, nextScreen(hall, ReceiveMedalActivity::class.java))
        assertTrue(synchronized(server.store()) { user.medalsReceived.contains("m01") })
        assertEquals("恭喜您获得了签到新星", text(receive.window.decorView, R.id.tv_medal_name))
        receive.findViewById<View>(R.id.img_confirm).performClick()
        val share = launch(ShareMedalActivity::class.java, nextScreen(receive, ShareMedalActivity::class.java))
        assertEquals("恭喜您获得了签到新星", text(share.window.decorView, R.id.tv_medal_name))
        share.findViewById<View>(R.id.img_down).performClick()
        assertEquals("保存成功", toast())
        // Saving must write a non-empty .jpg into external storage; any such file in that
        // directory counts.
        assertTrue(Environment.getExternalStorageDirectory().listFiles()!!.any { it.name.endsWith(".jpg") && it.length() > 0 })

        // The hall updates on its own, and the wait passes once the first cell's button reads 晒勋章.
        idleUntil("the medal shown as received") { text(rows(hall.rv_medal_list)[0], R.id.tv_get_medal) == "晒勋章" }
        rows(hall.rv_medal_list)[0].findViewById<View>(R.id.tv_get_medal).performClick()
        assertEquals("签到新星", nextScreen(hall, ShareMedalActivity::class.java).getStringExtra("medalName"))
        // Sharing again from the hall must not claim the medal a second time, so the count stays
        // at 1.
        assertEquals(1, synchronized(server.store()) { user.medalsReceived.size })
    }
}
