package com.gardavio.gaga.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Half of space (px) around every item, so neighbours are space apart; the first headerCount items get none. */
public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int headerCount;

    public SpaceItemDecoration(int space, int headerCount) {
        this.space = space;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getChildAdapterPosition(view) < headerCount) return;
        int half = space / 2;
        outRect.set(half, half, half, half);
    }
}
