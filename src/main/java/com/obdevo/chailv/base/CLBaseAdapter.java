/*
 * The base of the plain ListView adapters: it holds the rows, the context and an inflater for the
 * subclasses' getView, counts and returns the rows, and refresh puts a new list in place.
 */
package com.obdevo.chailv.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class CLBaseAdapter<T> extends BaseAdapter {
    protected List<T> list;
    protected Context context;
    protected LayoutInflater inflater;

    /** a null list starts empty: callers such as PlanListDetail build an adapter on null and copy its rows later */
    public CLBaseAdapter(List<T> list, Context context) {
        this.list = list == null ? new ArrayList<T>() : list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public T getItem(int position) {
        // a header row over an empty list asks for index 0: no item there
        return list == null || position < 0 || position >= list.size() ? null : list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 替换数据并刷新
     */
    public void refresh(List<T> list) {
        this.list = list;
        notifyDataSetChanged();
    }
}
