package com.gardavio.gaga.view.poster;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture placed on a poster cover: its bitmap is stretched onto the four-cornered slot marked with
 * markPoint (cover pixels, clockwise from top left), then build() closes the layer.
 */
public class Layer {
    private final Bitmap bitmap;
    private final int index;
    private final List<float[]> points = new ArrayList<>();

    public Layer(Bitmap bitmap, int index) {
        this.bitmap = bitmap;
        this.index = index;
    }

    public Layer markPoint(float x, float y) {
        points.add(new float[]{x, y});
        return this;
    }

    /** Requires exactly four marked corners. */
    public Layer build() {
        if (points.size() != 4) throw new IllegalStateException("a layer needs 4 corners, has " + points.size());
        return this;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getIndex() {
        return index;
    }

    /** The corners as x0, y0, ... x3, y3 in cover pixels. */
    public float[] getCorners() {
        float[] out = new float[points.size() * 2];
        for (int i = 0; i < points.size(); i++) {
            out[2 * i] = points.get(i)[0];
            out[2 * i + 1] = points.get(i)[1];
        }
        return out;
    }
}
