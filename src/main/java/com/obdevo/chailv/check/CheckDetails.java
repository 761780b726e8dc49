/*
 * Shows one reimbursement to an approver and sends their approve or reject reply. When the network
 * is up, initData reads the reimbursement id and approval id from the launching Intent and sends
 * two GET requests: one for the sender's staff record and one for the reimbursement with its
 * progress lists and line items. Both responses go through dealData, which fills only the parts it
 * is given: the header, the approve/reject bar (shown or hidden by state), and five category
 * sections with totals. dealData also starts a lookup of the linked application's travellers;
 * their staff records collect in the shared staffs list and go to the stay and allowance adapters
 * once all have arrived. The agree and reject buttons open a dialog for an opinion, and the reply
 * is sent with the approval id; the side drawer shows the approval progress.
 */
package com.obdevo.chailv.check;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.RoadContent;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.company.entity.Staff;
import com.obdevo.chailv.expense.StateUtils;
import com.obdevo.chailv.expense.adapter.ExpenseAllowances;
import com.obdevo.chailv.expense.adapter.ExpenseFood;
import com.obdevo.chailv.expense.adapter.ExpenseOther;
import com.obdevo.chailv.expenseplan.adapter.ApplyProcessAdapter;
import com.obdevo.chailv.expense.adapter.ExpenseStay;
import com.obdevo.chailv.expense.adapter.ExpenseTraffic;
import com.obdevo.chailv.expenseplan.entity.ApplyProcess;
import com.obdevo.chailv.reimburse.entity.CheckProcess;
import com.obdevo.chailv.expense.entity.Expense;
import com.obdevo.chailv.expenseplan.entity.ApplyInfo;
import com.obdevo.chailv.expenseplan.entity.OrderArr;
import com.obdevo.chailv.expenseplan.entity.Traveller;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.CheckUtil;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.obdevo.chailv.utils.ListViewUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.utils.phone.PhoneNetUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that is its own click listener for the back, more, countdown, reject and agree views;
 * its fields are set by initView and then by the network callbacks.
 */
public class CheckDetails extends BaseActivity implements View.OnClickListener {

    /**
     * Reimbursement id from the "sms_tag" extra, used in request URLs and as the filter in every
     * init* section method; those call equals on it, which is reached only after initData has
     * checked it is non-empty.
     */
    private String expenseId;
    /**
     * Set only by the reimbursement callback; queryApplyFor, queryCompanyStaff and querySelfStaff
     * read its apply id and company id from this field.
     */
    private Expense expense;
    private ImageView iv_main_head, iv_expense_state, iv_more;
    private TextView tv_name, tv_position, tv_company, tv_expense_odd_number,
            tv_expense_name,
            tv_expense_time, tv_expense_sum, tv_expense_reason, tv_traffic_sum,
            tv_stay_sum, tv_food_sum, tv_allowances_sum,
            tv_other_sum, tv_check, tv_expense, tv_no_approve;
    private View vTraffic, vStay, vFood, vOther, vAllowance, viewApprove;
    private ListView lv_traffic, lv_stay, lv_food, lv_allowances, lv_other, lv_time_expense, lv_time_check;
    private LinearLayout ll_bottom;

    /**
     * Category buckets filled by dealData; they are created in initData only when the network is
     * available, together with the requests that fill them.
     */
    private List<Account> listTraffic, listStay, listFood, listAllowances, listOther;
    private DrawerLayout drawerLayout;
    /**
     * Both stay null unless the response carries the matching array; the drawer checks approvals
     * for null to choose between the list and the empty text.
     */
    private List<ApplyProcess> approvals = null;
    private List<CheckProcess> processes = null;
    /**
     * Approval id from the "money_tag" extra, sent as apId in the reply request.
     */
    private String apId;

