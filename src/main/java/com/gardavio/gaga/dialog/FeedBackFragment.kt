/*
 * Shows a feedback dialog with a message field and two icons. Cancel clears the field and closes
 * the dialog. Confirm does the same unless the field is empty, in which case it only shows an
 * error toast and the dialog stays open. The handlers are attached in initViews, which reads the
 * fragment's view, so that view must already exist when initViews runs. getInstance returns one
 * shared instance.
 */
package com.gardavio.gaga.dialog

import android.text.TextUtils
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import com.growingio.android.sdk.autoburry.VdsAgent
import com.growingio.android.sdk.instrumentation.Instrumented
import com.bralaro.eight.base.BaseDialogFragment
import com.tendcloud.dot.DotOnclickListener
import com.gardavio.gaga.R
import com.gardavio.library.utils.ToastUtils

/**
 * @desc：意见反馈弹窗
 */
class FeedBackFragment : BaseDialogFragment() {
    override fun getLayoutId(): Int {
        return R.layout.fragment_feed_back
    }

    override fun initViews() {
        // Each listener is wrapped by DotOnclickListener.getDotOnclickListener, and each first
        // reports the click to VdsAgent before doing its own work.
        view!!.findViewById<ImageView>(R.id.img_cancel).setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(v: View?) {
                VdsAgent.onClick(this, v)
                view!!.findViewById<EditText>(R.id.edt_msg).setText("")
                dismiss()
            }
        }))
        view!!.findViewById<ImageView>(R.id.img_confirm).setOnClickListener(DotOnclickListener.getDotOnclickListener(object : View.OnClickListener {
            @Instrumented
            override fun onClick(v: View?) {
                VdsAgent.onClick(this, v)
                val msg=view!!.findViewById<EditText>(R.id.edt_msg)
                // Only an empty string is rejected: TextUtils.isEmpty checks for zero length, so
                // input made only of spaces, such as "  ", passes and counts as feedback.
                if (TextUtils.isEmpty(msg.text.toString())){
                    activity?.let {
                        ToastUtils.showError(it,"请输入反馈内容！")
                    }
                    return
                }
               activity?.let {
                   ToastUtils.showSuccess(it,"反馈成功！")
               }
                view!!.findViewById<EditText>(R.id.edt_msg).setText("")
                dismiss()
            }
        }))
    }

    override fun initData() {

    }

    override fun onDestroy() {
        super.onDestroy()
    }

    companion object {
        @Volatile
        private var INSTANCE: FeedBackFragment? = null

        /**
         * Double-checked locking: the volatile field is read without a lock, and only when it is
         * null is the class lock taken and the field checked again, so concurrent first calls
         * still create one instance.
         */
        fun getInstance(): FeedBackFragment =
                INSTANCE ?: synchronized(FeedBackFragment::class.java) {
                    INSTANCE
                            ?: FeedBackFragment().also {
                                INSTANCE = it
                            }
                }
    }
}
