/*
 * Drives baby mode through real screens against the stub server. BabyModeBase makes every
 * MediaPlayer playable, signs in a device account with a child and reruns the application's
 * onCreate. Its enterBabyMode goes from the tips screen to a playing small player. BabyModeTest
 * reads the asked digits from the check screen's text and taps them in the number grid. It then
 * checks leaving baby mode, the time lock, full-screen playback after the lock, list paging,
 * subtitles and the time-limit wheel.
 */
package com.gardavio.gaga

import android.app.Activity
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.contrarywind.view.WheelView
import com.gardavio.gaga.dialog.ParentCtrlFragment
import com.gardavio.gaga.module.video.ParentCtrlActivity
import com.gardavio.gaga.module.video.VideoFullScreenActivity
import com.gardavio.gaga.module.video.VideoSmallActivity
import com.gardavio.gaga.newmodule.init.SplashNewActivity
import com.gardavio.gaga.newmodule.main.MainActivity
import com.gardavio.gaga.newmodule.movie.BabyModeTipsActivity
import com.gardavio.gaga.newmodule.person.BabyModeActivity
import com.gardavio.gaga.newmodule.person.SelectTimeFragment
import com.gardavio.gaga.newmodule.video.ParentCtrlNewActivity
import com.gardavio.gaga.util.MediaPlayerTool
import com.gardavio.library.utils.SPUtils
import com.gardavio.stubserver.Store
import kotlinx.android.synthetic.main.activity_baby_mode.*
import kotlinx.android.synthetic.main.activity_baby_mode_tips.*
import kotlinx.android.synthetic.main.activity_video_small.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast

/** Baby-mode tests: every MediaPlayer can play; a signed-in account enters baby mode. */
abstract class BabyModeBase : AppTest() {
    @Before
    fun media() = ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }

    /** A device account with a completed child, saved as the app keeps it; the app starts again. */
    fun signIn(): Store.User {
        val user = server.store().newUser("DEVICE")
        server.store().child(user.childId).apply { childName = "Lily"; childBirthday = "2018-05-01" }
        SPUtils.put("is_first", "1")
        SPUtils.put("user_token", user.token)
        SPUtils.put("child_id", user.childId)
        // The keys are written first, so the rerun onCreate starts from them.
        RuntimeEnvironment.getApplication().onCreate()
        return user
    }

    fun enterBabyMode(): VideoSmallActivity {
        val tips = launch(BabyModeTipsActivity::class.java)
        tips.btn_go_baby_model.performClick()
        val player = launch(VideoSmallActivity::class.java, nextScreen(tips, VideoSmallActivity::class.java))
        // Returns only once playback has started, so callers can assume the player is playing.
        idleUntil("the list to play") { MediaPlayerTool.getInstance(player).isPlaying }
        return player
    }
}

/** Baby mode entered from its tips screen, the locked player, the parent check, the time setting. */
class BabyModeTest : BabyModeBase() {
    private fun splashTo(expected: Class<*>) {
        val splash = launch(SplashNewActivity::class.java)
        // 3000 ms of main-looper time lets the splash run its delay and start the next screen,
        // whose class nextScreen then checks.
        idleFor(3000)
        nextScreen(splash, expected)
    }

    /** The digits the parent is asked for, read from the characters shown on the check screen or dialog [root]. */
    private fun askedDigits(root: View): List<Int> =
        root.findViewById<TextView>(R.id.tv_han_num).text.toString().substringAfter("“").substringBefore("”")
            .filter { it in "零一二三四五六七八九" }.map { "零一二三四五六七八九".indexOf(it) }

    /**
     * For example, text containing “三一七” yields [3, 1, 7], since each character's index in the
     * numeral string is its digit. This overload reads from an activity's decor view.
     */
    private fun askedDigits(check: Activity) = askedDigits(check.window.decorView)

