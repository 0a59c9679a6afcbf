package com.gardavio.gaga

import com.gardavio.gaga.newmodle.home.HomeFragment
import com.gardavio.gaga.newmodle.init.SplashNewActivity
import com.gardavio.gaga.newmodle.main.MainActivity
import com.gardavio.gaga.newmodle.movie.MovieFragment
import com.gardavio.gaga.newmodle.person.PersonFragment
import com.gardavio.gaga.newmodule.person.MedalHallActivity
import kotlinx.android.synthetic.main.activity_main2.*
import kotlinx.android.synthetic.main.fragment_person.view.*
import org.junit.Assert.assertEquals
import org.junit.Test

/** The early skeleton (newmodle.*), kept out of every route: its own start path still works. */
class SkeletonScreensTest : AppTest() {
    @Test
    fun splashOpensMainWithItsThreeTabs() {
        val splash = launch(SplashNewActivity::class.java)
        idleFor(3000)
        val main = launch(MainActivity::class.java, nextScreen(splash, MainActivity::class.java))
        assertEquals(true, splash.isFinishing)

        val menu = main.navigation.menu
        assertEquals(listOf("首页", "给宝宝看", "我的"), (0 until menu.size()).map { menu.getItem(it).title.toString() })
        val pages = main.vp_main.adapter!!
        assertEquals(listOf(HomeFragment::class.java, MovieFragment::class.java, PersonFragment::class.java),
            (0 until pages.count).map { pages.instantiateItem(main.vp_main, it).javaClass })

        main.navigation.selectedItemId = R.id.navigation_person
        assertEquals(2, main.vp_main.currentItem)
        val person = pages.instantiateItem(main.vp_main, 2) as PersonFragment
        person.requireView().rl_person_medal.performClick()
        nextScreen(main, MedalHallActivity::class.java)
    }
}
