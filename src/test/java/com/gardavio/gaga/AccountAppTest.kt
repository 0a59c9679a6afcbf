/*
 * Gives account tests ready-made sign-ins and users in the stub server's store, plus view helpers.
 * signIn writes the keys and header a sign-in leaves, and mobileUser builds a password account.
 * hub opens the main screen's profile page, and the click, text and dialog helpers drive views by
 * id or by label.
 */
package com.gardavio.gaga

import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import com.gardavio.gaga.newmodule.main.MainActivity
import com.gardavio.gaga.newmodule.person.PersonFragment
import com.gardavio.library.http.HttpConfig
import com.gardavio.library.utils.SPUtils
import com.gardavio.stubserver.Store
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.security.MessageDigest

/** Helpers of the account, settings and web-page tests. */
abstract class AccountAppTest : AppTest() {
    val store: Store get() = server.store()

    /** Saves [user]'s sign-in on the device as the app keeps it. */
    fun signIn(user: Store.User): Store.User {
        SPUtils.put("user_token", user.token)
        SPUtils.put("user_id", user.userId)
        SPUtils.put("child_id", user.childId)
        // The header is set as well as the saved token, so requests carry userCredential from the
        // first one onward.
        HttpConfig.setHeaders(mapOf("userCredential" to user.token))
        return user
    }

    /** An account signed up with [mobile], named "Mum", with [pwd] as its password if given. */
    fun mobileUser(mobile: String, pwd: String? = null): Store.User = store.newUser("MOBILE").also {
        // Edits happen under the store's lock because the stub server reads the store from its own
        // threads.
        synchronized(store) {
            it.mobile = mobile; it.nickName = "Mum"
            // The password is kept as a salt plus the SHA-256 of salt followed by password, so pwd
            // "1234" is stored as sha256("salt1234"). With no pwd, the account gets no password.
            if (pwd != null) { it.salt = "salt"; it.passwordHash = sha256("salt$pwd") }
        }
    }

    /**
     * The hash is written as lower-case hex, two digits per byte, 64 characters in all.
     */
    fun sha256(s: String) = MessageDigest.getInstance("SHA-256").digest(s.toByteArray()).joinToString("") { "%02x".format(it) }

    /** The main tabs with their profile hub ("我的"), once the hub shows the account. */
    fun hub(): Pair<MainActivity, View> {
        val main = launch(MainActivity::class.java)
        val person = main.supportFragmentManager.fragments.first { it is PersonFragment }.requireView()
        // Once tv_egg_num is filled, the hub's data request has come back.
        idleUntil("the hub to load") { person.text(R.id.tv_egg_num).isNotEmpty() }
        return main to person
    }

    fun waitToast(text: String) = idleUntil("toast $text") { ShadowToast.getTextOfLatestToast() == text }

    fun clickDialog(text: String) {
        // A depth-first search returns the first TextView whose text equals text exactly. The !!
        // below fails the test when none matches.
        fun find(v: View): View? = if (v is TextView && v.text.toString() == text) v
            else (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).asSequence().mapNotNull { find(g.getChildAt(it)) }.firstOrNull() }
        find(ShadowDialog.getLatestDialog().window!!.decorView)!!.performClick()
    }

    fun Activity.click(id: Int) = findViewById<View>(id).performClick()
    fun View.click(id: Int) = findViewById<View>(id).performClick()
    fun Activity.type(id: Int, s: String?) = findViewById<EditText>(id).setText(s)
    fun Activity.text(id: Int) = findViewById<TextView>(id).text.toString()
    fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
    fun View.shown(id: Int) = findViewById<View>(id).isShown
}
