/*
 * Drives a sectioned city picker from one list of Serializable rows, where each row's runtime type
 * picks its layout. A JSON string holds the located city, MultiTypeCity headers (type 0 history,
 * type 1 hot) each host a three-column nested HotCityGridAdapter, and City2 rows form an
 * alphabetical list. getItemViewType maps each row to a view type, onCreateViewHolder inflates the
 * matching holder, and onBindViewHolder fills it. Clicks on the located city, a nested grid cell
 * or a list row all end in the single OnCityClickListener. City rows show a letter header only at
 * the first row of their initial, found with getSectionForPosition and getPositionForSection.
 */
package com.obdevo.chailv.booking.city;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.obdevo.chailv.R;
import com.obdevo.chailv.city.entity.MultiTypeCity;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.HanziToPinyin;

import com.obdevo.chailv.city.entity.City2;

import java.io.Serializable;
import java.util.ArrayList;

public class SortAdapterChooseHotel extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;

    /**
     * A letter header appears only at the first City2 row with a given initial, so rows sharing an
     * initial need to be adjacent for each group to be labelled.
     */
    private ArrayList<Serializable> list;

    private LayoutInflater inflater;

    private String locatedCity;

    private boolean isHistory;

    public static final int TYPE_LOCATE = 0;//定位城市
    public static final int TYPE_HISTORY = 1;//历史
    public static final int TYPE_HOT = 2;//热门
    public static final int TYPE_CITY = 3;//选择或者其他

    /**
     * Header view types; their values 1 and 2 coincide with TYPE_HISTORY and TYPE_HOT, so either
     * name selects the same holder in onCreateViewHolder.
     */
    private static final int VIEW_TYPE_FIRST = 1;
    private static final int VIEW_TYPE_SECONED = 2;

    private HotCityGridAdapter hotReacyclerAdapter;
    private HotCityGridAdapter hotCityGridAdapter;
    private HotCityGridAdapter historyAdapter;

    public class LocateViewHolder extends RecyclerView.ViewHolder {

        private TextView locat_city;

        public LocateViewHolder(View itemView) {
            super(itemView);
            locat_city = (TextView) itemView.findViewById(R.id.tv_located_city);
            locat_city.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.selector_click_common_withstroke));
        }
    }

    public class HotViewHolder extends RecyclerView.ViewHolder {

        TextView title_letter;
        RecyclerView hot_city;

        public HotViewHolder(View itemView) {
            super(itemView);
            title_letter = (TextView) itemView.findViewById(R.id.title_letter);
            hot_city = (RecyclerView) itemView.findViewById(R.id.gridview_hot_city);
            // The three-column layout is set once when the holder is created; later binds only
            // swap the adapter.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
            hot_city.setLayoutManager(gridLayoutManager);
        }
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {

        TextView title_letter;
        RecyclerView history_city;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            title_letter = (TextView) itemView.findViewById(R.id.title_letter);
            // History reuses the hot header's layout, so its grid is found under the same
            // gridview_hot_city id.
            history_city = (RecyclerView) itemView.findViewById(R.id.gridview_hot_city);
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3);
            history_city.setLayoutManager(gridLayoutManager);
        }
    }

    public class CityViewHolder extends RecyclerView.ViewHolder {

        TextView tvLetter;
        TextView tvTitle;

        public CityViewHolder(View itemView) {
            super(itemView);
            tvLetter = (TextView) itemView.findViewById(R.id.tv_item_city_listview_letter);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_item_city_listview_name);
        }
    }

    public boolean isHistory() {
        return isHistory;
    }

    public void setHistory(boolean history) {
        isHistory = history;
    }

    public ArrayList<Serializable> getData() {
        return list;
    }

    @Deprecated
    public Serializable getItem(int position) {
        // Returns null only when there is no list; an out-of-range position still throws from
        // ArrayList.get.
        if (list == null) {
            return null;
        }
        return list.get(position);
    }


    public SortAdapterChooseHotel(Context mContext, ArrayList<Serializable> list) {
        this.mContext = mContext;
        this.list = list;
        this.inflater = LayoutInflater.from(mContext);
        // Built with an empty list and no MultiTypeCity, so any cells it bound would show plain
        // city names.
        historyAdapter = new HotCityGridAdapter(mContext, new ArrayList<Serializable>(),null);
    }

    public interface OnCityClickListener {
        void onCityClick(City2 city, int position, String pinyin);
    }

    /**
     * Single sink for every click in this adapter and its nested grids; while null, clicks do
     * nothing.
     */
    public OnCityClickListener mOnCityClickListener;

    @Override
    public int getItemViewType(int position) {
        // Headers of type 0 and 1 get their own view types; any other MultiTypeCity type, and any
        // unrecognised row, falls through to TYPE_CITY, whose binder draws only City2 rows.
        Serializable serializable = list.get(position);
        if (serializable instanceof MultiTypeCity) {//头部数据
            int type = ((MultiTypeCity) serializable).getType();
            if (-1 != type) {
                if (type == 0) {
                    return VIEW_TYPE_FIRST;
                } else if (type == 1) {
                    return VIEW_TYPE_SECONED;
                }

            }
        } else if (serializable instanceof City2) {
            return TYPE_CITY;
        } else if (serializable instanceof String) {
            // A String row is the located city as JSON, parsed in onBindViewHolder.
            return TYPE_LOCATE;
        }
        return TYPE_CITY;
    }

    @Override
    public int getItemCount() {
        int count = 0;
        if (list == null) {
            count = 0;
        } else {
            count = list.size();
        }
        return count;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        if (viewType == TYPE_LOCATE) {//定位的城市
            View view = mInflater.inflate(R.layout.hotel_view_locate_city, viewGroup, false);
            return new LocateViewHolder(view);
        } else if (viewType == VIEW_TYPE_FIRST) {//历史头部
            // History and hot headers inflate the same layout; only the holder class, and so the
            // bind branch taken, differs.
            View view = mInflater.inflate(R.layout.hotel_view_hot_city, viewGroup, false);
            return new HistoryViewHolder(view);
        } else if (viewType == VIEW_TYPE_SECONED) {//热门头部
            View view = mInflater.inflate(R.layout.hotel_view_hot_city, viewGroup, false);
            return new HotViewHolder(view);
        } else if (viewType == TYPE_CITY) {//选择的城市
            View view = mInflater.inflate(R.layout.hotel_item_city_layout, viewGroup, false);
            return new CityViewHolder(view);
        } else {
            return null;
        }

    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") final int position) {
        // Each branch checks both the holder class and the row type, so a mismatch binds nothing.
        final Serializable serializable = list.get(position);
        if (holder instanceof LocateViewHolder) {
            if (serializable instanceof String) {
                final String hotelCityStr = (String) serializable;
                // Parsed anew on every bind. The label always appends the depth-name part after
                // the first comma, even when it equals the city name, unlike the city rows below.
                final City2 hotelCity = new Gson().fromJson(hotelCityStr, City2.class);
                ((LocateViewHolder) holder).locat_city.setText(hotelCity.getCityName() + "(" + hotelCity.getDepthName().substring(hotelCity.getDepthName().indexOf(",") + 1) + ")");
                ((LocateViewHolder) holder).locat_city.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnCityClickListener != null) {
                            // Reports the adapter position captured at bind time, with the city
                            // name as the third argument.
                            mOnCityClickListener.onCityClick(hotelCity, position, hotelCity.getCityName());
                        }
                    }
                });
            }
        } else if (holder instanceof HistoryViewHolder) {
            if (serializable instanceof MultiTypeCity) {
                MultiTypeCity multiTypeCity = (MultiTypeCity) serializable;
                // This holder is only created for type 0 headers; passing that MultiTypeCity to
                // the grid makes its cells append the depth-name suffix.
                if (multiTypeCity.getType() == 0) {
                    ((HistoryViewHolder) holder).title_letter.setVisibility(View.VISIBLE);
                    ((HistoryViewHolder) holder).title_letter.setText("历史");
                }

                // Each bind builds a fresh grid adapter and stores it in the shared field, so the
                // field only refers to the most recently bound header; the listener goes on the
                // adapter just made, as for the hot header.
                if (!CommonUtils.INSTANCE.isListEmpty(multiTypeCity.getCities())) {
                    hotReacyclerAdapter = new HotCityGridAdapter(mContext, multiTypeCity.getCities(),multiTypeCity);
                    ((HistoryViewHolder) holder).history_city.setAdapter(hotReacyclerAdapter);
                    hotReacyclerAdapter.setOnItemHotCityClickListener(new HotCityGridAdapter.OnItemHotCityClickListener() {
                        @Override
                        public void onHotCityClick(City2 city, int posit, String pinyin) {
                            if (mOnCityClickListener != null) {
                                mOnCityClickListener.onCityClick(city, posit, pinyin);
                            }
                        }
                    });
                } else {
                    ((HistoryViewHolder) holder).title_letter.setVisibility(View.GONE);
                }
            }
        } else if (holder instanceof HotViewHolder) {
            if (serializable instanceof MultiTypeCity) {
                MultiTypeCity multiTypeCity = (MultiTypeCity) serializable;
                if (1 == multiTypeCity.getType()) {
                    ((HotViewHolder) holder).title_letter.setVisibility(View.VISIBLE);
                    ((HotViewHolder) holder).title_letter.setText("热门");
                }
                // The hot header has type 1, so its grid cells show plain city names, while
                // history cells (type 0) append the depth-name suffix.
                if (!CommonUtils.INSTANCE.isListEmpty(multiTypeCity.getCities())) {
                    hotReacyclerAdapter = new HotCityGridAdapter(mContext, multiTypeCity.getCities(),multiTypeCity);
                    ((HotViewHolder) holder).hot_city.setAdapter(hotReacyclerAdapter);
                    hotReacyclerAdapter.setOnItemHotCityClickListener(new HotCityGridAdapter.OnItemHotCityClickListener() {
                        @Override
                        public void onHotCityClick(City2 city, int posit, String pinyin) {
                            if (mOnCityClickListener != null) {
                                mOnCityClickListener.onCityClick(city, posit, pinyin);
                            }
                        }
                    });
                } else {
                    ((HotViewHolder) holder).title_letter.setVisibility(View.GONE);
                }
            }
        } else if (holder instanceof CityViewHolder) {
            if (serializable instanceof City2) {
                final City2 hotelCity = (City2) serializable;

                // Example: depth name "P,X" with city name "X" shows "X"; with city name "Z" it
                // shows "Z(X)".
                if (hotelCity.getCityName().equals(hotelCity.getDepthName().substring(hotelCity.getDepthName().indexOf(",") + 1))){
                    ((CityViewHolder) holder).tvTitle.setText(hotelCity.getCityName());
                }else {
                    ((CityViewHolder) holder).tvTitle.setText(hotelCity.getCityName() + "(" + hotelCity.getDepthName().substring(hotelCity.getDepthName().indexOf(",") + 1) + ")");
                }
                // Example: if rows 3 and 4 are City2 with pinyin names starting "b", both get
                // section 'B'. The scan returns 3, so row 3 shows "B" and row 4 hides its letter.
                // The scan starts from the top on every bind, so binding a row costs time linear
                // in the list size.
                int section = getSectionForPosition(position);
                if (position == getPositionForSection(section)) {
                    ((CityViewHolder) holder).tvLetter.setVisibility(View.VISIBLE);
                    ((CityViewHolder) holder).tvLetter.setText(hotelCity.getPinyinName().substring(0, 1).toUpperCase());
                } else {
                    ((CityViewHolder) holder).tvLetter.setVisibility(View.GONE);
                }
                ((CityViewHolder) holder).tvTitle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mOnCityClickListener != null) {
                            mOnCityClickListener.onCityClick(hotelCity, position, hotelCity.getCityName());
                        }
                    }
                });
            }
        }
    }

    /**
     * Converts text through HanziToPinyin token by token: tokens of type 2 contribute their
     * target, all others their source, and the joined result is uppercased. A null or empty token
     * list gives an empty string, on which the charAt(0) calls below would throw, so callers here
     * need a non-empty pinyin name.
     */
    public static String getPinYin(String input) {
        ArrayList<HanziToPinyin.Token> tokens = HanziToPinyin.getInstance().get(input);
        StringBuilder sb = new StringBuilder();
        if (tokens != null && tokens.size() > 0) {
            for (HanziToPinyin.Token token : tokens) {
                if (2 == token.type) {
                    sb.append(token.target);
                } else {
                    sb.append(token.source);
                }
            }
        }
        return sb.toString().toUpperCase();
    }

    /**
     * 根据列表的当前位置获取分类的首字母的Char ascii值
     */
    public int getSectionForPosition(int position) {
        Serializable serializable = getItem(position);
        if (serializable instanceof City2) {
            // Takes the first character of the uppercased conversion;
            // String.valueOf(...).charAt(0) yields that same char, widened to its int code.
            return String.valueOf(getPinYin(((City2) serializable).getPinyinName()).charAt(0)).charAt(0);
        } else {
            City2 city = (City2) serializable;
            return city.getPinyinName().toUpperCase().charAt(0);
        }

    }

    /**
     * 根据分类的首字母的Char ascii值获取其第一次出现该首字母的位置
     */
    @SuppressLint("DefaultLocale")
    public int getPositionForSection(int section) {
        // Only City2 rows are tested, so headers and the located-city string never match; -1 means
        // no row starts with the section letter.
        for (int i = 0; i < getItemCount(); i++) {
            Serializable serializable = getItem(i);
            if (serializable instanceof City2) {
                String result = String.valueOf(getPinYin(((City2) serializable).getPinyinName()).charAt(0));
                char startWith = result.charAt(0);
                if (startWith == section) {
                    return i;
                }
            }

        }
        return -1;
    }

    /**
     * Replaces the list reference and triggers a full rebind; null is accepted and shows as an
     * empty list through getItemCount.
     */
    public void setData(ArrayList<Serializable> list) {
        if (this.list == null) {
            this.list = new ArrayList<Serializable>();
        }
        this.list = list;
        notifyDataSetChanged();
    }

    public void setOnItemCityClickListener(OnCityClickListener listener) {
        this.mOnCityClickListener = listener;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

}
