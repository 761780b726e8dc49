package com.obdevo.chailv.booking.activity.sscl.plane;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.booking.ChooseBookingDateActivity;
import com.obdevo.chailv.booking.entity.AirPort;
import com.obdevo.chailv.city.CityListReplace2;
import com.obdevo.chailv.city.StateZone;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;

import java.io.Serializable;

/**
 * 机票预订（查询）页面：选择出发城市、到达城市和出发日期，进入航班列表
 */
public class BookingPlaneTicketActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_FROM = 1;
    private static final int REQUEST_TO = 2;
    private static final int REQUEST_DATE = 3;

    private Apply apply;
    private TextView tvFrom;
    private TextView tvTo;
    private TextView tvDate;

    private String fromName, toName;
    private String fromDepthPath, toDepthPath;
    private long date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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
    protected void initData() {
        apply = (Apply) getIntent().getSerializableExtra("delivery_entity");
        // 默认今天，申请单尚未开始时取其开始日期
        long start = System.currentTimeMillis();
        if (apply != null && apply.getApplyStartDate() > start) {
            start = apply.getApplyStartDate();
        }
        date = DateUtils.getYearMonthDay(start);
        showDate();
    }

    private void showDate() {
        tvDate.setText(DateUtils.getShortDateInCN(date) + "  " + DateUtils.getDateToChinese2(date));
    }

    private void chooseCity(int requestCode) {
        Intent intent = new Intent(this, CityListReplace2.class);
        intent.putExtra("start_type", CityListReplace2.TYPE_BOOK_AIRPORT);
        intent.putExtra(CityListReplace2.APPLY_DATE, apply);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        if (!RepeatedlyClickUtils.isNotFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_booking_plane_from:
                chooseCity(REQUEST_FROM);
                break;
            case R.id.tv_booking_plane_to:
                chooseCity(REQUEST_TO);
                break;
            case R.id.tv_booking_plane_exchange:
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
                Intent dateIntent = new Intent(this, ChooseBookingDateActivity.class);
                dateIntent.putExtra("simple_data", date);
                dateIntent.putExtra(ChooseBookingDateActivity.APPLY_DATE, apply);
                startActivityForResult(dateIntent, REQUEST_DATE);
                break;
            case R.id.btn_booking_plane_search:
                search();
                break;
        }
    }

    private void search() {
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_DATE) {
            date = DateUtils.getAccountTime(data.getStringExtra("simple_data"));
            showDate();
            return;
        }
        // 选择器返回机场或城市
        String name = data.getStringExtra("simple_data");
        Serializable entity = data.getSerializableExtra("delivery_entity");
        String path = null;
        if (entity instanceof AirPort) {
            path = ((AirPort) entity).getDepthPath();
        } else if (entity instanceof StateZone) {
            path = ((StateZone) entity).getDepthPath();
        }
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
