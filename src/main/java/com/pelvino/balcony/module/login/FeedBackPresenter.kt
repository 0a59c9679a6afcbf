/*
 * Sends feedback text as a JSON body and reports completion to the view, with the subscription
 * tied to RxLife.ON_DESTROY.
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
 * 功能：意见反馈
 */
class FeedBackPresenter : RxLifePresenter<FeedBackContract.IView>(), FeedBackContract.IPresenter {

    override fun saveFeedback(msg: String) {

        // The user id is read from SPUtils under "user_id". For a stored id "42" and msg "hi",
        // Gson produces {"userId":"42","content":"hi"}, keeping mapOf's insertion order.
        val params = mapOf("userId" to SPUtils.getString("user_id"),"content" to msg)
        // Wrapping the JSON in a RequestBody with an application/json media type lets saveFeedback
        // receive the serialized map as its request body.
        val body= RequestBody.create(MediaType.parse("application/json"),Gson().toJson(params))
        val observable= HttpClientUtils.Builder.getCommonHttp().saveFeedback(body)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(
            subscribeVx(observable,
                onNext = {
                    mvpView.hideLoading()
                    mvpView.setSaveFeedback()
                },
                onError = {
                    LogUtils.d(it.message)
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                }
            ), RxLifePresenter.RxLife.ON_DESTROY
        )
    }


}
