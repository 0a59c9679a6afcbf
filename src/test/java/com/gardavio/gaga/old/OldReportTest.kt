/*
 * Tests the old report screen: the child's name and time limit, the time and user-info pickers
 * confirmed without being moved, and the share sheet after the activity is recreated. Each test
 * waits for the child's name, Lily from login(), before reading other values. Picker dialogs are
 * found with dialog(), which waits until the fragment is added.
 */
package com.gardavio.gaga.old

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.gardavio.gaga.R
import com.gardavio.gaga.dialog.SelectTimeFragment
import com.gardavio.gaga.dialog.SelectUserInfoFragment
import com.gardavio.gaga.dialog.SharePicFragment
import com.gardavio.gaga.module.report.ReportActivity
import com.gardavio.gaga.module.report.ReportShareFragment
import com.gardavio.gaga.view.PickerView
import com.gardavio.stubserver.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** The old report (the child) and its time-limit setting. */
class OldReportTest : OldAppTest() {
    @Test
    fun reportShowsTheChildAndSetsTheTimeLimit() {
        val u = login()
        val a = launch(ReportActivity::class.java)
        val limit = a.findViewById<TextView>(R.id.tv_timelimit)
        idleUntil("the child") { a.findViewById<TextView>(R.id.tv_user_name).text == "Lily" }
        // 30 minutes is the limit shown before any change.
        assertEquals("时限设置 30分", limit.text.toString())
        a.findViewById<View>(R.id.ll_setting_time).performClick()
        val d = a.dialog<SelectTimeFragment>()
        // Picker index 5 is expected to read 60 minutes, while an unmoved picker sends 10, as the
        // next test shows.
        d.v<PickerView>(R.id.tv_minute).apply { setSelected(5); performClick() }
        d.v<View>(R.id.img_confirm).performClick()
        idleUntil("the new limit") { limit.text == "时限设置 60分" }
        assertEquals("信息更新成功", ShadowToast.getTextOfLatestToast())
        // The new limit must also be stored on the child.
        synchronized(store) { assertEquals(60, store.childOf(u).timeLimit) }
    }

    @Test
    fun pickersConfirmedUnmovedSendWhatTheyShow() {
        val u = login()
        // Gender 1 and age 5 are set before the launch, so confirming the unmoved user-info picker
        // must send back those same values.
        val child = synchronized(store) { store.childOf(u).apply { childGender = 1; childAge = "5" } }
        // First use: the time dialog opens before the report has stored any limit.
        val a = synchronized(store) {
            // The dialog is opened and waited for while the store's lock is held, so the report's
            // reply cannot arrive first.
            launch(ReportActivity::class.java).also { it.findViewById<View>(R.id.ll_setting_time).performClick(); it.dialog<SelectTimeFragment>() }
        }
        idleUntil("the child") { a.findViewById<TextView>(R.id.tv_user_name).text == "Lily" }
        a.dialog<SelectTimeFragment>().v<View>(R.id.img_confirm).performClick()
        // An unmoved time picker sends 10, the value it shows first.
        idleUntil("the limit shown") { a.findViewById<TextView>(R.id.tv_timelimit).text == "时限设置 10分" }
        synchronized(store) { assertEquals(10, child.timeLimit) }

        // A change of updateTime signals that the info update reached the store.
        val before = synchronized(store) { child.updateTime }
        a.findViewById<View>(R.id.ll_user_info).performClick()
        a.dialog<SelectUserInfoFragment>().v<View>(R.id.img_confirm).performClick()
        idleUntil("the update") { synchronized(store) { child.updateTime != before } }
        synchronized(store) { assertEquals(1, child.childGender); assertEquals("5", child.childAge) }
    }

    @Test
    fun reportShareSheetSurvivesTheScreenTurning() {
        val u = login()
        synchronized(store) {
            // One 120-second view now gives the share sheet's genre list an entry to show.
            store.views.add(Store.View().apply { userId = u.userId; childId = u.childId; videoId = store.seed.videos[0].id; seconds = 120; at = store.now() })
        }
        // A controller is kept so that the activity can be recreated later.
        val c = build(ReportActivity::class.java).setup()
        // Page 5 of vp_todo is expected to hold the ReportShareFragment.
        c.get().findViewById<ViewPager>(R.id.vp_todo).currentItem = 5
        idleFor(100)
        c.get().supportFragmentManager.fragments.filterIsInstance<ReportShareFragment>().single().v<View>(R.id.btn_share).performClick()
        idleFor(100)
        // After recreation the share sheet must be restored as a child of the new
        // ReportShareFragment, and the lookups fail if it is missing or doubled.
        c.recreate()
        val sheet = c.get().supportFragmentManager.fragments.filterIsInstance<ReportShareFragment>().single()
            .childFragmentManager.fragments.filterIsInstance<SharePicFragment>().single()
        val genres = sheet.v<RecyclerView>(R.id.rv_report_video_genre)
        idleUntil("the genres") { genres.adapter!!.itemCount > 0 }
        // The first row is created and bound by hand, so it is checked even if the list has not
        // laid out.
        val row = genres.adapter!!.let { it.createViewHolder(genres, it.getItemViewType(0)).also { h -> it.bindViewHolder(h, 0) } }
        assertTrue(row.itemView.findViewById<TextView>(R.id.tv_video_tag).text.isNotEmpty())
    }
}
