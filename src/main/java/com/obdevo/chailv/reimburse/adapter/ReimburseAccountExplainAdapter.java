/*
 * Shows a list of plain strings in a RecyclerView. Each row inflates one item layout, and the
 * string at that position is written into it.
 */
package com.obdevo.chailv.reimburse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;

import java.util.ArrayList;

/**
 *  报销账户说明列表adapter
 */
public class ReimburseAccountExplainAdapter extends BaseArrayAdapter<String, ReimburseAccountExplainAdapter.ViewHolder> {

    public ReimburseAccountExplainAdapter(Context context, ArrayList<String> list) {
        super(context, list,false,false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_expense_account_explain, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, String item) {
        holder.tv.setText(getItem(position));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        public TextView tv;
        public ViewHolder(View itemView) {
            super(itemView);
            // The inflated item layout's root view must itself be a TextView, or this cast throws
            // ClassCastException when a holder is created.
            tv = (TextView) itemView;
        }
    }
}
