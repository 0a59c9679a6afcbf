/*
 * Takes a video screen through the player's "更多" control into the control screen, files a report
 * through the comment dialog, then taps "不感兴趣". It checks each step against the toasts and against
 * the records the server store keeps. The store and the signed-in device account are the ones
 * VideoAppTest sets up before each test.
 */
package com.gardavio.gaga

import android.view.View
import android.widget.EditText
import com.gardavio.gaga.dialog.CommentDialog
import com.gardavio.gaga.newmodule.video.VideoCtrlActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test

/** Reporting a video and marking it "not interested". */
class ReportVideoTest : VideoAppTest() {
    @Test
    fun reportAndNotInterestedReachTheServer() {
        val screen = openVideo().get()
        player(screen, "更多")
        val ctrl = launch(VideoCtrlActivity::class.java, nextScreen(screen, VideoCtrlActivity::class.java))
        ctrl.findViewById<View>(R.id.ll_jubao).performClick()
        idleFor(10)
        // The dialog is found by the fragment tag "comment". The cast and the !! make the test
        // fail at once if the tap opened no dialog.
        val dialog = (ctrl.supportFragmentManager.findFragmentByTag("comment") as CommentDialog).dialog!!
        assertNotNull(viewWithText(dialog.window!!.decorView, "我们把宝宝的安全放在首位"))
        dialog.findViewById<EditText>(R.id.tv_comment).setText("A scary scene")
        dialog.findViewById<View>(R.id.tv_send).performClick()
        idleUntil("the report") { toast() == "反馈成功！" }
        // single() fails unless exactly one feedback record was stored, so a report sent twice
        // also fails the test.
        stored { feedback.single() }.run { assertEquals(user.userId, userId); assertEquals("A scary scene", content) }

        (viewWithText(ctrl.window.decorView, "不感兴趣")!!.parent as View).performClick()
        // The tap above goes to the parent view of the label, not the label itself. After it the
        // control screen must finish and show the success toast.
        idleUntil("the screen to close") { ctrl.isFinishing }
        assertEquals("操作成功！", toast())
        // openVideo opens the first result for "farm", and here only v01 may end up in the
        // account's list.
        assertEquals(setOf("v01"), stored { user.loseInterest.toSet() })
    }
}
