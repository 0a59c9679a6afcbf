/*
 * Implements the user-info editing contract with three independent requests to the common HTTP
 * client. Each one runs on the IO scheduler, reports back on the main thread and is bound to
 * ON_DESTROY, so callers may start them in any order. Every success handler hides loading and then
 * calls the matching view setter.
 */
package com.pelvino.balcony.module.login

import com.bralaro.eight.http.HttpClientUtils
import com.gardavio.library.mvp.presenter.RxLifePresenter
import com.gardavio.library.mvp.presenter.RxLifePresenter.RxLife.ON_DESTROY
import com.gardavio.library.utils.LogUtils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import okhttp3.RequestBody

class ModifyUserInfoPresenter : RxLifePresenter<ModifyUserInfoContract.IView>(), ModifyUserInfoContract.IPresenter {

    override fun findChildById(childId: String) {
        val content = HttpClientUtils.Builder.getCommonHttp().findChildById(childId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(content.subscribeTx({
            mvpView.hideLoading()
            mvpView.setChildById(it)
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message!!)
            mvpView.hideLoading()
        }), ON_DESTROY)
    }

    /**
     * Loads the share configuration for the given third-party type string and passes the resulting
     * bean to setShareConfig.
     */
    override fun getShareConfig(thirdPartyType: String) {
        val content = HttpClientUtils.Builder.getCommonHttp().getShareConfig(thirdPartyType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        bindRxLifeEx(content.subscribeTx({
            mvpView.hideLoading()
            mvpView.setShareConfig(it)
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message!!)
            mvpView.hideLoading()
        }), ON_DESTROY)
    }

    override fun updateUser(mRequestBody: RequestBody) {
        val content = HttpClientUtils.Builder.getCommonHttp().updateUser(mRequestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        // Unlike the other two calls, this one uses subscribeVx, and its success handler uses no
        // result value, only telling the view that the update finished.
        bindRxLifeEx(content.subscribeVx({
            mvpView.hideLoading()
            mvpView.setUpdateUser()
        }, {
            LogUtils.d(it.message)
            mvpView.showErrorMsg(it.message!!)
            mvpView.hideLoading()

        }), ON_DESTROY)
    }
}
