/*
 * Base for the main list tabs. It inflates a SwipeRefreshLayout around a LoadMoreRecyclerView and
 * turns pull-to-refresh and load-more into loadData(page) calls that subclasses implement.
 * currentPage and manual are shared state: this class sets manual for user-started loads and moves
 * currentPage, while subclasses reset manual and step currentPage back on failure. Scroll changes
 * are posted as ScrollEvents, and isAnimating and hidden track whether a VisibleEvent has
 * answered.
 */
package com.obdevo.chailv.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.view.decoration.DividerDecoration;
import com.obdevo.chailv.view.event.ScrollEvent;
import com.obdevo.chailv.view.event.VisibleEvent;
import com.obdevo.chailv.view.layoutmanager.FullyLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public abstract class MainBaseFragment extends BaseFragment {
    private static final String TAG = "MainBaseFragment";
    protected SwipeRefreshLayout sr;
    protected LoadMoreRecyclerView rv;
    /**
     * Zero-based page last requested; refresh resets it to 0 and load-more advances it.
     */
    protected int currentPage = 0;
    /**
     * Set for refresh and load-more, so it stays false for the first load issued from initView.
     */
    protected boolean manual = false;
    /**
     * isAnimating is set when ScrollEvent(false, false) is posted and cleared only by a
     * VisibleEvent; hidden holds the last VisibleEvent's state.
     */
    private boolean scrolling = false, isAnimating = false, hidden = false;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_refresh_common, container, false);
        sr = (SwipeRefreshLayout) rootView.findViewById(R.id.sr);
        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                manual = true;
                currentPage = 0;
                loadData(currentPage);
            }
        });
        rv = (LoadMoreRecyclerView) rootView.findViewById(R.id.rv);
        rv.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        // The subclass's getStartOffset is read once here while the view is built.
        rv.addItemDecoration(new DividerDecoration(getActivity(), 1, getStartOffset(), 0));
        rv.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                manual = true;
                // An empty list at page 0 retries page 0 instead of skipping to page 1; with rows
                // shown and currentPage 0, load-more requests page 1.
                if (!(currentPage == 0 && noData())) {
                    currentPage++;
                }
                loadData(currentPage);
            }
        });
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging and settling both count as scrolling; only the idle state takes the
                // else branch.
                scrolling = newState == RecyclerView.SCROLL_STATE_SETTLING || newState == RecyclerView.SCROLL_STATE_DRAGGING;
                if (scrolling) {
                    // The first scroll while visible posts once and sets isAnimating; until a
                    // VisibleEvent clears it, every later scroll state posts ScrollEvent(true,
                    // true).
                    if (!isAnimating && !hidden) {
                        //do animation
                        isAnimating = true;
                        EventBus.getDefault().post(new ScrollEvent(false, false));
                    } else {
                        //scroll hide the button
                        EventBus.getDefault().post(new ScrollEvent(true, true));
                    }
                } else {
                    // When idle, the show event goes out only if the last VisibleEvent reported
                    // hidden and no animation is pending.
                    if (hidden && !isAnimating) {
                        //stop scroll, so show the button
                        EventBus.getDefault().post(new ScrollEvent(true, false));
                    }
                }
            }
        });
        // Requests the first page as soon as the view is built, with manual still false.
        loadData(0);
    }

    protected abstract boolean noData();

    protected abstract int getStartOffset();

    protected abstract void loadData(int page);

    private void shouldLoadData() {
        loadData(0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    @Override
    protected void onStartRequest(String message) {
        sr.setRefreshing(true);
    }

    @Override
    protected void onEndRequest() {
        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }
        rv.loadSuccess();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    protected void setAdapter(RecyclerView.Adapter adapter) {
        rv.setAdapter(adapter);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registers without checking, so subclasses that also register must check isRegistered
        // first, since EventBus refuses a second registration.
        EventBus.getDefault().register(this);
    }

    @Subscribe
    public void onEvent(VisibleEvent event) {
        // Clears the pending animation and records whether the target is now hidden.
        isAnimating = false;
        hidden = !event.isVisible();
    }
}
