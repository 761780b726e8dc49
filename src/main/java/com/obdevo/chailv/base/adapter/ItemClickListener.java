/*
 * Callback that passes the clicked row's position to its listener.
 */
package com.obdevo.chailv.base.adapter;

/**
 * 列表项点击回调
 */
public interface ItemClickListener {
    void onItemClick(int position);
}
