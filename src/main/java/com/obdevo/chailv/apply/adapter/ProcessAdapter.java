/*
 * Shows approval-process steps from a list that may mix two ApplyProcess classes, one from the
 * apply package and one from the expense package. The two share the same getters but no common
 * type used here, so items are held as Serializable and narrowed per row in onLayout. Rows are
 * inflated from item_process. Each holder looks up its child views once, at creation.
 */
package com.obdevo.chailv.apply.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.carbs.android.avatarimageview.library.AvatarImageView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.applyFor.entity.ApplyProcess;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 审批流程适配器
 */
public class ProcessAdapter extends BaseArrayAdapter<Serializable, ProcessAdapter.ViewHolder> {

    public ProcessAdapter(Context context, ArrayList<Serializable> list) {
        super(context, list);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        AvatarImageView avatar;
        ImageView ivState;
        TextView tvState, tvName, tvTime, tvReason;

        /**
         * Views are looked up once here, so binding a recycled row does not repeat findViewById.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            avatar = (AvatarImageView) itemView.findViewById(R.id.avatar_item_process);
            ivState = (ImageView) itemView.findViewById(R.id.iv_item_process_state);
            tvState = (TextView) itemView.findViewById(R.id.tv_item_process_state);
            tvName = (TextView) itemView.findViewById(R.id.tv_item_process_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_item_process_time);
            tvReason = (TextView) itemView.findViewById(R.id.tv_item_process_reson);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_process, parent, false);
        return new ViewHolder(v);
    }

    @Override
    protected void onLayout(ViewHolder vh, int position, Serializable item) {
        // Any item that is not the apply-package ApplyProcess is cast to the expense-package
        // class, so a list element of any other Serializable type throws ClassCastException at
        // bind time.
        if (item instanceof ApplyProcess) {
            ApplyProcess process = (ApplyProcess) item;
            // Both branches fill the same three text views with the name, the start time and the
            // target.
            vh.tvName.setText(process.getRealName());
            vh.tvTime.setText(process.getStartTime());
            vh.tvReason.setText(process.getTarget());
        } else {
            com.obdevo.chailv.reimburse.entity.ApplyProcess process = (com.obdevo.chailv.reimburse.entity.ApplyProcess) item;
            vh.tvName.setText(process.getRealName());
            vh.tvTime.setText(process.getStartTime());
            vh.tvReason.setText(process.getTarget());
        }

    }
}
