/*
 * Shows a month calendar for picking a departure date. onCreate sets the layout and finds the
 * DayPickerView, then calls initView, which sets the picker's selectable range and then calls
 * initData. initData reads the flow settings from the intent, preselects a day and, for
 * START_TYPE_LIMIT, limits how many months the picker shows. When a day is picked,
 * onDayOfMonthSelected waits 500 ms. In the single-change flow it then opens the flight list with
 * the order's route. Otherwise it returns the date to the caller and closes.
 */
package com.obdevo.chailv.booking;

import android.content.Intent;
import android.os.Bundle;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.booking.activity.sscl.plane.ChoosePlaneListActivity;
import com.obdevo.chailv.order.entity.PlaneOrder;
import com.obdevo.chailv.order.entity.PlaneOrderChangeReason;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.view.adapter.SimpleMonthAdapter;
import com.obdevo.chailv.view.calendar.DatePickerController;
import com.obdevo.chailv.view.calendar.DayPickerView;

import java.util.TimeZone;

import java.util.Calendar;
import java.util.TimeZone;
import com.obdevo.chailv.order.activity.OrderSingChangeActivity;

/**
 * 选择预定机票日期
 */
public class ChooseBookingDateActivity extends BaseActivity implements DatePickerController {

    /**
     * Intent key for an Apply whose start and end dates bound the selectable range in initView.
     */
    public static final String APPLY_DATE = "APPLY_DATE";

    private DayPickerView dayPickerView;
    private SimpleMonthAdapter adapter;

    /**
     * Stays -1 unless the SING_TYPE extra is sent, and only matters when it equals
     * OrderSingChangeActivity.ChangeType.
     */
    private int singChangeType = -1;
    /**
     * Read from COMMON_ENTITY and only used in the single-change branch, which calls its getters,
     * so that flow needs it non-null.
     */
    private PlaneOrder order;
    private PlaneOrderChangeReason reason;

    public static final String START_TYPE = "START_TYPE";
    public static final String START_TYPE_LIMIT_DAYS = "START_TYPE_LIMIT_DAYS";
    /**
     * Used when no START_TYPE extra is sent; only START_TYPE_LIMIT changes what initData does.
     */
    public static final int START_TYPE_DEFAULT = 26302210;
    public static final int START_TYPE_LIMIT = 26302212;
    private int startType;
    /**
     * Days from today that the picker may reach under START_TYPE_LIMIT. Defaults to 0 and is
     * passed on with enableDay to setLimitMonths.
     */
    private int limitDays;
    public static final String START_TYPE_LIMIT_ENABLE = "START_TYPE_LIMIT_ENABLE";
    private boolean enableDay;

    @Override
    public int getMaxYear() {
        // TimeZone.setDefault changes the default zone for the whole process, so later Calendar
        // and Date calls anywhere use GMT+08 too.
        TimeZone timeZone = TimeZone.getTimeZone("GMT+08");
        TimeZone.setDefault(timeZone);
        Calendar c = Calendar.getInstance();
        c.setTimeZone(timeZone);
        // Returns next year's number, so the picker's last year is one year ahead of the current
        // GMT+08 year.
        c.add(Calendar.YEAR, 1);
        return c.get(Calendar.YEAR);
    }


