/*
 * Renders a flat list of cities as grid cells, each a text label inside a clickable layout, and
 * passes cell clicks to one registered listener. Only City2 entries are drawn and wired. The label
 * is the plain city name unless the MultiTypeCity given at construction has type 0. In that case
 * the part of the depth name after its first comma is added in parentheses. The list and the
 * MultiTypeCity are held by reference, and setData swaps the list without notifying the
 * RecyclerView.
 */
package com.obdevo.chailv.booking.city;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.city.entity.MultiTypeCity;

import com.obdevo.chailv.city.entity.City2;

import java.io.Serializable;
import java.util.List;

//热门城市网格列表的适配器
public class HotCityGridAdapter extends RecyclerView.Adapter<HotCityGridAdapter.HotCityViewHolder> {

    /**
     * Held as given, not copied; getItemCount treats null as an empty list, but binding reads it
     * directly.
     */
    private List<Serializable> mHotCityList;
    private Context mContext;
    /**
     * May be null, in which case every label is the plain city name; only its type is read here.
     */
    private MultiTypeCity multiTypeCity;

    public interface OnItemHotCityClickListener {
        /**
         * Implementations receive the clicked city, its position in this grid and, as the third
         * argument, the city name as bound rather than a pinyin string.
         */
        void onHotCityClick(City2 city, int position, String pinyin);
    }

    public OnItemHotCityClickListener mOnCityClickListener;

    public HotCityGridAdapter(Context context, List<Serializable> list,MultiTypeCity multiTypeCity) {
        this.mContext = context;
        this.mHotCityList = list;
        this.multiTypeCity= multiTypeCity;

    }

    @Override
    public int getItemCount() {
        int itemCount = mHotCityList == null ? 0 : mHotCityList.size();
        return itemCount;
    }

    /**
     * Replaces the list reference only; the caller must call notifyDataSetChanged for visible
     * cells to update.
     */
    public void setData(List<Serializable> hostlist){
        mHotCityList=hostlist;
    }

    public void setOnItemHotCityClickListener(OnItemHotCityClickListener listener) {
        this.mOnCityClickListener = listener;
    }

    @Override
    public void onBindViewHolder(HotCityViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        final Serializable serializable = mHotCityList.get(position);
        if (serializable instanceof City2) {
            final City2 city = (City2) serializable;
            holder.cityName.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_click_common_withstroke));
            holder.cityName.setText(city.getCityName());
            if (multiTypeCity!=null){
                if (multiTypeCity.getType()==0){
                    // Example: name "X" with depth name "P,X" gives suffix "X", which equals the
                    // name, so the check below falls back to plain "X"; depth name "P,Y" gives
                    // "X(Y)". With no comma, indexOf returns -1, so the whole depth name becomes
                    // the suffix.
                    holder.cityName.setText(city.getCityName() + "(" + city.getDepthName().substring(city.getDepthName().indexOf(",") + 1) + ")");
                    if (city.getCityName().equals(city.getDepthName().substring(city.getDepthName().indexOf(",") + 1))){
                        holder.cityName.setText(city.getCityName());
                    }

                }else {
                    holder.cityName.setText(city.getCityName());
                }

            }

            // The position is captured at bind time, so the listener reports the index the cell
            // had when it was last bound.
            holder.city_ll.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    City2 city = (City2) serializable;
                    if (mOnCityClickListener != null) {
                        mOnCityClickListener.onHotCityClick(city, position, city.getCityName());
                    }
                }
            });
        }

    }

    @Override
    public HotCityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches item views itself.
        View view = LayoutInflater.from(mContext).inflate(R.layout.hotel_item_hot_city_gridview, parent, false);
        return new HotCityViewHolder(view);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public class HotCityViewHolder extends RecyclerView.ViewHolder {
        TextView cityName;
        LinearLayout city_ll;

        public HotCityViewHolder(View itemView) {
            super(itemView);
            cityName = (TextView) itemView.findViewById(R.id.tv_hot_city_name);
            city_ll = (LinearLayout) itemView.findViewById(R.id.hotel_city_ll);
        }
    }


}
