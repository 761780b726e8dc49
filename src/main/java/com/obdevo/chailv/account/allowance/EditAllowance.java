/*
 * Loads one stored allowance entry and lets the user edit it, unless it already carries a
 * reimbursement id. The entry is found by the intent's id, or else by matching the creation date
 * of an Account passed in the intent against local rows. Taps on fields open a keypad for the
 * amount, a company list from the server, a city list activity, and a calendar whose dismissal
 * runs autoCalculation. Choosing a company triggers a second request that fills the
 * allowance-standard picker. getDataAndSave validates the form, copies it into the shared account
 * object, writes it back to the accounts table and hands it to syncAccountSave before finishing
 * with RESULT_OK. The fields account, companyId, selectAllowance and currencies are shared by
 * these steps.
 */
package com.obdevo.chailv.account.allowance;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.common.AccountsUtils;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.Currency;
import com.obdevo.chailv.account.entity.CurrencyResult;
import com.obdevo.chailv.account.view.SelectAccountAllowancePopWindow;
import com.obdevo.chailv.account.view.SelectAccountInvoicePopWindow;
import com.obdevo.chailv.account.view.city.CityList;
import com.obdevo.chailv.account.view.keyboard.KeyBoardPopupWindow;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.database.DBOpenHelper;
import com.obdevo.chailv.expenseplan.view.CalendarPopWindow;
import com.obdevo.chailv.utils.CheckUtil;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 账目的补贴
 */
public class EditAllowance extends BaseActivity implements View.OnClickListener {

    /**
     * Created in initData; used there to look up the entry and again in getDataAndSave for the
     * update.
     */
    private DBManager dBManager;

    private Button btn_delete, btn_save;

    /**
     * The entry being edited, loaded in initData and changed in place by getDataAndSave. Setters
     * that run before a later validation returns have already modified this object.
     */
    private Account account;

    private TextView tv_money, tv_company, tv_city, tv_type, tv_allowance_time, tvError;
    private EditText et_allowances_name, et_remark;
    private ImageView iv_save;
    private LinearLayout ll_money, ll_company, ll_city, ll_time;

    /**
     * retList and listCompanyName are parallel lists, so the index of a chosen name in
     * listCompanyName picks its Company in retList.
     */
    private List<Company> retList;
    private List<String> listCompanyName;
    /**
     * Starts as the account's own company id and is replaced when the user picks a company.
     * getDataAndSave writes it back only when it is non-empty.
     */
    private String companyId;

