/*
 * Shows a grid of companies and acts on the one tapped. In the default mode the companies come
 * from the "sms_tag" extra and a personal entry is appended. A tap then starts the next step of
 * creating an expense (tag 20) or an apply form (tag 22). When "common_action" equals
 * ACTION_CHOOSE, the list is fetched from the server instead and a tap returns the company as the
 * activity result. A receiver registered in onStart closes the screen when an EXPENSE_FINISH
 * broadcast arrives, and onDestroy unregisters it.
 */
package com.obdevo.chailv.expense.create;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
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
import com.obdevo.chailv.expense.entity.Expense;
import com.obdevo.chailv.expenseplan.create.PlanCreateDetail;
import com.obdevo.chailv.expenseplan.entity.ApplyInfo;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ChoiceCompany extends BaseActivity implements View.OnClickListener {

    /**
     * Broadcast action whose receipt finishes this screen.
     */
    public static final String EXPENSE_FINISH = "expense_finish";
    /**
     * Value of the "common_action" extra that switches to pick-and-return mode.
     */
    public static final int ACTION_CHOOSE = 1;
    private BroadcastReceiver expenseReceiver;
    /**
     * Companies backing the grid; click positions index straight into it, so it must be the same
     * list given to the current adapter.
     */
    private ArrayList<Company> arrayCompany;
    private GridView gv_company;
    /*
      tag用来区分创建报销单(20)还是申请单(22)
     */
    private int tag;
    /**
     * From "common_action", or -1 when absent, which selects the default create mode.
     */
    private int action;

    private TextView tvStep3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.create_expense_choice_company);

        PushAgent.getInstance(this).onAppStart();

        initView();
        initData();

    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter filter = new IntentFilter();
        filter.addAction(EXPENSE_FINISH);
        // initData, called from onCreate, has already created expenseReceiver, so it is non-null
        // here.
        registerReceiver(expenseReceiver, filter);
    }

    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        iv_close.setOnClickListener(this);

        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        tv_title.setText(R.string.company_choice);

        ImageView iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_save.setVisibility(View.GONE);

        gv_company = (GridView) findViewById(R.id.gv_company_list);

        tvStep3 = (TextView) findViewById(R.id.tv_process_text_3);
    }

    @Override
    protected void initData() {
        expenseReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Any broadcast matching the filter closes the screen.
                finish();
            }
        };

        action = getIntent().getIntExtra("common_action", -1);

        // In the default mode this must be non-null, because the personal entry is appended to it.
        arrayCompany = (ArrayList<Company>) getIntent().getSerializableExtra("sms_tag");


        gv_company.setOnItemClickListener(new ItemClickListener());

        tag = getIntent().getIntExtra("plan_data", -1);

        if (action != ACTION_CHOOSE) {

            // Any other tag sets no adapter, leaving the grid empty.
            switch (tag) {
                case 20:
                    tvStep3.setText(R.string.expense_step_3);
                    // The appended entry has no company id, so the click handler sends it straight
                    // to CreateExpense instead of ChoiceProject.
                    Company company = new Company();
                    company.setCompanyName("创建个人报销单");
                    company.setCompanyDescription("个人报销单只能贴票打印不能发送审批哦");
                    company.setCompanyIcon("personal");
                    arrayCompany.add(arrayCompany.size(), company);
                    gv_company.setAdapter(new CompanyListAdapter(arrayCompany, this));
                    break;
                case 22:
                    tvStep3.setText(R.string.add_plan_account);
                    // This entry also has no company id, so a tap on it opens PlanCreateDetail
                    // directly.
                    Company companyPlan = new Company();
                    companyPlan.setCompanyName("创建个人申请单");
                    companyPlan.setCompanyIcon("expense_plan");
                    companyPlan.setCompanyDescription("个人报销单不能发送审批哦");
                    arrayCompany.add(arrayCompany.size(), companyPlan);
                    gv_company.setAdapter(new CompanyListAdapter(arrayCompany, this));
                    break;
                default:
                    break;
            }

        } else {

            // The step indicator belongs to the create flow, so it is hidden when only picking a
            // company.
            findViewById(R.id.ll_company_progress_image).setVisibility(View.GONE);
            findViewById(R.id.ll_company_progress_text).setVisibility(View.GONE);

            // A preferences-backed cookie store supplies stored cookies to this request.
            httpUtils.configCookieStore(new PreferencesCookieStore(this));
            httpUtils.send(HttpRequest.HttpMethod.GET, "https://api.expense-app.example/company/joined.do",
                    new BaseRequestCallBack<String>(mHandler, this) {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            // mHandler gets message 1001 on every success, before the body is
                            // parsed.
                            mHandler.sendEmptyMessage(1001);
                            if (!TextUtils.isEmpty(responseInfo.result)) {
                                try {
                                    JSONObject jsonObject = new JSONObject(responseInfo
                                            .result);
                                    if (jsonObject.has("data")) {
                                        // Replaces arrayCompany as a whole so click positions
                                        // match the new adapter; without a "data" key the grid
                                        // stays as it was.
                                        arrayCompany = gson.fromJson(jsonObject.getJSONArray
                                                ("data").toString() ,new TypeToken<ArrayList<Company>>(){
                                                }.getType());

                                        gv_company.setAdapter(new CompanyListAdapter(arrayCompany, ChoiceCompany.this));
                                    }
                                } catch (JSONException e) {
                                    // A malformed body is only logged, and the grid keeps its
                                    // earlier contents.
                                    e.printStackTrace();
                                }
                            }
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
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, so that case is caught and logged.
        try {
            if (expenseReceiver != null) {
                unregisterReceiver(expenseReceiver);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

    }

    // 添加报销单时公司列表点击事件监听
    private class ItemClickListener implements AdapterView.OnItemClickListener {

        /**
         * Callback method to be invoked when an item in this AdapterView has
         * been clicked.
         * <p>
         * Implementers can call getItemAtPosition(position) if they need to
         * access the data associated with the selected item.
         *
         * @param parent   The AdapterView where the click happened.
         * @param view     The view within the AdapterView that was clicked (this
         *                 will be a view provided by the adapter)
         * @param position The position of the view in the adapter.
         * @param id       The row id of the item that was clicked.
         */
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Company company = arrayCompany.get(position);

            // In the default mode the next screen depends on tag, and an entry without a company
            // id skips project choice.
            if (action != ACTION_CHOOSE) {
                switch (tag) {

                    case 20: {
                        Expense expense = new Expense();
                        Intent intent = new Intent();
                        if (TextUtils.isEmpty(company.getCompanyId())) {
                            intent.setClass(ChoiceCompany.this, CreateExpense.class);
                        } else {
                            // The expense carries the company id and, when present, its reimburse
                            // type, the same fields AssociateAccount filters accounts by.
                            expense.setCompanyId(company.getCompanyId());
                            if (company.getReimburseType() != null) {
                                expense.setReimburseType(company.getReimburseType());
                            }

                            intent.setClass(ChoiceCompany.this, ChoiceProject.class);
                        }

                        // The next screen gets the new Expense under "sms_tag" and the flow kind
                        // under "plan_data".
                        intent.putExtra("sms_tag", expense);
                        intent.putExtra("companyName", company.getCompanyName());
                        intent.putExtra("plan_data", 20);
                        startActivity(intent);
                        break;
                    }
                    case 22: {

                        // Same routing as the expense case, with an ApplyInfo that carries only
                        // the company id.
                        ApplyInfo applyInfo = new ApplyInfo();
                        Intent intentPlan = new Intent();
                        if (TextUtils.isEmpty(company.getCompanyId())) {
                            intentPlan.setClass(ChoiceCompany.this, PlanCreateDetail.class);
                        } else {
                            applyInfo.setCompanyId(company.getCompanyId());

                            intentPlan.setClass(ChoiceCompany.this, ChoiceProject.class);
                        }

                        intentPlan.putExtra("sms_tag", applyInfo);
                        intentPlan.putExtra("plan_data", 22);
                        intentPlan.putExtra("companyName", company.getCompanyName());
                        startActivity(intentPlan);
                        break;
                    }
                    default:
                        break;
                }
            } else {
                Intent intent = new Intent();
                // Pick mode returns the tapped company under "common_entity" with RESULT_OK.
                intent.putExtra("common_entity", company);
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }
}
