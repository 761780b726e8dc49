/*
 * Shows expense reports awaiting approval or already handled, fetched from the server and grouped
 * by date in an expandable list. Each change of the checked radio button, and each onResume, goes
 * through refreshData, which clears the adapter and calls getData with the state list for that
 * tab. getData cancels any running request and sends a GET, and its CallBack passes the body to
 * dealResult. dealResult parses the JSON into Expense objects and hands them to setAdapterCheck,
 * which rebuilds the shared map, set and listTime fields, builds a new adapter from them and opens
 * every group. Child clicks start CheckDetails with the chosen item's ids.
 */
package com.obdevo.chailv.check;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.expense.entity.Expense;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.utils.phone.PhoneNetUtils;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description：审核列表
 */
public class CheckList extends BaseActivity implements View.OnClickListener {

    /**
     * Its checked button id decides which states are requested, and it is read again on each
     * onResume.
     */
    private RadioGroup rg;
    private RadioButton rb_1;

    private ExpandableListView el;
    private TextView tv_no_data;
    /**
     * 设置adapter
     */
    private CheckListAdapter finishAdapter;

    /**
     * Maps a group name to the reports in that group. setAdapterCheck rebuilds it and the child
     * click listener reads it, so it must stay in step with listTime.
     */
    private Map<String, List<Expense>> map;
    /**
     * Group names in descending order; index i is group position i in both the list and the
     * adapter.
     */
    private List<String> listTime;
    /**
     * Group names already seen while grouping; add returning true marks the first report of a new
     * group.
     */
    private Set<String> set;

