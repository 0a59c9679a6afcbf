/*
 * Tests the settings screen. A 2048-byte file in the cache directory shows up as the cache size,
 * and confirming the clear dialog deletes the file and resets the size. The two subtitle buttons
 * each show a toast and save their switch in SPUtils. The version label is built from the
 * package's own version name.
 */
package com.gardavio.gaga

import com.gardavio.gaga.newmodule.setting.SettingActivity
import com.gardavio.library.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import java.io.File

/** The settings screen (clearing the cache, subtitle switches, version). */
class SettingsTest : AccountAppTest() {
    @Test
    fun settingsClearTheCacheAndSwitchTheSubtitles() {
        signIn(mobileUser("13400006666"))
        // 2048 bytes divided by 1024 gives the "2.0KB" the screen must show.
        File(RuntimeEnvironment.getApplication().cacheDir, "old.bin").writeBytes(ByteArray(2048))
        val set = launch(SettingActivity::class.java)
        assertEquals("2.0KB", set.text(R.id.tv_cache_size))
        assertEquals("v " + set.packageManager.getPackageInfo(set.packageName, 0).versionName, set.text(R.id.tv_verison_name))

        set.click(R.id.rl_setting_qkhc)
        clickDialog("确定")
        // After the confirm, the size label must drop to zero and the file must be gone.
        assertEquals("0.0KB", set.text(R.id.tv_cache_size))
        assertFalse(File(set.cacheDir, "old.bin").exists())

        set.click(R.id.btn_en_subtitle)
        waitToast("打开英文字幕！")
        set.click(R.id.btn_ch_subtitle)
        waitToast("打开中文字幕！")
        assertTrue(SPUtils.getBoolean("videoinfo_show_en_subtitle"))
        assertTrue(SPUtils.getBoolean("videoinfo_show_ch_subtitle"))
    }
}
