/*
 * Overrides smooth scrolling so the target item's leading edge lines up with the list's top, or
 * its left edge when horizontal, rather than the nearest edge. Each call builds a new
 * LinearSmoothScroller and starts it on this layout manager.
 */
package com.obdevo.chailv.view.layoutmanager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;

/**
 * LinearLayoutManager whose smoothScrollToPosition brings the target item to the top of the list.
 */
public class ScrollToTopManager extends LinearLayoutManager {

    public ScrollToTopManager(Context context) {
        super(context);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            protected int getVerticalSnapPreference() {
                // SNAP_TO_START aligns the child's top with the parent's top, whether the item
                // starts above the viewport, below it or already in view.
                return SNAP_TO_START;
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
