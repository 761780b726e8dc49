/*
 * Wraps a RecyclerView item view, either inflated from a layout resource or supplied by the
 * caller, and caches child views by id so repeated binds can skip findViewById.
 */
package com.obdevo.chailv.base;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.LayoutRes;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> viewArray = new SparseArray<>();

    public BaseViewHolder(ViewGroup parent, @LayoutRes int layout) {
        // The parent is passed so layout params resolve, but not attached because RecyclerView
        // attaches item views itself.
        super(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    /**
     * RecyclerView，外部Activity使用自己的ViewHolder时，直接使用外部传进来的View即可
     *
     * @param itemView 外部传进来的View
     */
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    protected Context getContext() {
        return itemView.getContext();
    }

    public <T extends View> T getView(@IdRes int viewId) {
        View view = viewArray.get(viewId);

        if (view == null) {
            view = itemView.findViewById(viewId);
            viewArray.put(viewId, view);
        }

        // The cast is unchecked, so asking for the wrong view type fails only where the result is
        // used.
        return (T) view;
    }
}
