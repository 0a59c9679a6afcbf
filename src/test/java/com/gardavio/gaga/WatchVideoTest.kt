package com.gardavio.gaga

import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.gardavio.gaga.dialog.CommentDialog
import com.gardavio.gaga.dialog.VipkFragment
import com.gardavio.gaga.newmodule.video.VideoCtrlActivity
import com.gardavio.gaga.newmodule.video.VideoDetailFragment
import com.gardavio.gaga.newmodule.video.VideoInfoActivity
import com.gardavio.gaga.newmodule.video.VideoMoreCtrlActivity
import com.gardavio.gaga.newmodule.video.SelectedVideoFragment
import com.gardavio.gaga.wxapi.WXPayEntryActivity
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.SPUtils
import com.gardavio.stubserver.Store
import com.google.gson.JsonParser
import com.pelvino.balcony.event.EventMap
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import kotlinx.android.synthetic.main.activity_video_info.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

/** J14-J16, J20, J21: watching a video and what its screens send to the server; the gate and subtitle timing. */
class WatchVideoTest : VideoAppTest() {
    private fun detail(screen: VideoInfoActivity): View =
        screen.supportFragmentManager.fragments.filterIsInstance<VideoDetailFragment>().first().view!!

    private fun player(screen: VideoInfoActivity, label: String) {
        viewWithText(screen.tx_player, label)!!.performClick()
        idleFor(10)
    }

    private fun membership(screen: VideoInfoActivity) =
        screen.supportFragmentManager.fragments.filterIsInstance<VipkFragment>().firstOrNull()?.dialog

    private fun watched(times: Int) = stored {
        repeat(times) { views.add(Store.View().apply { userId = user.userId; childId = user.childId; videoId = "v02" }) }
    }

    /** Lets replies arrive while the clock moves a little. */
    private fun settle() = repeat(30) { idleFor(10); Thread.sleep(10) }

    @Test
    fun videoPlaysShowsItsSubtitlesAndReportsItsWatchTime() {
        SPUtils.put("videoinfo_show_en_subtitle", true)
        stored { user.babyVideos.add("v05") }
        val video = openVideo()
        val screen = video.get()
        idleUntil("subtitles") { screen.srtList.isNotEmpty() }
        val pages = screen.supportFragmentManager.fragments
        idleUntil("recommendations") { detail(screen).findViewById<RecyclerView>(R.id.rv_recommend_list).adapter!!.itemCount == 10 }
        idleUntil("the chosen list") {
            pages.filterIsInstance<SelectedVideoFragment>().first().view!!.findViewById<TextView>(R.id.tv_select_tip).text == "已选1个视频加入宝宝模式"
        }
        val line = screen.tx_player.srtTextView
        idleFor(1500)
        assertEquals("Old MacDonald had a farm.", line.text.toString())
        idleFor(3000)
        assertEquals("And on that farm he had a cow.", line.text.toString())
        assertTrue(visibleTexts(screen).containsAll(listOf("Old MacDonald Had a Farm", "00:04/01:00", line.text)))
        assertNull(membership(screen))

        player(screen, "返回")
        assertTrue(screen.isFinishing)
        video.pause().stop().destroy()
        idleUntil("the watch report") { stored { views.size } == 1 }
        stored { views[0] }.run {
            assertEquals("v01", videoId)
            assertEquals(user.childId, childId)
            assertTrue(startTime.isNotEmpty() && endTime >= startTime)
        }
    }

    @Test
    fun subtitlesFollowTheirCueTimes() {
        stored { video("v01").subs = listOf("[1,2,\"One\",\"\"]", "[4,5,\"Two\",\"\"]", "[7,8,\"Three\",\"\"]").map { JsonParser.parseString(it).asJsonArray } }
        SPUtils.put("videoinfo_show_en_subtitle", true)
        val screen = openVideo().get()
        idleUntil("subtitles") { screen.srtList.size == 3 }
        val line = screen.tx_player.srtTextView
        idleFor(500)
        val seen = (1..9).map { idleFor(1000); if (line.isShown) line.text.toString() else "" }
        assertEquals(listOf("One", "One", "", "Two", "Two", "", "Three", "Three", ""), seen)
    }

    @Test
    fun moreThanThreeViewsWithoutMembershipMeetTheDialogAndCancellingClosesTheVideo() {
        watched(3)
        val first = openVideo()
        settle()
        assertNull(membership(first.get()))
        first.pause().stop().destroy()
        idleUntil("the 4th view") { stored { views.size } == 4 }

        val screen = openVideo().get()
        idleUntil("the membership dialog") { membership(screen)?.isShowing == true }
        membership(screen)!!.findViewById<View>(R.id.img_cancel).performClick()
        idleFor(10)
        assertTrue(screen.isFinishing)
        assertEquals(0, stored { orders.size })
    }

