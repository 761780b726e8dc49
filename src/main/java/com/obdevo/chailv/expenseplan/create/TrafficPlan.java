/*
 * Screen for entering or editing one transport leg of an expense plan: a mode stored as a numeric
 * type code, departure and arrival places, one start time and a remark. Like the hotel screen, it
 * reads an optional existing entry, a plan range and an international flag from the intent, and on
 * save checks the fields in order before it returns the Travel to the caller. The public string
 * constants tell the city picker which list to show, and the hotel screen uses two of them as
 * well. The type field holds the chosen mode between radio clicks and save. initView must run
 * before initData because setData writes into the views it assigns.
 */
package com.obdevo.chailv.expenseplan.create;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.view.city.CityList;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.expenseplan.entity.Travel;
import com.obdevo.chailv.expenseplan.view.PlanEditMorePopWindow;
import com.obdevo.chailv.expenseplan.view.TrafficPlanTimePopupWindow;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.umeng.message.PushAgent;

public class TrafficPlan extends BaseActivity implements View.OnClickListener {
    /**
     * 飞机
     */
    public static final String EXPENSE_PLAN_PLAN = "expense_plan_plan";
    /**
     * 国际飞机
     */
    public static final String EXPENSE_PLAN_PLANE_FOREIGN = "expense_plan_plane_foreign";
    /**
     * 火车
     */
    public static final String EXPENSE_PLAN_TRAIN = "expense_plan_train";
    /**
     * 酒店
     */
    public static final String EXPENSE_PLAN_HOTEL = "expense_plan_hotel";
    /**
     * 国际酒店
     */
    public static final String EXPENSE_PLAN_HOTEL_FOREIGN = "expense_plan_hotel_foreign";
    private Animation animShake;
    private ImageView iv_back, iv_save, iv_more;
    private EditText et_remark;
    private TextView tv_start, tv_end, tv_time;
    private RelativeLayout rl_time;
    /**
     * The group's checked button, not the type field, decides which city list the picker shows.
     */
    private RadioGroup rg;
    private RadioButton rb_plan, rb_train, rb_car, rb_bus;
    private User user;
    private boolean isInternational;
    private Travel travel;
    /**
     * Plan range bounds in milliseconds from the intent, 0 when absent; save adds almost one day
     * to the upper bound.
     */
    private long startTime, endTime;
    private int action;
    /**
     * Defaults to 10, the code that setData maps to the plane button. setData copies an edited
     * entry's code, and a type button click changes it.
     */
    private int type = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.traffic_plan_layout);
        PushAgent.getInstance(this).onAppStart();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title_name)).setText(R.string.add_traffic_plan);
        iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_save.setOnClickListener(this);
        //初始隐藏保存按钮，显示右侧MENU按钮
        iv_save.setVisibility(View.GONE);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);
        iv_more.setVisibility(View.VISIBLE);

        rg = (RadioGroup) findViewById(R.id.rg_traffic_plan_type);
        rb_bus = (RadioButton) findViewById(R.id.rb_travel_plan_bus);
        rb_bus.setOnClickListener(this);
        rb_car = (RadioButton) findViewById(R.id.rb_travel_plan_car);
        rb_car.setOnClickListener(this);
        rb_plan = (RadioButton) findViewById(R.id.rb_travel_plan_plan);
        rb_plan.setOnClickListener(this);
        rb_train = (RadioButton) findViewById(R.id.rb_travel_plan_train);
        rb_train.setOnClickListener(this);

        tv_start = (TextView) findViewById(R.id.tv_traffic_start);
        // Departure and arrival are text views filled by the picker; their focus listeners only
        // reveal the save button.
        tv_start.setOnFocusChangeListener(new FocusChangeListener());
        LinearLayout ll_start = (LinearLayout) findViewById(R.id.ll_traffic_start);
        ll_start.setOnClickListener(this);
        LinearLayout ll_end = (LinearLayout) findViewById(R.id.ll_traffic_end);
        ll_end.setOnClickListener(this);
        tv_end = (TextView) findViewById(R.id.tv_traffic_end);
        tv_end.setOnFocusChangeListener(new FocusChangeListener());

        tv_time = (TextView) findViewById(R.id.tv_traffic_plan_time);
        rl_time = (RelativeLayout) findViewById(R.id.rl_traffic_plan_time);
        rl_time.setOnClickListener(this);

        et_remark = (EditText) findViewById(R.id.et_traffic_plan_mark);
        et_remark.setOnFocusChangeListener(new FocusChangeListener());

        // Default time is now in MMDDHH form; initData replaces it with the plan start for a new
        // entry when a range exists.
        tv_time.setText(DateTimeUtils.returnMMDDHH(System.currentTimeMillis()));
    }

    @Override
    protected void initData() {
        user = spManager.getUserInfo();

        animShake = AnimationUtils.loadAnimation(this, R.anim.shake);

        startTime = getIntent().getLongExtra("start_time", 0);
        endTime = getIntent().getLongExtra("end_time", 0);

        travel = (Travel) getIntent().getSerializableExtra("common_entity");
        // Only the plane choice reads this flag, to pick the domestic or international list.
        isInternational = getIntent().getBooleanExtra("common_data", false);

        if (null != travel) {
            setData();
        } else {
            travel = new Travel();
            // A new entry shows save at once instead of waiting for the first edit.
            showButton();
        }

        // Both bounds must be non-zero to show the range and default a new entry's time to the
        // plan start; otherwise the range row is hidden.
        if (startTime != 0 && endTime != 0) {
            ((TextView) findViewById(R.id.tv_traffic_plan_time_range)).setText(getString(R.string.format_plan_time_range, DateTimeUtils.returnHourWithMonthAndDay(startTime), DateTimeUtils.returnHourWithMonthAndDay(endTime)));

            // The intent is checked again rather than travel, because travel has already been
            // replaced with a fresh object and is never null here.
            if (getIntent().getSerializableExtra("common_entity") == null) {
                tv_time.setText(DateTimeUtils.returnMMDDHH(startTime));
            }
        } else {
            findViewById(R.id.rl_traffic_plan_time_range).setVisibility(View.GONE);
        }
    }

    private void setData() {
        // The code is copied even when it matches none of the four cases below; then no button is
        // checked, and the city picker gets no list type.
        type = travel.getType();
        switch (travel.getType()) {
            case 10:
                rb_plan.setChecked(true);
                break;
            case 11:
                rb_train.setChecked(true);
                break;
            case 12:
                rb_car.setChecked(true);
                break;
            case 14:
                rb_bus.setChecked(true);
                break;
        }
        tv_start.setText(travel.getDepart());
        tv_end.setText(travel.getArrive());
        // The stored start time is shown in the MMDDHH form that save reads back.
        tv_time.setText(DateTimeUtils.commonDateToTraffic(travel.getStartTime()));
        et_remark.setText(travel.getRemark());
    }

    private void showButton() {
        if (iv_save.getVisibility() == View.GONE) {
            iv_save.setVisibility(View.VISIBLE);
        }
        if (iv_more.getVisibility() == View.VISIBLE) {
            iv_more.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                super.onBackPressed();
                break;
            case R.id.iv_save:
                save();
                break;
            case R.id.iv_more:
                // The popup receives the current travel, which for a new entry is still the empty
                // Travel.
                PlanEditMorePopWindow popWindow = new PlanEditMorePopWindow(this, travel);
                popWindow.showAsDropDown(iv_more, 0, 0);
                break;
            case R.id.ll_traffic_start:
                showButton();
                Intent intentStart = new Intent(this, CityList.class);
                intentStart.putExtra("city_list_title", getResources().getString(R.string.account_start_place));
                // Plane gives the domestic or international plane list, and train the train list.
                // Bus, car or no checked button add no list type to the intent.
                switch (rg.getCheckedRadioButtonId()) {
                    case R.id.rb_travel_plan_plan:
                        if (!isInternational) {
                            intentStart.putExtra("train_data", EXPENSE_PLAN_PLAN);
                        } else {
                            intentStart.putExtra("train_data", EXPENSE_PLAN_PLANE_FOREIGN);
                        }
                        break;
                    case R.id.rb_travel_plan_train:
                        intentStart.putExtra("train_data", EXPENSE_PLAN_TRAIN);
                        break;
                }
                intentStart.putExtra("common_data", isInternational);
                // Request code 3 fills the departure label in onActivityResult.
                startActivityForResult(intentStart, 3);
                break;
            case R.id.ll_traffic_end:
                showButton();
                Intent intentEnd = new Intent(this, CityList.class);
                intentEnd.putExtra("city_list_title", getResources().getString(R.string.account_end_place));
                switch (rg.getCheckedRadioButtonId()) {
                    case R.id.rb_travel_plan_plan:
                        if (!isInternational) {
                            intentEnd.putExtra("train_data", EXPENSE_PLAN_PLAN);
                        } else {
                            intentEnd.putExtra("train_data", EXPENSE_PLAN_PLANE_FOREIGN);
                        }
                        break;
                    case R.id.rb_travel_plan_train:
                        intentEnd.putExtra("train_data", EXPENSE_PLAN_TRAIN);
                        break;
                }
                // Request code 4 fills the arrival label in onActivityResult.
                startActivityForResult(intentEnd, 4);
                break;
            case R.id.rb_travel_plan_bus:
                showButton();
                // Each mode button stores its code in type: bus 14, car 12, plane 10, train 11.
                // setData maps the same codes back to buttons.
                type = 14;
                break;
            case R.id.rb_travel_plan_car:
                showButton();
                type = 12;
                break;
            case R.id.rb_travel_plan_plan:
                showButton();
                type = 10;
                break;
            case R.id.rb_travel_plan_train:
                showButton();
                type = 11;
                break;
            case R.id.rl_traffic_plan_time:
                showButton();
                // The popup receives the time label; save parses whatever text that label then
                // holds.
                TrafficPlanTimePopupWindow timePopupWindow = new TrafficPlanTimePopupWindow(this, tv_time);
                timePopupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                break;
            default:
                break;
        }
    }


    private void save() {
        // Checks run as a chain: login, departure, arrival, time text, then range. The first
        // failure shows its message and stops without returning a result.
        if (user == null) {
            ToastUtils.showToast(this, R.string.not_logged_in);
        } else {

            // The type is written before any check, so it lands in travel even when a later check
            // fails.
            travel.setType(type);
            String start = tv_start.getText().toString().trim();
            if (TextUtils.isEmpty(start)) {
                tv_start.setError(getResources().getString(R.string.start_place_error));
                tv_start.startAnimation(animShake);
            } else {
                String end = tv_end.getText().toString().trim();
                if (TextUtils.isEmpty(end)) {
                    tv_end.setError(getResources().getString(R.string.end_place_error));
                    tv_end.startAnimation(animShake);
                } else {
                    String time = tv_time.getText().toString().trim();
                    if (TextUtils.isEmpty(time)) {
                        tv_time.setError(getResources().getString(R.string.time_error));
                        tv_time.startAnimation(animShake);
                    } else {
                        // The label is parsed only after it is known to be non-empty.
                        long selectTime = DateTimeUtils.getYYMMDDHH(time);
                        // The upper bound adds one day minus 1 ms so that any hour on the last
                        // plan day counts. With endTime at midnight, 23:00 that day passes and
                        // 00:00 the next day fails. With no range given, both bounds are 0, and
                        // the range check is skipped.
                        if (startTime != 0 && endTime != 0 && (selectTime < startTime || selectTime > (endTime + (1000L * 3600 * 24) - 1))) {
                            ToastUtils.showToast(this, R.string.please_select_time_error);
                        } else {
                            // A transport leg sets only a start time; the end time of travel is
                            // left as it was.
                            travel.setStartTime(DateTimeUtils.formatCommonDate(selectTime));
                            // The remark is trimmed here, and departure and arrival are stored in
                            // their trimmed form, as checked above.
                            travel.setRemark(et_remark.getText().toString().trim());
                            travel.setDepart(start);
                            travel.setArrive(end);
                            travel.setRecordTime(DateTimeUtils.returnFormatTime(System.currentTimeMillis()));
                            // The result uses the same common_entity key that brings an entry in.
                            Intent intent = new Intent();
                            intent.putExtra("common_entity", travel);
                            intent.putExtra("request_action", 104);
                            setResult(RESULT_OK, intent);
                            finish();
                        }
                    }

                }
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result leaves the place text unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 3:
                    tv_start.setText(data.getStringExtra("select_result"));
                    break;
                case 4:
                    tv_end.setText(data.getStringExtra("select_result"));
                    break;
            }
        }
    }

    /**
     * Focus gained or lost alike calls showButton, so leaving a field also reveals save.
     */
    private class FocusChangeListener implements View.OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            showButton();
        }
    }
}
