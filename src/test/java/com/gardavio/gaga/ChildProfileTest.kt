package com.gardavio.gaga

import android.view.View
import android.widget.EditText
import androidx.fragment.app.FragmentActivity
import com.contrarywind.view.WheelView
import com.gardavio.gaga.dialog.CommentDialog
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.newmodule.init.AgreementFragment
import com.gardavio.gaga.newmodule.login.LoginActivity
import com.gardavio.gaga.newmodule.main.MainActivity
import com.gardavio.gaga.newmodule.person.BabyInfoActivity
import com.gardavio.gaga.newmodule.person.ModifyBabyInfoActivity
import com.gardavio.gaga.newmodule.person.ParentInfoActivity
import com.gardavio.gaga.newmodule.person.PersonFragment
import com.gardavio.gaga.newmodule.person.SelectSexFragment
import com.gardavio.library.utils.SPUtils
import com.gardavio.stubserver.Store
import kotlinx.android.synthetic.main.activity_baby_info.*
import kotlinx.android.synthetic.main.activity_main2.*
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

/** J11 the profile hub, J10 the child's profile, and J1's consent on the first-run child screen. */
class ChildProfileTest : MainScreens() {
    private fun child(u: Store.User) = server.store().child(u.childId)

    /** Types into the open CommentDialog and sends it. */
    private fun typeInDialog(screen: FragmentActivity, text: String) {
        idleFor(50)
        val dialog = (screen.supportFragmentManager.findFragmentByTag("comment") as CommentDialog).dialog!!
        dialog.findViewById<EditText>(R.id.tv_comment).setText(text)
        dialog.findViewById<View>(R.id.tv_send).performClick()
    }

    @Test
    fun hubShowsTheLoggedInAccountAndItsChild() {
        val user = server.store().newUser("MOBILE").apply { mobile = "13800138000"; nickName = "Mum"; eggNum = 5 }
        child(user).apply { childName = "Lily"; childBirthday = "2018-05-01" }
        signIn(user)
        val main = openMain()
        main.tab(R.id.navigation_person)
        assertEquals(2, main.vp_main.currentItem)
        val hub = main.page<PersonFragment>()
        idleUntil("the profile") { listOf("Mum", "Lily", "2018-05-01", "小鸭蛋：5", "勋章：0").all { hub.withText(it) != null } }
        assertFalse(hub.findViewById<View>(R.id.ll_user_not_logged_in).isShown)
        hub.findViewById<View>(R.id.rl_parent_info).performClick()
        nextScreen(main, ParentInfoActivity::class.java)
    }

    @Test
    fun deviceAccountSeesTheLoginBlock() {
        signIn(server.store().newUser("DEVICE"))
        val main = openMain()
        val hub = main.page<PersonFragment>()
        idleUntil("the profile") { hub.findViewById<View>(R.id.ll_user_not_logged_in).isShown && !hub.findViewById<View>(R.id.ll_user_name).isShown }
        hub.findViewById<View>(R.id.rl_parent_info).performClick()
        nextScreen(main, LoginActivity::class.java)
    }

    @Test
    fun childNameSexAndBirthdayAreSavedAndShown() {
        val user = signIn(server.store().newUser("DEVICE"))
        child(user).childName = "Bo"
        val main = openMain()
        val hub = main.page<PersonFragment>()
        hub.findViewById<View>(R.id.rl_child_info).performClick()
        val info = launch(BabyInfoActivity::class.java, nextScreen(main, BabyInfoActivity::class.java))
        idleUntil("the child") { info.tv_nick_name.text.toString() == "Bo" }
        // What the screen holds to resend with the next edit: it must be what the server stored.
        fun held() = info.javaClass.getDeclaredField("mChildInfoBean").apply { isAccessible = true }.get(info) as ChildInfoBean

        info.rl_baby_name.performClick()
        typeInDialog(info, "Lily")
        idleUntil("the name") { child(user).childName == "Lily" && held().childName == "Lily" }

        info.rl_sex.performClick()
        idleFor(50)
        val sex = info.supportFragmentManager.fragments.filterIsInstance<SelectSexFragment>().single().requireView()
        dragWheel(sex.findViewById(R.id.wheelview), 1)
        sex.findViewById<View>(R.id.tv_ok).performClick()
        idleUntil("the sex") { child(user).childGender == 2 && held().childGender == 2 }
        assertEquals("https://cdn.example/imgs/avatar_2.png", child(user).childAvatar)

        info.rl_birthday_info.performClick()
        val picker = ShadowDialog.getLatestDialog().window!!.decorView
        dragWheel(picker.all(WheelView::class.java)[0], -1)
        picker.withText("确定")!!.performClick()
        idleUntil("the birthday") { child(user).childBirthday == "2019-12-31" }

        assertEquals(2, child(user).childGender)
        assertEquals(listOf("Lily", "女", "2019-12-31"), listOf(info.tv_nick_name, info.tv_gender, info.tv_birthday).map { it.text.toString() })
        idleUntil("the hub") { hub.withText("Lily") != null && hub.withText("2019-12-31") != null }
    }

    @Test
    fun firstRunProfileSavesTheNameAndSkipOpensMain() {
        val user = signIn(server.store().newUser("DEVICE"))
        SPUtils.put("isShowPrivacy", false)
        val screen = launch(ModifyBabyInfoActivity::class.java)
        assertNull(screen.supportFragmentManager.fragments.firstOrNull { it is AgreementFragment })
        idleUntil("the child") { screen.withText("请输入宝宝的昵称") != null }
        screen.findViewById<View>(R.id.rl_baby_name).performClick()
        typeInDialog(screen, "Tom")
        idleUntil("the name") { child(user).childName == "Tom" }
        screen.withText("跳过")!!.performClick()
        nextScreen(screen, MainActivity::class.java)
    }

    @Test
    fun acceptingTheAgreementStoresTheConsent() {
        signIn(server.store().newUser("DEVICE"))
        val screen = launch(ModifyBabyInfoActivity::class.java)
        idleFor(50)
        val agreement = screen.supportFragmentManager.fragments.filterIsInstance<AgreementFragment>().single()
        agreement.requireView().findViewById<View>(R.id.img_goon).performClick()
        idleFor(50)
        assertFalse(SPUtils.getBoolean("isShowPrivacy", true))
        assertFalse(agreement.isAdded)

        val again = launch(ModifyBabyInfoActivity::class.java)
        idleFor(50)
        assertNull(again.supportFragmentManager.fragments.firstOrNull { it is AgreementFragment })
    }
}
