/*
 * Draws thin light grey lines on a grid: one below every cell, and one to the right of each cell
 * that is not in the last column. getItemOffsets reserves that space and onDraw paints into it.
 * The column count is a GridLayoutManager's span count, or 1 for other layout managers, where
 * every item is last in its column and only bottom lines appear.
 */
package com.obdevo.chailv.view.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格分割线:每个格子的右侧和下方画一条细线,最后一列不画右侧的线
 */
public class GridDividerDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int size;

    public GridDividerDecoration(Context context) {
        // One dp rounded down, but never below 1 px.
        size = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFFE0E0E0);
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    private boolean isLastColumn(RecyclerView parent, int position) {
        // Each item is assumed to take one span, so its column is its position modulo the span
        // count. With 3 spans, positions 2, 5 and 8 end their rows.
        return (position + 1) % spanCount(parent) == 0;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, 0, isLastColumn(parent, position) ? 0 : size, size);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            // The bottom line runs size past the right edge, which covers the corner where it
            // meets the vertical line.
            c.drawRect(child.getLeft(), child.getBottom(), child.getRight() + size, child.getBottom() + size, paint);
            if (!isLastColumn(parent, position)) {
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + size, child.getBottom(), paint);
            }
        }
    }
}
