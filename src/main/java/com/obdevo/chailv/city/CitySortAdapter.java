/*
 * Shows a sectioned picker in which each row is a titled group holding its own nested 4-column
 * grid, driven by a fresh CityListAdapter. setCityName supplies an ordered map from section title
 * to items, and the map's key order fixes the row order. It must be called before binding, because
 * binding reads both the map and its keys. Taps in a grid are forwarded, together with the row
 * index, to MultiTypeCityOnItemClickListener. getSectionForPosition and getPositionForSection map
 * between positions and first characters of the base adapter's data, which they read as Strings.
 */
package com.obdevo.chailv.city;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.view.View;
import android.view.ViewGroup;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.base.BaseAdapter;
import com.obdevo.chailv.city.holder.CityItemViewHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CitySortAdapter extends BaseAdapter<Serializable, CityItemViewHolder> {

    private LinkedHashMap<String, List<Serializable>> map;
    private ArrayList<Serializable> keySet;
    private MultiTypeCityOnItemClickListener multiTypeOnItemClickListener;
    private Context mContext;
    private int bookingType;
    private Apply apply;
    private boolean isShowAbroad = false;

    public MultiTypeCityOnItemClickListener getMultiTypeOnItemClickListener() {
        return multiTypeOnItemClickListener;
    }

    /**
     * Returns the char code of the first character of the String at that position, so the data
     * must hold non-empty Strings.
     */
    public int getSectionForPosition(int position) {
        return ((String) data.get(position)).charAt(0);
    }

    /**
     * Scans linearly for the first entry whose upper-cased first character equals section. For
     * example, section 66 ('B') matches "bar". Returns -1 when nothing matches.
     */
    public int getPositionForSection(int section) {
        for (int i = 0; i < getItemCount(); i++) {
            String sortStr = ((String) data.get(i)).toUpperCase();
            if (sortStr.charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    public boolean isShowAbroad() {
        return isShowAbroad;
    }

    private boolean showShowExtend;

    public CitySortAdapter(Context context, int bookingType, Apply apply) {
        super(context);
        this.mContext = context;
        this.bookingType = bookingType;
        this.apply = apply;
    }

    /**
     * A LinkedHashMap keeps insertion order, so keySet index i is the title of row i. The map must
     * not be null.
     */
    public void setCityName(LinkedHashMap<String, List<Serializable>> map) {
        this.map = map;
        keySet = new ArrayList(this.map.keySet());
    }

    public void setMultiTypeOnItemClickListener(MultiTypeCityOnItemClickListener multiTypeOnItemClickListener) {
        this.multiTypeOnItemClickListener = multiTypeOnItemClickListener;
    }

    public void setShowAbroad(boolean showAbroad) {
        isShowAbroad = showAbroad;
    }

    public void setShowShowExtend(boolean showShowExtend) {
        this.showShowExtend = showShowExtend;
    }

    @Override
    protected void bindCustomViewHolder(final CityItemViewHolder holder, final int parentPos) {
        // 给rv_data设置分组的子列表adapter和点击回调
        CityListAdapter adapter = new CityListAdapter(mContext, bookingType, apply);
        adapter.setShowShowExtend(showShowExtend);
        if (isShowAbroad) {
            adapter.setShowAbroad(true);
        }
        // Rows titled 热门, 历史 and 字母检索 always show plain names, overriding showShowExtend.
        if (parentPos < keySet.size() && keySet.get(parentPos) != null) {
            String s = (String) this.keySet.get(parentPos);
            if (s.equals("热门") || s.equals("历史") || s.equals("字母检索")) {
                adapter.setShowShowExtend(false);
            }
        }
        Serializable[] serializables = new Serializable[this.map.values().size()];
        if (parentPos < keySet.size()) {
            // The same list goes to the base adapter's data and to cityList, which CityListAdapter
            // reads when binding and laying out.
            adapter.setData(this.map.get(keySet.get(parentPos)));
            adapter.setCityData(this.map.get(keySet.get(parentPos)));
            holder.rvData.setLayoutManager(new GridLayoutManager(mContext, 4));
            holder.rvData.setAdapter(adapter);
            holder.tvTitle.setText((String) this.keySet.get(parentPos));

            // The child's position is paired with parentPos, and taps are dropped when no
            // multi-type listener is set.
            adapter.setItemOnClickListener(new CityListAdapter.OnCitySortOnItemClickListener() {
                @Override
                public void onItemClick(View view, int position, Serializable obj) {

                    if (multiTypeOnItemClickListener != null) {
                        multiTypeOnItemClickListener.onClick(parentPos, position, obj);
                    }
                }
            });


        }
    }


    @Override
    protected CityItemViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        return new CityItemViewHolder(viewGroup, R.layout.item_city_layout);
    }

    interface MultiTypeCityOnItemClickListener {
        void onClick(int parentPostion, int childPosition, Serializable data);
    }
}
