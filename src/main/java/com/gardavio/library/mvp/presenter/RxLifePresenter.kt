/*
 * Base presenter that holds the attached view, unwraps reply envelopes and groups subscriptions by
 * lifecycle event. The subscribe helpers send non-200 replies through accepted as a
 * RefusedException, and readable rewrites errors before they reach onError. bindRxLifeEx files a
 * subscription under an event, and onLifeEvent disposes that whole group. attachView must run
 * before mvpView is read.
 */
package com.gardavio.library.mvp.presenter

import com.gardavio.library.domin.BaseResponseMelon
import com.gardavio.library.mvp.contract.IBaseLoading
import com.gardavio.library.mvp.contract.IPresenterContract
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.io.IOException

/**
 * Base of the presenters: holds the view, turns replies into view callbacks and disposes the
 * requests when the host reaches the lifecycle event they were bound to.
 */
@Suppress("UNCHECKED_CAST")
abstract class RxLifePresenter<V : IBaseLoading> : IPresenterContract {
    enum class RxLife { ON_DESTROY }

    /**
     * Reading it before attachView throws.
     */
    lateinit var mvpView: V
    private val bound = HashMap<RxLife, CompositeDisposable>()

    override fun attachView(view: IBaseLoading) {
        // The cast is unchecked, so a view of the wrong type is not rejected here.
        mvpView = view as V
    }

    override fun onLifeEvent(event: RxLife) {
        // Removes the group under the lock and disposes it outside it; a later bind to the same
        // event starts a new group.
        synchronized(bound) { bound.remove(event) }?.dispose()
    }

    fun bindRxLifeEx(d: Disposable, e: RxLife) {
        // The group for an event is created on its first bind.
        synchronized(bound) { bound.getOrPut(e) { CompositeDisposable() } }.add(d)
    }

    @JvmName("bindRxLifeExExt")
    fun Disposable.bindRxLifeEx(e: RxLife) = bindRxLifeEx(this, e)

    /** Success (code 200) hands the data on; a refusal reaches onError with the server's text. */
    fun <T> subscribeTx(o: Observable<BaseResponseMelon<T>>, onNext: (T) -> Unit, onError: (Throwable) -> Unit): Disposable =
        o.subscribe({ onNext(accepted(it).data as T) }, { onError(readable(it)) })

    @JvmName("subscribeTxExt")
    fun <T> Observable<BaseResponseMelon<T>>.subscribeTx(onNext: (T) -> Unit, onError: (Throwable) -> Unit) =
        subscribeTx(this, onNext, onError)

    /** As subscribeTx, for replies whose data the caller does not need. */
    fun <T> subscribeVx(o: Observable<BaseResponseMelon<T>>, onNext: () -> Unit, onError: (Throwable) -> Unit): Disposable =
        o.subscribe({ accepted(it); onNext() }, { onError(readable(it)) })

    @JvmName("subscribeVxExt")
    fun <T> Observable<BaseResponseMelon<T>>.subscribeVx(onNext: () -> Unit, onError: (Throwable) -> Unit) =
        subscribeVx(this, onNext, onError)

    /**
     * Same as subscribeVx.
     */
    fun <T> subscribeHx(o: Observable<BaseResponseMelon<T>>, onNext: () -> Unit, onError: (Throwable) -> Unit) =
        subscribeVx(o, onNext, onError)

    @JvmName("subscribeHxExt")
    fun <T> Observable<BaseResponseMelon<T>>.subscribeHx(onNext: () -> Unit, onError: (Throwable) -> Unit) =
        subscribeVx(this, onNext, onError)

    private fun <T> accepted(resp: BaseResponseMelon<T>): BaseResponseMelon<T> {
        // The throw happens inside the subscriber's onNext, so RxJava passes it to the error
        // callback. A null msg becomes an empty message.
        if (resp.code != BaseResponseMelon.SUCCESS) throw RefusedException(resp.msg ?: "")
        return resp
    }

    private fun readable(t: Throwable): Throwable = when {
        t is RefusedException -> t
        // IO failures get the fixed NETWORK_ERROR text and keep the original as the cause.
        t is IOException -> Throwable(NETWORK_ERROR, t)
        // Errors without a message get the class's simple name, so the view always gets some text.
        t.message == null -> Throwable(t.javaClass.simpleName, t)
        else -> t
    }

    private class RefusedException(msg: String) : RuntimeException(msg)

    companion object {
        const val NETWORK_ERROR = "连接超时，请检查网络后重试"
    }
}
