/*
 * Builds the three drop-down filter panels of a hotel list menu: a three-level location picker at
 * position 0, a star and price-range panel at position 1 and a sort grid at position 2. Each
 * choice is reported through OnFilterDoneListener.onFilterDone, with the panel index as its first
 * argument. Location data, star level and price range are pushed in by setters and only read when
 * a panel is built, so they must be set before getView for a panel to show them. The price panel
 * keeps a working range (leftSeek/rightSeek) that follows the seek bar, and a confirmed range
 * (starPrice/endPrice) that is restored each time a panel is built or re-bound.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.booking.entity.AreaLocationDataBean;
import com.obdevo.chailv.booking.entity.LocationDataBean;
import com.obdevo.chailv.booking.entity.SubwayStationsBean;
import com.obdevo.chailv.booking.view.HotelPriceAndStarView;
import com.obdevo.chailv.booking.view.SingleGridView;
import com.obdevo.chailv.booking.view.ThreeListView;
import com.obdevo.chailv.utils.CommonUtil;
import com.obdevo.chailv.utils.phone.DisplayUtils;
import com.obdevo.chailv.view.FilterCheckedTextView;
import com.obdevo.chailv.view.rangeSeekBar.OnRangeChangedListener;
import com.obdevo.chailv.view.rangeSeekBar.RangeSeekBar;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DropMenuAdapter implements MenuAdapter {
    /**
     * Selected star levels, passed to HotelPriceAndStarView.setArrString; the create path's clear
     * sets it to null, which is why the builders check it before restoring it.
     */
    public String starLev = "";
    /**
     * The last range string accepted by setStarData, in the "￥min - max" form; it is written only
     * there.
     */
    public String priceProgress;
    /**
     * Trimmed price label captured at confirm time and sent as the picStr argument.
     */
    private String picStr;

    private Integer radius;

    private Context mContext;
    private String[] titles;

    /**
     * Confirmed lower price bound, restored into the seek bar and label whenever a price panel is
     * built; endPrice is its upper partner and starts at 1000.
     */
    private int starPrice = 0;
    private ArrayList<LocationDataBean> locationData;

    private OnFilterDoneListener onFilterDoneListener;

    /* 筛选条件添加价格暂存 */
    private int endPrice = 1000;
    /**
     * Working range taken from the seek bar callbacks; it is copied into starPrice/endPrice only
     * on confirm, so closing the panel without confirming leaves the confirmed range as it was.
     */
    int leftSeek = 0;
    int rightSeek = 1000;

    /**
     * The titles array fixes the menu count and labels. The click handlers call the listener with
     * no null check, so it must be non-null before any panel is used.
     */
    public DropMenuAdapter(Context context, String[] titles, OnFilterDoneListener onFilterDoneListener) {
        this.mContext = context;
        this.titles = titles;
        this.onFilterDoneListener = onFilterDoneListener;
    }

    @Override
    public int getMenuCount() {
        // The count comes from titles alone, while getView builds panels only for positions 0 to
        // 2.
        return titles.length;
    }

    @Override
    public String getMenuTitle(int position) {
        return titles[position];
    }

    /**
     * Chains three lists: location types, then the areas of the clicked type, then the stations of
     * the clicked area. Each click callback returns the data for the next column. An area with no
     * stations is a final choice, and a station click is the other final choice; both report under
     * position 0.
     */
    private View createLocationView() {
        final ThreeListView mThreeListView = new ThreeListView(mContext);

        // Every adapter starts with null data; the columns are filled by
        // setFirstList/setSecondList below or by the lists the click callbacks return.
        mThreeListView.firstAdapter(new SimpleTextAdapter<LocationDataBean>(null, mContext) {

            @Override
            protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                checkedTextView.setPadding(DisplayUtils.dip2px(mContext, 12), DisplayUtils.dip2px(mContext, 12), DisplayUtils.dip2px(mContext, 12), DisplayUtils.dip2px(mContext, 12));
                checkedTextView.setBackgroundResource(R.color.hotel_detail_room_item_background);
            }

            @Override
            public String provideText(LocationDataBean locationDataBean) {
                return locationDataBean.getLocationTypeName();
            }
        }).secondAdapter(new SimpleTextAdapter<AreaLocationDataBean>(null, mContext) {
            @Override
            protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                checkedTextView.setPadding(DisplayUtils.dip2px(mContext, 12), DisplayUtils.dip2px(mContext, 12), DisplayUtils.dip2px(mContext, 12), DisplayUtils.dip2px(mContext, 12));
                checkedTextView.setBackgroundResource(R.color.hotel_detail_room_item_background);
            }

            @Override
            public String provideText(AreaLocationDataBean areaLocationDataBean) {
                // Runs for every rendered area row, so any area in the column with no station list
                // hides the third column.
                if (areaLocationDataBean.getSpecificLocationList() == null)
                    mThreeListView.getThirdListView().setVisibility(View.GONE);
                return areaLocationDataBean.getAreaName();
            }
        }).thirdAdapter(new SimpleTextAdapter<SubwayStationsBean>(null, mContext) {
            @Override
            protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                checkedTextView.setPadding(DisplayUtils.dip2px(mContext, 10), DisplayUtils.dip2px(mContext, 10), DisplayUtils.dip2px(mContext, 10), DisplayUtils.dip2px(mContext, 10));
                checkedTextView.setBackgroundResource(R.color.white);
            }

            @Override
            public String provideText(SubwayStationsBean subwayStationsBean) {
                // A station with a null name also hides the third column, and its row text is
                // null.
                if (subwayStationsBean.getStationName() == null)
                    mThreeListView.getThirdListView().setVisibility(View.GONE);
                return subwayStationsBean.getStationName();
            }
        }).onFirstListItemClickListener(new ThreeListView.OnFirstListItemClickListener<LocationDataBean, AreaLocationDataBean, SubwayStationsBean>() {
            @Override
            public List<AreaLocationDataBean> onFistListItemClick(LocationDataBean locationDataBean, int position) {
                ArrayList<AreaLocationDataBean> areaLocationList = locationDataBean.getAreaLocationList();
                // Both columns are shown again only for a non-empty area list; a null or empty
                // list leaves their visibility unchanged.
                if (!CommonUtil.isEmpty(areaLocationList)){
                    mThreeListView.getThirdListView().setVisibility(View.VISIBLE);
                    mThreeListView.getSecondListView().setVisibility(View.VISIBLE);}
                return areaLocationList;
            }
        }).onSecondListItemClickListener(new ThreeListView.OnSecondListItemClickListener<LocationDataBean, AreaLocationDataBean, SubwayStationsBean>() {

            @Override
            public List<SubwayStationsBean> onSecondListItemClick(LocationDataBean locationDataBean, AreaLocationDataBean two, int position) {
                List<SubwayStationsBean> subwayStationsBeen = two.getSpecificLocationList();


                if (subwayStationsBeen != null) {
                    mThreeListView.getThirdListView().setVisibility(View.VISIBLE);
                } else {
                    // An area without stations is reported at once: the bean goes in the second
                    // slot and its name in the fifth, and every other slot is null.
                    onFilterDoneListener.onFilterDone(0, two, null, null, two.getAreaName(), null, null, null, null, null);
                    mThreeListView.getThirdListView().setVisibility(View.GONE);
                }
                return subwayStationsBeen;
            }
        }).onThirdListItemClickListener(new ThreeListView.OnThirdListItemClickListener<LocationDataBean, AreaLocationDataBean, SubwayStationsBean>() {
            @Override
            public void onThreelistItemClick(LocationDataBean locationDataBean, AreaLocationDataBean two, SubwayStationsBean three) {
                // A station is reported with the bean in the third slot and its name in the
                // fourth; the area slot is null.
                onFilterDoneListener.onFilterDone(0, null, three, three.getStationName(), null, null, null, null, null, null);
            }
        });
        // With data present, the first column is shown with no selection (-1), and the second is
        // pre-filled, also unselected, with the first type's areas. Without data all columns stay
        // empty.
        if (locationData != null && locationData.size() > 0) {
            mThreeListView.setFirstList(locationData, -1);
            List<AreaLocationDataBean> areaLocationList = locationData.get(0).getAreaLocationList();
            mThreeListView.setSecondList(areaLocationList, -1);
        }

        mThreeListView.getFirstListView().setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        mThreeListView.getSecondListView().setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        mThreeListView.getThirdListView().setBackgroundColor(ContextCompat.getColor(mContext, R.color.white));
        return mThreeListView;
    }

    /**
     * Inflates the price/star popup, hides its price_star child and restores the confirmed stars
     * and range. Clear resets the bar to 0–1000 and drops starLev. Confirm commits the working
     * range and reports the brand, the stars and the label text under position 1.
     */
    private View createSingleListView() {
        View viewStarPrice = LinearLayout.inflate(mContext, R.layout.pop_hotel_price_star, null);
        final HotelPriceAndStarView priceStar = viewStarPrice.findViewById(R.id.hotel_price_star);
        final RangeSeekBar priveSeek = (RangeSeekBar) priceStar.findViewById(R.id.range_seek_bar);
        View viewPriceStar = viewStarPrice.findViewById(R.id.price_star);
        viewPriceStar.setVisibility(View.GONE);
        final TextView priceStartRange = viewStarPrice.findViewById(R.id.tv_price_start);
        if (starLev != null) {
            priceStar.setArrString(starLev);
        }
        priveSeek.setProgress(starPrice, endPrice);
        // For starPrice 200 and endPrice 800 the label reads "￥200 - 800", the same form that
        // setStarData parses back.
        priceStartRange.setText("￥" + String.valueOf(starPrice) + " - " + endPrice);
        priveSeek.setOnRangeChangedListener(new OnRangeChangedListener() {
            //            附属上默认值
            @Override
            public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                // The working range and label follow only changes reported with isFromUser false,
                // such as the setProgress calls in this class.
                if (!isFromUser) {
                    leftSeek = (int) min;
                    rightSeek = (int) max;
                    priceStartRange.setText("￥" + String.valueOf(leftSeek) + " - " + rightSeek);
                }
            }

            @Override
            public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }

            @Override
            public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

            }
        });
        priceStar.setStarOnClickListener(new HotelPriceAndStarView.PriceeViewOnClickListener() {
            @Override
            public void OnClearListener() {
                leftSeek = 0;
                rightSeek = 1000;
                // With starLev null, the next build skips setArrString; the current view is
                // emptied through setArrString("").
                starLev = null;
                priceStar.setArrString("");
                priveSeek.setProgress(0, 1000);
            }

            @Override
            public void OnConfirmListener(String stars, String brand_id) {
                // A null or empty stars value keeps the previous starLev, but the raw value is
                // still sent to the listener.
                if (stars != null && !stars.equals("")) {
                    starLev = stars;
                }
                starPrice = leftSeek;
                endPrice = rightSeek;
                priceStartRange.setText("￥" + String.valueOf(starPrice) + " - " + endPrice);
                priveSeek.setProgress(starPrice, endPrice);

                // After a clear followed by a confirm this is "￥0 - 1000".
                picStr = priceStartRange.getText().toString().trim();
                onFilterDoneListener.onFilterDone(1, null, null, null, null, brand_id, stars, picStr, null, null);
            }
        });
        return viewStarPrice;
    }

    /**
     * Shows the sort labels from R.array.hotel_sort with item 0 selected. A click reports position
     * 2 and then calls onConfirmClick right away.
     */
    private View createSortView() {
        SingleGridView<String> sortView =
                        new SingleGridView<String>(mContext).adapter(new SimpleTextAdapter<String>(null, mContext) {
                            @Override
                            public String provideText(String s) {
                                return s;
                            }

                            @Override
                            protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {
                                checkedTextView.setPadding(30, 30, 30, 30);
                            }
                        });


        //为GridView添加item点击监听器
        sortView.onItemClick(new SingleGridView.OnFilterItemClickListener<String>() {

            @Override
            public void onItemClick(String item, int position) {
                String key = "";
                // The key depends on both the text and the position: "低" at position 1 gives DESC,
                // "高" at position 2 gives ASC, and any other pair sends an empty key along with
                // the label.
                if (item.contains("低") && position == 1) {
                    key = "DESC";
                } else if (item.contains("高") && position == 2) {
                    key = "ASC";
                }
                onFilterDoneListener.onFilterDone(2, null, null, null, null, null, null, null, key,item);
                onFilterDoneListener.onConfirmClick();
            }
        });

        //创建SingleGridView  时默认GridView展示的数据
        String[] arr = mContext.getResources().getStringArray(R.array.hotel_sort);
        // Arrays.asList gives a fixed-size list backed by arr.
        List<String> list = Arrays.asList(arr);
        sortView.setList(list, 0);
        return sortView;
    }

    @Override
    public View getView(int position, FrameLayout parentContainer) {
        // The existing child is returned only for positions outside 0 to 2. Each listed position
        // builds a new panel on every call, so only the state held in fields carries over.
        View view = parentContainer.getChildAt(position);
        switch (position) {
            case 0:
                view = createLocationView();
                break;
            case 1:
                // The price panel is announced to the listener before it is built.
                if (onFilterDoneListener != null)
                    onFilterDoneListener.onStarSeekBarClick();
                view = createSingleListView();
                break;
            case 2:
                view = createSortView();
                break;
        }

        return view;
    }

    @Override
    public int getBottomMargin(int position) {
        // Position 3 gets no margin; any other position returns getHeight of a newly inflated
        // price panel.
        if(position == 3){
            return 0;
        }
        View view = createSingleListView();
        int height = view.getHeight();
        return height;
    }

    /**
     * For position 1 it re-binds an existing price panel: it restores the stars and range and
     * attaches new listeners. Unlike createSingleListView, it formats the indicator, its clear
     * keeps starLev and the star selection, and its confirm accepts an empty stars string.
     */
    @Override
    public void setViewItemClickListener(int position, View view) {
        switch (position) {
            case 0:
                createLocationView();
                break;
            case 1:
                final HotelPriceAndStarView priceStar = view.findViewById(R.id.hotel_price_star);
                final RangeSeekBar priveSeek = (RangeSeekBar) priceStar.findViewById(R.id.range_seek_bar);
                // DecimalFormat pattern "0￥" shows whole numbers with a trailing ￥; for example,
                // 250.4 shows as "250￥".
                priveSeek.setIndicatorTextDecimalFormat("0￥");
                View viewPriceStar = view.findViewById(R.id.price_star);
                viewPriceStar.setVisibility(View.GONE);
                final TextView priceStartRange = view.findViewById(R.id.tv_price_start);
                if (starLev != null) {
                    priceStar.setArrString(starLev);
                }
                priveSeek.setProgress(starPrice, endPrice);
                priceStartRange.setText("￥" + String.valueOf(starPrice) + " - " + endPrice);
                priveSeek.setOnRangeChangedListener(new OnRangeChangedListener() {
                    //            附属上默认值
                    @Override
                    public void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser) {
                        if (!isFromUser) {
                            leftSeek = (int) min;
                            rightSeek = (int) max;
                            priceStartRange.setText("￥" + String.valueOf(leftSeek) + " - " + rightSeek);
                        }
                    }

                    @Override
                    public void onStartTrackingTouch(RangeSeekBar view, boolean isLeft) {

                    }

                    @Override
                    public void onStopTrackingTouch(RangeSeekBar view, boolean isLeft) {

                    }
                });
                priceStar.setStarOnClickListener(new HotelPriceAndStarView.PriceeViewOnClickListener() {
                    @Override
                    public void OnClearListener() {
                        // Only the range is reset here; starLev and the star view keep their
                        // selection.
                        leftSeek = 0;
                        rightSeek = 1000;
                        priveSeek.setProgress(0, 1000);
                    }

                    @Override
                    public void OnConfirmListener(String stars, String brand_id) {
                        // An empty stars string replaces starLev here, unlike the check in
                        // createSingleListView.
                        if (stars != null) {
                            starLev = stars;
                        }
                        starPrice = leftSeek;
                        endPrice = rightSeek;
                        priceStartRange.setText("￥" + String.valueOf(starPrice) + " - " + endPrice);
                        priveSeek.setProgress(starPrice, endPrice);
                        picStr = priceStartRange.getText().toString().trim();
                        onFilterDoneListener.onFilterDone(1, null, null, null, null, brand_id, stars, picStr, null, null);
                    }
                });
                break;
            case 2:
                createSortView();
                break;
        }
    }


    /**
     * The first onFilterDone argument names the panel (0 location, 1 price/star, 2 sort), and
     * slots a panel does not use are null. onConfirmClick follows every sort choice, and
     * onStarSeekBarClick comes before the price panel is built.
     */
    public interface OnFilterDoneListener {
        void onFilterDone(int position, AreaLocationDataBean areaLocationDataBean, SubwayStationsBean subwayStationsBean, String stationName, String areaName, String brandName, String starName, String picStr, String keyStr, String rankName);

        void onConfirmClick();

        void onStarSeekBarClick();
    }

    //设置星级和价格区间
    public void setStarData(String starLev, String priceProgress) {
        // Parses "￥min - max": for "￥200 - 800", arr[0] "￥200" loses its first character to give
        // 200, and arr[1] gives 800. A string without " - " leaves the range as it was, and
        // non-numeric parts throw NumberFormatException. starLev is assigned even when null.
        if (priceProgress != null && priceProgress.contains(" - ")) {
            this.priceProgress = priceProgress;
            String[] arr = priceProgress.split(" - ");
            starPrice = Integer.parseInt(arr[0].substring(1));
            endPrice = Integer.parseInt(arr[1]);
        }
        this.starLev = starLev;
    }

    public void setStarOnClick(Context mContext) {
        // Replaces the context used by every panel built afterwards.
        this.mContext = mContext;
    }

    //设置行政位置数据
    public void setLocationData(ArrayList<LocationDataBean> mTypeData) {
        // Only the reference is stored; it is read when the location panel is next built.
        this.locationData = mTypeData;
    }

    //设置筛选半径
    public void setRadiusData(Integer mRadius) {
        this.radius = mRadius;
    }

    //设置星级
    public void setpriceStarData(String starLev) {
        // A null value is ignored, so the current star level stays.
        if (starLev != null) {
            this.starLev = starLev;
        }
    }

}
