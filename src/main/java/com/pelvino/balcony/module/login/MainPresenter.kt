/*
 * Fetches a single video count from the common HTTP client on the IO scheduler and hands the Int
 * to the view on the main thread, binding the subscription to ON_DESTROY.
 */
package com.pelvino.balcony.module.login

import com.bralaro.eight.http.HttpClientUtils
import com.gardavio.library.mvp.presenter.RxLifePresenter
import com.gardavio.library.mvp.presenter.RxLifePresenter.RxLife.ON_DESTROY
import com.gardavio.library.utils.LogUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MainPresenter : RxLifePresenter<MainContract.IView>(), MainContract.IPresenter {

    override fun findVideoBabyCount() {
        val content = HttpClientUtils.Builder.getCommonHttp().findVideoBabyCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(content.subscribeTx({
            mvpView.hideLoading()
            mvpView.setVideoBabyCount(it)
        }, {
            // On failure, the message is logged and shown to the user, and only then is loading
            // hidden.
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message!!)
            mvpView.hideLoading()

        }), ON_DESTROY)
    }

}
