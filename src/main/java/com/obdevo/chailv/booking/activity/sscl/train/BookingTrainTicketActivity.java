package com.obdevo.chailv.booking.activity.sscl.train;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.booking.ChooseBookingDateActivity;
import com.obdevo.chailv.city.CityListReplace2;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;

/**
 * 火车票预订（查询）页面：选择出发站、到达站和出发日期，进入车次列表
 */
public class BookingTrainTicketActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_FROM = 1;
    private static final int REQUEST_TO = 2;
    private static final int REQUEST_DATE = 3;

    private Apply apply;
    private TextView tvFrom;
    private TextView tvTo;
    private TextView tvDate;
    private CheckBox cbHighSpeed;

    private String fromStation, toStation;
    private long date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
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

    private void chooseStation(int requestCode) {
        Intent intent = new Intent(this, CityListReplace2.class);
        intent.putExtra("start_type", CityListReplace2.TYPE_BOOK_TRAINSTATION);
        intent.putExtra(CityListReplace2.APPLY_DATE, apply);
        startActivityForResult(intent, requestCode);
    }

    @Override
    public void onClick(View v) {
        if (!RepeatedlyClickUtils.isNotFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_booking_train_from:
                chooseStation(REQUEST_FROM);
                break;
            case R.id.tv_booking_train_to:
                chooseStation(REQUEST_TO);
                break;
            case R.id.tv_booking_train_exchange:
                String station = fromStation;
                fromStation = toStation;
                toStation = station;
                tvFrom.setText(fromStation);
                tvTo.setText(toStation);
                break;
            case R.id.tv_booking_train_date:
                // 与车次列表改日期相同：按申请单可预订天数限制
                Intent dateIntent = new Intent(this, ChooseBookingDateActivity.class);
                dateIntent.putExtra("simple_data", date);
                dateIntent.putExtra(ChooseBookingDateActivity.START_TYPE, ChooseBookingDateActivity.START_TYPE_LIMIT);
                dateIntent.putExtra(ChooseBookingDateActivity.START_TYPE_LIMIT_DAYS, CommonUtils.INSTANCE.getTrainEffectDays(apply));
                dateIntent.putExtra(ChooseBookingDateActivity.APPLY_DATE, apply);
                startActivityForResult(dateIntent, REQUEST_DATE);
                break;
            case R.id.btn_booking_train_search:
                search();
                break;
        }
    }

    private void search() {
        if (TextUtils.isEmpty(fromStation)) {
            Toast.makeText(this, "请选择出发站", Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(toStation)) {
            Toast.makeText(this, "请选择到达站", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(this, ChooseTrainListActivity.class);
        intent.putExtra(ChooseTrainListActivity.START_TYPE, ChooseTrainListActivity.START_TYPE_DEFAULT);
        intent.putExtra(ChooseTrainListActivity.SIMPLE_DATA, fromStation);
        intent.putExtra(ChooseTrainListActivity.SIMPLE_DATA_SUB, toStation);
        intent.putExtra(ChooseTrainListActivity.SIMPLE_DATA_SUB2, cbHighSpeed.isChecked());
        intent.putExtra(ChooseTrainListActivity.SIMPLE_DATA_THIRD, date);
        intent.putExtra(ChooseTrainListActivity.SIMPLE_ENTITY, apply);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_DATE:
                date = DateUtils.getAccountTime(data.getStringExtra("simple_data"));
                showDate();
                break;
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
