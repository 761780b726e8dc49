/*
 * Displays one reimbursement, whose id arrives in the "sms_tag" intent extra. It shows a header
 * taken from the matching local Expense row, the signed-in user's profile, five category lists of
 * Account rows with a total for each, and a side drawer of approval and check history fetched from
 * the server. initData drives loading in order: refreshUserData, then refreshExpenseData (which
 * also starts queryApplyFor and the init* list builders), then getProcess. Server replies return
 * through CallBack, which routes by tag to dealProcessResult or dealResult. Menu and button
 * actions go through mHandler message codes. The fields expense, expenseStay, expenseAllowances,
 * travellers and staffs are shared between the synchronous database load and the asynchronous
 * staff queries.
 */
package com.obdevo.chailv.expense;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.company.entity.Staff;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.expense.adapter.ExpenseAllowances;
import com.obdevo.chailv.expense.adapter.ExpenseCheckAdapter;
import com.obdevo.chailv.expense.adapter.ExpenseFood;
import com.obdevo.chailv.expense.adapter.ExpenseOther;
import com.obdevo.chailv.expenseplan.adapter.ApplyProcessAdapter;
import com.obdevo.chailv.expense.adapter.ExpenseStay;
import com.obdevo.chailv.expense.adapter.ExpenseTraffic;
import com.obdevo.chailv.expenseplan.entity.ApplyProcess;
import com.obdevo.chailv.reimburse.entity.CheckProcess;
import com.obdevo.chailv.expense.entity.Expense;
import com.obdevo.chailv.expense.view.ExpenseMorePopWindow;
import com.obdevo.chailv.expenseplan.entity.ApplyInfo;
import com.obdevo.chailv.expenseplan.entity.OrderArr;
import com.obdevo.chailv.expenseplan.entity.Traveller;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.CheckUtil;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.obdevo.chailv.utils.FileUtils;
import com.obdevo.chailv.utils.ListViewUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 报销单详情activity
 */
