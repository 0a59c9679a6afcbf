/*
 * Presenter for a person screen that sends feedback, device-id login, user and child lookups,
 * WeChat binding and parent and child updates through the shared HTTP client, and uploads a local
 * file to a COS bucket. Each HTTP method subscribes on the IO scheduler, observes on the main
 * thread and is bound to ON_DESTROY. On success it hides the loading and calls one view setter; on
 * error it logs, shows the message and hides the loading. The COS methods keep their service,
 * manager and upload task in fields, and SDK callbacks are posted to the main thread before the
 * view is touched.
 */
package com.pelvino.balcony.module.login

import android.content.Context

import com.google.gson.Gson
import com.bralaro.eight.http.HttpClientUtils
import com.tencent.cos.xml.CosXmlService
import com.tencent.cos.xml.exception.CosXmlClientException
import com.tencent.cos.xml.exception.CosXmlServiceException
import com.tencent.cos.xml.listener.CosXmlResultListener
import com.tencent.cos.xml.model.CosXmlRequest
import com.tencent.cos.xml.model.CosXmlResult
import com.tencent.cos.xml.model.service.GetServiceRequest
import com.tencent.cos.xml.transfer.COSXMLUploadTask
import com.tencent.cos.xml.transfer.TransferConfig
import com.tencent.cos.xml.transfer.TransferManager
import com.tencent.cos.xml.transfer.TransferState
import com.tencent.cos.xml.transfer.TransferStateListener
import com.gardavio.gaga.cos.COSConfigManager
import com.gardavio.gaga.cos.CosServiceFactory
import com.gardavio.library.mvp.presenter.RxLifePresenter
import com.gardavio.library.utils.LogUtils
import com.gardavio.library.utils.SPUtils

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.File

import okhttp3.MediaType
import okhttp3.RequestBody

class PersonPresenter : RxLifePresenter<PersonContract.IView>(), PersonContract.IPresenter {
    /**
     * Replaced on every startUpload call; it is only used there to build the transfer manager.
     */
    private var cosXmlService: CosXmlService? = null
    /**
     * Every upload goes to this one bucket, whatever file is chosen.
     */
    private val currentBucket = "gagalebo2"

    override fun saveFeedback(msg: String) {
        // The user id is read from SPUtils when the call is made, so the body carries whatever id
        // is stored at that moment, next to the message as "content".
        var  param = mapOf<String, Any>("userId" to SPUtils.getString("user_id"), "content" to msg)
        var requestBody = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(param))
        // The same call chain is used by every HTTP method here. Only the endpoint, the body and
        // the view setter called on success change.
        HttpClientUtils.Builder.getCommonHttp().saveFeedback(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeVx({
                    mvpView.hideLoading()
                    mvpView.setSaveFeedback()
                }, {
                    LogUtils.d(it.message)
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                }).bindRxLifeEx(RxLifePresenter.RxLife.ON_DESTROY)
    }

