package com.gardavio.gaga

import android.Manifest
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.location.Location
import android.location.LocationManager
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.gardavio.gaga.dialog.SelectTimeFragment
import com.gardavio.gaga.dialog.UpdateFragment
import com.gardavio.gaga.module.favorite.FavoriteActivity
import com.gardavio.gaga.module.favorite.FavoritePlayActivity
import com.gardavio.gaga.module.login.ChooseInterestActivity
import com.gardavio.gaga.module.login.TestingActivity
import com.gardavio.gaga.module.login.TestingFragment
import com.gardavio.gaga.module.login.TestingResultActivity
import com.gardavio.gaga.module.main.IndexActivity
import com.gardavio.gaga.module.main.MainActivity
import com.gardavio.gaga.module.poster.MakePosterActivity
import com.gardavio.gaga.module.poster.PosterActivity
import com.gardavio.gaga.module.poster.SharePosterPicFragment
import com.gardavio.gaga.module.report.ReportActivity
import com.gardavio.gaga.module.reward.IndexSigninActivity
import com.gardavio.gaga.view.PickerView
import com.gardavio.library.http.HttpConfig
import com.gardavio.library.utils.SPUtils
import com.gardavio.stubserver.Store
import androidx.fragment.app.FragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

/** Old-version screens (jobs O1-O8), each started directly with a logged-in account. */
class OldScreensTest : AppTest() {
    private val store get() = server.store()

    private fun login(newerApp: Boolean = false): Store.User {
        val u = store.newUser("DEVICE")
        synchronized(store) {
            store.childOf(u).childName = "Lily"
            if (!newerApp) store.seed.app.versionCode = 1
        }
        SPUtils.put("user_token", u.token); SPUtils.put("user_id", u.userId); SPUtils.put("child_id", u.childId)
        HttpConfig.setHeaders(mapOf("userCredential" to u.token))
        return u
    }

    private fun click(rv: RecyclerView, i: Int) {
        idleFor(100)
        rv.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        idleFor(100)
    }

    private inline fun <reified T> FragmentActivity.dialog(): T {
        idleUntil("${T::class.java.simpleName}") { supportFragmentManager.fragments.any { it is T } }
        return supportFragmentManager.fragments.filterIsInstance<T>().single()
    }

    private fun <T : View> androidx.fragment.app.Fragment.v(id: Int): T = requireView().findViewById(id)

    @Test
    fun o1UpdateCheckDownloadsTheNewVersion() {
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
        idleUntil("the installer") {
            generateSequence { installer.nextStartedActivity }.any { it.type == "application/vnd.android.package-archive" }
        }
    }

    @Test
    fun o2PosterIsMadeFromATemplate() {
        login()
        val p = launch(PosterActivity::class.java)
        click(p.findViewById(R.id.rv_poster_template_list), 0)
        val m = launch(MakePosterActivity::class.java, nextScreen(p, MakePosterActivity::class.java))
        m.findViewById<View>(R.id.img_compet).performClick()
        val share = m.dialog<SharePosterPicFragment>()
        val pic = (share.v<android.widget.ImageView>(R.id.img_pic).drawable as BitmapDrawable).bitmap
        assertEquals(m.findViewById<View>(R.id.sc_poster_view).width, pic.width)
        share.v<View>(R.id.img_wx).performClick()
        idleFor(200)
        assertTrue(share.isAdded)
    }

    @Test
    fun o3InterestsNeedThreeAndAreSaved() {
        val u = login()
        val a = launch(ChooseInterestActivity::class.java, Intent().putExtra("type", "common"))
        val rv = a.findViewById<RecyclerView>(R.id.rv_interest_list)
        idleUntil("the interests") { rv.adapter!!.itemCount > 0 }
        click(rv, 0); click(rv, 1)
        a.findViewById<View>(R.id.btn_go).performClick()
        assertEquals("至少选择3个兴趣", ShadowToast.getTextOfLatestToast())
        click(rv, 2)
        assertEquals("已选 3/${store.seed.videoTypes.size}", a.findViewById<TextView>(R.id.tv_select_num).text.toString())
        a.findViewById<View>(R.id.btn_go).performClick()
        nextScreen(a, IndexActivity::class.java)
        synchronized(store) { assertEquals(store.seed.videoTypes.take(3).map { it.id }, u.interests.toList()) }
    }

