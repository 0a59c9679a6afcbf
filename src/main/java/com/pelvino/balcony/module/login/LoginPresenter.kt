/*
 * Runs the login screen's two network calls through the common HTTP client: one fetches a child
 * record by id, the other sends a third-party login request body. Each request is subscribed on
 * the IO scheduler, and its result or error is observed on the main thread, where the view is
 * updated. Each subscription is bound to the ON_DESTROY lifecycle event.
 */
package com.pelvino.balcony.module.login

import com.bralaro.eight.http.HttpClientUtils
import com.gardavio.library.mvp.presenter.RxLifePresenter
import com.gardavio.library.mvp.presenter.RxLifePresenter.RxLife.ON_DESTROY
import com.gardavio.library.utils.LogUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

class LoginPresenter : RxLifePresenter<LoginContract.IView>(), LoginContract.IPresenter {

    override fun findChildById(childId: String) {
        val content = HttpClientUtils.Builder.getCommonHttp().findChildById(childId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(content.subscribeTx({
            mvpView.hideLoading()
            mvpView.setChildById(it)
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message!!)
            mvpView.hideLoading()
        }), ON_DESTROY)
    }

    override fun thirdpartyLogin(mRequestBody: RequestBody) {
        val content = HttpClientUtils.Builder.getCommonHttp().thirdpartyLogin(mRequestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // On success, loading is hidden first and the login result is then passed to the view.
        bindRxLifeEx(content.subscribeTx({
            mvpView.hideLoading()
            mvpView.setLoginResult(it)
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message!!)
            mvpView.hideLoading()
        }), ON_DESTROY)
    }
}
