/*
 * Lists a company's projects in a RecyclerView for the second data migration step, one row per
 * project showing its name. BaseArrayAdapter holds the list and calls onLayout for each row. This
 * class only inflates the same two-view row layout used for companies and fills in the title.
 */
package com.obdevo.chailv.guide.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdevo.chailv.R;
import com.obdevo.chailv.apply.entity.Project;
import com.obdevo.chailv.base.BaseArrayAdapter;

import java.util.ArrayList;

public class DataMigrateProjectAdapter extends BaseArrayAdapter<Project, DataMigrateProjectAdapter.ViewHolder> {
    private static final String TAG = "DataMigrateProjectAdapter";

    public DataMigrateProjectAdapter(Context context, ArrayList<Project> data) {
        super(context, data);
    }

    @Override
    protected void onLayout(ViewHolder holder, int pos, final Project item) {
        // Only the title is set, so the image view found in the holder keeps whatever the layout
        // gives it.
        holder.tv.setText(item.getName());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_simple_pair, parent, false));
    }

    /**
     * Both views are looked up once when the row is created, so binding a row only sets the text.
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