    /** Taps [digits] in order on the check screen or dialog [root], then confirms. */
    private fun tapDigits(root: View, digits: List<Int>) {
        val grid = root.findViewById<RecyclerView>(R.id.rv_num_list)
        for (d in digits) {
            // A 50 ms idle lets the grid handle each click before the next cell is sought. first
            // fails the test when no cell shows the digit.
            idleFor(50)
            (0 until grid.childCount).map { grid.getChildAt(it) }
                .first { it.findViewById<TextView>(R.id.tv_num).text == "$d" }.performClick()
        }
        root.findViewById<View>(R.id.img_confirm).performClick()
    }

    private fun tapDigits(check: Activity, digits: List<Int>) = tapDigits(check.window.decorView, digits)

    private fun openParentCheck(player: VideoSmallActivity): ParentCtrlNewActivity {
        // Leaving baby mode starts the parent check rather than closing the player.
        player.tv_logout_baby_mode.performClick()
        return launch(ParentCtrlNewActivity::class.java, nextScreen(player, ParentCtrlNewActivity::class.java))
    }

    @Test
    fun babyModePlaysSurvivesRestartAndOnlyTheParentLeavesIt() {
        signIn()
        val player = enterBabyMode()
        // Entering baby mode stores is_baby_mode as true, and the player starts at the app's first
        // list entry.
        assertTrue(SPUtils.getBoolean("is_baby_mode"))
        assertEquals(MyApp.instance().videoListData[0].nameEn, player.tv_title.text.toString())
        assertTrue(player.rv_tv_list.adapter!!.itemCount > 1)

        // A full back press is sent, and the player must not finish on it.
        player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        player.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        assertFalse(player.isFinishing)
        // A fresh splash launch must lead back to the player while baby mode is on.
        splashTo(VideoSmallActivity::class.java)

        val check = openParentCheck(player)
        val digits = askedDigits(check)
        // The check asks for three different digits. Entering them in order ends baby mode and
        // closes both screens, after which a fresh start leads to the main screen.
        assertEquals(3, digits.toSet().size)
        tapDigits(check, digits)
        idleUntil("the player to close") { player.isFinishing }
        assertTrue(check.isFinishing)
        assertFalse(SPUtils.getBoolean("is_baby_mode"))
        splashTo(MainActivity::class.java)
    }

    @Test
    fun digitsInAnotherOrderAreRefusedAndTheParentMayTryAgain() {
        signIn()
        val player = enterBabyMode()
        val check = openParentCheck(player)
        val digits = askedDigits(check)
        // Three distinct digits reversed always differ from the asked order, because the first and
        // last digits differ.
        tapDigits(check, digits.reversed())
        assertEquals("选择错误，请重新选择！", ShadowToast.getTextOfLatestToast())
        idleFor(100)
        assertFalse(check.isFinishing)
        assertFalse(player.isFinishing)
        assertTrue(SPUtils.getBoolean("is_baby_mode"))

        tapDigits(check, digits)
        idleUntil("the player to close") { player.isFinishing }
        assertFalse(SPUtils.getBoolean("is_baby_mode"))
    }

    @Test
    fun digitsTakenBackOrRefusedAsAFourthAreNotCounted() {
        val check = launch(ParentCtrlNewActivity::class.java)
        val digits = askedDigits(check)
        // Seven digits are never asked, so two unasked ones always exist. wrong is tapped twice to
        // check and then uncheck it, and other comes as a fourth tap after the asked three. The
        // screen must still close, so neither of them counts. No sign-in is needed for this
        // screen.
        val (wrong, other) = (0..9).filter { it !in digits }
        tapDigits(check, listOf(wrong, wrong) + digits + other)
        assertTrue(check.isFinishing)
    }

