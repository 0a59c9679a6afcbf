package com.gardavio.gaga

import android.app.Activity
import android.os.Environment
import android.view.*
import android.webkit.WebView
import android.widget.EditText
import com.bumptech.glide.Glide
import com.gardavio.library.http.HttpConfig
import com.bumptech.glide.load.Options
import com.bumptech.glide.load.model.*
import com.bumptech.glide.load.model.stream.HttpGlideUrlLoader
import com.gardavio.gaga.module.web.WebViewActivity
import com.gardavio.gaga.newmodule.person.ParentInfoActivity
import com.gardavio.gaga.newmodule.setting.*
import com.gardavio.library.utils.SPUtils
import com.luck.picture.lib.PictureSelector
import com.luck.picture.lib.entity.LocalMedia
import org.junit.Assert.*
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.io.InputStream

/** J9, J28-J31: the parent's profile, customer service, settings, logging out and web pages. */
class ProfileSettingsTest : AccountAppTest() {
    @Test
    fun j9NicknameAndAvatarAreSavedAndACancelledWechatBindsNothing() {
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
        idleFor(300)
        synchronized(store) { assertNull(user.wechatId) }
    }

    /** Pictures of the image CDN come from the stand-in's media (the test host has no network). */
    private fun cdnFromStandIn() {
        Glide.get(RuntimeEnvironment.getApplication()).registry.replace(GlideUrl::class.java, InputStream::class.java,
            object : ModelLoaderFactory<GlideUrl, InputStream> {
                override fun build(f: MultiModelLoaderFactory) = object : ModelLoader<GlideUrl, InputStream> {
                    val http = HttpGlideUrlLoader()
                    override fun buildLoadData(m: GlideUrl, w: Int, h: Int, o: Options) =
                        http.buildLoadData(GlideUrl(m.toStringUrl().replace("https://cdn.example/", System.getProperty(HttpConfig.SERVER_PROPERTY) + "media/")), w, h, o)
                    override fun handles(m: GlideUrl) = true
                }
                override fun teardown() {}
            })
    }

    @Test
    fun j28CustomerServiceCodeIsSaved() {
        cdnFromStandIn()
        signIn(store.newUser("DEVICE"))
        val (main, person) = hub()
        person.click(R.id.rl_person_lxwm)
        idleFor(100)
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.img_confirm).performClick()
        waitToast("保存成功！")
        assertTrue(Environment.getExternalStorageDirectory().listFiles()!!.any { it.name.endsWith(".png") && it.length() > 0 })
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
    }

    @Test
    fun j29SettingsClearTheCacheAndSwitchTheSubtitles() {
        signIn(mobileUser("13400006666"))
        File(RuntimeEnvironment.getApplication().cacheDir, "old.bin").writeBytes(ByteArray(2048))
        val set = launch(SettingActivity::class.java)
        assertEquals("2.0KB", set.text(R.id.tv_cache_size))
        assertEquals("v " + set.packageManager.getPackageInfo(set.packageName, 0).versionName, set.text(R.id.tv_verison_name))

        set.click(R.id.rl_setting_qkhc)
        clickDialog("确定")
        assertEquals("0.0KB", set.text(R.id.tv_cache_size))
        assertFalse(File(set.cacheDir, "old.bin").exists())

        set.click(R.id.btn_en_subtitle)
        waitToast("打开英文字幕！")
        set.click(R.id.btn_ch_subtitle)
        waitToast("打开中文字幕！")
        assertTrue(SPUtils.getBoolean("videoinfo_show_en_subtitle"))
        assertTrue(SPUtils.getBoolean("videoinfo_show_ch_subtitle"))
    }

    @Test
    fun j30LoggingOutReturnsToADeviceAccount() {
        signIn(mobileUser("13400006666"))
        SPUtils.put("user_name", "Mum")
        val (main, person) = hub()
        person.click(R.id.rl_person_setting)
        val set = launch(SettingActivity::class.java, nextScreen(main, SettingActivity::class.java))
        set.click(R.id.rl_setting_zhgl)
        val account = launch(AccountManageActivity::class.java, nextScreen(set, AccountManageActivity::class.java))
        assertEquals("Mum", account.text(R.id.tv_user_name))

        account.click(R.id.tv_go_out)
        clickDialog("退出")
        assertTrue(account.isFinishing)
        idleUntil("the settings to close") { set.isFinishing }
        idleUntil("the hub to show a device account") { person.shown(R.id.ll_user_not_logged_in) }
        assertEquals(store.userByDevice(SPUtils.getString("deviceToken")).token, SPUtils.getString("user_token"))
    }

    @Test
    fun j31AgreementOpensInTheWebPage() {
        val set = launch(SettingActivity::class.java)
        set.click(R.id.rl_setting_fwxy)
        val web = launch(WebViewActivity::class.java, nextScreen(set, WebViewActivity::class.java))
        val page = ((web.findViewById<ViewGroup>(R.id.ll_common_web).getChildAt(0) as ViewGroup).getChildAt(0) as WebView)
        assertEquals("https://webapp.example/userProtocol.html", shadowOf(page).lastLoadedUrl)
        web.click(R.id.img_back)
        assertTrue(web.isFinishing)
    }
}
