package com.gardavio.gaga

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gardavio.gaga.newmodule.video.SelectedVideoFragment
import com.gardavio.library.utils.SPUtils
import com.google.gson.JsonParser
import kotlinx.android.synthetic.main.activity_video_info.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

/** J14: watching a video (player, subtitles, recommendations, watch report); the subtitle timing and the membership gate it rests on. */
class WatchVideoTest : VideoAppTest() {
    @Test
    fun videoPlaysShowsItsSubtitlesAndReportsItsWatchTime() {
        SPUtils.put("videoinfo_show_en_subtitle", true)
        stored { user.babyVideos.add("v05") }
        val video = openVideo()
        val screen = video.get()
        idleUntil("subtitles") { screen.srtList.isNotEmpty() }
        val pages = screen.supportFragmentManager.fragments
        idleUntil("recommendations") { detail(screen).findViewById<RecyclerView>(R.id.rv_recommend_list).adapter!!.itemCount == 10 }
        idleUntil("the chosen list") {
            pages.filterIsInstance<SelectedVideoFragment>().first().view!!.findViewById<TextView>(R.id.tv_select_tip).text == "已选1个视频加入宝宝模式"
        }
        val line = screen.tx_player.srtTextView
        idleFor(1500)
        assertEquals("Old MacDonald had a farm.", line.text.toString())
        idleFor(3000)
        assertEquals("And on that farm he had a cow.", line.text.toString())
        assertTrue(visibleTexts(screen).containsAll(listOf("Old MacDonald Had a Farm", "00:04/01:00", line.text)))
        assertNull(membership(screen))

        player(screen, "返回")
        assertTrue(screen.isFinishing)
        video.pause().stop().destroy()
        idleUntil("the watch report") { stored { views.size } == 1 }
        stored { views[0] }.run {
            assertEquals("v01", videoId)
            assertEquals(user.childId, childId)
            assertTrue(startTime.isNotEmpty() && endTime >= startTime)
        }
    }

    @Test
    fun subtitlesFollowTheirCueTimes() {
        stored { video("v01").subs = listOf("[1,2,\"One\",\"\"]", "[4,5,\"Two\",\"\"]", "[7,8,\"Three\",\"\"]").map { JsonParser.parseString(it).asJsonArray } }
        SPUtils.put("videoinfo_show_en_subtitle", true)
        val screen = openVideo().get()
        idleUntil("subtitles") { screen.srtList.size == 3 }
        val line = screen.tx_player.srtTextView
        idleFor(500)
        val seen = (1..9).map { idleFor(1000); if (line.isShown) line.text.toString() else "" }
        assertEquals(listOf("One", "One", "", "Two", "Two", "", "Three", "Three", ""), seen)
    }

    @Test
    fun moreThanThreeViewsWithoutMembershipMeetTheDialogAndCancellingClosesTheVideo() {
        watched(3)
        val first = openVideo()
        settle()
        assertNull(membership(first.get()))
        first.pause().stop().destroy()
        idleUntil("the 4th view") { stored { views.size } == 4 }

        val screen = openVideo().get()
        idleUntil("the membership dialog") { membership(screen)?.isShowing == true }
        membership(screen)!!.findViewById<View>(R.id.img_cancel).performClick()
        idleFor(10)
        assertTrue(screen.isFinishing)
        assertEquals(0, stored { orders.size })
    }
}