    @Test
    fun o4LevelTestIsSaved() {
        val u = login()
        val a = launch(TestingActivity::class.java)
        val vp = a.findViewById<ViewPager>(R.id.vp_test)
        idleUntil("the questions") { (vp.adapter?.count ?: 0) > 0 }
        var page: TestingFragment? = null
        for (i in 0 until vp.adapter!!.count) {
            idleFor(100)
            assertEquals(i, vp.currentItem)
            page = vp.adapter!!.instantiateItem(vp, i) as TestingFragment
            click(page.v(R.id.rv_answer_list), 1)
        }
        assertTrue(page!!.v<View>(R.id.ll_go).isShown)
        page.v<View>(R.id.btn_go).performClick()
        nextScreen(a, TestingResultActivity::class.java)
        synchronized(store) {
            val log = store.questionLogs.single()
            assertEquals(u.userId, log.userId)
            assertEquals(store.seed.questions.sumOf { it.options[1][2].asInt }, log.score)
            assertEquals(log.levelId, store.childOf(u).levelId)
        }
    }

    @Test
    fun o5OldHomeListsClassifiesAndVideosAndSignsIn() {
        val u = login()
        val a = launch(IndexActivity::class.java)
        nextScreen(a, IndexSigninActivity::class.java)
        val data = (a.findViewById<RecyclerView>(R.id.index_recycler).adapter as IndexActivity.IndexAdapter).data
        idleUntil("the videos") { data.any { it.videoId.isNotEmpty() } }
        assertEquals(store.seed.classifies.size, data.count { it.classifyId.isNotEmpty() })
        assertTrue(data.filter { it.videoId.isNotEmpty() }.all { v -> store.seed.videos.any { it.nameEn == v.videoName } })
        idleUntil("the sign-in") { synchronized(store) { u.signDays[store.today()] == true } }
    }

    @Test
    fun o6LocationIsUploaded() {
        val u = login()
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val lm = shadowOf(app.getSystemService(LocationManager::class.java))
        lm.setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        lm.setLastKnownLocation(LocationManager.GPS_PROVIDER, Location(LocationManager.GPS_PROVIDER).apply { latitude = 39.9; longitude = 116.4 })
        launch(MainActivity::class.java)
        idleUntil("the location") { synchronized(store) { u.location } == "39.9,116.4" }
    }

    @Test
    fun o7ReportShowsTheChildAndSetsTheTimeLimit() {
        val u = login()
        val a = launch(ReportActivity::class.java)
        val limit = a.findViewById<TextView>(R.id.tv_timelimit)
        idleUntil("the child") { a.findViewById<TextView>(R.id.tv_user_name).text == "Lily" }
        assertEquals("时限设置 30分", limit.text.toString())
        a.findViewById<View>(R.id.ll_setting_time).performClick()
        val d = a.dialog<SelectTimeFragment>()
        d.v<PickerView>(R.id.tv_minute).apply { setSelected(5); performClick() }
        d.v<View>(R.id.img_confirm).performClick()
        idleUntil("the new limit") { limit.text == "时限设置 60分" }
        assertEquals("信息更新成功", ShadowToast.getTextOfLatestToast())
        synchronized(store) { assertEquals(60, store.childOf(u).timeLimit) }
    }

    @Test
    fun o8FavouriteIsPlayedAndUncollected() {
        val u = login()
        val ids = store.seed.videos.take(2).map { it.id }
        synchronized(store) { store.childOf(u).collects.addAll(ids) }
        val f = launch(FavoriteActivity::class.java)
        val rv = f.findViewById<RecyclerView>(R.id.rv_favorite_list)
        idleUntil("the favourites") { rv.adapter!!.itemCount == 2 }
        click(rv, 0)
        val p = launch(FavoritePlayActivity::class.java, nextScreen(f, FavoritePlayActivity::class.java))
        assertEquals(store.video(ids[1]).nameEn, p.findViewById<TextView>(R.id.tv_title).text.toString())
        p.findViewById<View>(R.id.img_video_collection).performClick()
        idleUntil("the uncollect") { synchronized(store) { store.childOf(u).collects.toList() } == ids.take(1) }
    }
}
