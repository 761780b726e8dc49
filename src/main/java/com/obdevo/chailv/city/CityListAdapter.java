/*
 * Renders one group of selectable places as a list of name cells, taking a mixed list of
 * StateZone, AirPort, TrainStation, City2 or String items. getItemViewType and
 * createItemViewHolder pick one of two cell layouts from the booking type and the apply's
 * destinations. bindCustomViewHolder writes each item's label, optionally with a smaller,
 * recoloured bracketed suffix, and wires the tap. onLayoutView adds bold text, a stroked
 * background and a type tag when the city layout is in use. Callers set the display flags and
 * click listener, then hand over the list with setCityData, which keeps the caller's list
 * reference and refreshes.
 */
package com.obdevo.chailv.city;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.base.BaseAdapter;
import com.obdevo.chailv.booking.entity.AirPort;
import com.obdevo.chailv.booking.entity.TrainStation;
import com.obdevo.chailv.city.holder.CityItemViewHolder;
import com.obdevo.chailv.zxing.DisplayUtil;

import com.obdevo.chailv.city.entity.City2;

import java.io.Serializable;
import java.util.List;

public class CityListAdapter extends BaseAdapter<Serializable, CityItemViewHolder> {

    /**
     * View-type codes returned by getItemViewType: 0 selects the list_city_name layout and 1
     * selects list_city_name_v1.
     */
    private static final int TRAVEL_MODE_CITY = 0;
    private static final int TRAVEL_MODE_TRAFFIC = 1;

    private OnCitySortOnItemClickListener onClickListener;
    /**
     * Items to bind. While this is null, binding and layout return early. Entries of any type
     * other than the five handled ones get no label but still get a tap handler.
     */
    protected List<Serializable> cityList;
    private int bookingType;
    private Apply apply;
    /**
     * When true, a StateZone suffix keeps everything before the last comma of its depth name,
     * instead of the single segment after the first comma.
     */
    private boolean isShowAbroad = false;
    public boolean isShowAbroad() {
        return isShowAbroad;
    }


    public CityListAdapter(Context context, int bookingType, Apply apply) {
        super(context);
        this.bookingType = bookingType;
        this.apply = apply;
    }

    /**
     * Turns on the bracketed suffix for StateZone and AirPort items. When false, every item shows
     * only its plain name.
     */
    private boolean showShowExtend;

    /**
     * 获取item类型：预订类型为8且申请单有目的地时使用城市样式
     */
    @Override
    public int getItemViewType(int position) {
        // Without an apply there are no destinations to check, so the traffic layout is used.
        if (apply == null) {
            return TRAVEL_MODE_TRAFFIC;
        }
        if (bookingType != 8) {
            return TRAVEL_MODE_TRAFFIC;
        }

        // 目的地不为空时使用城市样式
        if (apply.getDestinations() != null && apply.getDestinations().size() > 0) {
            // Reached only with an apply, booking type 8 and at least one destination. That is the
            // sole case that gets the city layout.
            return TRAVEL_MODE_CITY;
        } else {
            return TRAVEL_MODE_TRAFFIC;
        }
    }

    /**
     * The flags are read at bind time, so setting showShowExtend and isShowAbroad before this call
     * lets the refresh use them.
     */
    public void setCityData(List<Serializable> cityList) {
        this.cityList = cityList;
        notifyDataSetChanged();
    }

