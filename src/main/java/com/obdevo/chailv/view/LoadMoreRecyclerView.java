package com.obdevo.chailv.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * 上拉加载更多的RecyclerView
 * <p>
 * Calls its {@link onLoadingMoreListener} when the list is scrolled to its end, and shows the
 * empty view (set by {@link #setEmpty(String)} or {@link #setEmptyView(View)}) in place of the
 * items while the adapter has none.
 */
public class LoadMoreRecyclerView extends RecyclerView {

    /**
     * 加载更多的回调
     */
    public interface onLoadingMoreListener {
        /**
         * After fetching, the caller must call one of the load methods, or no further call is
         * made.
         */
        void onLoading();
    }

    /**
     * Shown as the only row while the adapter is empty; null shows nothing.
     */
    public View emptyView;

    private onLoadingMoreListener listener;
    private EmptyWrapper wrapper;
    /**
     * When false, scrolling never triggers onLoading; the other flags keep their values.
     */
    private boolean enableLoad = true;
    /**
     * Set just before onLoading is called and cleared by each of the three load methods.
     */
    private boolean loading;
    /**
     * Set by loadNomore and cleared only by loadSuccess, so a loadFinished after the last page
     * keeps paging stopped.
     */
    private boolean noMore;

    public LoadMoreRecyclerView(Context context) {
        super(context);
        init();
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public LoadMoreRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only a scroll towards the end can reach it.
                if (dy > 0 || dx > 0) {
                    checkLoadMore();
                }
            }
        });
    }

    private void checkLoadMore() {
        // Besides the flags, a missing adapter or one with no items never triggers a load, even
        // while the empty row is shown.
        if (!enableLoad || loading || noMore || listener == null || wrapper == null || wrapper.isEmpty()) {
            return;
        }
        LayoutManager lm = getLayoutManager();
        // This parses as (lm != null && horizontal) ? ... : ..., so without a layout manager the
        // vertical check is used. canScroll...(1) being false means the end has been reached.
        boolean atEnd = lm != null && lm.canScrollHorizontally() ? !canScrollHorizontally(1) : !canScrollVertically(1);
        if (atEnd) {
            // The flag is set before the callback, so scroll events during the fetch return early,
            // and a listener that reports back at once still leaves the flag cleared.
            loading = true;
            listener.onLoading();
        }
    }

    @Override
    public void setAdapter(@Nullable Adapter adapter) {
        // Each call builds a fresh wrapper that registers its own observer on the given adapter.
        // Null leaves no wrapper, which also disables load checks.
        wrapper = adapter == null ? null : new EmptyWrapper(adapter);
        super.setAdapter(wrapper);
    }

    public RecyclerView getRecyclerView() {
        return this;
    }

    public void setOnLoadingListener(onLoadingMoreListener listener) {
        this.listener = listener;
    }

    /**
     * 是否可以加载更多
     */
    public void setEnableLoad(boolean enableLoad) {
        this.enableLoad = enableLoad;
    }

    /**
     * 加载成功,可以继续加载下一页
     */
    public void loadSuccess() {
        // This is the only call that clears noMore.
        loading = false;
        noMore = false;
    }

    /**
     * 没有更多数据,不再加载
     */
    public void loadNomore() {
        loading = false;
        noMore = true;
    }

    /**
     * 本次加载结束(成功或失败)
     */
    public void loadFinished() {
        // Leaves noMore as it is, so after a failed request the next scroll to the end tries
        // again.
        loading = false;
    }

    /**
     * Shows the text as the empty view, e.g. "暂无数据".
     */
    public void setEmpty(String text) {
        // An existing TextView empty view is reused, keeping its style and changing only its text.
        // Otherwise a centered gray label is built with 32dp padding, which is 96px per side at
        // density 3.0.
        TextView tv;
        if (emptyView instanceof TextView) {
            tv = (TextView) emptyView;
        } else {
            tv = new TextView(getContext());
            tv.setGravity(Gravity.CENTER);
            tv.setTextColor(Color.GRAY);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, getResources().getDisplayMetrics());
            tv.setPadding(padding, padding, padding, padding);
        }
        tv.setText(text);
        setEmptyView(tv);
    }

    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
        // The wrapper's row count may switch between 0 and 1 when the empty view is set or
        // cleared, so it is told to rebind.
        if (wrapper != null) {
            wrapper.notifyDataSetChanged();
        }
    }

    /**
     * Shows the layout as the empty view.
     */
    public void setEmptyView(@LayoutRes int layoutId) {
        // The throwaway FrameLayout parent only lets the XML root's layout attributes be read; the
        // view is not attached, and EmptyHolderView.show later replaces those params.
        setEmptyView(LayoutInflater.from(getContext()).inflate(layoutId, new android.widget.FrameLayout(getContext()), false));
    }

    /**
     * Hands the inner adapter's rows through unchanged, or one row with the empty view when it
     * has none, so positions of real items stay the same.
     */
    private class EmptyWrapper extends Adapter<ViewHolder> {

        /**
         * The inner adapter must not use this view type; if it did, its rows would be created as
         * empty rows.
         */
        private static final int TYPE_EMPTY = Integer.MIN_VALUE + 7;

        private final Adapter inner;

        EmptyWrapper(Adapter inner) {
            this.inner = inner;
            // Set here in the constructor because stable ids cannot be changed once the
            // RecyclerView observes this adapter.
            setHasStableIds(inner.hasStableIds());
            // Every inner change, ranged or not, becomes a full refresh. The wrapper's count can
            // jump between the single empty row and the real items, so the inner adapter's ranged
            // positions would not line up with the wrapper's.
            inner.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, @Nullable Object payload) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        /**
         * Unlike showEmpty, this ignores whether an empty view exists; checkLoadMore relies on
         * that.
         */
        boolean isEmpty() {
            return inner.getItemCount() == 0;
        }

        private boolean showEmpty() {
            return isEmpty() && emptyView != null;
        }

        @Override
        public int getItemCount() {
            // Example: no items with an empty view gives 1 row, no items without one gives 0, and
            // 5 items give 5 whatever the empty view.
            return showEmpty() ? 1 : inner.getItemCount();
        }

        @Override
        public int getItemViewType(int position) {
            return showEmpty() ? TYPE_EMPTY : inner.getItemViewType(position);
        }

        @Override
        public long getItemId(int position) {
            return showEmpty() ? NO_ID : inner.getItemId(position);
        }

        @NonNull
        @Override
        public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            if (viewType == TYPE_EMPTY) {
                // ViewHolder is abstract, hence the empty anonymous subclass; the row's content is
                // filled in at bind time.
                return new ViewHolder(new EmptyHolderView(parent.getContext())) {
                };
            }
            return inner.onCreateViewHolder(parent, viewType);
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
            // Rows are told apart by their item view rather than by position, so the empty row
            // always shows the current emptyView.
            if (holder.itemView instanceof EmptyHolderView) {
                ((EmptyHolderView) holder.itemView).show(emptyView);
            } else {
                inner.onBindViewHolder(holder, position);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onBindViewHolder(@NonNull ViewHolder holder, int position, @NonNull List<Object> payloads) {
            if (holder.itemView instanceof EmptyHolderView) {
                onBindViewHolder(holder, position);
            } else {
                inner.onBindViewHolder(holder, position, payloads);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewRecycled(@NonNull ViewHolder holder) {
            // Empty-row holders were never made by the inner adapter, so none of its per-holder
            // callbacks see them.
            if (!(holder.itemView instanceof EmptyHolderView)) {
                inner.onViewRecycled(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewAttachedToWindow(@NonNull ViewHolder holder) {
            if (!(holder.itemView instanceof EmptyHolderView)) {
                inner.onViewAttachedToWindow(holder);
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public void onViewDetachedFromWindow(@NonNull ViewHolder holder) {
            if (!(holder.itemView instanceof EmptyHolderView)) {
                inner.onViewDetachedFromWindow(holder);
            }
        }

        @Override
        public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
            inner.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public void onDetachedFromRecyclerView(@NonNull RecyclerView recyclerView) {
            inner.onDetachedFromRecyclerView(recyclerView);
        }
    }

    /**
     * Row that holds the current empty view.
     */
    private static class EmptyHolderView extends android.widget.FrameLayout {

        EmptyHolderView(Context context) {
            super(context);
            setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        void show(View view) {
            // A null view leaves the row as it is, and a view that is already shown is not added
            // again.
            if (view == null || (getChildCount() == 1 && getChildAt(0) == view)) {
                return;
            }
            removeAllViews();
            // A view may have only one parent, so it is removed from its old one, such as a row
            // that showed it earlier, before being added here.
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
