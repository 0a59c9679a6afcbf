/*
 * Shows the account screen under a top bar titled 账号管理 whose back button closes it. Tapping
 * tv_go_out opens a confirmation dialog. The dialog warns that leaving disables several features
 * and asks the user to confirm. Both of its actions, the exit action and the negative cancel
 * action, only dismiss the dialog. initData is empty, so all setup happens in initViews.
 */
package com.gardavio.gaga.newmodle.setting

import android.os.Bundle
import android.view.View
import android.widget.TextView
import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.QMUITopBar
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R

/**
 * Describe:界面
 */
class AccountManageActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_account_manage
    }


    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        findViewById<QMUITopBar>(R.id.topbar).setTitle("账号管理")
        findViewById<QMUITopBar>(R.id.topbar).addLeftBackImageButton().setOnClickListener(
            DotOnclickListener.getDotOnclickListener(object: View.OnClickListener{
                override fun onClick(view: View) {
                    finish()
                }
            })
        )
        findViewById<TextView>(R.id.tv_go_out).setOnClickListener(
            DotOnclickListener.getDotOnclickListener(object: View.OnClickListener{
                override fun onClick(view: View) {
                    // this@AccountManageActivity gives the dialog the activity as its context,
                    // because a bare this here would be the anonymous listener.
                    QMUIDialog.MessageDialogBuilder(this@AccountManageActivity)
                        .setTitle("提示")
                        .setMessage("退出后无法使用宝宝模式、同步宝宝模式视频列表及奖品兑换等功能，确认退出吗？")
                        .addAction("退出") { dialog, index -> dialog.dismiss() }
                        .addAction(0, "取消", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, index -> dialog.dismiss() }
                        .show()
                }
            })
        )
    }


    override fun initData() {
    }
}
