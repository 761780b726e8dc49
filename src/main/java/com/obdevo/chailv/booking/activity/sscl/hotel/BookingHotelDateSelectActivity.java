/*
 * Lets the user pick check-in and check-out dates for a hotel, and accepts a choice only inside
 * the dates of the travel application passed in. The application and the initial selection come
 * from the intent extras. On a valid pick both are returned to the caller and the page closes.
 */
package com.obdevo.chailv.booking.activity.sscl.hotel;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.view.rangedate.RangeDateView;
import com.obdevo.chailv.view.rangedate.listener.OnFinishSelectListener;
import com.obdevo.chailv.view.rangedate.model.SelectDateInfo;
import com.obdevo.chailv.view.rangedate.model.SelectDateType;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 酒店离店时间页面
 */
public class BookingHotelDateSelectActivity extends BaseActivity {
    private RangeDateView range_date_view;
    private Apply apply;

    public static final String START_TYPE = "START_TYPE";
    public static final int START_TYPE_DEFAULT = -1;

    public static final int START_TYPE_LIMIT = 0;
    public static final String START_TYPE_LIMIT_DAYS = "START_TYPE_LIMIT_DAYS";
    public static final String START_TYPE_LIMIT_ENABLE = "START_TYPE_LIMIT_ENABLE";


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_hotel_select_date);
        setTitle("入住离店");

        range_date_view = findViewById(R.id.range_date_view);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The application travels under the START_TYPE_LIMIT_DAYS key. The date view is
            // initialised only when both the application and the "simple_data" selection are
            // present.
            apply = (Apply) bundle.getSerializable(START_TYPE_LIMIT_DAYS);
            SelectDateInfo selectDateInfo = bundle.getParcelable("simple_data");
            if (apply != null && selectDateInfo != null) {
                range_date_view.initDate(SelectDateType.TYPE_NORMAL, selectDateInfo, apply);
            }
        }

        range_date_view.setOnFinishSelectListener(new OnFinishSelectListener() {
            @SuppressLint("LongLogTag")
            @Override
            public void onFinishSelect(SelectDateInfo selectDateInfo) {
                // Without an application, finished selections are ignored and the page stays open.
                if (apply != null) {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                    try {
                        // All four dates are formatted to day strings and parsed back with the
                        // same pattern, so any time of day drops out and the comparison works on
                        // whole days.
                        String sDate = DateUtils.getAccountDate(selectDateInfo.getStartDate());
                        String eDate = DateUtils.getAccountDate(selectDateInfo.getEndDate());
                        String asDate = DateUtils.getAccountDate(apply.getApplyStartDate());
                        String aeDate = DateUtils.getAccountDate(apply.getApplyEndDate());

                        Date dsDate = sdf.parse(sDate);
                        Date deDate = sdf.parse(eDate);
                        Date dasDate = sdf.parse(asDate);
                        Date daeDate = sdf.parse(aeDate);

                        long tsDate = dsDate.getTime();
                        long teDate = deDate.getTime();
                        long tasDate = dasDate.getTime();
                        long taeDate = daeDate.getTime();
                        // Both dates must fall within the application's range, with both ends
                        // included. For an application covering days 3 to 7, check-in 3 with
                        // check-out 7 passes, while check-out 8 shows the warning.
                        if (tsDate < tasDate || tsDate > taeDate || teDate < tasDate || teDate > taeDate) {
                            Toast.makeText(BookingHotelDateSelectActivity.this, "请选择的时间不在出差申请范围内", Toast.LENGTH_SHORT).show();
                        } else {
                            Intent mIntent = new Intent();
                            Bundle mBundle = new Bundle();
                            mBundle.putParcelable("simple_data", selectDateInfo);
                            mBundle.putSerializable(START_TYPE_LIMIT_DAYS, apply);
                            // The result is a Bundle nested under "simple_data", holding the
                            // selection and the application under the same keys used on input.
                            mIntent.putExtra("simple_data", mBundle);
                            setResult(RESULT_OK, mIntent);
                            finish();
                        }
                    } catch (ParseException e) {
                        // An unparseable date only prints the stack trace; no result is set and
                        // the page stays open.
                        e.printStackTrace();
                    }
                }
            }
        });
    }
}
