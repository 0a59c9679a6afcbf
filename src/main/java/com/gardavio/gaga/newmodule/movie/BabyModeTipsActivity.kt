/*
 * Explains baby mode and offers to enter it. The back button just closes the screen. The go button
 * opens VideoSmallActivity, stores is_baby_mode as true through SPUtils, and closes this screen so
 * it is not returned to. Each click listener is wrapped by DotOnclickListener and reports the
 * click to VdsAgent before doing its own work.
 */
package com.gardavio.gaga.newmodule.movie

import android.content.Intent
import android.os.Bundle
import android.view.View
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.module.video.VideoSmallActivity
import com.gardavio.library.utils.SPUtils
import kotlinx.android.synthetic.main.activity_baby_mode_tips.*

class BabyModeTipsActivity : BaseActivity() {

    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this)// 沉浸式状态栏
        QMUIStatusBarHelper.setStatusBarLightMode(this) // 设置状态栏黑色字体
        topbar.setTitle("宝宝模式")
        topbar.addLeftBackImageButton().setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View?) {
                VdsAgent.onClick(this, view)
                finish()
            }
        }))

        btn_go_baby_model.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(view: View?) {
                VdsAgent.onClick(this, view)
                // startActivity only queues the launch, so the preference write and finish below
                // still run in this handler.
                val intent = Intent(this@BabyModeTipsActivity,VideoSmallActivity::class.java)
                startActivity(intent)
                SPUtils.put("is_baby_mode",true)
                finish()
            }
        }))
    }

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_baby_mode_tips
    }
}
