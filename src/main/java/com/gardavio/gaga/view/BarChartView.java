/*
 * Draws bars directly in onDraw from the entries, colours and labels last given to
 * setBarDataSet(); nothing is drawn while count is 0.
 */
package com.gardavio.gaga.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.data.BarEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain bar chart: one bar per entry, coloured in order from the colour list, scaled to the
 * largest value, with the entry's label (if any) and value under or above it.
 */
public class BarChartView extends View {
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List<Integer> colors = new ArrayList<>();
    private List<BarEntry> entries = new ArrayList<>();
    private String[] labels = new String[0];
    private int count;

    public BarChartView(Context context) { this(context, null); }

    public BarChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().density);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setBarDataSet(int textColor, List<Integer> colors, int count, List<BarEntry> entries, String[] labels) {
        textPaint.setColor(textColor);
        this.colors = colors;
        // Clamped so a count larger than the list cannot index past it.
        this.count = Math.min(count, entries.size());
        this.entries = entries;
        this.labels = labels;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (count == 0) return;
        float max = 0;
        for (int i = 0; i < count; i++) max = Math.max(max, entries.get(i).getY());
        float text = textPaint.getTextSize() * 1.5f;
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        // Two text heights are held back: one above the bars for values, one below the baseline
        // for labels.
        float h = getHeight() - getPaddingTop() - getPaddingBottom() - 2 * text;
        float slot = w / count;
        for (int i = 0; i < count; i++) {
            BarEntry e = entries.get(i);
            // Each bar is the middle half of its slot; width 400 with 4 bars gives slots of 100,
            // bar 1 spanning 125 to 175 past the left padding.
            float left = getPaddingLeft() + slot * i + slot / 4, right = left + slot / 2;
            float bottom = getPaddingTop() + text + h;
            // Heights scale to the largest value; if that is not positive every bar is drawn flat.
            float top = bottom - (max > 0 ? h * e.getY() / max : 0);
            // Colours repeat when there are fewer than bars; with an empty list the paint keeps
            // its last colour.
            if (!colors.isEmpty()) barPaint.setColor(colors.get(i % colors.size()));
            canvas.drawRect(left, top, right, bottom, barPaint);
            float cx = (left + right) / 2;
            canvas.drawText(String.valueOf((int) e.getY()), cx, top - text / 4, textPaint);
            // The label is picked by the entry's x value, not its position, and skipped when x
            // falls outside labels or its slot is null.
            int x = (int) e.getX();
            if (x >= 0 && x < labels.length && labels[x] != null)
                canvas.drawText(labels[x], cx, bottom + text, textPaint);
        }
    }
}
