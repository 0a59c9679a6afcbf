/*
 * Keeps the items, the selected index and the pixel offset of the current drag. onDraw places
 * every item relative to the selection plus that offset, and onTouchEvent moves the offset,
 * stepping the selection each time it passes half an item. On ACTION_UP the offset snaps to zero
 * and performClick() reports the selected text.
 */
package com.gardavio.gaga.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A vertical text picker: the chosen item sits large in the middle with its neighbours smaller and
 * fainter above and below. Dragging moves through the items; on release it settles on the nearest
 * one and tells the listener its text.
 */
public class PickerView extends View {

    public interface onSelectListener {
        void onSelect(String text);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<String> data = new ArrayList<>();
    private int selected;
    private float offset, lastY;
    private onSelectListener listener;

    public PickerView(Context context) {
        super(context);
    }

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setData(List<String> items) {
        data.clear();
        if (items != null) data.addAll(items);
        // Keeps the previous selection if it still fits, else the last item; an empty list gives
        // 0, which performClick() guards.
        selected = data.isEmpty() ? 0 : Math.min(selected, data.size() - 1);
        offset = 0;
        invalidate();
    }

    public void setSelected(int index) {
        if (index < 0 || index >= data.size()) return;
        selected = index;
        offset = 0;
        invalidate();
    }

    public void setOnSelectListener(onSelectListener listener) {
        this.listener = listener;
    }

    private float maxTextSize() {
        return 20 * getResources().getDisplayMetrics().scaledDensity;
    }

    private float itemHeight() {
        // Each row is twice the largest text size, and the measured height fits five rows.
        return maxTextSize() * 2f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(Math.round(maxTextSize() * 5), widthMeasureSpec),
                resolveSize(Math.round(itemHeight() * 5), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, h = itemHeight();
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < data.size(); i++) {
            // Rows are spaced h apart around the centre, shifted by the live drag offset.
            float y = cy + (i - selected) * h + offset;
            // Distance as a fraction of half the height, capped at 1: at the edge text is drawn at
            // 60% size and alpha 77.
            float distance = Math.min(Math.abs(y - cy) / (getHeight() / 2f), 1f);
            if (y < -h || y > getHeight() + h) continue;
            paint.setTextSize(maxTextSize() * (1f - 0.4f * distance));
            paint.setColor(Color.argb(Math.round(255 * (1f - 0.7f * distance)), 0x33, 0x33, 0x33));
            Paint.FontMetrics fm = paint.getFontMetrics();
            // Subtracting the midpoint of ascent and descent centres the glyphs on y.
            canvas.drawText(data.get(i), cx, y - (fm.ascent + fm.descent) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (data.isEmpty()) return false;
        float h = itemHeight();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Example with h 120: a drag that brings offset to 70 selects the previous item
                // and leaves offset at -50, so the text does not jump.
                while (offset > h / 2 && selected > 0) {
                    selected--;
                    offset -= h;
                }
                while (offset < -h / 2 && selected < data.size() - 1) {
                    selected++;
                    offset += h;
                }
                // At the first or last item the offset stops at half a row, so the list cannot be
                // dragged past its ends.
                offset = Math.max(-h / 2, Math.min(h / 2, offset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                // A cancel snaps back without reporting.
                if (event.getActionMasked() == MotionEvent.ACTION_UP) performClick();
                return true;
        }
        return super.onTouchEvent(event);
    }

    /** Reports the chosen item to the listener. */
    @Override
    public boolean performClick() {
        super.performClick();
        if (listener != null && !data.isEmpty()) listener.onSelect(data.get(selected));
        return true;
    }
}
