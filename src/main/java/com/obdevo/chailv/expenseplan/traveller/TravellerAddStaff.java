/*
 * Lets the user pick a colleague from their company's staff list and returns the chosen Staff as
 * the activity result. onCreate builds the views and listeners first, then reads the company id
 * and loads page 0. Plain listing pages through the staff endpoint and appends each page to a
 * shared list that the adapter shows; pull-down restarts from page 0, and pull-up moves to the
 * next page until the last one. A keyword search calls a separate endpoint and replaces the rows.
 * The page, max, key and staffs fields are shared between the UI listeners and the network
 * callbacks.
 */
package com.obdevo.chailv.expenseplan.traveller;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.view.city.ClearEditText;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.company.entity.Staff;
import com.obdevo.chailv.expenseplan.adapter.TravellerAddStaffAdapter;
import com.obdevo.chailv.utils.ToastUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TravellerAddStaff extends BaseActivity implements View.OnClickListener {

    private PullToRefreshListView lv;
    private ClearEditText et;
    private TravellerAddStaffAdapter adapter;

    /**
     * Zero-based index of the last page loaded. Each successful reply overwrites it with the
     * server's "page" value, and pull-up increments it before asking for the next page.
     */
    private int page = 0;
    private int size = 0;
    /**
     * Total page count from the server; for example, max 3 allows pages 0, 1 and 2.
     */
    private int max = 0;
    /**
     * Staff collected across pages. Listeners swap in a new list to start over; each successful
     * reply appends to it and passes the whole list to the adapter.
     */
    private ArrayList<Staff> staffs = new ArrayList<Staff>();

    private String companyId;
    /**
     * Search keyword; while it is non-null, pull-up paging is blocked.
     */
    private String key;

    @Override
    protected void initData() {
        companyId = getIntent().getStringExtra("common_data");
        // Without a company id there is no staff URL to build, so the screen closes instead of
        // querying.
        if(TextUtils.isEmpty(companyId)) {
            ToastUtils.showToast(this, "请先加入公司再选择");
            finish();
        } else {
            queryStaff();
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.activity_add_traveller);
        ImageView iv = (ImageView) findViewById(R.id.iv_back);
        iv.setOnClickListener(this);
        TextView tv = (TextView) findViewById(R.id.tv_title_name);
        tv.setText("选择同事作为新出行人");
        findViewById(R.id.iv_save).setVisibility(View.GONE);

        View empty = findViewById(R.id.layout_no_data);

        lv = (PullToRefreshListView) findViewById(R.id.lv_add_traveller);
        //无数据的情况
        lv.setEmptyView(empty);
        // The adapter starts with no data; rows arrive through refresh once a request succeeds.
        adapter = new TravellerAddStaffAdapter(null, this, bitmapUtils);
        lv.setAdapter(adapter);

        et = (ClearEditText) findViewById(R.id.et_add_traveller);
        et.setOnClearClickListener(new ClearEditText.OnClearClickListener() {
            @Override
            public void onClick(String key) {
                // Resets paging and starts a fresh list so the reply is not appended to old rows,
                // then reloads page 0.
                page = 0;
                max = 0;
                size = 0;
                key = null;
                staffs = new ArrayList<Staff>();

                queryStaff();
            }
        });
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:

                        // Only the search action with non-empty text starts a search; the fresh
                        // list makes the result replace the current rows.
                        if(!TextUtils.isEmpty(v.getText())) {
                            key = v.getText().toString();
                            staffs = new ArrayList<Staff>();
                            searchStaff();
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
        lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down drops the keyword and all loaded pages and reloads the first page.
                page = 0;
                key = null;
                staffs = new ArrayList<Staff>();
                queryStaff();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Nothing has been loaded yet, or the server reported zero pages, so there is
                // nothing more to fetch.
                if(page == 0 && max == 0) {
                    ToastUtils.showToast(TravellerAddStaff.this, "没有更多员工了");
                    lv.onRefreshComplete();
                }else if(page == max - 1 || key != null) {
                    ToastUtils.showToast(TravellerAddStaff.this, "没有更多员工了");
                    lv.onRefreshComplete();
                } else {
                    // Bumped before the request; the reply then sets page to the server's own
                    // value.
                    page++;
                    queryStaff();
                }
            }
        });
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                // The list position is one ahead of the adapter index, because the pull-to-refresh
                // header holds position 0, so one is subtracted to get the tapped Staff.
                intent.putExtra("common_entity", adapter.getItem(position - 1));
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initView must run before initData, since initData may start queryStaff, whose callbacks
        // use lv and adapter.
        initView();
        initData();
    }

    private void queryStaff() {
        // Loads the cookies stored in preferences into the HTTP client before each request.
        httpUtils.configCookieStore(new PreferencesCookieStore(this));
        // The company id goes into the path and the current page into the query string.
        httpUtils.send(HttpRequest.HttpMethod.GET, String.format("https://api.trip-expenses.example/rest/company/%1$s/staff", companyId) + "?page=" + page,
                new BaseRequestCallBack<String>(mHandler, this) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {//请求成功

                        mHandler.sendEmptyMessage(1001);
                        // Stops the refresh indicator before parsing, so it ends even if parsing
                        // fails.
                        lv.onRefreshComplete();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            JSONObject data = jsonObject.getJSONObject("data");

                            page = data.getInt("page");
                            max = data.getInt("totalPages");
                            size = data.getInt("size");

                            List<Staff> tmp = gson.fromJson(data.getJSONArray("content").toString(),
                                    new TypeToken<List<Staff>>(){}.getType());
                            // Appending keeps earlier pages in order; a malformed reply is only
                            // logged and leaves the list unchanged.
                            staffs.addAll(tmp);

                            adapter.refresh(staffs);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean onFailureHandle(int code) {
                        lv.onRefreshComplete();
                        boolean handle;
                        switch (code) {
                            // Code 2007 shows a "no more employees" toast and returns false; every
                            // other code goes to the base handler.
                            case 2007:
                                ToastUtils.showToast(TravellerAddStaff.this, "没有更多员工");
                                handle = false;
                                break;
                            default:
                                handle = super.onFailureHandle(code);
                                break;
                        }
                        return handle;
                    }
                });
    }

    private void searchStaff() {
        httpUtils.configCookieStore(new PreferencesCookieStore(this));
        // The keyword is URL-encoded so that spaces or non-ASCII names form a valid path segment.
        httpUtils.send(HttpRequest.HttpMethod.GET, String.format("https://api.trip-expenses.example/rest/company/%1$s/staff/staffUserName/%2$s", companyId, Uri.encode(key)),
                new BaseRequestCallBack<String>(mHandler, this) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {//请求成功
                        mHandler.sendEmptyMessage(1001);
                        lv.onRefreshComplete();
                        try {
                            JSONObject jsonObject = new JSONObject(responseInfo.result);
                            JSONObject data = jsonObject.getJSONObject("data");

                            // Search replies carry the same paging fields, but pull-up does not
                            // load further pages while a search keyword is active.
                            page = data.getInt("page");
                            max = data.getInt("totalPages");
                            size = data.getInt("size");

                            List<Staff> tmp = gson.fromJson(data.getJSONArray("content").toString(),
                                    new TypeToken<List<Staff>>(){}.getType());

                            staffs.addAll(tmp);
                            adapter.refresh(staffs);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public boolean onFailureHandle(int code) {
                        lv.onRefreshComplete();
                        // A failed search clears the shown rows; code 2007 then reports that no
                        // employee matched the keyword.
                        adapter.refresh(null);
                        boolean handle;
                        switch (code) {
                            case 2007:

                                ToastUtils.showToast(TravellerAddStaff.this, "未找到员工" + key);
                                handle = false;
                                break;
                            default:
                                handle = super.onFailureHandle(code);
                                break;
                        }
                        return handle;
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The back icon behaves like the system back key.
            case R.id.iv_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
}
