/*
 * Search form for train tickets that keeps only station names. The inherited choosePlace picker
 * fills fromStation and toStation through onPlaceChosen. The date picker is limited to a number of
 * days derived from apply. Search forwards both stations, the high-speed checkbox state, the date
 * and apply to ChooseTrainListActivity. Taps are filtered by RepeatedlyClickUtils before any
 * action, and the swap button exchanges the two stations and their labels.
 */
package com.obdevo.chailv.booking.activity.sscl.train;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.chailv.R;
import com.obdevo.chailv.booking.activity.sscl.BookingTicketSearchActivity;
import com.obdevo.chailv.booking.ChooseBookingDateActivity;
import com.obdevo.chailv.city.CityListReplace2;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;

/**
 * 火车票预订（查询）页面：选择出发站、到达站和出发日期，进入车次列表
 */
public class BookingTrainTicketActivity extends BookingTicketSearchActivity implements View.OnClickListener {

    /**
     * Only its checked state is read, and only at search time, so toggling it alone triggers
     * nothing.
     */
    private CheckBox cbHighSpeed;

    /**
     * Station names returned under "simple_data". Empty or null means not chosen yet, which blocks
     * search.
     */
    private String fromStation, toStation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initView so the view lookups resolve.
        setContentView(R.layout.activity_booking_train_ticket);
        setTitle("火车票预订");
        initView();
        initData();
    }

    @Override
    protected void initView() {
        tvFrom = (TextView) findViewById(R.id.tv_booking_train_from);
        tvTo = (TextView) findViewById(R.id.tv_booking_train_to);
        tvDate = (TextView) findViewById(R.id.tv_booking_train_date);
        cbHighSpeed = (CheckBox) findViewById(R.id.cb_booking_train_high_speed);
        tvFrom.setOnClickListener(this);
        tvTo.setOnClickListener(this);
        tvDate.setOnClickListener(this);
        findViewById(R.id.tv_booking_train_exchange).setOnClickListener(this);
        findViewById(R.id.btn_booking_train_search).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!RepeatedlyClickUtils.isNotFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_booking_train_from:
                choosePlace(REQUEST_FROM, CityListReplace2.TYPE_BOOK_TRAINSTATION);
                break;
            case R.id.tv_booking_train_to:
                choosePlace(REQUEST_TO, CityListReplace2.TYPE_BOOK_TRAINSTATION);
                break;
            case R.id.tv_booking_train_exchange:
                // Swaps the stored names and relabels both views, so the labels match the fields
                // afterwards.
                String station = fromStation;
                fromStation = toStation;
                toStation = station;
                tvFrom.setText(fromStation);
                tvTo.setText(toStation);
                break;
            case R.id.tv_booking_train_date:
                // 与车次列表改日期相同：按申请单可预订天数限制
                Intent dateIntent = dateIntent();
                dateIntent.putExtra(ChooseBookingDateActivity.START_TYPE, ChooseBookingDateActivity.START_TYPE_LIMIT);
                // The day limit comes from CommonUtils for the current apply, so the range of
                // choosable dates depends on that object.
                dateIntent.putExtra(ChooseBookingDateActivity.START_TYPE_LIMIT_DAYS, CommonUtils.INSTANCE.getTrainEffectDays(apply));
                startActivityForResult(dateIntent, REQUEST_DATE);
                break;
            case R.id.btn_booking_train_search:
                search();
                break;
        }
    }

    private void search() {
        // Departure is checked first, so with both missing only the departure toast appears.
        if (TextUtils.isEmpty(fromStation)) {
            Toast.makeText(this, "请选择出发站", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(toStation)) {
            Toast.makeText(this, "请选择到达站", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, ChooseTrainListActivity.class);
        // Marks how the list screen was started, using the default start type that the list screen
        // defines.
        intent.putExtra(ChooseTrainListActivity.START_TYPE, ChooseTrainListActivity.START_TYPE_DEFAULT);
        intent.putExtra(ChooseTrainListActivity.SIMPLE_DATA, fromStation);
        intent.putExtra(ChooseTrainListActivity.SIMPLE_DATA_SUB, toStation);
        // Sent as a boolean extra holding the checkbox state at the moment of the search.
        intent.putExtra(ChooseTrainListActivity.SIMPLE_DATA_SUB2, cbHighSpeed.isChecked());
        intent.putExtra(ChooseTrainListActivity.SIMPLE_DATA_THIRD, date);
        intent.putExtra(ChooseTrainListActivity.SIMPLE_ENTITY, apply);
        startActivity(intent);
    }

    @Override
    protected void onPlaceChosen(int requestCode, Intent data) {
        // Request codes other than REQUEST_FROM and REQUEST_TO fall through with no change.
        switch (requestCode) {
            case REQUEST_FROM:
                // 选择器以 simple_data 返回站名（或城市名）
                fromStation = data.getStringExtra("simple_data");
                tvFrom.setText(fromStation);
                break;
            case REQUEST_TO:
                toStation = data.getStringExtra("simple_data");
                tvTo.setText(toStation);
                break;
        }
    }
}
