/*
 * Checks the old home screen and its daily sign-in screen against the store. The first test opens
 * the home, expects it to move on to the sign-in screen, and checks that every seeded classify
 * appears and that each video row names a seeded video. It then waits for today to be signed. The
 * second test marks today as unclaimed and taps the only visible claim button among the seven
 * days.
 */
package com.gardavio.gaga.old

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gardavio.gaga.R
import com.gardavio.gaga.module.main.IndexActivity
import com.gardavio.gaga.module.reward.IndexSigninActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The old home (classifies and videos) and its daily sign-in. */
class OldHomeTest : OldAppTest() {
    @Test
    fun oldHomeListsClassifiesAndVideosAndSignsIn() {
        val u = login()
        val a = launch(IndexActivity::class.java)
        // Opening the home leads straight on to the sign-in screen, and the home's adapter is
        // still read afterwards.
        nextScreen(a, IndexSigninActivity::class.java)
        val data = (a.findViewById<RecyclerView>(R.id.index_recycler).adapter as IndexActivity.IndexAdapter).data
        // Each row holds either a classify or a video, told apart by which id is non-empty.
        idleUntil("the videos") { data.any { it.videoId.isNotEmpty() } }
        assertEquals(store.seed.classifies.size, data.count { it.classifyId.isNotEmpty() })
        assertTrue(data.filter { it.videoId.isNotEmpty() }.all { v -> store.seed.videos.any { it.nameEn == v.videoName } })
        idleUntil("the sign-in") { synchronized(store) { u.signDays[store.today()] == true } }
    }

    @Test
    fun dayClaimButtonClaimsItsEggs() {
        val u = login()
        // Today is set to false so that its day offers a claim button, and the wait then needs it
        // to become true.
        val today = synchronized(store) { store.today().also { u.signDays[it] = false } }
        val a = launch(IndexSigninActivity::class.java)
        val rv = a.findViewById<RecyclerView>(R.id.rv_day_list)
        idleUntil("the days") { rv.adapter!!.itemCount == 7 }
        idleFor(100)
        (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.tv_sign_ctrl) }
            .single { it.isShown && it.text == "领取" }.performClick()
        idleUntil("the claim") { synchronized(store) { u.signDays[today] == true } }
    }
}
