/*
 * Checks how LoginNewPresenter hands replies to its view and how HttpConfig's headers decide which
 * account a request speaks for. A fake view appends what it receives (completion flags, device
 * logins and error texts) to got, and reply waits for the first entry and removes it, so replies
 * are taken in arrival order. The cases are a device login followed by the completion check
 * without and then with the credential header, a stopped server, and a destroy event that must
 * drop a pending reply.
 */
package com.gardavio.gaga

import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.DeviceLoginBean
import com.gardavio.gaga.domain.LoginBean
import com.gardavio.gaga.domain.LoginByMobileBean
import com.gardavio.library.http.HttpConfig
import com.gardavio.library.mvp.presenter.RxLifePresenter
import com.pelvino.balcony.module.login.LoginNewContract
import com.pelvino.balcony.module.login.LoginNewPresenter
import org.junit.Assert.assertEquals
import org.junit.Test

/** How replies reach a view (RxLifePresenter) and the header every request carries (HttpConfig). */
class ReplyHandlingTest : AppTest() {
    /**
     * Shared by the fake view and reply; entries are taken from the front.
     */
    private val got = ArrayList<Any>()
    private val view = object : LoginNewContract.IView {
        override fun setChildById(data: ChildInfoBean) {}
        override fun setLoginResult(data: LoginBean) {}
        override fun setbindingFlag(data: Boolean) {}
        override fun setcompleteFlag(data: Boolean) { got.add(data) }
        override fun setPasswordResult() {}
        override fun setResetPasswordResult() {}
        override fun setSendSms() {}
        override fun setloginByPwd(data: LoginByMobileBean) {}
        override fun setloginByDeviceId(data: DeviceLoginBean) { got.add(data) }
        override fun setloginByMobile(data: LoginByMobileBean) {}
        override fun showLoading() {}
        override fun hideLoading() {}
        override fun showErrorMsg(msg: String) { got.add("error: $msg") }
    }
    /**
     * JUnit builds a new instance for each test, so each test gets its own presenter and an empty
     * list.
     */
    private val presenter = LoginNewPresenter().apply { attachView(view) }

    private fun reply(): Any {
        idleUntil("a reply") { got.isNotEmpty() }
        return got.removeAt(0)
    }

    @Test
    fun successHandsTheDataOnAndTheHeaderNamesTheUser() {
        // Clears the headers so the completion check below goes out with no credential.
        HttpConfig.setHeaders(emptyMap())
        presenter.loginByDeviceId("device-a")
        val login = reply() as DeviceLoginBean
        assertEquals(server.store().userByDevice("device-a").token, login.userCredential)

        presenter.completeFlag()
        // Without the header the check fails and the view gets this error text.
        assertEquals("error: 登录信息已失效，请重新登录", reply())

        // With the credential from the device login, the same call succeeds.
        HttpConfig.setHeaders(mapOf("userCredential" to login.userCredential))
        presenter.completeFlag()
        assertEquals(true, reply())
    }

    @Test
    fun transportErrorGivesAReadableMessage() {
        server.stop()
        presenter.loginByDeviceId("device-b")
        // A transport failure is turned into the presenter's fixed NETWORK_ERROR text.
        assertEquals("error: " + RxLifePresenter.NETWORK_ERROR, reply())
    }

    @Test
    fun repliesAfterTheScreenIsGoneAreDropped() {
        presenter.loginByDeviceId("device-c")
        // The screen is destroyed right after the request, so any reply that comes later must not
        // reach the view.
        presenter.onLifeEvent(RxLifePresenter.RxLife.ON_DESTROY)
        idleFor(500)
        // The real sleep gives a reply arriving off the main looper time to come in between two
        // idles, so a reply that was not dropped would land in got.
        Thread.sleep(300)
        idleFor(500)
        assertEquals(emptyList<Any>(), got)
    }
}
