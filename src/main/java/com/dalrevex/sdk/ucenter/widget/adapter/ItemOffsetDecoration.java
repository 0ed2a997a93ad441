/*
 * Computes per-cell padding for an evenly spaced grid from the cell's column and row.
 */
package com.dalrevex.sdk.ucenter.widget.adapter;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Even spacing around the cells of a grid with spanCount columns: 8dp between cells and at the
 * edges.
 */
public class ItemOffsetDecoration extends RecyclerView.ItemDecoration {
    private final int offset;
    private final int spanCount;

    public ItemOffsetDecoration(Context context, int spanCount) {
        this.offset = Math.round(8 * context.getResources().getDisplayMetrics().density);
        this.spanCount = spanCount;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        int column = position % spanCount;
        // With spanCount 3 and offset 24px the columns get left/right 24/8, 16/16 and 8/24, so
        // every gap between cells sums to 24.
        outRect.left = offset - column * offset / spanCount;
        outRect.right = (column + 1) * offset / spanCount;
        // Only the first row gets top padding; lower rows rely on the bottom padding of the row
        // above.
        outRect.top = position < spanCount ? offset : 0;
        outRect.bottom = offset;
    }
}
