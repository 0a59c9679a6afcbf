/*
 * Shows a medal image and a line naming the task and the medal, both taken from Intent extras. The
 * confirm button closes the screen.
 */
package com.gardavio.gaga.module.reward

import android.os.Bundle
import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.util.ImageLoaderManager
import kotlinx.android.synthetic.main.activity_look_medal.*

class LookMedalActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_look_medal
    }

    override fun initViews(savedInstanceState: Bundle?) {
        img_confirm.setOnClickListener(
            DotOnclickListener.getDotOnclickListener {
                finish()
            }
        )

        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
    }

    override fun initData() {
        val medalPic = intent.getStringExtra("medalPic")
        val medalName = intent.getStringExtra("medalName")
        val taskName = intent.getStringExtra("taskName")

        ImageLoaderManager.loadImage(this@LookMedalActivity, medalPic, img_medal_pic)
        // The task name comes first, then a line break, then a fixed phrase before the medal name.
        // Because this is a Kotlin string template, a missing extra appears as the text "null".
        tv_medal_name.text = "$taskName\n即可获得$medalName"
    }
}
