/*
 * Drives the interest-choosing screen with three network calls made through the common HTTP
 * client, handing each result to the view. Every call runs on the IO scheduler, delivers on the
 * Android main thread, and has its subscription registered with bindRxLifeEx under
 * RxLife.ON_DESTROY. On success the loading state is hidden before the data reaches a setter. On
 * failure the message is logged and shown, and then loading is hidden.
 */
package com.pelvino.balcony.module.login

import com.bralaro.eight.http.HttpClientUtils
import com.gardavio.library.mvp.presenter.RxLifePresenter
import com.gardavio.library.utils.LogUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class ChooseInterestPresenter : RxLifePresenter<ChooseInterestContract.IView>(), ChooseInterestContract.IPresenter {
    override fun bindingFlag() {
        // Subscribing on io keeps the request off the main thread. Observing on mainThread lets
        // the callbacks update the view, which Android allows only on the main thread.
        val observable= HttpClientUtils.Builder.getCommonHttp().bindingFlag()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeTx(
            observable, onNext = {
                mvpView.hideLoading()
                mvpView.setbindingFlag(it)
            }, onError = {
                LogUtils.d(it.message)
                mvpView.showErrorMsg(it.message!!)
                mvpView.hideLoading()
            }), RxLifePresenter.RxLife.ON_DESTROY)
    }

    override fun saveInterest(videoTypeStr: String) {
        val observable= HttpClientUtils.Builder.getCommonHttp().saveInterest(videoTypeStr)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // subscribeVx is used because the success callback takes no value; the view is only told
        // that the save finished.
        bindRxLifeEx(subscribeVx(
            observable, onNext = {
                mvpView.hideLoading()
                mvpView.setSaveInterest()
            }, onError = {
                LogUtils.d(it.message)
                mvpView.showErrorMsg(it.message!!)
                mvpView.hideLoading()
            }), RxLifePresenter.RxLife.ON_DESTROY)
    }

    override fun findVideoType() {
        val observable= HttpClientUtils.Builder.getCommonHttp().findVideoType()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeTx(
            observable, onNext = {
                mvpView.hideLoading()
                mvpView.setVideoType(it)
            }, onError = {
                LogUtils.d(it.message)
                mvpView.showErrorMsg(it.message!!)
                mvpView.hideLoading()
            }), RxLifePresenter.RxLife.ON_DESTROY)
    }


}
