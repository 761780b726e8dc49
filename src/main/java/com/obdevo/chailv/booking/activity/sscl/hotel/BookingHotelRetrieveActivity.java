/*
 * Shows a pick list for hotel search keywords and hands the chosen one back to the screen that
 * opened it. The ITEM_DATA extra holds the items, and the ITEM_TWOLEVEL flag chooses the view.
 * When the flag is true, a two-level view shows subway lines with their stations; when it is
 * false, a flat list uses the adapter. Either way a pick posts the keyword name and then a
 * KeyWordBean as sticky EventBus events, sets RESULT_OK and finishes.
 */
package com.obdevo.chailv.booking.activity.sscl.hotel;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.booking.adapter.RetrieveDetailsAdapte;
import com.obdevo.chailv.booking.entity.KeyWordBean;
import com.obdevo.chailv.booking.entity.SubwayBean;
import com.obdevo.chailv.booking.entity.SubwayStationsBean;
import com.obdevo.chailv.view.TwoLevelLinkageView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class BookingHotelRetrieveActivity extends BaseActivity {

    public static final int KEYWORD_VALUE = 1001;//获取的值
    /**
     * Holds the stations of every line, flattened in item_data order, and is filled only in
     * two-level mode; e.g. lines with 3 and 2 stations give 5 entries.
     */
    ArrayList<SubwayStationsBean> childrenLists = new ArrayList<>();
    public static String ITEM_DATA = "item_data";
    public static String SECONDAR_DATA = "secondar_data";
    public static String ITEM_TWOLEVEL = "twolevel_list";

    public static final int KEYWORD_SECONDAR = 2001;//获取的值
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_hotel_retrieve);
        // A raw List whose element type depends on the flag: SubwayBean when ITEM_TWOLEVEL is
        // true, otherwise whatever the adapter's setList accepts.
        List item_data = (List) getIntent().getSerializableExtra(ITEM_DATA);
        boolean twolevel_list = getIntent().getBooleanExtra(ITEM_TWOLEVEL, false);
        initView(item_data,twolevel_list);
    }

    private void initView(List item_data, boolean twoLevel) {
        RecyclerView recyclerView = findViewById(R.id.keyword_list);
        TwoLevelLinkageView twolevellinkage_list = findViewById(R.id.twolevellinkage_list);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(manager);
        RetrieveDetailsAdapte detailsAdapte = new RetrieveDetailsAdapte(this);
        recyclerView.setAdapter(detailsAdapte);
        if (twoLevel) {
            // The unchecked cast expects every element to be a SubwayBean; any other element type
            // throws ClassCastException while iterating.
            for (SubwayBean subwayBean : (List<SubwayBean>) item_data) {
                childrenLists.addAll(subwayBean.getSubwayStations());
            }

            twolevellinkage_list.setVisibility(View.VISIBLE);//二级联动
            recyclerView.setVisibility(View.GONE);
            twolevellinkage_list.setCallBackAndData(item_data,childrenLists, new TwoLevelLinkageView.OnSelectListener() {
                @Override
                public void getValue(String keyWord, String lon, String lat, String id) {
                    //传递关键词
                    EventBus.getDefault().postSticky(keyWord);
                    KeyWordBean keyWordBean = new KeyWordBean();
                    keyWordBean.setName(keyWord);
                    // Coordinates are copied only when both are present, so this code never sets
                    // just one of lat and lon on the bean.
                    if (lat!=null&&lon!=null){
                        keyWordBean.setLat(lat);
                        keyWordBean.setLon(lon);
                    }
                    // A null id leaves the bean's id unset rather than writing null into it.
                    if (id!=null){
                        keyWordBean.setId(id);
                    }
                    // The selection goes back as sticky events, the name and then the bean, rather
                    // than in the result intent; the intent only carries KeyWord = 1 as a marker.
                    EventBus.getDefault().postSticky(keyWordBean);
                    Intent intent = new Intent(BookingHotelRetrieveActivity.this, BookingHotelKeywordActivity.class);
                    intent.putExtra("KeyWord", 1);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        } else {//酒店
            // Hands the pick back the same way as the two-level branch, and also copies idType
            // when the adapter supplies one.
            detailsAdapte.setOnItemClickListener(new RetrieveDetailsAdapte.OnKeyWordItemListener() {
                @Override
                public void keywordLocation(String keyWord, String lon, String lat, String id, String idType) {
                    //传递关键词
                    EventBus.getDefault().postSticky(keyWord);
                    KeyWordBean keyWordBean = new KeyWordBean();
                    keyWordBean.setName(keyWord);
                    if (lat!=null&&lon!=null){
                        keyWordBean.setLat(lat);
                        keyWordBean.setLon(lon);
                    }
                    if (id!=null){
                        keyWordBean.setId(id);
                    }
                    if (idType!=null){
                        keyWordBean.setIdType(idType);
                    }

                    EventBus.getDefault().postSticky(keyWordBean);
                    Intent intent = new Intent(BookingHotelRetrieveActivity.this, BookingHotelKeywordActivity.class);
                    intent.putExtra("KeyWord", 1);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
            // Only one of the two views is visible at a time; the linkage view is hidden here and
            // the flat list shown.
            twolevellinkage_list.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The list is filled after the click listener is set, so rows are clickable as soon as
            // they appear.
            detailsAdapte.setList(item_data);
        }


    }
}
