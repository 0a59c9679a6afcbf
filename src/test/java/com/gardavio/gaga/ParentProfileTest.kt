/*
 * Tests the parent profile screen: renaming through the comment dialog, changing the avatar
 * through a picture-selector result, binding WeChat, and ignoring taps before the profile has
 * loaded. Each edit is checked on the server's user record, in the values saved in SPUtils, and on
 * the hub's text where it shows. The avatar steps hand back a selector result carrying crop and
 * compress paths, and the uploaded copy is then looked for under the app's files directory.
 */
package com.gardavio.gaga

import android.app.Activity
import android.view.View
import android.widget.EditText
import com.gardavio.gaga.newmodule.person.ParentInfoActivity
import com.gardavio.library.utils.SPUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

/** The parent's profile (nickname, avatar, binding WeChat). */
class ParentProfileTest : AccountAppTest() {
    @Test
    fun nicknameAvatarAndWechatAreSaved() {
        val user = signIn(mobileUser("13400006666"))
        synchronized(store) { user.avatarUrl = "https://cdn.example/imgs/mum.png" }
        val (main, person) = hub()
        person.click(R.id.rl_parent_info)
        val info = launch(ParentInfoActivity::class.java, nextScreen(main, ParentInfoActivity::class.java))
        idleUntil("the profile") { info.text(R.id.tv_nick_name) == "Mum" && info.text(R.id.tv_phone_num) == "13400006666" }

        info.click(R.id.rl_parent_name)
        idleFor(100)
        // The rename dialog is the latest dialog shown, and its field and send button are reached
        // by id.
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.tv_comment).setText("Papa")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_send).performClick()
        idleUntil("the hub to show the new name") { person.text(R.id.tv_user_name) == "Papa" }
        synchronized(store) { assertEquals("Papa", user.nickName) }
        // The saved name changes only once the profile is fetched again, so it is waited for apart
        // from the hub.
        idleUntil("the profile to be read again") { SPUtils.getString("user_name") == "Papa" }

        // The selector crops and compresses the picked photo; the compressed file is uploaded.
        val photo = File(info.cacheDir, "me.png").apply { writeBytes(ByteArray(300) { it.toByte() }) }
        val cut = File(info.cacheDir, "me_cut.png").apply { writeBytes(ByteArray(200) { it.toByte() }) }
        val small = File(info.cacheDir, "me_small.png").apply { writeBytes(ByteArray(120) { it.toByte() }) }
        fun pick(media: LocalMedia) {
            Thread.sleep(900) // the selector takes no second tap within 800 ms
            info.click(R.id.fl_updata_avatar)
            val pick = shadowOf(info).nextStartedActivityForResult
            // The assertion message prints the started intent, so a failure shows which screen
            // opened instead.
            assertEquals("${pick.intent}", 188, pick.requestCode)
            // The result hands back the one media item built by the caller, as if the selector had
            // finished with OK.
            shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, PictureSelector.putIntentResult(arrayListOf(media)))
        }
        // The picked file has 300 bytes, the crop 200 and the compressed file 120, so the 120-byte
        // check below shows that the compressed file was the one uploaded.
        pick(LocalMedia().apply { path = photo.path; cutPath = cut.path; isCut = true; compressPath = small.path; isCompressed = true })
        idleUntil("the avatar to be saved") { synchronized(store) { user.avatarUrl.endsWith("cos/gagalebo2/upload/me_small.png") } }
        assertEquals(120L, File(info.filesDir, "cos/gagalebo2/upload/me_small.png").length())
        // The new avatar went with the new name, and the next rename keeps the new avatar.
        synchronized(store) { assertEquals("Papa", user.nickName) }
        // After the upload the profile is read again, so the saved avatar URL ends with the
        // compressed file's name.
        idleUntil("the profile to be read again") { SPUtils.getString("avatar_url").endsWith("me_small.png") }
        info.click(R.id.rl_parent_name)
        idleFor(100)
        ShadowDialog.getLatestDialog().findViewById<EditText>(R.id.tv_comment).setText("Dad")
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.tv_send).performClick()
        idleUntil("the second name") { synchronized(store) { user.nickName == "Dad" } }
        synchronized(store) { assertTrue(user.avatarUrl.endsWith("me_small.png")) }

        // A photo that cannot be uploaded closes the loading again.
        pick(LocalMedia().apply { path = File(info.cacheDir, "gone.png").path })
        val loading = ShadowDialog.getLatestDialog()
        idleUntil("the loading to close") { !loading.isShowing }

        info.click(R.id.rl_bind_wx)
        waitToast("绑定微信成功")
        synchronized(store) { assertEquals("微信用户", user.wechatName) }
        // Looking the account up by its WeChat id must find this user, so binding linked the id to
        // this account.
        assertEquals(user.userId, store.userByWechat(user.wechatId).userId)
    }

    @Test
    fun tapsWaitForTheProfile() {
        signIn(mobileUser("13400006666"))
        // With the server stopped the profile never arrives, so none of the three taps may open a
        // screen or the dialog tagged comment.
        server.stop()
        val info = launch(ParentInfoActivity::class.java)
        idleFor(500)
        listOf(R.id.rl_parent_name, R.id.rl_bind_phone, R.id.fl_updata_avatar).forEach { info.click(it) }
        idleFor(100)
        assertNull(shadowOf(info).nextStartedActivity)
        assertNull(info.supportFragmentManager.findFragmentByTag("comment"))
    }
}
