/*
 * Logs in with WeChat twice and checks that the first login creates one WeChat-linked account
 * whose token is saved on the device. The second login, made after the saved token is cleared,
 * must find that same account instead of creating another.
 */
package com.gardavio.gaga

import com.gardavio.gaga.newmodule.login.LoginActivity
import com.gardavio.library.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Test

/** Logging in with WeChat. */
class WechatLoginTest : AccountAppTest() {
    @Test
    fun wechatLoginSignsInAndFindsTheSameAccountAgain() {
        // A device account exists first, so two users in total at the end means the repeat login
        // added no third.
        signIn(store.newUser("DEVICE"))
        val login = launch(LoginActivity::class.java)
        login.click(R.id.img_wx_login)
        idleUntil("the login to finish") { login.isFinishing }
        // single() fails if no user, or more than one user, has a WeChat id.
        val wx = synchronized(store) { store.users().single { it.wechatId != null } }
        assertEquals(wx.token, SPUtils.getString("user_token"))
        synchronized(store) { assertEquals("微信用户", wx.wechatName) }

        SPUtils.put("user_token", "")
        val again = launch(LoginActivity::class.java)
        again.click(R.id.img_wx_login)
        idleUntil("the second login to finish") { again.isFinishing }
        assertEquals(2, store.users().size)
        assertEquals(wx.token, SPUtils.getString("user_token"))
    }
}