    /**
     * Created by initStay and initAllowances, then given the staff list and default staff by the
     * staff lookups.
     */
    private ExpenseStay expenseStay;
    private ExpenseAllowances expenseAllowances;
    /**
     * Travellers of the linked application without those of source 2; its size is the count the
     * staff lookups wait for.
     */
    private ArrayList<Traveller> travellers;
    /**
     * Shared by both staff lookups, each of which appends to it; it is handed to the adapters only
     * when its size equals the travellers count. Example: sources 0, 1 and 1 give three
     * travellers, querySelfStaff adds one and queryCompanyStaff two, and whichever finishes second
     * sees 3 == 3.
     */
    private ArrayList<Staff> staffs = new ArrayList<Staff>();
    /**
     * Submitter of the reimbursement from the related query; used as the adapters' default staff
     * if it is set by the time the staff lists are complete.
     */
    private Staff sender;


    /**
     * initView must come before initData, because the request callbacks write to the views that
     * initView looks up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_detail_layout);
        PushAgent mPushAgent = PushAgent.getInstance(this);
        mPushAgent.onAppStart();
        initView();
        initData();
    }

    /**
     * Only looks up views and wires listeners. The more icon starts visible and the save icon
     * hidden; dealData may hide the more icon later, depending on state.
     */
    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        iv_close.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        tv_title.setText(R.string.check_title);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);
        iv_more.setVisibility(View.VISIBLE);
        View iv_save = findViewById(R.id.iv_save);
        iv_save.setVisibility(View.GONE);

        // 初始化drawerlayout
        viewApprove = findViewById(R.id.il_list_approve);
        // The listener rebuilds the progress list each time the drawer opens, so the data it shows
        // is whatever approvals holds at that moment.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerListener(new DrawerListen());
        tv_no_approve = (TextView) findViewById(R.id.tv_expense_approve_no_data);
        tv_expense = (TextView) findViewById(R.id.tv_expense_approve);
        tv_check = (TextView) findViewById(R.id.tv_check_approve);
        TextView tv_expense_countdown = (TextView) findViewById(R.id.tv_expense_countdown);
        tv_expense_countdown.setOnClickListener(this);
        lv_time_expense = (ListView) findViewById(R.id.lv_expense_time_list);
        lv_time_check = (ListView) findViewById(R.id.lv_check_time_list);

        tv_name = (TextView) findViewById(R.id.tv_expense_detail_name);
        tv_position = (TextView) findViewById(R.id.tv_expense_detail_position);
        tv_company = (TextView) findViewById(R.id.tv_expense_detail_company);
        iv_main_head = (ImageView) findViewById(R.id.reimbursement_title);
        tv_expense_odd_number = (TextView) findViewById(R.id.tv_expense_odd_number);
        tv_expense_name = (TextView) findViewById(R.id.tv_expense_name);
        tv_expense_time = (TextView) findViewById(R.id.tv_expense_time);
        tv_expense_sum = (TextView) findViewById(R.id.tv_expense_sum);
        tv_expense_reason = (TextView) findViewById(R.id.tv_expense_reason);
        iv_expense_state = (ImageView) findViewById(R.id.iv_expense_state);
        vTraffic = findViewById(R.id.traffic_include);
        lv_traffic = (ListView) findViewById(R.id.lv_traffic);
        tv_traffic_sum = (TextView) findViewById(R.id.tv_traffic_sum);
        vStay = findViewById(R.id.stay_include);
        lv_stay = (ListView) findViewById(R.id.lv_stay);
        tv_stay_sum = (TextView) findViewById(R.id.tv_stay_sum);
        vFood = findViewById(R.id.dinner_include);
        lv_food = (ListView) findViewById(R.id.lv_dinner);
        tv_food_sum = (TextView) findViewById(R.id.tv_dinner_sum);
        vAllowance = findViewById(R.id.allowance_include);
        lv_allowances = (ListView) findViewById(R.id.lv_allowance);
        tv_allowances_sum = (TextView) findViewById(R.id.tv_allowances_sum);
        vOther = findViewById(R.id.other_include);
        lv_other = (ListView) findViewById(R.id.lv_other);
        tv_other_sum = (TextView) findViewById(R.id.tv_other_sum);
        // Container of the reject and agree buttons; dealData shows it only while the
        // reimbursement is in the checking state.
        ll_bottom = (LinearLayout) findViewById(R.id.include_button);
        Button btn_reject = (Button) findViewById(R.id.btn_check_reject);
        Button btn_agree = (Button) findViewById(R.id.btn_check_agree);
        btn_agree.setOnClickListener(this);
        btn_reject.setOnClickListener(this);
    }

    /**
     * Offline, only a toast is shown: the buckets are not created and no request is sent.
     */
    @Override
    protected void initData() {
        if (!PhoneNetUtils.isNetConnecting(this))
            ToastUtils.showToast(this, R.string.network_unavailable);
        else {
            listTraffic = new ArrayList<Account>();
            listStay = new ArrayList<Account>();
            listFood = new ArrayList<Account>();
            listAllowances = new ArrayList<Account>();
            listOther = new ArrayList<Account>();

            Intent i = getIntent();
            if (i != null) {
                // Either extra may be absent; without expenseId nothing loads and the screen keeps
                // its layout defaults.
                expenseId = i.getStringExtra("sms_tag");
                apId = i.getStringExtra("money_tag");
            }

            if (!TextUtils.isEmpty(expenseId)) {
                // First request fetches the related record, whose sender fills the header; its
                // handle is kept in httpHandler, while the second request's handle is not kept.
                String uri = "https://api.expenseapp.example/reimburse/query/relative.do?reimburseId=" + expenseId;
                // The cookie store is configured before each send, so every request carries the
                // cookies kept in preferences.
                httpUtils.configCookieStore(new PreferencesCookieStore(this));
                httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, uri, new CallBack(mHandler, this));

                httpUtils.configCookieStore(new PreferencesCookieStore(this));
                // Second request loads the reimbursement itself. The two responses may arrive in
                // either order; because dealData skips null arguments, each callback fills only
                // its own part of the screen.
                httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.expenseapp.example/rest/reimburse/" + expenseId, new BaseRequestCallBack<String>(mHandler, this) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        mHandler.sendEmptyMessage(1001);

                        try {
                            JSONObject object = new JSONObject(responseInfo.result);
                            JSONObject data = object.getJSONObject("data");
                            // A missing "reimburse" object throws JSONException, which ends
                            // parsing with the failure toast below and leaves the screen unfilled.
                            expense = gson.fromJson(data.getJSONObject("reimburse").toString(), Expense.class);
                            if (data.has("approvalProcesses"))
                                approvals = gson.fromJson(data.getJSONArray("approvalProcesses").toString(), new TypeToken<List<ApplyProcess>>() {
                                }.getType());
                            if (data.has("checkProcesses"))
                                processes = gson.fromJson(data.getJSONArray("checkProcesses").toString(), new TypeToken<List<CheckProcess>>() {
                                }.getType());
                            List<Account> accounts = new ArrayList<Account>();
                            if (data.has("accounts")) {
                                JSONArray array = data.getJSONArray("accounts");
                                JSONObject accountObject;
                                Account account;
                                if (array != null && array.length() > 0) {
                                    for (int i = 0; i < array.length(); i++) {
                                        accountObject = array.getJSONObject(i);
                                        String roadContent = null;
                                        List<RoadContent> list = null;
                                        // roadContent is removed before Gson maps the account, so
                                        // the Account is built without it and the value is handled
                                        // on its own below.
                                        if (accountObject.has("roadContent"))
                                            roadContent = accountObject.remove("roadContent").toString();
                                        account = gson.fromJson(accountObject.toString(), Account.class);
                                        // The raw value is parsed as a RoadContent list only when
                                        // it is non-empty and has no "(". Any other value ends up
                                        // as a null roadContent; a parsed list is re-serialised,
                                        // so the stored string is in Gson's own form.
                                        if (!TextUtils.isEmpty(roadContent) && !roadContent.contains("("))
                                            list = gson.fromJson(roadContent, new TypeToken<List<RoadContent>>() {
                                            }.getType());
                                        account.setRoadContent(list == null ? null : gson.toJson(list));
                                        accounts.add(account);
                                    }
                                }
                            }
                            // The guards skip absent or empty lists, leaving the expense's last
                            // approval and last check process unset.
                            if (approvals != null && approvals.size() > 0)
                                //取最后一条进度
                                expense.setLastApproval(approvals.get(0));
                            if (processes != null && processes.size() > 0)
                                //取最后一条进度
                                expense.setLastCheckProcess(processes.get(0));
                            // staff is null here so the header name and avatar are left to the
                            // related request; passing accounts starts the category sections and
                            // the application lookup.
                            dealData(expense, null, accounts);

                        } catch (JSONException e) {
                            // Any JSON error discards every account parsed so far; nothing from
                            // this response reaches the screen.
                            e.printStackTrace();
                            ToastUtils.showToast(CheckDetails.this, R.string.server_request_failed);
                        }
                    }
                });
            }
        }
    }

    /**
     * Callback for the related query; an empty body is ignored without a toast, and otherwise the
     * body goes to dealResult.
     */
    class CallBack extends BaseRequestCallBack<String> {

        public CallBack(Handler mHandler, Context context) {
            super(mHandler, context);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            mHandler.sendEmptyMessage(1001);
            if (!TextUtils.isEmpty(responseInfo.result)) {
                dealResult(responseInfo.result);
            }
        }
    }

    /**
     * Acts on the "rc" code: only 0 parses the sender, 1001 and 2007 have their own toasts, and
     * other codes show a general error; a body without "rc" is ignored.
     */
    private void dealResult(String result) {
        try {
            JSONObject object = new JSONObject(result);
            if (object.has("rc")) {
                int rc = object.getInt("rc");
                switch (rc) {
                    case 0:
                        JSONObject data = object.getJSONObject("data");
                        // Kept in the field as well, so the staff lookups can later set it as the
                        // adapters' default staff.
                        sender = gson.fromJson(data.getJSONObject("sender").toString(), Staff.class);
                        // expense and accounts are null, so only the header's staff fields change.
                        dealData(null, sender, null);
                        break;
                    case 1001:
                        ToastUtils.showToast(this, R.string.scan_code_error_1001);
                        break;
                    case 2007:
                        ToastUtils.showToast(this, R.string.no_found_data);
                        break;
                    default:
                        ToastUtils.showToast(this, R.string.net_error_hint_3);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(this, R.string.server_request_failed);
        }
    }

    /**
     * Each argument is handled on its own and a null one skips its section. queryApplyFor reads
     * the expense field, not this parameter; the only caller that passes accounts has already
     * assigned that field.
     */
    private void dealData(Expense expense, Staff staff, List<Account> accounts) {
        if (staff != null) {
            tv_name.setText(staff.getStaffUserName());
            tv_position.setText(staff.getStaffUserDepartment());
            // The avatar loads only when external storage is mounted and the staff has an image
            // name; nav_head serves as both the loading and the failure image.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                if (!TextUtils.isEmpty(staff.getStaffImage())) {
                    String headUrl = "https://api.expenseapp.example/imageAgent/webImage.do?img=" + staff.getStaffImage();
                    bitmapUtils.configDefaultLoadingImage(R.drawable.nav_head);
                    bitmapUtils.configDefaultLoadFailedImage(R.drawable.nav_head);
                    bitmapUtils.display(iv_main_head, headUrl);
                }
            }
        }

        if (expense != null) {
            tv_expense_odd_number.setText(expense.getReimburseNum());
            tv_expense_name.setText(expense.getReimburseName());
            // Date and weekday both come from the same creation time, read as milliseconds for the
            // Date.
            tv_expense_time.setText(getResources().getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(expense.getReimburseCreateDate()), DateTimeUtils
                    .getWeekOfDate(new Date(expense.getReimburseCreateDate()), this)));
            tv_expense_sum.setText(CheckUtil.returnMoneyNum("" + expense.getReimburseMoney()));
            tv_expense_reason.setText(expense.getActionType());
            tv_company.setText(expense.getProjectName());
            // The state icon sets the controls: the checking icon shows the reply bar; any other
            // icon hides it, and also hides the more icon unless it is the not-submitted icon. The
            // visibility checks skip calls that would change nothing.
            int resId = StateUtils.getCheckImage(expense);
            if (resId == R.drawable.icon_checking) {
                if (ll_bottom.getVisibility() == View.GONE)
                    ll_bottom.setVisibility(View.VISIBLE);
            } else {
                if (ll_bottom.getVisibility() == View.VISIBLE)
                    ll_bottom.setVisibility(View.GONE);
                if (resId != R.drawable.icon_nosubmit)
                    iv_more.setVisibility(View.GONE);
            }
            iv_expense_state.setImageResource(resId);
        }


        // Accounts are sorted by type code: 9 to 14 go to traffic, 15 to food, 16 to stay, 17 to
        // other and 18 to allowances; any other code is dropped. The buckets are only ever
        // appended to here.
        if (accounts != null) {
            for (int i = 0; i < accounts.size(); i++) {
                Account account = accounts.get(i);
                switch (account.getAccountsType()) {
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 14:
                        listTraffic.add(account);
                        break;
                    case 15:
                        listFood.add(account);
                        break;
                    case 16:
                        listStay.add(account);
                        break;
                    case 17:
                        listOther.add(account);
                        break;
                    case 18:
                        listAllowances.add(account);
                        break;
                }
            }

            // queryApplyFor only sends a request; the stay and allowance adapters that its
            // callbacks use are created by the init calls that follow.
            queryApplyFor();
            initTraffic();
            initStay();
            initFood();
            initOther();
            initAllowances();
        }
    }

    /**
     * Skipped when the reimbursement has no apply id; otherwise it loads the application to learn
     * which travellers need staff records.
     */
    private void queryApplyFor() {
        if (!TextUtils.isEmpty(expense.getApplyId())) {
            httpUtils.configCookieStore(new PreferencesCookieStore(this));
            httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.expenseapp.example/rest/applyfor/" + expense.getApplyId(), new BaseRequestCallBack<String>(mHandler, this) {

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (!TextUtils.isEmpty(responseInfo.result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            JSONObject object = jsonObject.getJSONObject("data");
                            List<OrderArr> orderArrs = null;
                            if (object.has("orderArr")) {
                                // orderArr is cast to String, so it must arrive as a JSON-encoded
                                // string; it is parsed on its own and attached with setOrderArr
                                // after Gson maps the rest.
                                String order = (String) object.remove("orderArr");
                                orderArrs = gson.fromJson(order, new TypeToken<List<OrderArr>>() {
                                }.getType());
                            }
                            ApplyInfo applyInfo = gson.fromJson(object.toString(), ApplyInfo.class);
                            applyInfo.setOrderArr(orderArrs);
                            // If the application has no travellers, travellers keeps its earlier
                            // value and no staff lookup starts.
                            ArrayList<Traveller> tmp = applyInfo.getTravellers();
                            ArrayList<String> ids = new ArrayList<>();
                            boolean hasSelf = false;
                            if (tmp != null && tmp.size() > 0) {
                                travellers = new ArrayList<>();
                                for (Traveller traveller : tmp) {
                                    // Source 2 travellers are skipped, source 0 marks the user's
                                    // own entry, and every other kept traveller adds its bindId.
                                    // Example: sources 0, 1, 2, 1 give three travellers, hasSelf
                                    // true and two ids.
                                    if (traveller.getSource() != 2) {
                                        travellers.add(traveller);
                                        if (traveller.getSource() == 0) {
                                            hasSelf = true;
                                        } else {
                                            ids.add(traveller.getBindId());
                                        }
                                    }
                                }
                                // The two lookups may run at the same time; each appends to staffs
                                // and checks the count on its own.
                                if (hasSelf) {
                                    querySelfStaff();
                                }
                                if (ids.size() > 0) {
                                    queryCompanyStaff(ids);
                                }
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(CheckDetails.this, R.string.server_request_failed);
                        }
                    } else {
                        ToastUtils.showToast(CheckDetails.this, R.string.server_request_failed);
                    }

                }
            });
        }
    }

    /**
     * Fetches company staff for the given bind ids, joined by CheckUtil.appendString into one
     * staffIds parameter with the expense's company id.
     */
    private void queryCompanyStaff(ArrayList<String> ids) {
        httpUtils.configCookieStore(new PreferencesCookieStore(this));
        httpUtils.send(HttpRequest.HttpMethod.GET,
                String.format("https://api.expenseapp.example/staff/query/multiple.do?companyId=%1$s&staffIds=%2$s", expense.getCompanyId(), CheckUtil.appendString(ids))
                , new BaseRequestCallBack<String>(mHandler, this) {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            ArrayList<Staff> tmps = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<ArrayList<Staff>>() {
                            }.getType());
                            // Appends whatever came back; since the adapters are updated only on
                            // an exact size match, both lookups together must return exactly one
                            // staff per traveller.
                            staffs.addAll(tmps);
                            if (staffs.size() == travellers.size()) {
                                mHandler.sendEmptyMessage(1001);
                                expenseStay.setStaffs(staffs);
                                expenseAllowances.setStaffs(staffs);
                                if (sender != null) {
                                    expenseStay.setDefaultStaff(sender);
                                    expenseAllowances.setDefaultStaff(sender);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Fetches the current user's own staff record for the expense's company and adds it as one
     * entry to staffs.
     */
    private void querySelfStaff() {
        httpUtils.configCookieStore(new PreferencesCookieStore(this));
        httpUtils.send(HttpRequest.HttpMethod.GET,
                String.format("https://api.expenseapp.example/staff/querySelf.do?companyId=%1$s", expense.getCompanyId())
                , new BaseRequestCallBack<String>(mHandler, this) {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            Staff tmp = gson.fromJson(jsonObject.getJSONObject("data").toString(), Staff.class);
                            // Same completion check as the company lookup, so whichever of the two
                            // answers last hands the full list on.
                            staffs.add(tmp);
                            if (staffs.size() == travellers.size()) {
                                mHandler.sendEmptyMessage(1001);
                                expenseStay.setStaffs(staffs);
                                expenseAllowances.setStaffs(staffs);
                                if (sender != null) {
                                    expenseStay.setDefaultStaff(sender);
                                    expenseAllowances.setDefaultStaff(sender);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    /**
     * Keeps only traffic accounts whose reimburseId equals expenseId and hides the section when
     * none match; the adapter is still set, with an empty list in that case.
     */
    private void initTraffic() {
        List<Account> list = new ArrayList<Account>();
        int i;
        for (i = 0; i < listTraffic.size(); i++) {
            Account accounts = listTraffic.get(i);
            if (expenseId.equals(accounts.getReimburseId())) {
                list.add(accounts);
            }
        }
        if (list.size() <= 0)
            vTraffic.setVisibility(View.GONE);
        lv_traffic.setAdapter(new ExpenseTraffic(this, list, ""));
        ListViewUtils.setListViewHeightExpense(lv_traffic, this);
        // Codes 12 and the other traffic codes add the same amount, so the total is the plain sum
        // of the section. Example: 120.5 and 30 give d = 150.5, passed on as "150.5".
        Double d = 0.0;
        for (i = 0; i < list.size(); i++) {
            Account accounts = list.get(i);
            switch (accounts.getAccountsType()) {
                case 9:
                case 10:
                case 11:
                case 13:
                case 14:
                    d += accounts.getAccountsSumMoney();
                    break;
                case 12:
                    d += accounts.getAccountsSumMoney();
                    break;
            }
        }
        tv_traffic_sum.setText(CheckUtil.returnMoneyNum("" + d));
    }

    /**
     * Same filter, hide and sum steps as the traffic section, for stay accounts.
     */
    private void initStay() {
        List<Account> list = new ArrayList<Account>();
        int i;
        for (i = 0; i < listStay.size(); i++) {
            Account accounts = listStay.get(i);
            if (expenseId.equals(accounts.getReimburseId())) {
                list.add(accounts);
            }
        }
        if (list.size() <= 0)
            vStay.setVisibility(View.GONE);
        // Kept in a field so the staff lookups can give it the staff list after it has been
        // created.
        expenseStay = new ExpenseStay(this, list);
        lv_stay.setAdapter(expenseStay);
        ListViewUtils.setListViewHeightExpense(lv_stay, this);
        Double d = 0.0;
        for (i = 0; i < list.size(); i++) {
            Account accounts = list.get(i);
            d += accounts.getAccountsSumMoney();
        }
        tv_stay_sum.setText(CheckUtil.returnMoneyNum("" + d));
    }

    /**
     * Same filter, hide and sum steps, for food accounts; this adapter is not kept.
     */
    private void initFood() {
        List<Account> list = new ArrayList<Account>();
        int i;
        for (i = 0; i < listFood.size(); i++) {
            Account accounts = listFood.get(i);
            if (expenseId.equals(accounts.getReimburseId())) {
                list.add(accounts);
            }
        }
        if (list.size() <= 0)
            vFood.setVisibility(View.GONE);
        lv_food.setAdapter(new ExpenseFood(this, list));
        ListViewUtils.setListViewHeightExpense(lv_food, this);
        Double d = 0.0;
        for (i = 0; i < list.size(); i++) {
            Account accounts = list.get(i);
            d += accounts.getAccountsSumMoney();
        }
        tv_food_sum.setText(CheckUtil.returnMoneyNum("" + d));
    }

    /**
     * Same filter, hide and sum steps, for other accounts.
     */
    private void initOther() {
        List<Account> list = new ArrayList<Account>();
        int i;
        for (i = 0; i < listOther.size(); i++) {
            Account accounts = listOther.get(i);
            if (expenseId.equals(accounts.getReimburseId())) {
                list.add(accounts);
            }
        }
        if (list.size() <= 0)
            vOther.setVisibility(View.GONE);
        lv_other.setAdapter(new ExpenseOther(this, list));
        ListViewUtils.setListViewHeightExpense(lv_other, this);
        Double d = 0.0;
        for (i = 0; i < list.size(); i++) {
            Account accounts = list.get(i);
            d += accounts.getAccountsSumMoney();
        }
        tv_other_sum.setText(CheckUtil.returnMoneyNum("" + d));
    }

    /**
     * Same filter and hide steps for allowances; this adapter is also kept for the staff lookups.
     */
    private void initAllowances() {
        List<Account> list = new ArrayList<Account>();
        int i;
        for (i = 0; i < listAllowances.size(); i++) {
            Account accounts = listAllowances.get(i);
            if (expenseId.equals(accounts.getReimburseId())) {
                list.add(accounts);
            }
        }
        if (list.size() <= 0)
            vAllowance.setVisibility(View.GONE);
        expenseAllowances = new ExpenseAllowances(this, list);
        lv_allowances.setAdapter(expenseAllowances);
        ListViewUtils.setListViewHeightExpense(lv_allowances, this);
        // The total comes from sum, which gives the same string form as the other sections' "" +
        // d.
        tv_allowances_sum.setText(CheckUtil.returnMoneyNum(sum(list)));
    }

    /**
     * Adds the sum money of each account; an empty list gives "0.0".
     */
    private String sum(List<Account> list) {
        double sum = 0;
        for (int i = 0; i < list.size(); i++) sum += list.get(i).getAccountsSumMoney();
        return String.valueOf(sum);
    }

    /**
     * Reject opens the dialog with 0 and agree with 1; the countdown text logs an analytics event
     * and then opens the progress drawer.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_check_reject:
                showDg(0);
                break;
            case R.id.btn_check_agree:
                showDg(1);
                break;
            case R.id.iv_back:
                // Goes straight to the base back handling, without a confirmation.
                super.onBackPressed();
                break;
            case R.id.tv_expense_countdown:
                MobclickAgent.onEvent(CheckDetails.this, "expense_detail_check_process");
                drawerLayout.openDrawer(viewApprove);
                break;
        }
    }

    /**
     * Confirm handler of the reply dialog: i equal to 0 rejects, 1 approves, and any other value
     * does nothing.
     */
    class MyDialogListener implements DialogInterface.OnClickListener {
        private int i;
        private EditText et;

        public MyDialogListener(int i, EditText et) {
            this.i = i;
            this.et = et;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The EditText is read when confirm is clicked, so it holds the final text, trimmed.
            if (i == 0)
                dealSelect(false, et.getText().toString().trim());
            if (i == 1)
                dealSelect(true, et.getText().toString().trim());
        }
    }

    /**
     * Builds a dialog with a free-text opinion field; i picks both the message and what confirm
     * does.
     */
    private void showDg(final int i) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        EditText et = new EditText(this);
        et.setHint("处理意见");
        builder.setView(et);
        builder.setTitle(R.string.expense_dialog_title);
        if (i == 0)
            builder.setMessage(getResources().getString(R.string.expense_create_dialog_content_no));
        if (i == 1)
            builder.setMessage(getResources().getString(R.string.expense_create_dialog_content_yes));

        builder.setPositiveButton(getResources().getString(R.string.confirm),
                new MyDialogListener(i, et));

        // The cancel listener is empty, so cancelling just closes the dialog and sends nothing.
        builder.setNegativeButton(getResources().getString(R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        builder.show();
    }

    /**
     * Sends the approver's decision as a GET with apId, allow and content, and closes the screen
     * when the server answers rc 0.
     */
    private void dealSelect(boolean passed, String content) {
        User user = spManager.getUserInfo();
        if (user == null) {
            ToastUtils.showToast(this, R.string.not_logged_in);
        }

        if (!PhoneNetUtils.isNetConnecting(this))
            ToastUtils.showToast(this, R.string.network_unavailable);
        else {
            // Content is URL-encoded as UTF-8, so "ok now" becomes "ok+now"; if encoding throws,
            // the raw text is sent instead.
            String encodedContent = content;
            try {
                encodedContent = URLEncoder.encode(content, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // passed is added as the text "true" or "false".
            final String uri = "https://api.expenseapp.example/reimburse/approval/reply.do?apId=" + apId
                    + "&allow=" + passed + "&content=" + encodedContent;
            // Uses a plain RequestCallBack, so both success and failure are handled below, and
            // each sends 1001 to mHandler.
            httpHandler = httpUtils.send(com.lidroid.xutils.http.client.HttpRequest.HttpMethod.GET, uri, new RequestCallBack<String>() {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    mHandler.sendEmptyMessage(1001);
                    if (!TextUtils.isEmpty(responseInfo.result)) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if (jsonObject.has("rc")) {
                                int rc = jsonObject.getInt("rc");
                                switch (rc) {
                                    // Only this code ends the activity; every other code shows a
                                    // toast and keeps the screen open so the user can try again.
                                    case 0:
                                        ToastUtils.showToast(CheckDetails.this, R.string.state_send_success);
                                        finish();
                                        break;
                                    case 1001:
                                        ToastUtils.showToast(CheckDetails.this, R.string.server_code_1001);
                                        break;
                                    case 4006:
                                        ToastUtils.showToast(CheckDetails.this, R.string.server_code_4006);
                                        break;
                                    case 4007:
                                        ToastUtils.showToast(CheckDetails.this, R.string.server_code_4007);
                                        break;
                                    case 4010:
                                        ToastUtils.showToast(CheckDetails.this, R.string.server_code_4010);
                                        break;
                                    default:
                                        ToastUtils.showToast(CheckDetails.this, R.string.net_error_hint_3);
                                        break;
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(CheckDetails.this, R.string.server_request_failed);
                        }
                    }
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    mHandler.sendEmptyMessage(1001);
                    ToastUtils.showToast(CheckDetails.this, R.string.net_error_hint_3);
                }
            });
        }
    }

    /**
     * Only the open event does any work; the rest of the listener methods are empty.
     */
    private class DrawerListen implements DrawerLayout.DrawerListener {

        @Override
        public void onDrawerStateChanged(int arg0) {
        }

        @Override
        public void onDrawerSlide(View arg0, float arg1) {
        }

        @Override
        public void onDrawerOpened(View arg0) {
            // Both lists are cleared and both headers hidden first, so rows or headers from an
            // earlier open don't stay; only the approval list is filled again.
            lv_time_expense.setAdapter(null);
            lv_time_check.setAdapter(null);
            if (tv_check.getVisibility() == View.VISIBLE)
                tv_check.setVisibility(View.GONE);
            if (tv_expense.getVisibility() == View.VISIBLE)
                tv_expense.setVisibility(View.GONE);
            // A non-null list, even an empty one, hides the empty text; only null shows it,
            // together with a toast.
            if (approvals != null) {
                tv_no_approve.setVisibility(View.GONE);
                ApplyProcessAdapter adapter = new ApplyProcessAdapter(approvals, CheckDetails.this);
                lv_time_expense.setAdapter(adapter);
            } else {
                tv_no_approve.setVisibility(View.VISIBLE);
                ToastUtils.showToast(CheckDetails.this, "没有进度");
            }

        }

        @Override
        public void onDrawerClosed(View arg0) {
        }

    }
}
