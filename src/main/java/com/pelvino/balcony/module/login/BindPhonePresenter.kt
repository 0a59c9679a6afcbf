/*
 * Implements the phone-binding presenter: each method fires one commonHttp request on the IO
 * scheduler, switches to the Android main thread and forwards the outcome to the matching view
 * setter. The two flag checks use subscribeTx and pass a Boolean to the view, while binding and
 * SMS use subscribeVx and only signal completion. No method shows a loading indicator; each only
 * hides it when a reply or error arrives.
 */
package com.pelvino.balcony.module.login

import com.bralaro.eight.http.HttpClientUtils
import com.gardavio.library.mvp.presenter.RxLifePresenter
import com.gardavio.library.utils.LogUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.RequestBody

class BindPhonePresenter : RxLifePresenter<BindPhoneContract.IView>(), BindPhoneContract.IPresenter {
    /**
     * The server's Boolean completion flag goes straight to setcompleteFlag, and the view decides
     * what true or false means.
     */
    override fun completeFlag() {
        HttpClientUtils.Builder.commonHttp.completeFlag()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeTx({
                    mvpView.hideLoading()
                    mvpView.setcompleteFlag(it)
                }, {
                    // On failure the message is logged and shown before loading is hidden, the
                    // reverse of the success order, where loading is hidden first.
                    LogUtils.d(it.message)
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                }).bindRxLifeEx(RxLife.ON_DESTROY)
    }

    override fun bindingFlag() {
        HttpClientUtils.Builder.commonHttp.bindingFlag()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeTx({
                    mvpView.hideLoading()
                    mvpView.setbindingFlag(it)
                }, {
                    LogUtils.d(it.message)
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                }).bindRxLifeEx(RxLife.ON_DESTROY)
    }

    /**
     * mobile and code go to the request exactly as given, with no checks here.
     */
    override fun bindingMobile(mobile: String, code: String) {
        HttpClientUtils.Builder.commonHttp.bindingMobile(mobile, code)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeVx({
                    mvpView.hideLoading()
                    mvpView.setbindingMobile()
                }, {
                    LogUtils.d(it.message)
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                }).bindRxLifeEx(RxLife.ON_DESTROY)
    }

    /**
     * Success carries no payload, so setSendSms only tells the view that the request finished.
     */
    override fun sendSms(mRequestBody: RequestBody) {
        HttpClientUtils.Builder.commonHttp.sendSms(mRequestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeVx({
                    mvpView.hideLoading()
                    mvpView.setSendSms()
                }, {
                    LogUtils.d(it.message)
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                }).bindRxLifeEx(RxLife.ON_DESTROY)
    }

}
