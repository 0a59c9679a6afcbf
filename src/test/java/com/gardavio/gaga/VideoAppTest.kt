package com.gardavio.gaga

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.gardavio.gaga.dialog.VipkFragment
import com.gardavio.gaga.newmodule.search.SearchResultActivity
import com.gardavio.gaga.newmodule.video.VideoDetailFragment
import com.gardavio.gaga.newmodule.video.VideoInfoActivity
import com.gardavio.library.http.HttpConfig
import com.gardavio.library.utils.SPUtils
import com.gardavio.stubserver.Store
import kotlinx.android.synthetic.main.activity_search_result.*
import kotlinx.android.synthetic.main.activity_video_info.tx_player
import org.junit.Before
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

/** Helpers of the search and video tests: a logged-in device account, as the app keeps it. */
abstract class VideoAppTest : AppTest() {
    lateinit var user: Store.User

    @Before
    fun login() {
        user = server.store().newUser("DEVICE")
        server.store().child(user.childId).apply { childName = "Lily"; childBirthday = "2018-05-01" }
        SPUtils.put("is_first", "1")
        SPUtils.put("user_token", user.token)
        SPUtils.put("user_id", user.userId)
        SPUtils.put("child_id", user.childId)
        HttpConfig.setHeaders(mapOf("userCredential" to user.token))
    }

    fun click(row: View, id: Int) = row.findViewById<View>(id).performClick()

    /** The first view under [root] showing [text]. */
    fun viewWithText(root: View, text: String): View? = when {
        root is TextView && root.text.toString() == text -> root
        root is ViewGroup -> (0 until root.childCount).asSequence().mapNotNull { viewWithText(root.getChildAt(it), text) }.firstOrNull()
        else -> null
    }

    fun toast(): String? = ShadowToast.getTextOfLatestToast()

    fun <T> stored(read: Store.() -> T): T = synchronized(server.store()) { server.store().read() }

    /** Searches [word], taps the first result and opens the video screen it starts (with its video's JSON passed through [json]). */
    fun openVideo(word: String = "farm", json: (String) -> String = { it }): ActivityController<VideoInfoActivity> {
        val list = launch(SearchResultActivity::class.java, Intent().putExtra("keyword", word))
        idleUntil("results") { list.rv_result_list.adapter!!.itemCount > 0 }
        idleFor(100)
        list.rv_result_list.getChildAt(0).performClick()
        val intent = nextScreen(list, VideoInfoActivity::class.java)
        intent.putExtra("mHomeVideoBean", json(intent.getStringExtra("mHomeVideoBean")!!))
        return build(VideoInfoActivity::class.java, intent).setup()
    }

    /** The detail tab ("简介") of the video screen. */
    fun detail(screen: VideoInfoActivity): View =
        screen.supportFragmentManager.fragments.filterIsInstance<VideoDetailFragment>().first().view!!

    /** Taps the player's control labelled [label]. */
    fun player(screen: VideoInfoActivity, label: String) {
        viewWithText(screen.tx_player, label)!!.performClick()
        idleFor(10)
    }

    /** The membership dialog, if the video screen shows one. */
    fun membership(screen: VideoInfoActivity) =
        screen.supportFragmentManager.fragments.filterIsInstance<VipkFragment>().firstOrNull()?.dialog

    /** [times] earlier views of another video by this account. */
    fun watched(times: Int) = stored {
        repeat(times) { views.add(Store.View().apply { userId = user.userId; childId = user.childId; videoId = "v02" }) }
    }

    /** Lets replies arrive while the clock moves a little. */
    fun settle() = repeat(30) { idleFor(10); Thread.sleep(10) }
}
