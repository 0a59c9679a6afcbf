/*
 * Drives the old favourites list and the old video players against the server's store. toEnd
 * swipes a horizontal list until its last item shows, which is how each paging test asks for the
 * next page, and settle gives a late reply time to land before a count is checked. The player
 * tests first open the old main screen through videos(), so that the app's shared video list holds
 * its first 20 items, then open a player at an index into that list. Results are read back from
 * the store under synchronized(store), or from views on screen.
 */
package com.gardavio.gaga.old

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.gardavio.gaga.Constant
import com.gardavio.gaga.MyApp
import com.gardavio.gaga.R
import com.gardavio.gaga.module.favorite.FavoriteActivity
import com.gardavio.gaga.module.favorite.FavoritePlayActivity
import com.gardavio.gaga.module.main.MainActivity
import com.gardavio.gaga.domain.IndexVideoListBean
import com.gardavio.gaga.module.video.VideoPlayActivity
import com.gardavio.gaga.module.video.VideoPlayThreeActivity
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.SPUtils
import com.pelvino.balcony.event.EventMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.RuntimeEnvironment
import org.junit.Test

/** The old favourites list and its player; the old full-screen player. */
class OldFavouritesTest : OldAppTest() {
    /** Drags the horizontal list [rv] towards its end (2000 px a drag) until a drag ends on its last item, which loads the next page. */
    private fun toEnd(rv: RecyclerView) {
        // The cast needs a LinearLayoutManager, whose last visible position decides when to stop
        // dragging.
        val lm = rv.layoutManager as LinearLayoutManager
        idleFor(100)
        // Starting at 90% of the width leaves room for the leftward drag, and y stays on the
        // middle of the row.
        val x = rv.width * 0.9f
        val y = rv.height / 2f
        // At most 100 drags, so a list that never reaches its end ends the loop, and the caller's
        // own wait then fails.
        for (i in 0 until 100) {
            val t = SystemClock.uptimeMillis()
            // One drag: down at x, moves to x-1000 at 300 ms and x-2000 at 600 ms, then up at 1500
            // ms in the same place, so the long hold before lifting leaves little release speed.
            for ((dt, action, to) in listOf(Triple(0, MotionEvent.ACTION_DOWN, x), Triple(300, MotionEvent.ACTION_MOVE, x - 1000),
                    Triple(600, MotionEvent.ACTION_MOVE, x - 2000), Triple(1500, MotionEvent.ACTION_UP, x - 2000)))
                rv.dispatchTouchEvent(MotionEvent.obtain(t, t + dt, action, to, y, 0))
            // Stops once the last adapter position is visible, e.g. position 19 of 20 items. The
            // check follows the drag, before any new page has arrived.
            if (lm.findLastVisibleItemPosition() >= rv.adapter!!.itemCount - 1) break
            idleFor(100)
        }
    }

    /** Lets a reply in flight arrive where nothing on screen shows that it did. */
    private fun settle() = repeat(10) { Thread.sleep(50); idleFor(50) }

    @Test
    fun favouriteIsPlayedAndUncollected() {
        val u = login()
        val ids = store.seed.videos.take(2).map { it.id }
        // Two videos are collected, and the list is expected to show exactly both.
        synchronized(store) { store.childOf(u).collects.addAll(ids) }
        val f = launch(FavoriteActivity::class.java)
        val rv = f.findViewById<RecyclerView>(R.id.rv_favorite_list)
        idleUntil("the favourites") { rv.adapter!!.itemCount == 2 }
        click(rv, 0)
        val p = launch(FavoritePlayActivity::class.java, nextScreen(f, FavoritePlayActivity::class.java))
        // Tapping the first row is expected to open the second collected video, ids[1].
        assertEquals(store.video(ids[1]).nameEn, p.findViewById<TextView>(R.id.tv_title).text.toString())
        p.findViewById<View>(R.id.img_video_collection).performClick()
        // Uncollecting in the player must leave only the first id. The list is copied under the
        // lock before it is compared.
        idleUntil("the uncollect") { synchronized(store) { store.childOf(u).collects.toList() } == ids.take(1) }
    }

    /** The old home's first page of videos, kept in the app's list as the old players read it. */
    private fun videos(): List<IndexVideoListBean> {
        login()
        SPUtils.put("is_new_user", "1")
        launch(MainActivity::class.java)
        // Waits for exactly 20 items, the first page. The copy returned is taken here, so later
        // loads into the app's list don't change what the tests compare against.
        idleUntil("the videos") { MyApp.instance().videoListData.size == 20 }
        return ArrayList(MyApp.instance().videoListData)
    }

    /**
     * The index goes into the intent as a string extra, not as an int, and the short idle lets the
     * first layout happen.
     */
    private fun <T : Activity> player(type: Class<T>, index: Int): T =
        launch(type, Intent(RuntimeEnvironment.getApplication(), type).putExtra("index", "$index")).also { idleFor(100) }

    /**
     * The unchecked cast assumes the adapter is a BaseQuickAdapter of IndexVideoListBean, and the
     * ids come out in adapter order.
     */
    @Suppress("UNCHECKED_CAST")
    private fun shown(rv: RecyclerView): List<String> = (rv.adapter as BaseQuickAdapter<IndexVideoListBean, *>).data.map { it.videoId }

