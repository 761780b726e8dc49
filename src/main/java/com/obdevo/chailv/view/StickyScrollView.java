/*
 * A NestedScrollView that, after each layout, collects every descendant tagged "sticky" under its
 * content child, then on each layout and scroll shifts those views down so they stay pinned at the
 * top once scrolled past. Only translationY and translationZ change, never their layout positions.
 */
package com.obdevo.chailv.view;

import android.content.Context;
import android.support.v4.widget.NestedScrollView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 可吸顶的ScrollView:标记了tag "sticky"的子View滑过顶部后停留在顶部
 */
public class StickyScrollView extends NestedScrollView {

    private static final String STICKY_TAG = "sticky";

    private final List<View> stickyViews = new ArrayList<>();

    public StickyScrollView(Context context) {
        super(context);
    }

    public StickyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Rebuilt on each layout so views added, removed or retagged since the last pass are
        // picked up.
        stickyViews.clear();
        if (getChildCount() > 0) {
            findStickyViews(getChildAt(0));
        }
        updateSticky();
    }

    private void findStickyViews(View view) {
        if (STICKY_TAG.equals(view.getTag())) {
            stickyViews.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                findStickyViews(group.getChildAt(i));
            }
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        updateSticky();
    }

    /**
     * Moves each sticky view that has scrolled above the top back down to the top edge.
     */
    private void updateSticky() {
        int scrollY = getScrollY();
        for (View view : stickyViews) {
            int top = topInContent(view);
            // Pushes the view down by how far its top has scrolled out of sight: top 300 and
            // scrollY 450 give 150, placing it at the visible top; before that point the result is
            // 0 and it stays in place.
            float translation = Math.max(0, scrollY - top);
            view.setTranslationY(translation);
            // Raised z while pinned so it draws over the content scrolling beneath it.
            view.setTranslationZ(translation > 0 ? 1 : 0);
        }
    }

    /**
     * Sums getTop up the parent chain until reaching this view, giving the view's top within the
     * scrolled content, including the content child's own top.
     */
    private int topInContent(View view) {
        int top = view.getTop();
        View parent = (View) view.getParent();
        while (parent != null && parent != this) {
            top += parent.getTop();
            parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
        }
        return top;
    }
}