    /**
     * The tap handler calls this listener without a null check, so it has to be set before any
     * cell can be tapped.
     */
    public void setItemOnClickListener(OnCitySortOnItemClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public void setShowAbroad(boolean showAbroad) {
        isShowAbroad = showAbroad;
    }

    public void setShowShowExtend(boolean showShowExtend) {
        this.showShowExtend = showShowExtend;
    }

    @Override
    protected void bindCustomViewHolder(final CityItemViewHolder holder, int position) {

        if (cityList == null) {
            return;
        }
        // The position indexes cityList directly, so it must be within the list's size.
        final Serializable obj = this.cityList.get(position);
        if (obj instanceof StateZone) {
            StateZone stateZone = (StateZone) obj;
            int indexChinaProvince;
            // A null or empty depth name counts as having no comma, which leads to the plain-name
            // branch.
            if (TextUtils.isEmpty(stateZone.getDepthName())) {
                indexChinaProvince = -1;
            } else {
                indexChinaProvince = stateZone.getDepthName().indexOf(",");
            }
            // The suffix is built only when the depth name contains a comma and extension is on.
            // Otherwise the plain name is shown.
            if (indexChinaProvince != -1 && showShowExtend) {
                if (isShowAbroad()) {
                    // Abroad example: the depth name "A,B,C" has its last comma at index 3, so the
                    // province is "A,B" and the label becomes name(A,B).
                    int i = stateZone.getDepthName().lastIndexOf(",");
                    if (i != -1) {
                        String province = stateZone.getDepthName().substring(0, i);
                        String province2 = stateZone.getName() + "(" + province + ")";
                        SpannableStringBuilder builder = new SpannableStringBuilder(province2);
                        // Both spans start right after the name, so only the bracketed suffix is
                        // recoloured and sized to 12dp (the true flag means dip units).
                        ForegroundColorSpan blueSpan = new ForegroundColorSpan(0x8A000000);
                        builder.setSpan(blueSpan, stateZone.getName().length(), builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
                        builder.setSpan(sizeSpan, stateZone.getName().length(), builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        holder.mCityName.setText(builder);
                    }
                } else {
                    // Domestic example: the depth name "A,B,C" leaves "B,C" after the first comma.
                    // That remainder contains a comma, so its first piece gives name(B). For "A,B"
                    // the remainder "B" has no comma, and only the name is shown.
                    String province = stateZone.getDepthName().substring(indexChinaProvince + 1);
                    if (holder instanceof CityItemViewHolder) {
                        if (province.contains(",")) {
                            String[] split = province.split(",");
                            String province2 = stateZone.getName() + "(" + split[0] + ")";
                            SpannableStringBuilder builder = new SpannableStringBuilder(province2);
                            ForegroundColorSpan blueSpan = new ForegroundColorSpan(0x8A000000);
                            builder.setSpan(blueSpan, stateZone.getName().length(), builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
                            builder.setSpan(sizeSpan, stateZone.getName().length(), builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            holder.mCityName.setText(builder);
                        } else {
                            // These spans begin at the name's end, which equals the builder's
                            // length, so the label reads as the plain name.
                            SpannableStringBuilder builder = new SpannableStringBuilder(stateZone.getName());
                            ForegroundColorSpan blueSpan = new ForegroundColorSpan(0x8A000000);
                            builder.setSpan(blueSpan, stateZone.getName().length(), builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
                            builder.setSpan(sizeSpan, stateZone.getName().length(), builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                            holder.mCityName.setText(builder);
                        }
                    } else {
                        SpannableStringBuilder builder = new SpannableStringBuilder(stateZone.getName());
                        ForegroundColorSpan blueSpan = new ForegroundColorSpan(0x8A000000);
                        builder.setSpan(blueSpan, stateZone.getName().length(), builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
                        builder.setSpan(sizeSpan, stateZone.getName().length(), builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                        holder.mCityName.setText((builder));
                    }
                }
            } else {
                holder.mCityName.setText(stateZone.getName());
            }
        } else if (obj instanceof AirPort) {
            AirPort airPort = (AirPort) obj;
            if (showShowExtend) {
                // Airports show the city with the country in brackets, and the spans style only
                // the bracketed part.
                String province2 = airPort.getCityName() + "(" + airPort.getCountry() + ")";
                SpannableStringBuilder builder = new SpannableStringBuilder(province2);
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(0x8A000000);
                builder.setSpan(blueSpan, airPort.getCityName().length(), builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
                builder.setSpan(sizeSpan, airPort.getCityName().length(), builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                holder.mCityName.setText(builder);
            } else {
                holder.mCityName.setText(airPort.getCityName());
            }
        } else if (obj instanceof TrainStation) {
            TrainStation trainStation = (TrainStation) obj;
            if (showShowExtend) {
                // Train stations and City2 items have no suffix, so the spans start and end at the
                // text's end and the label is just the name.
                SpannableStringBuilder builder = new SpannableStringBuilder(trainStation.getTrainName());
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(0x8A000000);
                builder.setSpan(blueSpan, trainStation.getTrainName().length(), builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
                builder.setSpan(sizeSpan, trainStation.getTrainName().length(), builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                holder.mCityName.setText(builder);
            } else {
                holder.mCityName.setText(trainStation.getTrainName());
            }
        } else if (obj instanceof City2) {
            City2 city2 = (City2) obj;
            if (showShowExtend) {
                SpannableStringBuilder builder = new SpannableStringBuilder(city2.getCityName());
                ForegroundColorSpan blueSpan = new ForegroundColorSpan(0x8A000000);
                builder.setSpan(blueSpan, city2.getCityName().length(), builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
                builder.setSpan(sizeSpan, city2.getCityName().length(), builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                holder.mCityName.setText(builder);
            } else {
                holder.mCityName.setText(city2.getCityName());
            }
        } else if (obj instanceof String) {
            String string = (String) obj;
            holder.mCityName.setText(string);
        }
        // The click handler is set again on every bind, so a reused cell reports the item
        // currently bound to it. It passes the name view, the position and the raw item.
        holder.mCityName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListener.onItemClick(holder.mCityName, position, obj);
            }
        });
    }

    @Override
    protected CityItemViewHolder createItemViewHolder(ViewGroup viewGroup, int viewType) {
        // The layout follows getItemViewType: the city layout is used only for booking type 8 with
        // a non-empty destination list.
        if (viewType == TRAVEL_MODE_CITY) {
            return new CityItemViewHolder(viewGroup, R.layout.list_city_name);
        } else {
            return new CityItemViewHolder(viewGroup, R.layout.list_city_name_v1);
        }

    }

    /**
     * 子View布局的逻辑
     * @param holder holder
     * @param position 位置
     */
    @Override
    protected void onLayoutView(CityItemViewHolder holder, int position) {
        super.onLayoutView(holder, position);
        // Extra styling needs an apply with non-empty destinations, a StateZone item and booking
        // type 8. This is the same condition that selects the city layout.
        if (apply == null) {
            return;
        }
        if (cityList == null) {
            return;
        }
        Serializable obj = this.cityList.get(position);
        if (apply.getDestinations() != null && apply.getDestinations().size() > 0) {
            if (!(obj instanceof StateZone)) {
                return;
            }
            StateZone stateZone = (StateZone) obj;
            if (bookingType == 8) {
                DisplayUtil.dip2px(mContext, 8f);
                DisplayUtil.dip2px(mContext, 30f);
                // The stroked background and the bold name mark these destination cells.
                holder.rlTopContext.setBackgroundResource(R.drawable.selector_click_common_withstroke_v1);
                // 城市名字体加粗
                holder.mCityName.getPaint().setFakeBoldText(true);

                // 一级且有父节点时标为火车站，否则标为城市
                if (stateZone.getLevel() == 0 && stateZone.getParentId() != null) {
                    // A level-0 zone with a parent id is tagged as a train station (火车站), and any
                    // other zone as a city (城市). Both tags are made visible, each with its own
                    // background and text colour.
                    holder.tvTypeTitle.setVisibility(View.VISIBLE);
                    holder.tvTypeTitle.setBackgroundColor(Color.parseColor("#FEE3DF"));
                    holder.tvTypeTitle.setTextColor(Color.parseColor("#F5987C"));
                    holder.tvTypeTitle.setText("火车站");
                } else {
                    holder.tvTypeTitle.setVisibility(View.VISIBLE);
                    holder.tvTypeTitle.setBackgroundColor(Color.parseColor("#E0E9FD"));
                    holder.tvTypeTitle.setTextColor(Color.parseColor("#8B9FF9"));
                    holder.tvTypeTitle.setText("城市");
                }
            }
        }
    }

    /**
     * Receives the tapped name view, the item's index in cityList and the item itself.
     */
    public interface OnCitySortOnItemClickListener {

        void onItemClick(View view, int position, Serializable obj);
    }
}
