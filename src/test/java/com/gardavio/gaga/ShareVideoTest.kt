/*
 * Opens a video, taps the share button in the detail tab and launches the control screen it
 * starts. In this mode the control screen hides the other controls and shows the share targets.
 * Tapping ll_share_pyq must post one ShareSuccessEvent on RxBusTools and start a chooser. The
 * intent wrapped in that chooser must carry a link ending in the video's id.
 */
package com.gardavio.gaga

import android.content.Intent
import android.view.View
import com.gardavio.gaga.newmodule.video.VideoCtrlActivity
import com.gardavio.library.utils.RxBusTools
import com.pelvino.balcony.event.EventMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** Sharing a video to WeChat. */
class ShareVideoTest : VideoAppTest() {
    @Test
    fun shareHandsTheVideosLinkOnAndTellsTheOtherScreens() {
        val screen = openVideo().get()
        detail(screen).findViewById<View>(R.id.ll_video_share).performClick()
        val intent = nextScreen(screen, VideoCtrlActivity::class.java)
        val ctrl = launch(VideoCtrlActivity::class.java, intent)
        // Coming from the share button, the other controls must stay hidden.
        assertFalse(ctrl.findViewById<View>(R.id.ll_other_ctrl).isShown)
        var shared = 0
        // The subscription counts share events. It is disposed right after the wait so it does not
        // outlive this test.
        val bus = RxBusTools.getDefault().register(EventMap.ShareSuccessEvent::class.java) { shared++ }
        val pyq = ctrl.findViewById<View>(R.id.ll_share_pyq)
        assertTrue(pyq.isShown)
        pyq.performClick()
        idleUntil("the share") { shared == 1 }
        bus.dispose()
        val sheet = shadowOf(ctrl).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, sheet.action)
        assertEquals("WEIXIN_CIRCLE", sheet.getStringExtra(Intent.EXTRA_TITLE))
        val text = sheet.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getStringExtra(Intent.EXTRA_TEXT)!!
        // The link must end with ?videoId= followed by the id the video screen passed to the
        // control screen.
        assertTrue(text, text.endsWith("?videoId=" + intent.getStringExtra("videoId")))
        assertFalse(ctrl.isFinishing)
    }
}
