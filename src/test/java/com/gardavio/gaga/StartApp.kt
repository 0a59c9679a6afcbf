package com.gardavio.gaga

import android.app.Activity
import android.content.Intent
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The README's start command (`mvn -B test -Dtest=StartApp`): launches the app from its launcher
 * with the server stand-in running, follows the screens it opens by itself, and prints the screen
 * it reaches with its visible texts.
 */
class StartApp : AppTest() {
    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var screen: Activity? = null
        while (intent != null) {
            screen = launch(Class.forName(intent.component!!.className) as Class<Activity>, intent)
            idleFor(3000)
            intent = shadowOf(screen).nextStartedActivity
        }
        val texts = visibleTexts(screen!!)
        println("Screen: ${screen.javaClass.name}")
        texts.forEach { println("  $it") }
        assertEquals("com.gardavio.gaga.newmodule.init.GuideActivity", screen.javaClass.name)
        assertTrue(texts.isNotEmpty())
    }
}
