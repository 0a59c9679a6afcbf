// Stand-in for MPAndroidChart's PieChart (not served here): a View that draws its PieData as simple arcs with a hole,
// a translucent ring, center text, value labels and the description. Rotation and highlight flags are kept only.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;

import java.util.List;

public class PieChart extends View {
    private PieData data;
    private Description description = new Description();
    private final Legend legend = new Legend();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private final float[] extraOffsets = new float[4];
    private String noDataText = "No chart data available.";
    private CharSequence centerText = "";
    private boolean drawHole = true, drawCenterText = true, usePercentValues, rotationEnabled = true, highlightPerTap = true;
    private float holeRadius = 50f, transparentCircleRadius = 55f, rotationAngle = 270f;
    private float centerTextSize = 12f, entryLabelTextSize = 13f;
    private int entryLabelColor = Color.WHITE, transparentCircleColor = Color.WHITE, transparentCircleAlpha = 100;

    public PieChart(Context context) { super(context); }

    public PieChart(Context context, AttributeSet attrs) { super(context, attrs); }

    public PieChart(Context context, AttributeSet attrs, int defStyle) { super(context, attrs, defStyle); }

    public PieData getData() { return data; }

    public void setData(PieData data) { this.data = data; invalidate(); }

    public Description getDescription() { return description; }

    public void setDescription(Description description) { this.description = description; }

    public Legend getLegend() { return legend; }

    /** Offsets in dp. */
    public void setExtraOffsets(float left, float top, float right, float bottom) {
        extraOffsets[0] = left; extraOffsets[1] = top; extraOffsets[2] = right; extraOffsets[3] = bottom;
    }

    public void setEntryLabelTextSize(float sp) { entryLabelTextSize = sp; }

    public void setEntryLabelColor(int color) { entryLabelColor = color; }

    public void setTransparentCircleColor(int color) { transparentCircleColor = color; }

    public void setTransparentCircleAlpha(int alpha) { transparentCircleAlpha = alpha; }

    public void setDrawCenterText(boolean enabled) { drawCenterText = enabled; }

    public void setCenterTextSize(float sp) { centerTextSize = sp; }

    public void setNoDataText(String text) { noDataText = text; }

    public void setUsePercentValues(boolean enabled) { usePercentValues = enabled; }

    public boolean isDrawHoleEnabled() { return drawHole; }

    public void setDrawHoleEnabled(boolean enabled) { drawHole = enabled; }

    /** Percent of the pie radius. */
    public float getHoleRadius() { return holeRadius; }

    public void setHoleRadius(float percent) { holeRadius = percent; }

    public float getTransparentCircleRadius() { return transparentCircleRadius; }

    public void setTransparentCircleRadius(float percent) { transparentCircleRadius = percent; }

    public CharSequence getCenterText() { return centerText; }

    public void setCenterText(CharSequence text) { centerText = text == null ? "" : text; }

    /** Degrees, clockwise from 3 o'clock, where the first slice starts. */
    public float getRotationAngle() { return rotationAngle; }

    public void setRotationAngle(float angle) { rotationAngle = angle; }

    public boolean isRotationEnabled() { return rotationEnabled; }

    public void setRotationEnabled(boolean enabled) { rotationEnabled = enabled; }

    public boolean isHighlightPerTapEnabled() { return highlightPerTap; }

    public void setHighlightPerTapEnabled(boolean enabled) { highlightPerTap = enabled; }

