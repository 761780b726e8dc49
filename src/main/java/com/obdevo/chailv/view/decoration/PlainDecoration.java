/*
 * RecyclerView item decoration that spaces items with four margins and uses separate start and end
 * gaps on the list's outer edges. Middle items get all four margins. The first item takes
 * startExtra on its leading edge, and the last item takes endExtra on its trailing edge; both keep
 * the cross-axis margins. Orientation 0 treats the list as horizontal, and any other value as
 * vertical. All offsets are added to what the superclass set.
 */
package com.obdevo.chailv.view.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class PlainDecoration extends RecyclerView.ItemDecoration {

    private int left;
    private int top;
    private int right;
    private int bottom;
    private int startExtra;
    private int endExtra;
    private int orientation;

    /**
     * Without extras, the outer edges get zero gap; orientation defaults to horizontal.
     */
    public PlainDecoration(int left, int right, int top, int bottom) {
        this(left, right, top, bottom, 0, 0, 0);
    }

    public PlainDecoration(int left, int right, int top, int bottom, int startExtra, int endExtra) {
        this(left, right, top, bottom, startExtra, endExtra, 0);
    }

    public PlainDecoration(int left, int right, int top, int bottom, int startExtra, int endExtra, int orientation) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.startExtra = startExtra;
        this.endExtra = endExtra;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        super.getItemOffsets(outRect, view, parent, state);

        boolean isFirst = parent.getChildAdapterPosition(view) == 0;
        boolean isLast = parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1;

        // Middle items get all four margins and no extra.
        if (!isFirst && !isLast) {
            outRect.left += left;
            outRect.right += right;
            outRect.top += top;
            outRect.bottom += bottom;
        } else {
            // Horizontal example: three items with left 4, right 4, startExtra 12 and endExtra 20
            // give the first item left 12 and right 4. The last item gets left 4 and right 20.
            if (orientation == 0) {
                if (isFirst) {
                    outRect.left += startExtra;
                    //当第一个也是最后一个时不在右侧加多
                    if (!isLast) outRect.right += right;
                }
                // A single item is both first and last, so it gets startExtra and endExtra and
                // neither horizontal margin.
                if (isLast) {
                    outRect.right += endExtra;
                    //当第一个也是最后一个时不在左侧加多
                    if (!isFirst) outRect.left += left;
                }
                outRect.top += top;
                outRect.bottom += bottom;
            } else {
                // The vertical case mirrors the horizontal one on top and bottom, and keeps the
                // left and right margins for the end items.
                if (isFirst) {
                    outRect.top += startExtra;
                    if (!isLast) outRect.bottom += bottom;
                }
                if (isLast) {
                    outRect.bottom += endExtra;
                    if (!isFirst) outRect.top += top;
                }
                outRect.left += left;
                outRect.right += right;
            }
        }
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
