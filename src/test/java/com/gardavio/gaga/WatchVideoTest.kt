/*
 * Tests the video screen and its subtitles against the server store. It covers playback,
 * recommendations, the baby-mode selection and the watch record written when the screen is
 * destroyed. It checks cue timing both on screen and in SrtParser, subtitles for a video delivered
 * by a new intent, and the subtitle switches. The membership dialog must appear after more than
 * three views. One test serves subtitles from a local HttpServer that holds each reply until a
 * latch is released, so the download can be made to end after the screen has closed.
 */
package com.gardavio.gaga

import android.content.Intent
import android.os.Handler
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gardavio.gaga.domain.SRT
import com.gardavio.gaga.newmodule.video.SelectedVideoFragment
import com.gardavio.gaga.newmodule.video.VideoCtrlActivity
import com.gardavio.gaga.newmodule.video.VideoDetailFragment
import com.gardavio.gaga.newmodule.video.VideoInfoActivity
import com.gardavio.gaga.util.SrtParser
import com.gardavio.library.utils.SPUtils
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpServer
import kotlinx.android.synthetic.main.activity_video_info.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.concurrent.CountDownLatch

/** Watching a video (player, subtitles, recommendations, watch report); the subtitle timing and the membership gate it rests on. */
class WatchVideoTest : VideoAppTest() {
    @Test
    fun videoPlaysShowsItsSubtitlesAndReportsItsWatchTime() {
        // English subtitles are switched on in SPUtils before the screen opens, so the subtitle
        // line is shown.
        SPUtils.put("videoinfo_show_en_subtitle", true)
        // One video already in the baby list gives the select tip its count of 1.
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
        // Idle time drives playback: 1500 + 3000 ms puts the player at 4.5 s, which the time label
        // shows as 00:04 of 01:00.
        assertTrue(visibleTexts(screen).containsAll(listOf("Old MacDonald Had a Farm", "00:04/01:00", line.text)))
        assertNull(membership(screen))

        player(screen, "返回")
        assertTrue(screen.isFinishing)
        // The watch record is expected only once the controller has been paused, stopped and
        // destroyed.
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
        // Three one-second cues are set on v01, at 1–2, 4–5 and 7–8 seconds. Each is a JSON array
        // holding the start, the end and two texts.
        stored { video("v01").subs = listOf("[1,2,\"One\",\"\"]", "[4,5,\"Two\",\"\"]", "[7,8,\"Three\",\"\"]").map { JsonParser.parseString(it).asJsonArray } }
        SPUtils.put("videoinfo_show_en_subtitle", true)
        val screen = openVideo().get()
        idleUntil("subtitles") { screen.srtList.size == 3 }
        val line = screen.tx_player.srtTextView
        idleFor(500)
        // Nine samples are taken one second apart, starting after 1.5 s of idle time. A hidden
        // line counts as empty text, so the gaps between cues show up as blanks.
        val seen = (1..9).map { idleFor(1000); if (line.isShown) line.text.toString() else "" }
        assertEquals(listOf("One", "One", "", "Two", "Two", "", "Three", "Three", ""), seen)
    }

    @Test
    fun subtitleFilesWithoutATrailingBlankLineOrWithoutCuesAreRead() {
        val file = File.createTempFile("cues", ".srt")
        // Two cues with no blank line after the last one, which must still be read.
        file.writeText("1\n00:00:01,000 --> 00:00:02,000\nOne\n\n2\n00:00:04,000 --> 00:00:05,000\nTwo")
        val cues = ArrayList<SRT>()
        SrtParser.parseSrt(file.path, cues)
        assertEquals(listOf("One", "Two"), cues.map { it.srtBody })
        // lastEndTime holds the end of the last cue in milliseconds: 00:00:05,000 is 5000.
        assertEquals(5000, SrtParser.lastEndTime)
        // An empty file must yield no cues.
        file.writeText("")
        cues.clear()
        SrtParser.parseSrt(file.path, cues)
        assertTrue(cues.isEmpty())
    }

    @Test
    fun aVideoOpenedOnTheVideoScreenGetsItsOwnSubtitles() {
        stored { video("v02").subs = listOf(JsonParser.parseString("[1,2,\"Two\",\"\"]").asJsonArray) }
        val video = openVideo()
        val screen = video.get()
        idleUntil("subtitles") { screen.srtList.isNotEmpty() }
        // newIntent delivers the same video JSON with v01 swapped for v02, and the screen must
        // then load v02's single cue.
        video.newIntent(Intent().putExtra("mHomeVideoBean", screen.intent.getStringExtra("mHomeVideoBean")!!.replace("v01", "v02")))
        idleUntil("the new video's subtitles") { screen.srtList.map { it.srtBody } == listOf("Two") }
    }