    @Test
    fun theTimeLockOpensWhenAWrongDigitWasTakenBack() {
        signIn()
        // A start time long past makes the time lock due at once.
        SPUtils.put("play_video_time", "2020-01-01 00:00:00")
        val lock = launch(ParentCtrlActivity::class.java)
        val digits = askedDigits(lock)
        val wrong = (0..9).first { it !in digits }
        tapDigits(lock, listOf(wrong, wrong) + digits)
        assertTrue(lock.isFinishing)
        // Passing the lock clears play_video_time. getString also gives "" for a missing key, so
        // either outcome passes.
        assertEquals("", SPUtils.getString("play_video_time"))
    }

    @Test
    fun fullScreenCarriesOnAfterTheTimeLockWasLeft() {
        signIn()
        SPUtils.put("is_new_user", "1") // the new-user quiz was taken
        val player = enterBabyMode()
        player.vd_player_small.performClick()
        val screen = build(VideoFullScreenActivity::class.java,
            nextScreen(player, VideoFullScreenActivity::class.java)).setup()
        val full = screen.get()
        idleFor(500)
        // The limit is set only after playback is under way: 1 minute from a start long past, so
        // the next scroll trips it.
        SPUtils.put("is_open_time_limit", true)
        SPUtils.put("time_limit", "1")
        SPUtils.put("play_video_time", "2020-01-01 00:00:00")
        full.findViewById<RecyclerView>(R.id.rv_video_detail).smoothScrollToPosition(1)
        idleFor(2000)
        // Scrolling on to the next video is where the limit is met, so the time lock screen is
        // started.
        nextScreen(full, ParentCtrlActivity::class.java)
        SPUtils.remove("play_video_time") // the parent's digits
        // Pausing and resuming is how the full screen sees the lock close. After 5000 ms and a
        // second pause and resume, the position must be at least 4000 ms, which shows playback
        // carried on.
        screen.pause().resume()
        idleFor(5000)
        screen.pause().resume()
        idleFor(100)
        assertTrue(MediaPlayerTool.getInstance(full).currentPosition >= 4000)
    }

    @Test
    fun eachPageOfTheListIsLoadedOnce() {
        signIn()
        val list = enterBabyMode().rv_tv_list
        // Each round scrolls toward the last item, then gives 10 slices of 200 ms looper time plus
        // 20 ms of real time for worker-thread replies.
        fun toEnd() = repeat(3) { // a long way is scrolled in more than one fling
            list.smoothScrollToPosition(list.adapter!!.itemCount - 1)
            repeat(10) { idleFor(200); Thread.sleep(20) }
        }
        // The first page holds 20 videos. Reaching the end loads a second page up to 30, and
        // reaching the end again must not load it twice, so the count stays 30.
        assertEquals(20, list.adapter!!.itemCount)
        toEnd()
        idleUntil("the second page") { list.adapter!!.itemCount >= 30 }
        toEnd()
        assertEquals(30, list.adapter!!.itemCount)
    }

    @Test
    fun theSubtitlesAreThoseOfTheVideoPlayed() {
        signIn()
        SPUtils.put("is_new_user", "1") // the new-user quiz was taken
        val player = enterBabyMode()
        // Subtitle text is the third field of each subtitle entry of the stored video.
        fun subs(i: Int) = server.store().video(MyApp.instance().videoListData[i].videoId).subs.map { it[2].asString }
        fun shown() = player.srtList.map { it.srtBody }
        // Next moves to video 1, whose subtitles must then be shown.
        player.img_next_tv.performClick()
        idleUntil("the subtitles") { shown().isNotEmpty() }
        assertEquals(subs(1), shown())
        player.rv_tv_list.scrollToPosition(0)
        idleFor(100)
        player.rv_tv_list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        idleUntil("the subtitles") { shown().size >= subs(0).size }
        // Extra idling after the count is reached lets any late reply for video 1 land, so a stale
        // list would be caught.
        repeat(10) { idleFor(50); Thread.sleep(30) }
        assertEquals(subs(0), shown())
    }

