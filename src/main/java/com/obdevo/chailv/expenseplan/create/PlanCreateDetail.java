/*
 * Screen for filling in a new expense application: time range, purpose, budget, a checkbox saved
 * as international, a note, and sorted lists of traffic and stay Travel entries that are added or
 * edited in TrafficPlan and StayPlan through startActivityForResult. Saving runs a fixed chain.
 * getDataAndSave checks the form and copies it into applyInfo, sendConfirm posts it, and
 * saveToLocal replaces applyInfo with the server's copy. saveTravels then posts the travels under
 * the returned applyId, and turnToTraveller stores everything through DBManager and closes the
 * screen. Each step moves on to the next only from its success path.
 */
package com.obdevo.chailv.expenseplan.create;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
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
import com.obdevo.chailv.expenseplan.adapter.StayPlanAdapter;
import com.obdevo.chailv.expenseplan.adapter.TrafficPlanAdapter;
import com.obdevo.chailv.expenseplan.entity.ApplyInfo;
import com.obdevo.chailv.expenseplan.entity.Travel;
import com.obdevo.chailv.expenseplan.traveller.ChooseTraveller;
import com.obdevo.chailv.expenseplan.view.CalendarPopWindow;
import com.obdevo.chailv.user.User;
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
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

import org.apache.http.entity.StringEntity;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlanCreateDetail extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /*请求编号*/
    private static final int TRAFFIC_REQUEST_CODE = 11;
    /**
     * The add codes (11, 12) append the returned Travel; the refresh codes (13, 14) replace the
     * row tapped in onItemClick.
     */
    private static final int STAY_REQUEST_CODE = 12;
    private static final int STAY_REFRESH_CODE = 13;
    private static final int TRAFFIC_REFRESH_CODE = 14;
    /*开始时间*/
    public static final String START_TIME = "start_time";
    /*结束时间*/
    public static final String END_TIME = "end_time";

    /**
     * Created in initData and used by saveTravels and turnToTraveller for the local inserts.
     */
    private DBManager dBManager;

    //列表选择Index
    private int selectIndex = -1;

    private TextView tvTime, tvReason, tvMoney;
    private EditText et;
    private ListView lv_traffic, lv_stay;
    private CheckBox cb;

    private TrafficPlanAdapter trafficAdapter;
    private StayPlanAdapter stayAdapter;

    /**
     * The lists handed to the adapters in initData. onActivityResult edits them and then calls
     * notifyDataSetChanged, and saveTravels reads them for upload.
     */
    private ArrayList<Travel> trafficTravels;
    private ArrayList<Travel> stayTravels;

    /**
     * Epoch milliseconds parsed from tvTime's text by getRangeTime. They stay 0 until the first
     * successful parse and are left unchanged when parsing fails.
     */
    private long startTime, endTime;

    /*申请单*/
    private ApplyInfo applyInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_plan_layout);
        PushAgent.getInstance(this).onAppStart();

        // initView must run first, because initData sets adapters on lv_traffic and lv_stay, which
        // initView looks up.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);
        TextView name = (TextView) findViewById(R.id.tv_title_name);
        name.setText(R.string.plan_form);
        ImageView ivSave = (ImageView) findViewById(R.id.iv_save);
        ivSave.setOnClickListener(this);
        View ivMore = findViewById(R.id.iv_more);
        ivMore.setVisibility(View.GONE);

        tvTime = (TextView) findViewById(R.id.tv_plan_main_time);
        RelativeLayout rlTime = (RelativeLayout) findViewById(R.id.rl_plan_main_time);
        rlTime.setOnClickListener(this);
        tvReason = (TextView) findViewById(R.id.tv_plan_reason);
        RelativeLayout rlActionType = (RelativeLayout) findViewById(R.id.rl_plan_actionType);
        rlActionType.setOnClickListener(this);
        tvMoney = (TextView) findViewById(R.id.tv_plan_budget);
        tvMoney.setOnClickListener(this);
        ImageView ivAdd = (ImageView) findViewById(R.id.iv_plan_budget_add);
        ivAdd.setOnClickListener(this);
        ImageView ivSubtract = (ImageView) findViewById(R.id.iv_plan_budget_subtract);
        ivSubtract.setOnClickListener(this);

        lv_traffic = (ListView) findViewById(R.id.lv_plan_traffic);
        lv_traffic.setOnItemClickListener(this);
        lv_stay = (ListView) findViewById(R.id.lv_plan_stay);
        lv_stay.setOnItemClickListener(this);

        LinearLayout ll_traffic_add = (LinearLayout) findViewById(R.id.ll_plan_traffic_add);
        ll_traffic_add.setOnClickListener(this);
        LinearLayout ll_stay_add = (LinearLayout) findViewById(R.id.ll_plan_stay_add);
        ll_stay_add.setOnClickListener(this);

        cb = (CheckBox) findViewById(R.id.cb_plan);
        et = (EditText) findViewById(R.id.et_plan_note);

        //默认时间范围:今天(当前时间)-明天
        tvTime.setText(getString(R.string.allowance_time_gap,
                DateTimeUtils.returnFormatTime(System.currentTimeMillis()), DateTimeUtils.returnFormatTime(System.currentTimeMillis() + 86400000L)));
        //默认预算
        tvMoney.setText(R.string.money_defult);
    }

    @Override
    protected void initData() {
        trafficTravels = new ArrayList<Travel>();
        stayTravels = new ArrayList<Travel>();

        // The adapters start on empty lists; rows only come from onActivityResult.
        trafficAdapter = new TrafficPlanAdapter(trafficTravels, this);
        lv_traffic.setAdapter(trafficAdapter);
        stayAdapter = new StayPlanAdapter(stayTravels, this);
        lv_stay.setAdapter(stayAdapter);

        dBManager = new DBManager(this);

        // An ApplyInfo passed in under "sms_tag" is filled in and saved; without one, a new
        // ApplyInfo is used.
        applyInfo = (ApplyInfo) getIntent().getSerializableExtra("sms_tag");
        if (applyInfo == null) {
            applyInfo = new ApplyInfo();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_save:
                getDataAndSave();
                break;
            case R.id.rl_plan_main_time:
                onPause();
                CalendarPopWindow calendarPopWindow = new CalendarPopWindow(this, tvTime);
                calendarPopWindow.setEnableHistory(false);
                calendarPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
                break;
            case R.id.rl_plan_actionType:
                // getDataAndSave later reads tvReason's text as the purpose and refuses to save
                // while it is empty.
                SelectAccountInvoicePopWindow selectAccountInvoicePopWindow = new SelectAccountInvoicePopWindow(this, tvReason, Arrays.asList(getResources().getStringArray(R.array.travel_purpose)));
                selectAccountInvoicePopWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_plan_budget_add:
                // Add and subtract work on the displayed text, so whatever text MathUtils returns
                // is what getDataAndSave later parses as the budget.
                tvMoney.setText(MathUtils.moneyAdd(tvMoney.getText().toString().trim()));
                break;
            case R.id.tv_plan_budget:
                KeyBoardPopupWindow kePopupWindow = new KeyBoardPopupWindow(this, tvMoney);
                kePopupWindow.setUseIntValue(true);
                kePopupWindow.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.iv_plan_budget_subtract:
                tvMoney.setText(MathUtils.moneyMinus(tvMoney.getText().toString().trim()));
                break;
            case R.id.ll_plan_traffic_add:
                // Re-reads the range from tvTime so the child screen gets the dates now shown, not
                // ones from an earlier parse.
                getRangeTime();
                Intent intentTraffic = new Intent(PlanCreateDetail.this, TrafficPlan.class);
                intentTraffic.putExtra(START_TIME, startTime);
                intentTraffic.putExtra(END_TIME, endTime);
                // common_data carries the checkbox state that is also saved as international.
                intentTraffic.putExtra("common_data", cb.isChecked());
                startActivityForResult(intentTraffic, TRAFFIC_REQUEST_CODE);
                break;
            case R.id.ll_plan_stay_add:
                getRangeTime();
                Intent intentStay = new Intent(PlanCreateDetail.this, StayPlan.class);
                intentStay.putExtra(START_TIME, startTime);
                intentStay.putExtra(END_TIME, endTime);
                intentStay.putExtra("common_data", cb.isChecked());
                startActivityForResult(intentStay, STAY_REQUEST_CODE);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens change nothing, including selectIndex.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TRAFFIC_REQUEST_CODE:
                    trafficTravels.add((Travel) data.getSerializableExtra("common_entity"));
                    // Collections.sort needs Travel to be Comparable. The list is re-sorted after
                    // every change, so the positions onItemClick receives match the sorted order.
                    Collections.sort(trafficTravels);
                    ListViewUtils.setListViewHeightBasedOnChildren(lv_traffic);
                    trafficAdapter.notifyDataSetChanged();
                    break;
                case STAY_REQUEST_CODE:
                    stayTravels.add((Travel) data.getSerializableExtra("common_entity"));
                    Collections.sort(stayTravels);
                    ListViewUtils.setListViewHeightBasedOnChildren(lv_stay);
                    stayAdapter.notifyDataSetChanged();
                    break;
                case STAY_REFRESH_CODE:
                    // Removes the edited original first; for example, editing row 2 of 3 removes
                    // it, re-adds the returned Travel at the end, and the sort puts it back in
                    // order.
                    if (selectIndex != -1) {
                        stayTravels.remove(selectIndex);
                        selectIndex = -1;
                    }
                    // When the extra is absent the default 104 applies; only an action of 105
                    // skips re-adding, which leaves the row removed.
                    int stayAction = data.getIntExtra("request_action", 104);
                    if (stayAction != 105) {
                        stayTravels.add((Travel) data.getSerializableExtra("common_entity"));
                    }
                    Collections.sort(stayTravels);
                    ListViewUtils.setListViewHeightBasedOnChildren(lv_stay);
                    stayAdapter.notifyDataSetChanged();
                    break;
                case TRAFFIC_REFRESH_CODE:
                    // Same remove, re-add and sort steps as the stay case, applied to the traffic
                    // list.
                    if (selectIndex != -1) {
                        trafficTravels.remove(selectIndex);
                        selectIndex = -1;
                    }
                    int trafficAction = data.getIntExtra("request_action", 104);
                    if (trafficAction != 105) {
                        trafficTravels.add((Travel) data.getSerializableExtra("common_entity"));
                    }
                    Collections.sort(trafficTravels);
                    ListViewUtils.setListViewHeightBasedOnChildren(lv_traffic);
                    trafficAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

    }

    //获取数据并保存
    private void getDataAndSave() {
        // Refreshes startTime and endTime from the shown range before they are copied into
        // applyInfo.
        getRangeTime();
        String reason = tvReason.getText().toString().trim();
        // An empty purpose stops the save with a toast, and nothing is sent.
        if (TextUtils.isEmpty(reason))
            ToastUtils.showToast(this, R.string.expense_plan_reason_error);
        else {
            // The chosen purpose fills both actionType and businessReason.
            applyInfo.setActionType(reason);
            User user = spManager.getUserInfo();
            // With no stored user, the userId keeps whatever value applyInfo already had.
            if (user != null) {
                applyInfo.setUserId(user.getUserId());
            }
            // applyDate is the moment of saving; start and end come from the parsed range.
            applyInfo.setApplyDate(System.currentTimeMillis());
            applyInfo.setApplyStartDate(startTime);
            applyInfo.setApplyEndDate(endTime);
            applyInfo.setBusinessReason(reason);
            // deleteIcon's result must be a number, or Double.valueOf throws NumberFormatException
            // and the save stops here.
            applyInfo.setApplyMoney(Double.valueOf(CheckUtil.deleteIcon(tvMoney.getText().toString().trim())));
            applyInfo.setInternational(cb.isChecked());
            // The note is sent as typed, without trimming, unlike the purpose and the budget.
            applyInfo.setDescription(et.getText().toString());

            prepareParameters();
        }
    }

    private void prepareParameters() {
        try {
            RequestParams params = new RequestParams();
            params.setContentType("application/json; charset=UTF-8");
            JsonObject jsonObject = gson.toJsonTree(applyInfo).getAsJsonObject();
            // applyId is dropped from the body; saveToLocal takes the id from the server's reply,
            // and saveTravels puts it into the travel request paths.
            jsonObject.remove("applyId");
            params.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
            sendConfirm(params);
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
    }

    //提交并保存申请单
    private void sendConfirm(RequestParams params) {
        // A new PreferencesCookieStore is configured on httpUtils before each send, here and in
        // saveTravels.
        httpUtils.configCookieStore(new PreferencesCookieStore(this));
        String url = "https://api.tripledger.example/rest/applyfor";
        httpUtils.send(HttpRequest.HttpMethod.POST, url, params, new BaseRequestCallBack<String>(mHandler, this) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                if (!TextUtils.isEmpty(responseInfo.result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(responseInfo.result);
                        // getJSONObject throws JSONException when "data" is missing or not an
                        // object, which leads to the failure branch below.
                        String data = jsonObject.getJSONObject("data").toString();
                        saveToLocal(data);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // 1001 is sent here because turnToTraveller, which normally sends it, will
                        // not be reached.
                        mHandler.sendEmptyMessage(1001);
                        ToastUtils.showToast(PlanCreateDetail.this, R.string.state_send_failure);
                    }
                } else {
                    ToastUtils.showToast(PlanCreateDetail.this, R.string.state_send_failure);
                }
            }
        });
    }

    /**
     * 解析服务器返回的申请单,并提交行程单
     *
     * @param data 服务器返回的申请单
     */
    private void saveToLocal(String data) {
        // The server's copy replaces the local applyInfo, so the fields it returns, including
        // applyId, are used from here on and anything it omits is gone.
        applyInfo = gson.fromJson(data, ApplyInfo.class);
        saveTravels();
    }

    //保存的行程单
    private void saveTravels() {
        // Traffic entries come first and then stay entries, each list already in sorted order.
        ArrayList<Travel> travels = new ArrayList<Travel>();
        travels.addAll(trafficTravels);
        travels.addAll(stayTravels);
        // With no travels, the upload is skipped and turnToTraveller runs at once.
        if (travels.size() > 0) {
            // The request shape depends on the count. One Travel is posted as a bare object to the
            // travel path, while two or more go to the travel/batch path wrapped as {"create":
            // [...]}; for example, 1 traffic plus 2 stay entries gives a 3-element batch.
            final boolean single = travels.size() == 1;
            RequestParams params = new RequestParams();
            params.setContentType("application/json; charset=UTF-8");
            try {
                if (single) {
                    params.setBodyEntity(new StringEntity(gson.toJson(travels.get(0)), "UTF-8"));
                } else {
                    JSONObject jsonObject = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    try {
                        for (Travel travel : travels) {
                            // Each Travel is converted with gson and re-parsed into a JSONObject
                            // so it nests as an object rather than as a string.
                            jsonArray.put(new JSONObject(gson.toJson(travel)));
                        }
                        jsonObject.put("create", jsonArray);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    params.setBodyEntity(new StringEntity(jsonObject.toString(), "UTF-8"));
                }
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
            final boolean isSingle = single;
            BaseRequestCallBack<String> createCallBack = new BaseRequestCallBack<String>(mHandler, this) {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (!TextUtils.isEmpty(responseInfo.result)) {
                        // The reply's "data" must match the request shape: a single object when
                        // one Travel was sent, an array otherwise.
                        JsonObject jsonObject = gson.fromJson(responseInfo.result, JsonObject.class);
                        ArrayList<Travel> tmp = new ArrayList<Travel>();
                        if (isSingle) {
                            tmp.add(gson.fromJson(jsonObject.get("data"), Travel.class));
                            // Local copies are inserted one at a time or as a batch, to match the
                            // reply's shape.
                            dBManager.insertTravel(tmp.get(0));
                        } else {
                            tmp = gson.fromJson(jsonObject.get("data"), new TypeToken<ArrayList<Travel>>() {
                            }.getType());
                            dBManager.insertTravels(tmp);
                        }
                        // The travels as the server stored them, not the local ones, are attached
                        // to applyInfo before it is saved locally.
                        applyInfo.setTravels(tmp);
                        turnToTraveller();
                    } else {
                        ToastUtils.showToast(PlanCreateDetail.this, R.string.server_request_failed);
                    }
                }
            };
            httpUtils.configCookieStore(new PreferencesCookieStore(this));
            if (single)
                httpUtils.send(HttpRequest.HttpMethod.POST, String.format("https://api.tripledger.example/rest/applyfor/%1$s/travel",
                        applyInfo.getApplyId()), params, createCallBack);
            else httpUtils.send(HttpRequest.HttpMethod.POST, String.format("https://api.tripledger.example/rest/applyfor/%1$s/travel",
                    applyInfo.getApplyId()) + "/batch", params, createCallBack);
        } else turnToTraveller();

    }

    //创建出差人单
    private void turnToTraveller() {
        // the save's requests end here: close their progress dialog before the screen goes
        mHandler.sendEmptyMessage(1001);
        // Nothing below runs if the local insert fails; the screen stays open with no result set.
        if (dBManager.insertSQLite(applyInfo)) {
            setResult(RESULT_OK);
            Intent intentFinish = new Intent();
            intentFinish.setAction("expense_finish");
            sendBroadcast(intentFinish);

            // An application with a companyId goes on to ChooseTraveller with the saved ApplyInfo
            // and request_action 72; without one, the screen just closes.
            if (!TextUtils.isEmpty(applyInfo.getCompanyId())) {
                Intent intent = new Intent(this, ChooseTraveller.class);
                intent.putExtra("common_entity", applyInfo);
                intent.putExtra("request_action", 72);
                startActivity(intent);
                finish();
            } else finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Both system back and the toolbar back button go through this confirmation instead of
        // closing directly.
        showDg();
    }

    //退出确认
    private void showDg() {
        AlertDialog.Builder d = new AlertDialog.Builder(PlanCreateDetail.this);
        d.setTitle(R.string.memo);
        d.setMessage(R.string.apply_exit_warn);
        d.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Confirming finishes without saving or setting a result; cancel only closes the
                // dialog.
                finish();
            }
        });
        d.setNegativeButton(R.string.cancel, null);
        d.show();
    }

    /**
     * Splits tvTime's text at "---" and parses each side as yyyy/MM/dd; if "---" is at index 10,
     * the start is chars 0–9 and the end begins at index 13. Without "---", both values keep their
     * previous values. If only the end fails to parse, startTime is updated and endTime is not.
     */
    private void getRangeTime() {
        String time = tvTime.getText().toString().trim();
        // Parses with the device locale and default time zone, so each value is local midnight of
        // that date.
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

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        getRangeTime();
        // selectIndex records the tapped row so the refresh result in onActivityResult replaces
        // it. One index serves both lists because the request code tells which list it belongs to.
        selectIndex = position;
        switch (parent.getId()) {
            case R.id.lv_plan_traffic:
                Intent intentTraffic = new Intent(PlanCreateDetail.this, TrafficPlan.class);
                // The tapped entry is passed as common_entity for editing, together with the same
                // range and checkbox extras used when adding.
                intentTraffic.putExtra("common_entity", (trafficAdapter.getItem(position)));
                intentTraffic.putExtra(START_TIME, startTime);
                intentTraffic.putExtra(END_TIME, endTime);
                intentTraffic.putExtra("common_data", cb.isChecked());
                startActivityForResult(intentTraffic, TRAFFIC_REFRESH_CODE);
                break;
            case R.id.lv_plan_stay:
                Intent intentStay = new Intent(PlanCreateDetail.this, StayPlan.class);
                intentStay.putExtra("common_entity", (stayAdapter.getItem(position)));
                intentStay.putExtra(START_TIME, startTime);
                intentStay.putExtra(END_TIME, endTime);
                intentStay.putExtra("common_data", cb.isChecked());
                startActivityForResult(intentStay, STAY_REFRESH_CODE);
                break;
        }
    }
}
