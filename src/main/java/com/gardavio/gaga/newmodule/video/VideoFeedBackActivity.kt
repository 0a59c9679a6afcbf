/*
 * Shows a report screen whose only actions close it: the back icon finishes the activity, and the
 * submit button shows a fixed message through ToastUtils.showError and then finishes. initView
 * makes the status bar translucent and puts it in light mode. FeedBackPresenter is registered as
 * the presenter, but every view callback in this class has an empty body.
 */
package com.gardavio.gaga.newmodule.video

import android.view.View
import com.pelvino.balcony.module.login.FeedBackContract
import com.pelvino.balcony.module.login.FeedBackPresenter
import com.bralaro.eight.base.BaseMvpActivity
import com.qmuiteam.qmui.util.QMUIStatusBarHelper
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.library.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_video_feed_back2.*

class VideoFeedBackActivity : BaseMvpActivity<FeedBackContract.IPresenter>(),FeedBackContract.IView {

    override fun showLoading() {

    }

    override fun hideLoading() {
    }

    override fun showErrorMsg(msg: String) {
    }

    override fun registerPresenter(): Class<FeedBackPresenter> {
        return FeedBackPresenter::class.java
    }

    override fun setSaveFeedback() {
    }

    override fun initData() {
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_video_feed_back2
    }

    override fun initView() {
        //设置状态栏
        QMUIStatusBarHelper.translucent(this)
        QMUIStatusBarHelper.setStatusBarLightMode(this)

        img_back.setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            override fun onClick(p0: View?) {
                finish()
            }
        }))

        btn_submit.setOnClickListener(DotOnclickListener.getDotOnclickListener(object :View.OnClickListener{
            override fun onClick(p0: View?) {
                // Submitting reads no input and calls nothing on the presenter, so every tap shows
                // the same message and closes the screen.
                ToastUtils.showError(this@VideoFeedBackActivity,"举报成功！")
                finish()
            }

        }))

    }

}
