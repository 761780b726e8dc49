/*
 * Draws a Drawable divider after each item except the adapter's last one in a linear RecyclerView.
 * The drawable comes from the theme's listDivider attribute, falls back to a light grey
 * ColorDrawable, and can be replaced with setDivider. getItemOffsets reserves the divider's
 * thickness on the trailing side of each item. onDraw then places the drawable in that space,
 * following the child's translation.
 */
package com.obdevo.chailv.view.decoration;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 列表元素分割线
 * <p>
 * Draws the divider drawable after every item but the last; startOffset and endOffset indent
 * the line from the list's start and end edges (left and right for a vertical list).
 */
public class DividerDecoration extends RecyclerView.ItemDecoration {

    private Drawable divider;
    private int orientation;
    private int startOffset;
    private int endOffset;
    private int defaultSize;

    public DividerDecoration(Context context, int orientation) {
        this(context, orientation, 0, 0);
    }

    public DividerDecoration(Context context, int orientation, int startOffset, int endOffset) {
        this.orientation = orientation;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        // One dp, for drawables without an intrinsic size such as a ColorDrawable.
        defaultSize = Math.max(1, (int) context.getResources().getDisplayMetrics().density);
        // listDivider is read from the context's theme, and recycle releases the TypedArray once
        // the drawable is taken.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        divider = a.getDrawable(0);
        a.recycle();
        if (divider == null) {
            divider = new ColorDrawable(0xFFE0E0E0);
        }
    }

    /**
     * A null divider makes getItemOffsets return empty offsets and makes onDraw draw nothing.
     */
    public void setDivider(Drawable divider) {
        this.divider = divider;
    }

    private int getSize() {
        // Thickness is the intrinsic size along the list direction. A ColorDrawable reports -1, so
        // it falls back to defaultSize, for example 3 px at density 3.0.
        int size = orientation == LinearLayoutManager.VERTICAL ? divider.getIntrinsicHeight() : divider.getIntrinsicWidth();
        return size > 0 ? size : defaultSize;
    }

    private boolean isLast(View view, RecyclerView parent) {
        // The check uses the adapter position, not the child index, so only the last item of the
        // whole data set is skipped.
        return parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (divider == null || isLast(view, parent)) {
            // set overwrites any earlier offsets, so the last item ends with none.
            outRect.set(0, 0, 0, 0);
        } else if (orientation == LinearLayoutManager.VERTICAL) {
            outRect.set(0, 0, 0, getSize());
        } else {
            outRect.set(0, 0, getSize(), 0);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (divider == null) {
            return;
        }
        int size = getSize();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            if (isLast(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                int left = parent.getPaddingLeft() + startOffset;
                int right = parent.getWidth() - parent.getPaddingRight() - endOffset;
                // Adding the translation keeps the divider attached to a child that is moving
                // during an item animation.
                int top = child.getBottom() + params.bottomMargin + Math.round(child.getTranslationY());
                divider.setBounds(left, top, right, top + size);
            } else {
                int top = parent.getPaddingTop() + startOffset;
                int bottom = parent.getHeight() - parent.getPaddingBottom() - endOffset;
                int left = child.getRight() + params.rightMargin + Math.round(child.getTranslationX());
                divider.setBounds(left, top, left + size, bottom);
            }
            divider.draw(c);
        }
    }
}
