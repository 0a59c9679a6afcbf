/*
 * Shows a feedback form whose listeners are all set up in initViews. The back image finishes the
 * screen directly. The close area instead posts to the RxBus, so onEvent does the finishing.
 * Submitting checks the text, shows a toast and finishes.
 */
package com.gardavio.gaga.module.my

import android.os.Bundle
import android.text.TextUtils
import android.view.View.OnClickListener
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import com.pelvino.balcony.event.EventMap
import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundButton
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.ToastUtils
import org.jetbrains.annotations.Nullable

/**
 * @描述：意见反馈
 */

class FeedBackActivity : BaseActivity() {


    override fun initViews(savedInstanceState: Bundle?) {
        // A translucent status bar in light mode means the status bar icons are drawn dark over
        // this layout.
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)

        //返回
        findViewById<ImageView>(R.id.img_dissms)
            .setOnClickListener(DotOnclickListener.getDotOnclickListener(OnClickListener {
                finish()
            }))
        findViewById<LinearLayout>(R.id.ll_dissms)
            .setOnClickListener(DotOnclickListener.getDotOnclickListener(OnClickListener {
                // Posting instead of calling finish() lets every screen that handles
                // DismissBoxEvent close, including this one through onEvent.
                RxBusTools.getDefault().post(EventMap.DismissBoxEvent())
            }))

        findViewById<QMUIRoundButton>(R.id.btn_submit).setOnClickListener(
            DotOnclickListener.getDotOnclickListener(
                OnClickListener {
                    val msg = findViewById<EditText>(R.id.edt_msg).text.toString()

                    // Trimming first means input of only spaces, such as "   ", counts as empty
                    // and keeps the screen open.
                    if (TextUtils.isEmpty(msg.trim())) {
                        ToastUtils.showError(this, "输入不能为空！")
                        return@OnClickListener
                    }
                    ToastUtils.showToast(this, "反馈成功！")
                    finish()
                }))

    }

    /**
     * rxbus反馈
     * @param it BaseEvent?
     */
    override fun onEvent(@Nullable it: EventMap.BaseEvent?) {
        // Only DismissBoxEvent is acted on; any other event, or null, falls through the when
        // without effect.
        when (it) {
            is EventMap.DismissBoxEvent -> {
                finish()
            }

        }
    }

    /**
     * Stays true because the ll_dissms close path relies on the posted DismissBoxEvent coming back
     * to onEvent.
     */
    override fun isHasBus(): Boolean {
        return true
    }

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_feed_back
    }

}
