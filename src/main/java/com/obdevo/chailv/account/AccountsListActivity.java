/*
 * Lists all stored account records in an expandable list grouped by a date group name, with a
 * radio toggle between records that carry a reimbursement id and those that do not. onStart
 * registers a receiver that closes the screen on an "sms_tag" broadcast, then loads the checked
 * tab. Tab changes and RESULT_OK returns from edit screens reload through getDataAndSetAdapter.
 * While grouping, records with no usable accounts date get their create date copied in and written
 * back to the database. Leaving through back or the close icon always reports RESULT_OK to the
 * caller.
 */
package com.obdevo.chailv.account;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.adapter.AccountListAdapter;
import com.obdevo.chailv.account.allowance.EditAllowance;
import com.obdevo.chailv.account.car.CarEdit;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.hotel.HotelEdit;
import com.obdevo.chailv.account.other.OtherEdit;
import com.obdevo.chailv.account.traffic.TrafficEdit;
import com.obdevo.chailv.account.view.AccountListMorePopWindow;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AccountsListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the edit screens; onActivityResult reloads only for this code with
     * RESULT_OK.
     */
    public static final int REFRESH_CODE = 10;
    private ImageView iv_more;
    private ExpandableListView el_accounts_list;
    /**
     * Unfiltered query result, reassigned on every getDataAndSetAdapter call.
     */
    private List<Account> listData;
    private DBManager manager;
    private BroadcastReceiver accountReceiver;
    /**
     * Empty-state hint. It is shown only when the list has no groups and hidden again by
     * setAdapterById before each tab reload.
     */
    private TextView tv_no_data;
    private RadioGroup radioGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.accounts_list_layout);
        PushAgent.getInstance(this).onAppStart();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        iv_close.setOnClickListener(this);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);
        iv_more.setVisibility(View.VISIBLE);
        TextView tv_name = (TextView) findViewById(R.id.tv_title_name);
        tv_name.setText(R.string.accounts);

        findViewById(R.id.iv_save).setVisibility(View.GONE);

        radioGroup = (RadioGroup) findViewById(R.id.rg_list);
        radioGroup.setOnCheckedChangeListener(new MyCheckedChangeListener());
        el_accounts_list = (ExpandableListView) findViewById(R.id.el_accounts_list);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
    }

    @Override
    protected void initData() {
        manager = new DBManager(this);
        accountReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AccountsListActivity.this.finish();
            }
        };
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intent = new IntentFilter();
        intent.addAction("sms_tag");
        registerReceiver(accountReceiver, intent);
        // True only when the reimbursement tab is checked; any other state, including nothing
        // checked (-1), loads the records without a reimbursement id.
        getDataAndSetAdapter(radioGroup.getCheckedRadioButtonId() == R.id.rb_reimbursement);

    }

    /**
     * The hint is hidden first because getDataAndSetAdapter shows it only when it is currently
     * GONE. Ids other than the two tabs leave the list unchanged.
     */
    private void setAdapterById(int checkedId) {
        if (tv_no_data.getVisibility() == View.VISIBLE) {
            tv_no_data.setVisibility(View.GONE);
        }
        switch (checkedId) {
            case R.id.rb_account:
                getDataAndSetAdapter(false);
                break;
            case R.id.rb_reimbursement:
                getDataAndSetAdapter(true);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == REFRESH_CODE) {
            listData = manager.getAllDataFromDB("substr(cl_id,1,2)< ? and a_state !=? or substr(cl_id,1,2) = ? and a_state !=?",
                    new String[]{"19", "3", "9_", "3"}, "a_date desc", Account.class);
            // Reloads the tab that is currently checked, so edits show without changing tabs.
            setAdapterById(radioGroup.getCheckedRadioButtonId());
        }
    }

    @Override
    public void onBackPressed() {
        // Always RESULT_OK, which makes AccountCalendarActivity re-query its selected day on
        // return.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            //返回
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_more:
                // Drops the extra-actions popup down from the "more" icon.
                AccountListMorePopWindow editMorePopWindow = new AccountListMorePopWindow(this);
                editMorePopWindow.showAsDropDown(iv_more, 0, 0);
                break;
            default:
                break;
        }
    }

    /**
     * flag true keeps records whose reimburse id is non-empty; false keeps those whose id is null
     * or empty. Rows come in a_date descending order and are appended in that order, so each
     * group's list keeps it. mapData maps a group name to its records, and listDate holds each
     * group name once. Both are shared with the adapter and the click listener so that group and
     * child positions resolve to the same Account.
     */
    private void getDataAndSetAdapter(boolean flag) {
        listData = manager.getAllDataFromDB("substr(cl_id,1,2)< ? and a_state !=? or substr(cl_id,1,2) = ? and a_state !=?",
                new String[]{"19", "3", "9_", "3"}, "a_date desc", Account.class);
        Map<String, List<Account>> mapData = new HashMap<String, List<Account>>();
        // 将list转成map，key是分组日期
        ArrayList<Account> listFilter = new ArrayList<>();
        List<String> listDate = new ArrayList<String>();
        for (Account a : listData) {
            if (flag) {
                if (!TextUtils.isEmpty(a.getReimburseId())) {
                    listFilter.add(a);
                }
            } else {
                if (TextUtils.isEmpty(a.getReimburseId())) {
                    listFilter.add(a);
                }

            }
        }


        // 如果之前项目的数据没有账目产生日期，
        // 则账目产生日期=账目创建日期
        for (Account account : listFilter) {
            // An empty or null group name means the accounts date was unusable; the create date is
            // then used for grouping.
            String result = DateTimeUtils.getGroupName(account.getAccountsDate());
            if (TextUtils.isEmpty(result)) {
                result = DateTimeUtils.getGroupName(account.getAccountsCreateDate());
                // Copies the create date into the record and writes it back. The whole Account is
                // re-serialised to JSON in cl_values, a_date is stored in the same format the
                // calendar screen queries, and the row is matched by cl_id equal to the accounts
                // id, so the fallback is needed only once per record.
                account.setAccountsDate(account.getAccountsCreateDate());
                ContentValues cValue = new ContentValues();
                cValue.put("cl_values", gson.toJson(account));
                cValue.put("a_date", DateTimeUtils.returnFormatTime(account.getAccountsDate()));
                manager.updateSQLite(cValue, "cl_id = ?", new String[]{account.getAccountsId()});
            }
            // The first record of a group creates its list and records the name in listDate; later
            // records append to that list.
            if (listDate.contains(result)) {
                // 判断之前是否出现过
                List<Account> list = mapData.get(result);
                list.add(account);
                mapData.put(result, list);
            } else {
                List<Account> list = new ArrayList<Account>();
                list.add(account);
                mapData.put(result, list);
                listDate.add(result);
            }
        }

        // Sorts group names in descending text order; the first group after sorting is the one
        // expandGroup opens.
        Collections.sort(listDate, Collections.reverseOrder());
        AccountListAdapter adapter = new AccountListAdapter(mapData, listDate, this);

        el_accounts_list.setAdapter(adapter);
        el_accounts_list.setOnChildClickListener(new MyChildItemClick(mapData, listDate));
        // 没有数据时显示提示
        if (adapter.getGroupCount() == 0 && tv_no_data.getVisibility() == View.GONE) {
            tv_no_data.setVisibility(View.VISIBLE);
        }
        expandGroup();

    }

    /**
     * ExpandableListView.getCount counts visible group and child rows, so it is above zero exactly
     * when at least one group exists; only the first group is expanded.
     */
    private void expandGroup() {
        // 判断是否有数据
        if (el_accounts_list != null) {
            int countAccount = el_accounts_list.getCount();
            // ExpandableListView控件默认展开第一个分组
            if (countAccount > 0) {
                el_accounts_list.expandGroup(0);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            if (accountReceiver != null) {
                unregisterReceiver(accountReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    class MyChildItemClick implements ExpandableListView.OnChildClickListener {
        // 重新定义一个map和list用来接收传过来的结果集
        private Map<String, List<Account>> mapResult;
        private List<String> listDate;

        public MyChildItemClick(Map<String, List<Account>> mapResult,
                                List<String> listDate) {
            this.mapResult = mapResult;
            this.listDate = listDate;
        }

        /**
         * index is the group position in listDate and itemid the child position in that group's
         * list; together they pick the tapped Account.
         */
        public boolean onChildClick(ExpandableListView v, final View view,
                                    int index, int itemid, long id) {
            // 根据索引获取子item里面对应的数据
            Account account = mapResult.get(listDate.get(index)).get(itemid);
            Intent intent = new Intent();
            // Same type-to-editor mapping as the calendar screen; the edit screen is started with
            // REFRESH_CODE so a RESULT_OK return reloads the current tab.
            switch (account.getAccountsType()) {
                // 交通费
                case 9:
                    intent.setClass(AccountsListActivity.this, TrafficEdit.class);
                    break;
                case 10:
                    intent.setClass(AccountsListActivity.this, TrafficEdit.class);
                    break;
                case 11:
                    intent.setClass(AccountsListActivity.this, TrafficEdit.class);
                    break;
                case 12:
                    intent.setClass(AccountsListActivity.this, CarEdit.class);
                    break;
                case 13:
                    intent.setClass(AccountsListActivity.this, TrafficEdit.class);
                    break;
                case 14:
                    intent.setClass(AccountsListActivity.this, TrafficEdit.class);
                    break;
                // 其他
                case 15:
                    intent.setClass(AccountsListActivity.this, OtherEdit.class);
                    break;
                case 16:
                    intent.setClass(AccountsListActivity.this, HotelEdit.class);
                    break;
                case 17:
                    intent.setClass(AccountsListActivity.this, OtherEdit.class);
                    break;
                case 18:
                    intent.setClass(AccountsListActivity.this, EditAllowance.class);
                    break;
            }
            intent.putExtra("sms_tag", account.getAccountsId());
            intent.putExtra("common_data", account);
            startActivityForResult(intent, REFRESH_CODE);

            // Returning true marks the child click as handled.
            return true;

        }
    }

    /**
     * Every tab switch rebuilds the adapter for the newly checked tab.
     */
    private class MyCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            setAdapterById(checkedId);
        }
    }
}
