/*
 * Renders a Model at the view's width and turns taps into layer selections. setModel copies the
 * cover and layers and requests layout, since onMeasure takes the height from the cover's aspect
 * ratio. scale() gives the single cover-to-view factor used for both drawing and hit testing.
 * onDraw paints the cover, then each layer warped onto its corners, then the outline of the
 * highlighted layer. onTouchEvent treats a press and lift within touch slop as a tap, and tap
 * reports the topmost slot under the finger.
 */
package com.gardavio.gaga.view.poster;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

/**
 * Draws a poster Model: the cover scaled to the view's width, each layer's bitmap stretched onto its
 * slot over it, and an outline round the highlighted layer. Taps select layers.
 */
public class ModelView extends View {
    /**
     * The bitmap filter smooths the scaled and warped bitmaps.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * Drawn in list order, so later layers paint over earlier ones.
     */
    private final List<Layer> layers = new ArrayList<>();
    private Bitmap cover;
    /**
     * tap changes only selected; highlighted, the outlined layer, is set from outside via
     * setHighlighted.
     */
    private Layer selected, highlighted;
    private OnLayerSelectListener listener;
    private float downX, downY;

    public ModelView(Context context) {
        super(context);
    }

    public void setModel(Model model) {
        cover = model == null ? null : model.getCover();
        layers.clear();
        if (model != null && model.getLayers() != null) layers.addAll(model.getLayers());
        // Height depends on the cover, so a new model needs a new measure.
        requestLayout();
        invalidate();
    }

    public void setOnLayerSelectListener(OnLayerSelectListener listener) {
        this.listener = listener;
    }

    /** Forgets the layers drawn so far (and any selection); the cover stays until the next model. */
    public void destroyLayers() {
        layers.clear();
        // Clearing selected keeps the next empty tap from dismissing a layer that is gone.
        selected = highlighted = null;
        invalidate();
    }

    void setHighlighted(Layer layer) {
        highlighted = layer;
        invalidate();
    }

    private float scale() {
        // With a 1080 px view and a 540 px wide cover this is 2; it is 1 with no cover or a
        // zero-width one.
        return cover == null || cover.getWidth() == 0 ? 1f : (float) getWidth() / cover.getWidth();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = MeasureSpec.getSize(widthMeasureSpec);
        // Width 1080 with a 540x800 cover gives 1600; with no cover the wanted height is 0. An
        // exact height spec still wins through resolveSize.
        int h = cover == null || cover.getWidth() == 0 ? 0 : Math.round((float) w * cover.getHeight() / cover.getWidth());
        setMeasuredDimension(w, resolveSize(h, heightMeasureSpec));
    }

    /** The slot of layer in view pixels. */
    private Path slot(Layer layer) {
        float[] c = layer.getCorners();
        float s = scale();
        Path p = new Path();
        for (int i = 0; i < c.length; i += 2) {
            if (i == 0) p.moveTo(c[i] * s, c[i + 1] * s);
            else p.lineTo(c[i] * s, c[i + 1] * s);
        }
        p.close();
        return p;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = scale();
        if (cover != null) {
            Matrix m = new Matrix();
            m.setScale(s, s);
            canvas.drawBitmap(cover, m, paint);
        }
        for (Layer layer : layers) {
            Bitmap b = layer.getBitmap();
            if (b == null) continue;
            // getCorners returns a new array, so scaling it in place leaves the layer's points
            // unchanged.
            float[] dst = layer.getCorners();
            for (int i = 0; i < dst.length; i++) dst[i] *= s;
            // The bitmap's corners, listed in the same clockwise-from-top-left order as the marked
            // slot.
            float[] src = {0, 0, b.getWidth(), 0, b.getWidth(), b.getHeight(), 0, b.getHeight()};
            Matrix m = new Matrix();
            // Maps the four source corners onto the four slot corners as a perspective transform,
            // so the picture can fill a slot that is not a rectangle.
            m.setPolyToPoly(src, 0, dst, 0, 4);
            canvas.drawBitmap(b, m, paint);
        }
        if (highlighted != null) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
            paint.setColor(Color.parseColor("#FF4040"));
            canvas.drawPath(slot(highlighted), paint);
            // Puts the shared paint back to fill for the next draw.
            paint.setStyle(Paint.Style.FILL);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Claiming the down is what makes the matching up arrive here.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            int slop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
            // Only when movement stays under the system touch slop on both axes is it a tap, so
            // drags are ignored.
            if (Math.abs(event.getX() - downX) < slop && Math.abs(event.getY() - downY) < slop) tap(event.getX(), event.getY());
            return true;
        }
        return super.onTouchEvent(event);
    }

    private void tap(float x, float y) {
        performClick();
        Layer hit = null;
        // Searches from the last layer back, so where slots overlap the one drawn on top wins; the
        // search stops at the first hit.
        for (int i = layers.size() - 1; i >= 0 && hit == null; i--) {
            Path p = slot(layers.get(i));
            RectF bounds = new RectF();
            p.computeBounds(bounds, true);
            Region r = new Region();
            // Region.setPath needs a clip region; the bounds are truncated and widened by one
            // pixel so the clip covers the whole path. The tap point is tested in whole pixels.
            r.setPath(p, new Region((int) bounds.left, (int) bounds.top, (int) bounds.right + 1, (int) bounds.bottom + 1));
            if (r.contains((int) x, (int) y)) hit = layers.get(i);
        }
        // With no listener the hit, or null, is just recorded.
        if (listener == null) {
            selected = hit;
        } else if (hit != null) {
            selected = hit;
            listener.onSelected(hit);
        } else if (selected != null) {
            Layer old = selected;
            selected = null;
            listener.dismiss(old);
        }
    }
}
