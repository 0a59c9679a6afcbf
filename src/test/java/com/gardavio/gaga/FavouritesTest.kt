/*
 * Toggles the favourite state of video v01 from three places: the detail panel, the
 * VideoCtrlActivity opened by the player's more button, and the VideoMoreCtrlActivity reached from
 * full screen. After each toggle the test checks the store's collects list for the child. The
 * three clicks alternate collect, uncollect and collect, so each step depends on the state the
 * previous one left.
 */
package com.gardavio.gaga

import android.view.View
import com.gardavio.gaga.newmodule.video.VideoCtrlActivity
import com.gardavio.gaga.newmodule.video.VideoMoreCtrlActivity
import org.junit.Assert.assertEquals
import org.junit.Test

/** Collecting and uncollecting a video from the video screens (the list is in person.MyCollectionTest). */
class FavouritesTest : VideoAppTest() {
    @Test
    fun favouriteTogglesReachTheServerWithTheirMessages() {
        val screen = openVideo().get()
        // Copies the list inside stored so the comparison does not read a list the server may
        // still change.
        val collects = { stored { child(user.childId).collects.toList() } }
        detail(screen).findViewById<View>(R.id.ll_video_collection).performClick()
        idleUntil("the favourite") { collects() == listOf("v01") }

        player(screen, "更多")
        val ctrl = launch(VideoCtrlActivity::class.java, nextScreen(screen, VideoCtrlActivity::class.java))
        ctrl.findViewById<View>(R.id.ll_collection).performClick()
        idleUntil("the uncollect message") { toast() == "取消收藏成功" }
        // The uncollect toast can show before the store is checked, but by then the list must be
        // empty.
        assertEquals(emptyList<String>(), collects())

        // Full screen has to be entered first, because in that mode the more button opens
        // VideoMoreCtrlActivity instead of VideoCtrlActivity.
        player(screen, "全屏")
        player(screen, "更多")
        val more = launch(VideoMoreCtrlActivity::class.java, nextScreen(screen, VideoMoreCtrlActivity::class.java))
        more.findViewById<View>(R.id.ll_shouc).performClick()
        idleUntil("the collect message") { toast() == "收藏成功！" }
        assertEquals(listOf("v01"), collects())
    }
}
