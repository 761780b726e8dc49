/*
 * Shows one travel application and lets the user read it, edit it, save it, or act on it through a
 * popup menu. On start, travels are loaded from the local database, the record is fetched from the
 * server, and setData fills the views in read-only mode. Message 2 on the handler switches the
 * screen to edit mode. Edits come back from child activities through onActivityResult and are
 * collected in the added, updated and removed lists. Saving runs update, then updateTravels (up to
 * three concurrent travel requests tracked in paramState), then prepareParameters, sendConfirm and
 * saveToLocal, which calls setData again. A record that still carries old-style orderArr data is
 * first converted by the chain starting at updateOldTravel, which ends by re-querying the record.
 */
package com.obdevo.chailv.expenseplan.detail;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.view.SelectAccountInvoicePopWindow;
import com.obdevo.chailv.account.view.keyboard.KeyBoardPopupWindow;
import com.obdevo.chailv.account.view.keyboard.MathUtils;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.expense.ReportExcel;
import com.obdevo.chailv.expense.SendCheck;
import com.obdevo.chailv.expense.create.CreateExpense;
import com.obdevo.chailv.expenseplan.TransformUtils;
import com.obdevo.chailv.expenseplan.adapter.ApplyProcessAdapter;
import com.obdevo.chailv.expenseplan.adapter.StayPlanAdapter;
import com.obdevo.chailv.expenseplan.adapter.TrafficPlanAdapter;
import com.obdevo.chailv.expenseplan.adapter.TravellerPlanAdapter;
import com.obdevo.chailv.expenseplan.create.StayPlan;
import com.obdevo.chailv.expenseplan.create.TrafficPlan;
import com.obdevo.chailv.expenseplan.entity.ApplyInfo;
import com.obdevo.chailv.expenseplan.entity.ApplyProcess;
import com.obdevo.chailv.expenseplan.entity.OrderArr;
import com.obdevo.chailv.expenseplan.entity.Travel;
import com.obdevo.chailv.expenseplan.entity.Traveller;
import com.obdevo.chailv.expenseplan.traveller.ChooseTraveller;
import com.obdevo.chailv.expenseplan.traveller.TravellerDetail;
import com.obdevo.chailv.expenseplan.view.CalendarPopWindow;
import com.obdevo.chailv.expenseplan.view.PlanDetailMorePopWindow;
import com.obdevo.chailv.main.center.TicketInfo;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.CheckUtil;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.obdevo.chailv.utils.ListViewUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.message.PushAgent;

import java.io.Serializable;
import java.nio.charset.UnsupportedCharsetException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity with two modes, both set by setClick. In read-only mode, tapping a travel opens
 * ItemDetail. In edit mode, tapping a travel opens TrafficPlan or StayPlan, and the header fields
 * and add buttons become active. The shared applyInfo, allTravels and change lists are replaced or
 * reset by several network callbacks, so any new code path must keep them consistent.
 */
