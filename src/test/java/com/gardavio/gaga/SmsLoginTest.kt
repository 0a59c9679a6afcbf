/*
 * Logs in through LoginActivity with a phone number and an SMS code, reading the sent code back
 * from the server store. The first test starts from a signed-in device account and opens the login
 * from the hub's person tab. It checks that the returned token and user id are saved in SPUtils,
 * the password screen follows, and the hub shows the masked number. The other tests check that a
 * wrong code and missing inputs are refused with toasts and leave no SMS or account in the store.
 */
package com.gardavio.gaga

import com.gardavio.gaga.newmodule.login.LoginActivity
import com.gardavio.gaga.newmodule.login.SetPwdActivity
import com.gardavio.library.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Logging in with a phone number and an SMS code; the inputs it needs. */
class SmsLoginTest : AccountAppTest() {
    @Test
    fun smsCodeLogsInFromTheHub() {
        signIn(store.newUser("DEVICE"))
        val (main, person) = hub()
        assertTrue(person.shown(R.id.ll_user_not_logged_in))
        person.click(R.id.rl_parent_info)
        val login = launch(LoginActivity::class.java, nextScreen(main, LoginActivity::class.java))
        login.type(R.id.edt_phone, "13800001111")
        login.click(R.id.btn_get_code)
        waitToast("验证码发送成功！")
        idleFor(1000)
        // A second after sending, the button must show a countdown ending in "s后重发".
        assertTrue(login.text(R.id.btn_get_code).endsWith("s后重发"))
        login.type(R.id.edt_code, store.lastSmsCode("13800001111"))
        login.click(R.id.btn_login)
        nextScreen(login, SetPwdActivity::class.java)
        assertTrue(login.isFinishing)
        val user = store.userByMobile("13800001111")
        assertEquals(user.token, SPUtils.getString("user_token"))
        assertEquals(user.userId, SPUtils.getString("user_id"))
        // The hub masks the number to its first three and last four digits: 13800001111 becomes
        // 138****1111.
        idleUntil("the hub to show the account") { person.text(R.id.tv_user_name) == "138****1111" && person.shown(R.id.ll_user_name) }
    }

    @Test
    fun aWrongCodeIsRefusedWithTheServersWords() {
        val login = launch(LoginActivity::class.java)
        login.type(R.id.edt_phone, "13800001111")
        login.click(R.id.btn_get_code)
        waitToast("验证码发送成功！")
        // The typed code always differs from the one the store sent: 111111 if the sent code is
        // 000000, and 000000 otherwise.
        login.type(R.id.edt_code, if (store.lastSmsCode("13800001111") == "000000") "111111" else "000000")
        login.click(R.id.btn_login)
        waitToast("验证码错误或已失效")
        assertFalse(login.isFinishing)
    }

    @Test
    fun smsLoginNeedsAPhoneAndACode() {
        val login = launch(LoginActivity::class.java)
        login.click(R.id.btn_get_code)
        waitToast("请输入您的手机号码")
        login.type(R.id.edt_phone, "13800001111")
        login.click(R.id.btn_login)
        waitToast("请输入验证码")
        idleFor(300)
        // Neither refused step may reach the server: no SMS is stored and no account is created.
        synchronized(store) { assertTrue(store.sms.isEmpty()) }
        assertTrue(store.users().isEmpty())
    }
}
