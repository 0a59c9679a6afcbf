package com.gardavio.gaga

import android.view.View
import com.gardavio.gaga.newmodule.video.VideoCtrlActivity
import com.gardavio.library.utils.RxBusTools
import com.pelvino.balcony.event.EventMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test

/** J20: sharing a video to WeChat. */
class ShareVideoTest : VideoAppTest() {
    @Test
    fun shareAnswersCancelled() {
        val screen = openVideo().get()
        detail(screen).findViewById<View>(R.id.ll_video_share).performClick()
        val intent = nextScreen(screen, VideoCtrlActivity::class.java)
        val ctrl = launch(VideoCtrlActivity::class.java, intent)
        assertFalse(ctrl.findViewById<View>(R.id.ll_other_ctrl).isShown)
        var shared = false
        val bus = RxBusTools.getDefault().register(EventMap.ShareSuccessEvent::class.java) { shared = true }
        ctrl.findViewById<View>(R.id.ll_share_wx).performClick()
        ctrl.findViewById<View>(R.id.ll_share_pyq).performClick()
        settle()
        bus.dispose()
        assertNull(toast())
        assertFalse(shared || ctrl.isFinishing)
        assertEquals(0, stored { shares.size })
    }
}
