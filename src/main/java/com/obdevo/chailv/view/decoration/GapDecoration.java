/*
 * Adds empty space around the items of a RecyclerView: start before position 0, gap before each
 * later item, and end after the adapter's last item. The space goes left and right for a
 * horizontal LinearLayoutManager, and top and bottom for any other layout manager. Nothing is
 * drawn.
 */
package com.obdevo.chailv.view.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Spacing for a linear list: start before the first item, end after the last, and gap between
 * neighbouring items, along the list's orientation.
 */
public class GapDecoration extends RecyclerView.ItemDecoration {

    private int start;
    private int end;
    private int gap;

    public GapDecoration(Context context, int start, int end, int gap) {
        this.start = start;
        this.end = end;
        this.gap = gap;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The base call zeroes outRect, and the offsets below add to it.
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        if (position == RecyclerView.NO_POSITION) {
            return;
        }
        // gap goes only before items, so n items get n-1 gaps. With start 16, gap 8 and three
        // items, the leading edges get 16, 8 and 8.
        int before = position == 0 ? start : gap;
        int after = position == count - 1 ? end : 0;
        boolean horizontal = parent.getLayoutManager() instanceof LinearLayoutManager
                && ((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == LinearLayoutManager.HORIZONTAL;
        if (horizontal) {
            outRect.left += before;
            outRect.right += after;
        } else {
            outRect.top += before;
            outRect.bottom += after;
        }
    }
}
