/*
 * Shared base for ticket search screens: initData reads the application from the intent and picks
 * the starting date. The picker intents carry that application along. onActivityResult stores a
 * picked date here and hands chosen places to the subclass.
 */
package com.obdevo.chailv.booking.activity.sscl;

import android.content.Intent;
import android.widget.TextView;

import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.booking.ChooseBookingDateActivity;
import com.obdevo.chailv.city.CityListReplace2;
import com.obdevo.chailv.utils.DateUtils;

/**
 * 机票、火车票预订（查询）页面共用的部分：申请单、出发日期，出发地、到达地和日期的选择器
 */
public abstract class BookingTicketSearchActivity extends BaseActivity {

    /**
     * Request codes for the city and date pickers. onActivityResult handles REQUEST_DATE itself
     * and sends every other code to onPlaceChosen.
     */
    protected static final int REQUEST_FROM = 1;
    protected static final int REQUEST_TO = 2;
    protected static final int REQUEST_DATE = 3;

    protected Apply apply;
    protected TextView tvFrom;
    protected TextView tvTo;
    protected TextView tvDate;

    protected long date;

    @Override
    protected void initData() {
        apply = (Apply) getIntent().getSerializableExtra("delivery_entity");
        // 默认今天，申请单尚未开始时取其开始日期
        long start = System.currentTimeMillis();
        // For example, if today is the 3rd and the application starts on the 10th, the default
        // date becomes the 10th; a start already past keeps today.
        if (apply != null && apply.getApplyStartDate() > start) {
            start = apply.getApplyStartDate();
        }
        date = DateUtils.getYearMonthDay(start);
        // Uses tvDate, so a subclass must assign its text views before initData runs.
        showDate();
    }

    private void showDate() {
        tvDate.setText(DateUtils.getShortDateInCN(date) + "  " + DateUtils.getDateToChinese2(date));
    }

    /**
     * 打开城市列表（startType 为机场或车站）选出发地或到达地
     */
    protected void choosePlace(int requestCode, int startType) {
        Intent intent = new Intent(this, CityListReplace2.class);
        intent.putExtra("start_type", startType);
        intent.putExtra(CityListReplace2.APPLY_DATE, apply);
        startActivityForResult(intent, requestCode);
    }

    /**
     * 日期选择器的 Intent，以 REQUEST_DATE 打开
     */
    protected Intent dateIntent() {
        Intent dateIntent = new Intent(this, ChooseBookingDateActivity.class);
        dateIntent.putExtra("simple_data", date);
        dateIntent.putExtra(ChooseBookingDateActivity.APPLY_DATE, apply);
        return dateIntent;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        if (requestCode == REQUEST_DATE) {
            // The picker returns the date as a string under simple_data, although it was sent as a
            // long.
            date = DateUtils.getAccountTime(data.getStringExtra("simple_data"));
            showDate();
            return;
        }
        onPlaceChosen(requestCode, data);
    }

    /**
     * 城市列表返回的出发地（REQUEST_FROM）或到达地（REQUEST_TO）
     */
    protected abstract void onPlaceChosen(int requestCode, Intent data);
}
