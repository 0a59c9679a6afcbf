/*
 * Follows the first launch from the splash screen through the guide. The guide's button stores the
 * is_first flag and logs the device in, and stores that user's token and child id. The agreement
 * tests check that accepting it stores the consent, so the fragment does not come back. The last
 * test checks that skipping on the old splash screen starts the guide once, and that its pending
 * timer starts nothing more after destroy.
 */
package com.gardavio.gaga

import com.gardavio.gaga.newmodule.init.AgreementFragment
import com.gardavio.gaga.newmodule.init.GuideActivity
import com.gardavio.gaga.newmodule.init.SplashNewActivity
import com.gardavio.gaga.newmodule.person.ModifyBabyInfoActivity
import com.gardavio.library.utils.SPUtils
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.ViewPager
import kotlinx.android.synthetic.main.activity_guide2.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** A first start shows the guide; its button stores that it was seen and logs the device in; the consent to the agreement. */
class FirstStartTest : MainScreens() {
    /**
     * Searches depth-first for a ViewPager inside the guide's custom view. A child ViewGroup
     * without one throws from first(), and runCatching turns that throw into a skip. If no pager
     * exists anywhere, the top-level call throws.
     */
    private fun pager(v: View): ViewPager =
        v as? ViewPager ?: (0 until (v as ViewGroup).childCount).asSequence()
            .mapNotNull { (v.getChildAt(it) as? ViewGroup)?.let { c -> runCatching { pager(c) }.getOrNull() } }.first()

    @Test
    fun guideThenDeviceLoginOpensTheChildProfile() {
        val splash = launch(SplashNewActivity::class.java)
        // Lets the splash delay run out so the guide is started.
        idleFor(3000)
        val guide = launch(GuideActivity::class.java, nextScreen(splash, GuideActivity::class.java))
        assertTrue(guide.btn_go.isShown)
        // The guide pager holds 4 pages.
        assertEquals(4, pager(guide.guide_CustomView).adapter!!.count)

        guide.btn_go.performClick()
        assertEquals("1", SPUtils.getString("is_first"))
        nextScreen(guide, ModifyBabyInfoActivity::class.java)

        // The stored device token identifies the user that the device login created.
        val user = server.store().userByDevice(SPUtils.getString("deviceToken"))
        assertEquals("DEVICE", user.thirdpartyType)
        assertEquals(user.token, SPUtils.getString("user_token"))
        assertEquals(user.childId, SPUtils.getString("child_id"))
    }

    @Test
    fun acceptingTheAgreementStoresTheConsent() {
        signIn(server.store().newUser("DEVICE"))
        val screen = launch(ModifyBabyInfoActivity::class.java)
        idleFor(50)
        val agreement = screen.supportFragmentManager.fragments.filterIsInstance<AgreementFragment>().single()
        // The continue image accepts the agreement.
        agreement.requireView().findViewById<View>(R.id.img_goon).performClick()
        idleFor(50)
        assertFalse(SPUtils.getBoolean("isShowPrivacy", true))
        // Accepting removes the fragment from the screen.
        assertFalse(agreement.isAdded)

        val again = launch(ModifyBabyInfoActivity::class.java)
        idleFor(50)
        // A new launch reads the stored consent and shows no agreement.
        assertNull(again.supportFragmentManager.fragments.firstOrNull { it is AgreementFragment })
    }

    @Test
    fun oldSplashSkipOpensTheGuideOnlyOnce() {
        val c = build(com.gardavio.gaga.module.init.SplashActivity::class.java).setup()
        val splash = c.get()
        splash.findViewById<View>(R.id.btn_skip).performClick()
        nextScreen(splash, com.gardavio.gaga.module.init.GuideActivity::class.java)
        // The screen is destroyed after the skip has already started the guide. The 3000 ms idle
        // then lets any pending splash timer fire, and no further activity may start.
        c.pause().stop().destroy()
        idleFor(3000)
        assertNull(shadowOf(splash).nextStartedActivity)
    }
}
