/*
 * Binds LicenseContent items to item_license rows in a RecyclerView. The list goes to the
 * two-argument BaseArrayAdapter constructor, and onLayout fills a row from the item it is given.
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
import com.obdevo.chailv.setting.entity.LicenseContent;

import java.util.ArrayList;

/**
 * 开源许可列表：每项显示组件名称与许可证文本。
 */
public class LicenseAdapter extends BaseArrayAdapter<LicenseContent, LicenseAdapter.ViewHolder> {

    public LicenseAdapter(Context context, ArrayList<LicenseContent> list) {
        super(context, list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so the RecyclerView adds the row itself while parent still
        // supplies the layout params.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_license, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, LicenseContent item) {
        holder.tvName.setText(item.getName());
        holder.tvContent.setText(item.getContent());
    }

    /**
     * Looks up both TextViews once per inflated row, so rebinding only sets text.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvName;
        public TextView tvContent;

        public ViewHolder(View view) {
            super(view);
            tvName = view.findViewById(R.id.tv_item_license_name);
            tvContent = view.findViewById(R.id.tv_item_license_content);
        }
    }
}
