/*
 * RecyclerView item decoration that gives items four margins and adds an extra gap at both ends of
 * the list. Orientation 0 puts the gaps on the left and right; any other value puts them on the
 * top and bottom. Offsets are added to what the superclass set.
 */
package com.obdevo.chailv.view.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int left;
    private int top;
    private int right;
    private int bottom;
    private int extra;
    private int orientation;

    public SpacingDecoration(int left, int right, int top, int bottom, int extra) {
        this(left, right, top, bottom, extra, 0);
    }

    public SpacingDecoration(int left, int right, int top, int bottom, int extra, int orientation) {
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

        // In a list of more than one item, the last item gets only the extra on its trailing edge
        // and none of the four margins. For example, horizontal with right 8 and extra 16 gives it
        // right 16.
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1 && parent.getAdapter().getItemCount() != 1) {
            if (orientation == 0) {
                outRect.right += extra;
            } else {
                outRect.bottom += extra;
            }
        } else {
            // The first item, a lone item included, gets the extra in addition to its margins, so
            // left 8 and extra 16 give left 24.
            if (parent.getChildAdapterPosition(view) == 0) {
                if (orientation == 0) {
                    outRect.left += extra;
                } else {
                    outRect.top += extra;
                }
            }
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
