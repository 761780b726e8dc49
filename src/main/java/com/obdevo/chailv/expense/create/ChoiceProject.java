/*
 * Lets the user pick one of a company's projects for an expense or an application record that is
 * being created, then passes the filled record on to the next screen. onCreate runs initView and
 * then initData. initData reads the incoming record by tag, collects the project ids this company
 * has used before from the local database and saved preferences, and asks the server for those
 * projects. It also fetches the company rule data and wires up the search box. Every project
 * response goes through dealResult, which fills the list and rewrites the saved id set. Tapping a
 * row checks that the project is enabled and not past its end time before forwarding. The
 * callbacks share companyId, cpIdSet, projectList, arrayProject and adapter.
 */
package com.obdevo.chailv.expense.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.view.city.ClearEditText;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.company.adapter.ProjectListAdapter;
import com.obdevo.chailv.company.entity.CompanyProject;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.expense.entity.Expense;
import com.obdevo.chailv.expenseplan.create.PlanCreateDetail;
import com.obdevo.chailv.expenseplan.entity.ApplyInfo;
import com.obdevo.chailv.utils.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.message.PushAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceProject extends BaseActivity implements View.OnClickListener {
    private ListView lv_project;
    private ProjectListAdapter adapter;
    private String companyId;
    private List<CompanyProject> projectList;
    /**
     * Holds the latest list parsed by dealResult, whether it came from the history request or a
     * search; projectList keeps only the first such list.
     */
    private ArrayList<CompanyProject> arrayProject;
    private ApplyInfo applyInfo;
    private Expense expense;
    /**
     * Read from the "plan_data" extra: 20 means an Expense is being filled and 22 an ApplyInfo;
     * any other value leaves both records and companyId unset.
     */
    private int tag;
    private TextView tv_step3;
    private BroadcastReceiver expenseReceiver;
    /**
     * Starts as the ids of projects this company used before, from the database and preferences;
     * after each successful response it holds exactly the ids that response returned.
     */
    private HashSet<String> cpIdSet = new HashSet<>();
    /**
     * Project end times must match this pattern; a value that does not fit throws ParseException,
     * and the expiry check is then skipped.
     */
    private SimpleDateFormat sdf;
    private String companyName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_expense_choice_project);

        //用于统计应用启动数据
        PushAgent.getInstance(this).onAppStart();

        // initView must come first because initData writes to tv_step3 and looks up the list and
        // search views.
        initView();
        initData();
    }

    @Override
    public void onStart() {
        super.onStart();
        //注册广播,报销完成后关闭本界面
        IntentFilter filter = new IntentFilter();
        filter.addAction("expense_finish");
        // expenseReceiver is created in initData during onCreate, so it already exists when it is
        // registered here.
        registerReceiver(expenseReceiver, filter);
    }

    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        iv_close.setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_title_name)).setText(R.string.project_choice);
        findViewById(R.id.iv_save).setVisibility(View.GONE);
        tv_step3 = (TextView) findViewById(R.id.tv_process_text3);

        lv_project = (ListView) findViewById(R.id.lv_project_list);
    }

    @Override
    protected void initData() {
        // Closes this chooser when an "expense_finish" broadcast arrives, so it does not stay
        // behind the screen it opened once that flow completes.
        expenseReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                finish();
            }
        };
        sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        tag = getIntent().getIntExtra("plan_data", -1);
        switch (tag) {
            case 20:
                tv_step3.setText(R.string.expense_step_3);
                expense = (Expense) getIntent().getSerializableExtra("sms_tag");
                companyId = expense.getCompanyId();
                break;
            case 22:
                tv_step3.setText(R.string.add_plan_account);
                applyInfo = (ApplyInfo) getIntent().getSerializableExtra("sms_tag");
                companyId = applyInfo.getCompanyId();
                break;
            default:
                break;
        }
        companyName = getIntent().getStringExtra("companyName");

        DBManager dbManager = new DBManager(this);
        // Loads saved Expense rows whose cl_id starts with "20", newest a_date first; only rows
        // with a non-empty project id for the same companyId add to the set.
        List<Expense> listExpenseData = dbManager.getAllDataFromDB("substr(cl_id,1,2) = ?", new String[]{"20"}, "a_date desc", Expense.class);
        if (listExpenseData != null) {
            for (Expense expense : listExpenseData) {
                if (!TextUtils.isEmpty(expense.getProjectId())) {
                    if (companyId.equals(expense.getCompanyId()))
                        cpIdSet.add(expense.getProjectId());
                }
            }
        }
        // Same scan for saved ApplyInfo rows whose cl_id starts with "22".
        List<ApplyInfo> applyInfoList = dbManager.getAllDataFromDB("substr(cl_id,1,2) = ?", new String[]{"22"}, "a_date desc", ApplyInfo.class);
        if (applyInfoList != null) {
            for (ApplyInfo info : applyInfoList) {
                if (!TextUtils.isEmpty(info.getProjectId())) {
                    if (companyId.equals(info.getCompanyId()))
                        cpIdSet.add(info.getProjectId());
                }
            }
        }
        // Adds the ids that an earlier dealResult saved for this company, so projects seen only in
        // a search still appear in the history.
        HashSet<String> cpIds = spManager.getCpIdSet(companyId);
        if (cpIds != null) {
            cpIdSet.addAll(cpIds);
        }
        if (cpIdSet != null) {
            // Joins the set into a comma list. For example, {"p1","p2"} becomes "[p1, p2]" from
            // Arrays.toString, and stripping the brackets and spaces gives "p1,p2". An empty set
            // gives "", which historyProject ignores.
            historyProject(Arrays.toString(cpIdSet.toArray()).replace("[", "").replace("]", "").replaceAll(" ", ""));
        }

        // Uses the cookie store kept in preferences so the request carries the saved session
        // cookies.
        httpUtils.configCookieStore(new PreferencesCookieStore(this));
        String urlC = "https://api.expense-service.example/staff/rule/query.do?companyId=" + companyId;
        // The rule query runs independently of the project requests; TypCallBack hands its body to
        // dealType, which stores it under the companyId key.
        httpHandler = httpUtils.send(HttpRequest.HttpMethod.GET, urlC, new TypCallBack());

        ClearEditText mClearEditText = (ClearEditText) findViewById(R.id.filter_edit);
        mClearEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
            }

            // Clearing the box restores the first loaded list. Since projectList and adapter are
            // both set in dealResult, adapter is present whenever projectList is.
            public void afterTextChanged(Editable editable) {
                if (TextUtils.isEmpty(editable)) {
                    if (projectList != null)
                        adapter.refresh(projectList);
                }
            }
        });
        mClearEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search runs only on the keyboard's search action with non-empty text;
                // returning false lets default editor handling continue.
                switch (actionId) {
                    case EditorInfo.IME_ACTION_SEARCH:
                        if (!TextUtils.isEmpty(v.getText())) {
                            searchProject(v.getText().toString());
                        }
                        break;
                }
                return false;
            }
        });
    }

    private void searchProject(String key) {
        httpUtils.configCookieStore(new PreferencesCookieStore(this));
        // If UTF-8 encoding fails, the raw key is sent unencoded.
        String encodedKey = key;
        try {
            encodedKey = URLEncoder.encode(key, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Search results go through dealResult too, so a successful search replaces both the shown
        // list and the saved id set with the matches.
        httpUtils.send(HttpRequest.HttpMethod.GET,
                String.format("https://api.expense-service.example/rest/company/%1$s/project/search?key=%2$s", companyId, encodedKey), new BaseRequestCallBack<String>(mHandler, this) {
                    @Override
                    public void onSuccess(ResponseInfo<String> responseInfo) {
                        // Message 1001 goes to mHandler before parsing, whether or not the body
                        // parses.
                        mHandler.sendEmptyMessage(1001);

                        try {
                            dealResult(new JSONObject(responseInfo.result));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showToast(ChoiceProject.this, R.string.server_request_failed);
                        }
                    }
                });
    }

    private void historyProject(String cpIds) {
        // With no remembered ids no request is sent, and the list stays empty until the user
        // searches.
        if (!TextUtils.isEmpty(cpIds))
            httpUtils.send(HttpRequest.HttpMethod.GET,
                    String.format("https://api.expense-service.example/rest/company/%1$s/project/cpId?ids=%2$s", companyId, cpIds), new BaseRequestCallBack<String>(mHandler, this) {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            mHandler.sendEmptyMessage(1001);

                            try {
                                dealResult(new JSONObject(responseInfo.result));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                ToastUtils.showToast(ChoiceProject.this, R.string.server_request_failed);
                            }
                        }
                    });
    }

    /**
     * Same handling as the inline callbacks, except an empty body shows the failure toast, while a
     * JSON error is only printed.
     */
    class ResultCallBack extends BaseRequestCallBack<String> {
        public ResultCallBack(Handler mHandler, Context context) {
            super(mHandler, context);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            mHandler.sendEmptyMessage(1001);

            if (!TextUtils.isEmpty(responseInfo.result)) {
                try {
                    dealResult(new JSONObject(responseInfo.result));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else
                ToastUtils.showToast(ChoiceProject.this, R.string.server_request_failed);
        }
    }

    /**
     * Acts only when "rc" is present. For rc 0 with a non-empty "data" array, it parses the
     * projects, sets projectList once, rebuilds cpIdSet, saves it, and installs a new adapter and
     * click listener. An empty array changes nothing. Codes 4004, 4006 and 2007 show their
     * messages, and other codes are ignored. A missing or non-array "data" throws to the caller,
     * which shows the failure toast.
     */
    private void dealResult(JSONObject jsonObject) throws JSONException {
        if (jsonObject.has("rc")) {
            int rc = jsonObject.getInt("rc");
            switch (rc) {
                case 0:
                    //请求成功
                    JSONArray arrayData = jsonObject.getJSONArray("data");
                    if (arrayData != null && arrayData.length() > 0) {
                        // The cast works because Gson builds an ArrayList for a List target type.
                        arrayProject = (ArrayList<CompanyProject>) gson.fromJson(arrayData.toString(), new TypeToken<List<CompanyProject>>() {
                        }.getType());
                        // Only the first list is kept, so clearing the search box returns to the
                        // list first shown.
                        if (projectList == null) {
                            projectList = arrayProject;
                        }
                        // Cleared before refilling so the saved set holds exactly the ids now
                        // shown, not a union with older ones.
                        cpIdSet.clear();
                        for (CompanyProject companyProject : arrayProject) {
                            cpIdSet.add(companyProject.getCpId());
                        }
                        spManager.setCpIds(companyId, cpIdSet);

                        // A fresh adapter is created for each response, and the text watcher's
                        // refresh acts on whichever adapter is current.
                        adapter = new ProjectListAdapter(arrayProject, this);
                        lv_project.setAdapter(adapter);
                        lv_project.setOnItemClickListener(new ClickListener());

                    }
                    break;
                case 4004:
                    ToastUtils.showToast(this, R.string.server_code_4004);
                    break;
                case 4006:
                    ToastUtils.showToast(this, R.string.server_code_4006);
                    break;
                case 2007:
                    ToastUtils.showToast(this, R.string.server_code_2007);
                    break;
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                // The back icon behaves like the system back action.
                super.onBackPressed();
                break;
        }
    }

    /**
     * Saves the "data" object as a string under the companyId key in preferences; other rc values
     * and parse errors leave any stored value as it was.
     */
    private void dealType(String result) {
        try {
            JSONObject jsonObject = new JSONObject(result);
            int rc = jsonObject.getInt("rc");
            switch (rc) {
                case 0:
                    JSONObject object = jsonObject.getJSONObject("data");
                    spManager.getEditor().putString(companyId, object.toString()).commit();
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private class TypCallBack extends RequestCallBack<String> {
        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            if (!TextUtils.isEmpty(responseInfo.result)) {
                dealType(responseInfo.result);

            }
        }

        /**
         * Failures are ignored, so rule data stored earlier for this company stays in place.
         */
        @Override
        public void onFailure(HttpException e, String s) {
        }
    }

    private class ClickListener implements AdapterView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            // The position indexes the adapter currently set, which may hold search results rather
            // than the history list.
            CompanyProject companyProject = (CompanyProject) adapter.getItem(i);
            // A disabled project only shows a toast; nothing is forwarded.
            if (!companyProject.isEnable()) {
                ToastUtils.showToast(ChoiceProject.this, "项目不可用", 17);
            } else {
                String projectEndTime = companyProject.getEndTime();
                try {
                    long endTime = sdf.parse(projectEndTime).getTime();
                    long currentTimeMillis = System.currentTimeMillis();
                    // The project is blocked only when its end time is strictly before now; an end
                    // time equal to or after the current millisecond passes.
                    if (endTime < currentTimeMillis) {
                        ToastUtils.showToast(ChoiceProject.this, "项目已经过期", 17);
                        return;
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                // tag comes from initData, so for 20 and 22 the matching record was already read
                // from the intent; other values do nothing.
                switch (tag) {
                    case 20: //跳转至创建报销单页面
                        expense.setProjectName(companyProject.getName());
                        // The project code is stored as the expense's reimburse report name.
                        expense.setReimburseReportName(companyProject.getCode());
                        expense.setProjectId(companyProject.getCpId());
                        Intent intent = new Intent(ChoiceProject.this, CreateExpense.class);
                        // The updated record is passed on under the same "sms_tag" key it arrived
                        // with, plus companyName; this screen stays open until the finish
                        // broadcast.
                        intent.putExtra("sms_tag", expense);
                        intent.putExtra("companyName",companyName);
                        startActivity(intent);
                        break;
                    case 22:  //跳转至创建申请单页面
                        applyInfo.setProjectId(companyProject.getCpId());
                        applyInfo.setProjectName(companyProject.getName());
                        applyInfo.setProjectNum(companyProject.getCode());
                        Intent intentPlan = new Intent(ChoiceProject.this, PlanCreateDetail.class);
                        intentPlan.putExtra("sms_tag", applyInfo);
                        intentPlan.putExtra("companyName",companyName);
                        startActivity(intentPlan);
                        break;
                    default:
                        break;
                }

            }
        }
    }

    /**
     * Filters arrayProject into the supplied list off the UI thread, matching a case-sensitive
     * substring in the name, code or cpId. onPostExecute then refreshes the adapter on the UI
     * thread. arrayProject and the target list must be set before it runs.
     */
    class MyTask extends AsyncTask<Void, Void, Void> {
        private String filterStr;
        private List<CompanyProject> filterDateList;

        public MyTask(String filterStr, List<CompanyProject> filterDateList) {
            this.filterStr = filterStr;
            this.filterDateList = filterDateList;
        }

        @Override
        protected Void doInBackground(Void... params) {
            for (int i = 0; i < arrayProject.size(); i++) {
                CompanyProject project = arrayProject.get(i);
                String name = project.getName();
                String code = project.getCode();
                String id = project.getCpId();
                if (name.contains(filterStr) || code.contains(filterStr) || id.contains(filterStr)) {
                    filterDateList.add(project);
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            if (filterDateList != null)
                adapter.refresh(filterDateList);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering a receiver that is not registered throws IllegalArgumentException, which
        // is caught here so onDestroy still completes.
        try {
            if (expenseReceiver != null)
                unregisterReceiver(expenseReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }
}
