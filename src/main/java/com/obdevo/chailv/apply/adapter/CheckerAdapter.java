/*
 * Shows a list of Staff as single-line text rows, one per approver candidate. BaseArrayAdapter
 * holds the list and context and calls onLayout for each bound row, so this class only supplies
 * the row view and its text.
 */
package com.obdevo.chailv.apply.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.staff.entity.Staff;

import java.util.ArrayList;

/**
 * 审批员适配器
 */
public class CheckerAdapter extends BaseArrayAdapter<Staff, CheckerAdapter.ViewHolder> {

    public CheckerAdapter(Context context, ArrayList<Staff> list) {
        super(context, list);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tv;

        public ViewHolder(View itemView) {
            super(itemView);
            // The root of the inflated item layout must itself be a TextView, or this cast throws
            // ClassCastException.
            tv = (TextView) itemView;
        }
    }

    @Override
    protected void onLayout(ViewHolder vh, int position, Staff item) {
        // The size is set again on every bind, in scale-independent pixels, which is the TextView
        // default unit.
        vh.tv.setTextSize(16);
        vh.tv.setText(item.getStaffUserName());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.item_simple_textview, parent, false);
        // Horizontal padding is added in code, so the shared simple text layout is inset only in
        // this list; top and bottom padding are set to zero.
        v.setPadding(context.getResources().getDimensionPixelSize(R.dimen.common_padding), 0, context.getResources().getDimensionPixelSize(R.dimen.common_padding), 0);
        return new ViewHolder(v);
    }
}