    @Test
    fun playerOpenedAtAnIndexKeepsItsPagesWhenMoreLoad() {
        val all = videos()
        // Opened at 18, the player's list is expected to hold items 18 and 19 of the first page.
        val rv = player(VideoPlayActivity::class.java, 18).findViewById<RecyclerView>(R.id.recycler)
        Constant.CONSTANT_KEY.mPage = 2
        rv.smoothScrollToPosition(1)
        // Two seconds let the smooth scroll reach the last item and start the next load.
        idleFor(2000)
        idleUntil("more videos") { rv.adapter!!.itemCount > 2 }
        // Expected: ids 18 and 19 from the app's list, then every seeded video after the first 20,
        // so the new page is added after the kept items and does not replace them.
        assertEquals(all.drop(18).map { it.videoId } + store.seed.videos.drop(20).map { it.id }, shown(rv))
    }

    @Test
    fun thirdPlayerOpensAtItsIndexAndPages() {
        val all = videos()
        val p = player(VideoPlayThreeActivity::class.java, 2)
        val rv = p.findViewById<RecyclerView>(R.id.recycler)
        val pages = rv.layoutManager as LinearLayoutManager
        // Opened at index 2, the first fully visible page is 2. After the scroll it is 3, and the
        // activity's currentPosition follows it.
        assertEquals(2, pages.findFirstCompletelyVisibleItemPosition())
        rv.smoothScrollToPosition(3)
        idleFor(2000)
        assertEquals(3, pages.findFirstCompletelyVisibleItemPosition())
        assertEquals(3, p.currentPosition)
        // The first 20 items keep the order of the app's list, whatever is appended after them.
        assertEquals(all.map { it.videoId }, shown(rv).take(20))
    }

    @Test
    fun fullScreenPlayerHandsItsPositionBack() {
        login()
        SPUtils.put("is_new_user", "1") // the new-user quiz was taken
        val main = launch(MainActivity::class.java)
        idleUntil("the videos") { MyApp.instance().videoListData.size > 2 }
        // After this one tap to the next video, the full-screen player is expected to hand back
        // index 1.
        main.findViewById<View>(R.id.img_next_tv).performClick()
        // The toggle is the only TextView directly inside vd_player whose text contains the
        // full-screen word, and single() fails if none or several match.
        fun screenButton(a: Activity) = a.findViewById<ViewGroup>(R.id.vd_player).let { p ->
            (0 until p.childCount).map { p.getChildAt(it) }.filterIsInstance<TextView>().single { it.text.contains("全屏") } }
        screenButton(main).performClick()
        val full = launch(VideoPlayActivity::class.java, nextScreen(main, VideoPlayActivity::class.java))
        idleFor(100)
        // On the full-screen screen the same button reads as exit full screen.
        assertEquals("退出全屏", screenButton(full).text.toString())
        var back = -1
        // Subscribes before back is pressed so the event is caught, and the subscription is
        // disposed after the idle so the handler plays no part in later steps.
        val bus = RxBusTools.getDefault().register(EventMap.GotoScreenNormalEvent::class.java) { back = it.index }
        full.onBackPressedDispatcher.onBackPressed()
        idleFor(100)
        bus.dispose()
        assertEquals(1, back)
        assertTrue(full.isFinishing)
    }

    @Test
    fun favouritesPageOnWithoutRepeats() {
        val u = login()
        // 25 collects give a first page of 20 and a second page of 5.
        synchronized(store) { store.childOf(u).collects.addAll(store.seed.videos.take(25).map { it.id }) }
        val f = launch(FavoriteActivity::class.java)
        val rv = f.findViewById<RecyclerView>(R.id.rv_favorite_list)
        idleUntil("the first page") { rv.adapter!!.itemCount == 20 }
        toEnd(rv)
        idleUntil("the second page") { rv.adapter!!.itemCount == 25 }
        toEnd(rv)
        // A drag at the end of all 25 must load nothing more, and settle lets a late reply arrive
        // before the count is checked for repeats.
        settle()
        assertEquals(25, rv.adapter!!.itemCount)
    }

    @Test
    fun oldMainCollectsThePlayingVideoAcrossPages() {
        val u = login()
        SPUtils.put("is_new_user", "1") // the new-user quiz was taken
        // The collect icon tapped before the list has loaded collects nothing.
        val main = synchronized(store) {
            // Launching and tapping while holding the store's lock keeps the list reply from being
            // served, so the tap surely comes before the list loads.
            launch(MainActivity::class.java).also { it.findViewById<View>(R.id.img_video_collection).performClick() }
        }
        // This is the app's live list, not a copy, so its size follows each page as it loads.
        val videos = MyApp.instance().videoListData
        idleUntil("the first page") { videos.size == 20 }
        main.findViewById<View>(R.id.img_next_tv).performClick()
        val rv = main.findViewById<RecyclerView>(R.id.rv_tv_list)
        toEnd(rv)
        // The second page brings 10 more, for 30 in total.
        idleUntil("the second page") { videos.size == 30 }
        // The first video is still the one playing after paging, and the collect must pick it.
        assertTrue(videos[0].isPlay)
        main.findViewById<View>(R.id.img_video_collection).performClick()
        idleUntil("the collect") { synchronized(store) { store.childOf(u).collects.isNotEmpty() } }
        // Only the playing video's id is collected, so the earlier tap added nothing.
        synchronized(store) { assertEquals(listOf(videos[0].videoId), store.childOf(u).collects.toList()) }
        toEnd(rv)
        settle()
        // A further drag at the end of 30 must leave the count unchanged.
        assertEquals(30, videos.size)
    }
}
