/*
 * A feedback screen with a translucent, light-mode status bar, a text box and two image buttons,
 * each click handler wrapped by DotOnclickListener.getDotOnclickListener. Cancel always clears the
 * text and closes, while confirm closes only once some text has been typed.
 */
package com.gardavio.gaga.module.video

import android.os.Bundle
import android.text.TextUtils
import android.widget.EditText
import android.widget.ImageView

import com.bralaro.eight.base.BaseActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.library.utils.ToastUtils

class VideoFeedBackActivity : BaseActivity() {

    override fun getLayoutId(): Int {
        return R.layout.activity_video_feed_back
    }

    override fun initData() {
    }

    override fun initViews(savedInstanceState: Bundle?) {
        QMUIStatusBarHelper.translucent(this);
        QMUIStatusBarHelper.setStatusBarLightMode(this)
        findViewById<ImageView>(R.id.img_cancel).setOnClickListener(DotOnclickListener.getDotOnclickListener { v ->
            findViewById<EditText>(R.id.edt_msg).setText("")
            finish()
        })

        findViewById<ImageView>(R.id.img_confirm).setOnClickListener(DotOnclickListener.getDotOnclickListener { v ->
            if (TextUtils.isEmpty(findViewById<EditText>(R.id.edt_msg).getText().toString())) {
                activity?.let {
                    ToastUtils.showError(
                        it,
                        "请输入反馈内容！"
                    )
                };
                return@getDotOnclickListener
            }
            // Nothing here reads the text beyond this emptiness check: a success toast is shown,
            // then the box is cleared and the screen closes.
            activity?.let { ToastUtils.showSuccess(it, "反馈成功！") }
            findViewById<EditText>(R.id.edt_msg).setText("")
            finish()
        })
    }
}
