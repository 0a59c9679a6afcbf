/*
 * Base dialog fragment that inflates the subclass layout with a title-less BaseDialog style and
 * reconfigures its window on every onStart. The window is dimmed to 0.3, spans the full width with
 * wrap-content height, sits at the bottom or the center depending on setShowBottom, uses the
 * animTranslate animation, and is cancelable according to setOutCancel. Because initParams reads
 * these flags in onStart, the setters only take effect if they are called before the dialog
 * starts. onAttach captures the activity and TAG, onActivityCreated runs initViews, initData and
 * registerEvent, and onDestroy disposes the bus subscription.
 */
package com.bralaro.eight.base

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.DialogFragment

import com.pelvino.balcony.event.EventMap
import com.luck.picture.lib.tools.ScreenUtils
import com.gardavio.gaga.R
import com.gardavio.library.utils.DisplayUtil
import com.gardavio.library.utils.RxBusTools

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Consumer

abstract class BaseDialogFragment : DialogFragment() {
    /**
     * Activity上下文
     */
    protected var activity: Activity? = null
    protected var TAG: String? = null //TAG
    private var isInitView = false
    private var isShowVisible = false

    //是否在下面显示
    private var mShowBottomEnable = false
    //是否在右面显示
    private var mShowRightEnable = false
    /**
     * Guards lazyLoadData so that it calls initData at most once.
     */
    private var isFirstLoad = true
    /**
     * Defaults to true, so the dialog is cancelable unless setOutCancel(false) is called before
     * onStart.
     */
    private var mOutCancel = true


    var disposables = CompositeDisposable()

    /**
     * onStart中配置window
     */
    override fun onStart() {
        super.onStart()
        initParams()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // setStyle must be called before the dialog is created, which is why it runs in onCreate.
        setStyle(STYLE_NO_TITLE, R.style.BaseDialog)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        TAG = javaClass.simpleName
        // A non-null context that is not an Activity makes this cast throw ClassCastException.
        activity = context as Activity?
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // attachToRoot is false because DialogFragment places the view inside the dialog itself; a
        // null result is turned into a NullPointerException.
        return inflater.inflate(getLayoutId(), container, false)
                ?: throw NullPointerException()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // initViews runs before initData so loaded data can be bound to views, and the bus
        // subscription is registered last.
        initViews()
        initData()
        registerEvent()
    }

    private fun registerEvent() {
        if (isHasBus()) {
            RxBusTools.getDefault().register(EventMap.BaseEvent::class.java, Consumer<EventMap.BaseEvent> {
                onEvent(it)
            }).let {
                disposables.add(it)
            }
        }

    }

    open fun isHasBus()=false

    open fun onEvent(it: EventMap.BaseEvent?) {
    }

    /**
     * Fragment懒加载
     *
     * @param isVisibleToUser
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        if (isVisibleToUser) {
            isShowVisible = true
            // The load attempt happens before super is notified, and it only proceeds if
            // lazyLoadData's conditions hold.
            lazyLoadData()
        } else {
            isShowVisible = false
        }
        super.setUserVisibleHint(isVisibleToUser)
    }

    fun setShowBottom(showBottom: Boolean) {
        mShowBottomEnable = showBottom
    }


    protected fun lazyLoadData() {
        if (isFirstLoad) {
            // Both flags must be true. For example, a visible hint that arrives while isInitView
            // is false loads nothing and leaves isFirstLoad true.
            if (isShowVisible && isInitView) {
                initData()
                isFirstLoad = false
            }
        }
    }

    private fun initParams() {
        // The !! throws if the fragment has no dialog when it starts.
        val dialog = dialog!!
        val window = dialog.window
        if (window != null) {
                val height = DisplayUtil.getScreenHeight(activity)
                var statusHeight: Int = ScreenUtils.getStatusBarHeight(context)
                // Removing the decor padding lets MATCH_PARENT width reach the screen edges.
                window.decorView.setPadding(0, 0, 0, 0)
                val lp = window.attributes
                // The content behind the dialog is dimmed by 30 percent.
                lp.dimAmount = 0.3f
                if (mShowBottomEnable) {
                    lp.gravity = Gravity.BOTTOM
                } else {
                    lp.gravity = Gravity.CENTER
                }
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT
                lp.height = ViewGroup.LayoutParams.WRAP_CONTENT
                // Dialog进入及退出动画
                window.setWindowAnimations(R.style.animTranslate)
                // Reassigning the attributes is what applies the gravity, size and dim changes to
                // the window.
                window.attributes = lp
        }
        // This reapplies mOutCancel on every start, so any later setOutCancel call takes effect at
        // the next onStart.
        setCancelable(mOutCancel)
    }



    /**
     * 是否在右面显示
     *
     * @param showRight Boolean
     */
    fun setShowRight(showRight: Boolean) {
        mShowRightEnable = showRight
    }

    fun setOutCancel(outCancel: Boolean) {
        mOutCancel = outCancel
    }

    /**
     * 设置布局id
     *
     */
    protected abstract fun getLayoutId(): Int

    /**
     * 初始化View
     */
    protected abstract fun initViews()

    /**
     * 初始化数据
     */
    protected abstract fun initData()

     override fun onDestroy() {
        super.onDestroy()
        // Disposes the bus subscription so onEvent no longer runs after the fragment is destroyed.
        disposables.clear()
    }
}
