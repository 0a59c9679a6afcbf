/*
 * Shows the signed-in user's avatar and name from stored preferences and offers a logout that must
 * be confirmed in a dialog. initViews wires the top bar's back button and the logout button, and
 * initData fills the avatar and name from the values stored under avatar_url and user_name.
 * Confirming logout deletes the stored user_token, posts a LogOutEvent on the RxBusTools bus and
 * closes this screen, which lets SettingActivity close itself as well.
 */
package com.gardavio.gaga.newmodule.setting

import android.os.Bundle

import com.pelvino.balcony.event.EventMap
import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.gardavio.gaga.util.ImageLoaderManager
import com.gardavio.library.utils.RxBusTools
import com.gardavio.library.utils.SPUtils
import kotlinx.android.synthetic.main.activity_account_manage.*

/**
 * 账号管理
 */
class AccountManageActivity : BaseActivity(){

    override fun initViews(savedInstanceState: Bundle?) {
        //设置状态栏颜色
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)

        topbar.setTitle("账号管理")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }

        tv_go_out.setOnClickListener {
            QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage("退出后无法使用宝宝模式、同步宝宝模式视频列表及奖品兑换等功能，确认退出吗？")
                .addAction("退出"
                ) { dialog, index ->
                    SPUtils.remove("user_token")
                    // The token is removed before the event is posted, so any subscriber that
                    // checks stored state on receipt already finds it gone.
                    RxBusTools.getDefault().post(EventMap.LogOutEvent())
                    dialog.dismiss()
                    finish()
                }
                .addAction(0, "取消", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, index ->
                    dialog.dismiss()
                }
                .show()
        }
    }

    override fun initData() {
        //获取用户头像
        ImageLoaderManager.loadCircleImage(this, SPUtils.getString("avatar_url"), img_pic)
        //获取用户名
        tv_user_name.setText(SPUtils.getString("user_name"))
    }

    override fun getLayoutId(): Int {
        return com.gardavio.gaga.R.layout.activity_account_manage
    }


}
