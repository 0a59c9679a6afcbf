/*
 * Turns each favorite-video contract request into a call on the common HTTP client, run on the IO
 * scheduler and observed on the main thread. Each subscription is tied to RxLife.ON_DESTROY
 * through bindRxLifeEx. On success the loading state is hidden and the result goes to the matching
 * IView setter. On error the message is logged and shown, and then loading is hidden.
 */
package com.pelvino.balcony.module.login

import com.bralaro.eight.http.HttpClientUtils
import com.gardavio.library.mvp.presenter.RxLifePresenter
import com.gardavio.library.utils.LogUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class FavoriteVideoPresenter : RxLifePresenter<FavoriteVideoContract.IView>(), FavoriteVideoContract.IPresenter {


    override fun collectVideo(childId: String, videoId: String) {
        // Arguments pass through in the same childId, videoId order, and the Boolean result feeds
        // setcollectVideo.
        val observable= HttpClientUtils.Builder.getCommonHttp().collectVideo(childId,videoId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeTx(
            observable, onNext = {
                mvpView.hideLoading()
                mvpView.setcollectVideo(it)
            }, onError = {
                LogUtils.d(it.message)
                mvpView.showErrorMsg(it.message!!)
                mvpView.hideLoading()
            }), RxLifePresenter.RxLife.ON_DESTROY)

    }

    override fun getShareConfig(thirdPartyType: String) {
        // thirdPartyType is forwarded as is, and the returned ShareConfigBean goes straight to
        // setShareConfig.
        val observable= HttpClientUtils.Builder.getCommonHttp().getShareConfig(thirdPartyType)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeTx(
            observable, onNext = {
                mvpView.hideLoading()
                mvpView.setShareConfig(it)
            }, onError = {
                LogUtils.d(it.message)
                mvpView.showErrorMsg(it.message!!)
                mvpView.hideLoading()
            }), RxLifePresenter.RxLife.ON_DESTROY)
    }

    override fun addVideoBaby(videoId: String) {
        val observable= HttpClientUtils.Builder.getCommonHttp().addVideoBaby(videoId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        // subscribeVx is used here because success carries no payload; the view is only told that
        // the add completed.
        bindRxLifeEx(subscribeVx(
            observable, onNext = {
                mvpView.hideLoading()
                mvpView.setAddVideoBaby()
            }, onError = {
                LogUtils.d(it.message)
                mvpView.showErrorMsg(it.message!!)
                mvpView.hideLoading()
            }), RxLifePresenter.RxLife.ON_DESTROY)

    }


    override fun getVideoList(pageIndex: Int, pageSize: Int,childId:String) {
        // The list comes from getCollectList, not from a call named after getVideoList. pageIndex,
        // pageSize and childId are forwarded unchanged.
        val observable= HttpClientUtils.Builder.getCommonHttp().getCollectList(pageIndex,pageSize,childId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeTx(observable, onNext = {
            mvpView.hideLoading()
            mvpView.setVideoList(it)

        }, onError = {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message!!)
            mvpView.hideLoading()
        }), RxLifePresenter.RxLife.ON_DESTROY)
    }

}
