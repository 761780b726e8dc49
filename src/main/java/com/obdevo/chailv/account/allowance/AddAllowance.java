/*
 * Records one allowance expense entry, pre-filling the form from optional intent extras (an
 * amount, an existing Account, invoice JSON) and saving each entry to the local database. Picking
 * a company runs a chain of steps: the joined-companies request fills a name picker, closing the
 * picker requests that company's rule, and dealType builds the subrule picker kept in
 * selectAllowance. The subrule picker feeds both autoCalculation, which runs after a date range is
 * picked, and getDataAndSave, which attaches the chosen subrule. Saved entries collect in
 * accountList, and going back returns them to the caller only when an Account came in under
 * "sms_tag". Fields shared across these steps are selectAllowance, companyId and allowance.
 */
package com.obdevo.chailv.account.allowance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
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
import com.obdevo.chailv.database.DBUtils;
import com.obdevo.chailv.expenseplan.view.CalendarPopWindow;
import com.obdevo.chailv.user.User;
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

public class AddAllowance extends BaseActivity implements View.OnClickListener{
    private TextView tv_money;
    private EditText et_allowances_name;
    private TextView tv_company_name;
    private TextView tv_type;
    private TextView tv_city;
    private EditText et_remark;
    private TextView tv_allowance_time;
    private DBManager dBManager;
    private User user;
    private Account allowance;
    /**
     * Grows by one entry per successful save, including repeated "save again" presses, and is
     * returned whole by sendAccounts.
     */
    private ArrayList<Account> accountList=new ArrayList<Account>();
    private List<Company> retList;
    private List<String> listCompanyName;
    private ArrayList<Currency> currencies;
    /**
     * Null until dealType has run. autoCalculation does nothing without it, and getDataAndSave
     * attaches subrule data only when it has a selected item.
     */
    private SelectAccountAllowancePopWindow selectAllowance;
    /**
     * Set only when a company is picked in the company popup. It wins over allowance's company id
     * when saving, and it is the preferences key under which dealType caches the fetched policy.
     */
    private String companyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_add_allowance_layout);
        PushAgent.getInstance(this).onAppStart();
        // initView must run first because initData writes into the views it looks up.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ImageView iv_close  = (ImageView) findViewById(R.id.iv_back);
        iv_close.setOnClickListener(this);
        TextView tv_tlt = (TextView) findViewById(R.id.tv_title_name);
        tv_tlt.setText(R.string.add_allowance);
        ImageView  iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_save.setOnClickListener(this);
        Button btn_save = (Button) findViewById(R.id.btn_allowance_save);
        btn_save.setOnClickListener(this);
        Button btn_save_again = (Button) findViewById(R.id.btn_allowance_save_again);
        btn_save_again.setOnClickListener(this);

        LinearLayout ll_money = (LinearLayout) findViewById(R.id.ll_allowances_money);
        tv_money = (TextView) findViewById(R.id.tv_allowances_money);
        ll_money.setOnClickListener(this);

        et_allowances_name = (EditText) findViewById(R.id.et_allowances_name);
        LinearLayout ll_company = (LinearLayout) findViewById(R.id.ll_allowances_company);
        tv_company_name = (TextView) findViewById(R.id.tv_company_name);
        ll_company.setOnClickListener(this);
        tv_type = (TextView) findViewById(R.id.tv_allowances_type);

        LinearLayout  ll_city = (LinearLayout) findViewById(R.id.ll_city);
        tv_city = (TextView) findViewById(R.id.tv_city);
        ll_city.setOnClickListener(this);

        et_remark = (EditText) findViewById(R.id.et_allowance_remark);
        LinearLayout ll_time = (LinearLayout) findViewById(R.id.ll_allowance_time);
        tv_allowance_time = (TextView) findViewById(R.id.tv_start_time);
        ll_time.setOnClickListener(this);

        //默认值
        tv_money.setText(R.string.money_defult);
        et_allowances_name.setText(R.string.allowance_name_defult);
        // Defaults the range to today for both ends. getDataAndSave and autoCalculation later
        // split this text on "---" into start and end.
        tv_allowance_time.setText(getString(R.string.allowance_time_gap, DateTimeUtils.returnFormatTime(System.currentTimeMillis()), DateTimeUtils.returnFormatTime(System.currentTimeMillis())));
    }

    @Override
    protected void initData() {
        user = spManager.getUserInfo();
        dBManager = new DBManager(this);
        Intent intent = getIntent();
        if (intent!=null){
                // A missing or empty "money_tag" keeps the default amount text.
                if (TextUtils.isEmpty(intent.getStringExtra("money_tag"))){
                    tv_money.setText(R.string.money_defult);
                }else {
                    tv_money.setText(getString(R.string.allowance_money_symbol,intent.getStringExtra("money_tag")));
                }
                // Stored in a field because it later decides whether a result is returned and
                // supplies the fallback company id on save.
                allowance = (Account) intent.getSerializableExtra("sms_tag");

                if (allowance!=null){
                    if (!TextUtils.isEmpty(allowance.getAccountsSMSC())){
                        tv_company_name.setText(allowance.getAccountsSMSC());
                    }
                    tv_type.setText(CheckUtil.isBlank(String.valueOf(allowance.getSubruleInfo()))?"":String.valueOf(allowance.getSubruleInfo()));
                    if (!TextUtils.isEmpty(allowance.getAccountsStartData())&&!TextUtils.isEmpty(allowance.getAccountsEndData())){
                        tv_allowance_time.setText(getString(R.string.allowance_time_gap,allowance.getAccountsStartData(),allowance.getAccountsEndData()));
                    }
                    tv_city.setText(allowance.getCity());

                    // Fetches the rule for the passed-in account's company so the subrule picker
                    // can open. companyId is not set on this path, so dealType does not cache the
                    // policy, and a save falls back to allowance's company id.
                    if (!TextUtils.isEmpty(allowance.getCompanyId())){
                        String url = "https://api.expense-service.example/staff/rule/query.do?companyId=" +allowance.getCompanyId();
                        httpUtils.configCookieStore(new PreferencesCookieStore(this));
                        httpHandler=httpUtils.send(HttpRequest.HttpMethod.GET, url, new TypeCallBack(mHandler, this,false));
                    }
                }


            //接收发票信息
            String invoice = getIntent().getStringExtra("common_data");

            // optString gives "" for a missing amount key, so the amount stays unchanged.
            // getString throws for a missing code or number key, which skips the remark after the
            // amount may already have been set.
            if (!TextUtils.isEmpty(invoice)){
                try {
                    JSONObject jsonObject = new JSONObject(invoice);
                    String money = jsonObject.optString("FPJE");
                    if (!TextUtils.isEmpty(money)){
                            tv_money.setText(getString(R.string.allowance_money_symbol, money));
                        }
                    String code = jsonObject.getString("FPDM");
                    String number = jsonObject.getString("FPHM");
                    et_remark.setText(getString(R.string.format_invoice, code, number));
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }

        // Loaded once and handed to every subrule picker dealType creates.
        currencies = AccountsUtils.getCurrency(this);
    }

    /**
     * Sets a result only when an Account arrived under "sms_tag". With no saves the caller gets
     * RESULT_CANCELED, otherwise RESULT_OK with the list under the same "sms_tag" key.
     */
    private void sendAccounts(){
        Intent intent = getIntent();
        if (intent!=null&&allowance!=null){
            if (accountList.size()==0){
                setResult(RESULT_CANCELED);
            }else {
                Intent data = new Intent();
                data.putExtra("sms_tag",accountList);
                setResult(RESULT_OK, data);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // setResult runs before super.onBackPressed starts finishing, so the result reaches the
        // caller.
        sendAccounts();
        super.onBackPressed();
    }

    //页面回退键,返回数据
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event){
        boolean isKeyDown;
        switch(keyCode){
            case KeyEvent.KEYCODE_BACK:
                isKeyDown =true;
                // Sends the hardware back key through onBackPressed so sendAccounts runs, and
                // returns true to consume the event.
                onBackPressed();
                break;
            default:
                isKeyDown=super.onKeyDown(keyCode,event);
        }
        return isKeyDown;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case  R.id.ll_allowances_money:
                onPause();
                // The keyboard popup is given tv_money and writes the typed amount into it.
                KeyBoardPopupWindow mileagePopupWindow = new KeyBoardPopupWindow(this, tv_money);
                mileagePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ll_allowances_company:
                httpUtils.configCookieStore(new PreferencesCookieStore(this));
                // The response goes to ResultCallBack and then dealResult, which opens the company
                // name picker.
                httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.expense-service.example/company/joined.do", new ResultCallBack(mHandler, this));
                break;
            case R.id.ll_city:
                onPause();
                Intent intentCity = new Intent(this, CityList.class);
                intentCity.putExtra("city_list_title",getResources().getString(R.string.account_city));
                // Request code 14 is matched in onActivityResult to read the picked city.
                startActivityForResult(intentCity, 14);
                break;
            case R.id.btn_allowance_save_again:
                   // "Save again" keeps the screen open and resets the fields for the next entry.
                   // selectAllowance and companyId are cleared, so the previous subrule and
                   // company are not attached to the next save unless new ones are picked.
                   if (getDataAndSave()){
                       ToastUtils.showToast(this, R.string.account_save_success_again, Gravity.CENTER);
                       selectAllowance = null;
                       companyId = null;
                       tv_money.setText(R.string.money_defult);
                       et_allowances_name.setText(R.string.allowance_name_defult);
                       tv_company_name.setText("");
                       tv_type.setText("");
                       et_remark.setText("");
                       tv_allowance_time.setText(getString(R.string.allowance_time_gap, DateTimeUtils.returnFormatTime(System.currentTimeMillis()), DateTimeUtils.returnFormatTime(System.currentTimeMillis())));
                       tv_city.setText("");
                   }

                break;
            case R.id.btn_allowance_save:
            case R.id.iv_save:
                onPause();
                // A failed save leaves the screen open and has already shown its own toast. Only a
                // successful save finishes the activity.
                if (getDataAndSave()) {
                    ToastUtils.showToast(this, R.string.account_save_success);
                    finish();
                }
                break;
            case R.id.ll_allowance_time:
                onPause();
                CalendarPopWindow calendarPopWindow = new CalendarPopWindow(this, tv_allowance_time);
                calendarPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                // The calendar popup writes the picked range into tv_allowance_time, and closing
                // it re-checks the amount against the selected subrule.
                calendarPopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {
                        autoCalculation();
                    }
                });
                break;

            case R.id.iv_back:
                onBackPressed();
                break;
        }
    }


    /**
     * Validates the form, builds an Account and inserts it, returning true only when the insert
     * succeeded. Every validation failure shows a toast and returns false without saving.
     */
    private boolean getDataAndSave(){
        boolean flag =false;
        String day_money = tv_money.getText().toString().trim();
        if (TextUtils.isEmpty(day_money)) {
            ToastUtils.showToast(this, R.string.day_allowances_error);
        }else if (0 == Double.parseDouble(CheckUtil.deleteIcon(day_money))){
            ToastUtils.showToast(this, R.string.day_allowances_error2);
        }
        else {
            String allowancesName = et_allowances_name.getText().toString().trim();
            if (TextUtils.isEmpty(allowancesName)){
                ToastUtils.showToast(this, R.string.allowances_name_error);
            }else {
                Account allowancesAccount = new Account();
                // Uses the same 18 that is later passed to setAccountsType. The id is set only
                // when a non-empty one comes back.
                String accountsId = DBUtils.getInsertId(18);
                if (!TextUtils.isEmpty(accountsId)) {
                    allowancesAccount.setAccountsId(accountsId);
                }
                allowancesAccount.setAccountsSumMoney(Double.parseDouble(CheckUtil.deleteIcon(day_money)));
                allowancesAccount.setAccountsDescription(allowancesName);
                allowancesAccount.setAccountsSMSC(tv_company_name.getText().toString().trim());
                if (selectAllowance != null && selectAllowance.getSelectItem() != null) {
                    Allowance allowance = selectAllowance.getSelectItem();
                    allowancesAccount.setAuditInfo(allowance.getContent());
                    allowancesAccount.setSubruleId(allowance.getSubRuleId());
                    // The whole selected Allowance is stored as Gson JSON, while audit info and
                    // subrule id are copied out separately.
                    allowancesAccount.setSubruleInfo(gson.toJson(allowance));
                }
                allowancesAccount.setCity(tv_city.getText().toString().trim());
                allowancesAccount.setAccountsRemarks(et_remark.getText().toString().trim());

                String time = tv_allowance_time.getText().toString().trim();
                // Splits the range text on "---". For text "s---e", index points at the first
                // dash, start is "s" and end is everything after the three dashes.
                int index = time.indexOf("---");
                if (index != -1) {
                    String  str_start_time = time.substring(0, index);
                    if (!TextUtils.isEmpty(str_start_time)) {
                        allowancesAccount.setAccountsStartData(String.valueOf(DateTimeUtils.getAccountDate(str_start_time)));
                        // Provisional date from the start text. It is replaced at the accountDate
                        // step when the full range text parses to a non-zero value.
                        allowancesAccount.setAccountsDate(DateTimeUtils.getAccountDate(str_start_time));

                    } else {
                        ToastUtils.showToast(this, R.string.start_allowance_error);
                        return false;
                    }
                    String str_end_time = time.substring(index + 3);
                    if (!TextUtils.isEmpty(str_end_time)) {
                        allowancesAccount.setAccountsEndData(String.valueOf(DateTimeUtils.getAccountDate(str_end_time)));
                    } else {
                        ToastUtils.showToast(this, R.string.end_allowance_error);
                        return false;
                    }

                    String month_start = "";
                    String month_end = "";
                    // Element 1 of a "/"-split date is compared as the month. For example,
                    // "…/03/10" and "…/04/02" give 3 and 4, so the save is refused.
                    month_start = str_start_time.split("/")[1];
                    month_end = str_end_time.split("/")[1];
                    if (!TextUtils.isEmpty(month_start) && !TextUtils.isEmpty(month_end)) {
                        int start = Integer.parseInt(month_start);
                        int end = Integer.parseInt(month_end);
                        // Any change of month is rejected, including one across a year end such
                        // as 12 to 01.
                        if (end != start) {
                            ToastUtils.showToast(this, "时间选择有误，不能够进行跨月选择，请分段记录");
                            return false;
                        }
                    }

                    // Parses the full range text, and a result of 0 is treated as an invalid time,
                    // so nothing is saved.
                    long accountDate = DateTimeUtils.getAccountDate(tv_allowance_time.getText().toString().trim());
                    if (accountDate != 0) {
                        allowancesAccount.setAccountsDate(accountDate);
                        if (user != null && !TextUtils.isEmpty(user.getUserId())) {
                            allowancesAccount.setUserId(user.getUserId());
                        }
                        allowancesAccount.setAccountsType(18);
                        //添加创建时间
                        allowancesAccount.setAccountsCreateDate(System.currentTimeMillis());
                        // A company picked on this screen takes precedence. Otherwise the
                        // passed-in account's company is used when it has one.
                        if (!TextUtils.isEmpty(companyId)) {
                            allowancesAccount.setCompanyId(companyId);
                        } else if (allowance != null) {
                            if (!TextUtils.isEmpty(allowance.getCompanyId())) {
                                allowancesAccount.setCompanyId(allowance.getCompanyId());
                            }
                        }
                        flag = dBManager.insertSQLite(allowancesAccount);
                        // Only a successful insert is added to the returned list and queued for
                        // sync.
                        if (flag) {
                            accountList.add(allowancesAccount);
                            // Passes the saved account and the flag 1 to syncAccountSave.
                            syncAccountSave.saveAccountsData(allowancesAccount, 1);
                        }
                    } else {
                        ToastUtils.showToast(this, R.string.time_error);
                    }
                }else {
                    // Reached when the range text has no "---" separator.
                    ToastUtils.showToast(this, "时间格式有误");
                }
            }
        }
        return flag;
    }


    /**
     * Handles the joined-companies request.
     */
    private class ResultCallBack extends BaseRequestCallBack<String> {

        public ResultCallBack(Handler mHandler, Context context) {
            super(mHandler, context);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // Message 1001 is sent to mHandler before the body is looked at, whether or not it is
            // empty.
            mHandler.sendEmptyMessage(1001);
            if (!TextUtils.isEmpty(responseInfo.result)) {
                dealResult(responseInfo.result);
            } else {
                ToastUtils.showToast(AddAllowance.this,R.string.server_request_failed);
            }
        }
    }


    /**
     * On rc 0, fills retList and listCompanyName in the same order so an index into one matches
     * the other, then opens the name picker. rc 2007 and an empty array both show the "not joined"
     * toast, and any other rc is ignored.
     */
    private void dealResult(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);
            int rc = jsonObject.getInt("rc");
            switch(rc){
                case 0:
                    JSONArray array = jsonObject.getJSONArray("data");
                    if (array.length()==0){
                        ToastUtils.showToast(this, R.string.never_join_any_company);
                    }else {
                        retList = gson.fromJson(array.toString(), new TypeToken<List<Company>>(){}.getType());
                        listCompanyName = new ArrayList<String>();
                        for (Company c:retList){
                            listCompanyName.add(c.getCompanyName());
                        }

                        // The picker writes the chosen name into tv_company_name, which the
                        // dismiss listener reads back.
                        SelectAccountInvoicePopWindow selectAccountInvoicePopWindow = new SelectAccountInvoicePopWindow(this, tv_company_name,listCompanyName);
                        selectAccountInvoicePopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                        selectAccountInvoicePopWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                            @Override
                            public void onDismiss() {
                                String selectName = tv_company_name.getText().toString().trim();
                                int selectIndex = listCompanyName.indexOf(selectName);
                                if (!TextUtils.isEmpty(selectName) && selectIndex != -1) {
                                    // Looks the company up by display name. With duplicate names
                                    // the first match wins, and a name not in the list is skipped.
                                    Company company = retList.get(selectIndex);
                                    String url = "https://api.expense-service.example/staff/rule/query.do?companyId=" + company.getCompanyId();
                                    // Set before the request so dealType caches the returned
                                    // policy under this company id.
                                    companyId = company.getCompanyId();
                                    httpUtils.configCookieStore(new PreferencesCookieStore(AddAllowance.this));
                                    httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, new TypeCallBack(mHandler, AddAllowance.this));
                                } else if (TextUtils.isEmpty(selectName)) {
                                    // An empty name on dismiss is treated as no company joined. A
                                    // non-empty name missing from the list does nothing.
                                    ToastUtils.showToast(AddAllowance.this, R.string.never_join_any_company);
                                }
                            }
                        });
                    }
                    break;
                case 2007:
                    ToastUtils.showToast(this, R.string.never_join_any_company);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    /**
     * Handles a company rule request. The three-argument constructor forwards isEnableWatchDog and
     * is called with false from initData, and the two-argument one is used after a company pick.
     */
    private class TypeCallBack extends BaseRequestCallBack<String> {

        public TypeCallBack(Handler mHandler, Context context, boolean isEnableWatchDog) {
            super(mHandler, context, isEnableWatchDog);
        }

        public TypeCallBack(Handler mHandler, Context context) {
            super(mHandler, context);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            mHandler.sendEmptyMessage(1001);
            if (!TextUtils.isEmpty(responseInfo.result)) {
                dealType(responseInfo.result);
            } else {
                ToastUtils.showToast(AddAllowance.this,R.string.server_request_failed);
            }
        }
    }

    /**
     * Parses the "data" value as a ReimbursementPolicy and opens a fresh subrule picker with its
     * sub rules, replacing any earlier selectAllowance.
     */
    private void dealType(String response){
        try {
            JSONObject jsonObject = new JSONObject(response);
            String str = jsonObject.getString("data");
            ReimbursementPolicy policy = gson.fromJson(str, ReimbursementPolicy.class);
            if (!TextUtils.isEmpty(companyId)) {
                // commit writes synchronously, and the policy is cached only when a company was
                // picked on this screen.
                spManager.getPreferences().edit().putString(companyId, gson.toJson(policy)).commit();
            }
            List<Allowance> listAllowance = policy.getSubRules();
            // The picker is given tv_type, tv_money and et_remark along with the currencies and
            // HTTP objects. getDataAndSave and autoCalculation later read its selection, currency,
            // rate and self-entered value.
            selectAllowance = new SelectAccountAllowancePopWindow(this, tv_type,tv_money,et_remark,listAllowance, currencies, httpUtils, mHandler);
            selectAllowance.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Ignores cancelled results and other request codes.
        if (resultCode == RESULT_OK &&requestCode==14&&data!=null){
                tv_city.setText(data.getStringExtra("select_result"));
        }
    }


    /**
     * Checks the typed amount against the subrule rate times the days in the picked range and
     * offers to replace it. It does nothing without a selected subrule, and it stops at the
     * cross-month check before any dialog.
     */
    private void autoCalculation() {
        if (selectAllowance != null) {
            Allowance allowance = selectAllowance.getSelectItem();
            if (allowance != null) {
                double money = allowance.getMoney();
                // Stays 0 when the text has no "---", which makes the computed sum 0.
                int days = 0;
                String time = tv_allowance_time.getText().toString().trim();
                String str_start_time = "";
                String str_end_time = "";
                int index = time.indexOf("---");
                if (index != -1) {
                    str_start_time = time.substring(0, index);
                    if (TextUtils.isEmpty(str_start_time)) {
                        ToastUtils.showToast(this, R.string.start_allowance_error);
                    }
                    str_end_time = time.substring(index + 3);
                    if (TextUtils.isEmpty(str_end_time)) {
                        ToastUtils.showToast(this, R.string.end_allowance_error);
                    }

                    String month_start = "";
                    String month_end = "";
                    month_start = str_start_time.split("/")[1];
                    month_end = str_end_time.split("/")[1];
                    if (!TextUtils.isEmpty(month_start) && !TextUtils.isEmpty(month_end)) {
                        int start = Integer.parseInt(month_start);
                        int end = Integer.parseInt(month_end);
                        if (end != start) {
                            ToastUtils.showToast(this, "时间选择有误，不能够进行跨月选择，请分段记录");
                            return;
                        }
                    }

                    String day_start = "";
                    String day_end = "";
                    day_start = str_start_time.split("/")[2];
                    day_end = str_end_time.split("/")[2];
                    if (!TextUtils.isEmpty(day_start) && !TextUtils.isEmpty(day_end)) {
                        int start = Integer.parseInt(day_start);
                        int end = Integer.parseInt(day_end);
                        // Counts both ends. Days 10 to 12 give 12 - 10 + 1 = 3.
                        days = end - start + 1;
                    }

                }
                double sumMoney;
                Currency currency = selectAllowance.getSelectCurrency();
                CurrencyResult currencyResult = selectAllowance.getCurrencyResult();
                // A missing currency or "CNY" multiplies rate by days. For example, a rate of 100
                // over 3 days gives 300.
                if (currency != null && !"CNY".equals(currency.getCode())) {
                    // Any other currency also multiplies by an exchange rate. A self-entered rate
                    // is used unless getSelfWrite returns -1, in which case the fetched result is
                    // used. For example, 100 * 3 * 6.5 = 1950.
                    if (selectAllowance.getSelfWrite() != -1) {
                        sumMoney = CheckUtil.accurateMultiply(money, days, selectAllowance.getSelfWrite()).doubleValue();
                    } else {
                        sumMoney = CheckUtil.accurateMultiply(money, days, Double.valueOf(currencyResult.getResult())).doubleValue();
                    }
                } else {
                    sumMoney = CheckUtil.accurateMultiply(money, days).doubleValue();
                }

                String day_money = tv_money.getText().toString().trim();
                if (!TextUtils.isEmpty(day_money)) {
                    double userMoney = Double.parseDouble(CheckUtil.deleteIcon(day_money));
                    // Uses exact double comparison. An amount of 0 always prompts, and an empty
                    // amount text never does.
                    if (0 == userMoney || sumMoney != userMoney) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setTitle(R.string.expense_create_dialog_title);
                        builder.setMessage("填写的金额，与自动计算的金额不一致，是否使用自动计算的金额:"+String.valueOf(sumMoney));
                        builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogClickListener(sumMoney));
                        // Cancel keeps the typed amount.
                        builder.setNegativeButton(getResources().getString(R.string.cancel), null);
                        builder.show();
                    }
                }
            }
        }
    }

    /**
     * Holds the sum computed when the dialog was built. Confirm writes it into tv_money after
     * formatting through CheckUtil.returnMoneyNum.
     */
    private class DialogClickListener implements DialogInterface.OnClickListener{
        private double sumMoney;

        public DialogClickListener(double sumMoney) {
            this.sumMoney = sumMoney;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(sumMoney)));

        }
    }


}
