/*
 * Lists the approval steps of an application, one row per ApplyProcess, each with a state icon,
 * the approver's real name, a time and a comment marker. setData sorts the incoming list with
 * ProcessComparator before notifying, so rows given through it show in that comparator's order
 * whatever order they arrived in.
 */
package com.obdevo.chailv.apply.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.apply.ProcessComparator;
import com.obdevo.chailv.apply.entity.ApplyProcess;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 申请手机端审批流程adapter
 */
public class ApplyApprovalAdapter extends BaseArrayAdapter<ApplyProcess, ApplyApprovalAdapter.ViewHolder> {

    private static final String TAG = "ApplyApprovalAdapter";

    public ApplyApprovalAdapter(Context context, ArrayList<ApplyProcess> list) {
        super(context, list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_expense_approval, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, ApplyProcess item) {
        // The text state view is always hidden here; state is shown only as an icon.
        holder.tvState.setVisibility(View.GONE);
        // State 2 shows denied and 1 shows passed; every other value, unknown ones included, falls
        // back to the waiting icon.
        switch (item.getState()) {
            case 2:
                holder.ivState.setImageResource(R.drawable.apply_status_denied);
                break;
            case 1:
                holder.ivState.setImageResource(R.drawable.apply_status_pass);
                break;
            default:
                holder.ivState.setImageResource(R.drawable.apply_status_wait);
                break;
        }
        holder.main.setText(item.getRealName());
        // The comment icon shows only when the step has content text; it is set both ways on every
        // bind so recycled rows stay correct.
        if (TextUtils.isEmpty(item.getContent())) {
            holder.iv.setVisibility(View.GONE);
        } else {
            holder.iv.setVisibility(View.VISIBLE);
        }
        // The end time is preferred, and a step with no end time yet shows its start time.
        holder.sub.setText(TextUtils.isEmpty(item.getEndTime()) ? item.getStartTime() : item.getEndTime());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView main;
        public TextView sub;
        public ImageView ivState;
        public TextView tvState;
        public ImageView iv;

        public ViewHolder(View itemView) {
            super(itemView);
            main = (TextView) itemView.findViewById(R.id.tv_item_approval_main);
            sub = (TextView) itemView.findViewById(R.id.tv_item_approval_sub);
            ivState = (ImageView) itemView.findViewById(R.id.iv_item_approval);
            tvState = (TextView) itemView.findViewById(R.id.tv_item_approval);
            iv = (ImageView) itemView.findViewById(R.id.iv_item_approval_comment);
        }
    }

    @Override
    public void setData(ArrayList<ApplyProcess> datas) {
        // The given list is stored as-is and sorted in place by Collections.sort, so the caller's
        // list is reordered as well.
        list = datas;
        if (!CommonUtils.INSTANCE.isListEmpty(list)) {
            Collections.sort(list, new ProcessComparator());
        }
        notifyDataSetChanged();
    }
}
