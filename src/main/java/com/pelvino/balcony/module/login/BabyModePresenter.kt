/*
 * Runs the two baby-mode requests through the shared commonHttp client and passes each outcome to
 * the view. Each call does its network work on the RxJava IO scheduler and delivers success or
 * failure on the Android main thread, so every view callback runs on the UI thread. Neither method
 * shows a loading indicator; both only hide it once a reply or error arrives.
 */
package com.pelvino.balcony.module.login

import com.bralaro.eight.http.HttpClientUtils
import com.gardavio.library.mvp.presenter.RxLifePresenter
import com.gardavio.library.utils.LogUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class BabyModePresenter : RxLifePresenter<BabyModeContract.IView>(), BabyModeContract.IPresenter {
    override fun findChildById(childId: String) {
        HttpClientUtils.Builder.commonHttp.findChildById(childId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeTx({
                    // The fetched ChildInfoBean arrives as it, and loading is hidden before the
                    // view is handed the data.
                    mvpView.hideLoading()
                    mvpView.setChildById(it)
                }, {
                    LogUtils.d(it.message)
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                }).bindRxLifeEx(RxLife.ON_DESTROY)
    }

    /**
     * Uses subscribeVx, whose success callback takes no value, so the view only learns that the
     * update finished and gets no returned result.
     */
    override fun updateRecommendFlag(recommendFlag: Boolean) {
        HttpClientUtils.Builder.commonHttp.updateRecommendFlag(recommendFlag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeVx({
                    mvpView.hideLoading()
                    mvpView.setUpdateRecommendFlag()
                }, {
                    LogUtils.d(it.message)
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                }).bindRxLifeEx(RxLife.ON_DESTROY)
    }
}
