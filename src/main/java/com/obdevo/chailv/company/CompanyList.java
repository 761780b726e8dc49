/*
 * Shows the companies the user has joined in a grid and opens a company's member list when one is
 * tapped. onCreate builds the screen, wires the back button and the grid click, then sends one GET
 * request. ResultCallBack hands a non-empty body to dealResult. dealResult parses the JSON, keeps
 * the companies in retList and binds them to the grid through CompanyListAdapter, or shows the
 * no-data text with a toast. The tapped Company goes to MemberList as a serializable extra under
 * the key "sms_tag", and MemberList reads it back.
 */
package com.obdevo.chailv.company;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.company.adapter.CompanyListAdapter;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.utils.ToastUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.message.PushAgent;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CompanyList extends BaseActivity implements View.OnClickListener {

    private GridView gv_company;
    private TextView tvNoData;
    /**
     * Set only by dealResult when the response holds at least one company. The adapter is built
     * from this same list, so a grid position indexes straight into it.
     */
    private List<Company> retList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.company_list_layout);
        PushAgent.getInstance(this).onAppStart();
        // initView must run before initData, because the response handlers write to tvNoData and
        // gv_company, which initView looks up.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        iv_close.setOnClickListener(this);
        // The shared title bar has a save button that this screen does not use, so it is hidden.
        findViewById(R.id.iv_save).setVisibility(View.GONE);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        tv_title.setText(R.string.company_list_title);

        tvNoData = (TextView) findViewById(R.id.tv_no_data);
        gv_company = (GridView) findViewById(R.id.gv_company_list);
        gv_company.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Intent intent = new Intent(CompanyList.this, MemberList.class);
                Bundle extras = new Bundle();
                // The key must match the one MemberList reads with getSerializableExtra. With any
                // other key MemberList gets null, shows an error toast and closes.
                extras.putSerializable("sms_tag", retList.get(position));
                intent.putExtras(extras);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        // Attaches a cookie store backed by shared preferences, so the request goes out with the
        // cookies kept there.
        httpUtils.configCookieStore(new PreferencesCookieStore(this));
        httpHandler = httpUtils
                .send(HttpRequest.HttpMethod.GET, "https://api.travel-app.example/company/joined.do",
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

    /**
     * Reads "rc" from the response. With rc 0 and a non-empty "data" array, it fills the grid.
     * With rc 0 and an empty array, or rc 2007, it shows the no-data view and the same toast. Any
     * other rc is ignored. A JSON error is logged and shows the no-data view with a failure toast.
     */
    private void dealResult(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            // getInt throws when "rc" is missing or not a number. That lands in the catch block
            // and shows the failure state.
            int rc = jsonObject.getInt("rc");
            switch (rc) {
                case 0:
                    // A missing or non-array "data" also throws JSONException here, so rc 0
                    // without data is treated as a failed request.
                    JSONArray array = jsonObject.getJSONArray("data");
                    if (array.length() != 0) {
                        // The anonymous TypeToken subclass keeps List<Company> at run time, so
                        // Gson builds Company objects rather than generic maps.
                        retList = gson.fromJson(array.toString(),
                                new TypeToken<List<Company>>() {

                                }.getType());
                        CompanyListAdapter companyListAdapter = new CompanyListAdapter(retList, this);
                        gv_company.setAdapter(companyListAdapter);
                    } else {
                        // 显示没有公司
                        tvNoData.setVisibility(View.VISIBLE);
                        ToastUtils.showToast(this, R.string.server_code_2007);
                    }
                    break;
                case 2007:
                    // 显示没有公司
                    tvNoData.setVisibility(View.VISIBLE);
                    ToastUtils.showToast(this, R.string.server_code_2007);
                    break;

                // Any other rc leaves the grid empty and the no-data text as the layout set it.
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            tvNoData.setVisibility(View.VISIBLE);
            ToastUtils.showToast(this, R.string.server_request_failed);
        }
    }

    class ResultCallBack extends BaseRequestCallBack<String> {

        public ResultCallBack(Handler mHandler, Context context) {
            super(mHandler, context);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // Message 1001 goes to the handler before the body is checked, so it is sent on both
            // branches.
            mHandler.sendEmptyMessage(1001);
            // TextUtils.isEmpty covers both a null body and a zero-length one. Either is shown as
            // a failed request, not as an empty list.
            if (!TextUtils.isEmpty(responseInfo.result)) {
                dealResult(responseInfo.result);
            } else {
                tvNoData.setVisibility(View.VISIBLE);
                ToastUtils.showToast(CompanyList.this, R.string.server_request_failed);
            }
        }
    }
}