    /**
     * Stays null until a rule response arrives in dealType. getDataAndSave and autoCalculation
     * both handle the null case by keeping or reading the account's stored standard.
     */
    private SelectAccountAllowancePopWindow selectAllowance;
    /**
     * Loaded at the end of initData and handed to the allowance picker for currency choice.
     */
    private ArrayList<Currency> currencies;
    //账目的id
    private String accountsId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_add_allowance_layout);
        PushAgent.getInstance(this).onAppStart();
        // initView must run first, because initData writes the loaded account into the views that
        // initView looks up.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        iv_close.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        tv_title.setText(R.string.add_allowance);

        iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_save.setOnClickListener(this);
        // The layout's second save button is relabelled and reused as the delete button; onClick
        // sends its id to AccountsUtils.deleteAccount.
        btn_delete = (Button) findViewById(R.id.btn_allowance_save_again);
        btn_delete.setOnClickListener(this);
        btn_delete.setText(R.string.account_delete);
        btn_save = (Button) findViewById(R.id.btn_allowance_save);
        btn_save.setOnClickListener(this);
        tv_money = (TextView) findViewById(R.id.tv_allowances_money);
        ll_money = (LinearLayout) findViewById(R.id.ll_allowances_money);
        ll_company = (LinearLayout) findViewById(R.id.ll_allowances_company);
        tv_company = (TextView) findViewById(R.id.tv_company_name);
        ll_city = (LinearLayout) findViewById(R.id.ll_city);
        tv_city = (TextView) findViewById(R.id.tv_city);
        tv_type = (TextView) findViewById(R.id.tv_allowances_type);
        et_allowances_name = (EditText) findViewById(R.id.et_allowances_name);
        // Both text fields start unfocusable; initData makes them editable only when the account
        // has no reimbursement id.
        et_allowances_name.setFocusable(false);
        et_remark = (EditText) findViewById(R.id.et_allowance_remark);
        et_remark.setFocusable(false);
        ll_time = (LinearLayout) findViewById(R.id.ll_allowance_time);
        tv_allowance_time = (TextView) findViewById(R.id.tv_start_time);
        // The error tag is made visible in initData only for accounts in state 4; tapping it shows
        // an explanatory toast.
        tvError = (TextView) findViewById(R.id.tv_account_error);
        tvError.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ToastUtils.showToast(EditAllowance.this, R.string.toast_account_exception);
            }
        });
    }

    @Override
    protected void initData() {
        dBManager = new DBManager(EditAllowance.this);
        Intent intent = getIntent();
        if (intent != null) {
            // The "sms_tag" extra is matched against the cl_id column, while the "common_data"
            // Account is used only as a fallback when that lookup finds nothing.
            accountsId = intent.getStringExtra("sms_tag");
            final Account tmp = (Account) intent.getSerializableExtra("common_data");
            List<Account> listAccounts = dBManager.getAllDataFromDB("cl_id = ?", new String[]{accountsId}, null, Account.class);
            //按id查不到时，按创建时间在本地账目中查找
            if (listAccounts != null && listAccounts.size() > 0) {
                account = listAccounts.get(0);
            } else if (null != tmp) {
                // The fallback scans rows whose first two cl_id characters compare below "19" or
                // equal "9_", newest a_date first, and takes the first one whose creation date
                // equals the passed Account's.
                List<Account> listDeleteSQLite = dBManager.getAllDataFromDB("substr(cl_id,1,2)< ? or substr(cl_id,1,2) = ?", new String[]{"19", "9_"}, "a_date desc", Account.class);
                for (Account account1 : listDeleteSQLite) {
                    if (account1.getAccountsCreateDate() == tmp.getAccountsCreateDate()) {
                        account = account1;
                        break;
                    }
                }
            }
            // If neither lookup finds a row, or no Account was passed, the screen closes. The
            // return keeps the view setup below from reading a null account, and it also leaves
            // currencies unloaded.
            if (null == account) {
                ToastUtils.showToast(EditAllowance.this, R.string.data_transport_error);
                finish();
                return;
            }

            // The amount is shown through a format string with a symbol; getDataAndSave strips
            // that symbol with CheckUtil.deleteIcon before parsing it back.
            tv_money.setText(getString(R.string.allowance_money_symbol, String.valueOf(account.getAccountsSumMoney())));
            tv_company.setText(account.getAccountsSMSC());
            tv_city.setText(account.getCity());
            String allowanceString = account.getAuditInfo();
            tv_type.setText(allowanceString);
            et_allowances_name.setText(account.getAccountsDescription());
            et_remark.setText(account.getAccountsRemarks());
            // The range is shown only when both stored values are present; each is parsed as a
            // long and formatted for display.
            if (!TextUtils.isEmpty(account.getAccountsStartData()) && !TextUtils.isEmpty(account.getAccountsEndData())) {
                String startTime = DateTimeUtils.returnFormatTime(Long.parseLong(account.getAccountsStartData()));
                String endTime = DateTimeUtils.returnFormatTime(Long.parseLong(account.getAccountsEndData()));
                tv_allowance_time.setText(getString(R.string.allowance_time_gap, startTime, endTime));
            }

            //如果有报销单Id，则不允许进行编辑操作！！！
            if (TextUtils.isEmpty(account.getReimburseId())) {

                ll_money.setOnClickListener(this);
                ll_company.setOnClickListener(this);
                ll_city.setOnClickListener(this);
                ll_time.setOnClickListener(this);
                et_allowances_name.setFocusable(true);
                et_allowances_name.setFocusableInTouchMode(true);
                et_remark.setFocusable(true);
                et_remark.setFocusableInTouchMode(true);

            } else {
                btn_delete.setVisibility(View.GONE);
                btn_save.setVisibility(View.GONE);
                iv_save.setVisibility(View.GONE);
            }
            if (4 == account.getAccountsState()) {
                tvError.setVisibility(View.VISIBLE);
            }
            // Seeds companyId so that saving without picking a company keeps the account's current
            // company.
            companyId = account.getCompanyId();
        }
        currencies = AccountsUtils.getCurrency(EditAllowance.this);
    }

    @Override
    public void onClick(View v) {
        et_allowances_name.clearFocus();
        et_remark.clearFocus();
        switch (v.getId()) {
            case R.id.ll_allowances_money:
                onPause();
                // The keypad popup writes its result straight into tv_money.
                KeyBoardPopupWindow mileagePopupWindow = new KeyBoardPopupWindow(EditAllowance.this, tv_money);
                mileagePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ll_allowances_company:
                // The preference-backed cookie store is attached before the GET; the response goes
                // to ResultCallBack and then dealResult.
                httpUtils.configCookieStore(new PreferencesCookieStore(this));
                httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.travel-app.example/company/joined.do", new ResultCallBack(mHandler, EditAllowance.this));
                break;
            case R.id.ll_city:
                Intent intentCity = new Intent(this, CityList.class);
                intentCity.putExtra("city_list_title", getString(R.string.account_city));
                // Request code 14 is the one onActivityResult checks before copying the chosen
                // city.
                startActivityForResult(intentCity, 14);
                break;
            case R.id.btn_allowance_save_again:
                // Deletion is handed entirely to AccountsUtils.deleteAccount with a writable
                // database; this handler does not finish the activity itself.
                SQLiteDatabase db = DBOpenHelper.getInstance(EditAllowance.this).getWritableDatabase();
                AccountsUtils.deleteAccount(EditAllowance.this, account, db, gson);
                break;
            case R.id.btn_allowance_save:
            case R.id.iv_save:
                getDataAndSave();
                break;
            case R.id.ll_allowance_time:
                onPause();
                // The calendar writes the chosen range into tv_allowance_time; its dismissal runs
                // autoCalculation to compare the typed amount with the computed one.
                CalendarPopWindow calendarPopWindow = new CalendarPopWindow(EditAllowance.this, tv_allowance_time);

                calendarPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                calendarPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        autoCalculation();
                    }
                });
                break;
            case R.id.iv_back:
                super.onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * 保存之前,判断输入的数据是否符合要求
     */
    private void getDataAndSave() {

        // Checks run in this order: amount, then name, then the time range. The first failure
        // shows a toast and stops the save.
        String day_money = tv_money.getText().toString().trim();
        if (TextUtils.isEmpty(day_money)) {
            ToastUtils.showToast(EditAllowance.this, R.string.day_allowances_error);
            return;
        }
        String allowancesName = et_allowances_name.getText().toString().trim();
        if (TextUtils.isEmpty(allowancesName)) {
            ToastUtils.showToast(EditAllowance.this, R.string.allowances_name_error);
            return;
        }
        //设置金额
        account.setAccountsSumMoney(Double.parseDouble(CheckUtil.deleteIcon(day_money)));
        //设置name
        account.setAccountsDescription(allowancesName);
        //设置company
        account.setAccountsSMSC(tv_company.getText().toString().trim());
        // An empty companyId leaves the account's existing company id untouched.
        if (!TextUtils.isEmpty(companyId)) {
            account.setCompanyId(companyId);
        }
        //设置补贴标准
        if (selectAllowance != null && selectAllowance.getSelectItem() != null) {
            Allowance allowance = selectAllowance.getSelectItem();
            account.setAuditInfo(allowance.getContent());
            account.setSubruleId(allowance.getSubRuleId());
            account.setSubruleInfo(gson.toJson(allowance));
        }
        //设置城市
        account.setCity(tv_city.getText().toString().trim());
        //设置备注
        account.setAccountsRemarks(et_remark.getText().toString().trim());
        //设置补贴的时间
        String time = tv_allowance_time.getText().toString().trim();
        // The time text is expected as start, "---", end. The end begins three characters after
        // the separator, so for "A---B" indexDay is 1, the start is "A" and the end is
        // substring(4), "B".
        int indexDay = time.indexOf("---");
        if (indexDay != -1) {
            String startTime = time.substring(0, indexDay);
            if (!TextUtils.isEmpty(startTime)) {
                //startTime不能为空,设置accountsStartData、accountsDate、accountsEndData
                long data = DateTimeUtils.getAccountDate(startTime);
                // The start value is stored both as the start data string and as the account date,
                // which later fills the a_date column.
                account.setAccountsStartData(data + "");
                account.setAccountsDate(DateTimeUtils.getAccountDate(startTime));
                String endTime = time.substring(indexDay + 3);
                if (!TextUtils.isEmpty(endTime)) {
                    data = DateTimeUtils.getAccountDate(endTime);
                    account.setAccountsEndData(data + "");
                    // After splitting on "/", index 1 is compared as the month. When the months
                    // differ the save stops, but the start and end values are already set on the
                    // account object.
                    String[] monthSplitStart = startTime.split("/");
                    String[] monthSplitEnd = endTime.split("/");
                    if (!TextUtils.isEmpty(monthSplitStart[1]) && !TextUtils.isEmpty(monthSplitEnd[1])) {
                        int startMonth = Integer.parseInt(monthSplitStart[1]);
                        int endMonth = Integer.parseInt(monthSplitEnd[1]);
                        if (endMonth != startMonth) {
                            ToastUtils.showToast(EditAllowance.this, "时间选择有误，不能够进行跨月选择，请分段记录");
                            return;
                        }
                    }
                } else {
                    ToastUtils.showToast(EditAllowance.this, R.string.end_allowance_error);
                    return;
                }
            } else {
                ToastUtils.showToast(EditAllowance.this, R.string.start_allowance_error);
                return;
            }
        } else {
            ToastUtils.showToast(EditAllowance.this, "时间格式有误");
            return;
        }
        // States 1 and 2 both become 2 and fall through to the update below. State 4 is deleted
        // and reinserted as state 0 and then returns. Any other state is updated unchanged.
        switch (account.getAccountsState()) {
            case 2:
            case 1:
                //数据已经发生改变，该账目需要进行同步操作
                account.setAccountsState(2);
                break;
            case 4:
                // The state 4 path removes the row by cl_id and inserts it again with
                // DBManager.insertSQLite. On failure it shows a toast and the screen stays open.
                SQLiteDatabase sqLiteDatabase = DBOpenHelper.getInstance(EditAllowance.this).getWritableDatabase();
                sqLiteDatabase.delete("accounts", "cl_id=?", new String[]{account.getAccountsId()});
                account.setAccountsState(0);
                // A successful reinsert is handed to syncAccountSave with flag 1, while the update
                // path below uses flag 2.
                if (DBManager.insertSQLite(sqLiteDatabase, account, gson)) {
                    syncAccountSave.saveAccountsData(account, 1);
                    ToastUtils.showToast(EditAllowance.this, R.string.account_update_success);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtils.showToast(EditAllowance.this, "保存账目异常");
                }
                return;
        }
        // The row stores the whole account as JSON in cl_values, plus the formatted account date
        // and the state in their own columns.
        ContentValues values = new ContentValues();
        String data = gson.toJson(account);
        values.put("cl_values", data);
        values.put("a_date", DateTimeUtils.returnFormatTime(account.getAccountsDate()));
        values.put("a_state", account.getAccountsState());
        // The update matches on account.getAccountsId(), not on the id from the intent. If no row
        // is updated, nothing is reported and the screen stays open.
        boolean flag = dBManager.updateSQLite(values, "cl_id = ?", new String[]{account.getAccountsId()});
        if (flag) {
            syncAccountSave.saveAccountsData(account, 2);
            ToastUtils.showToast(EditAllowance.this, R.string.account_update_success);
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Passes the company-list response to dealResult; it first sends message 1001 to mHandler and
     * shows a toast for an empty body.
     */
    private class ResultCallBack extends BaseRequestCallBack<String> {

        public ResultCallBack(Handler mHandler, Context context) {
            super(mHandler, context);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            mHandler.sendEmptyMessage(1001);
            if (!TextUtils.isEmpty(responseInfo.result)) {
                dealResult(responseInfo.result);
            } else {
                ToastUtils.showToast(EditAllowance.this, R.string.server_request_failed);
            }
        }

    }

    /**
     * rc 0 with a non-empty data array builds the company picker. An empty array or rc 2007 shows
     * the never-joined toast, other codes are ignored, and JSON errors are only printed.
     */
    private void dealResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int rc = jsonObject.getInt("rc");
            switch (rc) {
                case 0:
                    JSONArray array = jsonObject.getJSONArray("data");
                    if (array.length() != 0) {
                        retList = gson.fromJson(array.toString(), new TypeToken<List<Company>>() {
                        }.getType());
                        listCompanyName = new ArrayList<>();
                        for (Company c : retList) {
                            listCompanyName.add(c.getCompanyName());
                        }
                        // The picker writes the chosen name into tv_company; the dismiss listener
                        // then reads it back from that view.
                        SelectAccountInvoicePopWindow selectAccountInvoicePopWindow = new SelectAccountInvoicePopWindow(this, tv_company, listCompanyName);
                        selectAccountInvoicePopWindow.showAtLocation(getWindow().getDecorView(),
                                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        selectAccountInvoicePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                String selectName = tv_company.getText()
                                        .toString().trim();
                                if (!TextUtils.isEmpty(selectName)) {
                                    // A name that is not in listCompanyName returns without a
                                    // request; otherwise the same index selects the Company in
                                    // retList.
                                    int index = listCompanyName.indexOf(selectName);
                                    if (index == -1) {
                                        return;
                                    }
                                    Company company = retList.get(index);
                                    String url = "https://api.travel-app.example/staff/rule/query.do?companyId=" + company.getCompanyId();
                                    // companyId is updated before the rule request, so dealType
                                    // can cache the policy under it and getDataAndSave can write
                                    // it to the account.
                                    companyId = company.getCompanyId();
                                    httpUtils.configCookieStore(new PreferencesCookieStore(EditAllowance.this));
                                    httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, new TypeCallBack(mHandler, EditAllowance.this));
                                } else {
                                    ToastUtils.showToast(EditAllowance.this, R.string.never_join_any_company);
                                }
                            }
                        });
                    } else {
                        ToastUtils.showToast(EditAllowance.this, R.string.never_join_any_company);
                    }
                    break;
                case 2007:
                    ToastUtils.showToast(EditAllowance.this, R.string.never_join_any_company);
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same as ResultCallBack but routes the company-rule response to dealType.
     */
    private class TypeCallBack extends BaseRequestCallBack<String> {

        public TypeCallBack(Handler mHandler, Context context) {
            super(mHandler, context);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            mHandler.sendEmptyMessage(1001);
            if (!TextUtils.isEmpty(responseInfo.result)) {
                dealType(responseInfo.result);
            } else {
                ToastUtils.showToast(EditAllowance.this, R.string.server_request_failed);
            }
        }
    }

    /**
     * rc 0 parses the data as a ReimbursementPolicy and caches its JSON in preferences under
     * companyId. It then replaces selectAllowance with a new picker over the sub-rules, which
     * fills tv_type, tv_money and et_remark. rc 2007 shows a toast and other codes are ignored.
     */
    private void dealType(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int rc = jsonObject.getInt("rc");
            switch (rc) {
                case 0:
                    String str = jsonObject.getString("data");
                    ReimbursementPolicy policy = gson.fromJson(str, ReimbursementPolicy.class);
                    if (!TextUtils.isEmpty(companyId)) {
                        spManager.getPreferences().edit().putString(companyId, gson.toJson(policy)).commit();
                    }
                    List<Allowance> listAllowance = policy.getSubRules();
                    selectAllowance = new SelectAccountAllowancePopWindow(this, tv_type, tv_money, et_remark, listAllowance, currencies, httpUtils, mHandler);
                    selectAllowance.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                    break;
                case 2007:
                    ToastUtils.showToast(EditAllowance.this, R.string.server_code_2007);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    //按补贴标准和天数自动计算补贴金额，与用户填写的金额不一致时提示用户
    private void autoCalculation() {
        // The standard comes from the picker's current selection first, and otherwise from the
        // account's stored sub-rule JSON. When neither exists the method does nothing.
        Allowance allowance;
        if (selectAllowance == null) {
            allowance = null;
        } else {
            allowance = selectAllowance.getSelectItem();
        }
        if (null == allowance && !TextUtils.isEmpty(account.getSubruleInfo())) {
            try {
                JSONObject jsonObject = new JSONObject(account.getSubruleInfo());
                allowance = gson.fromJson(jsonObject.toString(), Allowance.class);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (null != allowance) {
            double sumMoney;//金额
            double money = allowance.getMoney();
            //补贴天数——补贴只能一个月一个月填写
            int days = 0;
            //判断有没有日期选择
            String time = tv_allowance_time.getText().toString().trim();
            int indexDay = time.indexOf("---");
            if (indexDay != -1) {
                String startTime = time.substring(0, indexDay);
                if (TextUtils.isEmpty(startTime)) {
                    ToastUtils.showToast(EditAllowance.this, R.string.start_allowance_error);
                    return;
                }
                String endTime = time.substring(indexDay + 3);
                if (TextUtils.isEmpty(endTime)) {
                    ToastUtils.showToast(EditAllowance.this, R.string.end_allowance_error);
                    return;
                }
                String[] monthSplitStart = startTime.split("/");
                String[] monthSplitEnd = endTime.split("/");
                if (!TextUtils.isEmpty(monthSplitStart[1]) && !TextUtils.isEmpty(monthSplitEnd[1])) {
                    int startMonth = Integer.parseInt(monthSplitStart[1]);
                    int endMonth = Integer.parseInt(monthSplitEnd[1]);
                    // Any differing end month stops the calculation here. An unparsable time part
                    // makes parseInt throw.
                    if (endMonth != startMonth) {
                        ToastUtils.showToast(EditAllowance.this, "时间选择有误，不能够进行跨月选择，请分段记录");
                        return;
                    }
                }
                // Index 2 after splitting on "/" is the day, and the count includes both ends: day
                // 3 to day 7 gives 7 - 3 + 1 = 5 days.
                String[] splitStart = startTime.split("/");
                String[] splitEnd = endTime.split("/");
                if (!TextUtils.isEmpty(splitStart[2]) && !TextUtils.isEmpty(splitEnd[2])) {
                    int startDay = Integer.parseInt(splitStart[2]);
                    int endDay = Integer.parseInt(splitEnd[2]);
                    days = endDay - startDay + 1;
                }
            }
            // A non-CNY currency in the picker multiplies money by days and by a rate. The rate is
            // the user-typed one unless getSelfWrite returns -1, in which case the fetched result
            // is used: 100 per day, 5 days and rate 0.5 give 250. Without a picker, currency is
            // null and the plain product is used.
            Currency currency = selectAllowance == null ? null : selectAllowance.getSelectCurrency();
            CurrencyResult currencyResult = selectAllowance == null ? null : selectAllowance.getCurrencyResult();
            if (null != currency && !"CNY".equals(currency.getCode())) {
                if (selectAllowance.getSelfWrite() != -1) {
                    sumMoney = CheckUtil.accurateMultiply(money, days, selectAllowance.getSelfWrite()).doubleValue();
                } else {
                    sumMoney = CheckUtil.accurateMultiply(money, days, Double.valueOf(currencyResult.getResult())).doubleValue();
                }
            } else {
                sumMoney = CheckUtil.accurateMultiply(money, days).doubleValue();
            }
            //判断用户输入的金额是否与自动计算的金额一致
            String day_money = tv_money.getText().toString().trim();
            // An empty amount field never prompts. A non-zero typed amount equal to the sum stays
            // silent, and any other amount prompts: typed 450 against a computed 500 offers 500,
            // and a typed 0 prompts even when the sum is also 0.
            if (!TextUtils.isEmpty(day_money)) {
                double userMoney = Double.parseDouble(CheckUtil.deleteIcon(day_money));
                if (0.0 != userMoney && sumMoney == userMoney) {//说明用户输入的金额，与自动计算的结果一致！！！
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(EditAllowance.this);
                builder.setTitle(R.string.expense_create_dialog_title);
                builder.setMessage("填写的金额，与自动计算的金额不一致，是否使用自动计算的金额:" + String.valueOf(sumMoney));
                // Confirming writes the computed sum through DialogClickListener; cancelling
                // leaves the typed amount as it is.
                builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogClickListener(sumMoney));
                builder.setNegativeButton(getResources().getString
                        (R.string.cancel), new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.show();
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The city is replaced only for request code 14 with RESULT_OK and non-null data; a
        // cancelled list leaves the old city in place.
        if (resultCode == RESULT_OK && requestCode == 14 && data != null) {
            tv_city.setText(data.getStringExtra("select_result"));
        }
    }

    //计算金额的dialog—————该dialog只做计算的时候使用
    private class DialogClickListener implements DialogInterface.OnClickListener {
        private double sumMoney;

        public DialogClickListener(double sumMoney) {
            this.sumMoney = sumMoney;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            //写入数据
            tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(sumMoney)));
        }
    }
}
