/*
 * Tests the profile hub page of the main screen. A mobile account sees its name, its child, and
 * its egg and medal counts, and can open the parent profile. A device account sees the login block
 * and is sent to log in. Before the account loads, the parent row opens nothing.
 */
package com.gardavio.gaga

import android.view.View
import com.gardavio.gaga.newmodule.login.LoginActivity
import com.gardavio.gaga.newmodule.person.ParentInfoActivity
import com.gardavio.gaga.newmodule.person.PersonFragment
import kotlinx.android.synthetic.main.activity_main2.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.Shadows.shadowOf

/** The "我的" profile hub (the account, its child, or the login block of a device account). */
class ProfileHubTest : MainScreens() {
    @Test
    fun hubShowsTheLoggedInAccountAndItsChild() {
        // The user and child are changed in the store before signIn, so the first fetch already
        // returns them.
        val user = server.store().newUser("MOBILE").apply { mobile = "13800138000"; nickName = "Mum"; eggNum = 5 }
        child(user).apply { childName = "Lily"; childBirthday = "2018-05-01" }
        signIn(user)
        val main = openMain()
        main.tab(R.id.navigation_person)
        // The person tab is the pager's third page, index 2.
        assertEquals(2, main.vp_main.currentItem)
        val hub = main.page<PersonFragment>()
        // Passes once every text is shown somewhere in the page; the egg and medal labels include
        // their prefixes.
        idleUntil("the profile") { listOf("Mum", "Lily", "2018-05-01", "小鸭蛋：5", "勋章：0").all { hub.withText(it) != null } }
        assertFalse(hub.findViewById<View>(R.id.ll_user_not_logged_in).isShown)
        hub.findViewById<View>(R.id.rl_parent_info).performClick()
        nextScreen(main, ParentInfoActivity::class.java)
    }

    @Test
    fun deviceAccountSeesTheLoginBlock() {
        signIn(server.store().newUser("DEVICE"))
        val main = openMain()
        val hub = main.page<PersonFragment>()
        idleUntil("the profile") { hub.findViewById<View>(R.id.ll_user_not_logged_in).isShown && !hub.findViewById<View>(R.id.ll_user_name).isShown }
        hub.findViewById<View>(R.id.rl_parent_info).performClick()
        nextScreen(main, LoginActivity::class.java)
    }

    @Test
    fun parentRowWaitsForTheAccount() {
        signIn(server.store().newUser("DEVICE"))
        server.stop()
        val main = openMain()
        // With the server stopped the account never loads, so after the half-second wait the tap
        // must start nothing.
        idleFor(500)
        main.page<PersonFragment>().findViewById<View>(R.id.rl_parent_info).performClick()
        assertNull(shadowOf(main).nextStartedActivity)
    }
}
