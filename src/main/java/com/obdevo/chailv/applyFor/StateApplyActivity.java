/*
 * Shows a paged list of travel applications filtered by a state taken from the intent, and lets
 * the user pick one to hand back to the caller as the activity result. Pages load through
 * loadNewRequestData. Its subscriber posts start and end messages to actionHandler. The overridden
 * onStartRequest, onEndRequest and onNoMore drive the swipe-refresh spinner and the list's
 * load-more footer. A tap runs checks in a fixed order: same company, boss shortcut, international
 * shortcut, the single-use reimbursement check via queryRelevance and tipsDialog, and finally
 * checkProject. The fields page and manual are shared between the refresh and load-more listeners
 * and the response callbacks.
 */
package com.obdevo.chailv.applyFor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.coder.zzq.smartshow.a.c_2;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.adapter.ApplyListAdapter;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.applyFor.entity.Project;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.ArraySubscriber;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.view.decoration.DividerDecoration;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class StateApplyActivity extends BaseActivity {
    /**
     * List filter read from the "simple_data" extra; it is sent unchanged with every list request.
     */
    private String state;

    private ApplyListAdapter adapter;
    private LoadMoreRecyclerView rv;
    private SwipeRefreshLayout sr;
    /**
     * Page index used by load-more. Only the load-more listener advances it; a pull-to-refresh
     * resets it to 0 and requests page 0.
     */
    private int page;
    /**
     * Set before every refresh or load-more and cleared by the 404 handler. The "list empty" toast
     * therefore appears once per user action and never for the automatic first load in onCreate.
     */
    private boolean manual = false;//(用于加载更多)是否手动加载更多,用于加载更多时使用


    /**
     * When this equals the tapped application's id, the single-use reimbursement query is skipped
     * and the flow goes straight to the project check.
     */
    private String applyId;//中间界面申请单号

    /**
     * Read from the current company's config in onCreate. It stays false when no company is
     * stored, and then the reimbursement-link query never runs.
     */
    private boolean applyOne = false;//申请单是否只能被关联一次

    /**
     * Holds the last dialog built by tipsDialog so its window animation can be set after show().
     */
    private AlertDialog tipsDialog;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_apply);

        // Both extras may be absent. A null applyId is handled by the TextUtils.isEmpty check in
        // the click listener.
        state = getIntent().getStringExtra("simple_data");
        applyId = getIntent().getStringExtra("applyId");

        Company currentCompany = PreferenceUtils.getInstance(this).getCurrentCompany();
        if (currentCompany!=null){
            applyOne = currentCompany.getCompanyBasicConfig().getLifecycleApplyOneTime();
        }

        //设置adapter
        adapter = new ApplyListAdapter(this, null);
        // The checks below run in order, and each early return ends the selection. Only the boss
        // and international shortcuts and checkProject's success path set RESULT_OK and finish.
        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                //委托对象，跳转回去
                final Apply bindApply = adapter.getItem(position);

                Company currentCompany =
                        PreferenceUtils.getInstance(getApplicationContext()).getCurrentCompany();

                if (currentCompany!=null){
                    //当前公司
                    boolean authBoss = currentCompany.getStaff().isAuthBoss();
                    String currentCompanyId = PreferenceUtils.getInstance(StateApplyActivity.this).getCurrentCompanyId();
                    // A mismatched company is rejected before any shortcut, so neither a boss nor
                    // an international application from another company can be returned.
                    if (!currentCompanyId.equals(bindApply.getCompanyId())) {
                        //不属于同一个公司
                        Toast.makeText(
                                StateApplyActivity.this,
                                R.string.choose_current_company_apply,
                                Toast.LENGTH_SHORT).show();
                        return;
                    }
                    // Bosses get the application back immediately, with no reimbursement-link or
                    // project validation.
                    if (authBoss){
                        //老板
                        Intent intent = new Intent();
                        intent.putExtra("delivery_entity", bindApply);
                        setResult(RESULT_OK, intent);
                        finish();
                        return;
                    }
                    //普通员工
                    //国际的//不需要验证一次
                    if (bindApply.isInternational() != null && bindApply.isInternational()) {
                        Intent intent = new Intent();
                        intent.putExtra("delivery_entity", bindApply);
                        setResult(RESULT_OK, intent);
                        finish();
                        return;
                    }
                }

                //国内的 //需要验证_1、验证与报销的关联 2、验证项目
                if (TextUtils.isEmpty(applyId) || !applyId.equals(bindApply.getApplyId())) {
                    //验证与报销单的关联
                    if (bindApply.isLongApplyFor() != null
                            && !bindApply.isLongApplyFor() && applyOne ){

                        //发出请求
                        queryRelevance(bindApply.getApplyId(), bindApply);
                        // queryRelevance and its dialog now own the rest of the flow, so the
                        // project check below must not also run here.
                        return;
                    }
                }

                //直接验证项目
                String companyId = PreferenceUtils.getInstance(StateApplyActivity.this).getCurrentCompanyId();
                // Also reached when no company is stored, because the whole company block above is
                // skipped in that case.
                if (companyId.equals(bindApply.getCompanyId())) {
                    checkProject(bindApply);//定长的或者是外部传来的 直接验证项目

                } else {
                    Toast.makeText(
                            StateApplyActivity.this,
                            R.string.choose_current_company_apply,
                            Toast.LENGTH_SHORT).show();
                }
            }
        });

        //初始化界面与参数
        rv = (LoadMoreRecyclerView) findViewById(R.id.rv);
        sr = (SwipeRefreshLayout) findViewById(R.id.sr);
        rv.setAdapter(adapter);
        rv.addItemDecoration(new DividerDecoration(this, LinearLayoutManager.VERTICAL));
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always asks for page 0, which replaces the adapter's data instead of
                // appending to it.
                manual = true;
                page = 0;
                loadNewRequestData(0);
            }
        });


        rv.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                manual = true;
                // Page 0 is re-requested only while the list is still empty. Example: the first
                // page loaded with page at 0 and 10 items, so this load-more sets page to 1 and
                // appends.
                if (page != 0 || adapter.getItemCount() != 0) {
                    page++;
                }
                loadNewRequestData(page);
            }
        });

        //加载基础数据
        loadNewRequestData(0);
    }

    /**
     * Fetches the project referenced by the application. The selection is returned only when that
     * project is enabled and the current time lies within its start and end times.
     */
    private void checkProject(final Apply bindApply) {
        subscriptions.add(NetUtils.getInstance(this).getProjectsById(new NetHandleSubscriber(actionHandler, this) {
            @Override
            protected void onSuccess(@Nullable JsonElement jsonElement) {
                // Hides the shared progress dialog before any result or toast is shown.
                dialog.dismiss();
                Type type = new TypeToken<ArrayList<Project>>() {
                }.getType();
                // Only the first project in the response is examined.
                final ArrayList<Project> data = gson.fromJson(jsonElement, type);
                final Project project = data.get(0);
                long time = System.currentTimeMillis();//当前时间
                // Both bounds are inclusive. Example: start 09:00, end 18:00 and now 12:00 gives
                // RESULT_OK. Now 18:01 gives the "not in usable time" toast instead.
                if (project.isEnable() && time >= DateUtils.getLongTime(project.getStartTime()) && time <= DateUtils.getLongTime(project.getEndTime())) {
                    {

                        Intent intent = new Intent();
                        intent.putExtra("delivery_entity", bindApply);
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                } else if (project.isEnable()) {
                    Toast.makeText(StateApplyActivity.this, "出差申请项目已不在可用时间", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(StateApplyActivity.this, "出差申请项目不可用", Toast.LENGTH_SHORT).show();
                }
            }
        }, bindApply.getCompanyId(), bindApply.getProjectId()));


    }


    private void loadData(final int page) {

        subscriptions.add(
                NetUtils.getInstance(this).applyList(
                        state,
                        page,
                        "APPLY_TRAVEL",
                        new NetHandleSubscriber(actionHandler, this) {
                            @Override
                            protected void onLogicError(int errorCode, String errorInfo, JsonElement jsonResult) {
                                //如果是未找到的话，直接清空所有数据，然后再提示没有了
                                if (errorCode == 2007) {
                                    if (page == 0) {
                                        adapter.setData(null);
                                    }

                                    if (manual) {
                                        manual = false;
                                        super.onLogicError(errorCode, getString(R.string.apply_list_empty), jsonResult);
                                    } else {
                                        actionHandler.sendEmptyMessage(1002);
                                    }

                                } else {
                                    super.onLogicError(errorCode, errorInfo, jsonResult);
                                }
                            }

                            @Override
                            protected void onSuccess(JsonElement jsonElement) {
                                //解析数据
                                JsonObject jsonObject = jsonElement.getAsJsonObject();

                                Type type = new TypeToken<ArrayList<Apply>>() {
                                }.getType();
                                Gson gson = new Gson();
                                ArrayList<Apply> applyList = gson.fromJson(jsonObject.get("content"), type);
                                if (page != 0) {
                                    adapter.addDataAfter(applyList);
                                } else {
                                    adapter.setData(applyList);
                                }

                            }
                        }));


    }


    /**
     * Requests one page of travel applications for the current company, sorted by applyStartDate
     * descending. Page 0 replaces the list and any other page appends to it.
     */
    private void loadNewRequestData(final int page) {

        String companyId = PreferenceUtils.getInstance(this).getCurrentCompanyId();
        subscriptions.add(
                NetUtils.getInstance(this).applyNewList(
                        state,
                        "APPLY_TRAVEL",
                        companyId,
                        "applyStartDate,desc",
                        page,
                        new ArraySubscriber<JsonObject>(actionHandler, this) {

                            // Message 1000 carries the request name from getRequestString. The
                            // empty view is hidden while loading so it does not flash over the
                            // spinner.
                            @Override
                            public void onStart() {
                                //发送请求开始的消息
                                Message message = actionHandler.obtainMessage(1000);
                                message.obj = getRequestString();
                                actionHandler.sendMessage(message);

                                if (rv.emptyView != null) {
                                    rv.emptyView.setVisibility(View.GONE);
                                }
                            }

                            // Sends 1001 first so the end-of-request handling runs even when the
                            // body is null or empty. The spinner is also stopped here directly.
                            @Override
                            protected void onSuccess(JsonObject jsonElement) {
                                //发送请求结束的消息
                                actionHandler.sendEmptyMessage(1001);
                                // 刷新完成

                                if (sr.isRefreshing()) {
                                    sr.setRefreshing(false);
                                }
                                if (jsonElement != null) {
                                    //* 1、把content解析成Apply列表

                                    JsonArray jsonArray = jsonElement.get("content").getAsJsonArray();
                                    Type type = new TypeToken<ArrayList<Apply>>() {
                                    }.getType();
                                    // The "content" member must be a JSON array. Its absence or
                                    // another type makes get or getAsJsonArray fail before any
                                    // adapter change.
                                    ArrayList<Apply> data = gson.fromJson(jsonArray, type);


                                    //* 2、处理最后的数据情况
                                    if (data.size() == 0) {

                                        // An empty page 0 clears the rows and shows the empty
                                        // view; any empty page stops further loading.
                                        if (page == 0) {
                                            adapter.setData(null);
                                        }
                                        if (rv.emptyView != null) {
                                            rv.emptyView.setVisibility(page == 0 ? View.VISIBLE : View.GONE);
                                        }
                                        actionHandler.sendEmptyMessage(1002);
                                    } else {
                                        System.out.println(data.size());
                                        // Example: page 2 appends its rows after pages 0 and 1,
                                        // while page 0 discards everything already shown.
                                        if (page != 0) {

                                            adapter.setSwitchState(true);
                                            adapter.addDataAfter(data);
                                        } else {

                                            adapter.setSwitchState(true);
                                            adapter.setData(data);
                                        }
                                    }

                                    System.out.println("数量是:::" + adapter.getItemCount());
                                } else if (rv.emptyView != null) {
                                    rv.emptyView.setVisibility(View.GONE);
                                }


                            }

                            // Message 1001 is always sent so the spinner and load-more footer
                            // reset whatever the error.
                            @Override
                            protected void onFatalError(int errorCode, Throwable error, String errorInfo) {
                                //发送请求结束的消息
                                actionHandler.sendEmptyMessage(1001);
                                if (!TextUtils.isEmpty(errorInfo)) {
                                    c_2.m(errorInfo);
                                }

                                // A 404 means no rows for this page. Page 0 clears the list. Later
                                // pages keep what was already loaded and only stop loading more.
                                if (errorCode == 404) {
                                    //如果是未找到的话，直接清空所有数据，然后再提示没有了
                                    if (page == 0) {
                                        adapter.setData(null);
                                    }
                                    // The toast fires only for a user-started refresh or
                                    // load-more. Resetting manual keeps a repeated 404 from
                                    // toasting again until the next user action.
                                    if (manual) {
                                        manual = false;
                                        c_2.i(getString(R.string.apply_list_empty));
                                    }

                                    // Sent for every 404, manual or not, so the footer stops
                                    // asking for further pages.
                                    actionHandler.sendEmptyMessage(1002);
                                } else {
                                    // Errors other than 404 are logged to standard output. The
                                    // list stays as it is and a failed load-more page is retried.
                                    System.out.println("其他参数：：" + errorCode);
                                    if (page != 0 && StateApplyActivity.this.page == page) {
                                        StateApplyActivity.this.page = page - 1;
                                    }

                                }


                            }
                        }));

    }

    /**
     * Starts the swipe spinner for any request, including load-more and the initial load.
     */
    @Override
    protected void onStartRequest(String requestName) {
        sr.setRefreshing(true);
    }

    /**
     * Stops the spinner if it is running and marks the load-more footer as done, so the next
     * scroll to the bottom can trigger another load.
     */
    @Override
    protected void onEndRequest() {

        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }
        rv.loadSuccess();


    }

    /**
     * Switches the footer to its no-more state and stops the spinner. The footer state persists
     * until the list view itself changes it.
     */
    @Override
    protected void onNoMore() {
        rv.loadNomore();


        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }
    }


    /**
     * Asks the server which reimbursements already reference the application. Any successful
     * answer means it is linked and blocks the selection. A 404 means it is unlinked and lets the
     * user go on to the project check.
     */
    private void queryRelevance(String applyCode, final Apply bindApply) {

        subscriptions.add(
                NetUtils.getInstance(this).getReimburseIds(
                        applyCode,
                        new ArraySubscriber<JsonArray>(actionHandler, this, false, true) {
                            @Override
                            protected void onSuccess(JsonArray data) {
                                // The shared progress dialog shown in onStart is closed before the
                                // tips dialog opens, so the two never overlap.
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                    dialog.cancel();
                                }
                                tipsDialog(null, false);
                            }

                            @Override
                            protected void onFatalError(int errorCode, Throwable error, String errorInfo) {
                                if (dialog.isShowing()) {
                                    dialog.dismiss();
                                    dialog.cancel();
                                }
                                // Only 404 counts as "no linked reimbursements". Other failures go
                                // to onException and show no tips dialog.
                                if (errorCode == 404) {
                                    tipsDialog(bindApply, true);
                                } else {
                                    super.onException(errorCode, error);
                                }

                            }

                            @Override
                            public void onStart() {

                                // Reuses the activity's shared progress dialog as the busy
                                // indicator for this query.
                                if (!dialog.isShowing()) {
                                    dialog.show();
                                }
                            }
                        }));
    }


    /**
     * Builds a non-cancelable notice. With isSubmit true it offers a button that continues to
     * checkProject. With false it offers only cancel, so the already-linked application can never
     * be returned.
     */
    private void tipsDialog(final Apply bind, final boolean isSubmit) {
        String msg = isSubmit ? getString(R.string.associate_the_application_form_once) : "根据公司要求您的申请单已经被报销单关联过，不可以再关联此申请单报销。";
        if (isSubmit) {
            tipsDialog = new AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage(msg)
                    .setCancelable(false)
                    .setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            // isSubmit is captured from the enclosing call and is always true
                            // inside this branch. The company is checked again because the current
                            // company may have changed while the dialog was open.
                            if (isSubmit) {
                                String companyId = PreferenceUtils.getInstance(StateApplyActivity.this).getCurrentCompanyId();
                                if (companyId.equals(bind.getCompanyId())) {
                                    checkProject(bind);//定长的或者是外部传来的 直接验证项目

                                } else {
                                    Toast.makeText(
                                            StateApplyActivity.this,
                                            R.string.choose_current_company_apply,
                                            Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StateApplyActivity.this.dialog.dismiss();
                        }
                    })
                    .show();
        } else {
            tipsDialog = new AlertDialog.Builder(this)
                    .setTitle("温馨提示")
                    .setMessage(msg)
                    .setCancelable(false)
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            StateApplyActivity.this.dialog.dismiss();
                        }
                    }).show();
        }
        // The window exists only after show(), so the animation style is applied here for both
        // variants.
        tipsDialog.getWindow().setWindowAnimations(R.style.tipsAnimationDialog);
    }


}
