/*
 * Shows a single-select calendar above a list of the account records stored for the chosen day,
 * and opens the matching edit screen when a record is tapped. onCreate builds the views and the
 * database manager. onStart registers a receiver that closes the screen on an "sms_tag" broadcast,
 * then calls initCalendarView to wire the month arrows and day taps and to run the first query.
 * Each load runs the same SQL filter for one day and hands the rows to the adapter. Edit screens
 * and the accounts list are started with request code 10, so a RESULT_OK return re-queries the
 * selected day.
 */
package com.obdevo.chailv.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.adapter.AccountCalendarAdapter;
import com.obdevo.chailv.account.allowance.EditAllowance;
import com.obdevo.chailv.account.car.CarEdit;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.hotel.HotelEdit;
import com.obdevo.chailv.account.other.OtherEdit;
import com.obdevo.chailv.account.traffic.TrafficEdit;
import com.obdevo.chailv.account.view.CalendarView;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.Date;
import java.util.List;

/**
 * 消费记录详情时间选择界面
 */
public class AccountCalendarActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Rows for the current day, replaced on each query; ItemClickListener looks up tapped
     * positions in it, so it must hold what the adapter was last given.
     */
    private List<Account> list;
    private ListView lv_account;
    private DBManager manager;
    private AccountCalendarAdapter adapter;
    /**
     * Built in initData, registered in each onStart and unregistered in onDestroy; any "sms_tag"
     * broadcast finishes this screen.
     */
    private BroadcastReceiver accountsReceiver;
    private ImageButton calendarLeft, calendarRight;
    private TextView calendarCenter;
    /**
     * Single-select calendar whose selected date drives every query below.
     */
    private CalendarView calendar;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_account_layout);
        PushAgent.getInstance(this).onAppStart();
        // Views and the database manager must both exist before onStart, because initCalendarView
        // uses them.
        initView();
        initData();
    }


    @Override
    protected void initView() {

        TextView tv = (TextView) findViewById(R.id.tv_title_name);
        tv.setText(R.string.dingding_hint);

        ImageView iv_history_close = (ImageView) findViewById(R.id.iv_back);
        iv_history_close.setOnClickListener(this);
        ImageView iv_history_more = (ImageView) findViewById(R.id.iv_save);
        // The header's save button is reused as an icon that opens the full accounts list (see
        // onClick).
        iv_history_more.setImageResource(R.drawable.history_zhangmu);
        iv_history_more.setOnClickListener(this);
        lv_account = (ListView) findViewById(R.id.lv_history_account);

        calendar = (CalendarView) findViewById(R.id.calendar);
        calendar.setSelectMore(false); //单选

        calendar.invalidate();

        calendarLeft = (ImageButton) findViewById(R.id.calendarLeft);
        calendarRight = (ImageButton) findViewById(R.id.calendarRight);
        calendarCenter = (TextView) findViewById(R.id.calendarCenter);

    }

    @Override
    protected void initData() {

        accountsReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        manager = new DBManager(this);


    }


    /**
     * Runs on every onStart, so it rewires all listeners and builds a new adapter each time. The
     * year-month strings from the calendar are split at the first '-': the part before it becomes
     * the first argument of account_calendar_date and the rest the second. A string with no '-'
     * leaves the header text as it was.
     */
    private void initCalendarView() {
        String centerDate = calendar.getYearAndmonth();
        int index = centerDate.indexOf("-");
        if (index != -1) {
            calendarCenter.setText(getResources().getString(R.string.account_calendar_date, centerDate.substring(0, index), centerDate.substring(index + 1)));
        }

        calendarLeft.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                // The returned year-month is split the same way as above to update the header.
                String leftYearAndMonth = calendar.clickLeftMonth();
                int index = leftYearAndMonth.indexOf("-");
                if (index != -1) {
                    calendarCenter.setText(getResources().getString(R.string.account_calendar_date, leftYearAndMonth.substring(0, index), leftYearAndMonth.substring(index + 1)));
                }

            }
        });

        calendarRight.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {

                String rightYearAndMonth = calendar.clickRightMonth();
                int index = rightYearAndMonth.indexOf("-");
                if (index != -1) {
                    calendarCenter.setText(getResources().getString(R.string.account_calendar_date, rightYearAndMonth.substring(0, index), rightYearAndMonth.substring(index + 1)));
                }

            }
        });

        calendar.setOnItemClickListener(new CalendarView.OnItemClickListener() {
            @Override
            public void OnItemClick(Date selectedStartDate, Date selectedEndDate, Date downDate) {
                // AND binds tighter than OR, so this is two branches, both limited to the tapped
                // day (formatted like the stored a_date) and both excluding a_state 3. The first
                // keeps rows whose first two cl_id characters sort as text below "19", e.g. "15";
                // "9x" sorts above "19" as text, so such ids can only match the second branch.
                // That branch uses = rather than LIKE, so "9_" is matched literally, underscore
                // included.
                list = manager.getAllDataFromDB("a_date = ? and substr(cl_id,1,2) < ? and a_state != ? or a_date = ? and substr(cl_id,1,2) = ? and a_state != ?",
                        new String[]{DateTimeUtils.returnFormatTime(downDate.getTime()), "19", "3", DateTimeUtils.returnFormatTime(downDate.getTime()), "9_", "3"}, null, Account.class);
                adapter.refresh(list);
            }
        });

        // First load for the calendar's current selection, using the same filter as a day tap.
        list = manager.getAllDataFromDB("a_date = ? and substr(cl_id,1,2) < ? and a_state != ? or a_date = ? and substr(cl_id,1,2) = ? and a_state != ?",
                new String[]{DateTimeUtils.returnFormatTime(calendar.getSelectTime()), "19", "3", DateTimeUtils.returnFormatTime(calendar.getSelectTime()), "9_", "3"}, null, Account.class);


        // A new adapter on each onStart; later day taps and results only refresh it.
        adapter = new AccountCalendarAdapter(list, this);
        lv_account.setAdapter(adapter);
        lv_account.setOnItemClickListener(new ItemClickListener());

    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intent = new IntentFilter();
        intent.addAction("sms_tag");
        // The receiver is registered here, before the list is built, so an "sms_tag" broadcast
        // closes the screen while it is visible.
        registerReceiver(accountsReceiver, intent);

        initCalendarView();


    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_save:
                MobclickAgent.onEvent(this, "history_account_list");
                Intent intent = new Intent(this, AccountsListActivity.class);
                // AccountsListActivity always returns RESULT_OK on back, so coming back from it
                // always reloads this day.
                startActivityForResult(intent, 10);
                break;

        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 10) {
            // Reloads from the calendar's selected start date with the same filter, picking up
            // edits made in the started screen.
            list = manager.getAllDataFromDB("a_date = ? and substr(cl_id,1,2) < ? and a_state != ? or a_date = ? and substr(cl_id,1,2) = ? and a_state != ?",
                    new String[]{DateTimeUtils.returnFormatTime(calendar.getSelectedStartDate().getTime()), "19", "3", DateTimeUtils.returnFormatTime(calendar.getSelectedStartDate().getTime()), "9_", "3"}, null, Account.class);
            adapter.refresh(list);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered; it is caught and only logged.
        try {
            if (accountsReceiver != null) {
                unregisterReceiver(accountsReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    private class ItemClickListener implements AdapterView.OnItemClickListener {

        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Account account = list.get(position);
            Intent intent = new Intent();
            // Types 9, 10, 11, 13 and 14 open TrafficEdit, 12 opens CarEdit, 15 and 17 open
            // OtherEdit, 16 opens HotelEdit and 18 opens EditAllowance.
            switch (account.getAccountsType()) {
                // 交通费
                case 9:
                    intent.setClass(AccountCalendarActivity.this, TrafficEdit.class);
                    break;
                case 10:
                    intent.setClass(AccountCalendarActivity.this, TrafficEdit.class);
                    break;
                case 11:
                    intent.setClass(AccountCalendarActivity.this, TrafficEdit.class);
                    break;
                case 12:
                    intent.setClass(AccountCalendarActivity.this, CarEdit.class);
                    break;
                case 13:
                    intent.setClass(AccountCalendarActivity.this, TrafficEdit.class);
                    break;
                case 14:
                    intent.setClass(AccountCalendarActivity.this, TrafficEdit.class);
                    break;
                // 其他
                case 15:
                    intent.setClass(AccountCalendarActivity.this, OtherEdit.class);
                    break;
                case 16:
                    intent.setClass(AccountCalendarActivity.this, HotelEdit.class);
                    break;
                case 17:
                    intent.setClass(AccountCalendarActivity.this, OtherEdit.class);
                    break;
                case 18:
                    intent.setClass(AccountCalendarActivity.this, EditAllowance.class);
                    break;
            }
            // The record id is passed under the "sms_tag" key and the whole Account under
            // "common_data". Request code 10 makes a RESULT_OK return reload the list.
            intent.putExtra("sms_tag", account.getAccountsId());
            intent.putExtra("common_data", account);
            startActivityForResult(intent, 10);

        }

    }
}
