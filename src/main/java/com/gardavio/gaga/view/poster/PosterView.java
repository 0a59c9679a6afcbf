/*
 * Wraps one ModelView that fills the width and takes its height from its content, and forwards the
 * model and highlight to it. showMenu and dismissMenu only set or clear the outline. A selection
 * listener has to be set through getModelView.
 */
package com.gardavio.gaga.view.poster;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The poster editor: shows a Model through its ModelView; showMenu marks the chosen layer, dismissMenu clears it. */
public class PosterView extends FrameLayout {
    private final ModelView modelView;

    public PosterView(Context context) {
        this(context, null);
    }

    public PosterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created in the constructor, so getModelView never returns null.
        modelView = new ModelView(context);
        addView(modelView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public ModelView getModelView() {
        return modelView;
    }

    public void setModel(Model model) {
        modelView.setModel(model);
    }

    public void showMenu(Layer layer) {
        modelView.setHighlighted(layer);
    }

    public void dismissMenu() {
        modelView.setHighlighted(null);
    }
}
