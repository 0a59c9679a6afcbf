/*
 * Resets a mobile user's password through ForgotPwdActivity. The test requests a code, types the
 * code the store recorded along with a new password, and expects the stored hash to match. The
 * second test lets the 60-second resend countdown lapse, then checks that the button label returns
 * and that a second SMS is recorded.
 */
package com.gardavio.gaga

import android.view.View
import com.gardavio.gaga.newmodule.login.ForgotPwdActivity
import com.gardavio.gaga.newmodule.login.LoginByPwdActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** Resetting a forgotten password with an SMS code. */
class ForgotPasswordTest : AccountAppTest() {
    @Test
    fun forgottenPasswordIsResetWithACode() {
        // Creates a user with this mobile and the password "old", so the reset has a hash to
        // replace.
        val user = mobileUser("13600004444", "old")
        val byPwd = launch(LoginByPwdActivity::class.java)
        byPwd.click(R.id.btn_forgot_password)
        val forgot = launch(ForgotPwdActivity::class.java, nextScreen(byPwd, ForgotPwdActivity::class.java))
        forgot.type(R.id.edt_phone_number, "13600004444")
        forgot.click(R.id.btn_go_on)
        waitToast("验证码发送成功！")
        // The code input is shown only after a code has been sent.
        assertTrue(forgot.findViewById<View>(R.id.ll_input_code).isShown)
        forgot.type(R.id.edt_code, store.lastSmsCode("13600004444"))
        forgot.type(R.id.edt_pwd, "fresh")
        forgot.click(R.id.btn_confirm)
        waitToast("密码重置成功,请重新登录！")
        assertTrue(forgot.isFinishing)
        // The stored hash is sha256 of the salt followed by the new password, so the plain
        // password is never compared directly.
        synchronized(store) { assertEquals(sha256(user.salt + "fresh"), user.passwordHash) }
    }

    @Test
    fun aNewCodeCanBeAskedForOnceTheCountdownEnds() {
        mobileUser("13600004444", "old")
        val forgot = launch(ForgotPwdActivity::class.java)
        forgot.type(R.id.edt_phone_number, "13600004444")
        forgot.click(R.id.btn_go_on)
        waitToast("验证码发送成功！")
        // Idling 61000 ms runs past the 60-second countdown, which puts the button label back.
        idleFor(61_000)
        assertEquals("获取验证码", forgot.text(R.id.btn_get_code))
        // Clears earlier toasts so that waitToast cannot match the first send's message again.
        ShadowToast.reset()
        forgot.click(R.id.btn_get_code)
        waitToast("验证码发送成功！")
        // Each request records one SMS, so two requests leave 2 for this number.
        synchronized(store) { assertEquals(2, store.sms.count { it.mobile == "13600004444" }) }
    }
}
