/*
 * Checks where the splash screen routes once the guide has been seen. With no saved token, a
 * device account is created, or found again by the device token. A saved token is kept, and a
 * completed child profile opens the main screen. Baby mode opens the player, and a rejected token
 * is cleared. restartAs writes the saved keys and runs the application's onCreate again, so the
 * app reads them as it would on a fresh start.
 */
package com.gardavio.gaga

import com.gardavio.gaga.module.video.VideoSmallActivity
import com.gardavio.gaga.newmodule.init.SplashNewActivity
import com.gardavio.gaga.newmodule.main.MainActivity
import com.gardavio.gaga.newmodule.person.ModifyBabyInfoActivity
import com.gardavio.library.http.HttpConfig
import com.gardavio.library.utils.SPUtils
import com.gardavio.stubserver.Store
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.RuntimeEnvironment

/** Device login and routing at the start, after the guide was seen. */
class StartRoutingTest : AppTest() {
    /**
     * Launches the splash, lets its delay pass, and fails unless the next screen it started is
     * [expected].
     */
    private fun splashTo(expected: Class<*>) {
        val splash = launch(SplashNewActivity::class.java)
        idleFor(3000)
        nextScreen(splash, expected)
    }

    /** The app as it starts again with this account saved on the device. */
    private fun restartAs(user: Store.User) {
        SPUtils.put("is_first", "1")
        SPUtils.put("user_token", user.token)
        SPUtils.put("child_id", user.childId)
        HttpConfig.setHeaders(emptyMap())
        // Headers left over from earlier calls are emptied before onCreate runs again.
        RuntimeEnvironment.getApplication().onCreate()
    }

    private fun completedUser(): Store.User {
        val user = server.store().newUser("DEVICE")
        server.store().child(user.childId).apply { childName = "Lily"; childBirthday = "2018-05-01" }
        return user
    }

    @Test
    fun unknownDeviceGetsANewAccountAndKnownOneGetsItBack() {
        SPUtils.put("is_first", "1")
        splashTo(ModifyBabyInfoActivity::class.java)
        // The store must hold an account for the device token the app saved, and that account's
        // token must be the one saved.
        val first = server.store().userByDevice(SPUtils.getString("deviceToken"))
        assertEquals(first.token, SPUtils.getString("user_token"))

        SPUtils.remove("user_token")
        // With only the token removed, the second start must find the same account again rather
        // than create another.
        splashTo(ModifyBabyInfoActivity::class.java)
        assertEquals(1, server.store().users().size)
        assertEquals(first.childId, SPUtils.getString("child_id"))
    }

    @Test
    fun savedTokenSkipsTheLoginAndACompletedProfileOpensMain() {
        val user = completedUser()
        restartAs(user)
        splashTo(MainActivity::class.java)
        assertEquals(1, server.store().users().size)
        assertEquals(user.token, SPUtils.getString("user_token"))
    }

    @Test
    fun babyModeRestartsInThePlayer() {
        restartAs(completedUser())
        SPUtils.put("is_baby_mode", true)
        splashTo(VideoSmallActivity::class.java)
    }

    @Test
    fun failedCallDropsTheTokenAndOpensMain() {
        SPUtils.put("is_first", "1")
        SPUtils.put("user_token", "no-such-token")
        RuntimeEnvironment.getApplication().onCreate()
        splashTo(MainActivity::class.java)
        // The unknown token makes the call fail, after which the saved token must read back as an
        // empty string.
        assertEquals("", SPUtils.getString("user_token"))
    }
}