public class PlanListDetail extends BaseActivity implements View.OnClickListener {
    /**
     * Request codes for startActivityForResult. onActivityResult dispatches on them, so they must
     * stay distinct. 11 and 14 come back from TrafficPlan, 12 and 13 from StayPlan, 15 from
     * ItemDetail and 16 from ChooseTraveller.
     */
    private final static int TRAFFIC_ADD_CODE = 11;
    private final static int STAY_ADD_CODE = 12;
    private final static int STAY_UPDATE_CODE = 13;
    private final static int TRAFFIC_UPDATE_CODE = 14;
    private static final int ITEM_REFRESH_CODE = 15;
    private static final int TRAVELLER_REQUEST_CODE = 16;
    /**
     * Extra key for the action of a child screen (ACTION_ADD, ACTION_UPDATE or ACTION_DELETE).
     * When a result lacks it, onActivityResult reads it as ACTION_UPDATE.
     */
    public static final String REQUEST_ACTION = "request_action";
    public static final int ACTION_ADD = 103;
    public static final int ACTION_UPDATE = 104;
    public static final int ACTION_DELETE = 105;
    /**
     * Extra keys for the range start and end in milliseconds, as parsed by getRangeTime right
     * before each child screen is opened.
     */
    private static final String START_TIME = "start_time";
    private static final String END_TIME = "end_time";
    /**
     * Results with this code set the returned travellers on applyInfo and always call
     * updateOldApplyFor, even when the returned list is empty.
     */
    private static final int TRAVELLER_REQUEST_REFRESH_OLD_CODE = 17;
    private ImageView iv_main_head, iv_add, iv_subtract, ivSave, ivMore;
    private TextView tv_name, tv_position, tv_company, tv_time, tv_odd_number, tvReason, tv_money, tv_no_approve, tv_expense_approve;
    private LinearLayout ll_time, ll_traffic_add, ll_stay_add, ll_actionType, ll_traveller_add;
    private View view_traffic, view_stay, view_traveller;
    private StayPlanAdapter stayAdapter;
    private TrafficPlanAdapter trafficAdapter;
    private TravellerPlanAdapter travellerAdapter;
    private ListView lv_stay, lv_traffic, lv_traveller, lv_time;
    /**
     * Milliseconds of the range shown in tv_time. Only getRangeTime writes them, so they keep
     * their last value (0 at first) when the text cannot be parsed.
     */
    private long startTime, endTime;
    /**
     * Created empty in initData. getAvailableCity reads them, and the stay list takes precedence
     * whenever it is non-empty.
     */
    private ArrayList<OrderArr> listOrderTraffic, listOrderStay;
    /**
     * stayTravels and trafficTravels split the plan's travels by type and back the two list
     * adapters. allTravels mirrors the server's travel list; the save callbacks edit it, and
     * prepareParameters sends it.
     */
    private ArrayList<Travel> stayTravels, trafficTravels, allTravels;
    /**
     * Changes not yet saved: travels to create, update or delete on the server. They are filled by
     * onActivityResult and the edit-mode item clicks, consumed by updateTravels, and replaced with
     * new empty lists when sendConfirm succeeds.
     */
    private ArrayList<Travel> removed, added, updated;
    private ApplyInfo applyInfo;
    private String applyId;
    private CheckBox cb;
    private EditText et;
    /**
     * Holds one key per batch that updateTravels sends ("create", "update", "delete"). Each value
     * starts false and is set true by that batch's success callback.
     */
    private HashMap<String, Boolean> paramState;
    private DBManager dBManager;
    /**
     * Position, in the sorted traffic or stay list, of the travel currently open for editing. -1
     * means none, and every update result resets it to -1.
     */
    private int selectIndex = -1;
    /**
     * Approval steps from the server. Index 0 is read as the latest step by showHistory, isAgreed,
     * message 3 and the more-popup.
     */
    private ArrayList<ApplyProcess> applyProcesses;
    private DrawerLayout drawerLayout;
    private View viewApprove;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    delete();
                    break;
                //重写
                case 2:
                    setClick(true);
                    break;
                //提交审批
                case 3:
                    if (applyProcesses != null && applyProcesses.size() > 0) {
                        ApplyProcess last = applyProcesses.get(0);
                        // When the latest step has state 1, the user must confirm before the
                        // application is submitted again. Any other state, or no steps at all,
                        // goes straight to sendCheck.
                        if (last.getState() == 1) {
                            final AlertDialog dialog = new AlertDialog.Builder(PlanListDetail.this).setTitle("重复提交审批!").setMessage("此申请已经提交过审批，是否重复提交？").setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            sendCheck();
                                        }
                                    }
                            ).setNegativeButton(R.string.cancel, null)
                                    .setCancelable(true)
                                    .create();
                            dialog.show();
                        } else {
                            sendCheck();
                        }
                    } else {
                        sendCheck();
                    }
                    break;
                //撤回
                case 4:
                    backApply();
                    break;
                case 5:
                    Intent intent = new Intent(PlanListDetail.this, ReportExcel.class);
                    intent.putExtra("sms_tag", applyId);
                    intent.putExtra("train_data", applyInfo.getCompanyId());
                    startActivity(intent);
                    break;
                case 6:
                    Intent intentExpense = new Intent(PlanListDetail.this, CreateExpense.class);
                    // CreateExpense receives the object built by applyInfo.newExpense(), the
                    // applied range and the travellers. The company name is added only when the
                    // stored user has one.
                    intentExpense.putExtra("sms_tag", applyInfo.newExpense());
                    intentExpense.putExtra("startDate",applyInfo.getApplyStartDate());
                    intentExpense.putExtra("endDate",applyInfo.getApplyEndDate());
                    User user = spManager.getUserInfo();
                    if (user != null&&!TextUtils.isEmpty(user.getCompanyName())) {
                        intentExpense.putExtra("companyName",user.getCompanyName());
                    }
                    // getAvailableCity returns an empty string when no stay or traffic entry has a
                    // city, so CreateExpense may receive "".
                    intentExpense.putExtra("city",getAvailableCity());
                    intentExpense.putExtra("common_data", applyInfo.getTravellers());
                    startActivity(intentExpense);
                    break;
                // Shows the loading dialog only while the activity is alive and the dialog is
                // hidden. 1001 dismisses it under the matching opposite check, so repeated
                // messages do nothing.
                case 1000:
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
        super.onCreate(savedInstanceState);
        setContentView(R.layout.plan_list_layout_detail_drawer);
        // Reports the app start to the push SDK.
        PushAgent.getInstance(this).onAppStart();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText(R.string.plan_form);
        ivSave = (ImageView) findViewById(R.id.iv_save);
        ivSave.setOnClickListener(this);
        ivMore = (ImageView) findViewById(R.id.iv_more);
        ivMore.setOnClickListener(this);
        iv_main_head = (ImageView) findViewById(R.id.reimbursement_title);
        tv_name = (TextView) findViewById(R.id.tv_expense_detail_name);
        tv_position = (TextView) findViewById(R.id.tv_expense_detail_position);
        tv_company = (TextView) findViewById(R.id.tv_expense_detail_company);
        tv_odd_number = (TextView) findViewById(R.id.tv_plan_odd_number);
        ll_time = (LinearLayout) findViewById(R.id.rl_plan_main_time);
        tv_time = (TextView) findViewById(R.id.tv_plan_main_time);
        ll_actionType = (LinearLayout) findViewById(R.id.rl_actiontype);
        tvReason = (TextView) findViewById(R.id.tv_plan_reason);
        iv_add = (ImageView) findViewById(R.id.iv_plan_budget_add);
        iv_subtract = (ImageView) findViewById(R.id.iv_plan_budget_subtract);
        tv_money = (TextView) findViewById(R.id.et_plan_budget);
        cb = (CheckBox) findViewById(R.id.cb_plan_detail);
        et = (EditText) findViewById(R.id.et_plan_detail_note);
        view_traffic = findViewById(R.id.il_traffic_layout);
        lv_traffic = (ListView) findViewById(R.id.lv_plan_traffic);
        ll_traffic_add = (LinearLayout) findViewById(R.id.ll_plan_traffic_add);
        view_stay = findViewById(R.id.il_stay_layout);
        lv_stay = (ListView) findViewById(R.id.lv_plan_stay);
        ll_stay_add = (LinearLayout) findViewById(R.id.ll_plan_stay_add);
        view_traveller = findViewById(R.id.il_traveller_layout);
        lv_traveller = (ListView) findViewById(R.id.lv_plan_traveller);
        ll_traveller_add = (LinearLayout) findViewById(R.id.ll_plan_traveller_add);
        ll_traffic_add.setOnClickListener(this);
        ll_stay_add.setOnClickListener(this);
        ll_traveller_add.setOnClickListener(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        tv_no_approve = (TextView) findViewById(R.id.tv_expense_approve_no_data);
        tv_no_approve.setText("还未提交审批");
        tv_expense_approve = (TextView) findViewById(R.id.tv_expense_approve);
        TextView tv_expense_countdown = (TextView) findViewById(R.id.tv_expense_countdown);
        tv_expense_countdown.setOnClickListener(this);
        viewApprove = findViewById(R.id.il_list_approve);
        lv_time = (ListView) findViewById(R.id.lv_expense_time_list);
    }

    @Override
    protected void initData() {
        dBManager = new DBManager(this);
        listOrderTraffic = new ArrayList<>();
        listOrderStay = new ArrayList<>();
        stayTravels = new ArrayList<>();
        trafficTravels = new ArrayList<>();
        allTravels = new ArrayList<>();
        removed = new ArrayList<>();
        added = new ArrayList<>();
        updated = new ArrayList<>();
        applyInfo = (ApplyInfo) getIntent().getSerializableExtra("common_entity");
        trafficAdapter = new TrafficPlanAdapter(null, this);
        stayAdapter = new StayPlanAdapter(null, this);
        travellerAdapter = new TravellerPlanAdapter(null, this);
        if (applyInfo != null) {
            applyId = applyInfo.getApplyId();
            // Local database travels replace those in the extra first, so the failure and cancel
            // paths of queryApplyFor can still show a stored copy.
            applyInfo.setTravels(dBManager.getAllTravel(applyInfo.getApplyId()));
            allTravels = applyInfo.getTravels();
            queryApplyFor();
        }
    }

    /**
     * 查询申请单详情
     */
    private void queryApplyFor() {
        // GETs the record and replaces applyInfo with the server copy. On success it stores the
        // travels locally and calls setData. On failure or cancel it calls setData with the
        // current applyInfo, so the screen is filled either way.
        httpUtils.configCookieStore(new PreferencesCookieStore(this));
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.tripplan.example/rest/applyfor/" + applyInfo.getApplyId(), new BaseRequestCallBack<String>(mHandler, this) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mHandler.sendEmptyMessage(1001);
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result).getJSONObject("data");
                        List<OrderArr> orderArrs = null;
                        if (jsonObject.has("orderArr")) {
                            // orderArr is removed before ApplyInfo is deserialized and reattached
                            // with setOrderArr afterwards. The value is cast to String, so it is
                            // read as a JSON string holding the list.
                            orderArrs = gson.fromJson((String) jsonObject.remove("orderArr"), new TypeToken<List<OrderArr>>(){}.getType());
                        }
                        if (jsonObject.has("applyProcess")) {
                            // The approval steps are parsed separately into applyProcesses, which
                            // showHistory (called from setData) then displays.
                            applyProcesses = gson.fromJson(jsonObject.getJSONArray("applyProcess").toString(), new TypeToken<ArrayList<ApplyProcess>>() {
                            }.getType());
                        }
                        applyInfo = gson.fromJson(jsonObject.toString(), ApplyInfo.class);
                        applyInfo.setOrderArr(orderArrs);
                        allTravels = applyInfo.getTravels();
                        // The local database copy is refreshed from the server travels before
                        // setData uses them.
                        dBManager.refreshTravels(allTravels);
                        setData(applyInfo);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(PlanListDetail.this, R.string.server_request_failed);
                    }
                } else {
                    ToastUtils.showToast(PlanListDetail.this, R.string.server_request_failed);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                mHandler.sendEmptyMessage(1001);
                setData(applyInfo);
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                mHandler.sendEmptyMessage(1001);
                setData(applyInfo);
            }
        });
    }

    /**
     * SendCheck receives the whole applyInfo and a plan_data value of 22. This screen then
     * finishes, so coming back does not return here.
     */
    private void sendCheck() {
        Intent intentCheck = new Intent(this, SendCheck.class);
        intentCheck.putExtra("sms_tag", applyInfo);
        intentCheck.putExtra("plan_data",22);
        startActivity(intentCheck);
        finish();
    }

    /**
     * Returns the first non-empty csResult among stays. When the stay list is non-empty, traffic
     * is never consulted. For example, stays [csResult ""] with traffic [end "X"] return "".
     * Traffic end cities are used only when there are no stays.
     */
    public String getAvailableCity(){
        if (listOrderStay!=null&&listOrderStay.size()>0){
            //如果有住宿，那么住宿就代表最后到的城市
            for (OrderArr orderArr : listOrderStay) {
                if (!TextUtils.isEmpty(orderArr.getCsResult())) {
                    return orderArr.getCsResult();
                }
            }
        }else if (listOrderTraffic!=null&&listOrderTraffic.size()>0){
            for (OrderArr orderArr : listOrderTraffic) {
                if (!TextUtils.isEmpty(orderArr.getAccountsEndData())) {
                    return orderArr.getAccountsEndData();
                }
            }
        }
        return "";
    }

    /**
     * 根据申请信息填充界面
     */
    private void setData(ApplyInfo applyInfo) {
        // Called after queryApplyFor and after every successful save. It always returns the screen
        // to read-only mode through setClick(false). showHistory runs here and copies the latest
        // step's state into applyInfo, which setClick(true) checks later.
        if (applyInfo != null) {
            tv_company.setText(applyInfo.getProjectName());
            User user = spManager.getUserInfo();
            if (user != null&&!TextUtils.isEmpty(user.getUserName())) {
                tv_name.setText(user.getUserName());
            }
            if (user != null&&!TextUtils.isEmpty(user.getUserWorkStation())) {
                tv_position.setText(user.getUserWorkStation());
            }
            setClick(false);
            cb.setChecked(applyInfo.isInternational());
            et.setText(applyInfo.getDescription());
            showHistory();
            tv_odd_number.setText(applyInfo.getTxm());
            tvReason.setText(applyInfo.getBusinessReason());
            tv_money.setText(getString(R.string.allowance_money_symbol, applyInfo.getApplyMoney()));
            tv_time.setText(getString(R.string.allowance_time_gap, DateTimeUtils.returnFormatTime(applyInfo.getApplyStartDate()), DateTimeUtils.returnFormatTime(applyInfo.getApplyEndDate())));
            List<OrderArr> listAll = applyInfo.getOrderArr();
            // A record with old-style orderArr entries shows a dialog that cannot be cancelled.
            // The user either converts through updateOldTravel or leaves the screen. In this
            // branch the travel and traveller lists are not filled.
            if (listAll != null && listAll.size() > 0) {
                new AlertDialog.Builder(this)
                        .setTitle("行程信息为旧版本")
                        .setMessage("当前的行程信息为旧版本的行程信息，需要更新后才能使用，是否立即更新？")
                        .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                updateOldTravel();
                            }
                        })
                        .setNegativeButton("以后再说", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        })
                        .setCancelable(false)
                        .create().show();
            } else {
                // filled again after a save: the lists start from the saved plan's travels
                stayTravels.clear();
                // Both lists are cleared so that a second call after a save does not duplicate
                // entries.
                trafficTravels.clear();
                List<Travel> travels = applyInfo.getTravels();
                if (travels != null && travels.size() > 0) {
                    for (Travel travel : travels) {
                        // Travels of type 16 go to the stay list. Every other type goes to
                        // traffic.
                        if (travel.getType() == 16) {
                            stayTravels.add(travel);
                        } else {
                            trafficTravels.add(travel);
                        }
                    }
                }
                // Each list is sorted by Travel's natural order before display. An empty section
                // is hidden here, and setClick(true) makes all three sections visible again in
                // edit mode.
                if (stayTravels != null && stayTravels.size() > 0) {
                    stayAdapter = new StayPlanAdapter(stayTravels, this);
                    Collections.sort(stayTravels);
                    lv_stay.setAdapter(stayAdapter);
                    // Called after each data change so that the list's measured height fits its
                    // current row count.
                    ListViewUtils.setListViewHeightBasedOnChildren(lv_stay);
                } else {
                    view_stay.setVisibility(View.GONE);
                }
                if (trafficTravels != null && trafficTravels.size() > 0) {
                    trafficAdapter = new TrafficPlanAdapter(trafficTravels, this);
                    Collections.sort(trafficTravels);
                    lv_traffic.setAdapter(trafficAdapter);
                    ListViewUtils.setListViewHeightBasedOnChildren(lv_traffic);
                } else {
                    view_traffic.setVisibility(View.GONE);
                }
                List<Traveller> travellers = applyInfo.getTravellers();
                if (travellers != null && travellers.size() > 0) {
                    travellerAdapter = new TravellerPlanAdapter(travellers, this);
                    lv_traveller.setAdapter(travellerAdapter);
                    ListViewUtils.setListViewHeightBasedOnChildren(lv_traveller);
                } else {
                    view_traveller.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * 对旧行程询单更新
     */
    private void updateOldTravel() {
        // Converts the legacy orderArr entries into Travel objects and posts them. One travel is
        // sent as its own JSON to the single endpoint. Any other count, including zero, is wrapped
        // as {"create":[...]} for the batch endpoint. orderArr is cleared locally first, so later
        // serialization of applyInfo leaves it out.
        List<OrderArr> orderArrs = applyInfo.getOrderArr();
        ArrayList<Travel> travels = new ArrayList<>();
        TransformUtils.orderToTravel(orderArrs, travels);
        applyInfo.setOrderArr(null);
        boolean single = travels.size() == 1;
        RequestParams params = new RequestParams();
        params.setContentType("application/json; charset=UTF-8");
        try {
            if (single) {
                params.setBodyEntity(new StringEntity(gson.toJson(travels.get(0)), "UTF-8"));
            } else {
                JSONObject jsonObject = new JSONObject();
                JSONArray array = new JSONArray();
                try {
                    for (Travel travel : travels) {
                        array.put(new JSONObject(gson.toJson(travel)));
                    }
                    jsonObject.put("create",array);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                params.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
            }
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        // Stores the travels returned by the server locally and sets them on applyInfo. Without
        // stored ticket info it goes straight to updateOldApplyFor; with it, relativeTraveller
        // first links the user's own traveller. A failure or cancel finishes the activity, because
        // the old record cannot be shown as it is.
        BaseRequestCallBack<String> updateCallBack = new BaseRequestCallBack<String>(mHandler, this) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    JsonObject jsonObject = gson.fromJson(responseInfo.result, JsonObject.class);
                    allTravels = new ArrayList<>();
                    if (single) {
                        allTravels.add(gson.fromJson(jsonObject.get("data"), Travel.class));
                        dBManager.insertTravel(allTravels.get(0));
                    } else {
                        allTravels = gson.fromJson(jsonObject.get("data"), new TypeToken<ArrayList<Travel>>() {
                        }.getType());
                        dBManager.insertTravels(allTravels);
                    }
                    applyInfo.setTravels(allTravels);
                    applyInfo.setOrderArr(null);
                    //有购票信息时查询是否已有自己的出行人信息，没有就添加，有就关联自己
                    TicketInfo ticketInfo = spManager.getTicketInfo();
                    if (ticketInfo == null) {
                        updateOldApplyFor();
                    } else {
                        relativeTraveller(ticketInfo);
                    }
                } else {
                    ToastUtils.showToast(PlanListDetail.this, R.string.server_request_failed);
                }
            }

            @Override
            public void onFailure(HttpException error, String msg) {
                super.onFailure(error, msg);
                finish();
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                finish();
            }
        };
        httpUtils.configCookieStore(new PreferencesCookieStore(this));
        httpUtils.send(HttpRequest.HttpMethod.POST, String.format(single ? "https://api.tripplan.example/rest/applyfor/%1$s/travel" : "https://api.tripplan.example/rest/applyfor/%1$s/travel/batch", applyInfo.getApplyId()), params, updateCallBack);
    }

    /**
     * Builds a traveller with source 0 from the stored ticket info, then GETs the traveller list.
     * If a traveller with source 0 exists, it becomes the only traveller and addSelfToApplyFor
     * saves the record. Otherwise the built traveller is POSTed, stored locally, set as the only
     * traveller, and updateOldApplyFor saves the record.
     */
    private void relativeTraveller(TicketInfo ticketInfo) {
        final Traveller traveller = new Traveller();
        traveller.setEmail(ticketInfo.getEmail());
        traveller.setIdNumber(ticketInfo.getIdCardNum());
        traveller.setIdType(ticketInfo.getIdCardType());
        traveller.setName(ticketInfo.getUserName());
        traveller.setPhone(ticketInfo.getPhoneNum());
        traveller.setUserId(ticketInfo.getUserId());
        traveller.setSource(0);
        // The body is built once and reused by both POST paths, from the list check and from the
        // rc 2007 failure.
        final RequestParams params = new RequestParams();
        params.setContentType("application/json; charset=utf-8");
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(traveller), "utf-8"));
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        httpUtils.configCookieStore(new PreferencesCookieStore(this));
        httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.tripplan.example/rest/traveller/", new BaseRequestCallBack<String>(mHandler, this) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                JSONObject jsonObject = null;
                try {
                    jsonObject = new JSONObject(responseInfo.result);
                    ArrayList<Traveller> travellers = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<ArrayList<Traveller>>() {
                    }.getType());
                    boolean selfComplete = false;
                    // The first traveller with source 0 is taken and the search stops, so later
                    // matches are ignored.
                    for (Traveller traveller : travellers) {
                        if (traveller.getSource() == 0) {
                            ArrayList<Traveller> travellerArrayList = new ArrayList<>();
                            travellerArrayList.add(traveller);
                            applyInfo.setTravellers(travellerArrayList);
                            selfComplete = true;
                            break;
                        }
                    }
                    if (!selfComplete) {
                        httpUtils.configCookieStore(new PreferencesCookieStore(PlanListDetail.this));
                        httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.tripplan.example/rest/traveller/", params, new BaseRequestCallBack<String>(mHandler, PlanListDetail.this) {
                            @Override
                            public void onSuccess(ResponseInfo<String> responseInfo) {
                                mHandler.sendEmptyMessage(1001);
                                JSONObject object = null;
                                try {
                                    object = new JSONObject(responseInfo.result);
                                    // optString returns the data object as JSON text for gson, or
                                    // "" when the field is missing.
                                    Traveller tmp = gson.fromJson(object.optString("data"), Traveller.class);
                                    dBManager.insertTraveller(tmp);
                                    ArrayList<Traveller> travellers = new ArrayList<>();
                                    travellers.add(tmp);
                                    applyInfo.setTravellers(travellers);
                                    updateOldApplyFor();
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    finish();
                                }
                            }

                            @Override
                            public void onFailure(HttpException error, String msg) {
                                super.onFailure(error, msg);
                                finish();
                            }

                            @Override
                            public void onCancelled() {
                                super.onCancelled();
                                finish();
                            }
                        });
                    } else {
                        addSelfToApplyFor();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public boolean onFailureHandle(int rc) {
                // A GET failure with rc 2007 runs the same POST as when no own traveller is found.
                // Any other rc finishes the activity. In both cases the base class's return value
                // is passed on.
                if (rc == 2007) {
                    httpUtils.configCookieStore(new PreferencesCookieStore(PlanListDetail.this));
                    httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.tripplan.example/rest/traveller/", params, new BaseRequestCallBack<String>(mHandler, PlanListDetail.this) {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            mHandler.sendEmptyMessage(1001);
                            JSONObject object = null;
                            try {
                                object = new JSONObject(responseInfo.result);
                                Traveller tmp = gson.fromJson(object.optString("data"), Traveller.class);
                                dBManager.insertTraveller(tmp);
                                ArrayList<Traveller> travellers = new ArrayList<>();
                                travellers.add(tmp);
                                applyInfo.setTravellers(travellers);
                                updateOldApplyFor();
                            } catch (JSONException e) {
                                e.printStackTrace();
                                finish();
                            }
                        }

                        @Override
                        public void onFailure(HttpException error, String msg) {
                            super.onFailure(error, msg);
                            finish();
                        }

                        @Override
                        public void onCancelled() {
                            super.onCancelled();
                            finish();
                        }
                    });
                } else {
                    finish();
                }
                return super.onFailureHandle(rc);
            }

            @Override
            public void onCancelled() {
                super.onCancelled();
                finish();
            }
        });
    }

    /**
     * 创建更新路径
     */
    private String createUpdatePram() {
        // Appends the traveller ids as a comma-separated query. For ids a and b, the record's path
        // gets ?travellerIds=a,b. With no travellers, the bare record path is returned.
        StringBuilder sb = new StringBuilder();
        ArrayList<Traveller> travellers = applyInfo.getTravellers();
        if (travellers != null && travellers.size() > 0) {
            sb.append("?travellerIds=");
            for (int i = 0; i < travellers.size(); i++) {
                if (i != 0) {
                    sb.append(",");
                }
                sb.append(travellers.get(i).getTravellerId());
            }
        }
        return "https://api.tripplan.example/rest/applyfor/" + applyInfo.getApplyId() + sb.toString();
    }

    /**
     * 通过添加自己的操作关联自己所处的旅客信息
     */
    private void addSelfToApplyFor() {
        // PUTs the whole applyInfo, with its converted travels and linked traveller, to the record
        // path. On success, queryApplyFor starts a reload, while the applyInfo sent is written to
        // the local row right away. The reload's response replaces applyInfo only later.
        RequestParams params = new RequestParams();
        params.setContentType("application/json; charset=UTF-8");
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(applyInfo), "UTF-8"));
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        httpUtils.configCookieStore(new PreferencesCookieStore(this));
        httpUtils.send(HttpRequest.HttpMethod.PUT, createUpdatePram(), params, new BaseRequestCallBack<String>(mHandler, this) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mHandler.sendEmptyMessage(1001);
                //再次走更新流程，保证数据的更新
                queryApplyFor();
                ContentValues values = new ContentValues();
                values.put("cl_values", gson.toJson(applyInfo));
                dBManager.updateSQLite(values, "cl_id=?", new String[]{applyInfo.getApplyId()});
                ToastUtils.showToast(PlanListDetail.this, "更新旧行程成功");
            }
        });
    }

    /**
     * 更新旧申请单的数据
     */
    private void updateOldApplyFor() {
        // Same PUT and success handling as addSelfToApplyFor. It is reached after a traveller
        // POST, directly when no ticket info is stored, or from a result with code 17.
        RequestParams params = new RequestParams();
        params.setContentType("application/json; charset=UTF-8");
        try {
            params.setBodyEntity(new StringEntity(gson.toJson(applyInfo), "UTF-8"));
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        httpUtils.configCookieStore(new PreferencesCookieStore(this));
        httpUtils.send(HttpRequest.HttpMethod.PUT, createUpdatePram(), params, new BaseRequestCallBack<String>(mHandler, this) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                mHandler.sendEmptyMessage(1001);
                //再次走更新流程，保证数据的更新
                queryApplyFor();
                ContentValues values = new ContentValues();
                values.put("cl_values", gson.toJson(applyInfo));
                dBManager.updateSQLite(values, "cl_id=?", new String[]{applyInfo.getApplyId()});
                ToastUtils.showToast(PlanListDetail.this, "更新旧行程成功");
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_actiontype:
                SelectAccountInvoicePopWindow selectAccountInvoicePopWindow = new SelectAccountInvoicePopWindow(this, tvReason, Arrays.asList(getResources().getStringArray(R.array.travel_purpose)));
                selectAccountInvoicePopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_save:
                update();
                break;
            case R.id.rl_plan_main_time:
                onPause();
                // The calendar is given tv_time, the text that getRangeTime parses again before
                // saving or opening a child screen.
                CalendarPopWindow calendarPopWindow = new CalendarPopWindow(this, tv_time);
                calendarPopWindow.setEnableHistory(false);
                calendarPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                break;
            case R.id.iv_plan_budget_add:
                tv_money.setText(MathUtils.moneyAdd(tv_money.getText().toString().trim()));
                break;
            case R.id.iv_plan_budget_subtract:
                tv_money.setText(MathUtils.moneyMinus(tv_money.getText().toString().trim()));
                break;
            case R.id.tv_expense_countdown:
                drawerLayout.openDrawer(viewApprove);
                break;
            case R.id.et_plan_budget:
                // The keypad is set to integer values and edits tv_money. update later removes the
                // currency symbol with CheckUtil.deleteIcon before parsing the number.
                KeyBoardPopupWindow kePopupWindow = new KeyBoardPopupWindow(this, tv_money);
                kePopupWindow.setUseIntValue(true);
                kePopupWindow.showAtLocation(this.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.ll_plan_stay_add:
                // Refreshes startTime and endTime from tv_time so the child screen gets the range
                // currently shown.
                getRangeTime();
                Intent intentStay = new Intent(this, StayPlan.class);
                intentStay.putExtra("sms_tag", applyId);
                intentStay.putExtra(START_TIME, startTime);
                intentStay.putExtra(END_TIME, endTime);
                intentStay.putExtra("common_data", cb.isChecked());
                intentStay.putExtra(REQUEST_ACTION, ACTION_ADD);
                startActivityForResult(intentStay, STAY_ADD_CODE);
                break;
            case R.id.ll_plan_traffic_add:
                getRangeTime();
                Intent intentTraffic = new Intent(this, TrafficPlan.class);
                intentTraffic.putExtra("sms_tag", applyId);
                intentTraffic.putExtra(START_TIME, startTime);
                intentTraffic.putExtra(END_TIME, endTime);
                intentTraffic.putExtra("common_data", cb.isChecked());
                intentTraffic.putExtra(REQUEST_ACTION, ACTION_ADD);
                startActivityForResult(intentTraffic, TRAFFIC_ADD_CODE);
                break;
            case R.id.ll_plan_traveller_add:
                Intent intent = new Intent(this, ChooseTraveller.class);
                // Copies the adapter's current travellers into applyInfo so ChooseTraveller starts
                // from what is on screen. Action 80 is passed under REQUEST_ACTION.
                if (travellerAdapter != null && travellerAdapter.getCount() > 0) {
                    ArrayList<Traveller> travellers = new ArrayList<>();
                    travellers.addAll(travellerAdapter.getData());
                    applyInfo.setTravellers(travellers);
                }
                intent.putExtra("common_entity", applyInfo);
                intent.putExtra(REQUEST_ACTION, 80);
                startActivityForResult(intent, TRAVELLER_REQUEST_CODE);
                break;
            case R.id.iv_more:
                ApplyProcess process = null;
                // Only the first entry of applyProcesses is passed to the popup. An empty list
                // passes no process.
                if (applyProcesses != null && applyProcesses.size() > 0) {
                    process = applyProcesses.get(0);
                }
                // The popup receives this activity's handler, so its menu choices come back as
                // messages 1 to 6.
                PlanDetailMorePopWindow popWindow = new PlanDetailMorePopWindow(this, applyInfo, handler, process);
                popWindow.showAsDropDown(ivMore, 0, 0);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Changes are applied only on RESULT_OK. Any other result for an edit code goes to the
        // final branch, which restores an unsaved travel that the item click had removed from
        // added.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TRAFFIC_ADD_CODE:
                    lv_traffic.setVisibility(View.VISIBLE);
                    // A new travel goes both into the shown list and into added, which
                    // updateTravels sends as a create.
                    trafficTravels.add((Travel) data.getSerializableExtra("common_entity"));
                    added.add((Travel) data.getSerializableExtra("common_entity"));
                    Collections.sort(trafficTravels);
                    if (trafficAdapter == null) {
                        trafficAdapter = new TrafficPlanAdapter(trafficTravels, this);
                        lv_traffic.setAdapter(trafficAdapter);
                        ListViewUtils.setListViewHeightBasedOnChildren(lv_traffic);
                    } else {
                        // The section may have been hidden with no adapter attached when setData
                        // found no travels, so the existing adapter is attached before it is
                        // refreshed.
                        if (lv_traffic.getAdapter() == null) {
                            lv_traffic.setAdapter(trafficAdapter);
                        }
                        trafficAdapter.refresh(trafficTravels);
                        ListViewUtils.setListViewHeightBasedOnChildren(lv_traffic);
                    }
                    break;
                case STAY_ADD_CODE:
                    stayTravels.add((Travel) data.getSerializableExtra("common_entity"));
                    added.add((Travel) data.getSerializableExtra("common_entity"));
                    Collections.sort(stayTravels);
                    lv_stay.setVisibility(View.VISIBLE);
                    if (stayAdapter == null) {
                        stayAdapter = new StayPlanAdapter(stayTravels, this);
                        lv_stay.setAdapter(stayAdapter);
                        ListViewUtils.setListViewHeightBasedOnChildren(lv_stay);
                    } else {
                        if (lv_stay.getAdapter() == null) {
                            lv_stay.setAdapter(stayAdapter);
                        }
                        stayAdapter.refresh(stayTravels);
                        ListViewUtils.setListViewHeightBasedOnChildren(lv_stay);
                    }
                    break;
                case STAY_UPDATE_CODE:
                    // A missing action extra is treated as an update.
                    int stayAction = data.getIntExtra(REQUEST_ACTION, ACTION_UPDATE);
                    Travel stayTravel = (Travel) data.getSerializableExtra("common_entity");
                    switch (stayAction) {
                        case ACTION_DELETE:
                            //未保存到服务器的行程不需要记录删除
                            if (stayTravel == null || !TextUtils.isEmpty(stayTravel.getTravelId())) {
                                // A travel with an id, and also a null result, removes the entry
                                // at selectIndex and queues it in removed for a server delete. A
                                // travel without an id is only dropped from the list.
                                removed.add(stayTravels.remove(selectIndex));
                            } else {
                                stayTravels.remove(selectIndex);
                            }
                            break;
                        case ACTION_UPDATE:
                            // The edited travel replaces the one at selectIndex. With an id it
                            // goes to updated; without one it goes back to added, from which the
                            // item click removed it, so it appears there only once.
                            stayTravels.set(selectIndex, stayTravel);
                            if (!TextUtils.isEmpty(stayTravel.getTravelId())) {
                                updated.add(stayTravel);
                            } else {
                                added.add(stayTravel);
                            }
                            break;
                    }
                    // The index is reset before sorting, because sorting may move the entry away
                    // from that position.
                    selectIndex = -1;
                    Collections.sort(stayTravels);
                    stayAdapter.refresh(stayTravels);
                    ListViewUtils.setListViewHeightBasedOnChildren(lv_stay);
                    break;
                case TRAFFIC_UPDATE_CODE:
                    int trafficAction = data.getIntExtra(REQUEST_ACTION, ACTION_UPDATE);
                    Travel travel = (Travel) data.getSerializableExtra("common_entity");
                    switch (trafficAction) {
                        case ACTION_DELETE:
                            //未保存到服务器的行程不需要记录删除
                            if (travel == null || !TextUtils.isEmpty(travel.getTravelId())) {
                                removed.add(trafficTravels.remove(selectIndex));
                            } else {
                                trafficTravels.remove(selectIndex);
                            }
                            break;
                        case ACTION_UPDATE:
                            trafficTravels.set(selectIndex, travel);
                            if (!TextUtils.isEmpty(travel.getTravelId())) {
                                updated.add(travel);
                            } else {
                                added.add(travel);
                            }
                            break;
                    }
                    selectIndex = -1;
                    Collections.sort(trafficTravels);
                    trafficAdapter.refresh(trafficTravels);
                    ListViewUtils.setListViewHeightBasedOnChildren(lv_traffic);
                    break;
                case ITEM_REFRESH_CODE:
                    // The travel returned from ItemDetail replaces an equal entry in whichever
                    // list holds it. It is appended at the end without sorting, and lists that
                    // hold no equal entry stay unchanged.
                    Travel travelFromResult = (Travel) data.getSerializableExtra("common_entity");
                    if (stayTravels.remove(travelFromResult)) {
                        stayTravels.add(travelFromResult);
                        stayAdapter.refresh(stayTravels);
                    }
                    if (trafficTravels.remove(travelFromResult)) {
                        trafficTravels.add(travelFromResult);
                        trafficAdapter.refresh(trafficTravels);
                    }
                    break;
                case TRAVELLER_REQUEST_CODE:
                    ArrayList<Traveller> travellers = (ArrayList<Traveller>) data.getSerializableExtra("common_entity");
                    if (travellers != null && travellers.size() > 0) {
                        travellerAdapter = new TravellerPlanAdapter(travellers, this);
                        lv_traveller.setAdapter(travellerAdapter);
                        ListViewUtils.setListViewHeightBasedOnChildren(lv_traveller);
                    } else {
                        // An empty selection still gets an empty adapter, so checkTraveller and
                        // prepareParameters see zero travellers. The section is then hidden.
                        travellerAdapter = new TravellerPlanAdapter(new ArrayList<Traveller>(), this);
                        lv_traveller.setAdapter(travellerAdapter);
                        view_traveller.setVisibility(View.GONE);
                    }
                    break;
                case TRAVELLER_REQUEST_REFRESH_OLD_CODE:
                    ArrayList<Traveller> newTravellers = (ArrayList<Traveller>) data.getSerializableExtra("common_entity");
                    if (newTravellers != null && newTravellers.size() > 0) {
                        travellerAdapter = new TravellerPlanAdapter(newTravellers, this);
                        lv_traveller.setAdapter(travellerAdapter);
                        ListViewUtils.setListViewHeightBasedOnChildren(lv_traveller);
                        applyInfo.setTravellers(newTravellers);
                    } else {
                        view_traveller.setVisibility(View.GONE);
                    }
                    updateOldApplyFor();
                    break;
            }
        } else if ((requestCode == TRAFFIC_UPDATE_CODE || requestCode == STAY_UPDATE_CODE) && selectIndex != -1) {
            // The user backed out of an edit. A travel without an id was removed from added when
            // it was tapped, so it is queued again here and is still created on the next save.
            Travel pending = requestCode == TRAFFIC_UPDATE_CODE ? trafficTravels.get(selectIndex) : stayTravels.get(selectIndex);
            if (TextUtils.isEmpty(pending.getTravelId())) {
                added.add(pending);
            }
            selectIndex = -1;
        }
    }

    /**
     * 撤回
     */
    private void backApply() {
        // POSTs a rollback for this application. With rc 0, the application is set to state 0 with
        // no steps and the local row is rewritten. RESULT_OK is set and the screen finishes only
        // if that database update reports success.
        String url = "https://api.tripplan.example/applyfor/approval/rollback.do?applyId=" + applyId;
        httpUtils.configCookieStore(new PreferencesCookieStore(this));
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, url, new BaseRequestCallBack<String>(handler, this) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                handler.sendEmptyMessage(1001);
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        if (jsonObject.has("rc") && jsonObject.getInt("rc") == 0) {
                            //更新数据库
                            applyInfo.setApplyState(0);
                            applyInfo.setApplyProcess(null);
                            ContentValues values = new ContentValues();
                            values.put("cl_values", gson.toJson(applyInfo));
                            if (dBManager.updateSQLite(values, "cl_id = ?", new String[]{applyId})) {
                                setResult(RESULT_OK);
                                finish();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast(PlanListDetail.this, R.string.server_request_failed);
                }
            }
        });
    }

    /**
     * 删除
     */
    private void delete() {
        // DELETEs the application on the server. With rc 0, the local row with this id is removed
        // from the accounts table, and the screen finishes only if that removal reports success.
        String url = "https://api.tripplan.example/rest/applyfor/" + applyId;
        httpUtils.configCookieStore(new PreferencesCookieStore(this));
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.DELETE, url, new BaseRequestCallBack<String>(handler, this) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                handler.sendEmptyMessage(1001);
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        if (jsonObject.has("rc") && jsonObject.getInt("rc") == 0) {
                            if (dBManager.deleteSQLite("accounts", "cl_id = ?", new String[]{applyId})) {
                                finish();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast(PlanListDetail.this, R.string.server_request_failed);
                }
            }
        });
    }

    /**
     * 更新
     */
    private void update() {
        // Reads the range from tv_time and requires a non-empty reason. It copies the header
        // fields into applyInfo and then sends the travel changes. The budget text, after
        // CheckUtil.deleteIcon, must parse as a double.
        getRangeTime();
        String oddNumber = tv_odd_number.getText().toString().trim();
        String reason = tvReason.getText().toString().trim();
        if (TextUtils.isEmpty(reason)) {
            ToastUtils.showToast(this, R.string.expense_plan_reason_error);
        } else {
            User user = spManager.getUserInfo();
            if (user != null) {
                applyInfo.setUserId(user.getUserId());
            }
            applyInfo.setApplyStartDate(startTime);
            applyInfo.setApplyEndDate(endTime);
            applyInfo.setBusinessReason(reason);
            applyInfo.setApplyMoney(Double.valueOf(CheckUtil.deleteIcon(tv_money.getText().toString().trim())));
            applyInfo.setTxm(oddNumber);
            applyInfo.setInternational(cb.isChecked());
            applyInfo.setDescription(et.getText().toString());
            updateTravels();
        }
    }

    /**
     * With more than one travel, the body is {actionName:[...]}. Creates and updates list full
     * travel objects, while deletes list only ids, for example {"delete":["t1","t2"]}. With
     * exactly one travel, the body is that travel's JSON. updateTravels calls this only for
     * non-empty lists, since get(0) needs an element.
     */
    private RequestParams createTravelsParams(String actionName, ArrayList<Travel> travels) {
        RequestParams requestParams = new RequestParams();
        requestParams.setContentType("application/json; charset=utf-8");
        try {
            if (travels.size() > 1) {
                JSONObject object = new JSONObject();
                JSONArray array = new JSONArray();
                for (Travel travel : travels) {
                    if (!"delete".equals(actionName)) {
                        array.put(new JSONObject(gson.toJson(travel)));
                    } else {
                        array.put(travel.getTravelId());
                    }
                }
                object.put(actionName, array);
                requestParams.setBodyEntity(new StringEntity(object.toString(), "utf-8"));
            } else {
                requestParams.setBodyEntity(new StringEntity(gson.toJson(travels.get(0)), "utf-8"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        return requestParams;
    }

    /**
     * 检查一下参数是否准备完整
     */
    private boolean allPrepared() {
        // True only when every stored value is true, or when paramState is null or empty. For
        // example, {create:true, delete:false} gives false.
        boolean ready = true;
        if (paramState != null && paramState.size() != 0) {
            for (String s : paramState.keySet()) {
                if (ready && paramState.get(s)) {
                    ready = true;
                } else {
                    ready = false;
                }
            }
        }
        return ready;
    }

    /**
     * 更新行程
     */
    private void updateTravels() {
        // Sends up to three requests at once: creates, deletes and updates. Each success sets its
        // paramState key to true, and the callback that finds all keys true calls
        // prepareParameters, so the record is saved after the last batch returns. A batch that
        // fails leaves its key false, and the record is not saved. With no changes, the record is
        // saved immediately.
        boolean singleDelete = removed.size() == 1;
        final boolean createSingle = added.size() == 1;
        final boolean updateSingle = updated.size() == 1;
        paramState = new HashMap<>();
        if (added.size() > 0) {
            paramState.put("create", false);
        }
        if (updated.size() > 0) {
            paramState.put("update", false);
        }
        if (removed.size() > 0) {
            paramState.put("delete", false);
        }
        // allTravels can be null when the server record had no travels, and the callbacks below
        // add to it.
        if (allTravels == null) {
            allTravels = new ArrayList<>();
        }
        if (paramState.size() != 0) {
            if (paramState.containsKey("create")) {
                //处理添加项
                BaseRequestCallBack<String> createCallBack = new BaseRequestCallBack<String>(mHandler, this) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        paramState.put("create", true);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if (createSingle) {
                                // The server returns the created travels with their ids, and these
                                // are appended to allTravels instead of the local entries from
                                // added.
                                allTravels.add(gson.fromJson(jsonObject.getJSONObject("data").toString(), Travel.class));
                            }else{
                                ArrayList<Travel> tmp = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<ArrayList<Travel>>(){}.getType());
                                allTravels.addAll(tmp);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (allPrepared()) {
                            prepareParameters();
                        }
                    }
                };
                httpUtils.configCookieStore(new PreferencesCookieStore(this));
                // A single create is POSTed to the travel path. Several are POSTed to its batch
                // path with a {"create":[...]} body.
                if (createSingle) {
                    httpUtils.send(HttpRequest.HttpMethod.POST, String.format("https://api.tripplan.example/rest/applyfor/%1$s/travel", applyInfo.getApplyId()), createTravelsParams("create", added), createCallBack);
                } else {
                    httpUtils.send(HttpRequest.HttpMethod.POST, String.format("https://api.tripplan.example/rest/applyfor/%1$s/travel", applyInfo.getApplyId()) + "/batch", createTravelsParams("create", added), createCallBack);
                }
            }
            if (paramState.containsKey("delete")) {
                //处理删除项
                BaseRequestCallBack<String> deleteCallBack = new BaseRequestCallBack<String>(mHandler, this) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        paramState.put("delete", true);
                        if (singleDelete) {
                            // Removal uses Travel equality, so a deleted entry leaves allTravels
                            // only if an equal one is there.
                            allTravels.remove(removed.get(0));
                        }else{
                            allTravels.removeAll(removed);
                        }
                        if (allPrepared()) {
                            prepareParameters();
                        }
                    }
                };
                httpUtils.configCookieStore(new PreferencesCookieStore(this));
                if (singleDelete) {
                    // A single delete is a DELETE on the travel's id. Several deletes go to the
                    // batch path as a list of ids.
                    httpUtils.send(HttpRequest.HttpMethod.DELETE, String.format("https://api.tripplan.example/rest/applyfor/%1$s/travel", applyInfo.getApplyId()) + "/" + removed.get(0).getTravelId(), deleteCallBack);
                } else {
                    httpUtils.send(HttpRequest.HttpMethod.POST, String.format("https://api.tripplan.example/rest/applyfor/%1$s/travel", applyInfo.getApplyId()) + "/batch", createTravelsParams("delete", removed), deleteCallBack);
                }
            }
            if (paramState.containsKey("update")) {
                //处理更新项
                BaseRequestCallBack<String> updateCallBack = new BaseRequestCallBack<String>(mHandler, this) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        paramState.put("update", true);
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            if (updateSingle) {
                                // The local copy is removed and the server's returned version is
                                // added, so allTravels holds the saved state of the travel.
                                allTravels.remove(updated.get(0));
                                allTravels.add(gson.fromJson(jsonObject.getJSONObject("data").toString(), Travel.class));
                            }else {
                                allTravels.removeAll(updated);
                                ArrayList<Travel> tmp = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<ArrayList<Travel>>(){}.getType());
                                allTravels.addAll(tmp);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (allPrepared()) {
                            prepareParameters();
                        }
                    }
                };
                httpUtils.configCookieStore(new PreferencesCookieStore(this));
                if (updateSingle) {
                    // A single update is a PUT on the travel's id with the travel as the body.
                    // Several updates go to the batch path with an {"update":[...]} body.
                    httpUtils.send(HttpRequest.HttpMethod.PUT, String.format("https://api.tripplan.example/rest/applyfor/%1$s/travel", applyInfo.getApplyId()) + "/" + updated.get(0).getTravelId(), createTravelsParams("update", updated), updateCallBack);
                } else {
                    httpUtils.send(HttpRequest.HttpMethod.POST, String.format("https://api.tripplan.example/rest/applyfor/%1$s/travel", applyInfo.getApplyId()) + "/batch", createTravelsParams("update", updated), updateCallBack);
                }
            }
        } else {
            prepareParameters();
        }
    }

    /**
     * 准备提交的参数
     */
    private void prepareParameters() {
        // Puts the server-confirmed travels and the adapter's current travellers into applyInfo,
        // serializes it as JSON and passes it to sendConfirm for the final PUT.
        applyInfo.setTravels(allTravels);
        ArrayList<Traveller> travellers = new ArrayList<>();
        travellers.addAll(travellerAdapter.getData());
        applyInfo.setTravellers(travellers);
        try {
            RequestParams params = new RequestParams("utf-8");
            params.setBodyEntity(new StringEntity(gson.toJson(applyInfo), "utf-8"));
            params.setContentType("application/json; charset=utf-8");
            sendConfirm(params);
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
    }

    /**
     * Same query form as createUpdatePram. For ids a, b and c it returns ?travellerIds=a,b,c. A
     * null or empty list returns "", leaving the bare record path.
     */
    private String prepareTraveller(List<Traveller> travellers) {
        if (travellers == null || travellers.size() == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        sb.append("?travellerIds=");
        for (int i = 0; i < travellers.size(); i++) {
            sb.append(travellers.get(i).getTravellerId());
            if (i != travellers.size() - 1) {
                sb.append(",");
            }
        }
        return sb.toString();
    }

    /**
     * 将数据保存到网络
     */
    private void sendConfirm(RequestParams params) {
        httpUtils.configCookieStore(new PreferencesCookieStore(this));
        // PUTs the record with the traveller ids of the on-screen adapter in the query.
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.PUT, "https://api.tripplan.example/rest/applyfor/" + applyInfo.getApplyId() + (travellerAdapter == null ? "" : prepareTraveller(travellerAdapter.getData())), params, new BaseRequestCallBack<String>(handler, this) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                handler.sendEmptyMessage(1001);
                // The change lists are replaced as soon as a successful response arrives, before
                // its body is checked, so the next save starts from no pending changes.
                removed = new ArrayList<>();
                updated = new ArrayList<>();
                added = new ArrayList<>();
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result).getJSONObject("data");
                        // orderArr is dropped from the saved copy, so setData does not show the
                        // legacy conversion dialog again after a save.
                        if (jsonObject.has("orderArr")) {
                            jsonObject.remove("orderArr");
                        }
                        if (jsonObject.has("applyProcess")) {
                            applyProcesses = gson.fromJson(jsonObject.getJSONArray("applyProcess").toString(), new TypeToken<ArrayList<ApplyProcess>>() {
                            }.getType());
                        }
                        applyInfo = gson.fromJson(jsonObject.toString(), ApplyInfo.class);
                        allTravels = applyInfo.getTravels();
                        saveToLocal();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        ToastUtils.showToast(PlanListDetail.this, R.string.state_send_failure);
                    }
                } else {
                    ToastUtils.showToast(PlanListDetail.this, R.string.state_send_failure);
                }
            }
        });
    }

    /**
     * 提交成功后，用服务器返回的数据更新本地的行程和申请单
     */
    private void saveToLocal() {
        // Writes the saved travels and the record JSON to the local database. setData runs only
        // when the record row update succeeds, which also puts the screen back into read-only
        // mode.
        dBManager.refreshTravels(allTravels);
        ContentValues values = new ContentValues();
        values.put("cl_values", gson.toJson(applyInfo));
        boolean flag = dBManager.updateSQLite(values, "cl_id = ?", new String[]{applyId});
        if (flag) {
            setData(applyInfo);
        }
    }

    /**
     * 显示审批信息
     */
    private void showHistory() {
        // With steps present, the approval list is shown and the latest step's state is copied
        // into applyInfo. setClick later checks that state for 2. Without steps, only the
        // placeholder text is shown.
        if (applyProcesses != null && applyProcesses.size() > 0) {
            ApplyProcess last = applyProcesses.get(0);
            if (tv_no_approve.getVisibility() == View.VISIBLE) {
                tv_no_approve.setVisibility(View.GONE);
            }
            tv_expense_approve.setVisibility(View.VISIBLE);
            applyInfo.setApplyState(last.getState());
            lv_time.setAdapter(new ApplyProcessAdapter(applyProcesses, this));
            ListViewUtils.setListViewHeightBasedOnChildren(lv_time);
        } else {
            tv_no_approve.setVisibility(View.VISIBLE);
            tv_expense_approve.setVisibility(View.GONE);
        }
    }

    /**
     * 设置点击事件
     */
    private void setClick(boolean updatable) {
        if (updatable) {
            // In edit mode, state 2 keeps the time, reason, budget and traveller-add controls
            // locked. Saving and adding traffic or stay entries still stay available.
            if (applyInfo.getApplyState()!=2) {
                ll_time.setOnClickListener(this);
                ll_actionType.setOnClickListener(this);
                iv_add.setOnClickListener(this);
                iv_subtract.setOnClickListener(this);
                tvReason.setFocusable(true);
                tvReason.setFocusableInTouchMode(true);
                tv_money.setOnClickListener(this);
                ll_traveller_add.setVisibility(View.VISIBLE);
            }else {
                ll_traveller_add.setVisibility(View.GONE);
            }
            ivSave.setVisibility(View.VISIBLE);
            ivMore.setVisibility(View.GONE);
            ll_traffic_add.setVisibility(View.VISIBLE);
            ll_stay_add.setVisibility(View.VISIBLE);
            view_traffic.setVisibility(View.VISIBLE);
            view_traveller.setVisibility(View.VISIBLE);
            view_stay.setVisibility(View.VISIBLE);
            cb.setEnabled(true);
            et.setEnabled(true);
            // Edit mode: tapping a traffic entry opens TrafficPlan for that position, unless the
            // latest approval step has state 1.
            lv_traffic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!isAgreed()) {
                        getRangeTime();
                        selectIndex = position;
                        Intent intentTraffic = new Intent(PlanListDetail.this, TrafficPlan.class);
                        Travel travel = (Travel) trafficAdapter.getItem(position);
                        // An unsaved travel is taken out of added, matched by record time, because
                        // the result handler puts it back as added or the cancel path restores it.
                        // For example, unsaved A is in added; a tap removes it; Save in
                        // TrafficPlan adds it back once; Back restores it once.
                        if (TextUtils.isEmpty(travel.getTravelId())) {
                            int index = -1;
                            for (int j = 0; j < added.size(); j++) {
                                if (travel.getRecordTime().equals(added.get(j).getRecordTime())) {
                                    index = j;
                                    break;
                                }
                            }
                            if (index != -1) {
                                added.remove(index);
                            }
                        }
                        intentTraffic.putExtra("common_entity", travel);
                        intentTraffic.putExtra(START_TIME, startTime);
                        intentTraffic.putExtra(END_TIME, endTime);
                        intentTraffic.putExtra("common_data", cb.isChecked());
                        intentTraffic.putExtra(REQUEST_ACTION, ACTION_UPDATE);
                        startActivityForResult(intentTraffic, TRAFFIC_UPDATE_CODE);
                    } else {
                        ToastUtils.showToast(PlanListDetail.this, "此申请已经同意，不能再修改行程详细");
                    }
                }
            });
            lv_stay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!isAgreed()) {
                        getRangeTime();
                        selectIndex = position;
                        Intent intentStay = new Intent(PlanListDetail.this, StayPlan.class);
                        Travel travel = (Travel) stayAdapter.getItem(position);
                        if (TextUtils.isEmpty(travel.getTravelId())) {
                            int index = -1;
                            for (int j = 0; j < added.size(); j++) {
                                if (travel.getRecordTime().equals(added.get(j).getRecordTime())) {
                                    index = j;
                                    break;
                                }
                            }
                            if (index != -1) {
                                added.remove(index);
                            }
                        }
                        intentStay.putExtra("common_entity", travel);
                        intentStay.putExtra(START_TIME, startTime);
                        intentStay.putExtra(END_TIME, endTime);
                        intentStay.putExtra("common_data", cb.isChecked());
                        intentStay.putExtra(REQUEST_ACTION, ACTION_UPDATE);
                        startActivityForResult(intentStay, STAY_UPDATE_CODE);
                    } else {
                        ToastUtils.showToast(PlanListDetail.this, "此申请已经同意，不能再修改行程详细");
                    }
                }
            });
            lv_traveller.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Intent intent = new Intent(PlanListDetail.this, TravellerDetail.class);
                    // The cast selects the Serializable overload of putExtra.
                    intent.putExtra("common_entity", (Serializable) travellerAdapter.getItem(position));
                    intent.putExtra("action_traveller", 2);
                    startActivity(intent);
                }
            });
        } else {
            ll_time.setOnClickListener(null);
            ll_actionType.setOnClickListener(null);
            iv_add.setOnClickListener(null);
            iv_subtract.setOnClickListener(null);
            tvReason.setFocusable(false);
            tvReason.setFocusableInTouchMode(false);
            tv_money.setOnClickListener(null);
            ivSave.setVisibility(View.GONE);
            ivMore.setVisibility(View.VISIBLE);
            ll_traffic_add.setVisibility(View.GONE);
            ll_stay_add.setVisibility(View.GONE);
            ll_traveller_add.setVisibility(View.GONE);
            cb.setEnabled(false);
            et.setEnabled(false);
            lv_traffic.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Read-only mode: an entry opens ItemDetail only when at least one traveller
                    // is listed. Its result comes back under ITEM_REFRESH_CODE.
                    if (checkTraveller()) {
                        Travel travel = (Travel) trafficAdapter.getItem(position);
                        Intent intent = new Intent(PlanListDetail.this, ItemDetail.class);
                        intent.putExtra("train_data", travel);
                        intent.putExtra("order_import", applyInfo);
                        startActivityForResult(intent, ITEM_REFRESH_CODE);
                    } else {
                        ToastUtils.showToast(PlanListDetail.this, "没有出行人信息无法订票，请添加出行人信息之后再去订票！");
                    }
                }
            });
            lv_stay.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (checkTraveller()) {
                        Travel travel = (Travel) stayAdapter.getItem(position);
                        Intent intent = new Intent(PlanListDetail.this, ItemDetail.class);
                        intent.putExtra("train_data", travel);
                        intent.putExtra("order_import", applyInfo);
                        startActivityForResult(intent, ITEM_REFRESH_CODE);
                    } else {
                        ToastUtils.showToast(PlanListDetail.this, "没有出行人信息无法订票，请添加出行人信息之后再去订票！");
                    }
                }
            });
            lv_traveller.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    Traveller traveller = (Traveller) travellerAdapter.getItem(position);
                    Intent intent = new Intent(PlanListDetail.this, TravellerDetail.class);
                    intent.putExtra("action_traveller", 2);
                    intent.putExtra("common_entity", traveller);
                    startActivity(intent);
                }
            });
        }
    }

    /**
     * 判断是否已经同意
     */
    private boolean isAgreed() {
        // True only when steps exist and the first one has state 1. An application with no steps
        // counts as not agreed, so its travels stay editable.
        boolean agreed = true;
        if (applyProcesses != null && applyProcesses.size() > 0) {
            ApplyProcess last = applyProcesses.get(0);
            if (last.getState() != 1) {
                agreed = false;
            }
        } else {
            agreed = false;
        }
        return agreed;
    }

    private boolean checkTraveller() {
        // Counts the travellers in the adapter created in initData or replaced later, so the check
        // reflects what is on screen.
        return travellerAdapter.getCount() != 0;
    }

    /**
     * Parses tv_time, expected as "yyyy/MM/dd---yyyy/MM/dd". For a 10-character start date the
     * separator index is 10, so the end date is read from index 13, past the three dashes. Without
     * the separator, both fields keep their old values. If the end date fails to parse, startTime
     * may already have been updated.
     */
    private void getRangeTime() {
        String time = tv_time.getText().toString().trim();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
        int index = time.indexOf("---");
        if (index != -1) {
            try {
                startTime = sdf.parse(time.substring(0, index)).getTime();
                endTime = sdf.parse(time.substring(index + 3)).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }
}
