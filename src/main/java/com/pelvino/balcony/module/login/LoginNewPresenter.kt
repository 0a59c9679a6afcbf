/*
 * Implements the login screen's presenter, where each method sends one request through the common
 * HTTP client from HttpClientUtils and reports the outcome to the view. Every request runs on the
 * io scheduler, is observed on the Android main thread, and is registered through bindRxLifeEx
 * with RxLife.ON_DESTROY. On success, the handler hides loading and then either passes the
 * response to the view (subscribeTx) or only signals completion (subscribeVx). On error, the
 * handler logs the message, shows it, then hides loading. Nothing here shows loading, so the view
 * must do that before calling.
 */
package com.pelvino.balcony.module.login

import com.google.gson.Gson
import com.bralaro.eight.http.HttpClientUtils
import com.gardavio.library.mvp.presenter.RxLifePresenter
import com.gardavio.library.utils.LogUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * Declares no fields of its own and uses the mvpView supplied by RxLifePresenter. Every method has
 * the same request-then-notify shape and differs only in the endpoint and the view callback.
 */
class LoginNewPresenter: RxLifePresenter<LoginNewContract.IView>(), LoginNewContract.IPresenter {
    override fun findChildById(childId: String) {
        // subscribeOn(io) keeps the network call off the main thread, and observeOn moves both
        // handlers back to the main thread, where mvpView calls may touch the UI.
        val observable = HttpClientUtils.Builder.getCommonHttp().findChildById(childId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        bindRxLifeEx(observable.subscribeTx({ t->
            mvpView.hideLoading()
            mvpView.setChildById(t)
        },
            { t->
                LogUtils.d(t.message)
                // The error path shows the message before hiding loading, the reverse of the
                // success order. The same error handler is repeated in every method below.
                mvpView.showErrorMsg(t.message!!)
                mvpView.hideLoading()
            }),RxLifePresenter.RxLife.ON_DESTROY)
    }

    override fun userLoginByPwd(mobile: String, password: String) {
        // Gson turns this map into a flat JSON object in insertion order, so mobile m1 and
        // password p1 become {"mobile":"m1","password":"p1"}, sent as application/json.
        val map = mapOf("mobile" to mobile, "password" to password)

        val mRequestBody = RequestBody.create(MediaType.parse("application/json"),
            Gson().toJson(map))

        val observable = HttpClientUtils.Builder.getCommonHttp().userLoginByPwd(mRequestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        bindRxLifeEx(observable.subscribeTx({ t->
            mvpView.hideLoading()
            mvpView.setloginByPwd(t)
        },
            { t->
                LogUtils.d(t.message)
                mvpView.showErrorMsg(t.message!!)
                mvpView.hideLoading()
            }),RxLifePresenter.RxLife.ON_DESTROY)
    }

    override fun setPassword(password: String) {
        // Unlike resetPassword, the password goes to the client as a plain string, not as a JSON
        // body; the client sends it as a form field in the request body, not in the URL.
        val observable = HttpClientUtils.Builder.getCommonHttp().setPassword(password)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // subscribeVx's success handler receives no value, so the view only gets a no-argument
        // notice through setPasswordResult.
        bindRxLifeEx(observable.subscribeVx({
            mvpView.hideLoading()
            mvpView.setPasswordResult()
        },
            { t->
                LogUtils.d(t.message)
                mvpView.showErrorMsg(t.message!!)
                mvpView.hideLoading()
            }),RxLifePresenter.RxLife.ON_DESTROY)
    }

    override fun resetPassword(code: String, mobile: String, password: String) {
        // The body is built the same way as in userLoginByPwd, with code first: code c, mobile m
        // and password p become {"code":"c","mobile":"m","password":"p"}.
        val map = mapOf("code" to code, "mobile" to mobile, "password" to password)

        val mRequestBody = RequestBody.create(MediaType.parse("application/json"),
            Gson().toJson(map))

        val observable = HttpClientUtils.Builder.getCommonHttp().resetPassword(mRequestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        bindRxLifeEx(observable.subscribeVx({
            mvpView.hideLoading()
            mvpView.setResetPasswordResult()
        },
            { t->
                LogUtils.d(t.message)
                mvpView.showErrorMsg(t.message!!)
                mvpView.hideLoading()
            }),RxLifePresenter.RxLife.ON_DESTROY)
    }

    override fun loginByDeviceId(deviceId: String) {
        // The device ID is passed to the client as a plain string argument, with no JSON body
        // built here.
        val observable = HttpClientUtils.Builder.getCommonHttp().loginByDeviceId(deviceId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        bindRxLifeEx(observable.subscribeTx({ t->
            mvpView.hideLoading()
            mvpView.setloginByDeviceId(t)
        },
            { t->
                LogUtils.d(t.message)
                mvpView.showErrorMsg(t.message!!)
                mvpView.hideLoading()
            }),RxLifePresenter.RxLife.ON_DESTROY)
    }

    override fun uploadLocation(location: String) {
        // The presenter method is named uploadLocation but calls the client's updateLocation. On
        // success it only hides loading, and the view receives no result.
        val observable = HttpClientUtils.Builder.getCommonHttp().updateLocation(location)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        bindRxLifeEx(observable.subscribeVx({
            mvpView.hideLoading()
        },
            { t->
                LogUtils.d(t.message)
                mvpView.showErrorMsg(t.message!!)
                mvpView.hideLoading()
            }),RxLifePresenter.RxLife.ON_DESTROY)
    }

    override fun bindingFlag() {
        // Takes no arguments and passes the response unchanged to setbindingFlag; completeFlag
        // below follows the same pattern with setcompleteFlag.
        val observable = HttpClientUtils.Builder.getCommonHttp().bindingFlag()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        bindRxLifeEx(observable.subscribeTx({ t->
            mvpView.hideLoading()
            mvpView.setbindingFlag(t)
        },
            { t->
                LogUtils.d(t.message)
                mvpView.showErrorMsg(t.message!!)
                mvpView.hideLoading()
            }),RxLifePresenter.RxLife.ON_DESTROY)
    }

    override fun completeFlag() {
        val observable = HttpClientUtils.Builder.getCommonHttp().completeFlag()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        bindRxLifeEx(observable.subscribeTx({ t->
            mvpView.hideLoading()
            mvpView.setcompleteFlag(t)
        },
            { t->
                LogUtils.d(t.message)
                mvpView.showErrorMsg(t.message!!)
                mvpView.hideLoading()
            }),RxLifePresenter.RxLife.ON_DESTROY)
    }

    /**
     * Unlike userLoginByPwd, the caller supplies a ready RequestBody, so its content and media
     * type are decided outside this class. The same holds for sendSms and thirdpartyLogin.
     */
    override fun loginByMobile(mRequestBody: RequestBody) {
        val observable = HttpClientUtils.Builder.getCommonHttp().loginByMobile(mRequestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        bindRxLifeEx(observable.subscribeTx({ t->
            mvpView.hideLoading()
            mvpView.setloginByMobile(t)
        },
            { t->
                LogUtils.d(t.message)
                mvpView.showErrorMsg(t.message!!)
                mvpView.hideLoading()
            }),RxLifePresenter.RxLife.ON_DESTROY)
    }

    override fun sendSms(mRequestBody: RequestBody) {
        val observable = HttpClientUtils.Builder.getCommonHttp().sendSms(mRequestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        // A successful SMS request gives the view only the no-argument setSendSms signal.
        bindRxLifeEx(observable.subscribeVx({
            mvpView.hideLoading()
            mvpView.setSendSms()
        },
            { t->
                LogUtils.d(t.message)
                mvpView.showErrorMsg(t.message!!)
                mvpView.hideLoading()
            }),RxLifePresenter.RxLife.ON_DESTROY)
    }

    override fun thirdpartyLogin(mRequestBody: RequestBody) {
        val observable = HttpClientUtils.Builder.getCommonHttp().thirdpartyLogin(mRequestBody)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        bindRxLifeEx(observable.subscribeTx({ t->
            mvpView.hideLoading()
            // Third-party login reports through setLoginResult, not through a callback named after
            // its endpoint.
            mvpView.setLoginResult(t)
        },
            { t->
                LogUtils.d(t.message)
                mvpView.showErrorMsg(t.message!!)
                mvpView.hideLoading()
            }),RxLifePresenter.RxLife.ON_DESTROY)
    }
}
