/*
 * Answers every question of the level test by tapping the second answer on each page, then
 * submits. It checks the single stored question log: its user, a score equal to the sum over all
 * questions of the tapped option's points, and a level that the child also holds.
 */
package com.gardavio.gaga.old

import android.view.View
import androidx.viewpager.widget.ViewPager
import com.gardavio.gaga.R
import com.gardavio.gaga.module.login.TestingActivity
import com.gardavio.gaga.module.login.TestingFragment
import com.gardavio.gaga.module.login.TestingResultActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

/** The English level test. */
class LevelTestTest : OldAppTest() {
    @Test
    fun levelTestIsSaved() {
        val u = login()
        val a = launch(TestingActivity::class.java)
        val vp = a.findViewById<ViewPager>(R.id.vp_test)
        idleUntil("the questions") { (vp.adapter?.count ?: 0) > 0 }
        var page: TestingFragment? = null
        for (i in 0 until vp.adapter!!.count) {
            // The pause lets the pager move on after the previous answer, and the assert checks
            // that each tap advanced exactly one page, e.g. after answering page 0 the current
            // item is 1.
            idleFor(100)
            assertEquals(i, vp.currentItem)
            page = vp.adapter!!.instantiateItem(vp, i) as TestingFragment
            click(page.v(R.id.rv_answer_list), 1)
        }
        assertTrue(page!!.v<View>(R.id.ll_go).isShown)
        page.v<View>(R.id.btn_go).performClick()
        nextScreen(a, TestingResultActivity::class.java)
        synchronized(store) {
            val log = store.questionLogs.single()
            assertEquals(u.userId, log.userId)
            // The expected score adds element 2 of option 1, the option tapped, across all seeded
            // questions.
            assertEquals(store.seed.questions.sumOf { it.options[1][2].asInt }, log.score)
            assertEquals(log.levelId, store.childOf(u).levelId)
        }
    }
}
