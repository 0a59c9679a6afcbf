package com.gardavio.gaga.view.poster;

import android.graphics.Bitmap;

import java.util.List;

/** A poster: the cover picture and the layers placed on it. */
public class Model {
    private final Bitmap cover;
    private final List<Layer> layers;

    public Model(Bitmap cover, List<Layer> layers) {
        this.cover = cover;
        this.layers = layers;
    }

    public Bitmap getCover() {
        return cover;
    }

    public List<Layer> getLayers() {
        return layers;
    }
}