    /**
     * The logged-in user, read in initData; while it is null, getData sends no request.
     */
    private User user;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_list_layout);
        //统计应用启动数据
        PushAgent.getInstance(this).onAppStart();
        // initView must run before initData, because initData checks rb_1, which relies on the
        // listener set up in initView to start a load.
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        iv_close.setOnClickListener(this);
        findViewById(R.id.iv_save).setVisibility(View.GONE);
        ((TextView) findViewById(R.id.tv_title_name)).setText(R.string.check);

        el = (ExpandableListView) findViewById(R.id.el_expense_list);
        tv_no_data = (TextView) findViewById(R.id.tv_no_data);
        // The list shows tv_no_data by itself whenever the adapter holds no groups.
        el.setEmptyView(tv_no_data);

        rb_1 = (RadioButton) findViewById(R.id.rb_account);
        // The two buttons come from the shared expense list layout and are relabelled here:
        // rb_account gets check_no and rb_reimbursement gets check_yes.
        rb_1.setText(R.string.check_no);
        ((RadioButton) findViewById(R.id.rb_reimbursement)).setText(R.string.check_yes);

        rg = (RadioGroup) findViewById(R.id.rg_list);
        rg.setVisibility(View.VISIBLE);
        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                refreshData(radioGroup.getCheckedRadioButtonId());
            }
        });
    }

    @Override
    protected void initData() {
        user = spManager.getUserInfo();
        // If this changes the checked button, the listener fires and starts a fetch. onResume then
        // fetches again, and getData cancels the earlier request.
        rb_1.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                // The back arrow closes the screen the same way the system back key does.
                super.onBackPressed();
                break;
        }
    }

    /**
     * get Result from net | 从网络获取数据
     *
     * @param state 审核状态，多个用逗号分隔
     */
    private void getData(String state) {
        // Two guards come first. With no network or no user, a toast is shown and nothing is sent,
        // so the list stays as refreshData cleared it.
        if (!PhoneNetUtils.isNetConnecting(this)) {
            ToastUtils.showToast(this, R.string.network_unavailable);
        } else if (user == null) {
            ToastUtils.showToast(this, R.string.not_logged_in);
        } else {
            // state is appended to the URL as it is, so callers pass plain comma lists such as "0"
            // or "1,2".
            String checkUrl = "https://api.expense-app.example/reimburse/query/approvalReq.do?states=" + state;
            // Uses the cookies kept in shared preferences, so the request carries the stored
            // session.
            httpUtils.configCookieStore(new PreferencesCookieStore(this));
            // Only one request runs at a time. A pending one from a previous tab or refresh is
            // cancelled before the new one starts, and httpHandler keeps the new one so the next
            // call can cancel it.
            if (httpHandler != null) {
                httpHandler.cancel();
            }
            httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, checkUrl
                    , new CallBack(mHandler, this));
        }

    }

    /**
     * deal the result | 处理从网络获取的数据
     *
     * @param result 服务器返回的JSON
     */
    private void dealResult(String result) {
        // Malformed JSON, or a data entry without "reimburse" or "apId", throws JSONException and
        // ends in the error toast without any list being rebuilt.
        try {
            JSONObject jsonObject = new JSONObject(result);
            // A reply without "rc" is ignored without any message.
            if (jsonObject.has("rc")) {
                int rc = jsonObject.getInt("rc");
                switch (rc) {
                    case 0:
                        List<Expense> list = new ArrayList<>();
                        JSONArray arrayData = jsonObject.getJSONArray("data");
                        for (int i = 0; i < arrayData.length(); i++) {
                            JSONObject object = arrayData.getJSONObject(i);
                            // Each entry wraps the report under "reimburse" and carries apId
                            // beside it. apId is copied onto the Expense because the detail screen
                            // is started with both ids.
                            Expense expense = gson.fromJson(object.getJSONObject("reimburse").toString(), Expense.class);
                            expense.setApId(object.getString("apId"));
                            list.add(expense);
                        }
                        // An empty data array clears the rows instead of building an empty
                        // adapter.
                        if (list.size() > 0) {
                            setAdapterCheck(list);
                        } else {
                            if (finishAdapter != null) {
                                finishAdapter.clearItem();
                            }
                        }
                        break;
                    // rc 2007 clears the rows and shows the no_found_data toast. Any other code
                    // shows the generic error toast and leaves the rows untouched.
                    case 2007:
                        if (finishAdapter != null) {
                            finishAdapter.clearItem();
                        }
                        ToastUtils.showToast(this, R.string.no_found_data);
                        break;
                    default:
                        ToastUtils.showToast(this, R.string.net_error_hint_3);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(this, R.string.net_error_hint_3);
        }
    }

    /**
     * 按日期分组显示审核单
     *
     * @param listData result data | 从网络获取到数据
     */
    private void setAdapterCheck(List<Expense> listData) {
        // set and map are reused across loads and emptied first, so groups from the previous tab
        // do not remain.
        if (set != null) {
            set.clear();
        } else {
            set = new HashSet<String>();
        }

        if (map != null) {
            map.clear();
        } else {
            map = new HashMap<String, List<Expense>>();
        }

        //分组,map只装轮循出有用的
        for (int i = 0; i < listData.size(); i++) {
            Expense expense = listData.get(i);
            // A report whose date gives an empty group name is left out of the list entirely.
            String strDate = DateTimeUtils.getGroupName(expense.getReimburseCreateDate());
            if (!TextUtils.isEmpty(strDate)) {
                // Example: three reports with group names A, A and B give set {A, B} and map
                // A→[r1, r2], B→[r3]. After the descending sort, listTime is [B, A] when B sorts
                // after A.
                if (set.add(strDate)) {
                    List<Expense> list = new ArrayList<Expense>();
                    list.add(expense);
                    map.put(strDate, list);
                } else {
                    List<Expense> list = map.get(strDate);
                    list.add(expense);
                    map.put(strDate, list);
                }
            }
        }
        listTime = new ArrayList<String>(set);
        // Descending string order of the group names decides the order of groups on screen.
        Collections.sort(listTime, Collections.reverseOrder());

        //给map的ArrayList排序
        if (map.size() > 0) {
            Map<String, List<Expense>> tmpMap = new HashMap<>();
            for (String s : map.keySet()) {
                List<Expense> expenses = map.get(s);
                // Within a group, reports follow the reverse of Expense's own compareTo order.
                Collections.sort(expenses, Collections.reverseOrder());
                tmpMap.put(s, expenses);
            }
            map = tmpMap;
        }

        // A new adapter is built on each load from the current map and listTime, the same objects
        // the click listener below reads.
        finishAdapter = new CheckListAdapter(map, listTime, this);
        el.setAdapter(finishAdapter);
        el.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition,
                                        int childPosition, long id) {
                // The positions map through listTime to a group name and then into that group's
                // list. This matches the adapter because both use the same ordering.
                Expense obj = map.get(listTime.get(groupPosition)).get(childPosition);
                Intent intent = new Intent();
                intent.setClass(CheckList.this, CheckDetails.class);
                // The extras carry the report id under sms_tag and the approval id under
                // money_tag, and CheckDetails must read these keys.
                intent.putExtra("sms_tag", obj.getReimburseId());
                intent.putExtra("money_tag", obj.getApId());
                CheckList.this.startActivity(intent);
                return true;
            }
        });
        // count is read once before the loop, so expanding groups inside it does not move the
        // bound; every group ends up open.
        int count = el.getCount();
        for (int i = 0; i < count; i++) {
            el.expandGroup(i);
        }
    }

    /**
     * 显示没有数据
     */
    private void showNoData() {
        if (tv_no_data.getVisibility() == View.GONE) {
            tv_no_data.setVisibility(View.VISIBLE);
        }
    }

    private void NoDisplay() {
        if (tv_no_data.getVisibility() == View.VISIBLE) {
            tv_no_data.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the current tab each time the screen comes back, including after returning from
        // CheckDetails.
        refreshData(rg.getCheckedRadioButtonId());
    }

    private void refreshData(int state) {
        // Clearing first removes the old tab's rows while the new request is pending. An id other
        // than the two buttons sends no request.
        if (finishAdapter != null) {
            finishAdapter.clearItem();
        }
        // rb_account asks for state 0, and rb_reimbursement asks for states 1 and 2 together.
        switch (state) {
            case R.id.rb_account:
                getData("0");
                break;
            case R.id.rb_reimbursement:
                getData("1,2");
                break;
        }
    }


    /**
     * Response handler bound to the activity's mHandler; only success is handled in this class.
     */
    class CallBack extends BaseRequestCallBack<String> {

        public CallBack(Handler mHandler, Context context) {
            super(mHandler, context);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // Message 1001 goes to the activity handler before the body is looked at, whether or
            // not the body is empty.
            CheckList.this.mHandler.sendEmptyMessage(1001);
            // An empty body is not parsed, so the list stays as refreshData cleared it.
            if (!TextUtils.isEmpty(responseInfo.result)) {
                dealResult(responseInfo.result);
            }
        }
    }
}
