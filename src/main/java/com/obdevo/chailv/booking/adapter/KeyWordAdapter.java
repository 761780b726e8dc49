/*
 * Renders keyword sections, each with a title, an icon and a nested four-column grid of entries
 * built by an AreaAdapter. A tap on a grid entry is forwarded through keyWordAdapterItemListener
 * with its name, coordinates, id and id type. A tap on the more link hands the section's whole
 * data list to clickKeyWordListener, sorted first when its entries are SubwayBean. Nothing is
 * shown until setData supplies the map, and setDefaultDisplay only takes effect on the next bind.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.booking.activity.sscl.hotel.BookingHotelListActivity;
import com.obdevo.chailv.booking.entity.KeyWordListBean;
import com.obdevo.chailv.booking.entity.SubwayBean;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;

import java.util.HashMap;
import java.util.List;

public class KeyWordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Sections keyed by position: getItemCount uses the map's size and binding calls
     * get(position), so keys are expected to run from 0 to size minus one.
     */
    private HashMap<Integer, KeyWordListBean> list;
    private int spanCount = 8;
    private int initCount = 7;
    private boolean default_display;
    private boolean isHistory;

    //判断是否是地铁
    private boolean isSubway;
    public OnClickKeyWordPanelListener clickKeyWordListener;
    public OnClickKeyWordAdapterItemListener keyWordAdapterItemListener;


    public KeyWordAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    public boolean isHistory() {
        return isHistory;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (list != null) {
            // Shows or hides each row's ll_keyword on every bind; setDefaultDisplay does not
            // refresh, so a change appears only after the next notify or rebind.
            if (default_display) {
                ((KeyWordViewHolder) holder).ll_keyword.setVisibility(View.VISIBLE);

            } else {
                ((KeyWordViewHolder) holder).ll_keyword.setVisibility(View.GONE);
            }

            if (list.size() > 0) {

                final KeyWordListBean keyWordListBean = list.get(position);

                // An empty section hides its keyword_item block while its title and icon are still
                // bound.
                if (keyWordListBean.getData().size() == 0) {
                    ((KeyWordViewHolder) holder).keyword_item.setVisibility(View.GONE);
                } else {
                    ((KeyWordViewHolder) holder).keyword_item.setVisibility(View.VISIBLE);
                }
                // A fresh AreaAdapter is made on every bind; the grid's layout manager is set once
                // in the holder, so only the adapter and its data change here.
                final AreaAdapter areaAdapter = new AreaAdapter(context);
                ((KeyWordViewHolder) holder).title.setText(keyWordListBean.getTitle());
                ((KeyWordViewHolder) holder).im.setImageResource(keyWordListBean.getIcon());
                ((KeyWordViewHolder) holder).recyclerview.setAdapter(areaAdapter);
                areaAdapter.setData(keyWordListBean.getData());
                // Grid taps are relayed unchanged, and dropped when no outer listener is set.
                areaAdapter.setKeyWordItemClickListener(new AreaAdapter.OnKeyWordItemClickListener() {
                    @Override
                    public void KeyWordItemmClick(String name, String lon, String lat, String id, String idType) {

                            if (keyWordAdapterItemListener != null) {
                                keyWordAdapterItemListener.KeyWordAdapterItem(name, lon, lat, id,idType);
                            }
                    }
                });

                ((KeyWordViewHolder) holder).title.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });

                ((KeyWordViewHolder) holder).down_more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (RepeatedlyClickUtils.isNotFastClick()) {
                            // Read again at tap time, so the map's current section for this
                            // position is used rather than the one captured at bind.
                            KeyWordListBean keyWordListBean = list.get(position);

                            List data = keyWordListBean.getData();
                            // The first entry's class decides the subway case for the whole list;
                            // for example a list of SubwayBean entries sets isSubway to true and
                            // is passed through BookingHotelListActivity.sortById.
                            Object o = data.get(0);
                            isSubway = o instanceof SubwayBean;

                            if (isSubway) {
                                data = keyWordListBean.getData();
                                BookingHotelListActivity.sortById(data);
                            }
                            // Sends the flag and the list, sorted or not, to the panel listener.
                            clickKeyWordListener.KeywordItem(isSubway, data);
                        }


                    }
                });
            }
        }

    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_keyword_layout, parent, false);
        return new KeyWordViewHolder(view);
    }

    public void setClickKeyWordPanelListener(OnClickKeyWordPanelListener clickKeyWordPanelListener) {

        this.clickKeyWordListener = clickKeyWordPanelListener;

    }


    public class KeyWordViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private ImageView im;
        private TextView down_more;

        private View unoccupied;

        private RecyclerView recyclerview;
        private LinearLayout ll_keyword;
        private LinearLayout keyword_item;

        public KeyWordViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.keyword_title);
            im = (ImageView) view.findViewById(R.id.keyword_title_icon);
            ll_keyword = (LinearLayout) view.findViewById(R.id.ll_keyword);
            keyword_item = (LinearLayout) view.findViewById(R.id.keyword_item);
            down_more = (TextView) view.findViewById(R.id.down_more);
            unoccupied = view.findViewById(R.id.view_unoccupied);

            recyclerview = (RecyclerView) view.findViewById(R.id.keyword_recyclerview);
            // Four columns per row, fixed for the life of the holder.
            recyclerview.setLayoutManager(new GridLayoutManager(context, 4));

        }
    }


    /**
     * A null map is ignored and the previous sections stay; otherwise every row is refreshed.
     */
    public void setData(HashMap<Integer, KeyWordListBean> list) {
        if (list != null) {
            this.list = list;
            notifyDataSetChanged();
        }
    }

    public void setDefaultDisplay(boolean display) {
        default_display = display;

    }

    /**
     * Only stored and returned by isHistory(); binding does not read it.
     */
    public void setHistory(boolean history) {
        isHistory = history;

    }


    public interface OnClickKeyWordAdapterItemListener {
        void KeyWordAdapterItem(String keyword, String lon, String lat, String id,String idType);
    }

    public void setKeyWordAdapterItemListener(OnClickKeyWordAdapterItemListener keyWordAdapterItemListener) {
        this.keyWordAdapterItemListener = keyWordAdapterItemListener;
    }


    /**
     * Receives the subway flag and the section's full data list when the more link is tapped.
     */
    public interface OnClickKeyWordPanelListener {
        void KeywordItem(boolean isSubway, List data);
    }
}
