/*
 * Checks the screens of the newmodle packages through their own start path. The splash opens the
 * main screen with three tabs and pages, and the person tab leads to the medal hall. A splash
 * closed early starts nothing, and the birthday picker confirms today's date. The collection list
 * recovers from failed requests: it pages through 25 collected videos, 20 to a page. The test
 * turns the credential header in HttpConfig off and on to make those requests fail and succeed.
 */
package com.gardavio.gaga

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.gardavio.gaga.newmodle.home.HomeFragment
import com.gardavio.gaga.newmodle.init.SplashNewActivity
import com.gardavio.gaga.newmodle.main.MainActivity
import com.gardavio.gaga.newmodle.movie.MovieFragment
import com.gardavio.gaga.newmodle.person.BabyInfoActivity
import com.gardavio.gaga.newmodle.person.MyCollectionActivity
import com.gardavio.gaga.newmodle.person.PersonFragment
import com.gardavio.gaga.newmodule.person.MedalHallActivity
import com.gardavio.library.http.HttpConfig
import com.gardavio.library.utils.SPUtils
import kotlinx.android.synthetic.main.activity_main2.*
import kotlinx.android.synthetic.main.fragment_person.view.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Date

/** The early skeleton (newmodle.*), kept out of every route: its own start path still works. */
class SkeletonScreensTest : AppTest() {
    @Test
    fun splashOpensMainWithItsThreeTabs() {
        val splash = launch(SplashNewActivity::class.java)
        // Three seconds of idle time lets the splash delay run out before its next screen is read.
        idleFor(3000)
        val main = launch(MainActivity::class.java, nextScreen(splash, MainActivity::class.java))
        assertEquals(true, splash.isFinishing)

        val menu = main.navigation.menu
        assertEquals(listOf("首页", "给宝宝看", "我的"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        val pages = main.vp_main.adapter!!
        // instantiateItem asks the pager adapter for each page, so the check sees the fragment
        // classes it really creates.
        assertEquals(listOf(HomeFragment::class.java, MovieFragment::class.java, PersonFragment::class.java),
            (0 until pages.count).map { pages.instantiateItem(main.vp_main, it).javaClass })

        // Selecting the person item in the bottom navigation must move the pager to page index 2.
        main.navigation.selectedItemId = R.id.navigation_person
        assertEquals(2, main.vp_main.currentItem)
        val person = pages.instantiateItem(main.vp_main, 2) as PersonFragment
        person.requireView().rl_person_medal.performClick()
        nextScreen(main, MedalHallActivity::class.java)
    }

    @Test
    fun skeletonSplashLeftEarlyOpensNothing() {
        // setup() takes the splash through create, start and resume. Back is then pressed and the
        // activity destroyed before its delay ends.
        val c = build(SplashNewActivity::class.java).setup()
        c.get().onBackPressedDispatcher.onBackPressed()
        c.pause().stop().destroy()
        idleFor(3000)
        // Once the delay time has passed, the destroyed splash must not have started any screen.
        assertNull(shadowOf(c.get()).nextStartedActivity)
    }

    @Test
    fun skeletonBirthdayPickerOffersToday() {
        val a = launch(BabyInfoActivity::class.java)
        a.findViewById<View>(R.id.rl_birthday_info).performClick()
        // A depth-first search that returns the first TextView showing "确定" under the picker
        // dialog's window.
        fun find(v: View): View? = if (v is TextView && v.text == "确定") v
            else (v as? ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
        find(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
        // Confirming without changing the date must write today's date as yyyy-MM-dd.
        assertEquals(SimpleDateFormat("yyyy-MM-dd").format(Date()), a.findViewById<TextView>(R.id.tv_birthday).text.toString())
    }

    @Test
    fun skeletonCollectionEndsAFailedRefreshAndAsksForAFailedPageAgain() {
        val store = server.store()
        val u = store.newUser("DEVICE")
        // 25 collected ids fill one page of 20 and a second page of 5.
        synchronized(store) { store.childOf(u).collects.addAll(store.seed.videos.take(25).map { it.id }) }
        SPUtils.put("user_token", u.token); SPUtils.put("child_id", u.childId)
        // The token goes out as the userCredential header. Clearing this map later makes the
        // requests fail.
        HttpConfig.setHeaders(mapOf("userCredential" to u.token))
        val screen = launch(MyCollectionActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.rv_collection_list)
        val refresh = screen.findViewById<SwipeRefreshLayout>(R.id.sp_mail_list)
        fun toEnd() {
            list.scrollToPosition(0)
            idleFor(100)
            list.smoothScrollBy(0, 100_000) // a fling that stops at the end, however tall the rows grow as covers load
            idleFor(3000)
        }
        idleUntil("the first page") { list.adapter!!.itemCount == 20 }

        HttpConfig.setHeaders(emptyMap()) // the requests fail
        refresh.isRefreshing = true
        // The refresh flag is set by hand before onRefresh, as a pull gesture would set it, so the
        // wait can see the failed refresh clear it.
        screen.onRefresh()
        idleUntil("the refresh to end") { !refresh.isRefreshing }
        toEnd()
        // mPage is read by reflection. After the failed load-more request it must fall back to 1,
        // so the next scroll asks for that same page again.
        val page = MyCollectionActivity::class.java.getDeclaredField("mPage").apply { isAccessible = true }
        idleUntil("the failed page to be given back") { page.getInt(screen) == 1 }

        HttpConfig.setHeaders(mapOf("userCredential" to u.token))
        toEnd()
        // With the header restored, scrolling to the end loads the second page and takes the list
        // to 20 + 5 = 25 rows.
        idleUntil("the second page") { list.adapter!!.itemCount == 25 }
    }
}
