/*
 * Runs four network requests through the shared common HTTP client and hands each result to the
 * bound view. Each method builds an Observable that is subscribed on the RxJava IO scheduler and
 * observed on the Android main thread, so view calls happen on the UI thread. Its subscription is
 * then bound with RxLife.ON_DESTROY. Every success path hides loading before passing data on. Only
 * addVideoBaby shows an error message on failure; the other three just log and hide loading.
 */
package com.pelvino.balcony.module.login

import com.bralaro.eight.http.HttpClientUtils
import com.gardavio.library.mvp.presenter.RxLifePresenter
import com.gardavio.library.utils.LogUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

class HomePresenter : RxLifePresenter<HomeContract.IView>(), HomeContract.IPresenter {

    override fun addVideoBaby(videoId: String) {
        val observable = HttpClientUtils.Builder.getCommonHttp().addVideoBaby(videoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // subscribeVx is used here and its success lambda reads no value, so the view gets
        // setAddVideoBaby() with no payload.
        bindRxLifeEx(subscribeVx(observable, {
            mvpView.hideLoading()
            mvpView.setAddVideoBaby()
        },{
            LogUtils.d(it.message)
            // The error message is shown before loading is hidden, the reverse of the order on the
            // success path.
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
            // A failed update check is only logged, and the view receives no callback other than
            // hideLoading.
            LogUtils.d(it.message)
            mvpView.hideLoading()
        }),RxLife.ON_DESTROY)
    }

    override fun findAgeClassify() {
        val observable = HttpClientUtils.Builder.getCommonHttp().findAgeClassify()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeTx(observable, {
            mvpView.hideLoading()
            mvpView.setAgeClassify(it)
        }, {
            LogUtils.d(it.message)
            mvpView.hideLoading()
        }),RxLife.ON_DESTROY)
    }

    /**
     * All five arguments are passed to the request unchanged, and no paging or filter value is
     * checked here.
     */
    override fun findVideoList(pageIndex: Int, pageSize: Int, userId: String, classifyId: String, ageId: String) {
        val observable = HttpClientUtils.Builder.getCommonHttp().findVideoList(pageIndex, pageSize, userId, classifyId, ageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeTx(observable, {
            mvpView.hideLoading()
            mvpView.setHomeVideoList(it)
        }, {
            LogUtils.d(it.message)
            mvpView.hideLoading()
        }),RxLife.ON_DESTROY)
    }
}
