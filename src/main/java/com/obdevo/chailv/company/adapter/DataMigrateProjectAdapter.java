/*
 * Shows projects in a RecyclerView, one row each, with the project name as the row title.
 * onCreateViewHolder inflates the same shared row layout used for companies and wraps it in a
 * ViewHolder that looks up the title and avatar views once. onLayout receives that holder with the
 * position and project and writes the name into the cached title view.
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
import com.obdevo.chailv.applyFor.entity.Project;
import com.obdevo.chailv.base.BaseArrayAdapter;

import java.util.ArrayList;

public class DataMigrateProjectAdapter extends BaseArrayAdapter<Project, DataMigrateProjectAdapter.ViewHolder> {
    private static final String TAG = "DataMigrateProjectAdapter";

    public DataMigrateProjectAdapter(Context context, ArrayList<Project> projects) {
        super(context, projects);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        // attachToRoot is false so the RecyclerView adds the row itself, while parent still
        // supplies the layout parameters.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_simple_pair, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, int i, Project project) {
        holder.tv.setText(project.getName());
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
