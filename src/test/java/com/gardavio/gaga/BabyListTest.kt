/*
 * Checks the baby list end to end against the stub server. userWith signs in a device account
 * whose list holds the given videos, and babyList snapshots the server's list. edit opens the
 * editing screen and waits for its rows. The tests cover list order and deletion, the event that
 * sends the user back to the home tab, refusal of an empty delete, and the tab badge as videos are
 * added and all are removed.
 */
package com.gardavio.gaga

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gardavio.gaga.newmodule.main.MainActivity
import com.gardavio.gaga.newmodule.movie.EditBabyVideoListActivity
import com.gardavio.gaga.newmodule.movie.MovieFragment
import com.gardavio.library.utils.RxBusTools
import com.gardavio.stubserver.Store
import com.pelvino.balcony.event.EventMap
import kotlinx.android.synthetic.main.activity_edit_baby_video_list.*
import kotlinx.android.synthetic.main.activity_main2.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The baby list on the "给宝宝看" tab, its editing screen and the badge (on a tall screen: its rows are tall). */
@Config(qualifiers = "w360dp-h4000dp")
class BabyListTest : MainScreens() {
    /**
     * Videos are added in argument order under the store's lock. With no arguments, the list
     * starts empty.
     */
    private fun userWith(vararg vs: Store.Video): Store.User = signIn(server.store().newUser("DEVICE")).also { u ->
        synchronized(server.store()) { vs.forEach { u.babyVideos.add(it.id) } }
    }

    /**
     * A copy is taken under the lock, so assertions compare a list that cannot change underneath
     * them.
     */
    private fun babyList(u: Store.User) = synchronized(server.store()) { u.babyVideos.toList() }

    private fun edit(from: MainActivity?): EditBabyVideoListActivity {
        // When a screen is given, the intent it started is used and its class is checked. With
        // null, the editor starts on its own without an intent.
        val edit = launch(EditBabyVideoListActivity::class.java, from?.let { nextScreen(it, EditBabyVideoListActivity::class.java) })
        idleUntil("the list to edit") { edit.rv_edit_list.childCount > 0 }
        return edit
    }

    @Test
    fun listShowsWhatWasAddedAndDeletesASelection() {
        val (a, b, c) = videos("cls-song", "age-2")
        val user = userWith(a, b, c)
        val main = openMain()
        main.tab(R.id.navigation_movie)
        assertEquals(1, main.vp_main.currentItem)
        val movie = main.page<MovieFragment>()
        val list = movie.findViewById<RecyclerView>(R.id.rv_select_list)
        // The videos were added as a, b, c but show as c, b, a, so the newest video is listed
        // first.
        idleUntilIs(listOf(c.nameEn, b.nameEn, a.nameEn)) { list.texts(R.id.tv_title) }
        assertEquals("已选3个视频加入宝宝模式", movie.findViewById<TextView>(R.id.tv_select_tip).text.toString())

        movie.withText("编辑")!!.performClick()
        val edit = edit(main)
        edit.rv_edit_list.row(a.nameEn).performClick()
        edit.rv_edit_list.row(c.nameEn).performClick()
        edit.tv_delete.performClick()
        // Both the server's list and the badge must change: deleting a and c leaves b, and the
        // badge shows 1.
        idleUntil("the delete") { babyList(user) == listOf(b.id) && main.tv_video_num.text == "1" && main.tv_video_num.isShown }
        idleUntil("the lists") { edit.rv_edit_list.texts(R.id.video_title) == listOf(b.nameEn) && list.texts(R.id.tv_title) == listOf(b.nameEn) }
    }

    @Test
    fun choosingMoreVideosFromAnotherTabLeadsHome() {
        userWith()
        val main = openMain()
        main.tab(R.id.navigation_movie)
        // RxBusTools delivers the event on the main thread, so a short idle is enough to see its
        // effect.
        RxBusTools.getDefault().post(EventMap.SelectMoreVideoEvent())
        idleFor(100)
        assertEquals(0, main.vp_main.currentItem)
        assertEquals(R.id.navigation_home, main.navigation.selectedItemId)
        main.tab(R.id.navigation_movie)
        assertEquals(1, main.vp_main.currentItem)
    }

    @Test
    fun deletingWithNothingSelectedIsRefused() {
        val (a) = videos("cls-song", "age-2")
        val user = userWith(a)
        val edit = edit(null)
        edit.rv_edit_list.row(a.nameEn).performClick()
        // The second tap deselects, so the delete runs with nothing selected and the server's list
        // keeps a.
        edit.rv_edit_list.row(a.nameEn).performClick()
        edit.tv_delete.performClick()
        assertEquals("请选择需要删除的视频！", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf(a.id), babyList(user))
    }

    @Test
    fun badgeCountsAddsAndHidesWhenSelectAllDeletesEverything() {
        val (a) = videos("cls-song", "age-2")
        val user = userWith(a)
        val main = openMain()
        val movie = main.page<MovieFragment>()
        idleUntil("the recommendations") { (movie.findViewById<RecyclerView>(R.id.rv_recommend_list)?.childCount ?: 0) > 1 }
        val recommended = movie.findViewById<RecyclerView>(R.id.rv_recommend_list)
        // Picks the first recommended title other than a, so adding it makes two videos in the
        // list.
        val b = recommended.texts(R.id.tv_title).first { it != a.nameEn }
        recommended.row(b).findViewById<View>(R.id.img_add_baby_list).performClick()
        idleUntil("the badge") { main.tv_video_num.isShown && main.tv_video_num.text == "2" }
        idleUntilIs("已选2个视频加入宝宝模式") { movie.findViewById<TextView>(R.id.tv_select_tip).text.toString() }

        val edit = edit(null)
        edit.tv_cb_all.performClick()
        assertEquals("取消全选", edit.tv_cb_all.text.toString())
        edit.tv_delete.performClick()
        // Selecting all and then deleting empties the list; the badge then reads 0 and is hidden.
        idleUntil("the delete") { babyList(user).isEmpty() && main.tv_video_num.text == "0" }
        assertFalse(main.tv_video_num.isShown)
    }
}
