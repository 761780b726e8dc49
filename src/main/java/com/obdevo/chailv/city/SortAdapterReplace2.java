/*
 * Feeds an Android ListView with a mixed list of StateZone, AirPort, TrainStation and City2 rows,
 * plus MultiTypeCity rows that each show a three-column grid of entries. getItemViewType maps each
 * item to one of six view types. getView then inflates or reuses a holder for that type and binds
 * the item to it. Rows are grouped by an initial letter: getSectionForPosition derives a letter
 * code from a row, getPositionForSection finds the first row with that code, and a row shows its
 * letter header only when it is that first row. Grid rows share one GridAdapter per type, refilled
 * on each bind, and grid taps go to the registered MultiTypeOnItemClickListener with both the
 * outer row and the cell index.
 */
package com.obdevo.chailv.city;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.booking.entity.AirPort;
import com.obdevo.chailv.booking.entity.TrainStation;
import com.obdevo.chailv.city.entity.MultiTypeCity;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.view.NestGrideView;

import com.obdevo.chailv.city.entity.City2;
import com.obdevo.chailv.utils.HanziToPinyin;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 自定义排序&分组Adapter
 * 实现SectionIndexer接口，就是对ListView进行分组相关数据的封装
 */
public class SortAdapterReplace2 extends BaseAdapter implements SectionIndexer {

    /**
     * View type codes returned by getItemViewType; they must stay within 0 to getViewTypeCount() -
     * 1 so ListView can keep a separate recycle pool for each type.
     */
    static final int STATE_ZONE = 0;
    static final int AIR_PORT = 1;
    static final int MULTI_TYPE = 2;
    static final int MULTI_TYPE_2 = 3;
    static final int TRAIN_STATION = 4;
    static final int HOTEL_CITY = 5;

    /**
     * Backing rows of mixed types. It is null after clear(); then getCount reports 0, and addData
     * or setData start a new list.
     */
    private ArrayList<Serializable> list;
    private LayoutInflater inflater;
    /**
     * When true, StateZone and AirPort titles get a smaller, recolored suffix in parentheses: part
     * of the depth name or the country.
     */
    private boolean showShowExtend = true;
    /**
     * One grid adapter per grid row type, created empty in the constructor and shared by every row
     * of that type.
     */
    private GridAdapter historyAdapter, hotAdapter;
    /**
     * Last grid item tapped; it is set just before the listener is called.
     */
    private Serializable multiType;

    private MultiTypeOnItemClickListener multiTypeOnItemClickListener;

    /**
     * Turns a name into the one-letter header text. If the trimmed first character is already A-Z
     * after uppercasing, that letter is returned. Names containing 重庆 give "C". Otherwise the
     * first letter of the pinyin of the first character is uppercased. An empty or blank string
     * makes substring throw, so callers must pass non-blank text.
     */
    @SuppressLint("DefaultLocale")
    private String getAlpha(String str) {
        String sortStr = str.trim().substring(0, 1).toUpperCase();
        if (sortStr.matches("[A-Z]")) {
            return sortStr;
        } else if (str.contains("历史") || str.contains("热门")) {
            return HanziToPinyin.getInstance().getPinyin(sortStr.substring(0, 1)).substring(0, 1).toUpperCase();
        } else if (str.contains("重庆")) {
            return "C";
        } else {
            return HanziToPinyin.getInstance().getPinyin(sortStr.substring(0, 1)).substring(0, 1).toUpperCase();
        }
    }

    /**
     * The given list is kept as is, not copied, so later changes the caller makes to it show up
     * after a notify.
     */
    public SortAdapterReplace2(ArrayList<Serializable> list, Context mContext) {
        this.inflater = LayoutInflater.from(mContext);
        this.list = list;
        historyAdapter = new GridAdapter(mContext, new ArrayList<>());
        hotAdapter = new GridAdapter(mContext, new ArrayList<>());
    }

