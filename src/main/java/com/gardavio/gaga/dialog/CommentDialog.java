/*
 * Shows a full-width comment box at the bottom of the screen and passes the trimmed text to a
 * listener the caller supplies. onCreateDialog builds the Dialog, binds the title, hint and
 * buttons, and focuses the input. It also ties the keyboard to the dialog: hiding the keyboard
 * dismisses the dialog, and dismissing schedules a keyboard hide 100 ms later. onClick sends
 * cancel to dismiss and send to checkContent. The views exist only after onCreateDialog has run.
 */
package com.gardavio.gaga.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.qmuiteam.qmui.util.QMUIKeyboardHelper;
import com.tendcloud.dot.DotOnclickListener;
import com.gardavio.gaga.R;

/**
 * @ClassName CommentDialog 带有发送功能的dialog
 *
 * 底部弹出的评论输入框，点击发送时内容非空则通过SendListener回调并关闭
 */
public class CommentDialog extends DialogFragment implements TextWatcher, View.OnClickListener {

    int _talking_data_codeless_plugin_modified;

    private String hintText;
    private String titleText;
    /**
     * Must be set before send is tapped, because checkContent calls it without a null check and
     * the no-argument constructor leaves it null.
     */
    public SendListener sendListener;

    //输入框
    private EditText et_content;

    //标题
    private TextView tv_title;
    //发送
    private TextView tv_send;


    private Dialog dialog;

    //取消
    private TextView tv_cancel;

    /**
     * When the framework recreates the fragment it uses this constructor, so title, hint and
     * listener are null afterwards.
     */
    public CommentDialog() {
    }

    /**
     * These values live only in fields, not in an arguments Bundle, so they are lost on
     * recreation; the lint check for this is suppressed.
     */
    @SuppressLint("ValidFragment")
    public CommentDialog(String titleText, String hintText, SendListener sendListener) {
        this.hintText = hintText;
        this.titleText = titleText;
        this.sendListener = sendListener;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        dialog = new Dialog(getActivity(), R.style.Comment_Dialog);
        // Must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        //填充对话框的布局
        View inflate = View.inflate(getActivity(), R.layout.dialog_comment, null);

        //将布局设置给Dialog
        dialog.setContentView(inflate);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();

        // Bottom gravity with MATCH_PARENT width gives a full-width bar; with dimAmount 0, the
        // FLAG_DIM_BEHIND added below produces no visible dimming.
        lp.gravity = Gravity.BOTTOM;
        lp.alpha = 1.0f;
        lp.dimAmount = 0.0f;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);
        dialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);


        et_content = inflate.findViewById(R.id.tv_comment);
        tv_title = inflate.findViewById(R.id.tv_title);
        et_content.setHint(hintText);
        tv_title.setText(titleText);

        tv_send = inflate.findViewById(R.id.tv_send);

        tv_cancel =inflate.findViewById(R.id.tv_cancel);

        et_content.addTextChangedListener(this);

        // The wrapper passes the tap back to onClick below, so both buttons share one switch.
        tv_send.setOnClickListener(DotOnclickListener.getDotOnclickListener(this));
        tv_cancel.setOnClickListener(DotOnclickListener.getDotOnclickListener(this));


        //获取焦点
        et_content.setFocusable(true);
        et_content.setFocusableInTouchMode(true);
        et_content.requestFocus();


        //隐藏软键盘
        Handler handler = new Handler();


        //dialog关闭时延迟隐藏软键盘
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs 100 ms later on the thread that created the handler, so the keyboard is
                // hidden after the dismissal has finished.
                handler.postDelayed(new Runnable() {
                    public void run() {
                        QMUIKeyboardHelper.hideKeyboard(et_content);

                    }
                }, 100);

            }
        });


        //软键盘收起时关闭dialog
        QMUIKeyboardHelper.setVisibilityEventListener(getActivity(), new QMUIKeyboardHelper.KeyboardVisibilityEventListener(){
            @Override
            public boolean onVisibilityChanged(boolean keyboardVisible, int extraKeyboardHeight) {
                // Any keyboard hide closes the dialog, so it cannot stay open while the keyboard
                // is down.
                if (!keyboardVisible){
                    dialog.dismiss();
                }

                return false;
            }
        });


        return dialog;
    }


    /**
     * Throws if called before onCreateDialog, since et_content is still null then.
     */
    public void cleanText() {
        et_content.setText("");
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
            // 取消
            case R.id.tv_cancel:
                dismiss();
                break;
            //发送评论
            case R.id.tv_send:
                checkContent();
                break;
        }
    }


    private void checkContent() {
        // Trimming means "  hi " is sent as "hi"; input of only spaces returns early and leaves
        // the dialog open.
        String content = et_content.getText().toString().trim();

        if (TextUtils.isEmpty(content))
            return;


        // The listener runs before dismiss, so if it throws, the dialog stays on screen.
        sendListener.sendComment(content);
        dismiss();
    }



    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

    }


    public interface SendListener {
        void sendComment(String inputText);
    }


}
