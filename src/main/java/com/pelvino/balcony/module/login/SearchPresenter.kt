/*
 * Runs the search screen's network calls (keyword search, hot-label lookup and adding a video) and
 * passes each outcome to the attached view. Each method gets a request from the common HTTP
 * client, runs it on the io scheduler, observes on the Android main thread, and hands the
 * subscription to bindRxLifeEx tagged ON_DESTROY. On success the view's loading state is hidden
 * before the data is set. On error the message is logged, shown, and then loading is hidden. No
 * state is kept between calls beyond the inherited mvpView.
 */
package com.pelvino.balcony.module.login

import com.bralaro.eight.http.HttpClientUtils
import com.gardavio.library.mvp.presenter.RxLifePresenter
import com.gardavio.library.utils.LogUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SearchPresenter : RxLifePresenter<SearchContract.IView>(), SearchContract.IPresenter {
    override fun search(pageIndex: Int, pageSize: Int, keyword: String) {
        // The paging values and keyword are passed to the client unchanged.
        val observable = HttpClientUtils.Builder.getCommonHttp().search(pageIndex, pageSize, keyword)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // Every request in this class is bound with the ON_DESTROY tag, so all three follow the
        // same lifecycle rule.
        bindRxLifeEx(
            observable.subscribeTx(
                { videos ->
                    mvpView.hideLoading()
                    mvpView.setSearchResult(videos)
                },
                { throwable ->
                    LogUtils.d(throwable.message)
                    mvpView.showErrorMsg(throwable.message!!)
                    mvpView.hideLoading()
                }
            ),
            RxLifePresenter.RxLife.ON_DESTROY
        )
    }

    override fun findSearchHotLabel() {
        val observable = HttpClientUtils.Builder.getCommonHttp().findSearchHotLabel()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(
            observable.subscribeTx(
                { hotLabelBeans ->
                    mvpView.hideLoading()
                    mvpView.setSearchHotLabel(hotLabelBeans)
                },
                { throwable ->
                    LogUtils.d(throwable.message)
                    mvpView.showErrorMsg(throwable.message!!)
                    mvpView.hideLoading()
                }
            ),
            RxLifePresenter.RxLife.ON_DESTROY
        )
    }

    /**
     * The success callback takes no value, so this call uses subscribeVx where the other two use
     * subscribeTx.
     */
    override fun addVideoBaby(videoId: String) {
        val observable = HttpClientUtils.Builder.getCommonHttp().addVideoBaby(videoId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(
            observable.subscribeVx(
                {
                    mvpView.hideLoading()
                    mvpView.setAddVideoBaby()
                },
                { throwable ->
                    LogUtils.d(throwable.message)
                    mvpView.showErrorMsg(throwable.message!!)
                    mvpView.hideLoading()
                }
            ),
            RxLifePresenter.RxLife.ON_DESTROY
        )
    }
}