    /**
     * Appends to the current rows and refreshes the views; passing null makes addAll throw.
     */
    public void addData(ArrayList<Serializable> list) {
        if (null == this.list) {
            this.list = new ArrayList<>();
        }
        this.list.addAll(list);
        this.notifyDataSetChanged();
    }

    /**
     * 当ListView数据发生变化时,调用此方法来更新ListView
     *
     */
    public void setData(ArrayList<Serializable> list) {
        // Contents are replaced inside the held list object, so a reference obtained from getData
        // stays the live backing list.
        if (null == this.list) {
            this.list = new ArrayList<>();
        }
        this.list.clear();
        this.list.addAll(list);
        this.notifyDataSetChanged();

    }

    public ArrayList<Serializable> getData() {
        return list;
    }

    /**
     * Drops the list reference and invalidates, so ListView discards its current views; a later
     * addData or setData creates a fresh list.
     */
    public void clear() {
        list = null;
        notifyDataSetInvalidated();
    }

    public int getCount() {
        return null == list ? 0 : list.size();
    }

    /**
     * Still used throughout the class for every lookup; an index past the end throws
     * IndexOutOfBoundsException.
     */
    @Deprecated
    public Serializable getItem(int position) {
        return null == list ? null : list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    //决定一共几种类型的item数据
    @Override
    public int getViewTypeCount() {
        // One slot per view type constant, values 0 to 5.
        return 6;
    }

    //返回每种类型对应的viewType值，
    @Override
    public int getItemViewType(int position) {
        // MultiTypeCity type 0 gives MULTI_TYPE and type 1 gives MULTI_TYPE_2. Any other
        // MultiTypeCity type, and items of no listed class, fall through to -1, which equals
        // AdapterView.ITEM_VIEW_TYPE_IGNORE, so such rows are not recycled by ListView.
        Serializable serializable = getItem(position);
        if (serializable instanceof MultiTypeCity) {
            MultiTypeCity multiTypeCity = (MultiTypeCity) serializable;
            if (-1 != multiTypeCity.getType()) {
                if (multiTypeCity.getType() == 0) {
                    return MULTI_TYPE;
                } else if (multiTypeCity.getType() == 1) {
                    return MULTI_TYPE_2;
                }
            }
        } else if (serializable instanceof AirPort) {
            return AIR_PORT;
        } else if (serializable instanceof StateZone) {
            return STATE_ZONE;
        } else if (serializable instanceof TrainStation) {
            return TRAIN_STATION;
        } else if (serializable instanceof City2) {
            return HOTEL_CITY;
        }
        return -1;
    }

    @Deprecated
    public int getViewType(int position) {
        // Coarser mapping kept beside getItemViewType: every MultiTypeCity gives MULTI_TYPE, and
        // TrainStation and City2 rows give -1. getView does not use it.
        Serializable serializable = getItem(position);
        if (serializable instanceof MultiTypeCity) {
            return MULTI_TYPE;
        } else if (serializable instanceof AirPort) {
            return AIR_PORT;
        } else if (serializable instanceof StateZone) {
            return STATE_ZONE;
        }
        return -1;
    }

    @SuppressLint("DefaultLocale")
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Each case uses its own holder class, and ListView only hands back a convertView of the
        // same view type, so each cast of getTag matches the case.
        switch (getItemViewType(position)) {
            case STATE_ZONE:
                ViewHolder holder;
                if (null == convertView) {
                    holder = new ViewHolder();
                    convertView = inflater.inflate(R.layout.item_city_with_alpha, parent, false);
                    holder.tvTitle = convertView.findViewById(R.id.title);
                    holder.tvLetter = convertView.findViewById(R.id.catalog);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHolder) convertView.getTag();
                }
                StateZone stateZone = (StateZone) getItem(position);
                // Header rule: the letter shows only on the first row whose section code equals
                // this row's. Example: short names Beijing, Baoding, Chengdu give codes 'B', 'B',
                // 'C'; getPositionForSection('B') is 0, so row 0 shows B, row 1 hides it, and row
                // 2 shows C.
                int position2 = getPositionForSection(getSectionForPosition(position));
                if (position == position2) {
                    holder.tvLetter.setVisibility(View.VISIBLE);
                    String alpha = getAlpha(String.valueOf(stateZone.getShortName()));
                    holder.tvLetter.setText(alpha);
                } else {
                    holder.tvLetter.setVisibility(View.GONE);
                }
                int position3;
                // position3 is the last comma in the depth name, or -1 when the depth name is
                // empty or has no comma; in that case only the plain name is shown.
                if (TextUtils.isEmpty(stateZone.getDepthName())) {
                    position3 = -1;
                } else {
                    position3 = stateZone.getDepthName().lastIndexOf(",");
                }
                if (-1 != position3 && showShowExtend) {
                    // Example: name "X" with depth name "A,B,C" gives "X(A,B)", keeping the text
                    // before the last comma.
                    SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(stateZone.getName() + "(" + stateZone.getDepthName().substring(0, position3) + ")");
                    // Both spans start at the end of the name, so only the parenthesized part is
                    // recolored and set to 12 dip; the true argument selects dip units.
                    spannableStringBuilder.setSpan(new ForegroundColorSpan(0x8A000000), stateZone.getName().length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableStringBuilder.setSpan(new AbsoluteSizeSpan(12, true), stateZone.getName().length(), spannableStringBuilder.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    holder.tvTitle.setText(spannableStringBuilder);
                } else {
                    holder.tvTitle.setText(stateZone.getName());
                }
                break;
            case AIR_PORT:
                AirportViewHolder htV;
                if (null == convertView) {
                    htV = new AirportViewHolder();
                    convertView = inflater.inflate(R.layout.item_city_with_alpha, parent, false);
                    htV.tvTitle = convertView.findViewById(R.id.title);
                    htV.tvLetter = convertView.findViewById(R.id.catalog);
                    convertView.setTag(htV);
                } else {
                    htV = (AirportViewHolder) convertView.getTag();
                }
                AirPort airPort = (AirPort) getItem(position);
                // Same first-row header rule as the StateZone case, using the airport section
                // code.
                int pos1 = getPositionForSection(getSectionForPosition(position));
                if (position == pos1) {
                    htV.tvLetter.setVisibility(View.VISIBLE);
                    // Uses the type string when it is present and otherwise the city name. This is
                    // the same choice getSectionForPosition makes, so the shown letter follows the
                    // grouping key.
                    String alpha = TextUtils.isEmpty(airPort.getType()) ? getAlpha(String.valueOf(airPort.getCityName())) : getAlpha(String.valueOf(airPort.getType()));
                    htV.tvLetter.setText(alpha);
                } else {
                    htV.tvLetter.setVisibility(View.GONE);
                }
                if (showShowExtend) {
                    // Appends the country in parentheses, styled like the StateZone suffix.
                    SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder(airPort.getCityName() + "(" + airPort.getCountry() + ")");
                    spannableStringBuilder1.setSpan(new ForegroundColorSpan(0x8A000000), airPort.getCityName().length(), spannableStringBuilder1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableStringBuilder1.setSpan(new AbsoluteSizeSpan(12, true), airPort.getCityName().length(), spannableStringBuilder1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    htV.tvTitle.setText(spannableStringBuilder1);
                } else {
                    htV.tvTitle.setText(airPort.getCityName());
                }
                break;
            case MULTI_TYPE:
                final HistoryHolder historyHolder;
                if (convertView == null) {
                    historyHolder = new HistoryHolder();
                    convertView = inflater.inflate(R.layout.item_city_grid, parent, false);
                    historyHolder.tvLetter = convertView.findViewById(R.id.catalog);
                    historyHolder.rvData = convertView.findViewById(R.id.rv_common);
                    // The grid is configured once per inflated row and bound to the shared
                    // historyAdapter; later binds only refresh its data.
                    historyHolder.rvData.setSmoothScrollbarEnabled(false);
                    historyHolder.rvData.setNumColumns(3);
                    historyHolder.rvData.setAdapter(historyAdapter);
                    historyHolder.rvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                            if (null != multiTypeOnItemClickListener) {
                                // The tapped item is read from the shared adapter at click time
                                // and kept in multiType before the listener receives it. The outer
                                // list row is the one this view was last bound to.
                                multiType = historyAdapter.getItem(position2);
                                multiTypeOnItemClickListener.onClick(historyHolder.position, position2, multiType);
                            }
                        }
                    });
                    convertView.setTag(historyHolder);
                } else {
                    historyHolder = (HistoryHolder) convertView.getTag();
                }

                // Recorded on every bind, because a recycled row may now stand for another list
                // position and the click listener reads this field.
                historyHolder.position = position;
                Serializable historyData = getItem(position);
                if (historyData instanceof MultiTypeCity) {
                    MultiTypeCity multiTypeCityH = (MultiTypeCity) historyData;
                    int type = multiTypeCityH.getType();
                    // Type 0 labels the header 历史 and type 1 labels it 热门; for other types the
                    // label keeps whatever the view already showed.
                    if (type == 0) {
                        historyHolder.tvLetter.setVisibility(View.VISIBLE);
                        historyHolder.tvLetter.setText("历史");
                    } else if (1 == type) {
                        historyHolder.tvLetter.setVisibility(View.VISIBLE);
                        historyHolder.tvLetter.setText("热门");
                    }
                    // When there are cities, the shared adapter is refilled with this row's list;
                    // when there are none, header and grid are both hidden.
                    if (!CommonUtils.INSTANCE.isListEmpty(multiTypeCityH.getCities())) {
                        // historyAdapter keeps this list itself, so every MULTI_TYPE row on screen
                        // shows the cities of the row bound last.
                        historyAdapter.setData(multiTypeCityH.getCities());
                        historyHolder.rvData.setVisibility(View.VISIBLE);
                    } else {
                        historyHolder.tvLetter.setVisibility(View.GONE);
                        historyHolder.rvData.setVisibility(View.GONE);
                    }
                }
                break;
            //历史与热门
            case MULTI_TYPE_2:
                final HotHolder hotHolder;
                if (convertView == null) {
                    hotHolder = new HotHolder();
                    convertView = inflater.inflate(R.layout.item_city_grid, parent, false);
                    hotHolder.tvLetter = convertView.findViewById(R.id.catalog);
                    hotHolder.rvData = convertView.findViewById(R.id.rv_common);
                    hotHolder.rvData.setSmoothScrollbarEnabled(false);
                    hotHolder.rvData.setNumColumns(3);
                    // Same one-time setup as the MULTI_TYPE row, but bound to hotAdapter.
                    hotHolder.rvData.setAdapter(hotAdapter);
                    hotHolder.rvData.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position2, long id) {
                            if (null != multiTypeOnItemClickListener) {
                                // Reads the item from hotAdapter at tap time, then reports the
                                // outer row last bound to this view and the tapped cell index.
                                multiType = hotAdapter.getItem(position2);
                                multiTypeOnItemClickListener.onClick(hotHolder.position, position2, multiType);
                            }
                        }
                    });
                    convertView.setTag(hotHolder);
                } else {
                    hotHolder = (HotHolder) convertView.getTag();
                }
                // Refreshed on each bind for the click listener, as in the MULTI_TYPE row.
                hotHolder.position = position;
                Serializable hotData = getItem(position);
                if (hotData instanceof MultiTypeCity) {
                    MultiTypeCity multiTypeCity = (MultiTypeCity) hotData;
                    int type = multiTypeCity.getType();
                    if (type == 0) {
                        hotHolder.tvLetter.setVisibility(View.VISIBLE);
                        hotHolder.tvLetter.setText("历史");
                    } else if (1 == type) {
                        hotHolder.tvLetter.setVisibility(View.VISIBLE);
                        hotHolder.tvLetter.setText("热门");
                    }
                    if (!CommonUtils.INSTANCE.isListEmpty(multiTypeCity.getCities())) {
                        // Refills hotAdapter, which every MULTI_TYPE_2 row shares, with this row's
                        // cities.
                        hotAdapter.setData(multiTypeCity.getCities());
                        hotHolder.rvData.setVisibility(View.VISIBLE);
                    } else {
                        hotHolder.tvLetter.setVisibility(View.GONE);
                        hotHolder.rvData.setVisibility(View.GONE);
                    }
                }
                break;
            case TRAIN_STATION:
                TrainStationViewHolder trainStationViewHolder;
                if (null == convertView) {
                    trainStationViewHolder = new TrainStationViewHolder();
                    convertView = inflater.inflate(R.layout.item_city_with_alpha, parent, false);
                    trainStationViewHolder.tvTitle = convertView.findViewById(R.id.title);
                    trainStationViewHolder.tvLetter = convertView.findViewById(R.id.catalog);
                    convertView.setTag(trainStationViewHolder);
                } else {
                    trainStationViewHolder = (TrainStationViewHolder) convertView.getTag();
                }
                TrainStation trainStation = (TrainStation) getItem(position);
                int pos = getPositionForSection(getSectionForPosition(position));
                if (position == pos) {
                    trainStationViewHolder.tvLetter.setVisibility(View.VISIBLE);
                    // The train name feeds both the header letter here and the section code, which
                    // comes from the pinyin of its first character.
                    String alpha = getAlpha(trainStation.getTrainName());
                    trainStationViewHolder.tvLetter.setText(alpha);
                } else {
                    trainStationViewHolder.tvLetter.setVisibility(View.GONE);
                }
                if (showShowExtend) {
                    // No suffix is appended for train stations, so the shown text is the train
                    // name whether showShowExtend is set or not.
                    SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder(trainStation.getTrainName());
                    spannableStringBuilder1.setSpan(new ForegroundColorSpan(0x8A000000), trainStation.getTrainName().length(), spannableStringBuilder1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableStringBuilder1.setSpan(new AbsoluteSizeSpan(12, true), trainStation.getTrainName().length(), spannableStringBuilder1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    trainStationViewHolder.tvTitle.setText(spannableStringBuilder1);
                } else {
                    trainStationViewHolder.tvTitle.setText(trainStation.getTrainName());
                }
                break;
            case HOTEL_CITY:
                HotelCityViewHolder hotelCityViewHolder;
                if (null == convertView) {
                    hotelCityViewHolder = new HotelCityViewHolder();
                    convertView = inflater.inflate(R.layout.item_city_with_alpha, parent, false);
                    hotelCityViewHolder.tvTitle = convertView.findViewById(R.id.title);
                    hotelCityViewHolder.tvLetter = convertView.findViewById(R.id.catalog);
                    convertView.setTag(hotelCityViewHolder);
                } else {
                    hotelCityViewHolder = (HotelCityViewHolder) convertView.getTag();
                }
                City2 hotelCity = (City2) getItem(position);
                int pos2 = getPositionForSection(getSectionForPosition(position));
                if (position == pos2) {
                    hotelCityViewHolder.tvLetter.setVisibility(View.VISIBLE);
                    // Header letter comes from the city name, the same text getSectionForPosition
                    // uses for City2 rows.
                    String alpha = getAlpha(hotelCity.getCityName());
                    hotelCityViewHolder.tvLetter.setText(alpha);
                } else {
                    hotelCityViewHolder.tvLetter.setVisibility(View.GONE);
                }
                if (showShowExtend) {
                    SpannableStringBuilder spannableStringBuilder1 = new SpannableStringBuilder(hotelCity.getCityName());
                    spannableStringBuilder1.setSpan(new ForegroundColorSpan(0x8A000000), hotelCity.getCityName().length(), spannableStringBuilder1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    spannableStringBuilder1.setSpan(new AbsoluteSizeSpan(12, true), hotelCity.getCityName().length(), spannableStringBuilder1.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                    hotelCityViewHolder.tvTitle.setText(spannableStringBuilder1);
                } else {
                    hotelCityViewHolder.tvTitle.setText(hotelCity.getCityName());
                }
        }
        // For a view type of -1 no case runs, and convertView is returned exactly as it was passed
        // in.
        return convertView;
    }

    /**
     * Holds the title and letter header views of item_city_with_alpha, which are looked up once
     * per inflated row.
     */
    static class ViewHolder {
        TextView tvTitle;
        TextView tvLetter;
    }

    /**
     * These empty subclasses give each single-line row type its own holder class; they add no
     * fields.
     */
    static class AirportViewHolder extends ViewHolder {

    }

    static class TrainStationViewHolder extends ViewHolder {

    }

    static class HotelCityViewHolder extends ViewHolder {

    }

    /**
     * 提取keyword 相对首字母位置
     *
     */
    public int getPositionForSection(int section) {
        // Scans from the first row and returns the first index whose section code equals section,
        // comparing char codes (for example, 'C' is 67). It returns -1 if no row matches.
        // MultiTypeCity rows match no branch and are skipped. Each branch derives the code in the
        // same way as getSectionForPosition does for that type.
        for (int i = 0; i < getCount(); i++) {
            Serializable s = getItem(i);
            if (s instanceof StateZone) {
                StateZone stateZone = (StateZone) s;
                // StateZone code is the first char of the uppercased short name; an empty short
                // name makes charAt throw.
                String sortStr = stateZone.getShortName().toUpperCase();
                char firstChar = sortStr.charAt(0);// 首字母
                if (firstChar == section) {
                    return i;
                }
            } else if (s instanceof AirPort) {
                AirPort airPort = (AirPort) s;
                // For airports, an empty type means the section comes from the pinyin of the city
                // name's first character, or "C" for a name containing "重庆". Otherwise it comes
                // from the type string itself.
                String type = TextUtils.isEmpty(airPort.getType()) ? (airPort.getCityName().contains("重庆") ? "C" : HanziToPinyin.getInstance().getPinyin(airPort.getCityName().substring(0, 1))) : airPort.getType();
                if (type.charAt(0) == section) {
                    return i;
                }
            } else if (s instanceof TrainStation) {
                TrainStation trainStation = (TrainStation) s;
                // Train station and City2 codes are the first char of the pinyin of the name's
                // first character, used as returned and not uppercased here.
                if (HanziToPinyin.getInstance().getPinyin(trainStation.getTrainName().substring(0, 1)).charAt(0) == section) {
                    return i;
                }
            } else if (s instanceof City2) {
                City2 city2 = (City2) s;
                if (HanziToPinyin.getInstance().getPinyin(city2.getCityName().substring(0, 1)).charAt(0) == section) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * 提取首字母，非英文展示拼音首字母
     *
     */
    public int getSectionForPosition(int position) {
        // Returns a char code used as the section. For an AirPort it is the first char of type if
        // type is set, 'C' for city names containing 重庆, and otherwise the pinyin of the first
        // character. Any item that is not an AirPort, TrainStation or City2 is cast to StateZone,
        // so callers must pass positions of those four types only, as getView's single-line cases
        // do.
        Serializable serializable = getItem(position);
        if (serializable instanceof AirPort) {
            AirPort airPort = (AirPort) serializable;
            if (!TextUtils.isEmpty(airPort.getType())) {
                return airPort.getType().charAt(0);
            } else if (airPort.getCityName().contains("重庆")) {
                return (int) 'C';
            }
            return HanziToPinyin.getInstance().getPinyin(airPort.getCityName().substring(0, 1)).charAt(0);
        } else if (serializable instanceof TrainStation) {
            TrainStation trainStation = (TrainStation) serializable;
            return HanziToPinyin.getInstance().getPinyin(trainStation.getTrainName().substring(0, 1)).charAt(0);
        } else if (serializable instanceof City2) {
            City2 city2 = (City2) serializable;
            return HanziToPinyin.getInstance().getPinyin(city2.getCityName().substring(0, 1)).charAt(0);
        } else {
            return ((StateZone) getItem(position)).getShortName().toUpperCase().charAt(0);
        }
    }

    /**
     * Supplies no section labels; the letters are drawn inside the rows by getView instead.
     */
    public Object[] getSections() {
        return null;
    }

    public MultiTypeOnItemClickListener getMultiTypeOnItemClickListener() {
        return multiTypeOnItemClickListener;
    }

    /**
     * Needed for grid taps; while no listener is set, taps on grid cells do nothing.
     */
    public void setMultiTypeOnItemClickListener(MultiTypeOnItemClickListener listener) {
        this.multiTypeOnItemClickListener = listener;
    }

    public boolean isShowShowExtend() {
        return showShowExtend;
    }

    /**
     * No notify is sent here, so the change appears only on rows bound after the call.
     */
    public void setShowShowExtend(boolean showShowExtend) {
        this.showShowExtend = showShowExtend;
    }

    /**
     * upPosition is the outer list row, downPosition is the grid cell index, and serializable is
     * the tapped cell's item.
     */
    interface MultiTypeOnItemClickListener {
        void onClick(int upPosition, int downPosition, Serializable serializable);
    }

    /**
     * position is the outer row this view was last bound to; the grid's click listener reads it.
     */
    static class HistoryHolder {
        int position;
        TextView tvLetter;
        NestGrideView rvData;
    }

    static class HotHolder {
        int position;
        TextView tvLetter;
        NestGrideView rvData;
    }

    static class GridViewHolder {
        TextView tvTitle;
    }

    /**
     * Adapter for the cells of a grid row; the outer adapter replaces its whole list through
     * setData on each bind.
     */
    static class GridAdapter extends BaseAdapter {
        private Context context;
        private List<Serializable> list;

        public GridAdapter(Context context, List<Serializable> list) {
            this.context = context;
            this.list = list;
        }

        /**
         * Private, yet callable by the enclosing adapter as a nested member; it keeps the given
         * reference rather than a copy.
         */
        private void setData(List<Serializable> list) {
            this.list = list;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return null == list ? 0 : list.size();
        }

        @Override
        public Serializable getItem(int position) {
            // Unlike getCount, this does not check for a null list.
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            GridViewHolder gridViewHolder;
            if (convertView == null) {
                gridViewHolder = new GridViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_city_grid_item, parent, false);
                gridViewHolder.tvTitle = convertView.findViewById(R.id.title);
                convertView.setTag(gridViewHolder);
            } else {
                gridViewHolder = (GridViewHolder) convertView.getTag();
            }
            Serializable serializable = getItem(position);
            // Each known type shows its name field, and String items show as they are. Items of
            // any other type leave the text that the recycled view already had.
            if (serializable instanceof StateZone) {
                StateZone stateZone = (StateZone) serializable;
                gridViewHolder.tvTitle.setText(stateZone.getName());
            } else if (serializable instanceof AirPort) {
                AirPort airPort = (AirPort) serializable;
                gridViewHolder.tvTitle.setText(airPort.getCityName());
            } else if (serializable instanceof TrainStation) {
                TrainStation trainStation = (TrainStation) serializable;
                gridViewHolder.tvTitle.setText(trainStation.getTrainName());
            } else if (serializable instanceof City2) {
                City2 city2 = (City2) serializable;
                gridViewHolder.tvTitle.setText(city2.getCityName());
            } else if (serializable instanceof String) {
                String str = (String) serializable;
                gridViewHolder.tvTitle.setText(str);
            }
            // The background is set again on every bind from the selector_click_common_withstroke
            // drawable.
            gridViewHolder.tvTitle.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_click_common_withstroke));
            return convertView;
        }
    }

}
