package com.gardavio.gaga.person

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gardavio.gaga.AppTest
import com.gardavio.gaga.R
import com.gardavio.library.utils.SPUtils
import com.gardavio.stubserver.Store
import org.robolectric.RuntimeEnvironment

/** Tests of "我的" screens: a device account signed in as the app keeps it, and list helpers. */
abstract class SignedInTest : AppTest() {
    lateinit var user: Store.User

    fun signIn(): Store.User {
        user = server.store().newUser("DEVICE")
        SPUtils.put("user_token", user.token)
        SPUtils.put("child_id", user.childId)
        RuntimeEnvironment.getApplication().onCreate()
        return user
    }

    fun video(n: Int): Store.Video = server.store().seed.videos[n]

    /** The row views of a list as the user would see them when scrolled to each row. */
    fun rows(list: RecyclerView): List<View> {
        val a = list.adapter!!
        return (0 until a.itemCount).map { a.createViewHolder(list, a.getItemViewType(it)).apply { a.bindViewHolder(this, it) }.itemView }
    }

    /** Clicks view [id] (or the row itself with 0) of the list's row at [position], scrolling to it first. */
    fun clickRow(list: RecyclerView, position: Int, id: Int = 0) {
        list.scrollToPosition(position)
        idleFor(100)
        val row = list.findViewHolderForAdapterPosition(position)!!.itemView
        (if (id == 0) row else row.findViewById(id)).performClick()
    }

    /** The titles shown in the list's rows. */
    fun titles(list: RecyclerView) = rows(list).map { it.findViewById<TextView>(R.id.tv_video_title).text.toString() }

    /** Flings to the list's end, letting the next page load (however tall the rows grow as covers load). */
    fun scrollToEnd(list: RecyclerView) {
        list.smoothScrollBy(0, 100_000)
        idleFor(3000)
    }
}
