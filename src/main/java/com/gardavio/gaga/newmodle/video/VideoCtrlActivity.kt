/*
 * Shows a screen with a translucent, light-mode status bar and two actions: ll_jubao shows a
 * CommentDialog, and tv_cancel closes the activity. Both click handlers pass through
 * DotOnclickListener.getDotOnclickListener before being attached. The video list fragments open
 * this screen from a row's img_more button.
 */
package com.gardavio.gaga.newmodle.video

import android.os.Bundle
import android.view.View

import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.gaga.dialog.CommentDialog

import kotlinx.android.synthetic.main.fragment_video_ctrl.*

class VideoCtrlActivity : BaseActivity() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_video_ctrl
    }

    override fun initData() {

    }

    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)

        ll_jubao.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                    //显示评论对话框
                    CommentDialog("我们把宝宝的安全放在首位", "请输入...", object : CommentDialog.SendListener {
                        override fun sendComment(s: String?) {

                        }
                    }).show(supportFragmentManager, "comment")
            }
        }))

        tv_cancel.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                finish()
            }
        }))
    }
}
