/*
 * Lets the user pick a payment account, grouped by company, and returns it to the calling screen.
 * First a GET request loads the companies the user has joined. Only if that succeeds with a
 * non-empty list does a second GET load the payment accounts. generate() then matches accounts to
 * companies by company id and fills an expandable list, which starts expanded. Tapping a child
 * puts that item in the result intent and closes the screen. The two callbacks share state through
 * retList, payList and adapter, and the company list must arrive before the accounts are grouped.
 */
package com.obdevo.chailv.account.common;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.adapter.PayAdapter;
import com.obdevo.chailv.account.entity.Pay;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.utils.ListViewUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 付款账号
 */
public class PayAccountList extends BaseActivity {

    /**
     * Intent extra key for the chosen account; the caller reads the result with this same
     * constant.
     */
    public static final String PAY_ACCOUNT = "pay_account";

    private ExpandableListView elv;
    /**
     * Companies from the first response, set only in dealResult; generate() needs it to name the
     * groups.
     */
    private List<Company> retList;
    /**
     * Accounts from the second response, parsed as a flat list and grouped later by company id.
     */
    private List<Pay> payList;
    /**
     * Created on the first generate() call and reused after that through refresh().
     */
    private PayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pay_account_list);

        // initView must run before initData, because generate() sets the adapter on elv once the
        // responses come back.
        initView();
        initData();

    }

    @Override
    protected void initData() {
        //初始化获取当前用户加入的所有公司
        httpUtils.configCookieStore(new PreferencesCookieStore(this));
        // The cookie store backed by shared preferences is set before sending, so the request goes
        // out with the stored session cookies.
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.expense-app.example/company/joined.do", new ResultCallBack(mHandler, this));
    }

    @Override
    protected void initView() {
        initActionBar();
        elv = (ExpandableListView) findViewById(R.id.elv_pay_list);

        ImageView imageView = new ImageView(this);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        imageView.setImageResource(R.drawable.empty);
        // While the adapter has no groups, for example when no company has accounts, this image
        // shows in place of the list.
        elv.setEmptyView(imageView);


        elv.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent();
                // Whatever the adapter returns for this position is cast to Serializable; if the
                // object does not implement it, the cast throws ClassCastException.
                intent.putExtra(PAY_ACCOUNT, (Serializable) adapter.getChild(groupPosition, childPosition));
                setResult(RESULT_OK, intent);
                finish();
                return false;
            }
        });
    }

    private void initActionBar() {
        ImageView ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        TextView tvTitle = (TextView) findViewById(R.id.tv_title_name);
        tvTitle.setText(getTitle());
        ImageView ivSave = (ImageView) findViewById(R.id.iv_save);
        // There is nothing to save here, because choosing a child returns the result at once.
        ivSave.setVisibility(View.GONE);
    }

    /**
     * Parses the company response and routes it by its rc code. Only rc 0 with a non-empty data
     * array leads on to the account request.
     */
    private void dealResult(String resultString) {
        try {
            JSONObject jsonObject = new JSONObject(resultString);
            int rc = jsonObject.getInt("rc");
            switch (rc) {
                case 2007:
                    ToastUtils.showToast(this, R.string.server_code_2007);
                    break;
                case 0:
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    // An empty company list shows the same message as code 2007, and the account
                    // request is not sent.
                    if (jsonArray.length()==0){
                        ToastUtils.showToast(this, R.string.server_code_2007);
                    }else {
                        retList = gson.fromJson(jsonArray.toString(), new TypeToken<List<Company>>() {
                        }.getType());
                        // The second request is chained here so that retList is already filled
                        // when the accounts arrive.
                        queryPayAccount();
                    }
                    // Any rc other than 0 or 2007 falls through with no message. A missing rc
                    // makes getInt throw, which the catch below only logs.
                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class ResultCallBack extends BaseRequestCallBack<String> {

        public ResultCallBack(Handler mHandler, Context context) {
            super(mHandler, context);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // An empty or null body skips parsing and shows the generic request-failed message.
            if (!TextUtils.isEmpty(responseInfo.result)) {
                dealResult(responseInfo.result);
            } else {
                ToastUtils.showToast(PayAccountList.this, R.string.server_request_failed);
            }
        }
    }

    private void queryPayAccount() {
        httpUtils.configCookieStore(new PreferencesCookieStore(this));
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.expense-app.example/company/queryPayAccounts.do", new PayResultCallBack(mHandler, this));
    }


    private class PayResultCallBack extends BaseRequestCallBack<String> {

        public PayResultCallBack(Handler mHandler, Context context) {
            super(mHandler, context);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            JSONObject jsonObject;
            try {
                jsonObject = new JSONObject(responseInfo.result);
                // A missing rc defaults to 2007, so it is shown as an error instead of throwing as
                // in dealResult.
                int rc = jsonObject.optInt("rc", 2007);

                if (rc == 0) {
                    // getJSONArray throws a JSONException when "data" is absent or not an array,
                    // which the catch below handles.
                    payList = gson.fromJson(jsonObject.getJSONArray("data").toString(), new TypeToken<List<Pay>>() {
                    }.getType());

                    generate();

                    // Posted after the list is rebuilt so the shared handler gets message 1001.
                    mHandler.sendEmptyMessage(1001);
                } else {
                    ToastUtils.showToast(PayAccountList.this, R.string.server_code_2007);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds the group titles in company order, each mapped to that company's accounts. Example:
     * companies A(id 1), B(id 2), A(id 3) and accounts for ids 1, 3, 3 give groups "A" with one
     * account and "A(3)" with two. B is left out because it has no accounts.
     */
    private void generate() {
        Map<String, List<Pay>> map = new HashMap<>();
        List<String> list = new ArrayList<>();

        // Either response may be missing, so nothing is built until both lists exist.
        if (payList == null || retList == null) {
            return;
        }

        for (Company private_company : retList) {
            List<Pay> payList1 = new ArrayList<>();
            // Each account is checked against every company. Accounts whose companyId matches no
            // joined company appear in no group.
            for (Pay pay : payList) {
                if (pay.getCompanyId().equals(private_company.getCompanyId())) {
                    payList1.add(pay);
                }
            }
            if (!payList1.isEmpty()) {
                String str = "";
                // A repeated company name gets its id appended, so it does not overwrite the
                // earlier map entry under the same key.
                if (map.containsKey(private_company.getCompanyName())) {
                    str = private_company.getCompanyName() + "(" + private_company.getCompanyId() + ")";
                } else {
                    str = private_company.getCompanyName();
                }

                map.put(str, payList1);
                list.add(str);
            }
        }

        // Rebuilding reuses the adapter, so a later refresh does not replace the list's adapter.
        if (adapter == null) {
            adapter = new PayAdapter(map, list, this);
            elv.setAdapter(adapter);
        } else {
            adapter.refresh(map, list);
        }

        //默认展开
        ListViewUtils.expandGroup(elv);
    }
}
