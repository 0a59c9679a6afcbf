/*
 * Covers editing the child's profile from the hub's BabyInfoActivity and on the first-run
 * ModifyBabyInfoActivity. The private helpers drive the two shared inputs: the name dialog, found
 * by the tag "comment", and the sex wheel fragment. After each edit the tests poll the store's
 * child record and, where relevant, the screen's held copy. This proves that later edits resend
 * what the server stored. The last two tests check that edits are ignored until the child has
 * loaded, and that a stopped first-run screen does not overwrite later edits.
 */
package com.gardavio.gaga

import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.contrarywind.view.WheelView
import com.gardavio.gaga.dialog.CommentDialog
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.newmodule.init.AgreementFragment
import com.gardavio.gaga.newmodule.main.MainActivity
import com.gardavio.gaga.newmodule.person.BabyInfoActivity
import com.gardavio.gaga.newmodule.person.ModifyBabyInfoActivity
import com.gardavio.gaga.newmodule.person.PersonFragment
import com.gardavio.gaga.newmodule.person.SelectSexFragment
import com.gardavio.library.utils.SPUtils
import kotlinx.android.synthetic.main.activity_baby_info.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowDialog
import java.text.SimpleDateFormat
import java.util.Calendar

/** The child's profile, edited from the hub and filled in on the first run. */
class ChildProfileTest : MainScreens() {
    /** Types into the open CommentDialog and sends it. */
    private fun typeInDialog(screen: FragmentActivity, text: String) {
        // The click that opens the dialog commits its fragment asynchronously, so the looper must
        // run before the lookup by tag.
        idleFor(50)
        val dialog = (screen.supportFragmentManager.findFragmentByTag("comment") as CommentDialog).dialog!!
        dialog.findViewById<EditText>(R.id.tv_comment).setText(text)
        dialog.findViewById<View>(R.id.tv_send).performClick()
    }

    /** Opens the sex wheel, moves it by [items] rows and closes it with [button]. */
    private fun pickSex(screen: FragmentActivity, items: Int, button: Int = R.id.tv_ok) {
        screen.findViewById<View>(R.id.rl_sex).performClick()
        idleFor(50)
        // single() fails unless exactly one SelectSexFragment is attached.
        val sex = screen.supportFragmentManager.fragments.filterIsInstance<SelectSexFragment>().single().requireView()
        // Passing zero rows skips the drag, so the button takes whatever row the wheel already
        // shows.
        if (items != 0) dragWheel(sex.findViewById(R.id.wheelview), items)
        // Gives the wheel time to settle before the button reads its selection.
        idleFor(300)
        sex.findViewById<View>(button).performClick()
    }

    @Test
    fun childNameSexAndBirthdayAreSavedAndShown() {
        val user = signIn(server.store().newUser("DEVICE"))
        // Naming the child before any screen opens makes the loaded name a marker that tells when
        // the child has arrived.
        child(user).childName = "Bo"
        synchronized(server.store()) { user.avatarUrl = "https://cdn.example/imgs/parent.png" }
        val main = openMain()
        val hub = main.page<PersonFragment>()
        hub.findViewById<View>(R.id.rl_child_info).performClick()
        val info = launch(BabyInfoActivity::class.java, nextScreen(main, BabyInfoActivity::class.java))
        idleUntil("the child") { info.tv_nick_name.text.toString() == "Bo" }
        // What the screen holds to resend with the next edit: it must be what the server stored.
        fun held() = info.javaClass.getDeclaredField("mChildInfoBean").apply { isAccessible = true }.get(info) as ChildInfoBean

        info.rl_baby_name.performClick()
        typeInDialog(info, "Lily")
        // The test waits for both copies, because the next edit resends the held bean. A stale
        // held name would overwrite the server's value.
        idleUntil("the name") { child(user).childName == "Lily" && held().childName == "Lily" }

        pickSex(info, 1)
        // Moving the wheel one row gives gender 2, and the store then assigns the girl's avatar.
        idleUntil("the sex") { child(user).childGender == 2 && held().childGender == 2 }
        assertEquals("https://cdn.example/imgs/avatar_2.png", child(user).childAvatar)

        // The picker opens on today; a year back is a birthday after 2020.
        val birthday = SimpleDateFormat("yyyy-MM-dd").format(Calendar.getInstance().apply { add(Calendar.YEAR, -1) }.time)
        info.rl_birthday_info.performClick()
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        // Drags the first wheel of the picker dialog back by one row. Together with the comment
        // above, this yields the expected birthday.
        dragWheel(picker.all(WheelView::class.java)[0], -1)
        picker.withText("确定")!!.performClick()
        idleUntil("the birthday") { child(user).childBirthday == birthday }

        // Saving the birthday resends the held child, so the gender and avatar set earlier must
        // survive it.
        assertEquals(2, child(user).childGender)
        assertEquals("https://cdn.example/imgs/avatar_2.png", child(user).childAvatar)
        assertEquals(listOf("Lily", "女", birthday), listOf(info.tv_nick_name, info.tv_gender, info.tv_birthday).map { it.text.toString() })
        // The hub refreshes on its own and shows both the new name and the new birthday.
        idleUntil("the hub") { hub.withText("Lily") != null && hub.withText(birthday) != null }
    }

