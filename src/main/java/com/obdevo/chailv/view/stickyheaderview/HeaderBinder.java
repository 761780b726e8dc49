/*
 * Shows a StickyHeader's prefix in the item_sticky_header layout. The adapter finds this binder
 * through its StickyHeader type argument and uses the returned layout id as the view type.
 */
package com.obdevo.chailv.view.stickyheaderview;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.view.stickyheaderview.adapter.StickyHeaderViewAdapter;
import com.obdevo.chailv.view.stickyheaderview.adapter.ViewBinder;

/**
 * 显示分组头的字母;布局item_sticky_header的根View为TextView
 */
public class HeaderBinder extends ViewBinder<StickyHeader, HeaderBinder.ViewHolder> {

    @Override
    public ViewHolder provideViewHolder(View itemView) {
        return new ViewHolder(itemView);
    }

    @Override
    public int getItemLayoutId(StickyHeaderViewAdapter adapter) {
        return R.layout.item_sticky_header;
    }

    @Override
    public void bindView(StickyHeaderViewAdapter adapter, ViewHolder holder, int position, StickyHeader entity) {
        holder.tvPrefix.setText(entity.getPrefix());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvPrefix;

        ViewHolder(View itemView) {
            super(itemView);
            // The layout's root must be a TextView, or this cast throws ClassCastException when
            // the holder is created.
            tvPrefix = (TextView) itemView;
        }
    }
}
