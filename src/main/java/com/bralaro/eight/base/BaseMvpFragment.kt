/*
 * A page with the same lifecycle as the plain base fragment, built on the library's MvpFragment
 * with a presenter of type P. Here initView and initData are optional hooks with empty defaults,
 * so only getLayoutId has to be supplied.
 */
package com.bralaro.eight.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.gardavio.library.mvp.contract.IPresenterContract
import com.gardavio.library.mvp.view.MvpFragment
import com.gardavio.library.utils.RxBusTools
import com.pelvino.balcony.event.EventMap
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

/**
 * MVP page: the presenter exists from onCreate; once the view is inflated initView then initData
 * run, then the bus subscription when isHasBus says so. Released in onDestroy.
 */
abstract class BaseMvpFragment<P : IPresenterContract> : MvpFragment<P>() {
    var disposables = CompositeDisposable()

    abstract fun getLayoutId(): Int

    open fun initView() {
    }

    open fun initData() {
    }

    open fun isHasBus(): Boolean = false

    open fun onEvent(event: EventMap.BaseEvent) {
    }

    /**
     * attachToRoot is false because the fragment manager adds the returned view to container
     * itself.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        initData()
        if (isHasBus()) {
            // The subscription is registered after both hooks have run, so no event reaches
            // onEvent before the page's views and data are set up.
            disposables.add(RxBusTools.getDefault().register(EventMap.BaseEvent::class.java, Consumer<EventMap.BaseEvent> { onEvent(it) }))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // super.onDestroy runs first, then every bus subscription made in onViewCreated is
        // dropped.
        disposables.clear()
    }
}