    private float px(int unit, float v) { return TypedValue.applyDimension(unit, v, getResources().getDisplayMetrics()); }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float dp = px(TypedValue.COMPLEX_UNIT_DIP, 1);
        float left = getPaddingLeft() + extraOffsets[0] * dp, top = getPaddingTop() + extraOffsets[1] * dp;
        float right = getWidth() - getPaddingRight() - extraOffsets[2] * dp, bottom = getHeight() - getPaddingBottom() - extraOffsets[3] * dp;
        float cx = (left + right) / 2, cy = (top + bottom) / 2, r = Math.min(right - left, bottom - top) / 2;
        paint.setTextAlign(Paint.Align.CENTER);
        List<PieEntry> entries = data == null ? null : data.getDataSet().getEntries();
        float total = 0;
        if (entries != null) for (PieEntry e : entries) total += e.getValue();
        // The no-data text also appears here for an empty entry list, a total of zero or less, or
        // no room to draw; the library shows it only when no data has been set.
        if (entries == null || entries.isEmpty() || total <= 0 || r <= 0) {
            paint.setColor(Color.rgb(247, 189, 51));
            paint.setTextSize(px(TypedValue.COMPLEX_UNIT_SP, 12));
            canvas.drawText(noDataText, getWidth() / 2f, getHeight() / 2f, paint);
            return;
        }
        PieDataSet set = data.getDataSet();
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.FILL);
        float angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            float sweep = entries.get(i).getValue() / total * 360f;
            paint.setColor(set.getColor(i));
            canvas.drawArc(oval, angle, sweep, true, paint);
            angle += sweep;
        }
        if (drawHole) {
            paint.setColor(transparentCircleColor);
            paint.setAlpha(transparentCircleAlpha);
            canvas.drawCircle(cx, cy, r * transparentCircleRadius / 100f, paint);
            paint.setColor(Color.WHITE);
            // The hole here is always white; the library fills it with its hole color, which is
            // white by default.
            canvas.drawCircle(cx, cy, r * holeRadius / 100f, paint);
            // The center text is drawn only when the hole is drawn, as one line on the center
            // baseline; the library draws it apart from the hole and centers its laid-out lines.
            if (drawCenterText && centerText.length() > 0) {
                paint.setColor(Color.BLACK);
                paint.setTextSize(px(TypedValue.COMPLEX_UNIT_SP, centerTextSize));
                canvas.drawText(centerText.toString(), cx, cy, paint);
            }
        }
        angle = rotationAngle;
        for (int i = 0; i < entries.size(); i++) {
            PieEntry e = entries.get(i);
            float sweep = e.getValue() / total * 360f;
            double mid = Math.toRadians(angle + sweep / 2);
            angle += sweep;
            // Entry labels and values here both follow the Y value position, so setXValuePosition
            // has no effect; the library places entry labels by the X position and values by the Y
            // position.
            boolean outside = set.getYValuePosition() == PieDataSet.ValuePosition.OUTSIDE_SLICE;
            float lr = outside ? r * 1.1f : r * (drawHole ? (1 + holeRadius / 100f) / 2 : 0.7f);
            float x = cx + (float) (lr * Math.cos(mid)), y = cy + (float) (lr * Math.sin(mid));
            if (outside) paint.setTextAlign(Math.cos(mid) >= 0 ? Paint.Align.LEFT : Paint.Align.RIGHT);
            if (e.getLabel() != null && !e.getLabel().isEmpty()) {
                paint.setColor(entryLabelColor);
                paint.setTextSize(px(TypedValue.COMPLEX_UNIT_SP, entryLabelTextSize));
                canvas.drawText(e.getLabel(), x, y, paint);
                y += paint.getTextSize();
            }
            if (data.isDrawValuesEnabled()) {
                float v = usePercentValues ? e.getValue() / total * 100f : e.getValue();
                paint.setColor(data.getValueTextColor());
                paint.setTextSize(px(TypedValue.COMPLEX_UNIT_SP, data.getValueTextSize()));
                canvas.drawText(data.getValueFormatter() != null ? data.getValueFormatter().getFormattedValue(v) : String.valueOf(v), x, y, paint);
            }
            paint.setTextAlign(Paint.Align.CENTER);
        }
        if (description != null && description.getText() != null && !description.getText().isEmpty()) {
            paint.setColor(Color.BLACK);
            paint.setTextSize(px(TypedValue.COMPLEX_UNIT_SP, 8));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - getPaddingRight() - 5 * dp, getHeight() - getPaddingBottom() - 5 * dp, paint);
        }
    }
}
