/*
 * Base activity that inflates the subclass layout, registers itself with ActivityManager and then
 * runs the template hooks in the order initViews, registerEvent, initData. When isHasBus returns
 * true it subscribes to EventMap.BaseEvent and forwards each event to onEvent until onDestroy
 * clears the subscription. onResume and onPause report page start and end to two analytics SDKs,
 * and finish always plays the push_left_out exit animation.
 */
package com.bralaro.eight.base

import android.app.Activity
import android.graphics.Color
import android.os.Bundle

import com.pelvino.balcony.event.EventMap
import com.jaeger.library.StatusBarUtil
import com.tendcloud.tenddata.TCAgent
import com.umeng.analytics.MobclickAgent
import com.gardavio.gaga.R
import com.gardavio.gaga.util.ActivityManager
import com.gardavio.gaga.util.MyStatusBarUtil
import com.gardavio.library.base.BaseSwipeBackActivity
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.widget.view.PageLayout

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

abstract class BaseActivity : BaseSwipeBackActivity() {
    /**
     * Holds the bus subscription so onDestroy can dispose it, which stops onEvent from firing on a
     * destroyed activity.
     */
    protected var disposables = CompositeDisposable()
    /**
     * activity实例
     */
    protected var activity: Activity? = null
    protected lateinit var mPageLayout: PageLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content view must exist before initViews runs so subclasses can look up their views
        // there.
        setContentView(getLayoutId())
        ActivityManager.getInstance().pushOneActivity(this)
        activity = this
        // Views are set up before the bus subscription and initData, so onEvent and initData can
        // safely touch them.
        initViews(savedInstanceState)
        registerEvent()
        initData()
    }





    //将沉浸式状态栏设置为白色
    protected fun setMiuiStatusBar() {
        MyStatusBarUtil.setColorForSwipeBack(this, Color.parseColor("#FFFFFF"), 0);
        StatusBarUtil.setLightMode(this);
    }

    //自定义状态栏颜色
    fun setMiuiStatusBar(color:Int) {

        MyStatusBarUtil.setColorForSwipeBack(this, color, 0);
        StatusBarUtil.setLightMode(this);
    }

    /**
     * 设置布局id
     *
     */
    protected abstract fun getLayoutId(): Int

    /**
     * 初始化View
     */
    protected abstract fun initViews(savedInstanceState: Bundle?)

    /**
     * 初始化数据
     */
    protected abstract fun initData()

    /**
     * Subclasses return true to have registerEvent subscribe them to bus events.
     */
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

    open fun onEvent(it: EventMap.BaseEvent?) {
    }

    /**
     * 返回上一页动画
     */
    open fun finishActivity() {
        finish()
        // The overridden finish already applies this transition, so the same animation is
        // requested twice.
        overridePendingTransition(0, R.anim.push_left_out)
    }

    override fun onDestroy() {
        super.onDestroy()
        // clear disposes every stored subscription but leaves the container usable.
        disposables.clear()
    }






    override fun onPause() {
        super.onPause()
        MobclickAgent.onPause(this)
        // The page name is the runtime simple class name, so it matches the onPageStart name sent
        // in onResume.
        TCAgent.onPageEnd(this, javaClass.simpleName)
    }

    override fun onResume() {
        super.onResume()
        MobclickAgent.onResume(this)
        TCAgent.onPageStart(this, javaClass.simpleName)
    }

    override fun finish() {
        super.finish()
        // An enter animation of 0 means the revealed page does not animate; only the closing page
        // slides out.
        overridePendingTransition(0, R.anim.push_left_out)
    }
}
