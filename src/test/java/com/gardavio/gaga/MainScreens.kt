package com.gardavio.gaga

import android.app.Activity
import android.os.SystemClock
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.gardavio.gaga.newmodule.main.MainActivity
import com.gardavio.library.utils.SPUtils
import com.gardavio.stubserver.Store
import kotlinx.android.synthetic.main.activity_main2.*
import org.robolectric.RuntimeEnvironment

/** Helpers for the tests of the main screen and the child profile. */
abstract class MainScreens : AppTest() {
    /** The app as it starts with this account saved on the device (the app restores its header). */
    fun signIn(user: Store.User): Store.User {
        SPUtils.put("is_first", "1")
        SPUtils.put("user_token", user.token)
        SPUtils.put("child_id", user.childId)
        RuntimeEnvironment.getApplication().onCreate()
        return user
    }

    /** The stand-in's record of [u]'s child. */
    fun child(u: Store.User) = server.store().child(u.childId)

    fun videos(classifyId: String, ageId: String) =
        server.store().seed.videos.filter { it.classifyId == classifyId && it.ageId == ageId }

    /** Waits until [actual] gives [expected], telling the last value otherwise. */
    fun <T> idleUntilIs(expected: T, actual: () -> T) {
        var last: T? = null
        try { idleUntil("$expected") { actual().also { last = it } == expected } } catch (e: AssertionError) { throw AssertionError("${e.message}; last: $last") }
    }

    /** The views of [type] under [v], depth first. */
    fun <T : View> View.all(type: Class<T>): List<T> =
        if (type.isInstance(this)) listOf(type.cast(this)) else if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all(type) } else emptyList()

    fun openMain(): MainActivity = launch(MainActivity::class.java)

    /** Taps the bottom bar's item. */
    fun MainActivity.tab(itemId: Int) {
        navigation.findViewById<View>(itemId).performClick()
        idleFor(100)
    }

    inline fun <reified T : Fragment> MainActivity.page(): View =
        supportFragmentManager.fragments.filterIsInstance<T>().first().requireView()

    /** The shown view whose text is [text]. */
    fun View.withText(text: String): TextView? {
        if (!isShown) return null
        if (this is TextView && this.text.toString() == text) return this
        if (this is ViewGroup) for (i in 0 until childCount) getChildAt(i).withText(text)?.let { return it }
        return null
    }

    fun Activity.withText(text: String) = window.decorView.withText(text)
    /** The texts of [id] in the list's rows (not its footer). */
    fun RecyclerView.rows() = (0 until childCount).map { getChildAt(it) }.filter { it.findViewById<View>(R.id.rv_recommend_list) == null }

    fun RecyclerView.texts(id: Int) = rows().mapNotNull { it.findViewById<TextView>(id)?.text?.toString() }

    fun RecyclerView.row(text: String): View = rows().first { it.withText(text) != null }

    /** Drags a wheel by [items] rows (a positive count moves to later items), slowly so it does not fling. */
    fun dragWheel(wheel: View, items: Int) {
        val step = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16f, wheel.resources.displayMetrics) * 2
        val t = SystemClock.uptimeMillis()
        val x = 10f; val y = 200f; val to = y - items * step
        fun ev(at: Long, action: Int, yy: Float) = MotionEvent.obtain(t, at, action, x, yy, 0).also { wheel.dispatchTouchEvent(it) }
        ev(t, MotionEvent.ACTION_DOWN, y)
        ev(t + 10, MotionEvent.ACTION_MOVE, to)
        ev(t + 2000, MotionEvent.ACTION_MOVE, to)
        ev(t + 2010, MotionEvent.ACTION_UP, to)
    }
}
