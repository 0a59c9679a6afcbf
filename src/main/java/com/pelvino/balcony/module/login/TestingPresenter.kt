/*
 * Fetches the question list and saves answered questions with a score through the shared HTTP
 * client. Each request runs on the IO scheduler and hands its result to the bound view on the
 * Android main thread. The loading indicator is hidden on both success and error, and each
 * subscription is tied to the ON_DESTROY lifecycle event.
 */
package com.pelvino.balcony.module.login

import com.bralaro.eight.http.HttpClientUtils
import com.gardavio.library.mvp.presenter.RxLifePresenter
import com.gardavio.library.utils.LogUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class TestingPresenter : RxLifePresenter<TestingContract.IView>(), TestingContract.IPresenter {

    /**
     * Sends the options string and the score in one request, and passes the response unchanged to
     * setSaveQuestionLog.
     */
    override fun saveQuestionLog(options: String, score: Int) {
        val observable = HttpClientUtils.Builder.getCommonHttp().saveQuestionLog(options, score)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeTx(observable, {
            mvpView.hideLoading()
            mvpView.setSaveQuestionLog(it)
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message!!)
            mvpView.hideLoading()
        }), RxLife.ON_DESTROY)
    }

    override fun findQuestionList() {
        val observable = HttpClientUtils.Builder.getCommonHttp().findQuestionList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeTx(observable, {
            mvpView.hideLoading()
            mvpView.setfindQuestionList(it)
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message!!)
            mvpView.hideLoading()
        }), RxLife.ON_DESTROY)
    }
}
