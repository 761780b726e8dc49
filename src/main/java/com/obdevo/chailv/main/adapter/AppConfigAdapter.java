/*
 * Backs a grid of app functions with a list of AppFunctionConfig entries and builds one
 * icon-and-title cell per entry. Four known function identifiers get bundled drawables and fixed
 * Chinese titles. Any other entry has its icon loaded by Glide from the config and shows its own
 * name. setData swaps the list and asks the attached view to rebuild its cells.
 */
package com.obdevo.chailv.main.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obdevo.chailv.R;
import com.obdevo.chailv.appFuntionConfig.AppFunctionConfig;

import java.util.List;

public class AppConfigAdapter extends BaseAdapter {

    private Context context;
    /**
     * May be null, either from the constructor or from setData; getCount then reports 0, so
     * getView is never asked for a position.
     */
    private List<AppFunctionConfig> appFunctionConfig;

    public AppConfigAdapter(Context context, List<AppFunctionConfig> appFunctionConfig) {
        this.context = context;
        this.appFunctionConfig = appFunctionConfig;
    }

    @Override
    public int getCount() {
        return appFunctionConfig == null ? 0 : appFunctionConfig.size();
    }

    @Override
    public AppFunctionConfig getItem(int position) {
        // Returns null only when the list is null; a position outside the list still goes to
        // List.get and throws.
        return appFunctionConfig != null ? appFunctionConfig.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids are not stable across a setData call that reorders
        // entries.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AppConfigHolder holder;
        // A fresh cell inflates the layout and stores its holder in the tag; a recycled cell
        // reuses that holder and skips the findViewById lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_gv_book_fragment_main, parent, false);
            holder = new AppConfigHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (AppConfigHolder) convertView.getTag();
        }

        // Reads the list directly and relies on getCount having bounded position to the current
        // list size.
        AppFunctionConfig config = appFunctionConfig.get(position);
        if (config != null) {
            // The identifier is compared with the literal first, so a null identifier falls
            // through to the Glide branch instead of throwing.
            if ("orderFlight".equals(config.getFunctionIdentify())) {
                holder.ivIcon.setImageResource(R.drawable.ic_fragment_main_plane_blue);
                holder.tvTitle.setText("飞机票");

            } else if ("orderTrain".equals(config.getFunctionIdentify())) {
                holder.ivIcon.setImageResource(R.drawable.ic_fragment_main_train_yellow);
                holder.tvTitle.setText("火车票");

            } else if ("orderHotel".equals(config.getFunctionIdentify())) {
                holder.ivIcon.setImageResource(R.drawable.ic_fragment_main_hotel_green);
                holder.tvTitle.setText("酒店");

            } else if ("orderCar".equals(config.getFunctionIdentify())) {
                holder.ivIcon.setImageResource(R.drawable.ic_fragment_main_car_blue);
                holder.tvTitle.setText("用车");

            } else {
                Glide.with(context).load(config.getFunctionIcon())
                        .into(holder.ivIcon);
                holder.tvTitle.setText(config.getName());
            }
        }

        return convertView;
    }

    private class AppConfigHolder {
        ImageView ivIcon;
        TextView tvTitle;

        public AppConfigHolder(View view) {
            this.ivIcon = (ImageView) view.findViewById(R.id.iv_item_gv_fragment_main);
            this.tvTitle = (TextView) view.findViewById(R.id.tv_item_gv_fragment_main);
        }
    }

    /**
     * Setting the new data.
     *
     * @param appFunctionConfig The new data.
     */
    public void setData(List<AppFunctionConfig> appFunctionConfig) {
        // notifyDataSetChanged makes the attached view call getCount and getView again against the
        // new list.
        this.appFunctionConfig = appFunctionConfig;
        notifyDataSetChanged();
    }

}
