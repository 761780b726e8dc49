/*
 * Shows and edits the signed-in user's extra profile fields (company, work number, department,
 * station, email, phone, bank card, bank name) and sends them to the server. onCreate builds the
 * views and then fills them from the user stored by spManager, and that same User object is the
 * one getData changes and uploads. The server reply comes back in CallBack, which replaces the
 * stored user with the returned one. The screen closes with RESULT_OK only after that local store
 * succeeds.
 */
package com.obdevo.chailv.main.center;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.RegexUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.utils.phone.PhoneNetUtils;
import com.obdevo.chailv.utils.sync.SyncUserMessage;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 类描述：更多资料
 */

public class PersonalCenterMoreData extends BaseActivity implements View.OnClickListener {
    /**
     * Loaded once in initData and changed in place by getData; while it is null, saving does
     * nothing.
     */
    private User user;
    /**
     * 公司名称
     */
    private EditText et_companyName;
    /**
     * 工号
     */
    private EditText et_userWorkNum;
    /**
     * 部门
     */
    private EditText et_userWorkPartment;
    /**
     * 职位
     */
    private EditText et_userWorkStation;
    /**
     * 邮箱
     */
    private EditText et_userEmail;
    /**
     * 手机
     */
    private EditText et_userPhoneNum;
    /**
     * 银行卡号
     */
    private EditText et_userBankCard;
    /**
     * 银行名称
     */
    private EditText et_userBankName;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because initView looks up every field by id.
        setContentView(R.layout.personal_center_more_data_layout);
        PushAgent.getInstance(this).onAppStart();
        initView();
        // initData runs after initView because it writes into the EditText fields that initView
        // assigns.
        initData();
    }

    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        ImageView iv_save = (ImageView) findViewById(R.id.iv_save);
        tv_title.setText(getResources().getString(R.string.personal_center));
        iv_close.setOnClickListener(this);
        iv_save.setOnClickListener(this);
        et_companyName = (EditText) findViewById(R.id.et_personal_center_companyName);
        et_userWorkNum = (EditText) findViewById(R.id.et_personal_center_userWorkNum);
        et_userWorkPartment = (EditText) findViewById(R.id.et_personal_center_userWorkPartment);
        et_userWorkStation = (EditText) findViewById(R.id.et_personal_center_userWorkStation);
        et_userEmail = (EditText) findViewById(R.id.et_personal_center_userEmail);
        et_userPhoneNum = (EditText) findViewById(R.id.et_personal_center_userPhoneNum);
        et_userBankCard = (EditText) findViewById(R.id.et_personal_center_userBankCard);
        et_userBankName = (EditText) findViewById(R.id.et_personal_center_userBankName);

    }

    @Override
    protected void initData() {
        // When no user is stored, the fields keep their layout defaults, and user stays null,
        // which blocks saving later.
        user = spManager.getUserInfo();
        if (user != null) {
            et_companyName.setText(user.getCompanyName());
            et_userWorkNum.setText(user.getUserWorkNum());
            et_userWorkPartment.setText(user.getUserWorkPartment());
            et_userWorkStation.setText(user.getUserWorkStation());
            et_userEmail.setText(user.getUserEmail());
            et_userPhoneNum.setText(user.getUserPhoneNum());
            et_userBankCard.setText(user.getUserBankCard());
            et_userBankName.setText(user.getUserBankName());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // 关闭
            case R.id.iv_back:
                onBackPressed();
                break;
            // The save icon starts validation and upload; leaving by the back icon discards any
            // edits.
            case R.id.iv_save:
                getData();
                break;
            default:
                break;
        }
    }

    /**
     * 获取信息
     */
    private void getData() {

        // Nothing happens, not even a toast, when no user was loaded.
        if (user != null) {
            String phone_num = et_userPhoneNum.getText().toString().trim();
            // Phone is optional: an empty value passes, and only a non-empty value must match
            // RegexUtils.regularPhone.
            if (!TextUtils.isEmpty(phone_num) && !RegexUtils.regularPhone(phone_num)) {
                ToastUtils.showToast(this, R.string.register_error_1_phone);
            } else {
                String email_num = et_userEmail.getText().toString().trim();
                // Email follows the same rule as phone: empty is allowed, and a non-empty value
                // must match the email pattern.
                if (!TextUtils.isEmpty(email_num) && !RegexUtils.regularEmail(email_num)) {
                    ToastUtils.showToast(this, R.string.register_error_1_email);
                } else {
                    // All eight fields are copied trimmed into the shared user before the network
                    // check, so the in-memory object changes even if the upload never starts.
                    user.setCompanyName(et_companyName.getText().toString().trim());
                    user.setUserWorkNum(et_userWorkNum.getText().toString().trim());
                    user.setUserWorkPartment(et_userWorkPartment.getText().toString().trim());
                    user.setUserWorkStation(et_userWorkStation.getText().toString().trim());
                    user.setUserEmail(et_userEmail.getText().toString().trim());
                    user.setUserPhoneNum(et_userPhoneNum.getText().toString().trim());
                    user.setUserBankCard(et_userBankCard.getText().toString().trim());
                    user.setUserBankName(et_userBankName.getText().toString().trim());
                    // Only a state of 1 is moved to 2; any other state is kept as it is.
                    switch (user.getUserState()) {
                        case 1:
                            user.setUserState(2);
                            break;
                        default:
                            break;
                    }
                    // Without a network the edits stay in memory, a toast is shown, and no request
                    // is sent.
                    if (!PhoneNetUtils.isNetConnecting(this)) {
                        ToastUtils.showToast(PersonalCenterMoreData.this, R.string.network_unavailable);
                    } else {
                        // Cookies come from a PreferencesCookieStore tied to this activity, so the
                        // request carries the stored session cookies.
                        httpUtils.configCookieStore(new PreferencesCookieStore(PersonalCenterMoreData.this));
                        SyncUserMessage message = new SyncUserMessage(PersonalCenterMoreData.this);
                        message.saveUserInfo(user, httpUtils, httpHandler, new CallBack(mHandler, this));
                    }
                }
            }
        }
    }


    /**
     * Handles the save reply; it is an inner class so that it can toast on, store from and finish
     * the enclosing activity.
     */
    class CallBack extends BaseRequestCallBack<String> {

        public CallBack(Handler mHandler, Context context) {
            super(mHandler, context);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {

            // The 1001 message is sent to the activity handler first, whatever the reply contains.
            PersonalCenterMoreData.this.mHandler.sendEmptyMessage(1001);

            if (TextUtils.isEmpty(responseInfo.result)) {
                ToastUtils.showToast(PersonalCenterMoreData.this, R.string.server_request_failed);
            } else {
                try {
                    JSONObject object = new JSONObject(responseInfo.result);
                    // A reply without "rc" is ignored silently, and so is any rc other than 0 and
                    // 2002.
                    if (object.has("rc")) {
                        switch (object.getInt("rc")) {
                            case 0:
                                // The success toast is shown before the returned user is parsed,
                                // so it appears even if parsing gives null.
                                ToastUtils.showToast(PersonalCenterMoreData.this, R.string.account_save_success);
                                User backUser = gson.fromJson(object.getString("data"), User.class);
                                if (backUser != null) {
                                    // The server copy replaces the edited user locally, with both
                                    // state flags forced to 1.
                                    backUser.setUserState(1);
                                    backUser.setUserHeadPicState(1);
                                    // The activity reports RESULT_OK and closes only when the
                                    // store reports success; otherwise it stays open.
                                    if (spManager.setUserInfo(backUser)) {
                                        setResult(RESULT_OK);
                                        finish();
                                    }
                                }
                                break;
                            case 2002:
                                ToastUtils.showToast(PersonalCenterMoreData.this, R.string.server_code_2002);
                                break;
                            default:
                                break;
                        }
                    }
                } catch (JSONException e) {
                    // Malformed JSON is only logged, and the user gets no feedback.
                    e.printStackTrace();
                }
            }


        }
    }
}
