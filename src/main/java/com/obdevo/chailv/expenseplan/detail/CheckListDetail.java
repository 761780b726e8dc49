/*
 * initData reads an ApplyInfo from the Intent and shows the approver name, the business reason and
 * a month-day range. The agree and reject buttons both call reply, which sends a GET with the
 * apply id, the allow flag and the URL-encoded comment, using cookies saved in preferences. The
 * screen closes only when the JSON reply has rc 0. Any other parsed reply shows its msg text, and
 * an empty or non-JSON body shows a generic failure toast.
 */
package com.obdevo.chailv.expenseplan.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.expenseplan.entity.ApplyInfo;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 待审批的出差申请: the plan that PlanList's approval tab hands on ("common_entity", with its
 * apId), agreed or refused with a comment; a reply that is taken closes the screen with RESULT_OK.
 */
public class CheckListDetail extends BaseActivity implements View.OnClickListener {

    private ApplyInfo applyInfo;
    private EditText etContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.check_list_detail_layout);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        iv_close.setOnClickListener(this);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        tv_title.setText(R.string.plan_wait_check);
        etContent = (EditText) findViewById(R.id.et_content);
        Button btnReject = (Button) findViewById(R.id.btn_check_reject);
        btnReject.setOnClickListener(this);
        Button btnAgree = (Button) findViewById(R.id.btn_check_agree);
        btnAgree.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        applyInfo = (ApplyInfo) getIntent().getSerializableExtra("common_entity");
        // With no ApplyInfo, the labels keep their layout text and both buttons do nothing,
        // because reply checks the same field.
        if (applyInfo == null) {
            return;
        }
        ((TextView) findViewById(R.id.tv_name)).setText(applyInfo.getApproverName());
        ((TextView) findViewById(R.id.tv_reason)).setText(applyInfo.getBusinessReason());
        ((TextView) findViewById(R.id.tv_time)).setText(DateTimeUtils.returnMonthAndDay(applyInfo.getApplyStartDate())
                + " - " + DateTimeUtils.returnMonthAndDay(applyInfo.getApplyEndDate()));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                super.onBackPressed();
                break;
            case R.id.btn_check_agree:
                // Agree and reject share reply; only the allow flag differs.
                reply(true);
                break;
            case R.id.btn_check_reject:
                reply(false);
                break;
        }
    }

    private void reply(boolean allow) {
        if (applyInfo == null) {
            return;
        }
        // May be empty; it is still sent as an empty content parameter.
        String content = etContent.getText().toString();
        try {
            // Encoding keeps spaces, & and non-ASCII text from breaking the query string, and
            // URLEncoder turns a space into +. UTF-8 is always supported, but if the exception
            // occurred, the raw text would be sent.
            content = URLEncoder.encode(content, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String url = "https://api.travel-app.example/applyfor/approval/reply.do?apId=" + applyInfo.getApId()
                + "&allow=" + allow + "&content=" + content;
        // Attached before sending so the request carries the cookies saved in this app's
        // preferences.
        httpUtils.configCookieStore(new PreferencesCookieStore(this));
        // Only onSuccess is overridden here; other outcomes are left to BaseRequestCallBack.
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, url, new BaseRequestCallBack<String>(mHandler, this) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Sent before the body is checked, so every successful response posts 1001,
                // including empty and error replies.
                mHandler.sendEmptyMessage(1001);
                if (TextUtils.isEmpty(responseInfo.result)) {
                    ToastUtils.showToast(CheckListDetail.this, R.string.server_request_failed);
                    return;
                }
                try {
                    JSONObject result = new JSONObject(responseInfo.result);
                    // optInt with default -1 counts a missing or non-numeric rc as failure.
                    // Example: a reply with rc 0 closes the screen; a reply with rc 2 and a msg
                    // shows that msg and stays open.
                    if (result.optInt("rc", -1) == 0) {
                        ToastUtils.showToast(CheckListDetail.this, R.string.state_send_success);
                        // Set before finish so the caller receives RESULT_OK.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtils.showToast(CheckListDetail.this, result.optString("msg"));
                    }
                } catch (JSONException e) {
                    // A body that is not valid JSON ends here and shows the same toast as an empty
                    // body.
                    e.printStackTrace();
                    ToastUtils.showToast(CheckListDetail.this, R.string.server_request_failed);
                }
            }
        });
    }
}
