/*
 * Checks the membership dialog on the video screen. It lists goods, and choosing one creates a
 * WeChat order in the store. The test then feeds WXPayEntryActivity pay responses by hand. Only
 * ERR_OK closes the dialog and the video screen, while the stored order stays UNPAID throughout,
 * so the client acts on the pay result alone.
 */
package com.gardavio.gaga

import android.view.View
import com.gardavio.gaga.wxapi.WXPayEntryActivity
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelpay.PayResp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

/** Buying a VIP membership from the membership dialog (WeChat Pay). */
class BuyMembershipTest : VideoAppTest() {
    @Test
    fun membershipDialogListsGoodsAndOrdersOneThatIsNeverPaid() {
        watched(4)
        val screen = openVideo().get()
        // The dialog may exist before its goods arrive, so the test polls until the quarterly
        // item's text appears in its window.
        idleUntil("the goods") { membership(screen)?.let { viewWithText(it.window!!.decorView, "季度会员") } != null }
        val dialog = membership(screen)!!
        dialog.findViewById<View>(R.id.btn_go_baby_model).performClick()
        // An order counts as placed once its prepay id is non-empty. Until then the request is
        // still in flight.
        idleUntil("the WeChat order") { stored { orders.firstOrNull()?.prepayId }?.isNotEmpty() == true }
        stored { orders.single() }.run { assertEquals("g01", goodsId); assertEquals("UNPAID", payStatus) }
        // Choosing a good must not close the dialog by itself.
        settle()
        assertTrue(dialog.isShowing)

        val wechat = build(WXPayEntryActivity::class.java).create().get()
        // A cancelled payment leaves the dialog open.
        wechat.onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_USER_CANCEL })
        idleFor(100)
        assertTrue(dialog.isShowing)
        wechat.onResp(PayResp().apply { errCode = BaseResp.ErrCode.ERR_OK })
        idleFor(100)
        assertEquals("支付成功！", toast())
        assertFalse(dialog.isShowing)
        assertTrue(screen.isFinishing)
        // A successful client-side result does not change the stored order.
        assertEquals("UNPAID", stored { orders.single().payStatus })
    }
}
