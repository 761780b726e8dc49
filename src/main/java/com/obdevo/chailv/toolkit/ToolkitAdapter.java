/*
 * Adapts ToolkitBean items to item_toolkit grid cells, setting the image and name in onLayout.
 * Unlike LicenseAdapter, it passes true and false to BaseArrayAdapter's four-argument constructor.
 */
package com.obdevo.chailv.toolkit;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;

import java.util.ArrayList;

/**
 * 工具箱网格的适配器：每项显示图标与名称。
 */
public class ToolkitAdapter extends BaseArrayAdapter<ToolkitBean, ToolkitAdapter.ViewHolder> {

    public ToolkitAdapter(Context context, ArrayList<ToolkitBean> list) {
        super(context, list, true, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the cell itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_toolkit, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, ToolkitBean item) {
        // getIcon must be a drawable resource id; setImageResource loads it.
        holder.ivIcon.setImageResource(item.getIcon());
        holder.tvName.setText(item.getName());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView ivIcon;
        TextView tvName;

        public ViewHolder(View itemView) {
            super(itemView);
            ivIcon = (ImageView) itemView.findViewById(R.id.iv_toolkit_icon);
            tvName = (TextView) itemView.findViewById(R.id.tv_toolkit_name);
        }
    }
}
