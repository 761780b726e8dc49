/*
 * Lists change reasons and shows a check icon on each row whose SingChangeReason reports
 * isSelected. Selection lives in the data items, so a caller changes it by updating the items and
 * refreshing the adapter. Nothing here clears other items, so several rows can show the icon at
 * once.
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
import com.obdevo.chailv.order.entity.SingChangeReason;

import java.util.ArrayList;

/**
 * 改签原因选择adapter
 *
 */

public class OrderSingChangeReasonAdapter extends BaseArrayAdapter<SingChangeReason, OrderSingChangeReasonAdapter.ViewHolder> {

    /**
     * Position of the last selected row that was bound, -1 until one is bound; it is not reset
     * when that row becomes unselected.
     */
    private int selectedPost = -1;

    public OrderSingChangeReasonAdapter(Context context, ArrayList<SingChangeReason> dataList) {
        super(context, dataList, true, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sing_change_reson_list, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, final int position, SingChangeReason data) {
        holder.tvReason.setText(data.getReason());
        // Visibility is set on both branches so a recycled holder never keeps a stale check from
        // another row.
        if (data.isSelected()) {
            if (selectedPost != position) {
                selectedPost = position;
            }
            holder.ivSelected.setVisibility(View.VISIBLE);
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
