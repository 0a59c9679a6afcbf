/*
 * With the server offering a newer app, the index screen shows the update dialog for version
 * 1.2.0. Confirming it opens the download dialog, which must reach 100% and leave a 4096-byte
 * newversion.apk in external files, or in internal files when there is no external directory. The
 * test then waits for an activity started with the APK MIME type.
 */
package com.gardavio.gaga.old

import android.view.View
import android.widget.TextView
import com.gardavio.gaga.R
import com.gardavio.gaga.dialog.UpdateFragment
import com.gardavio.gaga.module.main.IndexActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File

/** The old update check and the download of the new APK. */
class UpdateCheckTest : OldAppTest() {
    @Test
    fun updateCheckDownloadsTheNewVersion() {
        // newerApp keeps the seeded version code, so the server offers the update.
        login(newerApp = true)
        val index = launch(IndexActivity::class.java)
        val up = index.dialog<UpdateFragment>()
        assertEquals("V 1.2.0", up.v<TextView>(R.id.tv_version_name).text.toString())
        up.v<View>(R.id.img_confirm).performClick()
        val progress = index.dialog<com.gardavio.gaga.domain.DownloadApkFragment>().v<TextView>(R.id.tv_progress)
        val apk = File(index.getExternalFilesDir(null) ?: index.filesDir, "newversion.apk")
        idleUntil("the download") { progress.text == "100%" }
        assertEquals(4096L, apk.length())
        val installer = org.robolectric.Shadows.shadowOf(index.application)
        try {
            idleUntil("the installer") {
                // Each check drains every started activity, looking for one with the APK type.
                generateSequence { installer.nextStartedActivity }.any { it.type == "application/vnd.android.package-archive" }
            }
        } catch (e: AssertionError) { throw AssertionError("${e.message}; toast: ${org.robolectric.shadows.ShadowToast.getTextOfLatestToast()}") }
    }
}
