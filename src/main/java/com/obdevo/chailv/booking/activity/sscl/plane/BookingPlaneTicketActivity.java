/*
 * Search form for flight tickets. The user picks departure and arrival through the inherited
 * choosePlace picker and a date through dateIntent. Picker results come back in onPlaceChosen,
 * which stores a display name and a depth path for each side. The swap button exchanges both pairs
 * together, and search sends the pairs plus the inherited apply and date to
 * ChoosePlaneListActivity. Every click must first pass RepeatedlyClickUtils, so rapid repeated
 * taps are dropped.
 */
package com.obdevo.chailv.booking.activity.sscl.plane;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.chailv.R;
import com.obdevo.chailv.booking.activity.sscl.BookingTicketSearchActivity;
import com.obdevo.chailv.booking.entity.AirPort;
import com.obdevo.chailv.city.CityListReplace2;
import com.obdevo.chailv.city.StateZone;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;

import java.io.Serializable;

/**
 * 机票预订（查询）页面：选择出发城市、到达城市和出发日期，进入航班列表
 */
public class BookingPlaneTicketActivity extends BookingTicketSearchActivity implements View.OnClickListener {

    /**
     * Display names shown in tvFrom and tvTo and passed on as the "simple_data" and
     * "not_simple_data" extras.
     */
    private String fromName, toName;
    /**
     * Depth paths of the chosen places. Search checks these, not the names, so a place chosen
     * without a path still blocks the search.
     */
    private String fromDepthPath, toDepthPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, or its findViewById lookups find nothing.
        setContentView(R.layout.activity_booking_plane_ticket);
        setTitle("机票预订");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        tvFrom = (TextView) findViewById(R.id.tv_booking_plane_from);
        tvTo = (TextView) findViewById(R.id.tv_booking_plane_to);
        tvDate = (TextView) findViewById(R.id.tv_booking_plane_date);
        tvFrom.setOnClickListener(this);
        tvTo.setOnClickListener(this);
        tvDate.setOnClickListener(this);
        findViewById(R.id.tv_booking_plane_exchange).setOnClickListener(this);
        findViewById(R.id.btn_booking_plane_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Drops the click when isNotFastClick reports it as too soon after the previous one.
        if (!RepeatedlyClickUtils.isNotFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_booking_plane_from:
                choosePlace(REQUEST_FROM, CityListReplace2.TYPE_BOOK_AIRPORT);
                break;
            case R.id.tv_booking_plane_to:
                choosePlace(REQUEST_TO, CityListReplace2.TYPE_BOOK_AIRPORT);
                break;
            case R.id.tv_booking_plane_exchange:
                // Names and paths are swapped as pairs so each path stays with the name shown
                // beside it. Swapping with only one side chosen leaves the other side empty.
                String name = fromName;
                fromName = toName;
                toName = name;
                String path = fromDepthPath;
                fromDepthPath = toDepthPath;
                toDepthPath = path;
                tvFrom.setText(fromName);
                tvTo.setText(toName);
                break;
            case R.id.tv_booking_plane_date:
                startActivityForResult(dateIntent(), REQUEST_DATE);
                break;
            case R.id.btn_booking_plane_search:
                search();
                break;
        }
    }

    private void search() {
        // Example: a departure picked but no arrival shows the arrival toast and does not
        // navigate.
        if (TextUtils.isEmpty(fromDepthPath)) {
            Toast.makeText(this, "请选择出发城市", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(toDepthPath)) {
            Toast.makeText(this, "请选择到达城市", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, ChoosePlaneListActivity.class);
        intent.putExtra("delivery_entity", apply);
        intent.putExtra("simple_data", fromName);
        intent.putExtra("not_simple_data", toName);
        intent.putExtra("just_complex_data", date);
        intent.putExtra("SIMPLE_DATA_FROM_DEPTH", fromDepthPath);
        intent.putExtra("SIMPLE_DATA_TO_DEPTH", toDepthPath);
        startActivity(intent);
    }

    @Override
    protected void onPlaceChosen(int requestCode, Intent data) {
        // 选择器返回机场或城市
        String name = data.getStringExtra("simple_data");
        Serializable entity = data.getSerializableExtra("delivery_entity");
        // Stays null when the result carries neither an AirPort nor a StateZone, so search later
        // refuses that side.
        String path = null;
        if (entity instanceof AirPort) {
            path = ((AirPort) entity).getDepthPath();
        } else if (entity instanceof StateZone) {
            path = ((StateZone) entity).getDepthPath();
        }
        // Any other request code is ignored and changes nothing.
        if (requestCode == REQUEST_FROM) {
            fromName = name;
            fromDepthPath = path;
            tvFrom.setText(name);
        } else if (requestCode == REQUEST_TO) {
            toName = name;
            toDepthPath = path;
            tvTo.setText(name);
        }
    }
}
