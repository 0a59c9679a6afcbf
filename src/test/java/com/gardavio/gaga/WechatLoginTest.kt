package com.gardavio.gaga

import com.gardavio.gaga.newmodule.login.LoginActivity
import com.gardavio.library.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowToast

/** J4: logging in with WeChat. */
class WechatLoginTest : AccountAppTest() {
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
}
