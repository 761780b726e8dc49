/*
 * Shows a monthly breakdown of recorded expenses: the reimbursed and non-reimbursed totals, each
 * expense category's amount and whole-number share, and a ring chart in RingView. initView binds
 * the views, then initData fills in the current year and month, builds the date popup on those
 * same two views and runs the first query. Each query rebuilds a year/month key from the view
 * texts, loads matching accounts through DBManager and hands them to dealData, which sums them and
 * turns the shares into degrees. Later queries run only when the popup is dismissed with a
 * different month.
 */
package com.obdevo.chailv.setting.analyze;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.utils.CheckUtil;
import com.umeng.message.PushAgent;

import java.util.Calendar;
import java.util.List;

public class AnalyzeActivity extends BaseActivity implements View.OnClickListener {
    private TextView tvYear;
    private TextView tvMonth;
    private TextView tv_expense_money;
    private TextView tv_no_expense_money;
    private TextView tv_food;
    private TextView tv_stay;
    private TextView tv_bus;
    private TextView tv_train;
    private TextView tv_cityBus;
    private TextView tv_plan;
    private TextView tv_car;
    private TextView tv_other;
    private RingView ringView;

    private AnalyzeTimePopupWindow datePicker;
    private DBManager dbManager;
    private List<Account> listAccounts;
    /**
     * Key of the last query, year plus "/" plus a two-digit month; the dismiss listener compares
     * the views against it to decide whether to query again.
     */
    private String time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_analyze_layout);
        PushAgent.getInstance(this).onAppStart();
        // initView must run first, because initData writes to tvYear and tvMonth and queryData
        // reads them back.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ImageView ivClose = (ImageView) findViewById(R.id.iv_back);
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_name);
        ImageView ivSave = (ImageView) findViewById(R.id.iv_save);
        ivSave.setVisibility(View.GONE);
        tvTitle.setText(R.string.setting_analyze);
        ivClose.setOnClickListener(this);

        LinearLayout ll_date = (LinearLayout) findViewById(R.id.ll_analyze_date);
        tvYear = (TextView) findViewById(R.id.tv_analyze_year);
        tvMonth = (TextView) findViewById(R.id.tv_analyze_month);
        ll_date.setOnClickListener(this);

        tv_expense_money = (TextView) findViewById(R.id.tv_expense_money);
        tv_no_expense_money = (TextView) findViewById(R.id.tv_no_expense_money);
        // Zero placeholders that stay visible until dealData overwrites them.
        tv_expense_money.setText(CheckUtil.returnNum("0.00"));
        tv_no_expense_money.setText(CheckUtil.returnNum("0.00"));
        tv_food = (TextView) findViewById(R.id.tv_analyze_food);
        tv_cityBus = (TextView) findViewById(R.id.tv_analyze_citybus);
        tv_plan = (TextView) findViewById(R.id.tv_analyze_plan);
        tv_car = (TextView) findViewById(R.id.tv_analyze_car);
        tv_stay = (TextView) findViewById(R.id.tv_analyze_stay);
        tv_bus = (TextView) findViewById(R.id.tv_analyze_bus);
        tv_train = (TextView) findViewById(R.id.tv_analyze_train);
        tv_other = (TextView) findViewById(R.id.tv_analyze_other);
        ringView = (RingView) findViewById(R.id.ringView);
    }


    @Override
    protected void initData() {
        //时间初始化
        Calendar calendar = Calendar.getInstance();
        tvYear.setText(getString(R.string.year_calendar, String.valueOf(calendar.get(Calendar.YEAR))));
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12; the view holds the bare number,
        // which queryData parses with Integer.parseInt.
        tvMonth.setText(String.valueOf(calendar.get(Calendar.MONTH) + 1));

        // The popup gets the same year and month views that queryData and the dismiss listener
        // later read.
        datePicker = new AnalyzeTimePopupWindow(this, tvYear, tvMonth);
        datePicker.setOnDismissListener(new MyDismissListener());

        //数据库数据初始化
        dbManager = new DBManager(this);
        // Only query made at startup; every later one goes through MyDismissListener.
        queryData();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                super.onBackPressed();
                break;
            case R.id.ll_analyze_date:
                // Showing the picker does not query; the reload happens on dismiss.
                datePicker.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
                break;
        }
    }

    private void queryData() {
        // "年" is stripped from the year and the month is zero-padded, so a month text of "3" gives
        // the year followed by "/03"; month text that is not a number makes parseInt throw.
        time = tvYear.getText().toString().replace("年", "") + "/" + String.format("%02d", Integer.parseInt(tvMonth.getText().toString().trim()));
        // In SQL AND binds tighter than OR, so this matches rows whose a_date contains the key and
        // whose a_state is not "3", and whose first two cl_id characters either sort below "19" or
        // equal the second branch's argument; the arguments are strings, so both tests compare
        // text.
        listAccounts = dbManager.getAllDataFromDB("a_date LIKE ? and substr(cl_id,1,2)< ? and a_state !=? or a_date LIKE ? and substr(cl_id,1,2) = ? and a_state !=?"
                , new String[]{"%" + time + "%", "19", "3", "%" + time + "%", "9_", "3",}, null, Account.class);
        dealData();
    }

    private class MyDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            // Built exactly as in queryData so the two keys can be compared as strings.
            String backTime = tvYear.getText().toString().replace("年", "") + "/" + String.format("%02d", Integer.parseInt(tvMonth.getText().toString().trim()));
            // time is already set by the first queryData, so this passes only when a different
            // year or month was picked; dismissing without a change runs no query.
            if (!TextUtils.isEmpty(time) && !time.equals(backTime)) {
                time = backTime;
                queryData();
            }
        }
    }

    /**
     * Sums the loaded accounts into two totals and eight categories, writes amounts and rounded
     * percentages to the text views, then converts the percentages to ring angles for RingView.
     */
    private void dealData() {
        float money = 0;//报销
        float moneyNo = 0;//非报销
        //具体项目
        float moneyFood = 0;//餐饮
        float moneyStay = 0;//住宿
        float moneyCityBus = 0;//市内交通
        float moneyBus = 0;//汽车
        float moneyPlan = 0;//飞机
        float moneyTrain = 0;//火车
        float moneyCar = 0;//用车
        float moneyOther = 0;//其他
        // Each account adds to exactly one of the two totals, but only types 10 to 17 add to a
        // category, so any other type raises the total and lowers every category's percentage.
        for (Account a : listAccounts) {
            // reimburseId为空为非报销
            if (TextUtils.isEmpty(a.getReimburseId())) {
                moneyNo += a.getAccountsSumMoney();
            } else {
                money += a.getAccountsSumMoney();
            }
            switch (a.getAccountsType()) {
                case 10:
                    moneyPlan += a.getAccountsSumMoney();
                    break;
                case 11:
                    moneyTrain += a.getAccountsSumMoney();
                    break;
                case 12:
                    moneyCar += a.getAccountsSumMoney();
                    break;
                case 13:
                    moneyCityBus += a.getAccountsSumMoney();
                    break;
                case 14:
                    moneyBus += a.getAccountsSumMoney();
                    break;
                case 15:
                    moneyFood += a.getAccountsSumMoney();
                    break;
                case 16:
                    moneyStay += a.getAccountsSumMoney();
                    break;
                case 17:
                    moneyOther += a.getAccountsSumMoney();
                    break;
            }
        }
        tv_expense_money.setText(CheckUtil.returnNum(String.valueOf(money)));
        tv_no_expense_money.setText(CheckUtil.returnNum(String.valueOf(moneyNo)));
        //计算百分比
        float sumMoney = money + moneyNo;
        float foodPercent = moneyFood / sumMoney;
        float stayPercent = moneyStay / sumMoney;
        float citybusPercent = moneyCityBus / sumMoney;
        float busPercent = moneyBus / sumMoney;
        float planPercent = moneyPlan / sumMoney;
        float trainPercent = moneyTrain / sumMoney;
        float carPercent = moneyCar / sumMoney;
        float otherPercent = moneyOther / sumMoney;
        //四舍五入
        foodPercent = Math.round(foodPercent * 100);
        stayPercent = Math.round(stayPercent * 100);
        citybusPercent = Math.round(citybusPercent * 100);
        busPercent = Math.round(busPercent * 100);
        planPercent = Math.round(planPercent * 100);
        trainPercent = Math.round(trainPercent * 100);
        carPercent = Math.round(carPercent * 100);
        otherPercent = Math.round(otherPercent * 100);
        //赋值
        tv_food.setText(getString(R.string.analyze_item_text, getString(R.string.account_food), CheckUtil.returnMoneyNum(String.valueOf(moneyFood)), String.valueOf(foodPercent)));
        tv_cityBus.setText(getString(R.string.analyze_item_text, getString(R.string.account_citybus), CheckUtil.returnMoneyNum(String.valueOf(moneyCityBus)), String.valueOf(citybusPercent)));
        tv_plan.setText(getString(R.string.analyze_item_text, getString(R.string.account_plan), CheckUtil.returnMoneyNum(String.valueOf(moneyPlan)), String.valueOf(planPercent)));
        tv_car.setText(getString(R.string.analyze_item_text, getString(R.string.account_car), CheckUtil.returnMoneyNum(String.valueOf(moneyCar)), String.valueOf(carPercent)));
        tv_stay.setText(getString(R.string.analyze_item_text, getString(R.string.account_hotel), CheckUtil.returnMoneyNum(String.valueOf(moneyStay)), String.valueOf(stayPercent)));
        tv_bus.setText(getString(R.string.analyze_item_text, getString(R.string.account_bus), CheckUtil.returnMoneyNum(String.valueOf(moneyBus)), String.valueOf(busPercent)));
        tv_train.setText(getString(R.string.analyze_item_text, getString(R.string.account_train), CheckUtil.returnMoneyNum(String.valueOf(moneyTrain)), String.valueOf(trainPercent)));
        tv_other.setText(getString(R.string.analyze_item_text, getString(R.string.account_else), CheckUtil.returnMoneyNum(String.valueOf(moneyOther)), String.valueOf(otherPercent)));
        //角度设置
        float foodDegree = foodPercent / 100 * 360;
        float citybusDegree = citybusPercent / 100 * 360;
        float planDegree = planPercent / 100 * 360;
        float carDegree = carPercent / 100 * 360;
        float stayDegree = stayPercent / 100 * 360;
        float busDegree = busPercent / 100 * 360;
        float trainDegree = trainPercent / 100 * 360;
        // With no "other" spending its slice is 0, and the seven rounded slices may not add up to
        // exactly 360.
        if (moneyOther == 0) {
            //如果其他类别无数据
            ringView.setDegree(foodDegree, citybusDegree, planDegree, carDegree, stayDegree, busDegree, trainDegree, 0);
        } else {
            //计算差
            float otherDegree = 360 - foodDegree - citybusDegree - planDegree - carDegree - stayDegree - busDegree - trainDegree;
            ringView.setDegree(foodDegree, citybusDegree, planDegree, carDegree, stayDegree, busDegree, trainDegree, otherDegree);
        }
    }
}
