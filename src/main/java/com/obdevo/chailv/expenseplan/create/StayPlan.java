/*
 * Screen for entering or editing one hotel stay in an expense plan. It reads an optional existing
 * entry, a plan date range and an international flag from the launching intent, fills the form,
 * and on save checks the city and dates before it returns the filled Travel to the caller.
 * initView must run before initData, because initData and setData write into the views it looks
 * up. The Travel object is the shared state: it is either the passed-in entry or a fresh one, save
 * updates it field by field, and the more-options popup also receives it. Touching the city, a
 * date or a text field swaps the more button for the save button.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.GsonBuilder;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.view.TimePopupWindow;
import com.obdevo.chailv.account.view.city.CityList;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.expenseplan.entity.Travel;
import com.obdevo.chailv.expenseplan.view.PlanEditMorePopWindow;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.umeng.message.PushAgent;

import java.util.Date;

/**
 * 酒店预订
 *
 */
public class StayPlan extends BaseActivity implements View.OnClickListener {

    private ImageView iv_back, iv_save, iv_more;
    private EditText et_hotel_name, et_remark;
    private TextView tv_time_start, tv_time_end, tv_city;
    private RelativeLayout rl_time_start, rl_time_end;
    //用于区分是否是国际行程的标识
    private boolean isInternational;
    private User user;
    private Animation animShake;

    /**
     * Plan range bounds in milliseconds, read in initData. Chosen dates must fall inside them,
     * both ends included.
     */
    private long startTime, endTime;
    private String applyId;

