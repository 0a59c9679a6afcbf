/*
 * Shows a medal-award screen built from the "medalPic" and "medalName" intent extras: the image is
 * loaded into img_medal_pic and the name appears after a fixed congratulation phrase. Cancel
 * closes the screen. Confirm passes both values on to ShareMedalActivity under the same keys and
 * then closes this screen.
 */
package com.gardavio.gaga.module.reward

import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.gardavio.gaga.R
import com.gardavio.gaga.util.ImageLoaderManager

class ReceiveMedalActivity : BaseActivity() {

    /**
     * These are set in initData and read by the confirm click handler only when it is tapped, so
     * it forwards whatever initData stored.
     */
    private var medalPic: String = ""
    private var medalName: String = ""

    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this@ReceiveMedalActivity)
        //设置状态栏字体颜色为白色
        QMUIStatusBarHelper.setStatusBarDarkMode(this@ReceiveMedalActivity)

        findViewById<Button>(R.id.img_cancel).setOnClickListener {
            finish()
        }

        findViewById<Button>(R.id.img_confirm).setOnClickListener {
            val intent = Intent(this@ReceiveMedalActivity, ShareMedalActivity::class.java)
            intent.putExtra("medalPic", medalPic)
            intent.putExtra("medalName", medalName)
            startActivity(intent)
            // Finishing after startActivity removes this screen, so pressing back on the share
            // screen does not return here.
            finish()
        }

    }

    override fun initData() {
        medalPic = intent.getStringExtra("medalPic")
        medalName = intent.getStringExtra("medalName")
        ImageLoaderManager.loadImage(this, medalPic, findViewById<ImageView>(R.id.img_medal_pic))
        // The fixed congratulation phrase is placed before the name, so a medal named X shows as
        // that phrase followed directly by X.
        findViewById<TextView>(R.id.tv_medal_name).text = "恭喜您获得了$medalName"
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_receive_medal
    }

}
