/*
 * Shows a hotel's details as a vertical list of three sections, with a tab bar kept in step with
 * the list. Picking a tab scrolls the list to the section at the same index, and scrolling by hand
 * moves the tab indicator to the first visible section. The isClick flag keeps the two apart: it
 * is set when a tab is picked, blocks the scroll-to-tab update while the list moves, and is
 * cleared once scrolling goes idle. Phone numbers tapped in the adapter open the dialer.
 */
package com.obdevo.chailv.booking.activity.sscl.hotel;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import com.amap.api.maps2d.AMap;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.booking.adapter.BriefAdapter;
import com.obdevo.chailv.booking.entity.HotelDetailData;

public class BookingHotelBriefActivity extends BaseActivity implements BriefAdapter.OnPhoneItemClickListener {
    private String TAG = "BookingHotelBriefActivity";
    private AMap aMap;
    private TabLayout tabBrief;
    private LinearLayout llayoutBrief;
    /**
     * The adapter receives the same array, so a tab index and a list position refer to the same
     * section.
     */
    private String[] tabTitle = new String[]{"酒店介绍", "设施服务", "交通信息"};
    private RecyclerView recyclerBrief;
    private BriefAdapter childFilterAdapter;
    private HotelDetailData hotelDetailData;
    /**
     * True from a tab pick until the list stops scrolling; while it is true, scroll events do not
     * move the tab indicator.
     */
    private boolean isClick = false;
    private int tagSelectPosition = 0;
    private boolean tagSelect = false;

    private void addTagListener() {
        tabBrief.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                isClick = true;
                int tabPosition = tab.getPosition();
                TabLayout.Tab tab2 = tabBrief.getTabAt(tabPosition);
                tab2.select();
                final LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerBrief.getLayoutManager();
                int firstItemPosition = layoutManager.findFirstVisibleItemPosition();
                int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                // Chooses the scroll method by where the target section lies relative to the
                // visible range.
                if (tabPosition < firstItemPosition) {
                    System.out.println("bbbb");
                    // 如果要跳转的位置在第一个可见项之前，则smoothScrollToPosition可以直接跳转
                    recyclerBrief.smoothScrollToPosition(tabPosition);
                } else if (tabPosition <= lastItemPosition) {
                    System.out.println("aaa");
                    // 跳转位置在第一个可见位置之后，最后一个可见项之前，计算需要滚动的距离，使用smoothScrollBy
                    int movePosition = tabPosition - firstItemPosition;
                    int top = recyclerBrief.getChildAt(movePosition).getTop();
                    recyclerBrief.smoothScrollBy(0, top);
                } else {
                    System.out.println("ccc");
                    // The target lies below the visible range, so smoothScrollToPosition scrolls
                    // until it comes into view.
                    recyclerBrief.smoothScrollToPosition(tabPosition);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * API 23 is required for View.setOnScrollChangeListener, which is used below.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void initView(Bundle saveInstanceState){
        setTitle("详情与设施",false);
        tabBrief = (TabLayout)findViewById(R.id.tab_brief);
        llayoutBrief = (LinearLayout)findViewById(R.id.llayout_brief);
        recyclerBrief = (RecyclerView)findViewById(R.id.recyclerview_brief);
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(BookingHotelBriefActivity.this,LinearLayoutManager.VERTICAL,false);
        recyclerBrief.setLayoutManager(linearLayoutManager);
        Intent intent = getIntent();
        HotelDetailData hotelDetailData = (HotelDetailData)intent.getSerializableExtra(BookingHotelDetailActivity.CHOOSE_DETAILDATE);
        childFilterAdapter = new BriefAdapter(BookingHotelBriefActivity.this,tabTitle,hotelDetailData);
        // Hands the saved instance state to the adapter before the adapter is attached to the
        // list.
        childFilterAdapter.setBundleMap(saveInstanceState);
        recyclerBrief.setAdapter(childFilterAdapter);
        tabBrief.addTab(tabBrief.newTab().setText(tabTitle[0]));
        tabBrief.addTab(tabBrief.newTab().setText(tabTitle[1]));
        tabBrief.addTab(tabBrief.newTab().setText(tabTitle[2]));
        addTagListener();
        // Opens the dialer with the number filled in; the user still places the call.
        childFilterAdapter.setItemClickListener(new BriefAdapter.OnPhoneItemClickListener() {
            @Override
            public void onPhoneItemClick(String phone) {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                startActivity(intent);
            }
        });
        // Ignored during tab-driven scrolls; otherwise the tab indicator follows the first visible
        // section.
        recyclerBrief.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                if (!isClick) {
                    int position = linearLayoutManager.findFirstVisibleItemPosition();
                    tabBrief.setScrollPosition(position,0,true);
                }
            }
        });
        recyclerBrief.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Log.i("zkd", "[TablayoutWithRecyclerActivity][onScrollStateChanged]==> State : " + newState);
                // Idle marks the end of any scroll, including one started by a tab pick, so manual
                // scrolling moves the indicator again.
                if(newState == RecyclerView.SCROLL_STATE_IDLE){
                    isClick=false;
                }
            }

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(!isClick){
                    LinearLayoutManager linearLayoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                    int firstVisibleItemPosition = linearLayoutManager.findFirstVisibleItemPosition();
                    int lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    int itemCount = linearLayoutManager.getItemCount();
                }
            }
        });
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_hotel_brief);
        initView(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Adapter teardown runs after the base onDestroy.
        childFilterAdapter.deactivate();
    }

    @Override
    public void onPhoneItemClick(String phone) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_CALL);
        intent.setData(Uri.parse("tel:" + phone));
        startActivity(intent);
    }
}
