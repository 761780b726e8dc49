/*
 * Shows a plain list of policy text strings, one TextView per row, using BaseArrayAdapter to
 * supply each string.
 */
package com.obdevo.chailv.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;

import java.util.ArrayList;

public class AccountPolicyAdapter extends BaseArrayAdapter<String, AccountPolicyAdapter.ViewHolder> {

    public AccountPolicyAdapter(Context context, ArrayList<String> list) {
        super(context, list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_account_policy_item, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, String s) {
        // Each row shows its string exactly as given.
        holder.tv.setText(s);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv;

        public ViewHolder(View itemView) {
            super(itemView);
            // The inflated layout root is itself the TextView, so this cast fails if that layout
            // is ever wrapped in another view.
            tv = (TextView) itemView;
        }
    }
}
