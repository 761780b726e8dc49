/*
 * Shows one company's header and staff list, using the Company that CompanyList passes under the
 * "sms_tag" extra. initView reads that extra into the company field and fills the title, name,
 * collapsible description and icon. initData then puts the company's id into the staff request.
 * ResultCallBack hands a non-empty body to dealResult, which turns data.content into Staff objects
 * and binds them to the ListView through MemberAdapter. When the extra is missing, the screen
 * shows a toast, finishes and skips the request.
 */
package com.obdevo.chailv.company;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.company.adapter.MemberAdapter;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.company.entity.Staff;
import com.obdevo.chailv.utils.ToastUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.message.PushAgent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberList extends BaseActivity implements View.OnClickListener {

    private ListView lv_member;
    /**
     * This is null when the launching intent lacks the extra. initData checks for that before
     * building the request path.
     */
    private Company company;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.member_list_layout);
        PushAgent.getInstance(this).onAppStart();
        initView();
        // initData depends on initView having set company first. If these calls were reversed,
        // initData would see null and never load staff.
        initData();
    }

    @Override
    protected void initView() {
        company = (Company) getIntent().getSerializableExtra("sms_tag");
        if (company == null) {
            ToastUtils.showToast(this, R.string.data_transport_error);
            // finish() does not end onCreate, which still goes on to call initData. That is why
            // initData returns early on a null company.
            finish();
        } else {
            ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
            iv_close.setOnClickListener(this);
            findViewById(R.id.iv_save).setVisibility(View.GONE);
            TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
            tv_title.setText(company.getCompanyName());

            TextView tv_company_name = (TextView) findViewById(R.id.tv_company_name);
            tv_company_name.setText(company.getCompanyName());
            ZoomTextView ztv_company_describe = (ZoomTextView) findViewById(R.id.ztv_company_describe);
            // setDesc re-arms the collapse check, so a description longer than three lines starts
            // collapsed with its arrow shown.
            ztv_company_describe.setDesc(company.getCompanyDescription(), null);

            ImageView iv_company_image = (ImageView) findViewById(R.id.iv_company_image);
            lv_member = (ListView) findViewById(R.id.lv_company_member);

            // The icon is loaded only when the company has one. The default drawable serves both
            // as the placeholder while loading and as the image when loading fails.
            if (!TextUtils.isEmpty(company.getCompanyIcon())) {
                bitmapUtils.configDefaultLoadingImage(getResources().getDrawable(R.drawable.compay_list_image_default));
                bitmapUtils.configDefaultLoadFailedImage(getResources().getDrawable(R.drawable.compay_list_image_default));
                bitmapUtils.display(iv_company_image, "https://api.travel-app.example/imageAgent/webImage.do?img=" + company.getCompanyIcon());
            }
        }
    }

    @Override
    protected void initData() {
        // 没有公司数据时界面已关闭，不再请求
        if (company == null) {
            return;
        }
        httpUtils.configCookieStore(new PreferencesCookieStore(this));
        httpHandler = httpUtils
                .send(HttpRequest.HttpMethod.GET, String.format("https://api.travel-app.example/rest/company/%1$s/staff",
                                company.getCompanyId()),
                        new ResultCallBack(mHandler, this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                super.onBackPressed();
                break;
            default:
                break;
        }
    }

    private void dealResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // The staff array sits two levels down, at data.content. A missing level or a
            // non-array throws JSONException, which is only logged, so the list stays empty and no
            // toast appears.
            JSONObject dataObject = jsonObject.getJSONObject("data");
            JSONArray array = dataObject.getJSONArray("content");
            if (array.length() != 0) {
                // The TypeToken keeps List<Staff> at run time, so Gson creates Staff instances.
                List<Staff> retList = gson.fromJson(array.toString(),
                        new TypeToken<List<Staff>>() {
                        }.getType());
                MemberAdapter adapter = new MemberAdapter(retList, this);
                lv_member.setAdapter(adapter);
            } else {
                // An empty content array reuses the company list's no-data message, but this
                // screen has no no-data view to show.
                ToastUtils.showToast(this, R.string.server_code_2007);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    class ResultCallBack extends BaseRequestCallBack<String> {

        public ResultCallBack(Handler mHandler, Context context) {
            super(mHandler, context);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // Message 1001 goes to the handler before the body is checked.
            mHandler.sendEmptyMessage(1001);
            if (!TextUtils.isEmpty(responseInfo.result)) {
                dealResult(responseInfo.result);
            } else {
                // An empty or null body only shows a toast, and the list stays empty.
                ToastUtils.showToast(MemberList.this, R.string.server_request_failed);
            }
        }
    }

    /**
     * onResume and onPause only forward to the superclass.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
