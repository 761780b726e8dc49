/*
 * Screen for requesting to join a company: the user's name, phone and email are prefilled from the
 * stored profile. The company id arrives as the "sms_tag" intent extra. Tapping apply runs
 * checkUserInput, confirms a logged-in user, and POSTs a form to staff/join.do. The department and
 * post in that form come from the stored profile. sendConfirm reads the "rc" field of the reply
 * and shows a matching toast, closing the screen only on rc 0.
 */
package com.obdevo.chailv.company.apply;

import android.content.Intent;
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
import com.obdevo.chailv.utils.RegexUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class ApplyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read from the "sms_tag" extra in initData and sent unchanged as the companyId form field.
     */
    private String companyId;
    private EditText et_email,et_phone,et_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_apply_pop_layout);
        PushAgent.getInstance(this).onAppStart();
        initData();
        initView();
    }

    @Override
    protected void initData() {
        //从上个活动传过来的数据
        Intent intent = getIntent();
        companyId = intent.getStringExtra("sms_tag");

    }

    @Override
    protected void initView() {
        //返回控件
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        //更多操作控件
        ImageView iv_more = (ImageView) findViewById(R.id.iv_more);
        //标题控件
        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        //设置监听
        iv_close.setOnClickListener(this);
        //不使用更多操作
        iv_more.setVisibility(View.GONE);
        // Both header actions are hidden; only the back arrow stays active.
        findViewById(R.id.iv_save).setVisibility(View.GONE);
        //设置标题文本
        tv_title.setText(R.string.company_verify);
        //申请公司按钮
        Button btn_apply = (Button) findViewById(R.id.btn_company_apply);
        btn_apply.setOnClickListener(this);
        //用户姓名、电话、邮箱输入
        et_name = (EditText) findViewById(R.id.et_apply_message_name);
        et_phone = (EditText) findViewById(R.id.et_apply_message_phone);
        et_email = (EditText) findViewById(R.id.et_apply_message_email);
        // getUserInfo() is called again for each field; all three fields stay blank when no
        // profile is stored.
        if(spManager.getUserInfo()!=null){
            et_name.setText(spManager.getUserInfo().getUserName());
            et_phone.setText(spManager.getUserInfo().getUserPhoneNum());
            et_email.setText(spManager.getUserInfo().getUserEmail());
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                super.onBackPressed();
                break;
            case R.id.btn_company_apply:
                // Input is validated before the login check, so a missing profile is reported only
                // after the name, phone and email all pass.
                if (checkUserInput()) {
                    if (spManager.getUserInfo() == null) {
                        ToastUtils.showToast(this, R.string.not_logged_in);
                    } else {
                        String url = "https://api.tripledger.example/staff/join.do";
                        // The body is sent form-urlencoded in UTF-8.
                        RequestParams params = new RequestParams("utf-8");
                        params.setContentType("application/x-www-form-urlencoded; charset=UTF-8");
                        //公司Id、用户姓名、电话号、邮箱、部门、岗位
                        params.addBodyParameter("companyId", companyId); //绑定公司的id
                        params.addBodyParameter("staffUserName", et_name.getText().toString().trim()); //真实姓名
                        params.addBodyParameter("staffUserPhone", et_phone.getText().toString().trim()); //用户电话
                        params.addBodyParameter("staffUserEmail", et_email.getText().toString().trim());//用户邮箱
                        // Department and post are not editable on this screen; they are taken from
                        // the stored profile.
                        params.addBodyParameter("staffUserDepartment", spManager.getUserInfo().getUserWorkPartment()); //用户所属部门
                        params.addBodyParameter("staffUserPost", spManager.getUserInfo().getUserWorkStation()); //用户岗位
                        sendConfirm(url, params);
                    }
                }
                break;
        }
    }
    //检查用户输入
    private boolean checkUserInput(){
        // Checks run in order: name, phone, phone format, email, email format. The first failure
        // shows its toast and returns false. Only when all checks pass does the method return
        // true.
        String name = et_name.getText().toString().trim();
        if(TextUtils.isEmpty(name)){
            ToastUtils.showToast(this,R.string.apply_company_message_name_null);
        }
        else {
            String phone = et_phone.getText().toString().trim();
            if(TextUtils.isEmpty(phone)){
                ToastUtils.showToast(this,R.string.apply_company_message_phone_null);
            }
            else if(!RegexUtils.regularPhone(phone)){
                ToastUtils.showToast(this,R.string.apply_company_message_phone_format_error);
            }
            else{
                String email = et_email.getText().toString().trim();
                if(TextUtils.isEmpty(email)){
                    ToastUtils.showToast(this,R.string.apply_company_message_email_null);

                }
                else if(!RegexUtils.regularEmail(email)){
                    ToastUtils.showToast(this,R.string.apply_company_message_email_format_error);
                }
                else{
                    return true;
                }
            }
        }
        return false;
    }
    //发送申请
    private void sendConfirm(String url,RequestParams params){
        // A cookie store backed by preferences is attached before sending, so stored cookies go
        // with the request.
        httpUtils.configCookieStore(new PreferencesCookieStore(this));
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST,url,params,new BaseRequestCallBack<String>(mHandler,this) {
            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Message 1001 is sent to mHandler before the body is examined, whatever the
                // result turns out to be.
                mHandler.sendEmptyMessage(1001);
                String str = responseInfo.result;
                if(!TextUtils.isEmpty(str)){
                    try {
                        JSONObject jsonObject = new JSONObject(str);
                        // Once "rc" is present the method returns after the switch. Codes 4004,
                        // 4009, 1000 and 4008 each show their own toast, and any other code shows
                        // nothing. For example {"rc":4009} shows server_code_4009 and the screen
                        // stays open.
                        if(jsonObject.has("rc")){
                            int rc = jsonObject.getInt("rc");
                            switch (rc){
                                case 0:
                                    ToastUtils.showToast(ApplyActivity.this,R.string.company_apply_send_success);
                                    finish();
                                    break;
                                case 4004:
                                    ToastUtils.showToast(ApplyActivity.this, R.string.server_code_4004);
                                    break;
                                case 4009:
                                    ToastUtils.showToast(ApplyActivity.this, R.string.server_code_4009);
                                    break;
                                case 1000:
                                    ToastUtils.showToast(ApplyActivity.this,R.string.server_code_1000);
                                    break;
                                case 4008:
                                    ToastUtils.showToast(ApplyActivity.this,R.string.server_code_4008);
                                    break;
                            }
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached only when the body is empty, is not valid JSON, or has no "rc" field.
                ToastUtils.showToast(ApplyActivity.this,R.string.state_send_failure);
            }
        });
    }

}
