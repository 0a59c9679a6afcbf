package com.gardavio.gaga.view.poster;

/** Taps on a poster: on a layer (onSelected), or elsewhere while a layer is selected (dismiss). */
public interface OnLayerSelectListener {
    void onSelected(Layer layer);

    void dismiss(Layer layer);
}
