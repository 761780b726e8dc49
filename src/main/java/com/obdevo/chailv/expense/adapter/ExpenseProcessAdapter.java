/*
 * Shows the approval steps of an expense claim as rows ordered by ProcessComparator. The list is
 * sorted when the adapter is built and again whenever setData replaces it. Each row shows a
 * coloured state badge, the approver's name, a time, and an icon when the step has a comment.
 * Tapping a row with a comment opens a dialog showing it. The view holder and row layout are
 * shared with ExpenseApprovalAdapter.
 */
package com.obdevo.chailv.expense.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdevo.chailv.R;
import com.obdevo.chailv.apply.ProcessComparator;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.expense.entity.CheckProcess;
import com.obdevo.chailv.view.CheckAdviceDialog;

import java.util.ArrayList;
import java.util.Collections;

public class ExpenseProcessAdapter extends BaseArrayAdapter<CheckProcess, ExpenseApprovalAdapter.ViewHolder> {

    private final static String TAG = "ExpenseProcessAdapter";

    public ExpenseProcessAdapter(Context mContext, ArrayList<CheckProcess> list) {
        super(mContext, list);
        // Sorts the adapter's list in place before any row is bound.
        Collections.sort(this.list, new ProcessComparator());
    }

    @Override
    protected void onLayout(final ExpenseApprovalAdapter.ViewHolder holder, final int position, final CheckProcess item) {
        // The state icon is always hidden and the text badge shown in white; only the badge label
        // and background change with the state.
        holder.ivState.setVisibility(View.GONE);
        holder.tvState.setVisibility(View.VISIBLE);
        holder.tvState.setTextColor(Color.WHITE);
        // States 0 to 5 each pick a label and a background, and that label becomes the main text
        // when the approver has no real name. Any other value matches no case and sets neither.
        switch (item.getState()) {
            case 0:
                holder.tvState.setText(R.string.state_check_unscaned);
                holder.main.setText(TextUtils.isEmpty(item.getRealName()) ? context.getString(R.string.state_check_unscaned) : item.getRealName());
                holder.tvState.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_state_processing));
                break;
            case 1:
                holder.tvState.setText(R.string.state_check_processing);
                holder.main.setText(TextUtils.isEmpty(item.getRealName()) ? context.getString(R.string.state_check_processing) : item.getRealName());
                holder.tvState.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_state_processing));
                break;
            case 2:
                holder.tvState.setText(R.string.state_check_reject);
                holder.main.setText(TextUtils.isEmpty(item.getRealName()) ? context.getString(R.string.state_check_reject) : item.getRealName());
                holder.tvState.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_state_failed));
                break;
            case 3:
                holder.tvState.setText(R.string.state_check_wait_paying);
                holder.main.setText(TextUtils.isEmpty(item.getRealName()) ? context.getString(R.string.state_check_wait_paying) : item.getRealName());
                holder.tvState.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_state_success));
                break;
            case 4:
                holder.tvState.setText(R.string.state_check_complete);
                holder.main.setText(TextUtils.isEmpty(item.getRealName()) ? context.getString(R.string.state_check_complete) : item.getRealName());
                holder.tvState.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_state_success));
                break;
            case 5:
                holder.tvState.setText(R.string.state_check_absolute);
                holder.main.setText(TextUtils.isEmpty(item.getRealName()) ? context.getString(R.string.state_check_absolute) : item.getRealName());
                holder.tvState.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_state_absolute));
                break;
        }

        // INVISIBLE rather than GONE keeps the icon's space, so rows with and without comments
        // line up.
        if (TextUtils.isEmpty(item.getContent())) {
            holder.ivComment.setVisibility(View.INVISIBLE);
        } else {
            holder.ivComment.setVisibility(View.VISIBLE);
        }

        // Shows the end time once the step has one, otherwise its start time.
        holder.sub.setText(TextUtils.isEmpty(item.getEndTime()) ? item.getStartTime() : item.getEndTime());
        // The adapter-wide click listener is set again on every bind. It looks up the tapped item
        // by position at click time and opens the dialog only when that step has comment text.
        setOnItemClickListener(new OnItemClickListener() {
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
    public ExpenseApprovalAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ExpenseApprovalAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_expense_approval, parent, false));
    }

    @Override
    //重写这个方法，每次更新数据时重新排序
    public void setData(ArrayList<CheckProcess> list) {
        // Keeps the caller's list reference and sorts it in place, so the caller's list is
        // reordered too; a null list makes the sort throw.
        this.list = list;
        Collections.sort(this.list, new ProcessComparator());
        notifyDataSetChanged();
    }

}
