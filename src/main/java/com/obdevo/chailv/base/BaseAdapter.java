/*
 * Base for RecyclerView adapters that keeps the item list and its count. Subclasses create holders
 * and bind each position, and an optional layout hook runs after every bind.
 */
package com.obdevo.chailv.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView的基础Adapter:持有数据列表,子类创建ViewHolder并绑定数据
 */
public abstract class BaseAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    protected Context mContext;
    protected List<T> data = new ArrayList<>();

    public BaseAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * 替换数据并刷新,null视为空列表
     */
    public void setData(List<T> data) {
        // Keeps the caller's list itself. Later edits to that list show only after another notify
        // call. Null becomes an empty list, so getItemCount stays valid.
        this.data = data == null ? new ArrayList<T>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        // Binding comes first, so onLayoutView sees the holder's views already filled for this
        // position.
        bindCustomViewHolder(holder, position);
        onLayoutView(holder, position);
    }

    /**
     * Called for each new holder. viewType comes from the adapter's getItemViewType.
     */
    protected abstract VH createItemViewHolder(ViewGroup viewGroup, int viewType);

    /**
     * Runs on every rebind, so it must set every view and leave nothing from the holder's previous
     * position.
     */
    protected abstract void bindCustomViewHolder(VH holder, int position);

    /**
     * 绑定数据后调整子View布局,默认不做处理
     */
    protected void onLayoutView(VH holder, int position) {
    }
}
