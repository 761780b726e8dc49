/*
 * Connects one DataBean subclass T to its layout. The adapter reads T from the subclass's type
 * arguments, so every subclass must give T as a concrete class.
 */
package com.obdevo.chailv.view.stickyheaderview.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 把一种DataBean绑定到它的布局;T为所绑定的数据类型
 */
public abstract class ViewBinder<T extends DataBean, VH extends RecyclerView.ViewHolder> {

    public abstract VH provideViewHolder(View itemView);

    /**
     * 布局id,同时作为该类型在adapter中的viewType
     */
    public abstract int getItemLayoutId(StickyHeaderViewAdapter adapter);

    public abstract void bindView(StickyHeaderViewAdapter adapter, VH holder, int position, T entity);
}
