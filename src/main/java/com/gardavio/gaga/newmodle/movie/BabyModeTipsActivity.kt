/*
 * Static tips screen for baby mode, opened from MovieFragment. It sets a translucent, light status
 * bar, gives the top bar a fixed title and adds a back button whose wrapped listener finishes the
 * activity; initData is empty, so everything else comes from the layout.
 */
package com.gardavio.gaga.newmodle.movie

import android.os.Bundle
import android.view.View
import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import kotlinx.android.synthetic.main.activity_baby_mode_tips.*

class BabyModeTipsActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_baby_mode_tips
    }

    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
        topbar.setTitle("宝宝模式")
        topbar.addLeftBackImageButton().setOnClickListener(DotOnclickListener.getDotOnclickListener(View.OnClickListener {
            finish()
        }))
    }

    override fun initData() {
    }


}
