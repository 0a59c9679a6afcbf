/*
 * Implements IndexContract.IPresenter by issuing five requests through the common HTTP client and
 * forwarding each result to the matching IView setter. Each request is subscribed on the IO
 * scheduler and observed on the main thread, and its subscription is bound with RxLife.ON_DESTROY.
 * Success paths hide loading first, then deliver data. Failures log the message, and all but
 * checkForUpdates also show it to the user before hiding loading. The presenter holds no fields,
 * and the only shared input is the user id stored in SPUtils, which getVideoList reads.
 */
package com.pelvino.balcony.module.login

import com.bralaro.eight.http.HttpClientUtils
import com.gardavio.gaga.Constant
import com.gardavio.library.mvp.presenter.RxLifePresenter
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.SPUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

class IndexPresenter : RxLifePresenter<IndexContract.IView>(), IndexContract.IPresenter {

    override fun signIn() {
        val observable = HttpClientUtils.Builder.getCommonHttp().signIn()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // subscribeVx's success lambda uses no value, so setSignInResult carries no data.
        bindRxLifeEx(subscribeVx(observable, {
            mvpView.hideLoading()
            mvpView.setSignInResult()
        },{
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message!!)
            mvpView.hideLoading()
        }),RxLife.ON_DESTROY)
    }

    override fun getVideoList(pageIndex: Int, pageSize: Int) {
        // The user id is read from SPUtils on each call, so a value saved before this call is
        // picked up by the next request. The classify id comes from Constant.CONSTANT_KEY rather
        // than from the caller.
        val observable = HttpClientUtils.Builder.getCommonHttp().getVideoList(pageIndex,pageSize,SPUtils.getString("user_id"), Constant.CONSTANT_KEY.classifyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeTx(observable, {
            mvpView.hideLoading()
            mvpView.setVideoList(it)
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message!!)
            mvpView.hideLoading()
        }),RxLife.ON_DESTROY)
    }

    override fun findEnableClassify() {
        val observable = HttpClientUtils.Builder.getCommonHttp().findEnableClassify()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeTx(observable, {
            mvpView.hideLoading()
            mvpView.setClassify(it)
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message!!)
            mvpView.hideLoading()
        }),RxLife.ON_DESTROY)
    }

    override fun bindingFlag() {
        val observable = HttpClientUtils.Builder.getCommonHttp().bindingFlag()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeTx(observable, {
            mvpView.hideLoading()
            // The Boolean from the response is passed straight to the view.
            mvpView.setbindingFlag(it)
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message!!)
            mvpView.hideLoading()
        }),RxLife.ON_DESTROY)
    }

    override fun checkForUpdates(mRequestBody: RequestBody) {
        val observable = HttpClientUtils.Builder.getCommonHttp().checkForUpdates(mRequestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeTx(observable, {
            mvpView.hideLoading()
            mvpView.setCheckForUpdatesResult(it)
        }, {
            // Unlike the other four methods, a failed update check shows no message to the user.
            LogUtils.d(it.message)
            mvpView.hideLoading()
        }),RxLife.ON_DESTROY)
    }
}
