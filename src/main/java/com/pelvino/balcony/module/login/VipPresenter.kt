/*
 * Fetches membership plans and creates orders for the Vip contract. Each method sends one request
 * through the common HTTP client on the IO scheduler and switches to the main thread. It then
 * either hides loading and passes the result to the view, or logs the error, shows its message and
 * hides loading. Subscriptions are bound to the ON_DESTROY lifecycle event.
 */
package com.pelvino.balcony.module.login

import com.bralaro.eight.http.HttpClientUtils
import com.gardavio.library.mvp.presenter.RxLifePresenter
import com.gardavio.library.utils.LogUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class VipPresenter : RxLifePresenter<VipContract.IView>(), VipContract.IPresenter {
    /**
     * The plan list goes to setMemberList unchanged, so an empty list reaches the view as empty.
     */
    override fun findMemberList() {
        HttpClientUtils.Builder.getCommonHttp().findMemberList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeTx(
                { it ->
                    mvpView.hideLoading();
                    mvpView.setMemberList(it)
                },
                {
                    LogUtils.d(it.message);
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                }
            ).bindRxLifeEx(RxLifePresenter.RxLife.ON_DESTROY)
    }



    /**
     * goodsId is forwarded as is, and the resulting createSystemOrderBean goes to
     * setCreateSystemOrder.
     */
    override fun createSystemOrder(goodsId: String) {
        HttpClientUtils.Builder.getCommonHttp().createSystemOrder(goodsId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeTx(
                { it ->
                    mvpView.hideLoading();
                    mvpView.setCreateSystemOrder(it)
                },
                {
                    LogUtils.d(it.message);
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                }
            ).bindRxLifeEx(RxLifePresenter.RxLife.ON_DESTROY)
    }

    /**
     * Takes an order number rather than a goods id, and the WxOrderBean it yields is passed to
     * setCreateWeixinOrder.
     */
    override fun createWeixinOrder(orderNo: String) {
        HttpClientUtils.Builder.getCommonHttp().createWeixinOrder(orderNo)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeTx(
                { it ->
                    mvpView.hideLoading();
                    mvpView.setCreateWeixinOrder(it)
                },
                {
                    LogUtils.d(it.message);
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                }
            ).bindRxLifeEx(RxLifePresenter.RxLife.ON_DESTROY)
    }
}
