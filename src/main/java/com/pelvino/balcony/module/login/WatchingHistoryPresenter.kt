/*
 * Presenter that issues two requests through the shared HTTP client: a paged watch-history query
 * and an add-video call. Each request runs on the io scheduler, delivers its result on the Android
 * main thread, and is bound to ON_DESTROY so it is disposed when the view is destroyed. Both
 * success and error paths hide the loading indicator. Success hands the data or an acknowledgement
 * to the view, and errors are logged and shown as a message.
 */
package com.pelvino.balcony.module.login

import com.bralaro.eight.http.HttpClientUtils
import com.gardavio.library.mvp.presenter.RxLifePresenter
import com.gardavio.library.utils.LogUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class WatchingHistoryPresenter : RxLifePresenter<WatchingHistoryContract.IView>(),WatchingHistoryContract.IPresenter {
    override fun findWatchHistory(pageIndex:Int,pageSize:Int) {
        val observable = HttpClientUtils.Builder.getCommonHttp().findWatchHistory(pageIndex,pageSize)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // The success lambda of subscribeTx receives the response value and passes it to
        // setVideoList.
        bindRxLifeEx(subscribeTx(observable, {
                mvpView.hideLoading()
                mvpView.setVideoList(it)
        }, {
                LogUtils.d(it.message);
                mvpView.showErrorMsg(it.message!!);
                mvpView.hideLoading()
        }), RxLifePresenter.RxLife.ON_DESTROY)

    }


    override fun addVideoBaby(videoId: String) {
        val observable = HttpClientUtils.Builder.getCommonHttp().addVideoBaby(videoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // subscribeVx's success lambda ignores any payload and only signals completion through
        // setAddVideoBaby.
        bindRxLifeEx(subscribeVx(observable, {
                        mvpView.hideLoading()
                        mvpView.setAddVideoBaby()
        }, {
                        LogUtils.d(it.message);
                        mvpView.showErrorMsg(it.message!!);
                        mvpView.hideLoading()
        }), RxLifePresenter.RxLife.ON_DESTROY)

    }

}
