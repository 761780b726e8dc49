/*
 * Builds and submits a travel reimbursement report from an expense passed in by the caller. The
 * caller supplies the expense plus optional dates, city, company name and travellers; the screen
 * fetches staff records for those travellers and shows the expense's accounts in a list adapter.
 * Accounts come back from the account-picking and allowance screens, or arrive by broadcast, and
 * the total label is recomputed each time. Saving first updates any accounts tied to a staff
 * member, then checks the form fields and posts the report. A successful reply is written to the
 * local database before the details screen opens.
 */
package com.obdevo.chailv.expense.create;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.allowance.AddAllowance;
import com.obdevo.chailv.account.allowance.Allowance;
import com.obdevo.chailv.account.allowance.ReimbursementPolicy;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.CurrencyResult;
import com.obdevo.chailv.account.view.SelectAccountInvoicePopWindow;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.company.entity.Staff;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.database.DBOpenHelper;
import com.obdevo.chailv.expense.ChooseAllowanceTraveller;
import com.obdevo.chailv.expense.ExpenseDetails;
import com.obdevo.chailv.expense.adapter.ExpenseAccountListAdapter;
import com.obdevo.chailv.expense.entity.Expense;
import com.obdevo.chailv.expense.view.SimpleSelectAllowanceWindow;
import com.obdevo.chailv.expenseplan.entity.Traveller;
import com.obdevo.chailv.utils.CheckUtil;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.obdevo.chailv.utils.ListViewUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.message.PushAgent;

