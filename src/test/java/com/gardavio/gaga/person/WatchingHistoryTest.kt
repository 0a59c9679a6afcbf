/*
 * Seeds watch records for the signed-in user straight into the stub server's store and checks the
 * watching history screen. Twenty-two records come back newest first in pages of 20. A refresh
 * after a new watch shows that video on top. A load made with an empty credential shows the empty
 * view and a toast, and the failed page loads once the credential is back.
 */
package com.gardavio.gaga.person

import com.gardavio.gaga.newmodule.person.WatchingHistoryActivity
import com.gardavio.gaga.view.MultipleStatusView
import com.gardavio.library.http.HttpConfig
import com.gardavio.stubserver.Store
import kotlinx.android.synthetic.main.activity_watching_history.rv_watching_list
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.robolectric.shadows.ShadowToast
import org.junit.Test

/** The watching history (newest first, paging, refresh). */
class WatchingHistoryTest : SignedInTest() {
    /**
     * Each Store.View is one watch by the user; records added later are listed first.
     */
    private fun watch(vararg n: Int) = synchronized(server.store()) {
        n.forEach { server.store().views.add(Store.View().apply { userId = user.userId; videoId = video(it).id }) }
    }

    @Test
    fun watchedVideosAreListedNewestFirstAndRefreshShowsNewOnes() {
        signIn()
        watch(*(0 until 22).toList().toIntArray())
        val screen = launch(WatchingHistoryActivity::class.java)
        val list = screen.rv_watching_list
        idleUntil("the history") { list.adapter!!.itemCount == 20 }
        // Records 21 down to 2 fill the first page; 1 and 0 come with the second.
        assertEquals((21 downTo 2).map { video(it).nameEn }, titles(list))
        scrollToEnd(list)
        idleUntil("the second page") { list.adapter!!.itemCount == 22 }

        watch(25)
        // onRefresh reloads from the first page, so the count drops back to 20 and video 25 leads.
        screen.onRefresh()
        idleUntil("the refresh") { list.adapter!!.itemCount == 20 }
        assertEquals(video(25).nameEn, titles(list).first())
    }

    @Test
    fun aFailedLoadEndsTheLoadingAndItsPageIsAskedForAgain() {
        signIn()
        watch(*(0 until 22).toList().toIntArray())
        // online(false) sends an empty userCredential header, which makes the history requests
        // fail.
        fun online(on: Boolean) = HttpConfig.setHeaders(mapOf("userCredential" to if (on) user.token else ""))
        online(false)
        val screen = launch(WatchingHistoryActivity::class.java)
        val list = screen.rv_watching_list
        idleUntil("the empty view") { visibleTexts(screen).contains(MultipleStatusView.EMPTY_TEXT) }
        assertNotNull(ShadowToast.getTextOfLatestToast())

        online(true)
        screen.onRefresh()
        idleUntil("the history") { list.adapter!!.itemCount == 20 }
        online(false)
        val toasts = ShadowToast.shownToastCount()
        scrollToEnd(list)
        // The failed second page must raise one more toast than before the scroll.
        idleUntil("the failure") { ShadowToast.shownToastCount() > toasts }
        online(true)
        // Scrolling back up and then to the end again must ask for the failed page once more.
        list.scrollToPosition(0)
        idleFor(100)
        scrollToEnd(list)
        idleUntil("the second page") { list.adapter!!.itemCount == 22 }
    }
}
