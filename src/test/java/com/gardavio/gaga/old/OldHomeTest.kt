package com.gardavio.gaga.old

import androidx.recyclerview.widget.RecyclerView
import com.gardavio.gaga.R
import com.gardavio.gaga.module.main.IndexActivity
import com.gardavio.gaga.module.reward.IndexSigninActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** O5: the old home (classifies and videos) and its daily sign-in. */
class OldHomeTest : OldAppTest() {
    @Test
    fun o5OldHomeListsClassifiesAndVideosAndSignsIn() {
        val u = login()
        val a = launch(IndexActivity::class.java)
        nextScreen(a, IndexSigninActivity::class.java)
        val data = (a.findViewById<RecyclerView>(R.id.index_recycler).adapter as IndexActivity.IndexAdapter).data
        idleUntil("the videos") { data.any { it.videoId.isNotEmpty() } }
        assertEquals(store.seed.classifies.size, data.count { it.classifyId.isNotEmpty() })
        assertTrue(data.filter { it.videoId.isNotEmpty() }.all { v -> store.seed.videos.any { it.nameEn == v.videoName } })
        idleUntil("the sign-in") { synchronized(store) { u.signDays[store.today()] == true } }
    }
}
