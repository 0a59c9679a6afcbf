/*
 * Fetches report data for a user or child from the common HTTP service and hands each result to
 * the bound ReportContract view. Every method follows the same path. It builds the request
 * observable, runs it on the RxJava IO scheduler and observes it on the Android main thread. It
 * then passes success and error lambdas to subscribeTx, or subscribeHx for the user update, and
 * gives the resulting subscription to bindRxLifeEx with ON_DESTROY. The presenter keeps no fields
 * of its own, so the calls do not depend on each other's order, and each result reaches the view
 * only through its own setter.
 */
package com.pelvino.balcony.module.login

import com.bralaro.eight.http.HttpClientUtils
import com.gardavio.gaga.domain.AccuracyBean
import com.gardavio.gaga.domain.ChildInfoBean
import com.gardavio.gaga.domain.EmptyBean
import com.gardavio.gaga.domain.HighWordsBean
import com.gardavio.gaga.domain.KnowledgePointBean
import com.gardavio.gaga.domain.LearningTimeBean
import com.gardavio.gaga.domain.OverallProgressBean
import com.gardavio.library.domin.BaseResponseMelon
import com.gardavio.library.mvp.presenter.RxLifePresenter
import com.gardavio.library.utils.LogUtils

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.RequestBody

/**
 * Implements ReportContract.IPresenter on top of RxLifePresenter, which supplies the mvpView,
 * subscribeTx, subscribeHx and bindRxLifeEx used by every method below.
 */
class ReportPresenter : RxLifePresenter<ReportContract.IView>(), ReportContract.IPresenter {

    /**
     * 获取陪伴天数
     */
    override fun getAccompanyDays(userId: String) {
        // Schedulers.io() keeps the network request off the main thread, and observeOn moves the
        // callbacks back to the Android main thread, where the view calls inside them must run.
        val observable: Observable<BaseResponseMelon<String>> = HttpClientUtils.Builder.getCommonHttp().getAccompanyDays(userId).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread())
        // The first lambda gets the payload taken from the response as days and the second gets
        // the Throwable; the subscription subscribeTx returns is handed to bindRxLifeEx together
        // with RxLife.ON_DESTROY.
        bindRxLifeEx(subscribeTx(observable, { days ->
                mvpView.hideLoading()
                // On success the loading indicator is hidden before the data is set, while the
                // error path below hides it only after the message is shown.
                mvpView.setAccompanyDays(days)
            }, {
                // The Throwable's message is logged at debug level before the same text is shown
                // to the user.
                LogUtils.d(it.message)
                mvpView.showErrorMsg(it.message!!)
                mvpView.hideLoading()
            }), RxLifePresenter.RxLife.ON_DESTROY)
    }

    override fun getAccuracy(userId: String) {
        val observable: Observable<BaseResponseMelon<AccuracyBean>> = HttpClientUtils.Builder.getCommonHttp().getAccuracy(userId).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeTx(observable, { accuracy ->
                mvpView.hideLoading()
                mvpView.setAccuracy(accuracy)
            }, {
                LogUtils.d(it.message)
                mvpView.showErrorMsg(it.message!!)
                mvpView.hideLoading()
            }), RxLifePresenter.RxLife.ON_DESTROY)
    }

    /**
     * This call takes a child id rather than a user id, and the ChildInfoBean payload goes to
     * setChildById.
     */
    override fun findChildById(childId: String) {
        val observable: Observable<BaseResponseMelon<ChildInfoBean>> = HttpClientUtils.Builder.getCommonHttp().findChildById(childId).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeTx(observable, { child ->
                mvpView.hideLoading()
                mvpView.setChildById(child)
            }, {
                LogUtils.d(it.message)
                mvpView.showErrorMsg(it.message!!)
                mvpView.hideLoading()
            }), RxLifePresenter.RxLife.ON_DESTROY)
    }

    /**
     * The caller builds the OkHttp RequestBody, and it is passed through to updateUser unchanged.
     */
    override fun updateUser(mRequestBody: RequestBody) {
        val observable: Observable<BaseResponseMelon<EmptyBean>> = HttpClientUtils.Builder.getCommonHttp().updateUser(mRequestBody).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread())
        // Unlike the other methods this one goes through subscribeHx, and its success lambda takes
        // no argument, so the view only gets setUpdateUser and nothing from the EmptyBean
        // response.
        bindRxLifeEx(subscribeHx(observable, {
                mvpView.hideLoading()
                mvpView.setUpdateUser()
            }, {
                LogUtils.d(it.message)
                mvpView.showErrorMsg(it.message!!)
                mvpView.hideLoading()
            }), RxLifePresenter.RxLife.ON_DESTROY)
    }

    override fun getKnowledgePoint(userId: String) {
        val observable: Observable<BaseResponseMelon<KnowledgePointBean>> = HttpClientUtils.Builder.getCommonHttp().getKnowledgePoint(userId).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeTx(observable, { points ->
                mvpView.hideLoading()
                mvpView.setKnowledgePoint(points)
            }, {
                LogUtils.d(it.message)
                mvpView.showErrorMsg(it.message!!)
                mvpView.hideLoading()
            }), RxLifePresenter.RxLife.ON_DESTROY)
    }

    override fun getProgress(userId: String) {
        // There is no declared type here, so the observable's type comes from whatever getProgress
        // returns, and progress is forwarded to setProgress as it arrives.
        val observable = HttpClientUtils.Builder.getCommonHttp().getProgress(userId).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeTx(observable, { progress ->
                mvpView.hideLoading()
                mvpView.setProgress(progress)
            }, {
                LogUtils.d(it.message)
                mvpView.showErrorMsg(it.message!!)
                mvpView.hideLoading()
            }), RxLifePresenter.RxLife.ON_DESTROY)
    }

    override fun getStructure(userId: String) {
        // This is declared with LearningTimeBean, the same response type as getLearningTime, so
        // setStructure receives that bean.
        val observable: Observable<BaseResponseMelon<LearningTimeBean>> = HttpClientUtils.Builder.getCommonHttp().getStructure(userId).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeTx(observable, { structure ->
                mvpView.hideLoading()
                mvpView.setStructure(structure)
            }, {
                LogUtils.d(it.message)
                mvpView.showErrorMsg(it.message!!)
                mvpView.hideLoading()
            }), RxLifePresenter.RxLife.ON_DESTROY)
    }

    override fun getHighWords(userId: String) {
        // The HighWordsBean payload is passed straight to setHighWords, with the same loading and
        // error handling as the other report calls.
        val observable: Observable<BaseResponseMelon<HighWordsBean>> = HttpClientUtils.Builder.getCommonHttp().getHighWords(userId).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeTx(observable, { words ->
                mvpView.hideLoading()
                mvpView.setHighWords(words)
            }, {
                LogUtils.d(it.message)
                mvpView.showErrorMsg(it.message!!)
                mvpView.hideLoading()
            }), RxLifePresenter.RxLife.ON_DESTROY)
    }

    override fun getLearningTime(userId: String) {
        val observable: Observable<BaseResponseMelon<LearningTimeBean>> = HttpClientUtils.Builder.getCommonHttp().getLearningTime(userId).subscribeOn(
            Schedulers.io()
        ).observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeTx(observable, { learningTime ->
                mvpView.hideLoading()
                mvpView.setLearningTime(learningTime)
            }, {
                LogUtils.d(it.message)
                mvpView.showErrorMsg(it.message!!)
                mvpView.hideLoading()
            }), RxLifePresenter.RxLife.ON_DESTROY)
    }

}
