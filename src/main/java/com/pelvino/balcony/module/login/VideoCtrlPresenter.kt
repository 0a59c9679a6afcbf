/*
 * Carries out the video control requests through the shared HTTP client. Each method subscribes
 * its observable on the IO scheduler, observes it on the Android main thread and ties the
 * subscription to the ON_DESTROY event. On success the loading indicator is hidden first and then
 * the matching view setter is called. On failure the message is logged and shown, and the
 * indicator is hidden. Requests whose setter takes a result use subscribeTx, and those whose
 * setter takes nothing use subscribeVx.
 */
package com.pelvino.balcony.module.login

import com.google.gson.Gson
import com.bralaro.eight.http.HttpClientUtils
import com.gardavio.library.mvp.presenter.RxLifePresenter
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.SPUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import okhttp3.MediaType
import okhttp3.RequestBody

/**
 * 视频播放详情
 */
class VideoCtrlPresenter : RxLifePresenter<VideoCtrlContract.IView>(), VideoCtrlContract.IPresenter {
    override fun findVideoById(videoId: String) {
        val http = HttpClientUtils.Builder.getCommonHttp().findVideoById(videoId)
        val observable = http.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // setFindVideoById receives the HomeVideoBean from the response without change.
        bindRxLifeEx(subscribeTx(observable, {
            mvpView.hideLoading()
            mvpView.setFindVideoById(it)
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message!!)
            mvpView.hideLoading()
        }), RxLife.ON_DESTROY)
    }

    /**
     * Unlike the other requests, which pass plain string arguments, feedback is sent as a JSON
     * body. For the message "too loud" the body is {"userId": <value stored under user_id>,
     * "content": "too loud"}.
     */
    override fun saveFeedback(msg: String) {
        // 创建一个含有数据的Map集合
        val map = mapOf("userId" to SPUtils.getString("user_id"), "content" to msg)
        //创建RequestBody
        val body: RequestBody = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(map))

        val http = HttpClientUtils.Builder.getCommonHttp().saveFeedback(body)
        val observable = http.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeVx(observable, {
            mvpView.hideLoading()
            mvpView.setSaveFeedback()
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message!!)
            mvpView.hideLoading()
        }), RxLife.ON_DESTROY)


    }

    /**
     * The thirdPartyType string is forwarded unchanged, and the view receives the resulting
     * ShareConfigBean.
     */
    override fun getShareConfig(thirdPartyType: String) {
        val http = HttpClientUtils.Builder.getCommonHttp().getShareConfig(thirdPartyType)
        val observable = http.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeTx(observable, {
            mvpView.hideLoading()
            mvpView.setShareConfig(it)
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message!!)
            mvpView.hideLoading()
        }), RxLife.ON_DESTROY)
    }

    override fun addVideoBaby(videoId: String) {
        val http = HttpClientUtils.Builder.getCommonHttp().addVideoBaby(videoId)
        val observable = http.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeVx(observable, {
            mvpView.hideLoading()
            mvpView.setAddVideoBaby()
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message!!)
            mvpView.hideLoading()
        }), RxLife.ON_DESTROY)
    }

    override fun saveLoseInterest(videoId: String) {
        val http = HttpClientUtils.Builder.getCommonHttp().saveLoseInterest(videoId)
        val observable = http.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // No value from the response reaches the view, and only completion is reported through
        // setSaveLoseInterest.
        bindRxLifeEx(subscribeVx(observable, {
            mvpView.hideLoading()
            mvpView.setSaveLoseInterest()
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message!!)
            mvpView.hideLoading()
        }), RxLife.ON_DESTROY)
    }

    override fun collectVideo(childId: String, videoId: String) {
        // The child ID is passed before the video ID, and the Boolean result goes straight to
        // setcollectVideo.
        val http = HttpClientUtils.Builder.getCommonHttp().collectVideo(childId,videoId)
        val observable = http.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(subscribeTx(observable, {
            mvpView.hideLoading()
            mvpView.setcollectVideo(it)
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message!!)
            mvpView.hideLoading()
        }), RxLife.ON_DESTROY)
    }
}
