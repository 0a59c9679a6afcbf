package com.gardavio.gaga.person

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gardavio.gaga.R
import com.gardavio.gaga.newmodule.person.MyCollectionActivity
import com.gardavio.gaga.newmodule.person.WatchingHistoryActivity
import com.gardavio.gaga.newmodule.video.VideoCtrlActivity
import com.gardavio.gaga.view.MultipleStatusView
import com.gardavio.stubserver.Store
import kotlinx.android.synthetic.main.activity_my_collection.*
import kotlinx.android.synthetic.main.activity_watching_history.rv_watching_list
import kotlinx.android.synthetic.main.fragment_video_ctrl.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** J16's list (my collection) and J23 (watching history). */
class CollectionHistoryTest : SignedInTest() {
    private fun titles(list: RecyclerView) = rows(list).map { it.findViewById<TextView>(R.id.tv_video_title).text.toString() }

    private fun scrollToEnd(list: RecyclerView) {
        list.smoothScrollToPosition(list.adapter!!.itemCount - 1)
        idleFor(3000)
    }

    private fun watch(vararg n: Int) = synchronized(server.store()) {
        n.forEach { server.store().views.add(Store.View().apply { userId = user.userId; videoId = video(it).id }) }
    }

    @Test
    fun collectedVideosArePagedAndUncollectReloads() {
        val child = server.store().child(signIn().childId)
        (0 until 25).forEach { child.collects.add(video(it).id) }
        val screen = launch(MyCollectionActivity::class.java)
        val list = screen.rv_collection_list
        idleUntil("the first page") { list.adapter!!.itemCount == 20 }
        assertEquals((24 downTo 5).map { video(it).nameEn }, titles(list))

        clickRow(list, 0, R.id.img_more)
        val ctrl = launch(VideoCtrlActivity::class.java, nextScreen(screen, VideoCtrlActivity::class.java))
        ctrl.ll_collection.performClick()
        idleUntil("the uncollect") { ShadowToast.getTextOfLatestToast() == "取消收藏成功" }
        assertFalse(child.collects.contains(video(24).id))
        idleUntil("the reload") { titles(list).first() == video(23).nameEn }

        scrollToEnd(list)
        idleUntil("the second page") { list.adapter!!.itemCount == 24 }
        assertEquals((23 downTo 0).map { video(it).nameEn }, titles(list))
    }

    @Test
    fun watchedVideosAreListedNewestFirstAndRefreshShowsNewOnes() {
        signIn()
        watch(*(0 until 22).toList().toIntArray())
        val screen = launch(WatchingHistoryActivity::class.java)
        val list = screen.rv_watching_list
        idleUntil("the history") { list.adapter!!.itemCount == 20 }
        assertEquals((21 downTo 2).map { video(it).nameEn }, titles(list))
        scrollToEnd(list)
        idleUntil("the second page") { list.adapter!!.itemCount == 22 }

        watch(25)
        screen.onRefresh()
        idleUntil("the refresh") { list.adapter!!.itemCount == 20 }
        assertEquals(video(25).nameEn, titles(list).first())
    }

    @Test
    fun emptyListsShowTheEmptyState() {
        signIn()
        val collection = launch(MyCollectionActivity::class.java)
        idleUntil("the empty collection") { visibleTexts(collection).contains(MultipleStatusView.EMPTY_TEXT) }
        val history = launch(WatchingHistoryActivity::class.java)
        idleUntil("the empty history") { visibleTexts(history).contains(MultipleStatusView.EMPTY_TEXT) }
    }
}
