package com.gardavio.gaga.old

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gardavio.gaga.MyApp
import com.gardavio.gaga.R
import com.gardavio.gaga.module.favorite.FavoriteActivity
import com.gardavio.gaga.module.favorite.FavoritePlayActivity
import com.gardavio.gaga.module.main.MainActivity
import com.gardavio.gaga.module.video.VideoPlayActivity
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.SPUtils
import com.pelvino.balcony.event.EventMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** O8: the old favourites list and its player; the old full-screen player. */
class OldFavouritesTest : OldAppTest() {
    @Test
    fun o8FavouriteIsPlayedAndUncollected() {
        val u = login()
        val ids = store.seed.videos.take(2).map { it.id }
        synchronized(store) { store.childOf(u).collects.addAll(ids) }
        val f = launch(FavoriteActivity::class.java)
        val rv = f.findViewById<RecyclerView>(R.id.rv_favorite_list)
        idleUntil("the favourites") { rv.adapter!!.itemCount == 2 }
        click(rv, 0)
        val p = launch(FavoritePlayActivity::class.java, nextScreen(f, FavoritePlayActivity::class.java))
        assertEquals(store.video(ids[1]).nameEn, p.findViewById<TextView>(R.id.tv_title).text.toString())
        p.findViewById<View>(R.id.img_video_collection).performClick()
        idleUntil("the uncollect") { synchronized(store) { store.childOf(u).collects.toList() } == ids.take(1) }
    }

    @Test
    fun o8FullScreenPlayerHandsItsPositionBack() {
        login()
        SPUtils.put("is_new_user", "1") // the new-user quiz was taken
        val main = launch(MainActivity::class.java)
        idleUntil("the videos") { MyApp.instance().videoListData.size > 2 }
        main.findViewById<View>(R.id.img_next_tv).performClick()
        fun screenButton(a: Activity) = a.findViewById<ViewGroup>(R.id.vd_player).let { p ->
            (0 until p.childCount).map { p.getChildAt(it) }.filterIsInstance<TextView>().single { it.text.contains("全屏") } }
        screenButton(main).performClick()
        val full = launch(VideoPlayActivity::class.java, nextScreen(main, VideoPlayActivity::class.java))
        idleFor(100)
        assertEquals("退出全屏", screenButton(full).text.toString())
        var back = -1
        val bus = RxBusTools.getDefault().register(EventMap.GotoScreenNormalEvent::class.java) { back = it.index }
        full.onBackPressedDispatcher.onBackPressed()
        idleFor(100)
        bus.dispose()
        assertEquals(1, back)
        assertTrue(full.isFinishing)
    }
}
