/*
 * Loads and changes a user's video list for MovieContract.IView through the common HTTP client,
 * then passes each outcome back to the view. Every method builds one request, runs it on the io
 * scheduler and moves its callbacks to the Android main thread. It also registers the subscription
 * with bindRxLifeEx under ON_DESTROY. On success, loading is hidden before the matching setter
 * gets the result. On error, the message is logged and shown, and loading is hidden last. None of
 * these methods shows the loading indicator itself.
 */
package com.pelvino.balcony.module.login

import com.bralaro.eight.http.HttpClientUtils
import com.gardavio.library.mvp.presenter.RxLifePresenter
import com.gardavio.library.mvp.presenter.RxLifePresenter.RxLife.ON_DESTROY
import com.gardavio.library.utils.LogUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MoviePresenter : RxLifePresenter<MovieContract.IView>(), MovieContract.IPresenter {

    /**
     * Fetches a count and hands it unchanged to setVideoBabyCount; its type is whatever the
     * client's findVideoBabyCount stream emits.
     */
    override fun findVideoBabyCount() {
        bindRxLifeEx(
            HttpClientUtils.Builder.getCommonHttp().findVideoBabyCount()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeTx(
                    {
                        // Hiding loading first means the view has already left its loading state
                        // even if the setter that follows throws.
                        mvpView.hideLoading()
                        mvpView.setVideoBabyCount(it)
                    },
                    {
                        LogUtils.d(it.message)
                        mvpView.showErrorMsg(it.message!!)
                        mvpView.hideLoading()
                    }), ON_DESTROY
        )
    }

    /**
     * Requests one page of the list; pageIndex and pageSize go to the client as given, with no
     * range check here, and the page is passed to setFindVideoBaby.
     */
    override fun findVideoBaby(pageIndex: Int, pageSize: Int) {
        bindRxLifeEx(
            HttpClientUtils.Builder.getCommonHttp().findVideoBaby(pageIndex, pageSize)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeTx(
                    {
                        mvpView.hideLoading()
                        mvpView.setFindVideoBaby(it)
                    },
                    {
                        LogUtils.d(it.message)
                        mvpView.showErrorMsg(it.message!!)
                        mvpView.hideLoading()
                    }), ON_DESTROY
        )
    }

    override fun recommendVideo() {
        bindRxLifeEx(
            HttpClientUtils.Builder.getCommonHttp().recommendVideo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeTx(
                    {
                        mvpView.hideLoading()
                        mvpView.setRecommendVideo(it)
                    },
                    {
                        LogUtils.d(it.message)
                        mvpView.showErrorMsg(it.message!!)
                        mvpView.hideLoading()
                    }), ON_DESTROY
        )
    }

    /**
     * Uses subscribeVx, whose success callback takes no value, so the view only learns through
     * setAddVideoBaby that adding videoId finished.
     */
    override fun addVideoBaby(videoId: String) {
        bindRxLifeEx(
            HttpClientUtils.Builder.getCommonHttp().addVideoBaby(videoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeVx(
                    {
                        mvpView.hideLoading()
                        mvpView.setAddVideoBaby()
                    },
                    {
                        LogUtils.d(it.message)
                        mvpView.showErrorMsg(it.message!!)
                        mvpView.hideLoading()
                    }), ON_DESTROY
        )
    }

    /**
     * Matches addVideoBaby for removal, with the same threading and lifecycle binding, and reports
     * success through setDeleteVideoBaby with no payload.
     */
    override fun deleteVideoBaby(videoId: String) {
        bindRxLifeEx(
            HttpClientUtils.Builder.getCommonHttp().deleteVideoBaby(videoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeVx(
                    {
                        mvpView.hideLoading()
                        mvpView.setDeleteVideoBaby()
                    },
                    {
                        LogUtils.d(it.message)
                        mvpView.showErrorMsg(it.message!!)
                        mvpView.hideLoading()
                    }), ON_DESTROY
        )
    }

}
