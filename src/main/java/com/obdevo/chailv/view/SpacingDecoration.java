/*
 * Adds fixed spacing around RecyclerView items, plus an extra amount at the first item's left and
 * the last item's right. The adapter position and item count decide which case applies to each
 * view.
 */
package com.obdevo.chailv.view;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SpacingDecoration extends RecyclerView.ItemDecoration {

    private int left;
    private int right;
    private int top;
    private int bottom;
    private int extra;


    /**
     * 构造函数
     * @param extra 首个或末尾额外增加的间距
     */
    public SpacingDecoration(int left, int right, int top, int bottom, int extra) {

        this.left = left;
        this.right = right;
        this.top = top;
        this.bottom = bottom;
        this.extra = extra;
    }


    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call leaves outRect at zero, so the additions below start from nothing.
        super.getItemOffsets(outRect, view, parent, state);
        // When there is more than one item, the last one gets only the extra right spacing and
        // none of the base spacing. With three items, position 2 gets right = extra. A single item
        // goes to the else branch and gets left + extra on its left.
        if (parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1 &&
                parent.getAdapter().getItemCount() != 1) {
            outRect.right += extra;
        } else {
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left += extra;
            }
            outRect.left += left;
            outRect.right += right;
            outRect.top += top;
            outRect.bottom += bottom;
        }
    }

}
