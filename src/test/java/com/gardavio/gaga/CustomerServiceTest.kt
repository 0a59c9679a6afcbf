package com.gardavio.gaga

import android.os.Environment
import android.view.View
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** J28: contacting customer service (its QR code is saved). */
class CustomerServiceTest : AccountAppTest() {
    @Test
    fun j28CustomerServiceCodeIsSaved() {
        signIn(store.newUser("DEVICE"))
        val (main, person) = hub()
        person.click(R.id.rl_person_lxwm)
        idleFor(100)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.img_confirm).performClick()
        waitToast("保存成功！")
        assertTrue(Environment.getExternalStorageDirectory().listFiles()!!.any { it.name.endsWith(".png") && it.length() > 0 })
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }
}
