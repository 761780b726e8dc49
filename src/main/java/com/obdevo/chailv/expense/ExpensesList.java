/*
 * Shows expense reimbursements on two tabs: unsubmitted (rb_account) and submitted
 * (rb_reimbursement). Choosing a tab or resuming the screen fetches reimbursements from the server
 * page by page. Each page is written over the matching local rows, and then the list is rebuilt
 * from the local database: filtered by submission state, grouped by date and sorted. The list of
 * joined companies is fetched until it succeeds and is passed to the adapter to resolve company
 * names. UI work goes through mHandler: message 0 redraws (arg1 1 means the submitted tab), and
 * 1000 and 1001 show and hide the loading dialog.
 */
package com.obdevo.chailv.expense;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.database.DBOpenHelper;
import com.obdevo.chailv.database.DBUtils;
import com.obdevo.chailv.expense.adapter.ExpensesListAdapter;
import com.obdevo.chailv.expense.entity.Expense;
import com.obdevo.chailv.expense.view.ExpenseListMorePopWindow;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.utils.phone.PhoneNetUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExpensesList extends BaseActivity implements View.OnClickListener {
    private ExpandableListView el;
    /**
     * Filled in memory from server pages by CallBack, then replaced by the database query in
     * getDataAndSetAdapter on each redraw.
     */
    private List<Expense> listExpenseData;
    private ImageView iv_more;
    private RadioGroup radioGroup;
    private RadioButton rb_2;
    private ExpensesListAdapter adapter;
    private DBManager dBManager;
    /**
     * Stays null until the company request answers with rc 0.
     */
    private List<Company> companyList = null;
    /**
     * Set once the company request answers with rc 0 or 2007; after that getCompanyList sends
     * nothing.
     */
    private boolean hasReached = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.expense_list_layout);
        PushAgent.getInstance(this).onAppStart();
        initView();
        initData();
    }

    @Override
    protected void initView() {

        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        iv_close.setOnClickListener(this);
        iv_more = (ImageView) findViewById(R.id.iv_more);
        iv_more.setOnClickListener(this);
        iv_more.setVisibility(View.VISIBLE);

        findViewById(R.id.iv_save).setVisibility(View.GONE);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        tv_title.setText(getResources().getString(R.string.expense_account));

        TextView tv_no_data = (TextView) findViewById(R.id.tv_no_data);     //空数据

        radioGroup = (RadioGroup) findViewById(R.id.rg_list);
        radioGroup.setOnCheckedChangeListener(new MyCheckedChangeListener());
        rb_2 = (RadioButton) findViewById(R.id.rb_reimbursement);

        el = (ExpandableListView) findViewById(R.id.el_expense_list);
        // The "no data" text is shown instead when the adapter has no groups.
        el.setEmptyView(tv_no_data);

    }

    @Override
    protected void initData() {
        dBManager = new DBManager(this);
        String tag = getIntent().getStringExtra("sms_tag");
        // A launch whose extra "sms_tag" equals "sms_tag" opens on the submitted tab. Checking
        // rb_2 also fires MyCheckedChangeListener, which requests that tab, and onResume requests
        // the checked tab again.
        if ("sms_tag".equals(tag)) {
            if (listExpenseData != null) {
                listExpenseData.clear();
            }
            getSubmitState(false);
            rb_2.setChecked(true);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }


    /**
     * Called on a tab change and on resume. rb_account loads unsubmitted expenses;
     * rb_reimbursement first empties the in-memory list, then loads submitted ones. Any other id
     * only clears the adapter.
     */
    private void setAdapterById(int id) {
        //清空Map
        if (adapter != null) {
            adapter.clearItem();
        }
        switch (id) {
            case R.id.rb_account:
                getSubmitState(false);
                break;
            case R.id.rb_reimbursement:
                if (listExpenseData != null) {
                    listExpenseData.clear();
                }
                getSubmitState(true);
                break;
        }
    }


    /**
     * get the expenses from local database, filter them by submitted state,
     * group them by date and put them into ui component
     *
     * @param flag true for submitted expenses, false for unsubmitted ones
     */
    private void getDataAndSetAdapter(boolean flag) {

        /**
         * k---date v---List<Expense>
         */
        listExpenseData = dBManager.getAllDataFromDB("substr(" + DBOpenHelper.DB_ID + ",1,2) = ? and " + DBOpenHelper.DB_STATE + " != ?", new String[]{DBUtils.DB_CODE_EXPENSE + "", 3 + ""}, DBOpenHelper.DB_DATE + " desc", Expense.class);
        Map<String, List<Expense>> mapNoCommit = new HashMap<>();
        List<String> listDate = new ArrayList<>();

        //过滤数据
        List<Expense> listFilter = new ArrayList<>();

        // When a last approval exists, a state of -1 means unsubmitted; otherwise reimburseState 0
        // means unsubmitted. For example, an approval with state 2 goes to the submitted tab, and
        // no approval with reimburseState 0 goes to the unsubmitted tab.
        for (Expense s : listExpenseData) {
            if (flag) {//过滤出已提交的报销
                if (s.getLastApproval() != null) {
                    if (s.getLastApproval().getState() != -1) {
                        listFilter.add(s);
                    }
                } else {
                    if (s.getReimburseState() != 0) {
                        listFilter.add(s);
                    }
                }

            } else {
                //过滤出未提交的报销
                if (s.getLastApproval() != null) {
                    if (s.getLastApproval().getState() == -1) {
                        listFilter.add(s);
                    }
                } else {
                    if (s.getReimburseState() == 0) {
                        listFilter.add(s);
                    }
                }
            }

        }


        for (Expense obj : listFilter) {
            //分组数据
            String result = DateTimeUtils.getGroupName(obj.getReimburseCreateDate());
            // Expenses whose group name comes back empty are left out. listDate keeps the groups
            // in the order each name first appears in listFilter.
            if (!TextUtils.isEmpty(result)) {
                if (listDate.contains(result)) {
                    List<Expense> listExpense = mapNoCommit.get(result);
                    listExpense.add(obj);
                    mapNoCommit.put(result, listExpense);
                } else {
                    List<Expense> listExpense = new ArrayList<>();
                    listExpense.add(obj);
                    mapNoCommit.put(result, listExpense);
                    listDate.add(result);
                }
            }
        }


        if (mapNoCommit.size() > 0) {
            Map<String, List<Expense>> tmpMap = new HashMap<>();
            for (String key : mapNoCommit.keySet()) {
                List<Expense> list = mapNoCommit.get(key);
                // Each group is sorted in the reverse of Expense's own compareTo order.
                Collections.sort(list, Collections.<Expense>reverseOrder());
                tmpMap.put(key, list);
            }

            mapNoCommit = tmpMap;
        }


        // A new adapter is built on every redraw. companyList may still be null here;
        // getCompanyList pushes it in later.
        adapter = new ExpensesListAdapter(mapNoCommit, listDate, companyList, this);
        el.setAdapter(adapter);
        // The listener keeps the same map and date list the adapter was built from, so click
        // positions index the data on screen.
        el.setOnChildClickListener(new ChildClickListener(mapNoCommit, listDate));
        expandGroup();
    }

    /**
     * load the expenses from the server page by page, update the local
     * database and refresh ui component
     *
     * @param currentPage
     * @param submitted   获取报销的已提交的数据
     */
    private void getSubmitState(int currentPage, boolean submitted) {
        // Without a logged-in user there is only a toast, and no redraw happens.
        if (spManager.getUserInfo() == null) {
            ToastUtils.showToast(this, R.string.not_logged_in);
            return;
        }
        boolean available = PhoneNetUtils.isNetConnecting(this);
        if (available) {
            httpUtils.configCookieStore(new PreferencesCookieStore(this));
            // Pages hold 30 items. CallBack carries the requested tab, so later pages and redraws
            // target that tab.
            httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, newRequestUrl(currentPage, 30), new CallBack(mHandler, this, listExpenseData, submitted));
        } else {
            // With no network, the list is still rebuilt from the local database. arg1 follows the
            // requested tab, so it shows the matching view.
            mHandler.sendMessage(mHandler.obtainMessage(0, submitted ? 1 : 0, 0));
            ToastUtils.showToast(this, R.string.network_unavailable);
        }
    }

    private String newRequestUrl(int page, int size) {
        return "https://api.expense-service.example/rest/reimburse?page=" + page + "&size=" + size;
    }

    private void getSubmitState(boolean submitted) {
        // Each load starts from the first page, page 0.
        getSubmitState(0, submitted);
    }

    /**
     * Each item is stored with expenseState 1 and state 1 in the row whose cl_id equals its
     * reimburseId. An item that fails to parse is skipped, and the loop goes on.
     */
    private void dealResult(JSONArray array, List<Expense> list, boolean submitted) {
        JSONObject object = null;
        for (int i = 0; i < array.length(); i++) {
            try {
                object = array.getJSONObject(i);
                final Expense allAccount = gson.fromJson(object.toString(), Expense.class);
                allAccount.setExpenseState(1);
                ContentValues values = new ContentValues();
                values.put(DBOpenHelper.DB_VALUE, gson.toJson(allAccount));
                values.put(DBOpenHelper.DB_STATE, 1);
                dBManager.updateSQLite(values, DBOpenHelper.DB_ID + " = ?", new String[]{allAccount.getReimburseId()});
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Because this runs once per page, the list is redrawn after every page that is loaded
        // while the requesting tab is still the checked one.
        Message msg = mHandler.obtainMessage(0);
        if (submitted) {
            msg.arg1 = 1;
        } else {
            msg.arg1 = 0;
        }
        // The redraw is skipped when the user has moved to the other tab since the request, for
        // example when submitted is true but rb_account is checked.
        if (submitted == (radioGroup.getCheckedRadioButtonId() == R.id.rb_reimbursement)) {
            mHandler.sendMessage(msg);
        }

        // Runs after every page, and keeps sending the company request until hasReached is set.
        getCompanyList();
    }

    private void getCompanyList() {
        if (!hasReached) {
            httpUtils.configCookieStore(new PreferencesCookieStore(this));
            httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.expense-service.example/company/joined.do", new RequestCallBack<String>() {
                @Override
                public void onStart() {
                    super.onStart();
                    // Shows the loading dialog. Both onFailure and onSuccess later send 1001 to
                    // hide it.
                    mHandler.sendEmptyMessage(1000);
                }

                @Override
                public void onFailure(HttpException e, String s) {
                    mHandler.sendEmptyMessage(1001);
                }

                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    if (!TextUtils.isEmpty(responseInfo.result)) {
                        JsonObject value = gson.fromJson(responseInfo.result, JsonObject.class);
                        // rc 0 stores the companies from "data" and refreshes the adapter. 2007
                        // only marks the request as done. Any other code leaves hasReached false,
                        // so the next page or reload asks again.
                        int code = value.get("rc").getAsInt();
                        switch (code) {
                            case 0:
                                hasReached = true;
                                companyList = gson.fromJson(value.get("data"), new TypeToken<List<Company>>() {
                                }.getType());
                                if (adapter != null) {
                                    adapter.setCompanyList(companyList);
                                    adapter.notifyDataSetChanged();
                                }

                                break;
                            case 2007:
                                hasReached = true;
                                break;

                        }
                    }

                    mHandler.sendEmptyMessage(1001);
                }
            });
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                super.onBackPressed();
                break;
            case R.id.iv_more:
                // The popup is told it serves expense records.
                ExpenseListMorePopWindow expenseMorePopWindow = new ExpenseListMorePopWindow(this, DBUtils.DB_CODE_EXPENSE);
                expenseMorePopWindow.showAsDropDown(iv_more, 0, 0);
                break;

        }
    }

    private class MyCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            setAdapterById(group.getCheckedRadioButtonId());
        }
    }

    private void expandGroup() {
        if (el != null) {
            int count = el.getCount();
            for (int i = 0; i < count; i++) {
                el.expandGroup(i);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to the screen, such as coming back from ExpenseDetails, refetches the
        // checked tab from page 0.
        setAdapterById(radioGroup.getCheckedRadioButtonId());
    }

    class ChildClickListener implements ExpandableListView.OnChildClickListener {
        private Map<String, List<Expense>> mapResult;
        private List<String> listDate;

        public ChildClickListener(Map<String, List<Expense>> mapResult, List<String> listDate) {
            this.mapResult = mapResult;
            this.listDate = listDate;
        }

        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
            // The group position resolves through listDate to a key in mapResult, and the child
            // position picks the expense within that group.
            Expense expense = mapResult.get(listDate.get(groupPosition)).get(childPosition);
            Intent intent = new Intent();
            intent.setClass(ExpensesList.this, ExpenseDetails.class);
            // The details screen gets the reimburseId under "sms_tag" and a company name looked up
            // through the adapter.
            intent.putExtra("sms_tag", expense.getReimburseId());
            intent.putExtra("companyName", adapter.getCompanyName(expense.getCompanyId()));
            startActivity(intent);

            return true;
        }

    }

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    if (msg.arg1 == 1) {
                        getDataAndSetAdapter(true);
                    } else {
                        getDataAndSetAdapter(false);
                    }
                    break;
                case 1000:
                    // The checks avoid showing a dialog on a finishing activity or showing it
                    // twice.
                    if (!isFinishing() && dialogLoading != null && !dialogLoading.isShowing()) {
                        dialogLoading.show();
                    }
                    break;
                case 1001:
                    if (!isFinishing() && dialogLoading != null && dialogLoading.isShowing()) {
                        dialogLoading.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    class CallBack extends BaseRequestCallBack<String> {
        private List<Expense> list;
        private boolean submitted;

        public CallBack(Handler mHandler, Context context, List<Expense> list, boolean submitted) {
            super(mHandler, context);
            this.list = list;
            this.submitted = submitted;
        }

        @Override
        public void onFailure(HttpException e, String s) {
            // After the base class handles the failure, the checked tab is redrawn from local
            // data, which may differ from the tab that made the request.
            super.onFailure(e, s);
            Message msg = mHandler.obtainMessage(0);
            if (radioGroup.getCheckedRadioButtonId() == R.id.rb_reimbursement) {
                msg.arg1 = 1;
            } else {
                msg.arg1 = 0;
            }
            mHandler.sendMessage(msg);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            if (!TextUtils.isEmpty(responseInfo.result)) {
                try {
                    //解析数据
                    JSONObject obj = new JSONObject(responseInfo.result);
                    JSONObject objData = obj.getJSONObject("data");
                    JSONArray array = objData.getJSONArray("content");
                    List<Expense> tmpList = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject tmpObj = array.getJSONObject(i);
                        Expense allAccount = gson.fromJson(tmpObj.toString(), Expense.class);
                        tmpList.add(allAccount);
                    }

                    // Page items are appended in memory; the next redraw replaces this list with
                    // the database query.
                    if (listExpenseData == null) {
                        listExpenseData = new ArrayList<>();
                    }
                    listExpenseData.addAll(tmpList);
                    //得到数据之后的操作
                    dealResult(array, list, submitted);

                    //分页加载后续数据
                    int currentPage = objData.optInt("page");
                    int totalPage = objData.optInt("totalPages");
                    // Pages are zero-based, so page totalPages-1 is the last one. An empty result
                    // with totalPages 0 gives -1 here and so asks for no further page.
                    if (currentPage < (totalPage - 1)) {
                        // Example: with totalPages 3, page 0 requests page 1 and page 1 requests
                        // page 2. At page 2, 2 is not less than 2, so loading stops and the dialog
                        // is hidden.
                        int nextPage = currentPage + 1;
                        getSubmitState(nextPage, submitted);
                    } else {
                        mHandler.sendEmptyMessage(1001);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A malformed response still redraws the checked tab from local data and hides
                    // the dialog.
                    mHandler.sendMessage(mHandler.obtainMessage(0, radioGroup.getCheckedRadioButtonId() == R.id.rb_reimbursement ? 1 : 0, 0));
                    mHandler.sendEmptyMessage(1001);
                }
            } else {
                // An empty body only hides the dialog; the list is not redrawn.
                mHandler.sendEmptyMessage(1001);
            }
        }
    }

}
