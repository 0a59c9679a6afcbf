/*
 * Tests exchanging eggs for prizes. The prize list starts from a balance of 40 and four prizes
 * whose buttons show which can be taken, and an address form is filled, locked for review and
 * confirmed before the server lowers the balance and the stock and stores the exchange. The
 * records screen then lists it, and a later form comes filled in from the last address. A device
 * account, an out-of-stock prize, a prize beyond the balance and empty fields are each refused.
 */
package com.gardavio.gaga

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.gardavio.gaga.module.reward.InputAddressActivity
import com.gardavio.gaga.newmodule.login.LoginActivity
import com.gardavio.gaga.newmodule.person.BonusExchangeActivity
import com.gardavio.gaga.newmodule.person.ExchangeRecordActivity
import kotlinx.android.synthetic.main.activity_input_address.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import kotlinx.android.synthetic.main.activity_bonus_exchange2.tv_egg_num as bonusEggs
import kotlinx.android.synthetic.main.activity_bonus_exchange2.rv_prize_list
import kotlinx.android.synthetic.main.activity_exchange_record.tv_egg_num as recordEggs
import kotlinx.android.synthetic.main.activity_exchange_record.rv_exchange_list

/** Exchanging eggs for a prize with a shipping address, and the exchange records. */
class PrizeExchangeTest : RewardsAppTest() {
    /**
     * Opens the prize list, or takes one already opened, and waits until it shows 40 eggs and four
     * prizes, which is the starting state most tests here need.
     */
    private fun prizes(screen: BonusExchangeActivity = launch(BonusExchangeActivity::class.java)) = screen.also {
        idleUntil("the prizes") { it.bonusEggs.text.toString() == "40" && it.rv_prize_list.adapter!!.itemCount == 4 }
    }

    /**
     * Taps the exchange button of the row at this index among the list's laid-out rows.
     */
    private fun tapPrize(screen: BonusExchangeActivity, index: Int) =
            rows(screen.rv_prize_list)[index].findViewById<View>(R.id.tv_exchange).performClick()

    @Test
    fun exchangeLowersBalanceAndStockAndIsRecorded() {
        val user = signedIn(eggs = 40)
        val screen = prizes(fromMain(R.id.rl_person_bonus_exchange, BonusExchangeActivity::class.java))
        // Only the third row shows the out-of-stock text; the fourth still reads 兑换 even though a
        // later test finds that tapping it does nothing.
        assertEquals(listOf("兑换", "兑换", "库存不足", "兑换"),
                rows(screen.rv_prize_list).map { text(it, R.id.tv_exchange) })

        tapPrize(screen, 1)
        val form = launch(InputAddressActivity::class.java, nextScreen(screen, InputAddressActivity::class.java))
        settle()
        form.edt_name.setText("王小明")
        form.edt_phone.setText("13900001111")
        form.edt_address.setText("北京市海淀区1号")
        // Continuing locks the fields and shows the confirm button; only confirming sends the
        // exchange.
        form.img_goon.performClick()
        assertTrue(form.img_confirm.isShown && !form.edt_name.isEnabled)
        form.img_confirm.performClick()
        idleUntil("the exchange") { toast() == "兑换成功！" }
        assertTrue(form.isFinishing)
        synchronized(server.store()) {
            // 40 eggs minus the second prize's cost of 30 leaves 10, the prize's stock reads 4
            // afterwards, and the single stored exchange carries the consignee that was entered.
            assertEquals(listOf(10, 4, "王小明"), listOf(user.eggNum, server.store().prize("p02").stock, server.store().exchanges.single().consigneeName))
        }

        screen.findViewById<View>(R.id.pass).performClick()
        val records = launch(ExchangeRecordActivity::class.java, nextScreen(screen, ExchangeRecordActivity::class.java))
        idleUntil("the records") { records.recordEggs.text.toString() == "10" && records.rv_exchange_list.adapter!!.itemCount == 1 }
        val row = rows(records.rv_exchange_list)[0]
        // The row starts with the cost, 30, which matches 40 − 30 = 10 eggs left.
        assertEquals("30 成功兑换英文绘本一本", text(row, R.id.tv_exchange_detail))
        row.findViewById<View>(R.id.tv_copy_order_id).performClick()
        assertEquals("复制成功！", toast())

        // The screen still holds the old balance; the server's check refuses the second book.
        tapPrize(screen, 1)
        // The list still shows 40 eggs, so the tap goes through; the server compares the cost of
        // 30 with the 10 left and refuses, 20 short.
        idleUntil("the refusal") { toast() == "小鸭蛋数量不足，还差20个" }
        // The refusal opens no form.
        assertNull(shadowOf(screen).nextStartedActivity)
        // The next exchange's form comes filled in from this one, ready to confirm.
        tapPrize(screen, 0)
        val again = launch(InputAddressActivity::class.java, nextScreen(screen, InputAddressActivity::class.java))
        // The last address arrives after the form opens, so the test waits for it.
        idleUntil("the last address") { again.edt_address.text.toString() == "北京市海淀区1号" }
        assertTrue(again.img_confirm.isShown && !again.edt_name.isEnabled)
        // 编辑 opens the filled fields for another consignee.
        assertEquals("编辑", (again.ll_edit.getChildAt(0) as TextView).text.toString())
        again.ll_edit.performClick()
        assertTrue(again.edt_name.isShown && again.edt_name.isEnabled && again.img_goon.isShown)
        assertTrue(!again.img_confirm.isShown && !again.ll_edit.isShown && !again.tv_queren_tip.isShown)
        again.edt_name.setText("李小红")
        again.edt_phone.setText("13700002222")
        again.edt_address.setText("上海市浦东新区2号")
        again.img_goon.performClick()
        again.img_confirm.performClick()
        idleUntil("the second exchange") { toast() == "兑换成功！" }
        assertTrue(again.isFinishing)
        synchronized(server.store()) {
            val x = server.store().exchanges.last()
            // The balance drops from 10 to 5, so the first prize costs 5 eggs, and the stored
            // exchange has the new consignee's fields.
            assertEquals(listOf(5, "p01", "李小红", "13700002222", "上海市浦东新区2号"),
                    listOf(user.eggNum, x.prizeId, x.consigneeName, x.consigneeMobile, x.consigneeAddress))
        }
    }

