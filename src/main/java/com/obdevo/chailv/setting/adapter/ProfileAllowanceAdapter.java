/*
 * Shows a list of Policy.SubRule items in a RecyclerView, one row per rule. Each row gives the
 * rule's content text beside its money value, formatted through AccountUtils. The list and context
 * are passed to BaseArrayAdapter, which hands each row's holder and item to onLayout.
 */
package com.obdevo.chailv.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.company.Policy;
import com.obdevo.chailv.utils.AccountUtils;

import java.util.ArrayList;

public class ProfileAllowanceAdapter extends BaseArrayAdapter<Policy.SubRule, ProfileAllowanceAdapter.ViewHolder> {

    public ProfileAllowanceAdapter(Context context, ArrayList<Policy.SubRule> mArrayList) {
        super(context, mArrayList);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false leaves attaching the row to the parent to the RecyclerView, while the
        // parent's layout params still apply.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_profile_allowance, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, Policy.SubRule item) {
        holder.tvShow.setText(item.getContent());
        // The raw money value is formatted by getFormatMoney before display.
        holder.tvContent.setText(AccountUtils.INSTANCE.getFormatMoney(item.getMoney()));
    }

    /**
     * Looks up both TextViews once, when the row view is created, so that binding only sets text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvShow;
        public TextView tvContent;

        public ViewHolder(View itemView) {
            super(itemView);
            tvShow = (TextView) itemView.findViewById(R.id.tv_profile_allowance_show);
            tvContent = (TextView) itemView.findViewById(R.id.tv_profile_allowance);
        }
    }
}
