/*
 * Splash screen that sets a translucent, light status bar, then opens MainActivity three seconds
 * after initData runs and finishes itself so Back does not return here. The delayed task is held
 * only by mHandler, which onDestroy clears.
 */
package com.gardavio.gaga.newmodle.init

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.gardavio.gaga.R
import com.gardavio.gaga.newmodle.main.MainActivity

class SplashNewActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.activity_splash2
    }

    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this);
    }

    override fun initData() {
        // Open the main screen after a short splash delay, unless the splash was left before
        // (onDestroy cancels it)
        mHandler.postDelayed(Runnable {
            startActivity(Intent(this,MainActivity::class.java))
            finish()
        },3000)
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the activity,
     * which is the main thread.
     */
    private val mHandler = Handler()

    override fun onDestroy() {
        super.onDestroy()
        mHandler.removeCallbacksAndMessages(null)
    }

}