import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateExpense extends BaseActivity implements View.OnClickListener {
    private TextView tvReason;
    private EditText et_expense_name, et_project_name, et_project_num;
    private ListView lv_accounts;
    private TextView tv_sum;
    /**
     * Working list of accounts on the report; the save action rebuilds it from the adapter's data,
     * and it supplies the ids that are posted and the rows updated locally.
     */
    private ArrayList<Account> arrayListAccount;
    private Expense expense;
    private AllowanceUpdateReceiver receiver;
    /**
     * Accounts whose staff update has succeeded; saving continues only once its size matches the
     * number of accounts sent for update.
     */
    private ArrayList<Account> process;
    /**
     * -1 means no date was passed in; the allowance account gets dates only when both values
     * differ from -1.
     */
    private long startDate = -1;
    private long endDate = -1;
    private String city = null;
    private String companyName = null;
    private ArrayList<Traveller> travellers;
    private ExpenseAccountListAdapter adapter;
    /**
     * Row in the account list whose traveller is being chosen. Allowance results read it when they
     * arrive, so they apply to whichever row is current at that moment.
     */
    private int selectedIndex = 0;
    /**
     * Filled by up to two separate staff requests; handed to the adapter only when its size equals
     * the traveller count.
     */
    private ArrayList<Staff> staffs = new ArrayList<>();

    /**
     * Request codes used to tell apart the three screens whose results come back in
     * onActivityResult.
     */
    private static final int REQUEST_CODE_ACCOUNT = 7;
    private static final int REQUEST_CODE_ALLOWANCE = 8;
    private static final int REQUEST_CODE_CHOOSE_ALLOWANCE_TRAVELLER = 9;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_expense_layout);
        // Registers the app start with the push library before the views are bound.
        PushAgent.getInstance(this).onAppStart();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        ImageView iv_save = (ImageView) findViewById(R.id.iv_save);
        findViewById(R.id.btn_expense_add_allowance).setOnClickListener(this);
        tv_title.setText(R.string.create_expense);
        iv_close.setOnClickListener(this);
        iv_save.setOnClickListener(this);

        et_expense_name = (EditText) findViewById(R.id.et_expense_name);
        et_project_name = (EditText) findViewById(R.id.et_expense_project_name);
        et_project_num = (EditText) findViewById(R.id.et_expense_project_num);
        LinearLayout ll_reason = ((LinearLayout) findViewById(R.id.rl_actiontype));

        ll_reason.setOnClickListener(this);
        tvReason = (TextView) findViewById(R.id.tv_expense_reason);
        Button btn_add_accounts = (Button) findViewById(R.id.btn_expense_add_accounts);
        btn_add_accounts.setOnClickListener(this);
        lv_accounts = (ListView) findViewById(R.id.lv_accounts);
        tv_sum = (TextView) findViewById(R.id.tv_toll_charge_sum_num);
    }

    @Override
    protected void initData() {
        // The receiver is registered before the expense check below, so it is in place even if the
        // screen finishes at once; onDestroy unregisters it.
        receiver = new AllowanceUpdateReceiver();
        IntentFilter intentFilter = new IntentFilter("");
        intentFilter.addAction("com.obdevo.chailv.ACTION.update_allowance");
        registerReceiver(receiver, intentFilter);
        Intent intent = getIntent();
        if (intent != null) {
            // The expense is required: without it the screen shows an error toast and closes, and
            // every later path relies on expense being non-null.
            expense = ((Expense) intent.getSerializableExtra("sms_tag"));
            startDate = intent.getLongExtra("startDate", -1);
            endDate = intent.getLongExtra("endDate", -1);
            city = intent.getStringExtra("city");
            companyName = intent.getStringExtra("companyName");
            travellers = (ArrayList<Traveller>) intent.getSerializableExtra("common_data");
            // Company name is only fetched when the caller gave none; queryCompany fills it in
            // later, so until the reply arrives it stays empty.
            if (TextUtils.isEmpty(companyName) && expense != null) {
                queryCompany();
            }
        }
        if (expense == null) {
            ToastUtils.showToast(this, R.string.data_transport_error);
            finish();
        } else {
            String projectName = expense.getProjectName();
            String reimburseReportName = expense.getReimburseReportName();
            //如果没有项目名,则隐藏进度标签并填入默认的项目名,项目编号,费用名
            if (TextUtils.isEmpty(projectName)) {
                //第一个标签
                ((LinearLayout) findViewById(R.id.ll_top_progress)).setVisibility(View.GONE);
                //用于显示的标签
                ((LinearLayout) findViewById(R.id.ll_top_progress_text)).setVisibility(View.GONE);
                // With no project name, the progress views are hidden and the three text fields
                // get default values the user can still edit.
                et_project_name.setText("出差报销单");
                et_project_num.setText("出差项目");
                et_expense_name.setText("001");
            } else {
                // An existing project keeps its name and report name locked: the fields lose
                // focusability, so only the expense name remains editable here.
                et_project_name.setFocusable(false);
                et_project_num.setFocusable(false);
                et_project_name.clearFocus();
                et_project_num.clearFocus();
                et_project_name.setText(projectName);
                et_project_num.setText(reimburseReportName);
                et_expense_name.setText(TextUtils.isEmpty(expense.getReimburseName()) ? "出差报销单" : expense.getReimburseName());
            }
            tvReason.setText(expense.getActionType());
            // The adapter starts with no data; rows are added later through refresh from activity
            // results or the broadcast receiver.
            adapter = new ExpenseAccountListAdapter(null, this);
            adapter.setTravellers(travellers);
            lv_accounts.setAdapter(adapter);
            adapter.setListener(new ExpenseAccountListAdapter.OnTravellerClickListener() {
                @Override
                public void onClick(int pos) {
                    // Remember the tapped row so the traveller chosen on the next screen is
                    // applied to it in onActivityResult.
                    selectedIndex = pos;
                    Intent intent = new Intent(CreateExpense.this, ChooseAllowanceTraveller.class);
                    intent.putExtra("common_data", travellers);
                    intent.putExtra("common_entity", adapter.getSelected(pos));
                    startActivityForResult(intent, REQUEST_CODE_CHOOSE_ALLOWANCE_TRAVELLER);
                }
            });
            /**
             * 查询所有的关联人员
             */
            if (travellers != null && travellers.size() > 0) {
                // Travellers with source 1 are looked up together by their bind ids, while a
                // source 0 traveller is fetched by a separate self query. Each request adds to the
                // shared staffs list.
                boolean hasSelf = false;
                ArrayList<String> ids = new ArrayList<>();
                for (Traveller traveller : travellers) {
                    if (traveller.getSource() == 1) {
                        ids.add(traveller.getBindId());
                    } else if (traveller.getSource() == 0) {
                        hasSelf = true;
                    }
                }
                // The ids are joined into one staffIds query parameter so the staff records come
                // back in a single request.
                if (ids.size() > 0) {
                    httpUtils.configCookieStore(new PreferencesCookieStore(this));
                    String url = String.format("https://api.expense-app.example/staff/query/multiple.do?companyId=%1$s&staffIds=%2$s", expense.getCompanyId(), CheckUtil.appendString(ids));
                    httpUtils.send(HttpRequest.HttpMethod.GET,
                            url, new BaseRequestCallBack<String>(mHandler, this) {
                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                                        ArrayList<Staff> tmps = gson.fromJson(jsonObject.getJSONArray("data").toString(),
                                                new TypeToken<ArrayList<Staff>>() {
                                                }.getType());
                                        staffs.addAll(tmps);
                                        // Both callbacks run this check, so whichever reply
                                        // arrives second completes the list. Example: three
                                        // travellers, two with source 1 and one with source 0; the
                                        // multiple query adds 2 and the self query adds 1, and the
                                        // adapter gets staffs once the size reaches 3.
                                        if (staffs.size() == travellers.size()) {
                                            mHandler.sendEmptyMessage(1001);
                                            adapter.setStaffs(staffs);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
                // A source 0 traveller is looked up through the self query, which returns one
                // staff object instead of an array.
                if (hasSelf) {
                    httpUtils.configCookieStore(new PreferencesCookieStore(this));
                    String url = String.format("https://api.expense-app.example/staff/querySelf.do?companyId=%1$s", expense.getCompanyId());
                    httpUtils.send(HttpRequest.HttpMethod.GET,
                            url, new BaseRequestCallBack<String>(mHandler, this) {
                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                                        Staff tmp = gson.fromJson(jsonObject.getJSONObject("data").toString(), Staff.class);
                                        staffs.add(tmp);
                                        // Same completion check as the multiple query, so the
                                        // order in which the two replies arrive does not matter.
                                        if (staffs.size() == travellers.size()) {
                                            mHandler.sendEmptyMessage(1001);
                                            adapter.setStaffs(staffs);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                }
            }
        }
    }

    /**
     * 查询公司名字
     */
    private void queryCompany() {

        // Looks up the company by the expense's company id and stores its name; the name later
        // goes onto new allowance accounts and is passed to the details screen.
        httpUtils.configCookieStore(new PreferencesCookieStore(this));
        String url = "https://api.expense-app.example/company/infomation.do?companyId=" + expense.getCompanyId();
        httpUtils.send(HttpRequest.HttpMethod.GET,
                url, new BaseRequestCallBack<String>(mHandler, this) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Message 1001 is sent before the body is checked, so it goes out even
                        // when the reply is empty or cannot be parsed.
                        mHandler.sendEmptyMessage(1001);
                        if (!TextUtils.isEmpty(responseInfo.result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                Company company = gson.fromJson(jsonObject.getJSONObject("data").toString(), Company.class);
                                companyName = company.getCompanyName();
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    @Override
    protected void onDestroy() {
        // The receiver is only null if initData never ran, so this guard avoids unregistering
        // something that was never registered.
        if (receiver != null) {
            unregisterReceiver(receiver);
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_actiontype:
                // The pop-up is given tvReason and the travel purpose array, so the chosen purpose
                // shows up in that label, and getDataAndSave later reads it back from there.
                SelectAccountInvoicePopWindow selectAccountInvoicePopWindow = new SelectAccountInvoicePopWindow(CreateExpense.this, tvReason, Arrays.asList(getResources().getStringArray(R.array.travel_purpose)));
                selectAccountInvoicePopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.btn_expense_add_accounts:
                // The current account list and the expense go to the picking screen; its result
                // replaces arrayListAccount entirely in onActivityResult.
                Intent intentAllowances = new Intent(CreateExpense.this, AssociateAccount.class);
                intentAllowances.putExtra("sms_tag", arrayListAccount);
                intentAllowances.putExtra("train_data", expense);
                startActivityForResult(intentAllowances, REQUEST_CODE_ACCOUNT);
                break;
            case R.id.btn_expense_add_allowance:
                //补贴
                Intent intent = new Intent(this, AddAllowance.class);
                // A new account from the expense is pre-filled with the caller's dates, city and
                // company name, each only when it was supplied, before the allowance screen edits
                // it.
                Account account = expense.newAccount();
                if (startDate != -1 && endDate != -1) {
                    account.setAccountsStartData(DateTimeUtils.returnFormatTime(startDate));
                    account.setAccountsEndData(DateTimeUtils.returnFormatTime(endDate));
                }
                if (!TextUtils.isEmpty(city)) {
                    account.setCity(city);
                }
                if (!TextUtils.isEmpty(companyName)) {
                    account.setAccountsSMSC(companyName);
                }
                intent.putExtra("sms_tag", account);
                startActivityForResult(intent, REQUEST_CODE_ALLOWANCE);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_save:
                // The save action copies the adapter's current rows into a fresh list, so any
                // traveller or amount changes made in the adapter are what get saved.
                arrayListAccount = new ArrayList<>();
                if (adapter.getData() != null) {
                    arrayListAccount.addAll(adapter.getData());
                }
                // When no account has a staff id, the report is saved directly; otherwise each
                // linked account is updated on the server first.
                if (!hasRelatedTraveller()) {
                    getDataAndSave();
                } else {
                    updateFirst();
                }
                break;
        }
    }

    /**
     * Sends one PUT per account that has a staff id, or that has none while the user is among the
     * travellers. Those are given the default staff's id. getDataAndSave runs only after every PUT
     * has succeeded. With no such account it saves at once, and with an empty adapter it shows the
     * save error.
     */
    private void updateFirst() {
        ArrayList<Account> accounts = new ArrayList<>();
        List<Account> data = adapter.getData();
        if (data != null && data.size() > 0) {
            for (Account account : data) {
                if (!TextUtils.isEmpty(account.getStaffId())) {
                    accounts.add(account);
                } else if (adapter.isSelfInTravel()) {
                    account.setStaffId(adapter.getDefaultStaff().getStaffId());
                    accounts.add(account);
                }
            }
            if (accounts.size() > 0) {
                process = new ArrayList<>();
                for (final Account account : accounts) {
                    // Each account is serialized to a JSON tree so fields can be dropped before it
                    // becomes the request body.
                    RequestParams params = new RequestParams("utf-8");
                    params.setContentType("application/json; charset=utf-8");
                    String string = gson.toJson(account);
                    JsonObject object = gson.fromJson(string, JsonObject.class);
                    //不能把accountsId给通过json发送给服务器
                    object.remove("accountsId");
                    try {
                        params.setBodyEntity(new StringEntity(object.toString(), "utf-8"));
                    } catch (UnsupportedCharsetException e) {
                        e.printStackTrace();
                    }
                    httpUtils.configCookieStore(new PreferencesCookieStore(this));
                    // The account id goes in the request path, and the body carries the remaining
                    // fields, so the id only identifies the record being updated.
                    httpUtils.send(HttpRequest.HttpMethod.PUT,
                            "https://api.expense-app.example/rest/account/" + account.getAccountsId(),
                            params,
                            new BaseRequestCallBack<String>(mHandler, this) {
                                @Override
                                public void onSuccess(ResponseInfo<String> responseInfo) {
                                    // Responses can arrive in any order; counting them in process
                                    // means the save starts only when the last one succeeds.
                                    // Example: 3 accounts, so the third success gives 3 == 3 and
                                    // triggers getDataAndSave.
                                    process.add(account);
                                    if (accounts.size() == process.size()) {
                                        getDataAndSave();
                                    }
                                }
                            });
                }
            } else {
                // None of the adapter rows qualified for a staff update, so the report is saved as
                // it is.
                getDataAndSave();
            }
        } else {
            ToastUtils.showToast(this, R.string.expense_save_error);
        }
    }

    /**
     * 是否有关联人员
     */
    private boolean hasRelatedTraveller() {
        // Returns true as soon as any account in the working list has a non-empty staff id; a null
        // list gives false.
        if (arrayListAccount != null && arrayListAccount.size() >= 0) {
            for (Account account : arrayListAccount) {
                if (!TextUtils.isEmpty(account.getStaffId())) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results and results with no data are ignored, leaving the list unchanged.
        if (resultCode == RESULT_OK && data != null) {
            switch (requestCode) {
                case REQUEST_CODE_ACCOUNT:
                    // The account screen returns the full selection, so it replaces the list
                    // instead of adding to it.
                    arrayListAccount = (ArrayList<Account>) data.getSerializableExtra("sms_tag");
                    adapter.refresh(arrayListAccount);
                    // After each refresh the list view is resized to fit all its rows, and the
                    // total label is recomputed from the new list.
                    ListViewUtils.setListViewHeightBasedOnChildren(lv_accounts);
                    tv_sum.setText(CheckUtil.returnMoneyNum(sumMoney(arrayListAccount)));
                    break;
                case REQUEST_CODE_ALLOWANCE:
                    // Allowance results are appended, so the list is created on first use when no
                    // accounts have been picked yet.
                    if (arrayListAccount == null) {
                        arrayListAccount = new ArrayList<>();
                    }
                    ArrayList<Account> accounts = (ArrayList<Account>) data.getSerializableExtra("sms_tag");
                    arrayListAccount.addAll(accounts);
                    adapter.refresh(arrayListAccount);
                    ListViewUtils.setListViewHeightBasedOnChildren(lv_accounts);
                    tv_sum.setText(CheckUtil.returnMoneyNum(sumMoney(arrayListAccount)));
                    break;
                case REQUEST_CODE_CHOOSE_ALLOWANCE_TRAVELLER:
                    Traveller traveller = (Traveller) data.getSerializableExtra("common_data");
                    if (traveller != null) {
                        //已经选择将其设置到列表上
                        //代表了最新的关联人员
                        adapter.setSelected(selectedIndex, traveller);
                        // The traveller is shown on the selected row first, then the amount is
                        // recalculated from that traveller's staff allowance rule.
                        updateStaffAllowance(traveller);
                    }
                    //根据选择的补贴规则计算费用
                    break;
            }
        }
    }

    /**
     * 修改补贴金额
     */
    private void updateStaffAllowance(Traveller traveller) {
        // Resolves the traveller to a staff record. With no match a toast is shown; with no rule
        // id only the staff id is set; otherwise the rule is fetched and calculateAccount applies
        // it to the selected row.
        final Staff staff = getStaffByTraveller(traveller);
        if (staff != null) {
            if (!TextUtils.isEmpty(staff.getReimburseRuleId())) {
                //获取这个关联人员有关的补贴数据
                httpUtils.configCookieStore(new PreferencesCookieStore(this));
                String url = String.format("https://api.expense-app.example/rest/company/%1$s/staff/reimburseRule/%2$s", expense.getCompanyId(), staff.getReimburseRuleId());
                // The rule is looked up by company id and the staff member's rule id.
                httpUtils.send(HttpRequest.HttpMethod.GET,
                        url, new BaseRequestCallBack<String>(mHandler, this) {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                                    ReimbursementPolicy reimbursementPolicy = gson.fromJson(jsonObject.getJSONObject("data").toString(), ReimbursementPolicy.class);
                                    calculateAccount(adapter.getItem(selectedIndex), reimbursementPolicy, staff);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
            } else {
                // Without a rule the amount stays as it is; only the staff link is stored on the
                // row, and the user is told no allowance standard is set.
                Account account = adapter.getItem(selectedIndex);
                account.setStaffId(staff.getStaffId());
                adapter.refresh(selectedIndex, account);
                ToastUtils.showToast(this, staff.getStaffUserName() + "未设置补贴标准");
            }
        } else {
            ToastUtils.showToast(this, traveller.getName() + "不是公司员工");
        }
    }

    /**
     * Account type 16 only receives the staff id. Type 18 is priced from the rule's sub-rules: one
     * sub-rule is applied directly, and several open a selection window. Other types are left
     * unchanged.
     */
    private void calculateAccount(final Account account, ReimbursementPolicy reimbursementPolicy, final Staff staff) {
        if (account.getAccountsType() == 16) {
            mHandler.sendEmptyMessage(1001);
            account.setStaffId(staff.getStaffId());
            adapter.refresh(selectedIndex, account);
        } else if (account.getAccountsType() == 18) {
            final List<Allowance> allowances = reimbursementPolicy.getSubRules();
            if (allowances != null && allowances.size() > 0) {
                // With more than one sub-rule the user picks one in a centered window, and
                // dealAllowance runs from its callback.
                if (allowances.size() > 1) {
                    mHandler.sendEmptyMessage(1001);
                    //选择
                    SimpleSelectAllowanceWindow.OnSelectListener listener = new SimpleSelectAllowanceWindow.OnSelectListener() {
                        @Override
                        public void onSelected(int pos, Allowance allowance) {
                            dealAllowance(account, allowance, staff);
                        }
                    };
                    SimpleSelectAllowanceWindow selectAllowanceWindow = new SimpleSelectAllowanceWindow(CreateExpense.this, allowances, listener);
                    selectAllowanceWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                } else {
                    Allowance allowance = allowances.get(0);
                    dealAllowance(account, allowance, staff);
                }
            } else {
                // An empty or missing sub-rule list leaves the account unchanged and only shows a
                // toast.
                ToastUtils.showToast(this, "用户未设置补贴标准");
            }
        }
    }

    private void dealAllowance(final Account account, final Allowance allowance, final Staff staff) {
        // CNY allowances are priced locally. Other currencies need a rate from the exchange
        // service, which the user confirms in a dialog.
        if ("CNY".equals(allowance.getCurrency())) {
            // The start and end values are parsed as millisecond longs, and their difference is
            // divided by one day with integer division, plus one. Example: start 0, end 172800000
            // gives 1 + 2 = 3 days; at 100 per day the amount is 300. A partial day is dropped by
            // the division.
            account.setAccountsSumMoney(CheckUtil.accurateMultiply(1 + (Long.valueOf(account.getAccountsEndData()) -
                    Long.valueOf(account.getAccountsStartData())) / (24 * 60 * 60 * 1000), allowance.getMoney()).doubleValue());
            account.setStaffId(staff.getStaffId());
            adapter.refresh(selectedIndex, account);
            tv_sum.setText(CheckUtil.returnMoneyNum(sumMoney(adapter.getData())));
        } else {
            httpUtils.configCookieStore(new PreferencesCookieStore(this));
            // Asks the exchange service for the rate from the allowance currency to CNY.
            String url = String.format("http://op.juhe.cn/onebox/exchange/currency?key=YOUR_API_KEY&from=%1$s&to=%2$s", allowance.getCurrency(), "CNY");
            httpUtils.send(HttpRequest.HttpMethod.GET,
                    url, new BaseRequestCallBack<String>(mHandler, this) {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            mHandler.sendEmptyMessage(1001);
                            if (!TextUtils.isEmpty(responseInfo.result)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseInfo.result);
                                    // Only error_code 0 counts as success. A non-zero code shows
                                    // the service's reason, and a reply without the key does
                                    // nothing.
                                    if (jsonObject.has("error_code")) {
                                        int code = jsonObject.optInt("error_code", -1);
                                        if (code == 0) {
                                            if (jsonObject.has("result")) {
                                                Gson gson = new Gson();
                                                ArrayList<CurrencyResult> currencyResults =
                                                        gson.fromJson(jsonObject.optJSONArray("result").toString(),
                                                                new TypeToken<ArrayList<CurrencyResult>>() {
                                                                }.getType());
                                                if (currencyResults != null && currencyResults.size() > 0) {
                                                    // The loop uses the first result whose source
                                                    // currency is not CNY, opens one dialog for it, and
                                                    // then stops at the break.
                                                    for (final CurrencyResult currencyResult : currencyResults) {
                                                        if (!currencyResult.getCurrencyF().equals("CNY")) {
                                                            View contentView = View.inflate(context, R.layout.dialog_currency_input, null);
                                                            final EditText et = ((EditText) contentView.findViewById(R.id.et_currency_input));
                                                            // The service rate is only a starting value; the
                                                            // user can edit it before confirming.
                                                            et.setText(currencyResult.getResult());
                                                            //有汇率
                                                            AlertDialog dialog = new AlertDialog.Builder(context)
                                                                    .setTitle("确认汇率")
                                                                    .setView(contentView)
                                                                    .setCancelable(false)
                                                                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                                        @Override
                                                                        public void onClick(DialogInterface dialog, int which) {
                                                                            dialog.dismiss();
                                                                            double rate;
                                                                            try {
                                                                                // Input that cannot be parsed shows a toast and
                                                                                // returns, leaving the account's amount, remarks and
                                                                                // staff id as they were.
                                                                                rate = Double.valueOf(et.getText().toString());
                                                                            } catch (NumberFormatException e) {
                                                                                ToastUtils.showToast(context, "汇率输入有误");
                                                                                return;
                                                                            }
                                                                            // In the foreign currency case the amount is the
                                                                            // allowance money times the rate, with no day count.
                                                                            // Example: 50 at rate 6.5 gives 325.
                                                                            account.setAccountsSumMoney(CheckUtil.accurateMultiply(allowance.getMoney(),
                                                                                    rate).doubleValue());
                                                                            //添加汇率信息
                                                                            account.setAccountsRemarks(context.getString(R.string.format_show_currency, currencyResult.getCurrencyF_Name(), et.getText().toString(), currencyResult.getUpdateTime())
                                                                                    + "  " + account.getAccountsRemarks());
                                                                            account.setStaffId(staff.getStaffId());
                                                                            adapter.refresh(selectedIndex, account);
                                                                            tv_sum.setText(CheckUtil.returnMoneyNum(sumMoney(adapter.getData())));
                                                                        }
                                                                    }).create();
                                                            dialog.show();
                                                            break;
                                                        }
                                                    }
                                                }
                                            }
                                        } else {
                                            String reason = jsonObject.optString("reason");
                                            ToastUtils.showToast(context, reason);
                                        }
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The total is recomputed when the reply arrives, whatever its
                            // outcome; a confirmed dialog refreshes it again later.
                            tv_sum.setText(CheckUtil.returnMoneyNum(sumMoney(adapter.getData())));
                        }
                    });
        }
    }

    private Staff getStaffByTraveller(Traveller traveller) {
        // Source 0 means the user is the traveller, so the adapter's default staff is used; other
        // travellers are looked up in the adapter's staff list.
        return traveller.getSource() == 0 ? adapter.getDefaultStaff() : adapter.getStaff(traveller);
    }

    /**
     * 将数据提交服务器保存
     */
    private void getDataAndSave() {
        // Checks, in order, that there are accounts, an expense name, a project name, a project
        // number and a reason, and stops at the first one missing with its own toast. Only when
        // all pass are they copied onto the expense and prepareParameters runs.
        if (arrayListAccount == null
                || arrayListAccount.size() == 0) {
            ToastUtils.showToast(this, R.string.expense_save_error);
        } else {
            String expenseName = et_expense_name.getText().toString().trim();
            if (TextUtils.isEmpty(expenseName)) {
                ToastUtils.showToast(this, R.string.expense_name_null_error);
            } else {
                //出差项目名称
                String projectName = et_project_name.getText().toString().trim();
                if (TextUtils.isEmpty(projectName)) {
                    ToastUtils.showToast(this, R.string.expense_name_error);
                } else {
                    //出差项目编号
                    String reimburseReportName = et_project_num.getText().toString().trim();
                    if (TextUtils.isEmpty(reimburseReportName)) {
                        ToastUtils.showToast(this, R.string.project_mun_error);
                    } else {
                        String reason = tvReason.getText().toString().trim();
                        if (TextUtils.isEmpty(reason)) {
                            ToastUtils.showToast(this, R.string.expense_reason_error);
                        } else {
                            //保存字段
                            expense.setReimburseName(expenseName);
                            // The form values are copied onto the expense so prepareParameters
                            // reads them from one place.
                            expense.setReimburseReportName(reimburseReportName);
                            expense.setProjectName(projectName);
                            expense.setActionType(reason);
                            prepareParameters();
                        }
                    }
                }
            }
        }
    }

    /**
     * 准备参数
     */
    private void prepareParameters() {
        // Builds the form body for the save request from the expense fields and the account ids in
        // the working list.
        RequestParams params = new RequestParams("utf-8");
        params.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
        StringBuilder sb = new StringBuilder();
        // The ids are joined with commas and no trailing separator. Example: ids a, b, c give
        // "a,b,c".
        for (Account account :
                arrayListAccount) {
            String accountsId = account.getAccountsId();
            if (sb.length() == 0) {
                sb.append(accountsId);
            } else {
                sb.append(",").append(accountsId);
            }
        }
        params.addBodyParameter("companyId", expense.getCompanyId());
        params.addBodyParameter("reimburseName", expense.getReimburseName());
        params.addBodyParameter("reimburseReportName", expense.getReimburseReportName());
        params.addBodyParameter("projectName", expense.getProjectName());
        // The report amount is taken from the total label with its currency sign stripped, so the
        // label must be up to date before saving.
        String money = CheckUtil.deleteIcon(tv_sum.getText().toString().trim());
        params.addBodyParameter("reimburseMoney", money);
        params.addBodyParameter("actionType", expense.getActionType());
        params.addBodyParameter("projectId", expense.getProjectId());
        // applyId is only sent when the expense has one.
        if (!TextUtils.isEmpty(expense.getApplyId())) {
            params.addBodyParameter("applyId", expense.getApplyId());
        }
        params.addBodyParameter("accountIds", sb.toString());
        sendConfirm(params);
    }

    /**
     * 发送请求
     */
    private void sendConfirm(RequestParams params) {
        //发送请求
        httpUtils.configCookieStore(new PreferencesCookieStore(this));
        // The handler is kept in httpHandler, presumably so the base activity can manage the
        // pending request.
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,
                "https://api.expense-app.example/reimburse/save.do",
                params, new BaseRequestCallBack<String>(mHandler, this) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        mHandler.sendEmptyMessage(1001);
                        if (!TextUtils.isEmpty(responseInfo.result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                // rc 0 saves the returned report locally. rc 2007, 4006 and 1000
                                // each show their own message, and any other rc returns without a
                                // toast.
                                if (jsonObject.has("rc")) {
                                    int rc = jsonObject.getInt("rc");
                                    switch (rc) {
                                        case 0:
                                            // The body is parsed a second time here, and only its
                                            // data object is passed on to be stored.
                                            String data = new JSONObject(responseInfo.result).getJSONObject("data").toString();
                                            saveToLocal(data);
                                            return;
                                        case 2007:
                                            ToastUtils.showToast(CreateExpense.this, R.string.server_code_2007);
                                            return;
                                        case 4006:
                                            ToastUtils.showToast(CreateExpense.this, R.string.server_code_4006);
                                            return;
                                        case 1000:
                                            ToastUtils.showToast(CreateExpense.this, R.string.server_code_1000);
                                            return;
                                        default:
                                            return;
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // Reached only when the body is empty, has no rc key, or fails to parse as
                        // JSON.
                        ToastUtils.showToast(CreateExpense.this, R.string.state_send_failure);
                    }
                });
    }

    private void saveToLocal(String data) {
        // The server's report is stored with state 1. Only if that insert succeeds are the
        // accounts linked to it, the finish broadcast sent and the details screen opened;
        // otherwise the screen stays open.
        Expense successExpense = gson.fromJson(data, Expense.class);
        successExpense.setExpenseState(1);
        DBManager dbManager = new DBManager(this);
        if (dbManager.insertSQLite(successExpense)) {
            SQLiteDatabase db = DBOpenHelper.getInstance(this).getWritableDatabase();
            // All account row updates share one transaction; an exception skips
            // setTransactionSuccessful, so endTransaction discards every update together.
            db.beginTransaction();
            try {
                for (Account account : arrayListAccount) {
                    String accountId = account.getAccountsId();
                    account.setReimburseId(successExpense.getReimburseId());
                    ContentValues cv = new ContentValues();
                    cv.put("cl_values", gson.toJson(account));
                    cv.put("a_date", DateTimeUtils.returnFormatTime(account.getAccountsDate()));
                    cv.put("a_state", Integer.valueOf(account.getAccountsState()));
                    // Each row, matched by its cl_id, is rewritten with the account's JSON, which
                    // now includes the new reimburse id, plus its formatted date and state.
                    DBManager.updateSQLite(db, "accounts", cv, "cl_id = ?", new String[]{accountId});
                }
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
            Intent intentFinish = new Intent();
            // The expense_finish broadcast goes out before the details screen opens, for any
            // screen listening for that action.
            intentFinish.setAction("expense_finish");
            sendBroadcast(intentFinish);
            Intent intent = new Intent(CreateExpense.this, ExpenseDetails.class);
            intent.putExtra("companyName", companyName);
            intent.putExtra("sms_tag", successExpense.getReimburseId());
            startActivity(intent);
            finish();
        }
    }

    /**
     * Adds up the account amounts as doubles and returns the plain string form. Example: 12.5 and
     * 30 give "42.5"; a null list gives "0.0".
     */
    private String sumMoney(List<Account> accountslist) {
        double sum = 0;
        if (accountslist != null) {
            for (int i = 0; i < accountslist.size(); i++) {
                Account obj = accountslist.get(i);
                sum += obj.getAccountsSumMoney();
            }
        }
        return String.valueOf(sum);
    }

    /**
     * 显示提示框
     */
    private void showDg() {
        // Asks the user to confirm before leaving. Confirm finishes the screen; cancel only closes
        // the dialog.
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.expense_create_dialog_title);
        builder.setMessage(getResources().getString(R.string.expense_create_dialog_content));
        builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    @Override
    public void onBackPressed() {
        // The system back key and the back icon both end up here, so neither can leave the screen
        // without the dialog.
        showDg();
    }

    /**
     * 移除旧的补贴记录
     */
    private void removeOld() {
        // Drops accounts whose id ends in 13 digits and whose creation time is later than the
        // fixed threshold. A null list is replaced by an empty one so the receiver can add to it.
        if (arrayListAccount != null) {
            Iterator<Account> iterator = arrayListAccount.iterator();
            while (iterator.hasNext()) {
                Account tmp = iterator.next();
                String tmpId = tmp.getAccountsId();
                if (!TextUtils.isEmpty(tmpId)) {
                    // The last 13 characters of the id are tested for digits only, together with
                    // the creation time check below.
                    String last = tmpId.substring(tmpId.length() - 13);
                    if (TextUtils.isDigitsOnly(last) && tmp.getAccountsCreateDate() > 1462550400000L) {
                        iterator.remove();
                    }
                }
            }
        } else {
            arrayListAccount = new ArrayList<>();
        }
    }

    /**
     * 接收补贴更新广播并刷新列表
     */
    private class AllowanceUpdateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The broadcast carries the updated allowance account in its data extra.
            Account account = (Account) intent.getSerializableExtra("data");
            // removeOld runs even when no account was delivered, and it ensures arrayListAccount
            // is not null before it is used below.
            removeOld();
            if (account != null) {
                // An entry equal to the incoming account is removed first, so the update replaces
                // it at the end of the list rather than adding a second copy.
                if (arrayListAccount.contains(account)) {
                    arrayListAccount.remove(account);
                }
                arrayListAccount.add(account);
                adapter.refresh(arrayListAccount);
                ListViewUtils.setListViewHeightBasedOnChildren(lv_accounts);
                tv_sum.setText(CheckUtil.returnMoneyNum(sumMoney(arrayListAccount)));
            } else {
                // A missing account in the broadcast only tells the user to link the allowance by
                // hand; the list stays as it is.
                ToastUtils.showToast(context, "补贴添加失败，请手动关联");
            }
        }
    }
}
