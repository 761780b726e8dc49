/*
 * Lists flight change reasons by dictName and marks at most one row with a check icon. The
 * selection is a position held in the adapter, not in the items. Callers change it through
 * setSelectedPost, which rebinds every row so the old mark disappears and the new one appears.
 */
package com.obdevo.chailv.order.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.order.entity.PlaneOrderChangeReason;

import java.util.ArrayList;

/**
 * 飞机改签原因选择adapter
 *
 */

public class OrderChangeReasonAdapter extends BaseArrayAdapter<PlaneOrderChangeReason, OrderChangeReasonAdapter.ViewHolder> {

    /**
     * -1 means nothing is selected; any other value is an adapter position.
     */
    private int selectedPost = -1;

    public OrderChangeReasonAdapter(Context context, ArrayList<PlaneOrderChangeReason> dataList) {
        super(context, dataList, true, false);
    }

    /**
     * notifyDataSetChanged rebinds all rows, which is needed because both the old and the new
     * selected row change; passing -1 clears the mark.
     */
    public void setSelectedPost(int selectedPost) {
        this.selectedPost = selectedPost;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sing_change_reson_list, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, final int position, PlaneOrderChangeReason data) {
        holder.tvReason.setText(data.getDictName());
        // Example: selectedPost 2 shows the icon on row 2 only, and -1 hides it on every row.
        // Visibility is set on every branch because recycled holders keep the previous row's
        // state.
        if (-1 != selectedPost) {
            if (selectedPost == position) {
                this.selectedPost = position;
                holder.ivSelected.setVisibility(View.VISIBLE);
            } else {
                holder.ivSelected.setVisibility(View.GONE);
            }
        } else {
            holder.ivSelected.setVisibility(View.GONE);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvReason;
        public ImageView ivSelected;

        public ViewHolder(View itemView) {
            super(itemView);
            tvReason = itemView.findViewById(R.id.tv_reason);
            ivSelected = itemView.findViewById(R.id.iv_reason_selected);
        }
    }
}