    @Test
    fun membershipDialogListsGoodsAndOrdersOneThatIsNeverPaid() {
        watched(4)
        val screen = openVideo().get()
        idleUntil("the goods") { membership(screen)?.let { viewWithText(it.window!!.decorView, "季度会员") } != null }
        val dialog = membership(screen)!!
        dialog.findViewById<View>(R.id.btn_go_baby_model).performClick()
        idleUntil("the WeChat order") { stored { orders.firstOrNull()?.prepayId }?.isNotEmpty() == true }
        stored { orders.single() }.run { assertEquals("g01", goodsId); assertEquals("UNPAID", payStatus) }
        settle()
        assertTrue(dialog.isShowing)

        val wechat = Robolectric.buildActivity(WXPayEntryActivity::class.java).create().get()
        wechat.onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        idleFor(100)
        assertTrue(dialog.isShowing)
        wechat.onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        idleFor(100)
        assertEquals("支付成功！", toast())
        assertFalse(dialog.isShowing)
        assertTrue(screen.isFinishing)
        assertEquals("UNPAID", stored { orders.single().payStatus })
    }

    @Test
    fun favouriteTogglesReachTheServerWithTheirMessages() {
        val screen = openVideo().get()
        val collects = { stored { child(user.childId).collects.toList() } }
        detail(screen).findViewById<View>(R.id.ll_video_collection).performClick()
        idleUntil("the favourite") { collects() == listOf("v01") }

        player(screen, "更多")
        val ctrl = launch(VideoCtrlActivity::class.java, nextScreen(screen, VideoCtrlActivity::class.java))
        ctrl.findViewById<View>(R.id.ll_collection).performClick()
        idleUntil("the uncollect message") { toast() == "取消收藏成功" }
        assertEquals(emptyList<String>(), collects())

        player(screen, "全屏")
        player(screen, "更多")
        val more = launch(VideoMoreCtrlActivity::class.java, nextScreen(screen, VideoMoreCtrlActivity::class.java))
        more.findViewById<View>(R.id.ll_shouc).performClick()
        idleUntil("the collect message") { toast() == "收藏成功！" }
        assertEquals(listOf("v01"), collects())
    }

    @Test
    fun shareAnswersCancelled() {
        val screen = openVideo().get()
        detail(screen).findViewById<View>(R.id.ll_video_share).performClick()
        val intent = nextScreen(screen, VideoCtrlActivity::class.java)
        val ctrl = launch(VideoCtrlActivity::class.java, intent)
        assertFalse(ctrl.findViewById<View>(R.id.ll_other_ctrl).isShown)
        var shared = false
        val bus = RxBusTools.getDefault().register(EventMap.ShareSuccessEvent::class.java) { shared = true }
        ctrl.findViewById<View>(R.id.ll_share_wx).performClick()
        ctrl.findViewById<View>(R.id.ll_share_pyq).performClick()
        settle()
        bus.dispose()
        assertNull(toast())
        assertFalse(shared || ctrl.isFinishing)
        assertEquals(0, stored { shares.size })
    }

    @Test
    fun reportAndNotInterestedReachTheServer() {
        val screen = openVideo().get()
        player(screen, "更多")
        val ctrl = launch(VideoCtrlActivity::class.java, nextScreen(screen, VideoCtrlActivity::class.java))
        ctrl.findViewById<View>(R.id.ll_jubao).performClick()
        idleFor(10)
        val dialog = (ctrl.supportFragmentManager.findFragmentByTag("comment") as CommentDialog).dialog!!
        assertNotNull(viewWithText(dialog.window!!.decorView, "我们把宝宝的安全放在首位"))
        dialog.findViewById<EditText>(R.id.tv_comment).setText("A scary scene")
        dialog.findViewById<View>(R.id.tv_send).performClick()
        idleUntil("the report") { toast() == "反馈成功！" }
        stored { feedback.single() }.run { assertEquals(user.userId, userId); assertEquals("A scary scene", content) }

        ctrl.findViewById<View>(R.id.ll_dissms).performClick()
        idleUntil("the screen to close") { ctrl.isFinishing }
        assertEquals("操作成功！", toast())
        assertEquals(setOf("v01"), stored { user.loseInterest.toSet() })
    }
}
