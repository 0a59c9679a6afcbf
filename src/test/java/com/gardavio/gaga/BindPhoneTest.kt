/*
 * Drives the phone-binding screen against the stub store. One test reaches the screen from the
 * parent profile and binds the number with the SMS code the store recorded. The other test submits
 * first without a code and then with a code that cannot match the sent one. Each test signs in a
 * fresh WECHAT user, waits for a toast before taking the next step, and finally reads the user
 * record while holding the store's lock.
 */
package com.gardavio.gaga

import com.gardavio.gaga.newmodule.login.BindPhoneActivity
import com.gardavio.gaga.newmodule.person.ParentInfoActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Binding a phone number; a wrong code is refused. */
class BindPhoneTest : AccountAppTest() {
    @Test
    fun phoneIsBoundFromTheParentProfile() {
        val user = signIn(store.newUser("WECHAT"))
        val info = launch(ParentInfoActivity::class.java)
        // The profile shows the unbound label only after it has loaded, so clicking the bind row
        // any earlier could act on an empty screen.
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
        // The bound number must reach the user record in the store, and not just the screen.
        synchronized(store) { assertEquals("13500005555", user.mobile) }
    }

    @Test
    fun wrongCodeIsRefusedWithTheServersMessage() {
        val user = signIn(store.newUser("WECHAT"))
        val bind = launch(BindPhoneActivity::class.java)
        bind.type(R.id.edt_phone_number, "13500005555")
        // Submitting before a code has been requested must be refused with a prompt toast.
        bind.click(R.id.btn_login)
        waitToast("请短信验证码")
        bind.click(R.id.btn_get_code)
        waitToast("验证码发送成功！")
        val code = store.lastSmsCode("13500005555")
        // Makes sure the typed code always differs from the sent one: a sent code of 000000 gets
        // 111111, and any other sent code gets 000000.
        bind.type(R.id.edt_code, if (code == "000000") "111111" else "000000")
        bind.click(R.id.btn_login)
        waitToast("验证码错误或已失效")
        // After a refused code the screen stays open, and the user's mobile stays empty.
        assertFalse(bind.isFinishing)
        synchronized(store) { assertEquals("", user.mobile) }
    }
}
