package com.gardavio.gaga

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gardavio.library.http.HttpConfig
import com.gardavio.stubserver.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Base of the app's tests: the server stand-in runs for each test and the app points at it. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    lateinit var server: StubServer
    private val screens = ArrayList<ActivityController<out Activity>>()

    @Before
    fun startServer() {
        server = StubServer.start(0)
        System.setProperty(HttpConfig.SERVER_PROPERTY, server.baseUrl())
    }

    /** Closes what the test left open, so nothing of it reaches the next test (windows, bus). */
    @After
    fun closeScreens() {
        ShadowDialog.getShownDialogs().forEach { runCatching { it.dismiss() } }
        screens.asReversed().forEach { runCatching { it.close() } }
    }

    @After
    fun stopServer() {
        System.clearProperty(HttpConfig.SERVER_PROPERTY)
        server.stop()
    }

    /** Runs the main looper until [done] holds (replies arrive from worker threads). */
    fun idleUntil(what: String = "the condition", done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) throw AssertionError("timed out waiting for $what")
            Thread.sleep(5)
        }
    }

    fun idleFor(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

    /** Builds a screen that is closed after the test, however far the test has taken it. */
    fun <T : Activity> build(type: Class<T>, intent: Intent? = null): ActivityController<T> =
        Robolectric.buildActivity(type, intent).also { screens.add(it) }

    fun <T : Activity> launch(type: Class<T>, intent: Intent? = null): T = build(type, intent).setup().get()

    /** Waits until [from] starts another screen and returns its Intent, checking its class. */
    fun nextScreen(from: Activity, expected: Class<*>): Intent {
        idleUntil("${from.javaClass.simpleName} to start a screen") { shadowOf(from).peekNextStartedActivity() != null }
        val intent = shadowOf(from).nextStartedActivity
        assertNotNull(intent.component)
        assertEquals(expected.name, intent.component!!.className)
        return intent
    }

    /** The texts a person sees on the screen. */
    fun visibleTexts(activity: Activity): List<String> {
        val out = ArrayList<String>()
        fun walk(v: View) {
            if (v.visibility != View.VISIBLE) return
            if (v is TextView && v.text.isNotBlank()) out.add(v.text.toString())
            if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
        }
        walk(activity.window.decorView)
        return out
    }
}
