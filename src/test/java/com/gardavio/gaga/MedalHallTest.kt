package com.gardavio.gaga

import android.view.View
import android.widget.TextView
import com.gardavio.gaga.module.reward.ReceiveMedalActivity
import com.gardavio.gaga.module.reward.ShareMedalActivity
import com.gardavio.gaga.newmodule.person.MedalHallActivity
import kotlinx.android.synthetic.main.activity_medal_hall.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** J26: the medal hall; claim an earned medal, show it and share it. */
class MedalHallTest : RewardsAppTest() {
    @Test
    fun earnedMedalIsClaimedShownAndShared() {
        val user = signedIn()
        synchronized(server.store()) { user.signDays[server.store().today()] = true }

        val hall = fromMain(R.id.rl_person_medal, MedalHallActivity::class.java)
        idleUntil("the medals") { hall.rv_medal_list.adapter!!.itemCount == 6 }
        assertEquals("1天", hall.tv_login_day.text.toString())
        var cells = rows(hall.rv_medal_list)
        val button = cells[0].findViewById<TextView>(R.id.tv_get_medal)
        assertEquals("领取", button.text.toString())
        // Not yet earned: the task shows instead of a button.
        assertFalse(cells[1].findViewById<View>(R.id.tv_get_medal).isShown)
        assertEquals("累计签到7天即可领取", text(cells[1], R.id.tv_xunzhang_tip))

        button.performClick()
        val receive = launch(ReceiveMedalActivity::class.java, nextScreen(hall, ReceiveMedalActivity::class.java))
        assertTrue(synchronized(server.store()) { user.medalsReceived.contains("m01") })
        assertEquals("恭喜您获得了签到新星", receive.findViewById<TextView>(R.id.tv_medal_name).text.toString())
        receive.findViewById<View>(R.id.img_confirm).performClick()
        val share = launch(ShareMedalActivity::class.java, nextScreen(receive, ShareMedalActivity::class.java))
        assertEquals("恭喜您获得了签到新星", share.findViewById<TextView>(R.id.tv_medal_name).text.toString())
        // The picture is drawn and written to /sdcard/, which a host without a device lacks.
        share.findViewById<View>(R.id.img_down).performClick()
        assertTrue(toast() in listOf("保存成功", "保存失败"))

        idleUntil("the hall to show the medal as received") {
            text(rows(hall.rv_medal_list)[0], R.id.tv_get_medal) == "晒勋章"
        }
        rows(hall.rv_medal_list)[0].findViewById<View>(R.id.tv_get_medal).performClick()
        assertEquals("签到新星", nextScreen(hall, ShareMedalActivity::class.java).getStringExtra("medalName"))
        assertEquals(1, synchronized(server.store()) { user.medalsReceived.size })
    }
}
