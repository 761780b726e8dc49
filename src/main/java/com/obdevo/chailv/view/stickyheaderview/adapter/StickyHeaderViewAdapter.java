/*
 * Keeps its own list of DataBean items and shows each one with the ViewBinder registered for its
 * class or nearest superclass. The binder's layout id serves as the view type, so that one id both
 * inflates the layout and finds the binder again. For each RecyclerView it is attached to, it adds
 * a StickyDecoration. On every draw, that decoration walks back from the first visible item to the
 * nearest sticky item, binds it into a private holder, and draws it over the top of the list.
 * refresh clears the decorations' cached header position, and registerItemType must be called for
 * every item class before binding.
 */
package com.obdevo.chailv.view.stickyheaderview.adapter;

import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多类型列表的Adapter:每种DataBean由registerItemType注册的ViewBinder显示(viewType为其布局id),
 * shouldSticky()为true的项(分组头)滑到顶部时停留在列表顶部
 */
public class StickyHeaderViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(DataBean data);
    }

    private final List<DataBean> data = new ArrayList<>();
    /**
     * Two lookups for the same binders: by bean class for binding, and by layout id for creating
     * holders. Two binders with the same layout id overwrite each other in bindersByType.
     */
    private final Map<Class<?>, ViewBinder> bindersByClass = new HashMap<>();
    private final SparseArray<ViewBinder> bindersByType = new SparseArray<>();
    /**
     * One decoration per attached list, so each list caches its own header view.
     */
    private final Map<RecyclerView, StickyDecoration> decorations = new HashMap<>();
    private OnItemClickListener onItemClickListener;

    public StickyHeaderViewAdapter(List<? extends DataBean> data) {
        if (data != null) {
            // Only the references are added, so later changes to the caller's list are not seen
            // until refresh.
            this.data.addAll(data);
        }
    }

    /**
     * 注册一种数据的ViewBinder,数据类型取自ViewBinder的泛型参数
     */
    public StickyHeaderViewAdapter registerItemType(ViewBinder binder) {
        // Walks up the binder's superclasses until one has type arguments. The binder must extend
        // ViewBinder with a concrete bean class as its first argument.
        Type type = binder.getClass().getGenericSuperclass();
        while (!(type instanceof ParameterizedType) && type instanceof Class) {
            type = ((Class<?>) type).getGenericSuperclass();
        }
        // Example: HeaderBinder extends ViewBinder<StickyHeader, HeaderBinder.ViewHolder>, so
        // StickyHeader is the key.
        Type beanType = ((ParameterizedType) type).getActualTypeArguments()[0];
        bindersByClass.put((Class<?>) beanType, binder);
        // The layout id doubles as the view type; see getItemViewType and onCreateViewHolder.
        bindersByType.put(binder.getItemLayoutId(this), binder);
        return this;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * 替换全部数据
     */
    public void refresh(List<? extends DataBean> list) {
        data.clear();
        if (list != null) {
            data.addAll(list);
        }
        for (StickyDecoration decoration : decorations.values()) {
            // A cached header bound at an old position would show stale data, so each decoration
            // is forced to rebind.
            decoration.headerPosition = RecyclerView.NO_POSITION;
        }
        notifyDataSetChanged();
    }

    /**
     * 清空数据;给出列表时回到顶部
     */
    public void clear(RecyclerView recyclerView) {
        data.clear();
        notifyDataSetChanged();
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
    }

    /**
     * 数据的位置(按equals比较),没有时为-1
     */
    public int getPosition(DataBean bean) {
        // indexOf uses equals, so a new StickyHeader with the same prefix finds the existing
        // header.
        return data.indexOf(bean);
    }

    /**
     * Tries the exact class first, then each superclass. A bean with no registered binder anywhere
     * up its chain throws IllegalStateException.
     */
    private ViewBinder binderOf(DataBean bean) {
        Class<?> c = bean.getClass();
        while (c != null) {
            ViewBinder binder = bindersByClass.get(c);
            if (binder != null) {
                return binder;
            }
            c = c.getSuperclass();
        }
        throw new IllegalStateException("No ViewBinder registered for " + bean.getClass().getName());
    }

    @Override
    public int getItemViewType(int position) {
        // Each view type is the layout id of the item's binder.
        return binderOf(data.get(position)).getItemLayoutId(this);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is used directly as the layout resource id.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(viewType, parent, false);
        return bindersByType.get(viewType).provideViewHolder(itemView);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final DataBean bean = data.get(position);
        // An unchecked call: the binder's entity type is trusted to match the bean class it was
        // registered for.
        binderOf(bean).bindView(this, holder, position, bean);
        // A new listener is set on each bind so that it captures the bean now at this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(bean);
                }
            }
        });
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Each attached list gets its own decoration, which is removed again on detach.
        StickyDecoration decoration = new StickyDecoration();
        decorations.put(recyclerView, decoration);
        recyclerView.addItemDecoration(decoration);
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        // Removing the entry means the map no longer holds the detached list.
        StickyDecoration decoration = decorations.remove(recyclerView);
        if (decoration != null) {
            recyclerView.removeItemDecoration(decoration);
        }
    }

    /**
     * Draws the section header of the first visible item over the top of the list, pushed up by
     * the next header as it arrives.
     */
    private class StickyDecoration extends RecyclerView.ItemDecoration {

        /**
         * The single holder reused for every pinned header of one view type; RecyclerView never
         * lays it out.
         */
        private RecyclerView.ViewHolder headerHolder;
        /**
         * The view type headerHolder was created for; a different type needs a new holder.
         */
        private int headerType;
        /**
         * The adapter position last bound into headerHolder; NO_POSITION forces the next draw to
         * rebind.
         */
        private int headerPosition = RecyclerView.NO_POSITION;

        @SuppressWarnings("unchecked")
        private View headerView(RecyclerView parent, int position) {
            int type = getItemViewType(position);
            // A new type needs a new holder, and resetting the position guarantees it is bound and
            // measured below.
            if (headerHolder == null || headerType != type) {
                headerHolder = onCreateViewHolder(parent, type);
                headerType = type;
                headerPosition = RecyclerView.NO_POSITION;
            }
            View view = headerHolder.itemView;
            // Rebinding and measuring happen only when the header moves to another item or the
            // list width changes, not on every frame.
            if (headerPosition != position || view.getWidth() != parent.getWidth()) {
                binderOf(data.get(position)).bindView(StickyHeaderViewAdapter.this, headerHolder, position, data.get(position));
                headerPosition = position;
                // Full list width exactly and an unbounded height, because the header is measured
                // by hand instead of by the list.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth(), View.MeasureSpec.EXACTLY);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                view.measure(widthSpec, heightSpec);
                view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            }
            return view;
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            // Nothing to pin on an empty list, or when the list now uses another adapter.
            if (parent.getChildCount() == 0 || parent.getAdapter() != StickyHeaderViewAdapter.this) {
                return;
            }
            // Child 0 is the topmost visible item, which may be only partly on screen.
            int first = parent.getChildAdapterPosition(parent.getChildAt(0));
            if (first == RecyclerView.NO_POSITION || first >= data.size()) {
                return;
            }
            int sticky = first;
            // Example: with items [H_A, a1, a2, H_B, b1] and a2 at the top, the walk stops at 0
            // and pins H_A.
            while (sticky >= 0 && !data.get(sticky).shouldSticky()) {
                sticky--;
            }
            // When no sticky item lies at or above the first visible one, no header is drawn.
            if (sticky < 0) {
                return;
            }
            View header = headerView(parent, sticky);
            // The search starts at child 1 and stops at the first visible sticky item; if that
            // item's top is inside the pinned header, the header shifts up by the overlap.
            float offset = 0;
            // The next header pushes this one up.
            for (int i = 1; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                int position = parent.getChildAdapterPosition(child);
                if (position != RecyclerView.NO_POSITION && position < data.size() && data.get(position).shouldSticky()) {
                    if (child.getTop() < header.getHeight()) {
                        // Example: a 40px header and a next header whose top is at 25 give an
                        // offset of -15, so the old header slides out as the new one arrives.
                        offset = child.getTop() - header.getHeight();
                    }
                    break;
                }
            }
            // Saving and restoring the canvas keeps the translation from affecting anything drawn
            // later.
            int save = c.save();
            c.translate(0, offset);
            header.draw(c);
            c.restoreToCount(save);
        }
    }
}
