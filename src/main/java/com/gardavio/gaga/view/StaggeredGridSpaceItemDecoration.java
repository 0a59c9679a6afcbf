/*
 * Gives each non-header item of a staggered grid offsets so the gaps between columns and at both
 * outer edges come out equal. getItemOffsets takes the column count from the layout manager and
 * the column from the item's layout params. Any other layout is treated as a single column. Only
 * the first row after the headers gets a top gap; every item gets a bottom gap.
 */
package com.gardavio.gaga.view;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * Spacing for a staggered grid: space (px) between columns and rows and at the outer edges; the first
 * headerCount items (full-width headers) get none.
 */
public class StaggeredGridSpaceItemDecoration extends RecyclerView.ItemDecoration {
    private final int space;
    private final int headerCount;

    public StaggeredGridSpaceItemDecoration(int space, int headerCount) {
        this.space = space;
        this.headerCount = headerCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // Header positions keep zero offsets.
        if (position < headerCount) return;
        int spans = 1, column = 0;
        if (parent.getLayoutManager() instanceof StaggeredGridLayoutManager
                && view.getLayoutParams() instanceof StaggeredGridLayoutManager.LayoutParams) {
            spans = ((StaggeredGridLayoutManager) parent.getLayoutManager()).getSpanCount();
            StaggeredGridLayoutManager.LayoutParams lp = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
            // A full-span item counts as column 0, and a negative span index is clamped to 0.
            column = lp.isFullSpan() ? 0 : Math.max(lp.getSpanIndex(), 0);
        }
        // Left shrinks and right grows with the column, so neighbours' right and left add up to
        // space. With space 30 and 3 spans, columns 0, 1 and 2 get left/right of 30/10, 20/20 and
        // 10/30, so every gap is 30.
        outRect.left = space - column * space / spans;
        outRect.right = (column + 1) * space / spans;
        // The first spans positions after the headers get the top gap.
        outRect.top = position - headerCount < spans ? space : 0;
        outRect.bottom = space;
    }
}
