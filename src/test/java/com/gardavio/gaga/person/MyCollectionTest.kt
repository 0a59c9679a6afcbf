/*
 * Signs in a device account whose child has 25 collected videos and checks the collection list.
 * The first page shows the newest 20. Uncollecting the top video from its control screen reloads
 * the list without it. Scrolling to the end loads the rest.
 */
package com.gardavio.gaga.person

import com.gardavio.gaga.R
import com.gardavio.gaga.newmodule.person.MyCollectionActivity
import com.gardavio.gaga.newmodule.video.VideoCtrlActivity
import kotlinx.android.synthetic.main.activity_my_collection.*
import kotlinx.android.synthetic.main.fragment_video_ctrl.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** The My collection list (paging, uncollect reloads); the toggles on the video screens are in FavouritesTest. */
class MyCollectionTest : SignedInTest() {
    @Test
    fun collectedVideosArePagedAndUncollectReloads() {
        val child = server.store().child(signIn().childId)
        (0 until 25).forEach { child.collects.add(video(it).id) }
        val screen = launch(MyCollectionActivity::class.java)
        val list = screen.rv_collection_list
        idleUntil("the first page") { list.adapter!!.itemCount == 20 }
        // The newest collect is listed first, so the first page of 20 holds videos 24 down to 5.
        assertEquals((24 downTo 5).map { video(it).nameEn }, titles(list))

        clickRow(list, 0, R.id.img_more)
        val ctrl = launch(VideoCtrlActivity::class.java, nextScreen(screen, VideoCtrlActivity::class.java))
        ctrl.ll_collection.performClick()
        idleUntil("the uncollect") { ShadowToast.getTextOfLatestToast() == "取消收藏成功" }
        assertFalse(child.collects.contains(video(24).id))
        idleUntil("the reload") { titles(list).first() == video(23).nameEn }

        scrollToEnd(list)
        // 24 rows are the 25 collects less the one just removed.
        idleUntil("the second page") { list.adapter!!.itemCount == 24 }
        assertEquals((23 downTo 0).map { video(it).nameEn }, titles(list))
    }
}
