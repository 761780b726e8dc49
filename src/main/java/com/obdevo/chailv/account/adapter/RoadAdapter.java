/*
 * Supplies a ListView-style list of RoadContent rows, each showing a section text and an amount,
 * and reuses row views through a holder stored as the view's tag. setData swaps the whole list and
 * triggers a redraw.
 */
package com.obdevo.chailv.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.RoadContent;

import java.util.ArrayList;
import java.util.Locale;

public class RoadAdapter extends BaseAdapter {
    private ArrayList<RoadContent> roadContents;
    private Context context;

    public RoadAdapter(ArrayList<RoadContent> data, Context context) {
        roadContents = data;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the adapter can be built before data arrives and filled
        // later through setData.
        return roadContents == null ? 0 : roadContents.size();
    }

    @Override
    public RoadContent getItem(int position) {
        return roadContents.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A row is inflated only when there is no view to reuse, and the holder saved in the tag
        // lets later calls skip the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_road_money, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();
        RoadContent roadContent = getItem(position);
        viewHolder.tvSection.setText(roadContent.getRoadContent());
        // Shows a fullwidth ￥ sign and two decimals in the default locale's number style: an
        // amount of 12.5 shows as ￥12.50.
        viewHolder.tvMoney.setText(String.format(Locale.getDefault(), "\uffe5%.2f", Double.valueOf(roadContent.getRoadBridgeMoney())));
        return convertView;
    }

    public void setData(ArrayList<RoadContent> newData) {
        roadContents = newData;
        notifyDataSetChanged();
    }

    private static class ViewHolder {
        public TextView tvSection;
        public TextView tvMoney;

        public ViewHolder(View convertView) {
            tvSection = (TextView) convertView.findViewById(R.id.tv_item_road_section);
            tvMoney = (TextView) convertView.findViewById(R.id.tv_item_road_money);
        }
    }
}
