/*
 * Base ListView adapter holding a replaceable list and a Context. It counts and indexes that list
 * and leaves getView to subclasses.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * ListView的基础Adapter:持有数据列表,子类实现getView
 */
public abstract class BaseBaseAdapter<T> extends BaseAdapter {

    protected List<T> list;
    protected Context context;

    public BaseBaseAdapter(List<T> list, Context context) {
        this.list = list;
        this.context = context;
    }

    /**
     * 替换数据并刷新
     */
    public void setList(List<T> list) {
        this.list = list;
        // Without this call the ListView would keep drawing the old rows.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView requests no items.
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setList.
        return position;
    }
}
