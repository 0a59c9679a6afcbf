// Stand-in for the Android-PickerView library's WheelView (not served here): only the members this app calls.
package com.contrarywind.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import com.contrarywind.adapter.WheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;

/**
 * A vertical chooser: the selected item sits in the middle between two lines, neighbours fade out above
 * and below. Drag or fling to scroll (it settles on the nearest item), or tap an item to move to it.
 */
public class WheelView extends View {
    private static final int VISIBLE = 7;
    private WheelAdapter adapter;
    private OnItemSelectedListener listener;
    private boolean cyclic = true;
    private int current;
    private float scrollY; // current * itemHeight when settled
    private float lineSpacing = 2f;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint();
    private final OverScroller scroller;
    private final GestureDetector gestures;
    private boolean settling;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));
        textPaint.setTextAlign(Paint.Align.CENTER);
        linePaint.setColor(0xFFD5D5D5);
        scroller = new OverScroller(context);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override public boolean onDown(MotionEvent e) {
                scroller.forceFinished(true);
                settling = false;
                return true;
            }

            @Override public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                scrollY = clamp(scrollY + dy);
                invalidate();
                return true;
            }

            @Override public boolean onFling(MotionEvent e1, MotionEvent e2, float vx, float vy) {
                int min = cyclic ? Integer.MIN_VALUE / 2 : 0, max = cyclic ? Integer.MAX_VALUE / 2 : (int) maxScroll();
                scroller.fling(0, (int) scrollY, 0, (int) -vy, 0, 0, min, max);
                invalidate();
                return true;
            }

            @Override public boolean onSingleTapUp(MotionEvent e) {
                settleTo(scrollY + Math.round((e.getY() - getHeight() / 2f) / itemHeight()) * itemHeight());
                return true;
            }
        });
    }

    public final void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        current = Math.max(0, Math.min(current, count() - 1));
        scrollY = current * itemHeight();
        requestLayout();
        invalidate();
    }

    public final void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public final boolean isCyclic() {
        return cyclic;
    }

    public final void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    /** Moves to the item without calling the listener. */
    public final void setCurrentItem(int currentItem) {
        scroller.forceFinished(true);
        settling = false;
        current = Math.max(0, Math.min(currentItem, count() - 1));
        scrollY = current * itemHeight();
        invalidate();
    }

    public final int getCurrentItem() {
        return current;
    }

    public void setLineSpacingMultiplier(float lineSpacingMultiplier) {
        lineSpacing = Math.max(1f, lineSpacingMultiplier);
        scrollY = current * itemHeight();
        requestLayout();
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private float itemHeight() {
        return textPaint.getTextSize() * lineSpacing;
    }

    private float maxScroll() {
        return Math.max(0, count() - 1) * itemHeight();
    }

    private float clamp(float y) {
        return cyclic ? y : Math.max(0, Math.min(y, maxScroll()));
    }

    private void settleTo(float target) {
        target = clamp(target);
        settling = true;
        scroller.startScroll(0, (int) scrollY, 0, Math.round(target - scrollY), 200);
        invalidate();
    }

    /** Called when scrolling stops: snap to the nearest item and report a change. */
    private void finishScroll() {
        int n = count();
        if (n == 0) return;
        int idx = Math.round(scrollY / itemHeight());
        float target = idx * itemHeight();
        if (Math.abs(target - scrollY) > 1 && !settling) {
            settleTo(target);
            return;
        }
        settling = false;
        idx = ((idx % n) + n) % n;
        scrollY = idx * itemHeight();
        invalidate();
        if (idx != current) {
            current = idx;
            // The listener runs at once here, and only when the index changed, while the library's
            // WheelView posts its call with a short delay after the wheel stops.
            if (listener != null) listener.onItemSelected(idx);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean handled = gestures.onTouchEvent(event);
        int action = event.getActionMasked();
        if ((action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) && scroller.isFinished()) {
            finishScroll();
        }
        if (action == MotionEvent.ACTION_DOWN && getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
        return handled || super.onTouchEvent(event);
    }

    @Override
    public void computeScroll() {
        if (scroller.isFinished()) return;
        if (scroller.computeScrollOffset()) {
            scrollY = clamp(scroller.getCurrY());
            if (scroller.isFinished()) finishScroll();
            postInvalidateOnAnimation();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int h = (int) (itemHeight() * VISIBLE);
        setMeasuredDimension(resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = count();
        float ih = itemHeight(), cy = getHeight() / 2f, cx = getWidth() / 2f;
        canvas.drawLine(0, cy - ih / 2, getWidth(), cy - ih / 2, linePaint);
        canvas.drawLine(0, cy + ih / 2, getWidth(), cy + ih / 2, linePaint);
        if (n == 0) return;
        int base = (int) Math.floor(scrollY / ih);
        float frac = scrollY - base * ih;
        int half = (int) Math.ceil(getHeight() / ih / 2) + 1;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Rows are drawn flat here and only fade with distance from the middle, while the
        // library's WheelView draws them scaled onto a curved, drum-like wheel.
        for (int k = -half; k <= half; k++) {
            int idx = base + k;
            if (cyclic) idx = ((idx % n) + n) % n;
            else if (idx < 0 || idx >= n) continue;
            float y = cy + k * ih - frac;
            float dist = Math.min(1f, Math.abs(y - cy) / (ih * VISIBLE / 2f));
            textPaint.setColor(Math.abs(y - cy) < ih / 2 ? 0xFF2A2A2A : 0xFFA8A8A8);
            textPaint.setAlpha((int) (255 * (1 - dist * 0.8f)));
            Object item = adapter.getItem(idx);
            canvas.drawText(item == null ? "" : item.toString(), cx, y - (fm.ascent + fm.descent) / 2, textPaint);
        }
    }
}
