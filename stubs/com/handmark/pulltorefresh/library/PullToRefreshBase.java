/*
 * Stand-in for the PullToRefresh library's base view (not served): a container around the
 * refreshable view. setRefreshing() starts a pull-down refresh, reaching the end of the content
 * a pull-up one; the listener is told, and onRefreshComplete() ends the refresh. There is no
 * pull gesture or spinner.
 */
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {
    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T refreshableView;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        refreshableView = createRefreshableView(context, attrs);
        addView(refreshableView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void setRefreshing() {
        if (refreshing) return;
        refreshing = true;
        if (listener != null) listener.onPullDownToRefresh(this);
    }

    protected void pullUp() {
        if (refreshing) return;
        refreshing = true;
        if (listener != null) listener.onPullUpToRefresh(this);
    }

    public void onRefreshComplete() {
        refreshing = false;
    }
}
