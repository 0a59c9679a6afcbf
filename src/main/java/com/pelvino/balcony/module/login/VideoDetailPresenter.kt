/*
 * Drives a video detail screen: each method sends one request through the common HTTP client on
 * the IO scheduler and delivers the outcome to mvpView on the Android main thread. On success it
 * hides loading and calls a matching view setter. On failure it logs the message, shows it as an
 * error and then hides loading. Every subscription is bound to the ON_DESTROY lifecycle event.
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

class VideoDetailPresenter : RxLifePresenter<VideoDetailContract.IView>(),
    VideoDetailContract.IPresenter {
    /**
     * Takes no arguments; whatever the client's recommendVideo emits is handed unchanged to
     * setRecommendVideo.
     */
    override fun recommendVideo() {
        HttpClientUtils.Builder.getCommonHttp().recommendVideo()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeTx(
                { it ->
                    mvpView.hideLoading();
                    mvpView.setRecommendVideo(it)
                },
                {
                    LogUtils.d(it.message);
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                }
            ).bindRxLifeEx(RxLifePresenter.RxLife.ON_DESTROY)
    }


    override fun viewTimes() {
        HttpClientUtils.Builder.getCommonHttp().viewTimes()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeTx(
                { it ->
                    mvpView.hideLoading();
                    mvpView.setViewTimes(it)
                },
                {
                    LogUtils.d(it.message);
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                }
            ).bindRxLifeEx(RxLifePresenter.RxLife.ON_DESTROY)
    }

    /**
     * Uses subscribeVx rather than subscribeTx, and its success callback reads no value, so the
     * view only learns that the add finished.
     */
    override fun addVideoBaby(videoId: String) {
        HttpClientUtils.Builder.getCommonHttp().addVideoBaby(videoId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeVx(
                {
            mvpView.hideLoading();
            mvpView.setAddVideoBaby()
        },
            {
                LogUtils.d(it.message);
                mvpView.showErrorMsg(it.message!!)
                mvpView.hideLoading()
            }).bindRxLifeEx(RxLifePresenter.RxLife.ON_DESTROY)
    }


    /**
     * childId and videoId go to the client as separate arguments, unlike viewVideo, which packs
     * its fields into a JSON body.
     */
    override fun collectVideo(childId: String,  videoId: String) {
        HttpClientUtils.Builder.getCommonHttp().collectVideo(childId,videoId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeTx(
                { it ->
                    mvpView.hideLoading();
                    mvpView.setcollectVideo(it)
                },
                {
                    LogUtils.d(it.message);
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                }
            ).bindRxLifeEx(RxLifePresenter.RxLife.ON_DESTROY)
    }

    /**
     * Values are keyed by parameter name, not position, so viewVideo("c1", "v9", "20", "10") sends
     * endTime "20" and startTime "10".
     */
    override fun viewVideo(childId: String,  videoId: String, endTime:String,startTime: String) {

        val params = mapOf(
            "childId" to childId,
            "videoId" to videoId,
            "endTime" to endTime,
            "startTime" to startTime
        )
        // Gson writes the map as a flat JSON object in insertion order, e.g.
        // {"childId":"c1","videoId":"v9","endTime":"20","startTime":"10"}.
        val gson = Gson()
        val jsonString = gson.toJson(params)
        // The media type has no charset, so OkHttp encodes the string as UTF-8.
        val body =
            RequestBody.create(MediaType.parse("application/json"), jsonString)

        HttpClientUtils.Builder.getCommonHttp().viewVideo(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeHx(
         {
                mvpView.hideLoading();
                mvpView.setViewVideo()
            },
            {
                LogUtils.d(it.message);
                mvpView.showErrorMsg(it.message!!)
                mvpView.hideLoading()
            }
        ).bindRxLifeEx(RxLifePresenter.RxLife.ON_DESTROY)
    }

}
