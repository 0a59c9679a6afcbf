/*
 * Tests the password login screen. A device account reaches it from the hub through the SMS login
 * screen and logs in with a phone and password; the saved token, the user id and the request
 * header then all name the new account. Empty or blank input stops the login with a message, and
 * an account without a password is offered the SMS login instead, with no token saved.
 */
package com.gardavio.gaga

import com.gardavio.gaga.newmodule.login.LoginActivity
import com.gardavio.gaga.newmodule.login.LoginByPwdActivity
import com.gardavio.library.http.HttpConfig
import com.gardavio.library.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Logging in with a password; the inputs it needs and the account without a password. */
class PasswordLoginTest : AccountAppTest() {
    @Test
    fun passwordLogsInAndTheHubShowsTheAccount() {
        // Starting as a device account makes the hub's parent row open the login screen instead of
        // the profile.
        signIn(store.newUser("DEVICE"))
        val user = mobileUser("13900002222", "secret1")
        val (main, person) = hub()
        person.click(R.id.rl_parent_info)
        val sms = launch(LoginActivity::class.java, nextScreen(main, LoginActivity::class.java))
        sms.click(R.id.tv_login_pwd)
        val login = launch(LoginByPwdActivity::class.java, nextScreen(sms, LoginByPwdActivity::class.java))
        login.type(R.id.edt_phone, "13900002222")
        login.type(R.id.edt_pwd, "secret1")
        login.click(R.id.btn_login)
        idleUntil("the screen to close") { login.isFinishing }
        assertEquals(user.token, SPUtils.getString("user_token"))
        assertEquals(user.userId, SPUtils.getString("user_id"))
        // The header must carry the new token at once, or later requests would still go out as the
        // device account.
        assertEquals(user.token, HttpConfig.getHeaders()["userCredential"])
        idleUntil("the hub to show the account") { person.text(R.id.tv_user_name) == "Mum" && person.shown(R.id.ll_user_name) }
    }

    @Test
    fun passwordLoginNeedsAPhoneAndAPassword() {
        val login = launch(LoginByPwdActivity::class.java)
        login.click(R.id.btn_login)
        waitToast("请输入手机号")
        login.type(R.id.edt_phone, "13900002222")
        // A password of spaces counts as missing, so the check treats blank input like empty
        // input.
        login.type(R.id.edt_pwd, "   ")
        login.click(R.id.btn_login)
        waitToast("请输入密码")
        assertFalse(login.isFinishing)
    }

    @Test
    fun accountWithoutPasswordIsSentToTheSmsLogin() {
        // This account exists but has no password, which is what leads to the advice dialog
        // instead of a login.
        mobileUser("13900002222")
        val login = launch(LoginByPwdActivity::class.java)
        login.type(R.id.edt_phone, "13900002222")
        login.type(R.id.edt_pwd, "guess")
        login.click(R.id.btn_login)
        idleUntil("the advice") { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        clickDialog("同意")
        nextScreen(login, LoginActivity::class.java)
        assertTrue(login.isFinishing)
        // The refused login saved no token.
        assertEquals("", SPUtils.getString("user_token"))
    }
}
