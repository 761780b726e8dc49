/*
 * RecyclerView item decoration that puts fixed margins around items and gives the first item an
 * extra gap on its leading edge. getItemOffsets adds to the offsets the superclass set, so the
 * values stack instead of replacing them. Orientation 0 treats the list as horizontal and puts the
 * extra on the left; any other value puts it on the top. setOrientation changes this after
 * construction.
 */
package com.obdevo.chailv.view.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class BlankDecoration extends RecyclerView.ItemDecoration {

    private int left;
    private int top;
    private int right;
    private int bottom;
    /**
     * Gap used on the first item's leading edge in place of its normal margin there.
     */
    private int extra;
    private int orientation;

    /**
     * Arguments run left, right, top, bottom, not the field order; orientation defaults to 0, the
     * horizontal case.
     */
    public BlankDecoration(int left, int right, int top, int bottom, int extra) {
        this(left, right, top, bottom, extra, 0);
    }

    public BlankDecoration(int left, int right, int top, int bottom, int extra, int orientation) {
        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.extra = extra;
        this.orientation = orientation;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        super.getItemOffsets(outRect, view, parent, state);

        // When the first item is not alone it gets only the extra on its leading edge and none of
        // the four margins. For example, horizontal with left 8 and extra 16 gives the first item
        // left 16, while later items get left 8 plus right, top and bottom.
        if (parent.getChildAdapterPosition(view) == 0 && parent.getAdapter().getItemCount() != 1) {
            if (orientation == 0) {
                outRect.left += extra;
            } else {
                outRect.top += extra;
            }
        } else if (parent.getChildAdapterPosition(view) == 0) {
            // A lone item gets the extra in place of its leading margin, plus the other three
            // margins.
            if (orientation == 0) {
                outRect.left += extra;
                outRect.right += right;
                outRect.top += top;
                outRect.bottom += bottom;
            } else {
                outRect.top += extra;
                outRect.bottom += bottom;
                outRect.left += left;
                outRect.right += right;
            }
        } else {
            // Every item after the first gets all four margins.
            outRect.left += left;
            outRect.right += right;
            outRect.top += top;
            outRect.bottom += bottom;
        }
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }
}
