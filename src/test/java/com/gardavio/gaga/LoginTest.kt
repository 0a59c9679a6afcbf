package com.gardavio.gaga

import android.view.View
import com.gardavio.gaga.newmodule.login.*
import com.gardavio.gaga.newmodule.person.ParentInfoActivity
import com.gardavio.library.http.HttpConfig
import com.gardavio.library.utils.SPUtils
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** J3-J8: logging in by SMS code, WeChat or password; setting, resetting a password; binding a phone. */
class LoginTest : AccountAppTest() {
    @Test
    fun j3SmsCodeLogsInFromTheHub() {
        signIn(store.newUser("DEVICE"))
        val (main, person) = hub()
        assertTrue(person.shown(R.id.ll_user_not_logged_in))
        person.click(R.id.rl_parent_info)
        val login = launch(LoginActivity::class.java, nextScreen(main, LoginActivity::class.java))
        login.type(R.id.edt_phone, "13800001111")
        login.click(R.id.btn_get_code)
        waitToast("验证码发送成功！")
        idleFor(1000)
        assertTrue(login.text(R.id.btn_get_code).endsWith("s后重发"))
        login.type(R.id.edt_code, store.lastSmsCode("13800001111"))
        login.click(R.id.btn_login)
        nextScreen(login, SetPwdActivity::class.java)
        assertTrue(login.isFinishing)
        val user = store.userByMobile("13800001111")
        assertEquals(user.token, SPUtils.getString("user_token"))
        assertEquals(user.userId, SPUtils.getString("user_id"))
        idleUntil("the hub to show the account") { person.text(R.id.tv_user_name) == "138****1111" && person.shown(R.id.ll_user_name) }
    }

    @Test
    fun j4CancelledWechatLoginLeavesTheUserOnTheScreen() {
        val device = signIn(store.newUser("DEVICE"))
        val login = launch(LoginActivity::class.java)
        login.click(R.id.img_wx_login)
        idleFor(500)
        assertFalse(login.isFinishing)
        assertEquals(device.token, SPUtils.getString("user_token"))
        assertEquals(1, store.users().size)
        assertNull(ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun j5PasswordLogsInAndTheHubShowsTheAccount() {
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
        assertEquals(user.token, HttpConfig.getHeaders()["userCredential"])
        idleUntil("the hub to show the account") { person.text(R.id.tv_user_name) == "Mum" && person.shown(R.id.ll_user_name) }
    }

    @Test
    fun j6PasswordIsSetAfterTheFirstLogin() {
        val user = signIn(mobileUser("13700003333"))
        val set = launch(SetPwdActivity::class.java)
        set.type(R.id.edt_pwd, "newpass")
        set.click(R.id.btn_go_on)
        waitToast("密码设置成功！")
        assertTrue(set.isFinishing)
        synchronized(store) { assertEquals(sha256(user.salt + "newpass"), user.passwordHash) }
    }

    @Test
    fun j7ForgottenPasswordIsResetWithACode() {
        val user = mobileUser("13600004444", "old")
        val byPwd = launch(LoginByPwdActivity::class.java)
        byPwd.click(R.id.btn_forgot_password)
        val forgot = launch(ForgotPwdActivity::class.java, nextScreen(byPwd, ForgotPwdActivity::class.java))
        forgot.type(R.id.edt_phone_number, "13600004444")
        forgot.click(R.id.btn_go_on)
        waitToast("验证码发送成功！")
        assertTrue(forgot.findViewById<View>(R.id.ll_input_code).isShown)
        forgot.type(R.id.edt_code, store.lastSmsCode("13600004444"))
        forgot.type(R.id.edt_pwd, "fresh")
        forgot.click(R.id.btn_confirm)
        waitToast("密码重置成功,请重新登录！")
        assertTrue(forgot.isFinishing)
        synchronized(store) { assertEquals(sha256(user.salt + "fresh"), user.passwordHash) }
    }

    @Test
    fun j8PhoneIsBoundFromTheParentProfile() {
        val user = signIn(store.newUser("WECHAT"))
        val info = launch(ParentInfoActivity::class.java)
        idleUntil("the profile") { info.text(R.id.tv_phone_num) == "未绑定" }
        info.click(R.id.rl_bind_phone)
        val bind = launch(BindPhoneActivity::class.java, nextScreen(info, BindPhoneActivity::class.java))
        bind.type(R.id.edt_phone_number, "13500005555")
        bind.click(R.id.btn_get_code)
        waitToast("验证码发送成功！")
        bind.type(R.id.edt_code, store.lastSmsCode("13500005555"))
        bind.click(R.id.btn_login)
        waitToast("绑定手机号成功！")
        assertTrue(bind.isFinishing)
        synchronized(store) { assertEquals("13500005555", user.mobile) }
    }
}
