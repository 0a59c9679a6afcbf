/*
 * Loads and submits prize-exchange data for a BonusExchangeContract view. Each method asks
 * HttpClientUtils' common HTTP service for one call. It subscribes through subscribeTx when a
 * result goes to the view, or subscribeVx when only completion matters. On success the view's
 * loading state is hidden before its setter runs. On failure the message is logged and shown as an
 * error, and loading is hidden last. None of these methods shows loading, so the view has to do
 * that before calling them.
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
 * Every request follows one pattern. The call runs on the io scheduler, and results arrive on the
 * Android main thread so mvpView may touch views. The subscription is handed to bindRxLifeEx, tied
 * to RxLife.ON_DESTROY.
 */
class BonusExchangePresenter : RxLifePresenter<BonusExchangeContract.IView>(), BonusExchangeContract.IPresenter {


    /**
     * The fetched user data goes to setFindUserInfo. On error, setFindUserInfo is not called at
     * all.
     */
    override fun findUserInfo() {
        val observable = HttpClientUtils.Builder.getCommonHttp().findUserInfo()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(
            subscribeTx(observable, {
                mvpView.hideLoading()
                mvpView.setFindUserInfo(it)
            }, {
                LogUtils.d(it.message)
                mvpView.showErrorMsg(it.message!!)
                mvpView.hideLoading()
            }), RxLife.ON_DESTROY
        )
    }

    /**
     * The marquee texts arrive as a list of strings and go unchanged to setMarquee.
     */
    override fun findMarquee() {
        val observable = HttpClientUtils.Builder.getCommonHttp().findMarquee()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(
            subscribeTx(observable, {
                mvpView.hideLoading()
                mvpView.setMarquee(it)
            }, {
                LogUtils.d(it.message)
                mvpView.showErrorMsg(it.message!!)
                mvpView.hideLoading()
            }), RxLife.ON_DESTROY
        )
    }

    /**
     * The prize list from findEnablePrize is forwarded to setEnablePrize as received.
     */
    override fun findEnablePrize() {
        val observable = HttpClientUtils.Builder.getCommonHttp().findEnablePrize()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(
            subscribeTx(observable, {
                mvpView.hideLoading()
                mvpView.setEnablePrize(it)
            }, {
                LogUtils.d(it.message)
                mvpView.showErrorMsg(it.message!!)
                mvpView.hideLoading()
            }), RxLife.ON_DESTROY
        )
    }

    /**
     * Takes no argument and forwards the exchange list to setFindExchangeRecord.
     */
    override fun findExchangeRecord() {
        val observable = HttpClientUtils.Builder.getCommonHttp().findExchangeRecord()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(
            subscribeTx(observable, {
                mvpView.hideLoading()
                mvpView.setFindExchangeRecord(it)
            }, {
                LogUtils.d(it.message)
                mvpView.showErrorMsg(it.message!!)
                mvpView.hideLoading()
            }), RxLife.ON_DESTROY
        )
    }

    /**
     * childId goes into the request unchecked, and the returned child is handed to setChildById.
     */
    override fun findChildById(childId: String) {
        val observable = HttpClientUtils.Builder.getCommonHttp().findChildById(childId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(
            subscribeTx(observable, {
                mvpView.hideLoading()
                mvpView.setChildById(it)
            }, {
                LogUtils.d(it.message)
                mvpView.showErrorMsg(it.message!!)
                mvpView.hideLoading()
            }), RxLife.ON_DESTROY
        )
    }

    /**
     * The result is an AddressBean, passed to setFindLastExchangeRecord.
     */
    override fun findLastExchangeRecord() {
        val observable = HttpClientUtils.Builder.getCommonHttp().findLastExchangeRecord()
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(
            subscribeTx(observable, {
                mvpView.hideLoading()
                mvpView.setFindLastExchangeRecord(it)
            }, {
                LogUtils.d(it.message)
                mvpView.showErrorMsg(it.message!!)
                mvpView.hideLoading()
            }), RxLife.ON_DESTROY
        )
    }

    /**
     * Only prizeId is sent. The view is told just that verification succeeded, with no result
     * passed on.
     */
    override fun exchangeVerify(prizeId: String) {
        val observable = HttpClientUtils.Builder.getCommonHttp().exchangeVerify(prizeId)
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        // As in every method here, hideLoading runs before the setter, so the view reacts to
        // setExchangeVerify with loading already hidden.
        bindRxLifeEx(
            subscribeVx(observable, {
                mvpView.hideLoading()
                mvpView.setExchangeVerify()
            }, {
                LogUtils.d(it.message)
                mvpView.showErrorMsg(it.message!!)
                mvpView.hideLoading()
            }), RxLife.ON_DESTROY
        )
    }

    /**
     * All five values go into the body as strings. None is checked here, so an empty argument is
     * sent as "".
     */
    override fun exchangePrize(
        consigneeAddress: String,
        consigneeMobile: String,
        consigneeName: String,
        prizeId: String,
        userId: String
    ) {
        // The keys are the JSON field names, and Gson writes them in this order, e.g.
        // {"consigneeAddress":"a","consigneeName":"b","prizeId":"3","userId":"9","consigneeMobile":"c"}.
        // Renaming a key changes the request body.
        val params = mapOf<String, String>(
            "consigneeAddress" to consigneeAddress,
            "consigneeName" to consigneeName,
            "prizeId" to prizeId,
            "userId" to userId,
            "consigneeMobile" to consigneeMobile,
        )
        // Gson turns the map into JSON text, and OkHttp encodes it as UTF-8 because the media type
        // names no charset.
        val observable = HttpClientUtils.Builder.getCommonHttp()
            .exchangePrize(RequestBody.create(MediaType.parse("application/json"),  Gson().toJson(params)))
            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
        // A failed exchange calls only showErrorMsg and hideLoading, so setExchangePrize means the
        // call completed without error.
        bindRxLifeEx(
            subscribeVx(observable, {
                mvpView.hideLoading()
                mvpView.setExchangePrize()
            }, {
                LogUtils.d(it.message)
                mvpView.showErrorMsg(it.message!!)
                mvpView.hideLoading()
            }), RxLife.ON_DESTROY
        )
    }

}