    @Test
    fun firstRunProfileSavesTheNameAndSkipOpensMain() {
        val user = signIn(server.store().newUser("DEVICE"))
        // With the privacy flag already cleared, the agreement fragment does not open, as the
        // assertion below checks.
        SPUtils.put("isShowPrivacy", false)
        val screen = launch(ModifyBabyInfoActivity::class.java)
        assertNull(screen.supportFragmentManager.fragments.firstOrNull { it is AgreementFragment })
        // The name prompt appears once the child has loaded, so it is safe to edit from here on.
        idleUntil("the child") { screen.withText("请输入宝宝的昵称") != null }
        // OK takes the sex the wheel shows; the prompt is not saved as the name.
        pickSex(screen, 0)
        idleUntil("the sex") { child(user).childGender == 1 }
        assertEquals("", child(user).childName)
        // Cancel keeps the sex; a girl gets the girl's avatar.
        pickSex(screen, 1, R.id.tv_cancel)
        // The expected outcome is no change, so there is nothing to poll for. A real sleep plus
        // idling gives any stray request time to land before the check.
        Thread.sleep(300); idleFor(300)
        assertEquals(1, child(user).childGender)
        pickSex(screen, 1)
        idleUntil("the girl") { child(user).childGender == 2 }
        // The gender change keeps the name empty and swaps in the girl's avatar.
        assertEquals(listOf("https://cdn.example/imgs/avatar_2.png", ""), listOf(child(user).childAvatar, child(user).childName))
        screen.findViewById<View>(R.id.rl_baby_name).performClick()
        typeInDialog(screen, "Tom")
        idleUntil("the name") { child(user).childName == "Tom" }
        screen.withText("跳过")!!.performClick()
        // nextScreen is expected to fail unless MainActivity was started from this screen.
        nextScreen(screen, MainActivity::class.java)
    }

    @Test
    fun editsWaitForTheChildToLoad() {
        signIn(server.store().newUser("DEVICE"))
        SPUtils.put("isShowPrivacy", false)
        // With the server stopped, the child never loads on either screen.
        server.stop()
        for (screen in listOf(launch(BabyInfoActivity::class.java), launch(ModifyBabyInfoActivity::class.java))) {
            idleFor(500)
            // Counts the dialogs shown before the clicks, so the check below catches any birthday
            // picker the clicks open.
            val shown = ShadowDialog.getShownDialogs().size
            screen.findViewById<View>(R.id.rl_baby_name).performClick()
            screen.findViewById<View>(R.id.rl_birthday_info).performClick()
            idleFor(100)
            // No name dialog may open while the child is unloaded.
            assertNull(screen.supportFragmentManager.findFragmentByTag("comment"))
            assertEquals(shown, ShadowDialog.getShownDialogs().size)
        }
    }

    @Test
    fun theFirstRunScreenLeftUnderTheTabsKeepsOutOfLaterEdits() {
        val user = signIn(server.store().newUser("DEVICE"))
        child(user).childName = "Bo"
        SPUtils.put("isShowPrivacy", false)
        // setup takes the first-run screen through resume, so it loads the child like a real
        // launch would.
        val first = build(ModifyBabyInfoActivity::class.java).setup()
        idleUntil("the child") { first.get().withText("Bo") != null }
        // Stopping the screen without destroying it leaves it alive under the later screen.
        first.pause().stop() // 跳过 opened the main tabs over it
        val info = launch(BabyInfoActivity::class.java)
        idleUntil("the child") { info.tv_nick_name.text.toString() == "Bo" }
        info.rl_baby_name.performClick()
        typeInDialog(info, "Lily")
        idleUntil("the name") { child(user).childName == "Lily" }
        Thread.sleep(300); idleFor(300) // the screen reads the child again
        pickSex(info, 1)
        idleUntil("the sex") { child(user).childGender == 2 }
        Thread.sleep(300); idleFor(300)
        // The stopped screen must not pick up the new gender.
        assertEquals("", first.get().findViewById<android.widget.TextView>(R.id.tv_gender).text.toString())
        // The stopped screen also must not resend its old copy of the child and undo the rename.
        assertEquals("Lily", child(user).childName)
    }
}
