// Stand-in for the QMUI library's QMUIDialog (not served here): only the members this app calls.
package com.qmuiteam.qmui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** A white rounded dialog with a title, a message and a row of text actions. */
public class QMUIDialog extends Dialog {
    public QMUIDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class MessageDialogBuilder {
        private final Context context;
        private String title;
        private CharSequence message;
        private boolean cancelable = true;
        private boolean cancelOnTouchOutside = true;
        private final List<Object[]> actions = new ArrayList<>();

        public MessageDialogBuilder(Context context) {
            this.context = context;
        }

        public MessageDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public MessageDialogBuilder setMessage(CharSequence message) {
            this.message = message;
            return this;
        }

        public MessageDialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public MessageDialogBuilder setCanceledOnTouchOutside(boolean cancel) {
            this.cancelOnTouchOutside = cancel;
            return this;
        }

        public MessageDialogBuilder addAction(CharSequence text, QMUIDialogAction.ActionListener listener) {
            return addAction(0, text, 0, listener);
        }

        /** iconRes is accepted but not drawn. */
        public MessageDialogBuilder addAction(int iconRes, CharSequence text, int prop, QMUIDialogAction.ActionListener listener) {
            actions.add(new Object[]{text, prop, listener});
            return this;
        }

        /**
         * Private in this stub, whereas the QMUI builder's create() is public, so there a dialog
         * can be built first and shown later.
         */
        private QMUIDialog create() {
            final QMUIDialog dialog = new QMUIDialog(context);
            float dp = context.getResources().getDisplayMetrics().density;
            int pad = (int) (20 * dp);
            LinearLayout root = new LinearLayout(context);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(pad, pad, pad, (int) (8 * dp));
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(0xFFFFFFFF);
            bg.setCornerRadius(8 * dp);
            root.setBackground(bg);
            if (!TextUtils.isEmpty(title)) {
                TextView t = new TextView(context);
                t.setText(title);
                t.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
                t.setTypeface(Typeface.DEFAULT_BOLD);
                t.setTextColor(0xFF000000);
                t.setPadding(0, 0, 0, (int) (12 * dp));
                root.addView(t);
            }
            if (!TextUtils.isEmpty(message)) {
                ScrollView sv = new ScrollView(context);
                TextView m = new TextView(context);
                m.setText(message);
                m.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                m.setTextColor(0xFF666666);
                m.setLineSpacing(4 * dp, 1f);
                sv.addView(m);
                root.addView(sv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            }
            LinearLayout row = new LinearLayout(context);
            row.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
            for (int i = 0; i < actions.size(); i++) {
                final Object[] a = actions.get(i);
                final int index = i;
                TextView b = new TextView(context);
                b.setText((CharSequence) a[0]);
                b.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                b.setTextColor((Integer) a[1] == QMUIDialogAction.ACTION_PROP_NEGATIVE ? 0xFFFA3A3A : 0xFF4BBFF0);
                b.setGravity(Gravity.CENTER);
                b.setPadding(pad / 2, 0, pad / 2, 0);
                b.setMinHeight((int) (40 * dp));
                b.setOnClickListener(v -> {
                    QMUIDialogAction.ActionListener l = (QMUIDialogAction.ActionListener) a[2];
                    if (l != null) l.onClick(dialog, index);
                });
                row.addView(b);
            }
            LinearLayout.LayoutParams rlp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            rlp.topMargin = (int) (12 * dp);
            root.addView(row, rlp);
            dialog.setContentView(root);
            dialog.setCancelable(cancelable);
            dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
            Window w = dialog.getWindow();
            if (w != null) {
                w.setBackgroundDrawable(new android.graphics.drawable.ColorDrawable(0));
                int width = Math.min(context.getResources().getDisplayMetrics().widthPixels - (int) (64 * dp), (int) (320 * dp));
                w.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }

        public QMUIDialog show() {
            QMUIDialog dialog = create();
            dialog.show();
            return dialog;
        }
    }
}
