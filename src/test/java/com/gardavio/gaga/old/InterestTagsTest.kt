/*
 * Picks interest tags on the choose-interest screen. With two picked, the go button only brings
 * the at-least-three toast. With three, the counter shows 3 out of all seeded video types, go
 * moves on to the index screen, and the user's saved interests equal the first three seeded type
 * ids.
 */
package com.gardavio.gaga.old

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gardavio.gaga.R
import com.gardavio.gaga.module.login.ChooseInterestActivity
import com.gardavio.gaga.module.main.IndexActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Choosing interest tags (at least three). */
class InterestTagsTest : OldAppTest() {
    @Test
    fun interestsNeedThreeAndAreSaved() {
        val u = login()
        val a = launch(ChooseInterestActivity::class.java, Intent().putExtra("type", "common"))
        val rv = a.findViewById<RecyclerView>(R.id.rv_interest_list)
        idleUntil("the interests") { rv.adapter!!.itemCount > 0 }
        click(rv, 0); click(rv, 1)
        a.findViewById<View>(R.id.btn_go).performClick()
        assertEquals("至少选择3个兴趣", ShadowToast.getTextOfLatestToast())
        click(rv, 2)
        assertEquals("已选 3/${store.seed.videoTypes.size}", a.findViewById<TextView>(R.id.tv_select_num).text.toString())
        a.findViewById<View>(R.id.btn_go).performClick()
        nextScreen(a, IndexActivity::class.java)
        // The lists are compared in order, so rows 0, 1 and 2 must map to the first three seeded
        // video types and be saved in that order.
        synchronized(store) { assertEquals(store.seed.videoTypes.take(3).map { it.id }, u.interests.toList()) }
    }
}
