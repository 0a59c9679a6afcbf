/*
 * A fragment base whose subclasses supply only a layout id and two setup hooks. Bus subscriptions
 * made while the view is set up are kept in disposables until the fragment itself is destroyed.
 */
package com.bralaro.eight.base

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.gardavio.library.utils.RxBusTools
import com.pelvino.balcony.event.EventMap
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

/**
 * Base page: inflates getLayoutId, then initViews and initData once the view exists, then
 * subscribes to the event bus when isHasBus says so.
 */
abstract class BaseFragment : Fragment() {
    var disposables = CompositeDisposable()

    protected abstract fun getLayoutId(): Int

    protected abstract fun initViews()

    protected abstract fun initData()

    open fun isHasBus() = false

    open fun onEvent(it: EventMap.BaseEvent?) {
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
        inflater.inflate(getLayoutId(), container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initData()
        if (isHasBus()) {
            // Each run of onViewCreated adds one more subscription. The Consumer hands every
            // BaseEvent the bus delivers to onEvent, which does nothing by default.
            disposables.add(RxBusTools.getDefault().register(EventMap.BaseEvent::class.java, Consumer<EventMap.BaseEvent> { onEvent(it) }))
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes every held subscription but leaves the container usable, so from here on
        // no bus event reaches onEvent.
        disposables.clear()
    }
}
