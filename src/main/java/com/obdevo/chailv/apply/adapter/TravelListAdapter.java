/*
 * Lists the trip segments of an application, showing an icon, a location and a date for each
 * Travel. Type 16 rows show a city and a date range, and every other type shows departure-arrival
 * with a single start time. Besides binding, it offers lookups over the adapter's list. One finds
 * the position of a given Travel. Two others split the list into entries without a travel id and
 * entries with one, so together they cover every element exactly once.
 */
package com.obdevo.chailv.apply.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.applyFor.entity.Travel;

import java.util.ArrayList;

/**
 * 行程列表
 */
public class TravelListAdapter extends BaseArrayAdapter<Travel, TravelListAdapter.ViewHolder> {

    public TravelListAdapter(Context context, ArrayList<Travel> list) {
        super(context, list);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvLocation;
        public TextView tvDate;
        public TextView tvName;
        public ImageView iv;

        public ViewHolder(View view) {
            super(view);
            this.tvLocation = (TextView) view.findViewById(R.id.tv_item_travel_list_location);
            this.tvDate = (TextView) view.findViewById(R.id.tv_item_travel_list_date);
            this.tvName = (TextView) view.findViewById(R.id.tv_item_travel_list_name);
            this.iv = (ImageView) view.findViewById(R.id.iv_item_travel_list);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_travel_list, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder vh, int position, Travel travel) {
        // 16 为住宿，其余为交通
        if (travel.getType() == 16) {
            vh.iv.setImageResource(R.drawable.icon_stay);
            vh.tvLocation.setText(travel.getCity());
            // The date text is the raw start and end strings joined by a hyphen, with no
            // formatting applied here.
            vh.tvDate.setText(travel.getStartTime() + "-" + travel.getEndTime());
        } else {
            // Only types 9 to 14 pick an icon in this switch; the location and date text below are
            // built the same way for every type other than 16.
            switch (travel.getType()) {
                case 11:
                    vh.iv.setImageResource(R.drawable.icon_train);
                    break;
                case 10:
                    vh.iv.setImageResource(R.drawable.icon_plane);
                    break;
                case 13:
                    vh.iv.setImageResource(R.drawable.icon_calculator_local_traffic);
                    break;
                case 14:
                    vh.iv.setImageResource(R.drawable.icon_coach);
                    break;
                case 9:
                    vh.iv.setImageResource(R.drawable.icon_ship);
                    break;
                case 12:
                    vh.iv.setImageResource(R.drawable.icon_self_driving);
                    break;
            }
            // For example, depart "Beijing" and arrive "Shanghai" show as "Beijing-Shanghai".
            vh.tvLocation.setText(travel.getDepart() + "-" + travel.getArrive());
            vh.tvDate.setText(travel.getStartTime());
        }

    }

    /**
     * Matches with Travel.equals, so the first equal element wins. The result is -1 when nothing
     * matches or the list is null or empty. A null argument throws NullPointerException once the
     * list is non-empty.
     */
    public int findItemPosition(Travel travel) {
        if (list != null && list.size() > 0) {
            for (int i = 0; i < list.size(); i++) {
                if (travel.equals(list.get(i))) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Builds a fresh list on each call, holding the same Travel objects. TextUtils.isEmpty treats
     * both a null id and "" as missing.
     */
    public ArrayList<Travel> getNewly() {
        ArrayList<Travel> newly = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (Travel travel : list) {
                if (TextUtils.isEmpty(travel.getTravelId())) {
                    newly.add(travel);
                }
            }
        }
        return newly;
    }

    /**
     * The exact complement of getNewly: entries whose travel id is non-null and non-empty, kept in
     * list order.
     */
    public ArrayList<Travel> getNonNull() {
        ArrayList<Travel> nonNulls = new ArrayList<>();
        if (list != null && list.size() > 0) {
            for (Travel travel : list) {
                if (!TextUtils.isEmpty(travel.getTravelId())) {
                    nonNulls.add(travel);
                }
            }
        }
        return nonNulls;
    }
}
