package com.gardavio.gaga

import com.gardavio.gaga.newmodule.login.*
import com.gardavio.library.utils.SPUtils
import org.junit.Assert.*
import org.junit.Test

/** The input checks and refusals the login, password and phone screens rest on. */
class LoginChecksTest : AccountAppTest() {
    @Test
    fun smsLoginNeedsAPhoneAndACode() {
        val login = launch(LoginActivity::class.java)
        login.click(R.id.btn_get_code)
        waitToast("请输入您的手机号码")
        login.type(R.id.edt_phone, "13800001111")
        login.click(R.id.btn_login)
        waitToast("请输入验证码")
        idleFor(300)
        synchronized(store) { assertTrue(store.sms.isEmpty()) }
        assertTrue(store.users().isEmpty())
    }

    @Test
    fun passwordLoginNeedsAPhoneAndAPassword() {
        val login = launch(LoginByPwdActivity::class.java)
        login.click(R.id.btn_login)
        waitToast("请输入手机号")
        login.type(R.id.edt_phone, "13900002222")
        login.type(R.id.edt_pwd, "   ")
        login.click(R.id.btn_login)
        waitToast("请输入密码")
        assertFalse(login.isFinishing)
    }

    @Test
    fun accountWithoutPasswordIsSentToTheSmsLogin() {
        mobileUser("13900002222")
        val login = launch(LoginByPwdActivity::class.java)
        login.type(R.id.edt_phone, "13900002222")
        login.type(R.id.edt_pwd, "guess")
        login.click(R.id.btn_login)
        idleUntil("the advice") { org.robolectric.shadows.ShadowDialog.getLatestDialog()?.isShowing == true }
        clickDialog("同意")
        nextScreen(login, LoginActivity::class.java)
        assertTrue(login.isFinishing)
        assertEquals("", SPUtils.getString("user_token"))
    }

    @Test
    fun wrongCodeIsRefusedWithTheServersMessage() {
        val user = signIn(store.newUser("WECHAT"))
        val bind = launch(BindPhoneActivity::class.java)
        bind.type(R.id.edt_phone_number, "13500005555")
        bind.click(R.id.btn_login)
        waitToast("请短信验证码")
        bind.click(R.id.btn_get_code)
        waitToast("验证码发送成功！")
        val code = store.lastSmsCode("13500005555")
        bind.type(R.id.edt_code, if (code == "000000") "111111" else "000000")
        bind.click(R.id.btn_login)
        waitToast("验证码错误或已失效")
        assertFalse(bind.isFinishing)
        synchronized(store) { assertEquals("", user.mobile) }
    }
}
