/*
 * Confirmation screen for joining a company passed as a Serializable "sms_tag" extra; it shows the
 * company's name, description and icon. Tapping apply sends a GET for the company's staff entry
 * for the current session. A non-empty success body means the user has already joined. An error
 * reply with rc 1001 opens ApplyActivity with the company id and closes this screen. dealResult
 * maps another set of rc codes to toasts or to the same ApplyActivity hand-off.
 */
package com.obdevo.chailv.company.apply;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.view.RoundImageView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.message.PushAgent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 加入公司：加入公司请求条件
 */
public class JoinCompanyActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Set in initData; when it is null, initView shows an error toast and finishes instead of
     * binding views.
     */
    private Company company;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.join_company_confirm);
        PushAgent.getInstance(this).onAppStart();
        initData();
        initView();
    }
    protected void initData(){
        //从上个活动传过来的数据
        Intent intent = getIntent();
        company = (Company) intent.getSerializableExtra("sms_tag");
    }
    protected void initView(){
        // finish() does not stop initView, so the else branch is what keeps the null company from
        // being dereferenced.
        if(company==null){
            ToastUtils.showToast(this,R.string.data_transport_error);
            finish();
        } else {
            //返回控件
            ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
            iv_close.setOnClickListener(this);
            //不使用更多操作
            ImageView iv_more = (ImageView)findViewById(R.id.iv_save);
            //标题控件
            TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
            //不使用更多操作
            iv_more.setVisibility(View.GONE);
            //设置标题文本
            tv_title.setText(R.string.company_name);
            //公司名称
            TextView tv_name = (TextView) findViewById(R.id.tv_company_name);
            tv_name.setText(company.getCompanyName());
            //公司描述
            TextView tv_description = (TextView) findViewById(R.id.tv_company_description);
            //申请加入公司图标
            RoundImageView iv_headImage = (RoundImageView) findViewById(R.id.iv_company_headImage);
            //申请加入公司（按钮）
            Button btn_apply = (Button) findViewById(R.id.btn_company_apply);
            LinearLayout ll_description = (LinearLayout) findViewById(R.id.ll_company_Description);
            //添加监听
            btn_apply.setOnClickListener(this);

            //判断公司描述是否为空
            if (!TextUtils.isEmpty(company.getCompanyDescription())) {
                tv_description.setText(company.getCompanyDescription());
            } else {
                // The whole description container is hidden, not just its text, when the company
                // has no description.
                ll_description.setVisibility(View.GONE);
            }
            //公司图标
            if (!TextUtils.isEmpty(company.getCompanyIcon())) {
                // bitmapUtils is the instance inherited from BaseActivity. When the icon is empty,
                // the image view keeps whatever the layout gives it.
                bitmapUtils.configDefaultLoadingImage(getResources().getDrawable(R.drawable.nav_head));
                bitmapUtils.configDefaultLoadFailedImage(getResources().getDrawable(R.drawable.nav_head));
                bitmapUtils.display(iv_headImage, "https://api.tripledger.example/imageAgent/webImage.do?img=" + company.getCompanyIcon());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                super.onBackPressed();
                break;
            case R.id.btn_company_apply:
                //判断是否已加入公司
                isJoined(company.getCompanyId());
                break;
        }
    }
    /**
     * 判断是否加入公司
     * @param id 用户要加入公司的ID
     */
    private void isJoined(String id){
        // The id fills the single path placeholder; an id of "42" gives .../rest/company/42/staff.
        String url = String.format("https://api.tripledger.example/rest/company/%1$s/staff",id);
        httpUtils.configCookieStore(new PreferencesCookieStore(this));
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET,url,new BaseRequestCallBack<String>(mHandler,this) {
            @Override
            public void onFailure(HttpException error, String msg) {
                // With no response body there is no rc to read, so the inherited failure handling
                // runs.
                if (error.getExceptionResponse() == null) {
                    super.onFailure(error,msg);
                    return;
                }
                try {
                    JSONObject jsonObject = new JSONObject(error.getExceptionResponse());
                    // optInt with -1 means a body without "rc" falls to the default branch.
                    int rc = jsonObject.optInt("rc",-1);
                    switch (rc){
                        // The company id goes to ApplyActivity under the same "sms_tag" key, which
                        // is how ApplyActivity.initData reads it.
                        case 1001:
                            Intent intentApply = new Intent(JoinCompanyActivity.this,ApplyActivity.class);
                            intentApply.putExtra("sms_tag", company.getCompanyId());
                            startActivity(intentApply);
                            finish();
                            break;
                        default:
                            super.onFailure(error,msg);
                    }
                    // Because of this return, the trailing super.onFailure runs only when the body
                    // could not be parsed as JSON.
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onFailure(error,msg);
            }

            @Override
            public void onSuccess(ResponseInfo<String> responseInfo) {
                // Any non-empty body counts as "already joined"; its contents are not parsed.
                mHandler.sendEmptyMessage(1001);
                String str = responseInfo.result;
                if(!TextUtils.isEmpty(str)){
                    ToastUtils.showToast(JoinCompanyActivity.this,R.string.company_apply_already);
                }
                else {
                    ToastUtils.showToast(JoinCompanyActivity.this,R.string.server_request_failed);
                }
            }
        });

    }
    //处理加入公司的结果
    private  void dealResult(String json){

        // Uses getInt, so a body without "rc" throws and is only logged. Code 0 reports already
        // joined, while 4006 hands off to ApplyActivity. Codes 4004, 2007 and 1000 show their
        // toasts, and any other code does nothing.
        try {
            JSONObject jsonObject = new JSONObject(json);
            int rc = jsonObject.getInt("rc");
            switch (rc){
                case 0:
                    ToastUtils.showToast(JoinCompanyActivity.this , R.string.company_apply_already);
                    break;
                case 4004:
                    ToastUtils.showToast(JoinCompanyActivity.this, R.string.server_code_4004);
                    break;
                case 4006:
                    Intent intentApply = new Intent(JoinCompanyActivity.this,ApplyActivity.class);
                    intentApply.putExtra("sms_tag", company.getCompanyId());
                    startActivity(intentApply);
                    finish();
                    break;
                case 2007:
                    ToastUtils.showToast(JoinCompanyActivity.this,R.string.server_code_2007);
                    break;
                case 1000:
                    ToastUtils.showToast(JoinCompanyActivity.this,R.string.server_code_1000);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
