/*
 * Shows the steps of an approval process as a list, one row per ApplyProcess, ordered by
 * ProcessComparator both when the adapter is built and whenever setData replaces the list. Each
 * row shows an icon for the step's state, the person's real name, a time, and a comment marker
 * when the step carries text. Clicking a row that has text opens a CheckAdviceDialog showing that
 * text.
 */
package com.obdevo.chailv.expense.adapter;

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
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.expense.entity.ApplyProcess;
import com.obdevo.chailv.view.CheckAdviceDialog;

import java.util.ArrayList;
import java.util.Collections;

public class ExpenseApprovalAdapter extends BaseArrayAdapter<ApplyProcess, ExpenseApprovalAdapter.ViewHolder> {

    private static final String TAG = "ExpenseApprovalAdapter";

    public ExpenseApprovalAdapter(Context context, ArrayList<ApplyProcess> list) {
        super(context, list);
        // 排序
        Collections.sort(this.list, new ProcessComparator());
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, ApplyProcess item) {

        // This list never uses the text state view; the icon is made visible again on each bind.
        holder.ivState.setVisibility(View.VISIBLE);
        holder.tvState.setVisibility(View.GONE);

        // State 1 shows the passed icon, 2 the denied icon, and any other value the waiting icon.
        switch (item.getState()) {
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

        holder.main.setText(item.getRealName());
        // INVISIBLE rather than GONE keeps the marker's space in the layout when there is no
        // comment.
        if (TextUtils.isEmpty(item.getContent()))
            holder.ivComment.setVisibility(View.INVISIBLE);
        else
            holder.ivComment.setVisibility(View.VISIBLE);
        // The end time is shown once it is set; until then the start time is shown.
        holder.sub.setText(TextUtils.isEmpty(item.getEndTime()) ? item.getStartTime() : item.getEndTime());

        // The listener belongs to the adapter, not to the row, and is set again on every bind; it
        // looks the item up by the clicked position, so the same listener serves every row.
        setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                if (!TextUtils.isEmpty(getItem(pos).getContent())) {
                    CheckAdviceDialog adviceDialog = new CheckAdviceDialog(context, true, getItem(pos).getContent());
                    adviceDialog.show();
                }
            }
        });
    }

    @Override
    public void setData(ArrayList<ApplyProcess> list) {
        // The given list is kept by reference and sorted in place, so the caller's list is
        // reordered too.
        this.list = list;
        Collections.sort(this.list, new ProcessComparator());
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_expense_approval, parent, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvState, main, sub;
        public ImageView ivState, ivComment;

        public ViewHolder(View itemView) {
            super(itemView);

            tvState = (TextView) itemView.findViewById(R.id.tv_item_approval);
            main = (TextView) itemView.findViewById(R.id.tv_item_approval_main);
            sub = (TextView) itemView.findViewById(R.id.tv_item_approval_sub);
            ivState = (ImageView) itemView.findViewById(R.id.iv_item_approval);
            ivComment = (ImageView) itemView.findViewById(R.id.iv_item_approval_comment);
        }
    }
}