    protected void initData() {
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.black));
        setTitle("出发日期");

        // All extras are read once here, so a change to the launching intent after creation has no
        // effect.
        singChangeType = getIntent().getIntExtra("SING_TYPE", -1);
        order = (PlaneOrder) getIntent().getSerializableExtra("COMMON_ENTITY");
        reason = (PlaneOrderChangeReason) getIntent().getSerializableExtra("COMMON_ENTITY_SUB");

        startType = getIntent().getIntExtra(START_TYPE, START_TYPE_DEFAULT);
        limitDays = getIntent().getIntExtra(START_TYPE_LIMIT_DAYS, 0);
        enableDay = getIntent().getBooleanExtra(START_TYPE_LIMIT_ENABLE, false);

        // 默认选中次日
        long date = getIntent().getLongExtra("simple_data", System.currentTimeMillis() + 24 * 60 * 60 * 1000);
        adapter = (SimpleMonthAdapter) dayPickerView.getAdapter();
        // setSelectedDay takes epoch milliseconds; the fallback adds 86,400,000 ms, exactly one
        // day.
        adapter.setSelectedDay(date);

        if (startType == START_TYPE_LIMIT) {
            Calendar c;
            int startMonth;
            c = Calendar.getInstance();
            // Uses the same fixed GMT+08 zone as getMaxYear, so today's month and year match the
            // picker's range.
            c.setTimeZone(TimeZone.getTimeZone("GMT+08"));
            startMonth = c.get(Calendar.MONTH);
            int startYear = c.get(Calendar.YEAR);
            // Calendar.add rolls past month and year ends, which the month count below depends on.
            c.add(Calendar.DATE, limitDays);
            // Number of months the picker must show: months between today and today plus
            // limitDays, inclusive. Example: Dec 20 plus 30 days gives 1 * 12 + 0 - 11 + 1 = 2, since
            // the year wrap is counted.
            adapter.setLimitMonths((c.get(Calendar.YEAR) - startYear) * 12 + c.get(Calendar.MONTH) - startMonth + 1, limitDays, enableDay);
        }
    }

    protected void initView() {
        Apply apply;
        if ((apply = (Apply) getIntent().getSerializableExtra(APPLY_DATE)) != null) {
            long currentTimeMillis = System.currentTimeMillis();
            // Clamps the range start to whichever is later, now or the apply start. An apply that
            // starts next week opens at that start, and one already running opens today.
            if (currentTimeMillis < apply.getApplyStartDate()) {
                currentTimeMillis = apply.getApplyStartDate();
            }
            dayPickerView.setController(this, currentTimeMillis, apply.getApplyEndDate());
        } else {
            // Without an Apply extra, 0 is passed for both bounds.
            dayPickerView.setController(this, 0L, 0L);
        }
        // initData runs last, after setController has set up the picker it reads the adapter from.
        initData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_booking_date);

        dayPickerView = (DayPickerView) findViewById(R.id.dayPickerView);

        initView();
    }

    @Override
    public void onDayOfMonthSelected(final int year, final int month, final int day) {
        // The result is handled 500 ms after the tap, not at once.
        dayPickerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Only the single-change flow (OrderSingChangeActivity.ChangeType) opens the flight
                // list; any other value returns the picked date to the caller.
                if (singChangeType != -1 && singChangeType == OrderSingChangeActivity.ChangeType) {
                    Intent intent = new Intent(ChooseBookingDateActivity.this, ChoosePlaneListActivity.class);
                    intent.putExtra("SING_TYPE", OrderSingChangeActivity.ChangeType);
                    intent.putExtra("msg", reason);
                    intent.putExtra("delivery_entity_sub", order);
                    // In the change flow the route comes from the existing order, so only the date
                    // is new.
                    intent.putExtra("simple_data", order.getFromPlace());
                    intent.putExtra("not_simple_data", order.getToPlace());
                    intent.putExtra("SIMPLE_DATA_FROM_DEPTH", order.getFlight().getFromDepthPath());
                    intent.putExtra("SIMPLE_DATA_TO_DEPTH", order.getFlight().getToDepthPath());
                    intent.putExtra("just_complex_data", DateUtils.getNidingFormat(year + "-" + month + "-" + day));
                    startActivity(intent);
                } else {
                    Intent intent = new Intent();
                    // Joins the numbers as the picker passes them, with no zero padding, so day 5
                    // gives "5" and not "05".
                    intent.putExtra("simple_data", year + "-" + month + "-" + day);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        }, 500);
    }
}
