/*
 * Base activity for MVP screens. onCreate sets the layout from getLayoutId, registers the activity
 * with ActivityManager, then runs the hooks init, initView, registerEvent and initData in that
 * order. Subclasses that return true from isHasBus receive RxBus BaseEvents through onEvent, and
 * that subscription lives in disposables until onDestroy clears it. onResume and onPause report
 * page start and end to two analytics SDKs, and finish adds an exit animation.
 */
package com.bralaro.eight.base

import android.graphics.Color
import android.os.Bundle
import com.pelvino.balcony.event.EventMap
import com.jaeger.library.StatusBarUtil
import com.tendcloud.tenddata.TCAgent
import com.umeng.analytics.MobclickAgent
import com.gardavio.gaga.R
import com.gardavio.gaga.util.ActivityManager
import com.gardavio.gaga.util.MyStatusBarUtil
import com.gardavio.library.mvp.contract.IPresenterContract
import com.gardavio.library.mvp.view.MvpActivity
import com.gardavio.library.utils.RxBusTools
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer
import java.text.ParseException

abstract class BaseMvpActivity<P : IPresenterContract> : MvpActivity<P>() {
    /**
     * Holds the RxBus subscription made in registerEvent; clear in onDestroy disposes it.
     */
    var disposables = CompositeDisposable()
    abstract fun getLayoutId(): Int
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the hooks so initView and later steps already have the inflated views.
        setContentView(getLayoutId())
        ActivityManager.getInstance().pushOneActivity(this)
        init(savedInstanceState)
        initView()
        registerEvent()
        initData()
    }

    open fun init(savedInstanceState: Bundle?){

    }

    open fun initView() {

    }

    /**
     * 注册RxBus
     */
    protected fun registerEvent() {
        // The default isHasBus returns false, so no subscription is made unless a subclass
        // overrides it.
        if (isHasBus()) {
            val eventDisposable = RxBusTools.getDefault().register(EventMap.BaseEvent::class.java, object : Consumer<EventMap.BaseEvent> {
                @Throws(ParseException::class)
                override fun accept(event: EventMap.BaseEvent?) {
                    // Forwards each bus event to the overridable onEvent until onDestroy disposes
                    // the subscription.
                    onEvent(event)
                }
            })
            disposables.add(eventDisposable)
        }
    }
    /**
     * 是否注册了RxBus
     *
     * @return true代表注册了
     */
    open fun isHasBus(): Boolean {
        return false
    }

    open fun initData() {

    }

    protected fun setMiuiStatusBar() {
        // Fixed dark colour; the overload below takes the caller's colour but otherwise does the
        // same.
        MyStatusBarUtil.setColorForSwipeBack(this, Color.parseColor("#FF1D142F"), 0)
        StatusBarUtil.setDarkMode(this)
    }

    fun setMiuiStatusBar(color: Int) {
        MyStatusBarUtil.setColorForSwipeBack(this, color, 0)
        StatusBarUtil.setDarkMode(this)
    }

    @Throws(ParseException::class)
    open fun onEvent(event: EventMap.BaseEvent?) {

    }
    override fun onDestroy() {
        super.onDestroy()
        disposables.clear()
    }

    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
        // Uses the same simpleName as onResume so each page end pairs with its start.
        TCAgent.onPageEnd(this, javaClass.simpleName)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        TCAgent.onPageStart(this, javaClass.simpleName)
    }

    override fun finish() {
        super.finish()
        // Set after super.finish: 0 gives no animation for the activity shown next, push_left_out
        // animates this one out.
        this.overridePendingTransition(0, R.anim.push_left_out)
    }

}
