/*
 * Shows the sub-filter choices already selected, one row per FliterBean, with its title and a
 * delete icon. Rows are drawn through the onLayout hook of BaseArrayAdapter. A delete tap is
 * handed to OnItemDeleteListener with the row's position and bean. The adapter does not remove the
 * item itself, so any removal and refresh happen on the listener side.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.booking.entity.FliterBean;

import java.util.ArrayList;

/**
 * 二级筛选条件适配器
 */

public class ChoosePlaneFliterItemSelectAdapter extends BaseArrayAdapter<FliterBean, ChoosePlaneFliterItemSelectAdapter.ViewHolder> {

    public ChoosePlaneFliterItemSelectAdapter(Context context, ArrayList<FliterBean> beanArrayList) {
        super(context, beanArrayList, true, false);
    }

    /**
     * Null until set; delete taps are ignored while it is null.
     */
    private OnItemDeleteListener onItemDeleteListener;

    public OnItemDeleteListener getOnItemDeleteListener() {
        return onItemDeleteListener;
    }

    public void setOnItemDeleteListener(OnItemDeleteListener onItemDeleteListener) {
        this.onItemDeleteListener = onItemDeleteListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewHolder = LayoutInflater.from(context).inflate(R.layout.item_choose_plane_submenu_selected, parent, false);
        return new ViewHolder(viewHolder);
    }

    @Override
    protected void onLayout(ViewHolder holder, final int position, final FliterBean item) {

        holder.tvSelectedTxt.setText(item.getTitle());

        // Attached on every layout pass, with position and item captured at that moment. If the
        // list changes without a rebind, the callback reports the old position and bean.
        holder.ivSelectedDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onItemDeleteListener != null){
                    onItemDeleteListener.OnItemDeleteClick(position,item);
                }
            }
        });
    }

    /**
     * 二级筛选恢复条目点击接口
     */
    public interface OnItemDeleteListener{
        void OnItemDeleteClick(int position, FliterBean bean);
    }


    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvSelectedTxt;
        private ImageView ivSelectedDelete;

        public ViewHolder(View view) {
            super(view);
            tvSelectedTxt = (TextView) view.findViewById(R.id.tv_choose_plane_selected_txt);
            ivSelectedDelete = (ImageView) view.findViewById(R.id.iv_choose_plane_selected_delete);
        }
    }
}