    //pojo类是用于保存用户输入的信息的
    private Travel travel;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.stay_plan_layout);
        PushAgent.getInstance(this).onAppStart();
        // initView runs first because initData and setData write into the views it assigns; with
        // the order reversed those fields would still be null.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title_name)).setText(R.string.add_stay_plan);
        iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_save.setOnClickListener(this);
        //初始隐藏保存按钮，显示更多按钮
        iv_save.setVisibility(View.GONE);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);
        iv_more.setVisibility(View.VISIBLE);

        et_hotel_name = (EditText) findViewById(R.id.et_stay_plan_name);
        //获得焦点时显示保存按钮
        et_hotel_name.setOnFocusChangeListener(new FocusChangeListener());
        //酒店所在城市
        LinearLayout ll_city = (LinearLayout) findViewById(R.id.ll_hotel_city);
        ll_city.setOnClickListener(this);

        tv_time_start = (TextView) findViewById(R.id.tv_plan_hotel_start);
        tv_city = (TextView) findViewById(R.id.tv_hotel_city);
        rl_time_start = (RelativeLayout) findViewById(R.id.rl_hotel_plan_start);
        rl_time_start.setOnClickListener(this);

        tv_time_end = (TextView) findViewById(R.id.tv_plan_hotel_end);
        rl_time_end = (RelativeLayout) findViewById(R.id.rl_hotel_plan_end);
        rl_time_end.setOnClickListener(this);

        et_remark = (EditText) findViewById(R.id.et_stay_plan_mark);
        et_remark.setOnFocusChangeListener(new FocusChangeListener());

        // Defaults are check-in today and check-out one day later, 24*60*60*1000 = 86,400,000 ms
        // after now, each shown with its weekday; initData may overwrite both.
        tv_time_start.setText(getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(System.currentTimeMillis()), DateTimeUtils.getWeekOfDate(new Date(), this)));
        tv_time_end.setText(getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(System.currentTimeMillis() + 24 * 60 * 60 * 1000), DateTimeUtils.getWeekOfDate(new Date(System.currentTimeMillis() + 24 * 60 * 60 * 1000), this)));
    }

    @Override
    protected void initData() {
        // A null user is kept here and only rejected at save time, so the form can still be filled
        // in without a login.
        user = spManager.getUserInfo();

        animShake = AnimationUtils.loadAnimation(this, R.anim.shake);

        // A value of 0 means no plan range was supplied; the range row is then hidden, and save
        // skips the range check.
        startTime = getIntent().getLongExtra("start_time", 0);
        endTime = getIntent().getLongExtra("end_time", 0);

        // A non-null entry means edit mode and is shown by setData; otherwise a fresh Travel is
        // used, so travel is never null after this block.
        travel = (Travel) getIntent().getSerializableExtra("common_entity");
        gson =  new GsonBuilder().create();
        if (null != travel) {
            setData();
        } else {
            travel = new Travel();
            // A new entry shows save at once instead of waiting for the first edit.
            showButton();
        }
        // The flag is only used to choose which city list the picker shows.
        isInternational = getIntent().getBooleanExtra("common_data", false);
        // Both bounds must be non-zero before the range is shown and the default dates snap to it;
        // dates loaded by setData are kept.
        if (startTime != 0 && endTime != 0) {
            ((TextView) findViewById(R.id.tv_plan_hotel_range)).setText(getString(R.string.format_plan_time_range, DateTimeUtils.returnMonthAndDay(startTime), DateTimeUtils.returnMonthAndDay(endTime)));

            //设置默认起始时间
            if (getIntent().getSerializableExtra("common_entity") == null) {
                tv_time_start.setText(getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(startTime), DateTimeUtils.getWeekOfDate(new Date(startTime), StayPlan.this)));
                tv_time_end.setText(getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(endTime), DateTimeUtils.getWeekOfDate(new Date(endTime), StayPlan.this)));
            }

        } else {
            // Without a range the range row is hidden, and the today and tomorrow defaults from
            // initView stay.
            findViewById(R.id.rl_hotel_plan_range).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_hotel_city:
                showButton();
                // The picker starts with request code 3, which onActivityResult maps back to
                // tv_city.
                Intent intentStart = new Intent(this, CityList.class);
                intentStart.putExtra("city_list_title", getResources().getString(R.string.account_city));
                if (!isInternational) {
                    intentStart.putExtra("train_data", TrafficPlan.EXPENSE_PLAN_HOTEL);
                } else {
                    intentStart.putExtra("train_data", TrafficPlan.EXPENSE_PLAN_HOTEL_FOREIGN);
                }
                startActivityForResult(intentStart, 3);
                break;
            case R.id.iv_back:
                // Going back closes the screen without setting a result, so nothing entered here
                // is returned.
                super.onBackPressed();
                break;
            case R.id.iv_save:
                save();
                break;
            case R.id.rl_hotel_plan_start://起止时间单击
                showButton();
                // The popup receives the start label; save reads whatever text that label then
                // holds.
                TimePopupWindow timePopupWindowStart = new TimePopupWindow(this, tv_time_start);
                timePopupWindowStart.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.rl_hotel_plan_end:
                showButton();
                TimePopupWindow timePopupWindowEnd = new TimePopupWindow(this, tv_time_end);
                timePopupWindowEnd.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_more:
                // The popup receives the current travel, which for a new entry is still the empty
                // Travel.
                PlanEditMorePopWindow popWindow = new PlanEditMorePopWindow(this, travel);
                popWindow.showAsDropDown(iv_more, 0, 0);
                break;
            default:
                break;
        }
    }

    //编辑状态页面初始化数据
    private void setData() {
        // Stored times are turned into milliseconds with formatCommonTime and shown in the same
        // date-plus-weekday form as the defaults, which is the text save later parses with
        // getAccountDate.
        tv_time_start.setText(getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(DateTimeUtils.formatCommonTime(travel.getStartTime())), DateTimeUtils.getWeekOfDate(new Date(DateTimeUtils.formatCommonTime(travel.getStartTime())), StayPlan.this)));
        tv_time_end.setText(getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(DateTimeUtils.formatCommonTime(travel.getEndTime())), DateTimeUtils.getWeekOfDate(new Date(DateTimeUtils.formatCommonTime(travel.getEndTime())), StayPlan.this)));
        et_remark.setText(travel.getRemark());
        // Filling the city lets an edited entry pass the empty-city check without picking again.
        tv_city.setText(travel.getCity());
    }


    private void showButton() {
        // Safe to call repeatedly; each check only changes a view that is still in the old state,
        // and nothing in this class hides save again.
        if (iv_save.getVisibility() == View.GONE) {
            iv_save.setVisibility(View.VISIBLE);
        }
        if (iv_more.getVisibility() == View.VISIBLE) {
            iv_more.setVisibility(View.GONE);
        }
    }

    private void save() {
        // Checks run as a chain: login, city, start date, end date, then end not before start. The
        // first failure shows its message and stops, leaving the screen open.
        if (user == null) {
            ToastUtils.showToast(this, R.string.not_logged_in);
        } else {
            String city = tv_city.getText().toString().trim();
            // An empty city marks the city field with an error and shakes it, while the
            // toast names the city.
            if (TextUtils.isEmpty(city)) {
                tv_city.setError("出差城市不能为空");
                tv_city.startAnimation(animShake);
                ToastUtils.showToast(this,"出差城市不能为空");
            } else {
                String timeStart = tv_time_start.getText().toString().trim();
                String timeEnd = tv_time_end.getText().toString().trim();
                // Both labels are parsed before their emptiness is checked; the parsed values are
                // used only after the matching empty check passes.
                long timeStartLong = DateTimeUtils.getAccountDate(timeStart);
                long timeEndLong = DateTimeUtils.getAccountDate(timeEnd);
                if (TextUtils.isEmpty(timeStart)) {
                    tv_time_start.setError(getResources().getString(R.string.start_hotel_error));
                    tv_time_start.startAnimation(animShake);
                } else if (startTime != 0 && endTime != 0 && (timeStartLong < startTime || timeStartLong > endTime)) {
                    ToastUtils.showToast(this, R.string.please_select_time_error);
                } else {
                    // The start is written into travel before the end is checked, so a later
                    // failure leaves the new start in travel even though nothing is returned.
                    travel.setStartTime(DateTimeUtils.formatCommonDate(timeStartLong));
                    if (TextUtils.isEmpty(timeEnd)) {
                        tv_time_end.setError(getResources().getString(R.string.end_hotel_error));
                        tv_time_end.startAnimation(animShake);
                    } else if (startTime != 0 && endTime != 0 && (timeEndLong < startTime || timeEndLong > endTime)) {
                        ToastUtils.showToast(this, R.string.please_select_time_error);
                    } else {
                        travel.setEndTime(DateTimeUtils.formatCommonDate(timeEndLong));
                        // Equal dates give 0 and pass, so a same-day stay is accepted; only an end
                        // earlier than the start is rejected.
                        if (timeEndLong - timeStartLong < 0) {
                            ToastUtils.showToast(this, R.string.hotel_time_error);
                        } else {
                            //当时间信息都没有出错的时候将信息存入pojo类并返回结果
                            travel.setType(16);
                            travel.setRemark(et_remark.getText().toString());
                            travel.setCity(tv_city.getText().toString());
                            // The record time is the moment of saving, not the stay dates.
                            travel.setRecordTime(DateTimeUtils.returnFormatTime(System.currentTimeMillis()));
                            Intent intent = new Intent();
                            // The result uses the same common_entity key that brings an entry in,
                            // so the caller reads it back under one name.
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
        // A cancelled pick or an empty result leaves the current city text unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case 3:
                    tv_city.setText(data.getStringExtra("select_result"));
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