    @Test
    fun theTimeLimitIsPreselectedStoredAndShown() {
        signIn()
        SPUtils.put("time_limit", "20")
        val settings = launch(BabyModeActivity::class.java)
        assertEquals("20分钟", settings.tv_time.text.toString())
        fun pick(itemsDown: Int) {
            settings.rl_setting_view_time.performClick()
            idleFor(100)
            val picker = settings.supportFragmentManager.fragments.filterIsInstance<SelectTimeFragment>().single()
            val wheel = picker.requireView().findViewById<WheelView>(R.id.wheelview)
            // The wheel opens on its second item, the 20-minute option stored above.
            assertEquals(1, wheel.currentItem)
            if (itemsDown > 0) { // drag the wheel up by whole items (16sp lines, twice spaced) and hold
                val x = wheel.width / 2f
                val y = wheel.height / 2f
                // One item is 32 sp, turned into pixels by scaledDensity. Dragging up by 3 moves
                // from item 1 to item 4, the 50-minute option.
                val to = y - itemsDown * 32 * wheel.resources.displayMetrics.scaledDensity
                val t = SystemClock.uptimeMillis()
                // The gesture is a down, two moves over 600 ms, then a 900 ms hold before the up,
                // so the wheel settles on the item without a fling.
                for ((dt, action, at) in listOf(Triple(0, MotionEvent.ACTION_DOWN, y), Triple(300, MotionEvent.ACTION_MOVE, (y + to) / 2),
                        Triple(600, MotionEvent.ACTION_MOVE, to), Triple(1500, MotionEvent.ACTION_UP, to)))
                    wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + dt, action, x, at, 0))
            }
            picker.requireView().findViewById<TextView>(R.id.tv_ok).performClick()
            idleFor(100)
        }
        pick(0)
        assertEquals("20分钟", settings.tv_time.text.toString())
        assertEquals("20", SPUtils.getString("time_limit"))

        pick(3)
        assertEquals("50分钟", settings.tv_time.text.toString())
        assertEquals("50", SPUtils.getString("time_limit"))
        assertEquals("50分钟", launch(BabyModeActivity::class.java).tv_time.text.toString())
    }

    @Test
    fun oldTimeLimitCheckTakesTheDigitsLeftChecked() {
        signIn()
        SPUtils.put("is_new_user", "1") // the new-user quiz was taken
        SPUtils.put("is_open_time_limit", true)
        SPUtils.put("play_video_time", "2020-01-01 00:00:00") // the limit has passed
        // The older main screen in the module.main package is the one that shows
        // ParentCtrlFragment once the limit has passed.
        val main = launch(com.gardavio.gaga.module.main.MainActivity::class.java)
        idleUntil("the parent check") { main.supportFragmentManager.fragments.any { it is ParentCtrlFragment } }
        val check = main.supportFragmentManager.fragments.filterIsInstance<ParentCtrlFragment>().single()
        val asked = askedDigits(check.requireView())
        val other = (0..9).first { it !in asked }
        // checked by mistake and unchecked again, then the asked digits, then a fourth that is not taken
        tapDigits(check.requireView(), listOf(other, other) + asked + other)
        idleFor(100)
        // The fragment's removal shows that the three asked digits were accepted despite the taps
        // around them.
        assertFalse(check.isAdded)
    }

    @Test
    fun aTimeTheWheelDoesNotOfferIsReplacedByTheFirstOption() {
        signIn()
        SPUtils.put("time_limit", "15") // set by the old settings screen
        val settings = launch(BabyModeActivity::class.java)
        settings.rl_setting_view_time.performClick()
        idleFor(100)
        val picker = settings.supportFragmentManager.fragments.filterIsInstance<SelectTimeFragment>().single()
        // Confirming at once takes the wheel's first option, 10 minutes, and stores it in place of
        // 15.
        picker.requireView().findViewById<TextView>(R.id.tv_ok).performClick()
        idleFor(100)
        assertEquals(listOf("10分钟", "10"), listOf(settings.tv_time.text.toString(), SPUtils.getString("time_limit")))
    }
}
