/*
 * Shows companies in a RecyclerView, one row each, with the company name as the row title.
 * onCreateViewHolder inflates a shared row layout and wraps it in a ViewHolder that looks up the
 * title and avatar views once. onLayout receives that holder together with the position and the
 * company, and writes the name into the cached title view.
 */
package com.obdevo.chailv.company.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.company.entity.Company;

import java.util.ArrayList;

public class DataMigrateCompanyAdapter extends BaseArrayAdapter<Company, DataMigrateCompanyAdapter.ViewHolder> {
    private static final String TAG = "DataMigrateCompanyAdapter";

    public DataMigrateCompanyAdapter(Context context, ArrayList<Company> companies) {
        super(context, companies);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false so the RecyclerView adds the row itself, while parent still
        // supplies the layout parameters.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_simple_pair, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, int i, Company company) {
        holder.tv.setText(company.getCompanyName());
    }

    /**
     * Static, so a holder keeps no reference to the adapter; both view lookups run once per holder
     * rather than on every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        AppCompatTextView tv;
        AppCompatImageView iv;

        public ViewHolder(View itemView) {
            super(itemView);
            tv = itemView.findViewById(R.id.tv_title);
            iv = itemView.findViewById(R.id.iv_avatar);
        }
    }
}
