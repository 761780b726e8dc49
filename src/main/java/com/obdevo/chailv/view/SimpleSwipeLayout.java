/*
 * Wraps a vertically laid-out RecyclerView inside a SwipeRefreshLayout and reports pull-to-refresh
 * and load-more to one OnLoadListener. A scroll listener tracks the last visible position and, on
 * each drag, calls onRefresh at the top or onLoadMore at the end. The refreshing and loading flags
 * block new requests until the caller clears them through setRefreshing(false) or
 * setLoading(false). The listener must be set before the user can drag, because the scroll
 * callback calls it without a null check.
 */
package com.obdevo.chailv.view;

import android.content.Context;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SimpleSwipeLayout extends SwipeRefreshLayout {

    /**
     * While either flag is true, further drags start no new request.
     */
    private boolean refreshing = false;
    private boolean loading = false;
    private RecyclerView rv;
    private OnLoadListener mOnLoadListener;
    private Context context;

    public SimpleSwipeLayout(Context context) {
        super(context);
        init(context);
    }

    public SimpleSwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Nested scrolling is enabled only above API 21. The RecyclerView sits inside a full-size
     * vertical LinearLayout, which is the single child of this layout.
     */
    private void init(Context context) {
        this.context = context;
        if (Build.VERSION.SDK_INT > 21) {
            setNestedScrollingEnabled(true);
        }
        LinearLayout parent = new LinearLayout(context);
        LayoutParams parentParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        parent.setLayoutParams(parentParam);
        parent.setOrientation(LinearLayout.VERTICAL);
        rv = new RecyclerView(context);
        LayoutParams rvParam = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        rv.setLayoutParams(rvParam);
        final LinearLayoutManager manager = new LinearLayoutManager(context);
        rv.setLayoutManager(manager);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {

            private boolean inState = false;
            int lastItem;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging and idle set inState; settling clears it and returns.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                        || newState == RecyclerView.SCROLL_STATE_IDLE) {
                    inState = true;
                } else {
                    inState = false;
                    return;
                }

                // Only the start of a drag triggers a request; an idle state just records inState.
                if (inState && newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    if (refreshing || loading) {
                        return;
                    }
                    // A drag while only the first item is visible starts a refresh and reports it
                    // to onRefresh.
                    if (lastItem == 0) {
                        setRefreshing(true);
                        refreshing = true;
                        loading = false;
                        mOnLoadListener.onRefresh();
                    } else if (lastItem + 1 == rv.getAdapter().getItemCount()) {
                        setRefreshing(true);
                        loading = true;
                        refreshing = false;
                        mOnLoadListener.onLoadMore();
                    } else {
                        refreshing = false;
                        loading = false;
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // This is kept up to date on each scroll; until the first callback it stays 0, so
                // an early drag counts as being at the top.
                lastItem = manager.findLastVisibleItemPosition();
            }
        });

        parent.addView(rv);
        addView(parent);
    }

    public void setAdapter(RecyclerView.Adapter<? extends RecyclerView.ViewHolder> adapter) {
        rv.setAdapter(adapter);
    }

    /**
     * Shows the spinner and sets the loading flag; pass false once the page has loaded, or later
     * drags are ignored.
     */
    public void setLoading(boolean loading) {
        super.setRefreshing(loading);
        this.loading = loading;
    }

    /**
     * Also routes the built-in pull gesture to the same onRefresh, so both paths reach one
     * listener.
     */
    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.mOnLoadListener = onLoadListener;
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                mOnLoadListener.onRefresh();
            }
        });
    }

    /**
     * Keeps the flag in step with the spinner, so a caller's setRefreshing(false) allows the next
     * request.
     */
    @Override
    public void setRefreshing(boolean refreshing) {
        super.setRefreshing(refreshing);
        this.refreshing = refreshing;
    }


    /**
     * onRefresh comes from a pull or a drag at the top, and onLoadMore from a drag at the last
     * item.
     */
    public interface OnLoadListener {
        void onRefresh();

        void onLoadMore();
    }


}
