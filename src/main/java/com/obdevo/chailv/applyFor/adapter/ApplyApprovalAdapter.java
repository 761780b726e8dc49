/*
 * Shows the steps of an approval process as RecyclerView rows. setData sorts the incoming list
 * with ProcessComparator before refreshing. onLayout then gives each row a status icon chosen by
 * the step's state code, the approver name, a marker that shows only when the step has content,
 * and a time taken from the end time or, if that is empty, the start time.
 */
package com.obdevo.chailv.applyFor.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.ProcessComparator;
import com.obdevo.chailv.applyFor.entity.ApplyProcess;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.utils.CommonUtils;

import java.util.ArrayList;
import java.util.Collections;

public class ApplyApprovalAdapter extends BaseArrayAdapter<ApplyProcess, ApplyApprovalAdapter.ViewHolder> {

    private static final String TAG = "ApplyApprovalAdapter";

    public ApplyApprovalAdapter(Context context, ArrayList<ApplyProcess> list) {
        super(context, list);
    }

    @Override
    public void setData(ArrayList<ApplyProcess> list) {
        // The caller's list becomes the adapter's list, so the in-place sort below also reorders
        // the caller's list.
        this.list = list;
        // The list is sorted only when it is not empty, but the view is refreshed in every case.
        if (!CommonUtils.INSTANCE.isListEmpty(this.list)) {
            Collections.sort(this.list, new ProcessComparator());
        }
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_expense_approval, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, ApplyProcess applyProcess) {
        // The text state view is hidden on every row; only the icon shows the state.
        holder.tvState.setVisibility(View.GONE);
        // State 1 shows the pass icon and 2 shows the denied icon. Any other code, including 0,
        // falls to the waiting icon.
        switch (applyProcess.getState()) {
            case 1:
                holder.ivState.setImageResource(R.drawable.apply_status_pass);
                break;
            case 2:
                holder.ivState.setImageResource(R.drawable.apply_status_denied);
                break;
            default:
                holder.ivState.setImageResource(R.drawable.apply_status_wait);
                break;
        }

        holder.main.setText(applyProcess.getRealName());

        // The item image is a content marker: it is hidden when the step has no content text and
        // shown otherwise.
        if (TextUtils.isEmpty(applyProcess.getContent())) {
            holder.iv.setVisibility(View.GONE);
        } else {
            holder.iv.setVisibility(View.VISIBLE);
        }

        // A finished step shows its end time. A step with an empty end time shows its start time
        // instead.
        holder.sub.setText(TextUtils.isEmpty(applyProcess.getEndTime()) ? applyProcess.getStartTime() : applyProcess.getEndTime());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView main;
        public TextView sub;
        public TextView tvState;
        public ImageView ivState;
        public ImageView iv;

        public ViewHolder(View view) {
            super(view);

            main = view.findViewById(R.id.tv_approver);
            sub = view.findViewById(R.id.tv_approve_time);
            ivState = view.findViewById(R.id.iv_state);
            tvState = view.findViewById(R.id.tv_state);
            iv = view.findViewById(R.id.iv_item);
        }
    }
}
