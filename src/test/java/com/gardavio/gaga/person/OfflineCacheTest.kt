/*
 * Exercises offline caching against the stub server. MainActivity starts DownloadService, which
 * these tests run through a Robolectric ServiceController. A tap on a video's download control
 * queues the video, and each queued video appears as a DownLoadView row in LitePal; its zt field
 * holds the state, with "0" meaning done and "3" meaning failed in the checks below. The tests
 * follow one video through download, the cache list, playback from its local file and deletion in
 * edit mode. They then check that a cached video is not queued twice, that the list shows waiting
 * and error states, and that edit mode ends with its screen.
 */
package com.gardavio.gaga.person

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.gardavio.gaga.R
import com.gardavio.gaga.db.DownLoadView
import com.gardavio.gaga.newmodule.main.MainActivity
import com.gardavio.gaga.newmodule.person.CacheVideoActivity
import com.gardavio.gaga.newmodule.person.VideoDownloadActivity
import com.gardavio.gaga.newmodule.video.VideoCtrlActivity
import com.gardavio.gaga.newmodule.video.VideoMoreCtrlActivity
import com.gardavio.gaga.service.DownloadService
import com.gardavio.gaga.view.MultipleStatusView
import com.gardavio.library.utils.RxBusTools
import com.pelvino.balcony.event.EventMap
import kotlinx.android.synthetic.main.activity_video_download.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.litepal.LitePal
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Offline cache (download service, cache list, cached playback). */
class OfflineCacheTest : SignedInTest() {
    /**
     * Set by startService and destroyed after each test; it stays null in a test that never starts
     * the service, and then stopService does nothing.
     */
    private var service: ServiceController<DownloadService>? = null

    @After
    fun stopService() { service?.destroy() }

    private fun startService(intent: Intent? = null) {
        // create() then startCommand(0, 1) runs onCreate and one onStartCommand with start id 1;
        // the intent is null unless the caller passes the one MainActivity asked for.
        service = Robolectric.buildService(DownloadService::class.java, intent).create().startCommand(0, 1)
    }

    /**
     * Opens the control screen of video n; type picks VideoCtrlActivity or VideoMoreCtrlActivity,
     * both given the video id and ctrlType "other".
     */
    private fun ctrlIntent(n: Int, type: Class<*> = VideoCtrlActivity::class.java) =
        Intent(RuntimeEnvironment.getApplication(), type).putExtra("videoId", video(n).id).putExtra("ctrlType", "other")

    private fun saved() = LitePal.findAll(DownLoadView::class.java)

    private fun cacheFromCtrl(n: Int) {
        // Cleared so the wait below can only be met by this tap's toast, not by the same text from
        // an earlier cache.
        ShadowToast.reset()
        val ctrl = launch(VideoCtrlActivity::class.java, ctrlIntent(n))
        ctrl.findViewById<android.view.View>(R.id.ll_download).performClick()
        idleUntil("the cache toast") { ShadowToast.getTextOfLatestToast() == "已添加进入缓存列表！" }
        // Adding a video to the cache closes the control screen.
        assertTrue(ctrl.isFinishing)
    }

    @Test
    fun cachedVideoIsDownloadedListedPlayedAndDeleted() {
        signIn()
        val main = launch(MainActivity::class.java)
        // Robolectric records services that MainActivity starts without running them, so the test
        // checks that it asked for DownloadService and then runs the service with that intent.
        val started = shadowOf(main).nextStartedService
        assertEquals(DownloadService::class.java.name, started.component!!.className)
        startService(started)

        cacheFromCtrl(0)
        // singleOrNull waits until exactly one row exists; zt "0" is the state the list shows as
        // 缓存完成.
        idleUntil("the download") { saved().singleOrNull()?.zt == "0" }
        val file = File(saved()[0].localPath)
        assertEquals(4096L, file.length())

        val list = launch(VideoDownloadActivity::class.java)
        assertTrue(visibleTexts(list).containsAll(listOf(video(0).nameEn, "缓存完成")))
        clickRow(list.rv_download_list, 0)
        val play = nextScreen(list, CacheVideoActivity::class.java)
        // The row hands the player the local file path rather than a server address.
        assertEquals(file.path, play.getStringExtra("playUrl"))
        val player = launch(CacheVideoActivity::class.java, play)
        idleFor(1500)
        assertTrue(visibleTexts(player).containsAll(listOf(video(0).nameEn, "暂停")))

        // The top bar's pass button turns on edit mode; select all then delete must empty the
        // LitePal table and bring up the empty view.
        list.topbar.findViewById<Button>(R.id.pass).performClick()
        idleFor(100)
        list.tv_cb_all.performClick()
        list.tv_delete.performClick()
        assertEquals(0, saved().size)
        assertTrue(visibleTexts(list).contains(MultipleStatusView.EMPTY_TEXT))
    }

