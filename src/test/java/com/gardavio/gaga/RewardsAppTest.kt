package com.gardavio.gaga

import android.app.Activity
import android.view.View
import android.view.View.MeasureSpec.*
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gardavio.gaga.newmodule.main.MainActivity
import com.gardavio.library.http.HttpConfig
import com.gardavio.library.utils.SPUtils
import com.gardavio.stubserver.Store
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast

/** Helpers of the sign-in, medal, prize and report tests. */
abstract class RewardsAppTest : AppTest() {
    /** An account kept on the device as the app keeps it after a login (a phone login unless "DEVICE"). */
    fun signedIn(type: String = "MOBILE", eggs: Int = 0): Store.User {
        val st = server.store()
        val user = st.newUser(type)
        synchronized(st) {
            user.eggNum = eggs
            if (type == "MOBILE") user.mobile = "13800138000"
            st.childOf(user).apply { childName = "Lily"; childBirthday = "2018-05-01" }
        }
        SPUtils.put("is_first", "1")
        SPUtils.put("user_token", user.token)
        SPUtils.put("child_id", user.childId)
        if (type != "DEVICE") SPUtils.put("user_id", user.userId)
        HttpConfig.setHeaders(emptyMap())
        RuntimeEnvironment.getApplication().onCreate()
        return user
    }

    /** Taps the view [viewId] on the main tabs and opens the screen it starts. */
    fun <T : Activity> fromMain(viewId: Int, type: Class<T>): T {
        val main = launch(MainActivity::class.java)
        main.findViewById<View>(viewId).performClick()
        return launch(type, nextScreen(main, type))
    }

    /** The rows of a list, laid out. */
    fun rows(list: RecyclerView): List<View> {
        list.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(0, UNSPECIFIED))
        list.layout(0, 0, 1080, list.measuredHeight)
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    /** Lets replies in flight arrive where nothing on screen shows that they did. */
    fun settle() { Thread.sleep(300); idleFor(300) }

    fun text(row: View, id: Int) = row.findViewById<TextView>(id).text.toString()

    fun toast(): String? = ShadowToast.getTextOfLatestToast()
}
