// Stand-in for the Android-PickerView library's TimePickerView (not served here): only the members this app calls.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Wheels for the chosen calendar fields. Each wheel offers only values inside the range given the
 * higher fields (e.g. the days of the selected month); OK reports the selected date.
 */
public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private final TimePickerBuilder o;
    private final Calendar cur = Calendar.getInstance();
    private final Calendar start, end;
    private final WheelView[] wheels = new WheelView[6];
    private final int[] mins = new int[6];
    private Dialog dialog;

    public TimePickerView(TimePickerBuilder options) {
        o = options;
        start = o.startDate != null ? (Calendar) o.startDate.clone() : at(1900, 0, 1, 0, 0, 0);
        end = o.endDate != null ? (Calendar) o.endDate.clone() : at(2100, 11, 31, 23, 59, 59);
        if (o.date != null) cur.setTimeInMillis(o.date.getTimeInMillis());
        if (cur.before(start)) cur.setTimeInMillis(start.getTimeInMillis());
        if (cur.after(end)) cur.setTimeInMillis(end.getTimeInMillis());
        cur.set(Calendar.MILLISECOND, 0);
    }

    private static Calendar at(int y, int mo, int d, int h, int mi, int s) {
        Calendar c = Calendar.getInstance();
        c.set(y, mo, d, h, mi, s);
        return c;
    }

    public void show(final View v) {
        android.content.Context ctx = o.context;
        float dp = ctx.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(ctx);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(o.bgColor);

        RelativeLayout bar = new RelativeLayout(ctx);
        bar.setBackgroundColor(o.titleBgColor);
        TextView cancel = text(o.cancelText, 16, o.cancelColor, (int) (16 * dp));
        TextView submit = text(o.submitText, 16, o.submitColor, (int) (16 * dp));
        TextView title = text(o.titleText, o.titleSize, o.titleColor, 0);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -1);
        lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        bar.addView(cancel, lp);
        lp = new RelativeLayout.LayoutParams(-2, -1);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        bar.addView(submit, lp);
        lp = new RelativeLayout.LayoutParams(-2, -1);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        bar.addView(title, lp);
        root.addView(bar, new LinearLayout.LayoutParams(-1, (int) (44 * dp)));

        LinearLayout row = new LinearLayout(ctx);
        row.setPadding(0, (int) (8 * dp), 0, (int) (8 * dp));
        for (int i = 0; i < 6; i++) {
            if (i >= o.type.length || !o.type[i]) continue;
            final int col = i;
            WheelView w = new WheelView(ctx);
            w.setCyclic(o.cyclic);
            w.setLineSpacingMultiplier(o.lineSpacingMultiplier);
            w.setOnItemSelectedListener(index -> {
                setField(col, mins[col] + index);
                refresh(col + 1);
            });
            wheels[i] = w;
            row.addView(w, new LinearLayout.LayoutParams(0, -2, 1f));
            if (o.centerLabel && o.labels[i] != null && !o.labels[i].isEmpty()) {
                TextView label = text(o.labels[i], 16, 0xFF2A2A2A, 0);
                row.addView(label, new LinearLayout.LayoutParams(-2, -1));
            }
        }
        root.addView(row, new LinearLayout.LayoutParams(-1, -2));
        refresh(0);

        dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(o.outSideCancelable);
        Window win = dialog.getWindow();
        if (win != null) {
            win.setBackgroundDrawable(new ColorDrawable(0));
            // Without isDialog this stub still shows a Dialog, only pinned to the bottom at full
            // width, whereas the library in that mode adds its picker view over the activity's
            // decor view.
            if (o.dialog) {
                win.setLayout((int) (ctx.getResources().getDisplayMetrics().widthPixels * 0.85f), ViewGroup.LayoutParams.WRAP_CONTENT);
            } else {
                win.setGravity(Gravity.BOTTOM);
                win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        cancel.setOnClickListener(x -> dialog.dismiss());
        submit.setOnClickListener(x -> {
            dialog.dismiss();
            if (o.listener != null) o.listener.onTimeSelect(cur.getTime(), v);
        });
        dialog.show();
    }

    private TextView text(String s, int sp, int color, int pad) {
        TextView t = new TextView(o.context);
        t.setText(s);
        t.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
        t.setTextColor(color);
        t.setGravity(Gravity.CENTER);
        t.setPadding(pad, 0, pad, 0);
        return t;
    }

    /** Recomputes the allowed values of column `from` and below, keeping the selection inside them. */
    private void refresh(int from) {
        for (int i = from; i < 6; i++) {
            boolean atStart = true, atEnd = true;
            for (int j = 0; j < i; j++) {
                atStart &= cur.get(FIELDS[j]) == start.get(FIELDS[j]);
                atEnd &= cur.get(FIELDS[j]) == end.get(FIELDS[j]);
            }
            int min = atStart ? start.get(FIELDS[i]) : cur.getActualMinimum(FIELDS[i]);
            int max = atEnd ? end.get(FIELDS[i]) : cur.getActualMaximum(FIELDS[i]);
            int value = Math.max(min, Math.min(max, cur.get(FIELDS[i])));
            setField(i, value);
            mins[i] = min;
            WheelView w = wheels[i];
            if (w == null) continue;
            List<String> items = new ArrayList<>();
            String label = o.centerLabel || o.labels[i] == null ? "" : o.labels[i];
            for (int x = min; x <= max; x++) {
                int shown = i == 1 ? x + 1 : x;
                items.add((i == 0 || shown >= 10 ? String.valueOf(shown) : "0" + shown) + label);
            }
            w.setAdapter(new ArrayWheelAdapter<>(items));
            w.setCurrentItem(value - min);
        }
    }

    /** Sets one field without letting a too-large day roll the month over (e.g. 31 Jan -> Feb). */
    private void setField(int i, int value) {
        int day = cur.get(Calendar.DAY_OF_MONTH);
        cur.set(Calendar.DAY_OF_MONTH, 1);
        cur.set(FIELDS[i], value);
        if (i != 2) cur.set(Calendar.DAY_OF_MONTH, Math.min(day, cur.getActualMaximum(Calendar.DAY_OF_MONTH)));
    }
}
