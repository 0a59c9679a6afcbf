package com.gardavio.gaga.old

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gardavio.gaga.R
import com.gardavio.gaga.module.favorite.FavoriteActivity
import com.gardavio.gaga.module.favorite.FavoritePlayActivity
import org.junit.Assert.assertEquals
import org.junit.Test

/** O8: the old favourites list and its player. */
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
}
