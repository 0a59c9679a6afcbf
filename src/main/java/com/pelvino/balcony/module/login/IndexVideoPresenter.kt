/*
 * Wraps each video-page server request in one RxJava chain and hands its outcome to the view.
 * Every method takes its call from HttpClientUtils.Builder.commonHttp, runs the request on the io
 * scheduler and observes the result on the Android main thread, so mvpView callbacks run on the UI
 * thread. On success the view hides loading and, where the success lambda receives a value, gets
 * it through a matching set… callback. On error most methods log the message, show it and hide
 * loading. Each chain is bound to RxLife.ON_DESTROY through bindRxLifeEx.
 */
package com.pelvino.balcony.module.login

import com.google.gson.Gson
import com.bralaro.eight.http.HttpClientUtils
import com.gardavio.gaga.Constant
import com.gardavio.library.mvp.presenter.RxLifePresenter
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.SPUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody

//常用视频（播放首页）
class IndexVideoPresenter :RxLifePresenter<IndexVideoContract.IView>() ,IndexVideoContract.IPresenter
{
    // Asks the server for the binding flag and passes the returned value to setbindingFlag after
    // loading is hidden.
    override fun bindingFlag() {
        this.let {
            // subscribeOn(io) moves the network work off the caller's thread, and
            // observeOn(mainThread) lets the lambdas below touch the view.
            HttpClientUtils.Builder.commonHttp.bindingFlag()
               .subscribeOn(Schedulers.io())
               .observeOn(AndroidSchedulers.mainThread())
               .subscribeTx({
                   mvpView.hideLoading()
                   mvpView.setbindingFlag(it)
               },{
                   LogUtils.d(it.message)
                   mvpView.showErrorMsg(it.message!!)
                   mvpView.hideLoading()
               })
               .bindRxLifeEx(RxLife.ON_DESTROY)
        }
    }

    // Reports a share of videoId to the server. Its success lambda takes no value, so the view is
    // only told through setsaveVideoShare that the share succeeded.
    override fun saveVideoShare(videoId: String) {
        this.let {
            HttpClientUtils.Builder.commonHttp.saveVideoShare(videoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeVx({
                    mvpView.hideLoading()
                    mvpView.setsaveVideoShare()
                },{
                    LogUtils.d(it.message)
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                })
                .bindRxLifeEx(RxLife.ON_DESTROY)
        }
    }

    // Sends location to the updateLocation endpoint. A success only hides loading and calls no
    // view callback, while a failure is still shown to the user.
    override fun uploadLocation(location: String) {
        this.let {
            HttpClientUtils.Builder.commonHttp.updateLocation(location)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeVx({
                    mvpView.hideLoading()

                },{
                    LogUtils.d(it.message)
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                })
                .bindRxLifeEx(RxLife.ON_DESTROY)
        }
    }

    // Records a viewing session by posting a JSON body instead of separate arguments.
    override fun viewVideo(childId: String, videoId: String, endTime: String, startTime: String) {
        this.let {

            // The four strings are sent unchanged under these keys. For example, childId "c1",
            // videoId "v9", endTime "20" and startTime "5" become
            // {"childId":"c1","videoId":"v9","endTime":"20","startTime":"5"}.
            var params = mapOf<String,String>(
                "childId" to childId,
                "videoId" to videoId,
                "endTime" to endTime,
                "startTime" to startTime
            )
            // Gson turns the map into a JSON object, and the body is labelled application/json.
            val requestBody: RequestBody = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(params))


            HttpClientUtils.Builder.commonHttp.viewVideo(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeHx({
                    mvpView.hideLoading()
                    mvpView.setviewVideo()
                },{
                    LogUtils.d(it.message)
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                })
                .bindRxLifeEx(RxLife.ON_DESTROY)
        }
    }

    // Passes thirdPartyType straight to the endpoint and hands the returned configuration to
    // setShareConfig.
    override fun getShareConfig(thirdPartyType: String) {
        this.let {
            HttpClientUtils.Builder.commonHttp.getShareConfig(thirdPartyType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeTx({
                    mvpView.hideLoading()
                    mvpView.setShareConfig(it)
                },{
                    LogUtils.d(it.message)
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                })
                .bindRxLifeEx(RxLife.ON_DESTROY)
        }
    }

    // The caller must build mRequestBody. This presenter forwards it untouched.
    override fun checkForUpdates(mRequestBody: RequestBody) {
        this.let {
            HttpClientUtils.Builder.commonHttp.checkForUpdates(mRequestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeTx({
                    mvpView.hideLoading()
                    mvpView.setCheckForUpdatesResult(it)
                },{
                    // On this path the error is only logged and loading hidden. Unlike the other
                    // methods it does not call showErrorMsg, so the user sees no message.
                    LogUtils.d(it.message)
                    mvpView.hideLoading()
                })
                .bindRxLifeEx(RxLife.ON_DESTROY)
        }
    }

    //标记视频完成了
    override fun finishVideo(childId: String, videoId: String) {
        this.let {
            // Sends the child and video ids. The view learns of success only through
            // setfinishVideo, which carries no data.
            HttpClientUtils.Builder.commonHttp.finishVideo(childId, videoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeHx({
                    mvpView.hideLoading()
                    mvpView.setfinishVideo()
                },{
                    LogUtils.d(it.message)
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                })
                .bindRxLifeEx(RxLife.ON_DESTROY)
        }
    }

    // Passes the server's response to setcollectVideo.
    override fun collectVideo(childId: String, videoId: String) {
        this.let {
            HttpClientUtils.Builder.commonHttp.collectVideo(childId, videoId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeTx({
                    mvpView.hideLoading()
                    mvpView.setcollectVideo(it)
                },{
                    LogUtils.d(it.message)
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                })
                .bindRxLifeEx(RxLife.ON_DESTROY)
        }
    }

    override fun getVideoList(pageIndex: Int, pageSize: Int) {
        this.let {
            // Besides the paging arguments, adds the id stored under "user_id" in SPUtils and
            // Constant.CONSTANT_KEY.classifyId, so both must already be set when a page is
            // requested.
            HttpClientUtils.Builder.commonHttp.getVideoList(pageIndex,pageSize,SPUtils.getString("user_id"),Constant.CONSTANT_KEY.classifyId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeTx({
                    mvpView.hideLoading()
                    mvpView.setVideoList(it)
                },{
                    LogUtils.d(it.message)
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                })
                .bindRxLifeEx(RxLife.ON_DESTROY)
        }
    }
}
