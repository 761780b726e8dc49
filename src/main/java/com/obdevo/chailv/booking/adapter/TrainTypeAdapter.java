/*
 * Lists FliterBean filter options using the row layout and view holder of
 * OrderSingChangeReasonAdapter, restyled here with a fill background, left padding and
 * left-aligned text. A row's check mark shows when its bean is checked, and binding a checked row
 * records its position in selectedPost.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.booking.entity.FliterBean;
import com.obdevo.chailv.order.adapter.OrderSingChangeReasonAdapter;

import java.util.ArrayList;

public class TrainTypeAdapter extends BaseArrayAdapter<FliterBean, OrderSingChangeReasonAdapter.ViewHolder> {

    public TrainTypeAdapter(Context context, ArrayList<FliterBean> fliterBeans) {
        super(context, fliterBeans, true, false);
    }

    /**
     * -1 until a checked row is bound or setSelectedPost is called; it holds the last checked row
     * bound, not the result of a scan of the whole list.
     */
    private int selectedPost = -1;

    public int getSelectedPost() {
        return selectedPost;
    }

    public void setSelectedPost(int selectedPost) {
        this.selectedPost = selectedPost;
    }

    @Override
    public OrderSingChangeReasonAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new OrderSingChangeReasonAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_sing_change_reson_list, parent, false));
    }

    @Override
    protected void onLayout(OrderSingChangeReasonAdapter.ViewHolder holder, int position, FliterBean fliterBean) {
        // Styling is applied on each bind rather than in onCreateViewHolder, so every recycled row
        // gets it.
        holder.itemView.setBackgroundResource(R.color.default_fill_color);
        holder.tvReason.setPadding(context.getResources().getDimensionPixelSize(R.dimen.common_padding), 0, 0, 0);
        holder.tvReason.setText(fliterBean.getTitle());
        holder.tvReason.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        if (fliterBean.isChecked()) {
            if (selectedPost != position) {
                selectedPost = position;
            }
            holder.ivSelected.setVisibility(View.VISIBLE);
        } else {
            holder.ivSelected.setVisibility(View.GONE);
        }
    }
}
