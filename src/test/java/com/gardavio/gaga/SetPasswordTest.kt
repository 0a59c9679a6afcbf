/*
 * Signs in a fresh phone account and sets a password on the password screen. It then checks the
 * toast, that the screen closes, and that the store keeps the SHA-256 of the account's salt
 * followed by the new password.
 */
package com.gardavio.gaga

import com.gardavio.gaga.newmodule.login.SetPwdActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** Setting a login password after the first SMS login. */
class SetPasswordTest : AccountAppTest() {
    @Test
    fun passwordIsSetAfterTheFirstLogin() {
        val user = signIn(mobileUser("13700003333"))
        val set = launch(SetPwdActivity::class.java)
        set.type(R.id.edt_pwd, "newpass")
        set.click(R.id.btn_go_on)
        waitToast("密码设置成功！")
        assertTrue(set.isFinishing)
        synchronized(store) { assertEquals(sha256(user.salt + "newpass"), user.passwordHash) }
    }
}
