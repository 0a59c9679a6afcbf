/*
 * Presenter that sends sign-in, medal, egg, child-profile and share requests through the common
 * HTTP client and passes each outcome to the bound view. Every method follows one path: build the
 * request, run it on the RxJava io scheduler, switch to the Android main thread so view calls
 * touch the UI safely, then hide the loading state and call a matching view setter. The methods
 * keep no state besides mvpView, and none calls another, so they can be invoked in any order.
 */
package com.pelvino.balcony.module.login

import com.bralaro.eight.http.HttpClientUtils
import com.gardavio.library.mvp.presenter.RxLifePresenter
import com.gardavio.library.utils.LogUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class SignInPresenter : RxLifePresenter<SignInContract.IView>(), SignInContract.IPresenter {

    /**
     * 勋章墙
     */
    override fun findMedalListByUser() {
        // The chained observable is handed to bindRxLifeEx with RxLife.ON_DESTROY as its second
        // argument, the same pairing every request in this presenter uses.
        bindRxLifeEx(
            HttpClientUtils.Builder.getCommonHttp()
                .findMedalListByUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeTx({
                    // hideLoading runs before setMedalListByUser, so the loading indicator is
                    // cleared before the view receives the medal list held in it.
                    mvpView.hideLoading()
                    mvpView.setMedalListByUser(it)
                }, {
                    // On failure the message is logged at debug level and shown through
                    // showErrorMsg, and only then is loading hidden; the other error branches keep
                    // this order except signInDate.
                    LogUtils.d(it.message)
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                })
            , RxLife.ON_DESTROY
        )
    }

    /**
     * 签到树
     */
    override fun signInTree() {
        bindRxLifeEx(
            HttpClientUtils.Builder.getCommonHttp()
                .signInTree()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeTx({
                    mvpView.hideLoading()
                    mvpView.setSignInTree(it)
                }, {
                    LogUtils.d(it.message)
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                })
            , RxLife.ON_DESTROY
        )
    }

    /**
     * Unlike the other requests, a failure here is logged and loading is cleared, but showErrorMsg
     * is never called, so the user sees no error text.
     */
    override fun signInDate() {
        bindRxLifeEx(
            HttpClientUtils.Builder.getCommonHttp()
                .signInDate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeTx({
                    mvpView.hideLoading()
                    mvpView.setSignInDate(it)
                }, {
                    LogUtils.d(it.message)
                    mvpView.hideLoading()
                })
            , RxLife.ON_DESTROY
        )
    }

    /**
     * 签到
     */
    override fun signIn() {
        // subscribeVx replaces subscribeTx here: the success lambda uses no emitted value, so
        // setSignIn receives nothing from the response.
        bindRxLifeEx(
            HttpClientUtils.Builder.getCommonHttp()
                .signIn()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeVx({
                    mvpView.hideLoading()
                    mvpView.setSignIn()
                }, {
                    LogUtils.d(it.message)
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                })
            , RxLife.ON_DESTROY
        )
    }

    /**
     * medalId is forwarded unchanged to the HTTP getMedal call, and success is reported through
     * the argument-free setMedal.
     */
    override fun getMedal(medalId: String) {
        bindRxLifeEx(
            HttpClientUtils.Builder.getCommonHttp()
                .getMedal(medalId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeVx({
                    mvpView.hideLoading()
                    mvpView.setMedal()
                }, {
                    LogUtils.d(it.message)
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                })
            , RxLife.ON_DESTROY
        )
    }

    /**
     * 获取蛋
     */
    override fun getEgg(dateStr: String) {
        // dateStr is passed to the request as given; this presenter does no format check on it.
        bindRxLifeEx(
            HttpClientUtils.Builder.getCommonHttp()
                .getEgg(dateStr)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeTx({
                    mvpView.hideLoading()
                    mvpView.setEgg(it)
                }, {
                    LogUtils.d(it.message)
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                })
            , RxLife.ON_DESTROY
        )
    }

    /**
     * 获取最新用户信息
     */
    override fun findChildById(childId: String) {
        // childId goes straight into findChildById, and the returned record is handed to
        // setChildById on the main thread.
        bindRxLifeEx(
            HttpClientUtils.Builder.getCommonHttp()
                .findChildById(childId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeTx({
                    mvpView.hideLoading()
                    mvpView.setChildById(it)
                }, {
                    LogUtils.d(it.message)
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                })
            , RxLife.ON_DESTROY
        )
    }

    /**
     * 查询app的分享状态
     */
    override fun shareAppStatus() {
        // The share status result is passed unchanged to setShareAppStatus; nothing is cached
        // here, so each call issues a new request.
        bindRxLifeEx(
            HttpClientUtils.Builder.getCommonHttp()
                .shareAppStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeTx({
                    mvpView.hideLoading()
                    mvpView.setShareAppStatus(it)
                }, {
                    LogUtils.d(it.message)
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                })
            , RxLife.ON_DESTROY
        )
    }

    /**
     * Like signIn and getMedal, this uses subscribeVx and notifies the view through setShareEgg
     * without passing response data.
     */
    override fun getShareEgg() {
        bindRxLifeEx(
            HttpClientUtils.Builder.getCommonHttp()
                .getShareEgg()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeVx({
                    mvpView.hideLoading()
                    mvpView.setShareEgg()
                }, {
                    LogUtils.d(it.message)
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                })
            , RxLife.ON_DESTROY
        )
    }

    /**
     * 查询分享配置
     */
    override fun getShareConfig(thirdPartyType: String) {
        // thirdPartyType is sent as given, and the returned configuration goes to setShareConfig.
        bindRxLifeEx(
            HttpClientUtils.Builder.getCommonHttp()
                .getShareConfig(thirdPartyType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeTx({
                    mvpView.hideLoading()
                    mvpView.setShareConfig(it)
                }, {
                    LogUtils.d(it.message)
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                })
            , RxLife.ON_DESTROY
        )
    }
}
