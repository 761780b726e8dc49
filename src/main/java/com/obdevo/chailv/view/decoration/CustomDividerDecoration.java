/*
 * Paints solid divider bars for a linear RecyclerView with one Paint whose colour is fixed at
 * construction. getItemOffsets reserves room for each bar and onDraw paints into that room, and
 * both use drawBefore and drawAfter so the space and the bars stay in step. By default every item
 * except the last gets a bar after it. The flags add a bar before position 0 or after the final
 * item, and setDisableType skips one view type entirely. Size, indents and flags are plain fields,
 * read again on each layout and draw pass.
 */
package com.obdevo.chailv.view.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Divider line between items, with its colour, thickness and the start and end indents set by
 * the caller. enableFirst adds a line before the first item and enableLast one after the last;
 * items of the disabled view type get no line.
 */
public class CustomDividerDecoration extends RecyclerView.ItemDecoration {

    private Paint paint;
    /**
     * Compared with LinearLayoutManager.VERTICAL; any other value is treated as horizontal.
     */
    private int orientation;
    private int size = 1;
    private int start;
    private int end;
    private boolean enableFirst;
    private boolean enableLast;
    /**
     * The flag is needed because disableType defaults to 0, which is also a valid view type.
     * Without it, every type 0 item would lose its divider.
     */
    private boolean hasDisableType;
    private int disableType;

    public CustomDividerDecoration(int orientation) {
        this(orientation, 0xFFE0E0E0);
    }

    public CustomDividerDecoration(int orientation, int color) {
        this.orientation = orientation;
        paint = new Paint();
        paint.setColor(color);
    }

    private boolean isDisabled(View view, RecyclerView parent) {
        if (!hasDisableType) {
            return false;
        }
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // A view with no holder counts as enabled.
        return holder != null && holder.getItemViewType() == disableType;
    }

    private boolean drawBefore(int position) {
        return enableFirst && position == 0;
    }

    private boolean drawAfter(int position, int count) {
        // With 5 items, positions 0 to 3 always get a trailing bar and position 4 gets one only
        // when enableLast is set.
        return position != count - 1 || enableLast;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call zeroes outRect, and the lines below add to it.
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // A view with no adapter position, such as one being removed, gets no space here and no
        // bar in onDraw.
        if (position == RecyclerView.NO_POSITION || isDisabled(view, parent)) {
            return;
        }
        int count = parent.getAdapter().getItemCount();
        boolean vertical = orientation == LinearLayoutManager.VERTICAL;
        if (drawBefore(position)) {
            if (vertical) {
                outRect.top += size;
            } else {
                outRect.left += size;
            }
        }
        if (drawAfter(position, count)) {
            if (vertical) {
                outRect.bottom += size;
            } else {
                outRect.right += size;
            }
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // With no adapter the count is 0, so drawAfter finds no position equal to the last one.
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int childCount = parent.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || isDisabled(child, parent)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (orientation == LinearLayoutManager.VERTICAL) {
                // start and end inset the bar from the parent's padded edges across the list
                // direction, which is left and right for a vertical list.
                int left = parent.getPaddingLeft() + start;
                int right = parent.getWidth() - parent.getPaddingRight() - end;
                if (drawBefore(position)) {
                    // The leading bar sits just outside the child's top margin, in the space
                    // getItemOffsets added above position 0.
                    int bottom = child.getTop() - params.topMargin;
                    c.drawRect(left, bottom - size, right, bottom, paint);
                }
                if (drawAfter(position, count)) {
                    // The trailing bar starts past the bottom margin and fills the space added
                    // below the child.
                    int top = child.getBottom() + params.bottomMargin;
                    c.drawRect(left, top, right, top + size, paint);
                }
            } else {
                int top = parent.getPaddingTop() + start;
                int bottom = parent.getHeight() - parent.getPaddingBottom() - end;
                if (drawBefore(position)) {
                    int right = child.getLeft() - params.leftMargin;
                    c.drawRect(right - size, top, right, bottom, paint);
                }
                if (drawAfter(position, count)) {
                    int left = child.getRight() + params.rightMargin;
                    c.drawRect(left, top, left + size, bottom, paint);
                }
            }
        }
    }

    /**
     * 分割线粗细(px)
     */
    public void setSize(int size) {
        this.size = size;
    }

    /**
     * 分割线起始端缩进(px)
     */
    public void setStart(int start) {
        this.start = start;
    }

    /**
     * 分割线末端缩进(px)
     */
    public void setEnd(int end) {
        this.end = end;
    }

    public void setStartOffset(int startOffset) {
        // Alias of setStart; both write the same field.
        setStart(startOffset);
    }

    public void setEndOffset(int endOffset) {
        setEnd(endOffset);
    }

    public void setEnableFirst(boolean enableFirst) {
        this.enableFirst = enableFirst;
    }

    public void setEnableLast(boolean enableLast) {
        this.enableLast = enableLast;
    }

    /**
     * Items of this view type get no divider.
     */
    public void setDisableType(int disableType) {
        this.disableType = disableType;
        this.hasDisableType = true;
    }
}
