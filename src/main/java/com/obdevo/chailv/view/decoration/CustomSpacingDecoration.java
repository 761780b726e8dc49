/*
 * RecyclerView item decoration that adds the same four margins to every item, and adds a second
 * set of extra margins to one chosen adapter position. All values start at zero and are set
 * through the setters, since only the default constructor exists. getItemOffsets adds the base
 * margins first, then asks useExtra whether this position is the chosen one. useExtra is
 * protected, so a subclass can override it to choose positions another way.
 */
package com.obdevo.chailv.view.decoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CustomSpacingDecoration extends RecyclerView.ItemDecoration {

    private int left;
    private int top;
    private int right;
    private int bottom;

    private int extraLeft;
    private int extraTop;
    private int extraRight;
    private int extraBottom;
    /**
     * Position that gets the extra margins. Zero or above counts from the start; a negative value
     * counts back from the end, so -1 means the last item.
     */
    private int extraPosition;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        outRect.left += left;
        outRect.right += right;
        outRect.top += top;
        outRect.bottom += bottom;
        // Extra margins are added after the base ones, so the chosen item's offset is their sum;
        // left 8 plus extraLeft 16 gives 24.
        if (useExtra(parent.getChildAdapterPosition(view), parent.getAdapter().getItemCount())) {
            outRect.left += extraLeft;
            outRect.right += extraRight;
            outRect.top += extraTop;
            outRect.bottom += extraBottom;
        }
    }

    /**
     * A negative extraPosition is offset from itemCount. With 5 items and extraPosition -2 the
     * match is 5 - 2 = 3, the second-to-last item; with extraPosition 2 the match is position 2
     * itself.
     */
    protected boolean useExtra(int adapterPosition, int itemCount) {
        if (extraPosition < 0) {
            return adapterPosition == itemCount + extraPosition;
        } else {
            return adapterPosition == extraPosition;
        }
    }

    public int getBottom() {
        return bottom;
    }

    public int getExtraBottom() {
        return extraBottom;
    }

    public int getExtraLeft() {
        return extraLeft;
    }

    public int getExtraPosition() {
        return extraPosition;
    }

    public int getExtraRight() {
        return extraRight;
    }

    public int getExtraTop() {
        return extraTop;
    }

    public int getLeft() {
        return left;
    }

    public int getRight() {
        return right;
    }

    public int getTop() {
        return top;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }

    public void setExtraBottom(int extraBottom) {
        this.extraBottom = extraBottom;
    }

    public void setExtraLeft(int extraLeft) {
        this.extraLeft = extraLeft;
    }

    public void setExtraPosition(int extraPosition) {
        this.extraPosition = extraPosition;
    }

    public void setExtraRight(int extraRight) {
        this.extraRight = extraRight;
    }

    public void setExtraTop(int extraTop) {
        this.extraTop = extraTop;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public void setTop(int top) {
        this.top = top;
    }
}
