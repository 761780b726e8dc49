/*
 * Shows first-level filter categories, one row per FliterBean, through the BaseArrayAdapter
 * onLayout hook. A checked bean is drawn with a white background and a selected title. Other beans
 * use the background_check_in colour and an unselected title. Separately, the circle view is
 * visible only when the bean's sub-checked flag is true.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.booking.entity.FliterBean;

import java.util.ArrayList;

/**
 * 一级筛选条件适配器
 */

public class ChoosePlaneFliterMenuAdapter extends BaseArrayAdapter<FliterBean, ChoosePlaneFliterMenuAdapter.ViewHolder> {

    public ChoosePlaneFliterMenuAdapter(Context context, ArrayList<FliterBean> beanArrayList) {
        super(context, beanArrayList, true, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewHolder = LayoutInflater.from(context).inflate(R.layout.item_choose_plane_info, parent, false);
        return new ViewHolder(viewHolder);
    }


    @Override
    protected void onLayout(ViewHolder holder, final int position, FliterBean item) {

        if (item.isChecked()) {

            // Both branches set background, text and selected state, so a recycled row never keeps
            // a previous category's look.
            holder.itemView.setBackgroundColor(context.getResources().getColor(android.R.color.white));
            holder.tvMenuTitle.setText(item.getTitle());
            holder.tvMenuTitle.setSelected(true);
        } else {
            holder.itemView.setBackgroundColor(context.getResources().getColor(R.color.background_check_in));
            holder.tvMenuTitle.setText(item.getTitle());
            holder.tvMenuTitle.setSelected(false);
        }

        // Independent of isChecked: a category that is not active can still show the circle.
        if (item.isSubChecked()) {
            holder.viewCircle.setVisibility(View.VISIBLE);
        } else {
           holder.viewCircle.setVisibility(View.GONE);
        }

    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvMenuTitle;
        private View viewCircle;

        public ViewHolder(View view) {
            super(view);
            tvMenuTitle = (TextView) view.findViewById(R.id.tv_choose_plane_menu_title);
            viewCircle = view.findViewById(R.id.view_choose_plane_menu_circle);
        }
    }
}
