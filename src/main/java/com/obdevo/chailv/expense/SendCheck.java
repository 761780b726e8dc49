/*
 * Lets the user pick an approver and submit either an expense reimbursement (tag 20) or an
 * application (tag 22) for approval. initData reads the record from the intent and queries the
 * project's managers; dealResult lists them, or calls requestGlobal to list company staff who may
 * approve. Tapping a row sends a submit request with that staff id, and dealSubmitResult on rc 0
 * sets the record's state to 1, rewrites its local database row and returns RESULT_OK. The fields
 * tag, expense or applyInfo, companyId, projectId and retList carry state from one step to the
 * next.
 */
package com.obdevo.chailv.expense;

import android.content.ContentValues;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.company.adapter.MemberAdapter;
import com.obdevo.chailv.company.entity.Staff;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.expense.entity.Expense;
import com.obdevo.chailv.expenseplan.entity.ApplyInfo;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.utils.phone.PhoneNetUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SendCheck extends BaseActivity implements View.OnClickListener {

    private ListView lv_members;

    private DBManager dBManager;

    private String companyId, projectId;

    /**
     * Staff rows currently shown; each load replaces it before building the adapter, so
     * ItemClick's position indexes the same list the adapter displays.
     */
    private List<Staff> retList;
    private Expense expense;
    private ApplyInfo applyInfo;
    /**
     * Read from the intent extra "plan_data", or -1 when absent; 20 and 22 decide which of expense
     * and applyInfo is set and which JSON keys and endpoints are used.
     */
    private int tag;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_by_email_layout);
        PushAgent.getInstance(this).onAppStart();
        // initView runs first so lv_members is assigned before any response callback sets its
        // adapter.
        initView();

        initData();

    }

    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);

        iv_close.setOnClickListener(this);

        TextView tv_title_name = (TextView) findViewById(R.id.tv_title_name);
        tv_title_name.setText(R.string.send_and_check);

        View previewView = findViewById(R.id.iv_save);
        previewView.setVisibility(View.GONE);

        lv_members = (ListView) findViewById(R.id.lv_company_member);
        lv_members.setOnItemClickListener(new ItemClick());


    }

    @Override
    protected void initData() {
        dBManager = new DBManager(this);
        tag = getIntent().getIntExtra("plan_data", -1);

        // Only tags 20 and 22 fill companyId and projectId, which both feed the manager query URL
        // below.
        switch (tag) {
            case 20://消费单
                expense = (Expense) getIntent().getSerializableExtra("sms_tag");
                companyId = expense.getCompanyId();
                projectId = expense.getProjectId();
                break;
            case 22://申请单
                applyInfo = (ApplyInfo) getIntent().getSerializableExtra("sms_tag");
                companyId = applyInfo.getCompanyId();
                projectId = applyInfo.getProjectId();
                break;
        }

        // When offline only a toast is shown and no request is sent, so the list stays empty.
        if (!PhoneNetUtils.isNetConnecting(this)) {
            ToastUtils.showToast(this, R.string.network_unavailable);
        } else {
            // The cookie store is backed by preferences, so the request carries cookies saved
            // there.
            httpUtils.configCookieStore(new PreferencesCookieStore(this));

            // For companyId "c1" and projectId "p9" this yields
            // query.do?companyId=c1&cpId=p9&queryManager=true; the values are appended unencoded.
            String url = "https://api.expense-app.example/company/project/query.do?companyId=" + companyId + "&cpId=" + projectId
                    + "&queryManager=true";
            httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, new ResultCallBack(mHandler, this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // Leaves without calling setResult, so the caller gets the default cancelled
                // result.
                super.onBackPressed();
                break;
        }
    }

    class ResultCallBack extends BaseRequestCallBack<String> {

        public ResultCallBack(Handler mHandler, Context mContext) {
            super(mHandler, mContext);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // An empty body shows the request-failed toast instead of parsing; message 1001 goes
            // to the handler in both cases, after dealResult returns.
            if (!TextUtils.isEmpty(responseInfo.result)) {
                dealResult(responseInfo.result);
            } else {
                ToastUtils.showToast(SendCheck.this, R.string.server_request_failed);
            }
            SendCheck.this.mHandler.sendEmptyMessage(1001);
        }

    }

    private void dealResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getInt throws JSONException when "rc" is absent; the catch below only prints it, so
            // nothing is shown to the user.
            int rc = jsonObject.getInt("rc");

            switch (rc) {
                case 0x0:
                    JSONObject data = jsonObject.getJSONObject("data");
                    if (data != null) {
                        // Tag 20 reads "reimburseManagerInfo" and tag 22 "applyManagerInfo"; a
                        // missing key falls back to the company staff list via requestGlobal.
                        switch (tag) {
                            case 20:
                                if (!data.has("reimburseManagerInfo")) {
                                    requestGlobal();
                                    return;
                                }
                                JSONArray arrayExpense = data.getJSONArray("reimburseManagerInfo");
                                // The anonymous TypeToken subclass keeps the generic List<Staff>
                                // type so Gson builds Staff objects rather than maps.
                                retList = gson.fromJson(arrayExpense.toString(), new TypeToken<List<Staff>>() {
                                }.getType());
                                // An empty manager array also falls back to the company's staff.
                                if (retList != null && retList.size() > 0) {
                                    MemberAdapter adapter = new MemberAdapter(retList, this);
                                    lv_members.setAdapter(adapter);
                                } else {
                                    requestGlobal();
                                }
                                break;
                            // Same steps as tag 20, reading the application's manager key.
                            case 22:
                                if (!data.has("applyManagerInfo")) {
                                    requestGlobal();
                                    return;
                                }
                                JSONArray arrayApply = data.getJSONArray("applyManagerInfo");
                                retList = gson.fromJson(arrayApply.toString(), new TypeToken<List<Staff>>() {
                                }.getType());
                                if (retList != null && retList.size() > 0) {
                                    MemberAdapter adapter = new MemberAdapter(retList, this);
                                    lv_members.setAdapter(adapter);
                                } else {
                                    requestGlobal();
                                }
                                break;
                        }
                    }
                    break;
                // Each listed nonzero code shows its matching server-code toast; any other code
                // shows nothing.
                case 0x3E8:
                    ToastUtils.showToast(this, R.string.server_code_1000);
                    break;
                case 0x7D7:
                    ToastUtils.showToast(this, R.string.server_code_2007);
                    break;
                case 0xFA4:
                    ToastUtils.showToast(this, R.string.server_code_4004);
                    break;
                case 0xFA6:
                    ToastUtils.showToast(this, R.string.server_code_4006);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fallback when the project names no managers: loads the company's staff and keeps those
     * allowed to approve, filling retList for ItemClick.
     */
    private void requestGlobal() {
        // %1$s takes companyId, so "c1" gives .../rest/company/c1/staff.
        String reqUrl = String.format("https://api.expense-app.example/rest/company/%1$s/staff", companyId);
        String url = reqUrl + "?queryType=auth&authApproval=true";

        // Unlike the other two callbacks, this one sends no 1001 message to the handler.
        httpUtils.send(HttpRequest.HttpMethod.GET, url, new BaseRequestCallBack<String>(mHandler, this) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                String result = responseInfo.result;
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // Expects data.content as an array; a missing key throws JSONException,
                        // which is caught and printed with no toast.
                        JSONArray array = jsonObject.getJSONObject("data").getJSONArray("content");
                        if (array.length() != 0) {
                            List<Staff> tmpStaff = gson.fromJson(array.toString(), new TypeToken<List<Staff>>() {
                            }.getType());
                            // A fresh list keeps only staff whose isAuthApproval is true; if none
                            // pass, the adapter is built on an empty list and no toast appears.
                            retList = new ArrayList<>();
                            for (Staff staff : tmpStaff) {
                                if (staff.isAuthApproval()) {
                                    retList.add(staff);
                                }
                            }
                            MemberAdapter adapter = new MemberAdapter(retList, SendCheck.this);
                            lv_members.setAdapter(adapter);
                        } else {
                            // Only an empty content array shows this toast.
                            ToastUtils.showToast(SendCheck.this, R.string.server_code_2007);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    ToastUtils.showToast(SendCheck.this, R.string.server_request_failed);
                }
            }
        });
    }

    private class ItemClick implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The position indexes retList directly because every adapter in this class is built
            // from retList itself.
            Staff staff = retList.get(position);
            String reqUrl = "";
            httpUtils.configCookieStore(new PreferencesCookieStore(SendCheck.this));
            switch (tag) {
                case 20:
                    // The expense submit asks for email and SMS notification; the application
                    // submit below passes no notify parameter.
                    reqUrl = "https://api.expense-app.example/reimburse/approval/submit.do?reimburseId=" + expense.getReimburseId() + "&target=" + staff.getStaffId() + "&notify=email,sms";
                    break;
                case 22:
                    reqUrl = "https://api.expense-app.example/applyfor/approval/submit.do?applyId=" + applyInfo.getApplyId() + "&target=" + staff.getStaffId();
                    break;
            }
            // reqUrl stays empty for a tag other than 20 or 22, so no request is sent.
            if (!TextUtils.isEmpty(reqUrl)) {
                httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, reqUrl, new BaseRequestCallBack<String>(mHandler, SendCheck.this) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Here message 1001 is sent before the body is parsed, the reverse of
                        // ResultCallBack.
                        SendCheck.this.mHandler.sendEmptyMessage(1001);
                        if (!TextUtils.isEmpty(responseInfo.result)) {
                            dealSubmitResult(responseInfo.result);
                        } else {
                            ToastUtils.showToast(SendCheck.this, R.string.server_request_failed);
                        }
                    }
                });
            }

        }
    }

    private void dealSubmitResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int rc = jsonObject.getInt("rc");

            switch (rc) {
                case 0x0:
                    ToastUtils.showToast(this, R.string.send_email_success);

                    switch (tag) {
                        case 20:
                            // Both states are set before serialising so the stored JSON and the
                            // a_state column hold the same value.
                            expense.setReimburseState(1);
                            expense.setExpenseState(1);
                            ContentValues cv = new ContentValues();
                            cv.put("cl_values", gson.toJson(expense));
                            cv.put("a_state", expense.getExpenseState());
                            // Updates the row whose cl_id equals the reimburse id; only when the
                            // update reports success does the screen return RESULT_OK and close,
                            // otherwise it stays open after the success toast.
                            boolean mFlag = dBManager.updateSQLite(cv, "cl_id = ?", new String[]{expense.getReimburseId()});
                            if (mFlag) {
                                setResult(RESULT_OK);
                                finish();
                            }
                            break;
                        case 22:
                            // Only applyState changes and only cl_values is written; no a_state
                            // column is set for applications.
                            applyInfo.setApplyState(1);
                            ContentValues applyContent = new ContentValues();
                            applyContent.put("cl_values", gson.toJson(applyInfo));
                            boolean aFlag = dBManager.updateSQLite(applyContent, "cl_id = ?", new String[]{applyInfo.getApplyId()});
                            if (aFlag) {
                                setResult(RESULT_OK);
                                finish();
                            }
                            break;
                    }
                    break;
                // Each listed nonzero code shows its matching toast; other codes show nothing and
                // the screen stays open.
                case 0x3E9:
                    ToastUtils.showToast(this, R.string.server_code_1001);
                    break;
                case 0x3E8:
                    ToastUtils.showToast(this, R.string.server_code_1000);
                    break;
                case 0x7D7:
                    ToastUtils.showToast(this, R.string.server_code_2007);
                    break;
                case 0x7DB:
                    ToastUtils.showToast(this, R.string.server_code_2011);
                    break;
                case 0xFA6:
                    ToastUtils.showToast(this, R.string.server_code_4006);
                    break;
                case 0xFA7:
                    ToastUtils.showToast(this, R.string.server_code_4007);
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
