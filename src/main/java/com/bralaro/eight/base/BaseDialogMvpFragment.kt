/*
 * MVP variant of the base dialog fragment, with presenter type P supplied to MvpDialogFragment.
 * Its window is always centered, wrap-content in both directions, dimmed to 0.3 and never
 * cancelable. onCreate sets the style and then calls the init hook. onActivityCreated runs
 * initView, initData and registerEvent, and only then marks the view as initialized. As a result,
 * a later visible hint can make lazyLoadData call initData a second time.
 */
package com.bralaro.eight.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.pelvino.balcony.event.EventMap
import com.gardavio.gaga.R
import com.gardavio.library.mvp.contract.IPresenterContract
import com.gardavio.library.mvp.view.MvpDialogFragment
import com.gardavio.library.utils.RxBusTools

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

abstract class BaseDialogMvpFragment<P : IPresenterContract> : MvpDialogFragment<P>() {
    /**
     * Activity上下文
     */
    var activity: Activity? = null
        /**
         * The value can be read from anywhere but only assigned by this class or its subclasses.
         */
        protected set
    protected var TAG: String? = null //TAG
    private var isInitView = false
    private var isShowVisible = false
    private var isFirstLoad = true

    abstract fun getLayoutId(): Int

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        TAG = javaClass.simpleName
        activity = context as Activity?
    }

    override fun onStart() {
        super.onStart()
        initParams()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.BaseDialog)
        // init runs after the style is set and before the view is inflated, so it cannot touch
        // views.
        init(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(getLayoutId(), container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initData()
        registerEvent()
        // Because this flag is set after initData, setUserVisibleHint(true) arriving later runs
        // initData once more through lazyLoadData.
        isInitView = true
    }

    /**
     * Fragment懒加载
     *
     * @param isVisibleToUser
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            isShowVisible = true
            lazyLoadData()
        } else {
            isShowVisible = false
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    protected fun lazyLoadData() {
        if (isFirstLoad) {
            // For example, a visible hint before onActivityCreated loads nothing. One after it
            // calls initData and sets isFirstLoad to false, so later hints are ignored.
            if (isShowVisible && isInitView) {
                initData()
                isFirstLoad = false
            }
        }
    }

    private fun initParams() {
        // The !! throws if the fragment has no dialog at start.
        val dialog = dialog!!
        val window = dialog.window
        if (window != null) {
            val lp = window.attributes
            lp.dimAmount = 0.3f
            lp.gravity = Gravity.CENTER
            lp.width = ViewGroup.LayoutParams.WRAP_CONTENT
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
            // Dialog进入及退出动画
            window.setWindowAnimations(R.style.animTranslate)
            window.attributes = lp
        }
        // This is applied on every start, so back presses and outside taps never dismiss the
        // dialog; code has to call dismiss.
        setCancelable(false)
    }

    /**
     * 初始化Fragment
     *
     * @param savedInstanceState 状态
     */
    open fun init(savedInstanceState: Bundle?) {}

    /**
     * 初始化View
     */
    open fun initView() {}

    /**
     * 初始化数据
     */
    open fun initData() {}

    var disposables = CompositeDisposable()


     open fun isHasBus()=false

    protected fun registerEvent() {
        if (isHasBus()) {
            RxBusTools.getDefault().register(EventMap.BaseEvent::class.java, Consumer<EventMap.BaseEvent> {
                onEvent(it)
            }).let {
                disposables.add(it)
            }
        }
    }
    /**
     * The parameter is non-null here, so an override must declare it as non-null.
     */
    open fun onEvent(event: EventMap.BaseEvent) {
    }
    override fun onDestroy() {
        super.onDestroy()
        // Disposes the bus subscription so onEvent stops after destruction.
        disposables.clear()
    }
}
