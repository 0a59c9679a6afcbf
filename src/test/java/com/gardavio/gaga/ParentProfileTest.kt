package com.gardavio.gaga

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.gardavio.gaga.newmodule.person.ParentInfoActivity
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** J9: the parent's profile (nickname, avatar, binding WeChat). */
class ParentProfileTest : AccountAppTest() {
    @Test
    fun j9NicknameAvatarAndWechatAreSaved() {
        val user = signIn(mobileUser("13400006666"))
        val (main, person) = hub()
        person.click(R.id.rl_parent_info)
        val info = launch(ParentInfoActivity::class.java, nextScreen(main, ParentInfoActivity::class.java))
        idleUntil("the profile") { info.text(R.id.tv_nick_name) == "Mum" && info.text(R.id.tv_phone_num) == "13400006666" }

        info.click(R.id.rl_parent_name)
        idleFor(100)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.tv_comment).setText("Papa")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_send).performClick()
        idleUntil("the hub to show the new name") { person.text(R.id.tv_user_name) == "Papa" }
        synchronized(store) { assertEquals("Papa", user.nickName) }

        val photo = File(info.cacheDir, "me.png").apply { writeBytes(ByteArray(300) { it.toByte() }) }
        info.click(R.id.fl_updata_avatar)
        val pick = shadowOf(info).nextStartedActivityForResult
        assertEquals(188, pick.requestCode)
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(LocalMedia().apply { path = photo.path })))
        idleUntil("the avatar to be saved") { synchronized(store) { user.avatarUrl.endsWith("cos/gagalebo2/upload/me.png") } }
        assertEquals(300L, File(info.filesDir, "cos/gagalebo2/upload/me.png").length())

        info.click(R.id.rl_bind_wx)
        waitToast("绑定微信成功")
        synchronized(store) { assertEquals("微信用户", user.wechatName) }
        assertEquals(user.userId, store.userByWechat(user.wechatId).userId)
    }
}