    @Test
    fun deviceAccountIsSentToLogInFirst() {
        // A device account with enough eggs still has to log in before any form opens.
        signedIn("DEVICE", eggs = 40)
        val screen = prizes()
        tapPrize(screen, 0)
        nextScreen(screen, LoginActivity::class.java)
    }

    @Test
    fun prizeOutOfStockOrBeyondTheBalanceIsNotTaken() {
        signedIn(eggs = 40)
        val screen = prizes()
        tapPrize(screen, 2)
        tapPrize(screen, 3)
        // Neither the out-of-stock row nor the fourth row may start a screen or show a toast.
        settle()
        assertNull(shadowOf(screen).nextStartedActivity)
        assertNull(toast())
    }

    @Test
    fun emptyAddressFieldsShowTheirMessages() {
        signedIn(eggs = 40)
        // The form is opened directly with a prize id, and this account has no earlier exchange,
        // so the fields start empty and editable.
        val form = launch(InputAddressActivity::class.java, Intent().putExtra("prizeId", "p01"))
        settle()
        assertTrue(form.img_goon.isShown && form.edt_name.isEnabled)
        assertTrue(!form.img_confirm.isShown && !form.tv_queren_tip.isShown && !form.ll_edit.isShown)
        val messages = ArrayList<String?>()
        // Each round fills one more field and presses continue, so the message names the first
        // field still empty: the name, then the phone, then the address.
        for (fill in listOf<() -> Unit>({}, { form.edt_name.setText("王小明") }, { form.edt_phone.setText("13900001111") })) {
            fill()
            form.img_goon.performClick()
            messages.add(toast())
        }
        assertEquals(listOf("请填写收货人姓名", "请填写收货人联系电话", "请填写收货地址"), messages)
        // None of the three attempts reached the server.
        assertTrue(synchronized(server.store()) { server.store().exchanges.isEmpty() })
    }

    @Test
    fun rowsFollowABalanceThatArrivesLater() {
        val user = signedIn(eggs = 40)
        val screen = prizes()
        // Reads which drawable the second row's button was made from, the normal shape or the _no
        // one.
        fun book() = shadowOf(rows(screen.rv_prize_list)[1].findViewById<View>(R.id.tv_exchange).background).createdFromResId
        assertEquals(R.drawable.shape_exchange, book())
        // The eggs were spent elsewhere; the balance read again comes after the rows were bound.
        synchronized(server.store()) { user.eggNum = 10 }
        // Asking for the child again reads the balance after the rows were bound; the rows must
        // rebind to 10, at which point the 30-egg book is out of reach.
        screen.presenter.findChildById(user.childId)
        idleUntil("the new balance") { screen.bonusEggs.text.toString() == "10" }
        assertEquals(R.drawable.shape_exchange_no, book())
    }
}
