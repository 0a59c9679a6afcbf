/*
 * Loads quizzes and saves answers through the common HTTP client on the io scheduler. It delivers
 * results on the main thread and binds each subscription to ON_DESTROY through bindRxLifeEx. Both
 * methods hide loading on either outcome, and on failure they log and show the error message.
 */
package com.pelvino.balcony.module.login

import com.bralaro.eight.http.HttpClientUtils
import com.gardavio.library.mvp.presenter.RxLifePresenter
import com.gardavio.library.mvp.presenter.RxLifePresenter.RxLife.ON_DESTROY
import com.gardavio.library.utils.LogUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class QuizPresenter : RxLifePresenter<QuizContract.IView>(), QuizContract.IPresenter {

    override fun findQuiz(userId: String) {
        bindRxLifeEx(
            HttpClientUtils.Builder.getCommonHttp().findQuiz(userId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeTx(
                    {
                        mvpView.hideLoading()
                        // The list from findQuiz is passed straight to setQuiz, so an empty list
                        // reaches the view unchanged.
                        mvpView.setQuiz(it)
                    },
                    {
                        LogUtils.d(it.message)
                        mvpView.showErrorMsg(it.message!!)
                        mvpView.hideLoading()
                    }), ON_DESTROY
        )
    }

    override fun saveAnswer(childId: String, quizId: String, correctFlag: Boolean) {
        bindRxLifeEx(
            HttpClientUtils.Builder.getCommonHttp().saveAnswer(childId, quizId, correctFlag)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribeTx(
                    {
                        // The save result is discarded: success only ends the loading state,
                        // because QuizContract.IView has no callback for it.
                        mvpView.hideLoading()
                    },
                    {
                        LogUtils.d(it.message)
                        mvpView.showErrorMsg(it.message!!)
                        mvpView.hideLoading()
                    }), ON_DESTROY
        )
    }

}