public class ExpenseDetails extends BaseActivity implements View.OnClickListener {
    /**
     * Reimbursement id read from the "sms_tag" extra. Every database filter and request in this
     * activity is keyed on it, and when it is empty initData loads nothing.
     */
    private String expenseId;
    /**
     * First set from the local database row whose reimburse id matches, then replaced by the
     * server copy in dealProcessResult. From that point its last approval and last check process
     * come from the server.
     */
    private Expense expense;
    private DBManager dBManager;
    private ImageView iv_expense_state, iv_main_head, iv_more;
    private TextView tv_expense_countdown, tv_expense_odd_number, tv_expense_name, tv_expense_reason, tv_expense_sum, tv_expense_time;
    private TextView tv_traffic_sum, tv_stay_sum, tv_dinner_sum, tv_allowances_sum, tv_name, tv_position, tv_company, tv_no_approve, tv_expense, tv_check;
    private TextView tv_other_sum;
    private ListView lv_traffic, lv_stay, lv_food, lv_allowances, lv_time_expense, lv_time_check;
    private ListView lv_other;
    /**
     * Stay and allowance adapters are kept in fields because the staff callbacks call setStaffs on
     * them after they are built. The traffic adapter is kept because sendCheck asks it whether any
     * row is over the limit.
     */
    private ExpenseAllowances expenseAllowances;
    private ExpenseStay expenseStay;
    private ExpenseTraffic expenseTraffic;
    private Button btn_check;
    private LinearLayout ll_actiontype;
    private DrawerLayout drawerLayout;
    private View viewApprove, vTraffic, vStay, vFood, vOther, vAllowance;
    /**
     * Travellers of the linked application whose source is not 2. Its size is the number of staff
     * records the two staff queries must collect before the stay and allowance lists are rebound.
     */
    private ArrayList<Traveller> travellers;
    /**
     * Staff records appended by querySelfStaff and queryCompanyStaff. It is reset to empty in
     * queryApplyFor before either query is sent, so both callbacks add to the same list.
     */
    private ArrayList<Staff> staffs;
    /**
     * Message codes: 0 runs checkBeforeSend, 1 runs rollBack, 2 asks for confirmation and then
     * opens ReportExcel, 1000 shows dialogLoading and 1001 dismisses it. Any other code is
     * ignored.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    checkBeforeSend();
                    break;
                case 1:
                    rollBack();
                    break;
                case 2:
                    // Here the negative button is the one that continues: it opens ReportExcel
                    // with the reimburse id, company id and whole Expense. The positive button
                    // only closes the dialog.
                    new AlertDialog.Builder(ExpenseDetails.this)
                            .setTitle("\u662f\u5426\u786e\u5b9a\u63d0\u4ea4\u7968\u636e")
                            .setMessage("\u5f53\u63d0\u4ea4\u7968\u636e\u4e4b\u540e\uff0c\u5c06\u4e0d\u80fd\u518d\u8fdb\u884c\u4efb\u4f55\u5ba1\u6279\u548c\u62a5\u9500\u5355\u7684\u4fee\u6539\u3001\u5220\u9664\u64cd\u4f5c\uff0c\u662f\u5426\u786e\u8ba4\u63d0\u4ea4")
                            .setNegativeButton("\u662f", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    Intent intent = new Intent(
                                            ExpenseDetails.this, ReportExcel.class);
                                    // The same extra keys carry different things per target: here
                                    // "sms_tag" is the id string, while SendCheck receives the
                                    // whole Expense under "sms_tag".
                                    intent.putExtra("sms_tag", expenseId); // reimburseId
                                    intent.putExtra("train_data", expense.getCompanyId());// companyId
                                    intent.putExtra("common_data", expense);
                                    startActivity(intent);
                                    dialog.dismiss();
                                }
                            })
                            .setPositiveButton("\u5426", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .create()
                            .show();

                    break;
                case 1000:
                    // Showing is skipped while the activity is finishing or the dialog is already
                    // up, so repeated 1000 messages do not stack. Message 1001 dismisses it only
                    // if it is showing.
                    if (!isFinishing() && dialogLoading != null && !dialogLoading.isShowing()) {
                        dialogLoading.show();
                    }
                    break;
                case 1001:
                    if (!isFinishing() && dialogLoading != null && dialogLoading.isShowing()) {
                        dialogLoading.dismiss();
                    }
                    break;
            }
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before initView looks views up, and initView must run before
        // initData, which writes into those views.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_layout_detail_drawer);
        PushAgent.getInstance(this).onAppStart();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        iv_close.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title_name)).setText(R.string.expense_account);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_more.setVisibility(View.VISIBLE);
        iv_more.setOnClickListener(this);
        findViewById(R.id.iv_save).setVisibility(View.GONE);

        iv_main_head = (ImageView) findViewById(R.id.reimbursement_title);

        // DrawerListen refetches the approval history every time the drawer opens.
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawerLayout.setDrawerListener(new DrawerListen());
        // viewApprove is the drawer panel opened by the countdown text. refreshExpenseData removes
        // it from the layout when the reimbursement has no company id.
        viewApprove = findViewById(R.id.il_list_approve);

        tv_name = (TextView) findViewById(R.id.tv_expense_detail_name);
        tv_position = (TextView) findViewById(R.id.tv_expense_detail_position);
        tv_company = (TextView) findViewById(R.id.tv_expense_detail_company);
        tv_no_approve = (TextView) findViewById(R.id.tv_expense_approve_no_data);
        tv_expense = (TextView) findViewById(R.id.tv_expense_approve);
        tv_check = (TextView) findViewById(R.id.tv_check_approve);

        // Tapping the countdown text opens the approval drawer; see onClick.
        tv_expense_countdown = (TextView) findViewById(R.id.tv_expense_countdown);
        tv_expense_countdown.setOnClickListener(this);
        tv_expense_odd_number = (TextView) findViewById(R.id.tv_expense_odd_number);
        tv_expense_name = (TextView) findViewById(R.id.tv_expense_name);
        tv_expense_reason = (TextView) findViewById(R.id.tv_expense_reason);
        ll_actiontype = (LinearLayout) findViewById(R.id.ll_actiontype);
        tv_expense_time = (TextView) findViewById(R.id.tv_expense_time);
        tv_expense_sum = (TextView) findViewById(R.id.tv_expense_sum);
        iv_expense_state = (ImageView) findViewById(R.id.iv_expense_state);

        lv_traffic = (ListView) findViewById(R.id.lv_traffic);
        tv_traffic_sum = (TextView) findViewById(R.id.tv_traffic_sum);
        lv_stay = (ListView) findViewById(R.id.lv_stay);
        tv_stay_sum = (TextView) findViewById(R.id.tv_stay_sum);
        lv_food = (ListView) findViewById(R.id.lv_dinner);
        tv_dinner_sum = (TextView) findViewById(R.id.tv_dinner_sum);
        lv_allowances = (ListView) findViewById(R.id.lv_allowance);
        tv_allowances_sum = (TextView) findViewById(R.id.tv_allowances_sum);
        lv_other = (ListView) findViewById(R.id.lv_other);
        tv_other_sum = (TextView) findViewById(R.id.tv_other_sum);

        // These section containers are hidden by the matching init* method when its category has
        // no rows.
        vTraffic = findViewById(R.id.traffic_include);
        vStay = findViewById(R.id.stay_include);
        vFood = findViewById(R.id.dinner_include);
        vOther = findViewById(R.id.other_include);
        vAllowance = findViewById(R.id.allowance_include);

        lv_time_expense = (ListView) findViewById(R.id.lv_expense_time_list);
        lv_time_check = (ListView) findViewById(R.id.lv_check_time_list);

        // The bottom button's label and visibility are set later by refreshExpenseData and
        // dealProcessResult. onClick then decides between the finance prompt and submitting for
        // approval.
        btn_check = (Button) findViewById(R.id.include_button);
        btn_check.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // DBManager must exist before refreshExpenseData and the init* methods query it.
        dBManager = new DBManager(this);
        Intent intent = getIntent();
        if (intent != null) {
            expenseId = intent.getStringExtra("sms_tag");
            String companyName = intent.getStringExtra("companyName");
            // The company name extra is only a first value: refreshExpenseData overwrites
            // tv_company with the project name when a matching row is found.
            if (!TextUtils.isEmpty(companyName)) tv_company.setText(companyName);
        }

        if (!TextUtils.isEmpty(expenseId)) {
            // refreshExpenseData must come after refreshUserData and before getProcess. It sets
            // this.expense, which queryApplyFor and the init* methods read. getProcess runs here
            // with enableOutput false.
            refreshUserData();
            refreshExpenseData();
            getProcess("PROCESS", false);
        }
    }

    private void getProcess(String tag, boolean enableOutput) {
        // Fetches the reimbursement with its approval and check processes. The "PROCESS" tag sends
        // the reply to dealProcessResult.
        String url = "https://api.travel-expense.example/rest/reimburse/" + expenseId;
        // A cookie store backed by the app's preferences is set before each request so the stored
        // session cookies go along with it.
        httpUtils.configCookieStore(new PreferencesCookieStore(this));
        // httpHandler keeps only the most recent request handle.
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, new CallBack(mHandler, this, tag, enableOutput));
    }

    private void refreshUserData() {
        // With no stored user, the name, position and head image keep their layout defaults.
        User user = spManager.getUserInfo();
        if (user != null) {
            tv_name.setText(user.getUserName());
            tv_position.setText(user.getUserWorkStation());
            // Head image lookup order: a cached file under the "Chailv" folder on external storage
            // named after the image value, then the server image agent, and the default drawable
            // when storage is not mounted or the user has no image value.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)
                    && !TextUtils.isEmpty(user.getUserHeadImageURL())) {
                Bitmap b = FileUtils.getImage(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Chailv" + File.separator + user.getUserHeadImageURL());
                if (b != null) {
                    iv_main_head.setImageBitmap(b);
                } else {
                    String headUrl;
                    // An image value containing "/" is passed unchanged as the img parameter.
                    // Otherwise it is built as clvImage_<userId>_<userId>_<name>; for example,
                    // user id 42 and image a.jpg give img=clvImage_42_42_a.jpg.
                    if (user.getUserHeadImageURL().contains("/")) {
                        headUrl = "https://api.travel-expense.example/imageAgent/appImage.do?img=" + user.getUserHeadImageURL();
                    } else {
                        headUrl = "https://api.travel-expense.example/imageAgent/appImage.do?img=" + "clvImage" + "_" + user.getUserId() + "_" + user.getUserId() + "_" + user.getUserHeadImageURL();
                    }
                    // The same default head drawable is used while loading and when loading fails.
                    bitmapUtils.configDefaultLoadingImage(R.drawable.nav_head);
                    bitmapUtils.configDefaultLoadFailedImage(R.drawable.nav_head);
                    bitmapUtils.display(iv_main_head, headUrl);
                }
            } else {
                iv_main_head.setImageResource(R.drawable.nav_head);
            }
        }
    }

    private void refreshExpenseData() {
        // Selects rows whose cl_id equals the id and whose a_state is not "3". The loop checks the
        // reimburse id again, and if several rows match, the last one wins for this.expense.
        List<Expense> list = dBManager.getAllDataFromDB(
                "cl_id = ? and a_state != ?",
                new String[]{expenseId, "3"}, null, Expense.class);
        for (Expense expense : list) {
            if (expenseId.equals(expense.getReimburseId())) {
                this.expense = expense;
                tv_expense_odd_number.setText(expense.getReimburseNum());
                tv_expense_name.setText(expense.getReimburseName());
                tv_company.setText(expense.getProjectName());
                // An empty action type hides the whole reason row instead of showing a blank.
                if (TextUtils.isEmpty(expense.getActionType())) ll_actiontype.setVisibility(View.GONE);
                else tv_expense_reason.setText(expense.getActionType());
                // The creation timestamp is shown as a formatted date plus its weekday, both put
                // into one string resource.
                tv_expense_time.setText(getString(R.string.account_calendar_item_date,
                        DateTimeUtils.returnFormatTime(expense.getReimburseCreateDate()),
                                DateTimeUtils.getWeekOfDate(new Date(expense.getReimburseCreateDate()),this)));
                tv_expense_sum.setText(CheckUtil.returnMoneyNum(String.valueOf(expense.getReimburseMoney())));
                // The button is configured from the drawable id StateUtils returns: agree relabels
                // it to send email, checking and finished hide it, and nosubmit shows it. Any
                // other drawable leaves it as it was.
                int resId = StateUtils.getImage(expense);
                iv_expense_state.setImageResource(resId);
                switch (resId) {
                    case R.drawable.icon_agree:
                        btn_check.setText(R.string.send_email);
                        break;
                    case R.drawable.icon_checking:
                        btn_check.setVisibility(View.GONE);
                        break;
                    case R.drawable.icon_finished:
                        btn_check.setVisibility(View.GONE);
                        break;
                    case R.drawable.icon_nosubmit:
                        btn_check.setVisibility(View.VISIBLE);
                        break;
                }

                // Without a company id, the approval features are removed: the button, countdown
                // and state icon are hidden and the approval drawer is taken out of the layout.
                if (TextUtils.isEmpty(expense.getCompanyId())) {
                    View viewList = findViewById(R.id.il_list_approve);
                    btn_check.setVisibility(View.GONE);
                    tv_expense_countdown.setVisibility(View.GONE);
                    iv_expense_state.setVisibility(View.GONE);
                    drawerLayout.removeView(viewList);
                }
            }
        }

        // queryApplyFor reads this.expense, so it must follow the loop. Its staff callbacks later
        // use expenseStay and expenseAllowances, which the init* calls below create while the
        // requests are still pending.
        queryApplyFor();

        // Each init* method loads one category by the first two characters of cl_id, binds its
        // list and writes that category's total.
        initTraffic();
        initStay();
        initFood();
        initOther();
        initAllowances();
    }

    /**
     * 查询申请单:如果存在申请单
     */
    private void queryApplyFor() {
        // Without an application id nothing is requested, and travellers and staffs keep their
        // previous values.
        if (TextUtils.isEmpty(expense.getApplyId())) return;
        httpUtils.configCookieStore(new PreferencesCookieStore(ExpenseDetails.this));
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.travel-expense.example/rest/applyfor/" + expense.getApplyId(),
                new BaseRequestCallBack<String>(mHandler, ExpenseDetails.this) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        if (!TextUtils.isEmpty(responseInfo.result)) {
                            try {
                                JSONObject jsonObject = new JSONObject(responseInfo.result);
                                // orderArr is taken out of the data object and parsed on its own,
                                // so ApplyInfo is built from the remaining fields and the order
                                // list is attached afterwards with setOrderArr.
                                JSONObject jsonData = jsonObject.getJSONObject("data");
                                List<OrderArr> orderArrs = null;
                                if (jsonData.has("orderArr")) {
                                    orderArrs = gson.fromJson((String) jsonData.remove("orderArr"), new TypeToken<List<OrderArr>>() {
                                    }.getType());
                                }
                                ApplyInfo applyInfo = gson.fromJson(jsonData.toString(), ApplyInfo.class);
                                applyInfo.setOrderArr(orderArrs);

                                ArrayList<Traveller> tmp = applyInfo.getTravellers();
                                ArrayList<String> ids = new ArrayList<>();
                                boolean hasSelf = false;
                                // Travellers with source 2 are dropped. Source 0 marks that the
                                // current user's own staff record is needed, and any other source
                                // adds its bind id. Example: sources 0, 1 and 2 give two
                                // travellers, one bind id and hasSelf true, so each staff query
                                // must add one record before the lists rebind.
                                if (null != tmp && tmp.size() > 0) {// 没有差旅人不进行任何操作
                                    travellers = new ArrayList<>();
                                    for (Traveller traveller : tmp) {
                                        if (traveller.getSource() != 2) {
                                            travellers.add(traveller);
                                            if (traveller.getSource() == 0) {
                                                hasSelf = true;
                                            } else {
                                                ids.add(traveller.getBindId());
                                            }
                                        }
                                    }
                                    // staffs is reset before either request goes out. Whichever
                                    // callback brings the count up to travellers.size() rebinds
                                    // the lists.
                                    staffs = new ArrayList<>();
                                    if (hasSelf) querySelfStaff();
                                    if (ids.size() > 0) queryCompanyStaff(ids);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A body that is not valid JSON, or is empty, only produces a
                                // failure toast; the lists keep showing without staff data.
                                ToastUtils.showToast(ExpenseDetails.this, R.string.server_request_failed);
                            }
                        } else {
                            ToastUtils.showToast(ExpenseDetails.this, R.string.server_request_failed);
                        }
                    }
                });
    }

    /**
     * 查询本企业人员信息
     */
    private void queryCompanyStaff(ArrayList<String> ids) {
        httpUtils.configCookieStore(new PreferencesCookieStore(ExpenseDetails.this));
        // Requests the company staff records whose ids are joined by CheckUtil.appendString into
        // the staffIds parameter.
        httpUtils.send(HttpRequest.HttpMethod.GET,
                String.format("https://api.travel-expense.example/staff/query/multiple.do?companyId=%1$s&staffIds=%2$s", expense.getCompanyId(), CheckUtil.appendString(ids)),
                new BaseRequestCallBack<String>(mHandler, ExpenseDetails.this) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            ArrayList<Staff> tmps = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<ArrayList<Staff>>() {
                            }.getType());
                            // All returned records are appended. If the combined count never
                            // equals the traveller count, the stay and allowance adapters never
                            // receive staff data.
                            staffs.addAll(tmps);
                            if (staffs.size() == travellers.size()) {
                                // Message 1001 dismisses the loading dialog once every staff
                                // record is in.
                                mHandler.sendEmptyMessage(1001);
                                // The adapters are set again and the list heights recomputed so
                                // the rows redraw with the staff information just added.
                                expenseStay.setStaffs(staffs);
                                lv_stay.setAdapter(expenseStay);
                                ListViewUtils.setListViewHeightExpense(lv_stay, ExpenseDetails.this);
                                expenseAllowances.setStaffs(staffs);
                                lv_allowances.setAdapter(expenseAllowances);
                                ListViewUtils.setListViewHeightExpense(lv_allowances, ExpenseDetails.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void querySelfStaff() {
        httpUtils.configCookieStore(new PreferencesCookieStore(ExpenseDetails.this));
        httpUtils.send(HttpRequest.HttpMethod.GET,
                String.format("https://api.travel-expense.example/staff/querySelf.do?companyId=%1$s", expense.getCompanyId()),
                new BaseRequestCallBack<String>(mHandler, ExpenseDetails.this) {

                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            // The self query returns a single Staff object under "data", which
                            // adds exactly one record to staffs.
                            Staff tmp = gson.fromJson(jsonObject.getJSONObject("data").toString(), Staff.class);
                            staffs.add(tmp);
                            if (staffs.size() == travellers.size()) {// 已经获取所有信息
                                mHandler.sendEmptyMessage(1001);
                                expenseStay.setStaffs(staffs);
                                lv_stay.setAdapter(expenseStay);
                                ListViewUtils.setListViewHeightExpense(lv_stay, ExpenseDetails.this);
                                expenseAllowances.setStaffs(staffs);
                                lv_allowances.setAdapter(expenseAllowances);
                                ListViewUtils.setListViewHeightExpense(lv_allowances, ExpenseDetails.this);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void initTraffic() {
        // In SQLite AND binds tighter than OR, so this reads as (prefix <= "14" and state != 3) or
        // (prefix = "9_" and state != 3). substr yields text, so <= compares as strings: "13"
        // matches, "15" does not, and a prefix starting with "9" fails the first clause because
        // "9" sorts after "1".
        List traffic = dBManager.getAllDataFromDB(
                "substr(cl_id,1,2) <= ? and a_state !=? or substr(cl_id,1,2) = ? and a_state !=?",
                new String[]{"14", "3", "9_", "3"}, "a_date asc",
                Account.class);
        List<Account> list = new ArrayList<Account>();
        for (int i = 0; i < traffic.size(); i++) {
            Account accounts = (Account) traffic.get(i);
            // The query does not filter by reimbursement, so rows belonging to other
            // reimbursements are dropped here by comparing reimburse ids.
            if (expenseId.equals(accounts.getReimburseId())) {
                list.add(accounts);
            }
        }
        // Only the section container is hidden when there are no rows; the empty adapter is still
        // set.
        if (list.size() <= 0) vTraffic.setVisibility(View.GONE);//隐藏交通费用表头
        // Rows arrive ordered by a_date and are then sorted again with AccountsComparator.
        Collections.sort(list, new AccountsComparator());
        expenseTraffic = new ExpenseTraffic(this, list,expense.getCompanyId());
        lv_traffic.setAdapter(expenseTraffic);
        ListViewUtils.setListViewHeightExpense(lv_traffic, this);
        // Only account types 9 to 14 add to the traffic total, and rows of any other type are
        // listed but not counted. Example: a type 9 row of 100.0 and a type 12 row of 50.0 give
        // 150.0, formatted by CheckUtil.returnMoneyNum.
        Double d = 0.00;
        for (int i = 0; i < list.size(); i++) {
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
        tv_traffic_sum.setText(CheckUtil.returnMoneyNum(String.valueOf(d)));
    }

    private void initStay() {
        // Stay rows are those whose cl_id starts with "16" and whose state is not "3".
        List stay = dBManager.getAllDataFromDB(
                "substr(cl_id,1,2) = ? and a_state !=?",
                new String[]{"16", "3"}, "a_date asc",
                Account.class);
        List<Account> list = new ArrayList<Account>();
        for (int i = 0; i < stay.size(); i++) {
            Account accounts = (Account) stay.get(i);
            if (expenseId.equals(accounts.getReimburseId())) {
                list.add(accounts);
            }
        }
        if (list.size() <= 0) vStay.setVisibility(View.GONE);
        Collections.sort(list, new AccountsComparator());
        // Kept in a field so the staff callbacks can later call setStaffs and rebind it.
        expenseStay = new ExpenseStay(this, list,expense.getCompanyId());
        lv_stay.setAdapter(expenseStay);
        ListViewUtils.setListViewHeightExpense(lv_stay, this);
        Double d = 0.00;
        for (int i = 0; i < list.size(); i++) {
            Account accounts = list.get(i);
            // Every stay row counts toward the total; an empty list gives 0.0.
            d += accounts.getAccountsSumMoney();
        }
        tv_stay_sum.setText(CheckUtil.returnMoneyNum(String.valueOf(d)));
    }

    private void initFood() {
        // Food rows are those whose cl_id starts with "15". The adapter is not kept because
        // nothing updates it later.
        List food = dBManager.getAllDataFromDB(
                "substr(cl_id,1,2) = ? and a_state != ? ",
                new String[]{"15", "3"}, "a_date asc",
                Account.class);
        List<Account> list = new ArrayList<Account>();
        for (int i = 0; i < food.size(); i++) {
            Account accounts = (Account) food.get(i);
            if (expenseId.equals(accounts.getReimburseId())) {
                list.add(accounts);
            }
        }
        if (list.size() <= 0) vFood.setVisibility(View.GONE);
        Collections.sort(list, new AccountsComparator());
        lv_food.setAdapter(new ExpenseFood(this, list));
        ListViewUtils.setListViewHeightExpense(lv_food, this);
        Double d = 0.00;
        for (int i = 0; i < list.size(); i++) {
            Account accounts = list.get(i);
            d += accounts.getAccountsSumMoney();
        }
        tv_dinner_sum.setText(CheckUtil.returnMoneyNum(String.valueOf(d)));
    }

    private void initOther() {
        // Other rows are those whose cl_id starts with "17", listed and totalled the same way as
        // food.
        List other = dBManager.getAllDataFromDB(
                "substr(cl_id,1,2) = ? and a_state != ?",
                new String[]{"17", "3"}, "a_date asc",
                Account.class);
        List<Account> list = new ArrayList<Account>();
        for (int i = 0; i < other.size(); i++) {
            Account accounts = (Account) other.get(i);
            if (expenseId.equals(accounts.getReimburseId())) {
                list.add(accounts);
            }
        }
        if (list.size() <= 0) vOther.setVisibility(View.GONE);
        Collections.sort(list, new AccountsComparator());
        lv_other.setAdapter(new ExpenseOther(this, list));
        ListViewUtils.setListViewHeightExpense(lv_other, this);
        Double d = 0.00;
        for (int i = 0; i < list.size(); i++) {
            Account accounts = list.get(i);
            d += accounts.getAccountsSumMoney();
        }
        tv_other_sum.setText(CheckUtil.returnMoneyNum(String.valueOf(d)));
    }

    private void initAllowances() {
        // Allowance rows are those whose cl_id starts with "18". Their total is computed by sum
        // instead of an inline loop.
        List allowances = dBManager.getAllDataFromDB(
                "substr(cl_id,1,2) = ? and a_state != ?",
                new String[]{"18", "3"}, "a_date asc", Account.class);
        List<Account> list = new ArrayList<Account>();
        for (int i = 0; i < allowances.size(); i++) {
            Account accounts = (Account) allowances.get(i);
            if (expenseId.equals(accounts.getReimburseId())) {
                list.add(accounts);
            }
        }
        if (list.size() <= 0) vAllowance.setVisibility(View.GONE);
        Collections.sort(list, new AccountsComparator());
        expenseAllowances = new ExpenseAllowances(this, list,expense.getCompanyId());
        lv_allowances.setAdapter(expenseAllowances);
        ListViewUtils.setListViewHeightExpense(lv_allowances, this);
        tv_allowances_sum.setText(CheckUtil.returnMoneyNum(sum(list)));
    }

    /**
     * Adds the sum money of every row as a double and returns it as text, so an empty list yields
     * "0.0" before money formatting.
     */
    private String sum(List<Account> list) {
        double sum = 0;
        for (int i = 0; i < list.size(); i++) {
            sum += list.get(i).getAccountsSumMoney();
        }
        return String.valueOf(sum);
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of using the base back handling.
        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.tv_expense_countdown:// 侧滑审批进度
                drawerLayout.openDrawer(viewApprove);
                break;
            case R.id.iv_more:// 更多
                // A new pop window is built on each tap and given the id and mHandler, so the menu
                // it shows can send handler codes such as 0 or 1 back to this activity.
                ExpenseMorePopWindow expenseMorePopWindow = new ExpenseMorePopWindow(this, expenseId, mHandler);
                expenseMorePopWindow.showAsDropDown(iv_more, 0, 0);
                break;
            case R.id.include_button:// 招呼财务or发送邮箱
                // Reimbursement state 2, or a last approval in state 1, leads to the finance
                // prompt through message 2. Otherwise the report goes to checkBeforeSend for
                // submission. Until dealProcessResult runs, the last approval is whatever the
                // local row held.
                if (2 == expense.getReimburseState()
                        || (null != expense.getLastApproval() && expense.getLastApproval().getState() == 1)) {
                    MobclickAgent.onEvent(this,"expense_detail_tell_finance");
                    mHandler.sendEmptyMessage(2);
                } else checkBeforeSend();// 发送审批
                break;
        }
    }

    private void checkBeforeSend() {
        // A last approval in state 1 means it was submitted already, so a confirmation comes
        // before sendCheck. Otherwise sendCheck runs directly.
        if (null != expense.getLastApproval() && expense.getLastApproval().getState() == 1) {
            AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("\u91cd\u590d\u63d0\u4ea4\u5ba1\u6279!")
                    .setMessage("\u6b64\u62a5\u9500\u5355\u5df2\u7ecf\u63d0\u4ea4\u8fc7\u5ba1\u6279\uff0c\u662f\u5426\u91cd\u590d\u63d0\u4ea4\uff1f")
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            sendCheck();
                        }
                    })
                    .setNegativeButton(R.string.cancel, null)
                    .setCancelable(true)
                    .create();
            dialog.show();
        } else {
            sendCheck();
        }
    }

    private void sendCheck() {
        // When the traffic adapter reports any over-limit item, showDg asks again before
        // submitting. The null check covers the time before initTraffic has run.
        if (null != expenseTraffic && expenseTraffic.isOverProof()) {
            showDg();
        } else {
            MobclickAgent.onEvent(this,"expense_detail_send_check");// 发送审批
            Intent intent = new Intent(this, SendCheck.class);
            intent.putExtra("sms_tag", expense);
            // Request code 1001 is matched in onActivityResult to reload local data when SendCheck
            // returns RESULT_OK.
            intent.putExtra("plan_data", 20);
            startActivityForResult(intent, 1001);
        }
    }

    private void showDg(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.expense_create_dialog_title);
        builder.setMessage(R.string.expense_dialog_create_triple_check);
        // Confirming repeats exactly the submission in sendCheck's else branch; cancelling does
        // nothing.
        builder.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {@Override
            public void onClick(DialogInterface dialog, int which) {
                MobclickAgent.onEvent(ExpenseDetails.this, "expense_detail_send_check");// 发送审批
                Intent intent = new Intent(ExpenseDetails.this, SendCheck.class);
                intent.putExtra("sms_tag", expense);
                intent.putExtra("plan_data", 20);
                startActivityForResult(intent, 1001);
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {@Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for request 1001 reloads. refreshExpenseData rereads the local row and
        // lists and resends the application query, but does not refetch the approval process.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case 1001://审批提交
                        refreshExpenseData();
                        break;
                }
                break;
        }
    }

    /**
     * 撤销审批
     */
    private void rollBack() {
        // With no loaded reimbursement the menu action does nothing.
        if (expense != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("\u786e\u5b9a\u64a4\u9500")
                    .setMessage("\u4e00\u65e6\u64a4\u9500\u5ba1\u6279\uff0c\u6240\u6709\u5ba1\u6279\u548c\u5ba1\u6838\u8bb0\u5f55\u90fd\u4e0d\u4f1a\u4fdd\u7559\uff0c\u662f\u5426\u786e\u8ba4\u64a4\u9500")
                    .setPositiveButton("\u786e\u5b9a", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // Rollback request for this reimbursement. The three-argument CallBack
                            // does not set enableOutput, so dealResult uses whatever value
                            // BaseRequestCallBack holds.
                            String backUrl = "https://api.travel-expense.example/reimburse/approval/rollback.do?reimburseId="
                                    + expense.getReimburseId();
                            httpUtils.configCookieStore(new PreferencesCookieStore(ExpenseDetails.this));
                            httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, backUrl,
                                    new CallBack(ExpenseDetails.this.mHandler, ExpenseDetails.this, "BACK"));
                        }
                    }).setNegativeButton("\u53d6\u6d88", null)
                    .create();
            builder.show();
        }
    }

    /**
     * Routes a successful reply by tag: "BACK" goes to dealResult and "PROCESS" goes to
     * dealProcessResult. Message 1001 is sent first, so loading is dismissed even when the body is
     * empty or the tag matches neither.
     */
    class CallBack extends BaseRequestCallBack<String> {
        private String tag;

        public CallBack(Handler mHandler, Context context, String tag) {
            super(mHandler, context);
            this.tag = tag;
        }

        public CallBack(Handler mHandler, Context context, String tag, boolean enableOutput) {
            super(mHandler, context);
            this.tag = tag;
            // enableOutput is inherited from BaseRequestCallBack and decides whether dealResult
            // shows toasts.
            this.enableOutput = enableOutput;
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            ExpenseDetails.this.mHandler.sendEmptyMessage(1001);

            if (!TextUtils.isEmpty(responseInfo.result)) {
                if (!TextUtils.isEmpty(tag) && tag.equals("BACK")) {
                    dealResult(responseInfo, enableOutput);
                } else if (!TextUtils.isEmpty(tag) && tag.equals("PROCESS")) {
                    dealProcessResult(responseInfo.result);
                }
            }
        }
    }

    /**
     * 处理审批进度返回结果(审批可能会有多个,取第一个做为最近一次审批)
     */
    private void dealProcessResult(String reslut) {
        try {
            // The server copy of the reimbursement replaces this.expense, so every check made
            // after this uses its states and processes.
            JSONObject jObject = new JSONObject(reslut).getJSONObject("data");
            expense = gson.fromJson(jObject.getJSONObject("reimburse").toString(), Expense.class);
            List<ApplyProcess> approvals = null;
            if (jObject.has("approvalProcesses")) {
                approvals = gson.fromJson(jObject.getJSONArray("approvalProcesses").toString(),
                        new TypeToken<List<ApplyProcess>>() {
                        }.getType());
            }

            // Approval history is shown, and its heading made visible, only when the list is
            // non-empty. The first entry becomes the last approval that onClick and
            // checkBeforeSend test.
            if (null != approvals && approvals.size() > 0) {
                expense.setLastApproval(approvals.get(0));
                ApplyProcessAdapter processAdapter = new ApplyProcessAdapter(approvals, this);
                lv_time_expense.setAdapter(processAdapter);
                ListViewUtils.setListViewHeightBasedOnChildren(lv_time_expense);
                tv_expense.setVisibility(View.VISIBLE);
            }

            List<CheckProcess> processes = null;
            if (jObject.has("checkProcesses")) {
                processes = gson.fromJson(jObject.getJSONArray("checkProcesses").toString(),
                        new TypeToken<List<CheckProcess>>() {
                        }.getType());
            }
            if (null != processes && processes.size() > 0) {
                // The first check process is kept as the last one, and it feeds the button label
                // below.
                expense.setLastCheckProcess(processes.get(0));
                ExpenseCheckAdapter checkAdapter = new ExpenseCheckAdapter(processes, this);
                lv_time_check.setAdapter(checkAdapter);
                ListViewUtils.setListViewHeightBasedOnChildren(lv_time_check);
                tv_check.setVisibility(View.VISIBLE);
            }

            // The no-data label is shown only when both histories are missing or empty.
            if ((null != processes && processes.size() != 0) || (null != approvals && approvals.size() != 0)) {
                tv_no_approve.setVisibility(View.GONE);
            } else {
                tv_no_approve.setVisibility(View.VISIBLE);
            }
            // Example: one approval in state 1 and no check process gives the finance label. One
            // approval in state 0 and no check process gives the add-check label, as does a reply
            // with no approvals at all.
            if (null != expense.getLastApproval() && (null != expense.getLastCheckProcess()
                    || expense.getLastApproval().getState() == 1)) {
                btn_check.setText(R.string.expense_tell_finance);
            } else {
                btn_check.setText(R.string.add_check);
            }
        } catch (JSONException e) {
            // A malformed reply is only logged, so parts that had already been applied stay on
            // screen.
            e.printStackTrace();
        }
    }

    /**
     * 处理撤销审批返回结果
     */
    private void dealResult(ResponseInfo<String> responseInfo, boolean enableOutput) {
        try {
            JSONObject jsonObject = new JSONObject(responseInfo.result);
            // rc 0 means the rollback succeeded. Any other value shows the failure toast, and only
            // when enableOutput is true.
            int rc = jsonObject.getInt("rc");
            switch (rc) {
                case 0:
                    Expense updateExpense = gson.fromJson(jsonObject.getString("data"), Expense.class);
                    // The returned reimbursement is stored with expense state 1. Its JSON goes
                    // into cl_values and its state into a_state, on the row whose cl_id equals its
                    // reimburse id.
                    updateExpense.setExpenseState(1);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("cl_values", gson.toJson(updateExpense));
                    contentValues.put("a_state", updateExpense.getExpenseState());
                    boolean flag = dBManager.updateSQLite(contentValues, "cl_id = ?", new String[]{updateExpense.getReimburseId()});
                    // The screen reloads only when the local update reports success; a failed
                    // write leaves the old data showing.
                    if (flag) {
                        if (enableOutput)
                            ToastUtils.showToast(ExpenseDetails.this, R.string.backout_check_success);
                        refreshExpenseData();
                    }
                    break;
                default:
                    if (enableOutput)
                        ToastUtils.showToast(ExpenseDetails.this, R.string.backout_check_failure);
                    break;
            }
        } catch (JsonSyntaxException | JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开侧滑时重新加载审批进度
     */
    private class DrawerListen implements DrawerLayout.DrawerListener {

        @Override
        public void onDrawerStateChanged(int newState) {
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {
        }

        @Override
        public void onDrawerOpened(View drawerView) {
            // The old history lists and headings are cleared first so stale entries are not shown
            // while the request runs. dealProcessResult makes the headings visible again for
            // non-empty lists.
            lv_time_expense.setAdapter(null);
            lv_time_check.setAdapter(null);
            if (tv_check.getVisibility() == View.VISIBLE) tv_check.setVisibility(View.GONE);
            if (tv_expense.getVisibility() == View.VISIBLE) tv_expense.setVisibility(View.GONE);
            // enableOutput true here, unlike the silent first load in initData.
            getProcess("PROCESS", true);
        }

        @Override
        public void onDrawerClosed(View drawerView) {
        }
    }
}