    /**
     * The device id is passed through unchanged, and the response value is handed to
     * setloginByDeviceId.
     */
    override fun loginByDeviceId(deviceId: String) {
        HttpClientUtils.Builder.getCommonHttp().loginByDeviceId(deviceId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeTx({
                    mvpView.hideLoading()
                    mvpView.setloginByDeviceId(it)
                }, {
                    LogUtils.d(it.message)
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                }).bindRxLifeEx(RxLifePresenter.RxLife.ON_DESTROY)
    }

    /**
     * Built lazily on the first confirmWithTemporaryKey call and reused after that. A later call
     * with another appid or url still probes through the service built from the first pair.
     */
    private var temporaryKeyService: CosXmlService? = null
    /**
     * Receives the appid and sign url only after a successful probe, so it never holds a pair that
     * failed the check.
     */
    private var cosConfigManager: COSConfigManager? = COSConfigManager()

    override fun confirmWithTemporaryKey(context: Context, appid: String, url: String) {
        if (temporaryKeyService == null) {
            temporaryKeyService = CosServiceFactory.getCosXmlServiceWithTemporaryKey(context, appid, url, true)
        }
        // A GetServiceRequest serves only as a probe of the temporary-key configuration. Its
        // result goes to the view on success, while a failure is only logged.
        temporaryKeyService?.getServiceAsync(
                GetServiceRequest(),
                object : CosXmlResultListener {
                    // 请求失败
                    override fun onFail(request: CosXmlRequest?, exception: CosXmlClientException?, serviceException: CosXmlServiceException?) {
                        // The client exception message is preferred, and the service exception
                        // message is used only when the client one is null.
                        LogUtils.e("配置不正确 = " + (exception?.message ?: serviceException?.message))
                    }

                    // 请求成功
                    override fun onSuccess(request: CosXmlRequest?, result: CosXmlResult) {
                        // The appid and sign url are stored only after the check has succeeded. The
                        // SDK answers on its own thread, so the view is told on the main thread.
                        cosConfigManager?.setAppid(appid)
                        cosConfigManager?.setSignUrl(url)
                        AndroidSchedulers.mainThread().scheduleDirect { mvpView.setConfirmWithTemporaryKey(result) }
                    }
                }
        )
    }

    override fun startUpload(context: Context, uploadPath: String) {
        // The region is fixed, so the service always targets the Beijing region.
        val region = "ap-beijing"
        val srcFile = File(uploadPath)

        // A new service is created on each call, even when an earlier upload task is still
        // pending.
        cosXmlService = CosServiceFactory.getCosXmlServiceWithProperWay(context, region)

        // 初始化 TransferConfig
        val transferConfig = TransferConfig.Builder().build()

        // The manager is also rebuilt on each call, but it is only used when the guard below
        // creates a task.
        transferManager = TransferManager(cosXmlService, transferConfig)


        // Only one upload task exists at a time. If a task is still pending, for example when a
        // second call arrives mid-upload with another path, the call rebuilds the service and
        // manager but starts nothing. The field is cleared on success, or on failure unless the
        // task is paused.
        if (cosxmlUploadTask == null) {
            cosxmlUploadTask =
                    transferManager?.upload(currentBucket, "/upload/" + srcFile.name, srcFile.absolutePath, null)
            cosxmlUploadTask?.setTransferStateListener(object : TransferStateListener {
                // state changes are ignored; the result listener reports the outcome
                override fun onStateChanged(state: TransferState) {
                }


            })
            // 设置上传进度回调
            cosxmlUploadTask?.setCosXmlProgressListener { _, _ ->
            }
            // 设置返回结果回调
            cosxmlUploadTask?.setCosXmlResultListener(object : CosXmlResultListener {
                override fun onSuccess(request: CosXmlRequest, result: CosXmlResult) {
                    // Clearing the field first lets the next startUpload call create a fresh task.
                    cosxmlUploadTask = null
                    // The access URL of the uploaded object is what the view receives as the
                    // avatar, on the main thread (the SDK answers on its own thread).
                    var accessUrl = result.accessUrl
                    AndroidSchedulers.mainThread().scheduleDirect { mvpView.setUploadAvatar(accessUrl) }
                }

                override fun onFail(
                    request: CosXmlRequest, exception: CosXmlClientException?,
                    serviceException: CosXmlServiceException?
                ) {
                    // A paused task stays in the field, so the guard in startUpload keeps blocking
                    // new uploads until that task finishes or fails without being paused.
                    if (cosxmlUploadTask?.taskState != TransferState.PAUSED) {
                        cosxmlUploadTask = null
                    }
                    // Same message precedence as the temporary-key failure: the client message
                    // first, then the service message.
                    LogUtils.e("上传失败= " + (exception?.message ?: serviceException?.message))
                    // The loading closes on the main thread too.
                    AndroidSchedulers.mainThread().scheduleDirect { mvpView.hideLoading() }
                }
            })

        }
    }

    /**
     * Declared after startUpload, but like every property it is initialised during construction,
     * before any method can run.
     */
    private var cosxmlUploadTask: COSXMLUploadTask? = null
    private var transferManager: TransferManager? = null


    /**
     * Takes no arguments, so the request is built entirely inside the HTTP client, and the
     * response goes to setFindUserInfo.
     */
    override fun findUserInfo() {
        HttpClientUtils.Builder.getCommonHttp().findUserInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeTx({
                    mvpView.hideLoading()
                    mvpView.setFindUserInfo(it)
                }, {
                    LogUtils.d(it.message)
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                }).bindRxLifeEx(RxLifePresenter.RxLife.ON_DESTROY)
    }

    /**
     * The child id is passed through unchanged, and the returned child goes to setChildById.
     */
    override fun findChildById(childId: String) {
        HttpClientUtils.Builder.getCommonHttp().findChildById(childId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeTx({
                    mvpView.hideLoading()
                    mvpView.setChildById(it)
                }, {
                    LogUtils.d(it.message)
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                }).bindRxLifeEx(RxLifePresenter.RxLife.ON_DESTROY)
    }

    override fun bindingWechat(
        avatarUrl: String,
        city: String,
        country: String,
        gender: String,
        nickName: String,
        province: String,
        thirdpartyId: String
    ) {
        // All seven values, gender included, are sent as JSON strings under the keys shown.
        var param = mapOf<String, Any>(
                "avatarUrl" to avatarUrl, "city" to city, "country" to country,
                "gender" to gender, "nickName" to nickName, "province" to province,
                "thirdpartyId" to thirdpartyId)
        var requestBody = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(param))
        HttpClientUtils.Builder.getCommonHttp().bindingWechat(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeTx({
                    mvpView.hideLoading()
                    mvpView.setBindingWechat()
                }, {
                    LogUtils.d(it.message)
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                }).bindRxLifeEx(RxLifePresenter.RxLife.ON_DESTROY)
    }

    /**
     * The parent's fields are posted to the updateUser4App endpoint, and success calls
     * setUpdateParent with no data.
     */
    override fun updateParent(avatarUrl: String, mobile: String, nickName: String, userId: String) {
        var param = mapOf<String, Any>("avatarUrl" to avatarUrl, "mobile" to mobile, "nickName" to nickName,
                "userId" to userId)
        var requestBody = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(param))
        HttpClientUtils.Builder.getCommonHttp().updateUser4App(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeVx({
                    mvpView.hideLoading()
                    mvpView.setUpdateParent()
                }, {
                    LogUtils.d(it.message)
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                }).bindRxLifeEx(RxLifePresenter.RxLife.ON_DESTROY)
    }

    override fun updateChild(childAge: String, childAvatar: String, childBirthday: String, childGender: String, childId: String, childName: String, timeLimit: String) {
        // Every field, including age, birthday and timeLimit, is sent as a string. Any parsing or
        // checking is left to the caller or the server.
        var param = mapOf<String, Any>(
                "childAge" to childAge, "childAvatar" to childAvatar, "childBirthday" to childBirthday,
                "childGender" to childGender, "childId" to childId, "childName" to childName,
                "timeLimit" to timeLimit)
        var requestBody = RequestBody.create(MediaType.parse("application/json"), Gson().toJson(param))
        HttpClientUtils.Builder.getCommonHttp().updateChild(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeVx({
                    mvpView.hideLoading()
                    mvpView.setUpdateChild()
                }, {
                    LogUtils.d(it.message)
                    mvpView.showErrorMsg(it.message!!)
                    mvpView.hideLoading()
                }).bindRxLifeEx(RxLifePresenter.RxLife.ON_DESTROY)
    }
}