    @Test
    fun aVideoAlreadyCachedIsNotAddedTwice() {
        signIn()
        startService()
        // This time the video is queued from VideoMoreCtrlActivity while the service already runs,
        // so it downloads without another start.
        val more = launch(VideoMoreCtrlActivity::class.java, ctrlIntent(1, VideoMoreCtrlActivity::class.java))
        more.findViewById<android.view.View>(R.id.ll_lixianhuancun).performClick()
        idleUntil("the cache toast") { ShadowToast.getTextOfLatestToast() == "已添加进入缓存列表！" }
        idleUntil("the download") { saved().singleOrNull()?.zt == "0" }
        // Cleared so that the toast count checked below covers only the second tap.
        ShadowToast.reset()

        val ctrl = launch(VideoCtrlActivity::class.java, ctrlIntent(1))
        assertTrue(visibleTexts(ctrl).contains("已缓存"))
        // For a video that is already cached, this tap must leave the screen open, show no toast
        // and add no row; the idle that follows gives any such reaction time to happen.
        ctrl.findViewById<android.view.View>(R.id.ll_download).performClick()
        idleFor(1000)
        assertFalse(ctrl.isFinishing)
        assertEquals(0, ShadowToast.shownToastCount())
        assertEquals(1, saved().size)
    }

    @Test
    fun downloadStatesShowWaitingAndError() {
        signIn()
        cacheFromCtrl(2) // no download service runs yet: the video waits

        val gone = video(3)
        // the video is taken off the server once it is put in the cache: its address then fails
        val taken = RxBusTools.getDefault().register(EventMap.DownLoadVideoEvent::class.java) {
            // Locked on the store, like the other writes to it in these tests.
            synchronized(server.store()) { server.store().seed.videos.remove(gone) }
        }
        startService()
        cacheFromCtrl(3)
        // last() is video 3's row, saved after video 2's; zt "3" is the state the list shows as
        // 下载出错.
        idleUntil("the failed download") { saved().last().zt == "3" }
        // Disposed so that the handler stops removing videos on later events.
        taken.dispose()
        val states = rows(launch(VideoDownloadActivity::class.java).rv_download_list)
        // Video 2, queued before the service ran, still waits, while video 3 failed.
        assertEquals(listOf("等待下载", "下载出错"), states.map { it.findViewById<TextView>(R.id.tv_waiting_download).text.toString() })
    }

    @Test
    fun editModeEndsWithTheScreen() {
        signIn()
        // Saves a finished row directly, so the list has a row without any download.
        DownLoadView().apply { videoId = video(0).id; nameEn = video(0).nameEn; zt = "0"; duration = 60L }.save()
        val first = launch(VideoDownloadActivity::class.java)
        first.topbar.findViewById<Button>(R.id.pass).performClick()
        idleFor(100)
        // Finishes the screen while edit mode is on; the next launch must start with its row's
        // checkbox hidden.
        first.finish()

        val again = launch(VideoDownloadActivity::class.java)
        assertFalse(rows(again.rv_download_list)[0].findViewById<android.view.View>(R.id.sel_check).visibility == android.view.View.VISIBLE)
    }
}
