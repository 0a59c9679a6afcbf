package com.gardavio.gaga.old

import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.gardavio.gaga.AppTest
import com.gardavio.library.http.HttpConfig
import com.gardavio.library.utils.SPUtils
import com.gardavio.stubserver.Store

/** Old-version screens, each started directly with a logged-in account. */
abstract class OldAppTest : AppTest() {
    /** The stand-in's data. */
    val store get() = server.store()

    /** A device account with a child "Lily", kept on the device; the server offers a newer app only if [newerApp]. */
    fun login(newerApp: Boolean = false): Store.User {
        val u = store.newUser("DEVICE")
        synchronized(store) {
            store.childOf(u).childName = "Lily"
            if (!newerApp) store.seed.app.versionCode = 1
        }
        SPUtils.put("user_token", u.token); SPUtils.put("user_id", u.userId); SPUtils.put("child_id", u.childId)
        HttpConfig.setHeaders(mapOf("userCredential" to u.token))
        return u
    }

    /** Taps row [i] of [rv]. */
    fun click(rv: RecyclerView, i: Int) {
        idleFor(100)
        rv.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        idleFor(100)
    }

    /** Waits for the fragment [T] and returns it. */
    inline fun <reified T> FragmentActivity.dialog(): T {
        idleUntil(T::class.java.simpleName) { supportFragmentManager.fragments.any { it is T } }
        return supportFragmentManager.fragments.filterIsInstance<T>().single()
    }

    /** The view [id] of the fragment. */
    fun <T : View> androidx.fragment.app.Fragment.v(id: Int): T = requireView().findViewById(id)
}
