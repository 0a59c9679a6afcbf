/*
 * Settings screen that opens account management, two web pages and a share-mode video control
 * screen, clears the cache, and toggles English and Chinese subtitles. initViews attaches every
 * click and toggle handler, and initData then fills the version label and the current cache size.
 * Toggle choices are written straight to preferences under the videoinfo_show_ keys. The screen
 * closes itself when a LogOutEvent arrives, which AccountManageActivity posts on logout.
 */
package com.gardavio.gaga.newmodule.setting

import android.content.Intent
import android.os.Bundle

import com.pelvino.balcony.event.EventMap
import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.qmuiteam.qmui.widget.dialog.QMUIDialog
import com.qmuiteam.qmui.widget.dialog.QMUIDialogAction
import com.gardavio.gaga.BuildConfig
import com.gardavio.gaga.R
import com.gardavio.gaga.newmodule.video.VideoCtrlActivity
import com.gardavio.gaga.module.web.WebViewActivity
import com.gardavio.gaga.util.CleanDataUtils
import com.gardavio.gaga.view.SlideButton
import com.gardavio.library.utils.AppUtils
import com.gardavio.library.utils.SPUtils
import com.gardavio.library.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_setting2.*

/**
 * 设置界面
 */
class SettingActivity : BaseActivity() {

    override fun initViews(savedInstanceState: Bundle?) {
        //设置状态栏颜色
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)

        topbar.setTitle("设置")
        topbar.addLeftBackImageButton().setOnClickListener { finish() }

        //账号管理
        rl_setting_zhgl.setOnClickListener {
            startActivity(Intent(this, AccountManageActivity::class.java))
        }
        // Both web-page rows share one Intent, and each click overwrites its url extra before
        // starting it, so the page that opens always matches the row tapped.
        val mIntent = Intent(this, WebViewActivity::class.java)

        //服务协议
        rl_setting_fwxy.setOnClickListener {
            mIntent.putExtra("url", "userProtocol.html")
            startActivity(mIntent)
        }
        //隐私政策
        rl_setting_yszc.setOnClickListener {
            mIntent.putExtra("url", "privacyProtocol.html")
            startActivity(mIntent)
        }
        rl_tjyl.setOnClickListener {
            // Opens the video control screen with an empty video id, both flags false and ctrlType
            // set to share.
            val intent = Intent(activity, VideoCtrlActivity::class.java)
            intent.putExtra("videoId", "")
            intent.putExtra("isCollection", false)
            intent.putExtra("videoBabyFlag", false)
            intent.putExtra("ctrlType", "share")
            startActivity(intent)
        }
        // 清空缓存
        rl_setting_qkhc.setOnClickListener {
            QMUIDialog.MessageDialogBuilder(this)
                .setTitle("提示")
                .setMessage("确定清除缓存吗？")
                .addAction("取消"
                ) { dialog, index ->
                    dialog.dismiss()
                }
                .addAction(0, "确定", QMUIDialogAction.ACTION_PROP_NEGATIVE) { dialog, index ->
                    CleanDataUtils.clearAllCache(this)
                    // The size is read again after clearing, so the label shows what is left
                    // rather than the figure shown when the screen opened.
                    tv_cache_size.text = CleanDataUtils.getTotalCacheSize(this)
                    dialog.dismiss()
                }
                .show()
        }

        btn_en_subtitle.setOnCheckedListener(object : SlideButton.SlideButtonOnCheckedListener {
            override fun onCheckedChangeListener(isChecked: Boolean) {
                // The choice is saved on every change, and the toast only reports the new state.
                SPUtils.put("videoinfo_show_en_subtitle", isChecked)
                if (isChecked) {
                    ToastUtils.showToast(this@SettingActivity, "打开英文字幕！")
                } else {
                    ToastUtils.showToast(this@SettingActivity, "关闭英文字幕！")
                }
            }
        })
        btn_ch_subtitle.setOnCheckedListener(object : SlideButton.SlideButtonOnCheckedListener {
            override fun onCheckedChangeListener(isChecked: Boolean) {
                SPUtils.put("videoinfo_show_ch_subtitle", isChecked)
                if (isChecked) {
                    ToastUtils.showToast(this@SettingActivity, "打开中文字幕！")
                } else {
                    ToastUtils.showToast(this@SettingActivity, "关闭中文字幕！")
                }
            }
        })
    }

    override fun initData() {
        // For version name 1.2.0, a debug build shows "v 1.2.0_α" and any other build type shows
        // "v 1.2.0", because the if-expression is the last operand of the concatenation.
        tv_verison_name.text = "v " + AppUtils.getVersionName(this) + if (BuildConfig.BUILD_TYPE.equals("debug")) "_α" else ""
        tv_cache_size.text = CleanDataUtils.getTotalCacheSize(this)
    }

    // Only LogOutEvent is handled; any other event, or null, matches no branch and is ignored.
    override fun onEvent(it: EventMap.BaseEvent?) {
        when (it) {
            is EventMap.LogOutEvent->{
                //退出登录
                finish()
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting2
    }

    // Always true for this screen, whose onEvent depends on receiving bus events such as
    // LogOutEvent.
    override fun isHasBus(): Boolean {
        return true
    }


}
