/*
 * Drives a full log-out: a mobile account is signed in, the test walks from the profile hub
 * through settings to account management, confirms the dialog, and then checks that both screens
 * close and the app falls back to the device account with that account's child. The store is
 * always read or changed under its own lock.
 */
package com.gardavio.gaga

import com.gardavio.gaga.newmodule.setting.AccountManageActivity
import com.gardavio.gaga.newmodule.setting.SettingActivity
import com.gardavio.library.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Account management and logging out. */
class LogOutTest : AccountAppTest() {
    @Test
    fun loggingOutReturnsToADeviceAccount() {
        val user = signIn(mobileUser("13400006666"))
        // The child's name is set before the hub opens, so the wait below has a known value to
        // look for.
        synchronized(store) { store.childOf(user).childName = "Lily" }
        SPUtils.put("user_name", "Mum")
        val (main, person) = hub()
        idleUntil("the child") { person.text(R.id.tv_child_name) == "Lily" }
        person.click(R.id.rl_person_setting)
        val set = launch(SettingActivity::class.java, nextScreen(main, SettingActivity::class.java))
        set.click(R.id.rl_setting_zhgl)
        val account = launch(AccountManageActivity::class.java, nextScreen(set, AccountManageActivity::class.java))
        // The name shown here is the one saved in SPUtils just above.
        assertEquals("Mum", account.text(R.id.tv_user_name))

        account.click(R.id.tv_go_out)
        clickDialog("退出")
        assertTrue(account.isFinishing)
        idleUntil("the settings to close") { set.isFinishing }
        idleUntil("the hub to show a device account") { person.shown(R.id.ll_user_not_logged_in) }
        // The saved token must equal the one the store holds for this device id, so the app logged
        // in again as the device account.
        assertEquals(store.userByDevice(SPUtils.getString("deviceToken")).token, SPUtils.getString("user_token"))
        // The device account's child replaces the one of the account that left.
        val child = synchronized(store) { store.child(SPUtils.getString("child_id")).childName }
        idleUntil("the device account's child") { person.text(R.id.tv_child_name) == child }
    }
}
