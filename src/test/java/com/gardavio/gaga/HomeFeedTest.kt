/*
 * Tests the home tab of MainActivity. The video grid follows the chosen age and category, and a
 * video can be added to the baby list, which shows a count badge. The expected titles come from
 * the store's videos filtered the same way, then passed through shown, which drops the activity
 * card's slot. The tall screen qualifier lets the grid lay out every card at once, so reading the
 * titles sees the whole page. The last test opens baby mode through its tips screen and then
 * closes the entry.
 */
package com.gardavio.gaga

import android.view.View
import android.widget.ListView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gardavio.gaga.module.video.VideoSmallActivity
import com.gardavio.gaga.newmodule.home.HomeFragment
import com.gardavio.gaga.newmodule.movie.BabyModeTipsActivity
import com.gardavio.gaga.service.DownloadService
import com.gardavio.library.utils.SPUtils
import com.gardavio.stubserver.Store
import kotlinx.android.synthetic.main.activity_baby_mode_tips.*
import kotlinx.android.synthetic.main.activity_main2.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** The home grid by age and category, and adding a video to the baby list. */
@Config(qualifiers = "w360dp-h4000dp")
class HomeFeedTest : MainScreens() {
    /** The titles the grid shows for these videos: the 2nd card of page 1 is the activity card. */
    private fun shown(vs: List<Store.Video>) = vs.map { it.nameEn }.filterIndexed { i, _ -> i != 1 }

    @Test
    fun gridShowsTheChosenAgeAndCategoryAndAddsToTheBabyList() {
        val user = signIn(server.store().newUser("DEVICE"))
        val main = openMain()
        // Opening the main screen also starts DownloadService.
        assertEquals(DownloadService::class.java.name, shadowOf(main).nextStartedService.component!!.className)
        val home = main.page<HomeFragment>()
        val grid = home.findViewById<RecyclerView>(R.id.rv_video_list)
        // The grid opens on the song category for age 2.
        idleUntilIs(shown(videos("cls-song", "age-2"))) { grid.texts(R.id.tv_title) }
        // The picture-book row carries its own entry view.
        assertNotNull(grid.row("绘本故事").findViewById<View>(R.id.ll_huiben))

        home.findViewById<RecyclerView>(R.id.rv_age_list).row("4-5岁").performClick()
        idleUntil("the 4-5 songs") { grid.texts(R.id.tv_title) == shown(videos("cls-song", "age-4")) }
        home.findViewById<RecyclerView>(R.id.rv_type_list).row("动画").performClick()
        val cartoons = videos("cls-cartoon", "age-4")
        idleUntil("the 4-5 cartoons") { grid.texts(R.id.tv_title) == shown(cartoons) }

        grid.row(cartoons[0].nameEn).findViewById<View>(R.id.img_add_baby_list).performClick()
        // The badge shows 1 after the first added video.
        idleUntil("the badge") { main.tv_video_num.isShown && main.tv_video_num.text == "1" }
        // The store keeps only the added video's id.
        synchronized(server.store()) { assertEquals(listOf(cartoons[0].id), user.babyVideos) }
    }

    @Test
    fun agePopupPicksTheAgeAndAnAddedVideoIsRefusedTwice() {
        val user = signIn(server.store().newUser("DEVICE"))
        val main = openMain()
        val home = main.page<HomeFragment>()
        val grid = home.findViewById<RecyclerView>(R.id.rv_video_list)
        idleUntil("the grid") { grid.childCount > 0 }
        home.findViewById<RecyclerView>(R.id.rv_type_list).row("故事").performClick()
        home.findViewById<View>(R.id.ll_sel_age).performClick()
        // The age chooser is the latest popup window, and its only ListView holds the ages.
        val list = shadowOf(main.application).latestPopupWindow.contentView.all(ListView::class.java).single()
        // Position 2 is the third age, which gives the 6-7 list and label checked below.
        list.performItemClick(list, 2, 2)
        idleUntil("the 6-7 stories") { grid.texts(R.id.tv_title) == shown(videos("cls-story", "age-6")) }
        assertEquals("6-7岁", home.findViewById<TextView>(R.id.tv_age).text.toString())

        val first = videos("cls-story", "age-6").first()
        // Adding the video to the store first makes the client's add a duplicate, so it gets
        // refused.
        synchronized(server.store()) { user.babyVideos.add(first.id) }
        grid.row(first.nameEn).findViewById<View>(R.id.img_add_baby_list).performClick()
        idleUntil("the refusal") { ShadowToast.getTextOfLatestToast() == "该视频已在宝宝列表中" }
        // A refused add does not show the badge.
        assertEquals(false, main.tv_video_num.isShown)
    }

    @Test
    fun babyModeEntryOpensTheTipsWhoseButtonStartsTheBabyPlayer() {
        signIn(server.store().newUser("DEVICE"))
        val main = openMain()
        val home = main.page<HomeFragment>()
        home.findViewById<View>(R.id.fl_start_bady_type).performClick()
        val tips = launch(BabyModeTipsActivity::class.java, nextScreen(main, BabyModeTipsActivity::class.java))
        tips.btn_go_baby_model.performClick()
        nextScreen(tips, VideoSmallActivity::class.java)
        // The tips button also turns on the stored baby-mode flag.
        assertEquals(true, SPUtils.getBoolean("is_baby_mode", false))

        home.findViewById<View>(R.id.img_colse).performClick()
        // The close image hides the baby-mode entry on the home tab.
        assertEquals(false, home.findViewById<View>(R.id.fl_start_bady_type).isShown)
    }
}