    @Test
    fun aSubtitleDownloadEndingAfterTheScreenClosedStartsNoRefresh() {
        val release = CountDownLatch(1)
        // A loopback server on a free port whose handler blocks on the latch, so the subtitle
        // reply can be held until after the screen is destroyed.
        val slow = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).apply {
            createContext("/") { ex ->
                release.await()
                val srt = "1\n00:00:01,000 --> 00:00:02,000\nOne\n\n".toByteArray()
                ex.sendResponseHeaders(200, srt.size.toLong())
                ex.responseBody.use { it.write(srt) }
            }
            start()
        }
        // The video's subtitle URL, any http link ending in v01.srt, is pointed at the blocking
        // server.
        val video = openVideo { it.replace(Regex("http[^\"]*v01\\.srt"), "http://127.0.0.1:${slow.address.port}/v01.srt") }
        val screen = video.get()
        video.pause().stop().destroy()
        release.countDown()
        // The download must still finish and write video.srt to the external cache directory.
        idleUntil("the download") { File(screen.externalCacheDir, "video.srt").exists() }
        // A short sleep and idle let anything the finished download posts reach the main looper
        // before the handler is checked.
        Thread.sleep(100)
        idleFor(1000)
        slow.stop(0)
        // mHandler is read by reflection. No message with what 1001 may be queued once the screen
        // is gone.
        val refresh = VideoInfoActivity::class.java.getDeclaredField("mHandler").apply { isAccessible = true }.get(screen) as Handler
        assertFalse(refresh.hasMessages(1001))
    }

    @Test
    fun theSubtitleSwitchesShowTheStateThePlayerFollows() {
        // The control screen is opened directly for v01 with ctrlType "other". With no switch
        // saved, both subtitle icons must start off.
        val ctrl = launch(VideoCtrlActivity::class.java, Intent().putExtra("videoId", "v01").putExtra("ctrlType", "other"))
        fun icon(id: Int) = shadowOf(ctrl.findViewById<ImageView>(id).drawable).createdFromResId
        assertEquals(R.mipmap.icon_en_off, icon(R.id.img_eh_ctr))
        assertEquals(R.mipmap.icon_ch_off, icon(R.id.img_ch_ctr))
        // Tapping the English row must save the switch as true and change its icon to on.
        ctrl.findViewById<View>(R.id.ll_en_ctr).performClick()
        assertTrue(SPUtils.getBoolean("videoinfo_show_en_subtitle"))
        assertEquals(R.mipmap.icon_en_on, icon(R.id.img_eh_ctr))
    }

    @Test
    fun addingARecommendedVideoMarksThatVideoNotTheOneShown() {
        val screen = openVideo().get()
        val page = detail(screen)
        val list = page.findViewById<RecyclerView>(R.id.rv_recommend_list)
        idleUntil("recommendations") { list.childCount > 1 }
        val rows = (list.adapter as VideoDetailFragment.RecommendVideoAdapter).data
        // Picks the first laid-out row whose video is not the one on screen, v01.
        val row = (0 until list.childCount).first { rows[it].videoId != "v01" }
        list.getChildAt(row).findViewById<View>(R.id.img_add_baby_list).performClick()
        idleUntil("the add") { stored { user.babyVideos.toList() } == listOf(rows[row].videoId) }
        idleFor(100)
        // The add icon of the video on screen must keep its plain add image.
        assertEquals(R.mipmap.icon_video_info_ctrl_add, shadowOf(page.findViewById<ImageView>(R.id.img_video_info_ctrl_add).drawable).createdFromResId)
    }

    @Test
    fun moreThanThreeViewsWithoutMembershipMeetTheDialogAndCancellingClosesTheVideo() {
        // Three earlier views of v02 come before this open, and the dialog must not appear on it.
        watched(3)
        val first = openVideo()
        // settle lets the replies arrive before the check that no dialog appeared.
        settle()
        assertNull(membership(first.get()))
        first.pause().stop().destroy()
        idleUntil("the 4th view") { stored { views.size } == 4 }

        val screen = openVideo().get()
        // With four views now stored, this next open must show the membership dialog.
        idleUntil("the membership dialog") { membership(screen)?.isShowing == true }
        membership(screen)!!.findViewById<View>(R.id.img_cancel).performClick()
        idleFor(10)
        assertTrue(screen.isFinishing)
        // Cancelling closes the video and must not create an order.
        assertEquals(0, stored { orders.size })
    }
}
