/*
 * Lists policy entries from a fastjson JSONArray, putting each element's title and content strings
 * into two TextViews; a null array shows nothing.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;

import com.alibaba.fastjson.JSONArray;

public class PolicyUpAdapter extends RecyclerView.Adapter<PolicyUpAdapter.ViewHolder> {

    private Context context;
    private JSONArray jsonArray;

    public PolicyUpAdapter(Context context, JSONArray jsonArray) {
        // The array is kept as given, so changes made to it show once the adapter is notified.
        this.jsonArray = jsonArray;
        this.context = context;
    }


    @Override
    public int getItemCount() {
        return jsonArray != null ? jsonArray.size() : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each element must be a JSON object; it is looked up once per field, by the same
        // position.
        holder.tvMenuTitle.setText(jsonArray.getJSONObject(position).getString("title"));
        holder.tvPackingContent.setText(jsonArray.getJSONObject(position).getString("content"));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.choose_plane_policy_up_expand, parent, false));
    }


    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Caches the title and content views found in choose_plane_policy_up_expand.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvMenuTitle;
        private TextView tvPackingContent;

        public ViewHolder(View itemView) {
            super(itemView);
            tvMenuTitle = (TextView) itemView.findViewById(R.id.tv_pop_packing);
            tvPackingContent = (TextView) itemView.findViewById(R.id.tv_pop_packing_content);
        }
    }
}
