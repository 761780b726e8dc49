/*
 * Lists the staff who may approve a travel application or an expense claim, and sends the bill to
 * whichever one the user taps. onCreate reads the bill from the intent, sets up the list, then
 * calls loadManagers. loadManagers fetches the bill's project and shows its approval managers, or
 * the first page of company-wide approvers when the project has none. loadStaff appends later
 * pages when the list asks for more, and it shares pageIndex with the load listener. A tap runs
 * submitApproval, which sends the bill and hands the server's updated detail back to the caller as
 * the activity result.
 */
package com.obdevo.chailv.apply;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.apply.adapter.CheckerAdapter;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.applyFor.entity.Project;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.companyProject.ProjectService;
import com.obdevo.chailv.reimburse.ReimburseService;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.staff.StaffService;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetHandleSubscriber;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.HashMap;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class SendCheckActivity extends BaseActivity {

    private CheckerAdapter adapter;
    private LoadMoreRecyclerView recyclerView;

    /**
     * Id of the bill being sent: the apply id in apply mode, the reimburse id otherwise.
     */
    private String billId;
    private boolean isApply;
    private String companyId;
    private String projectId;
    /**
     * Zero-based page of the company-wide staff query that loadStaff requests next; a failed page
     * moves it back by one.
     */
    private int pageIndex = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_check);
        dialog.setCancelable(false);

        // Apply mode holds only when start_type is absent or -1; any other value switches every
        // request here to the expense endpoints.
        isApply = this.getIntent().getIntExtra("start_type", -1) == -1;
        if (isApply) {
            // Both branches read the same delivery_entity extra, so its class must match the mode
            // or the cast fails.
            Apply apply = (Apply) getIntent().getSerializableExtra("delivery_entity");
            billId = apply.getApplyId();
            companyId = apply.getCompanyId();
            projectId = apply.getProjectId();
        } else {
            Reimburse expense = (Reimburse) getIntent().getSerializableExtra("delivery_entity");
            billId = expense.getReimburseId();
            companyId = expense.getCompanyId();
            projectId = expense.getProjectId();
        }

        // Starts empty; loadManagers fills it with setData and loadStaff appends pages with
        // addData.
        adapter = new CheckerAdapter(this, null);
        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Staff staff = adapter.getItem(position);
                submitApproval(staff.getStaffId());
            }
        });
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.rv_send_check);
        assert recyclerView != null;
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new DividerItemDecoration(this, 1));
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                // On the first trigger with an empty list the index stays at 0, so page 0 is
                // requested again instead of skipped. Example: with 30 rows shown and pageIndex 0,
                // it becomes 1 and page 1 is fetched.
                if (pageIndex != 0 || adapter.getItemCount() != 0)
                    pageIndex++;
                loadStaff();
            }
        });
        //默认不可加载更多,总页数大于1时再开启
        recyclerView.setEnableLoad(false);

        loadManagers();
    }

    private void loadStaff() {
        // Same filter as the fallback in loadManagers: only staff with approval authority, 30 per
        // page.
        HashMap<String, String> where = new HashMap<>();
        where.put("queryType", "auth");
        where.put("authApproval", String.valueOf(true));
        Observable<CommonBean> observable = NetUtils.getInstance(this)
                .getRetrofit()
                .create(StaffService.class)
                .getStaff(companyId, pageIndex, 30, where);
        subscriptions.add(observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Undoes the increment from the load listener, so the next trigger asks
                        // for the same page again.
                        pageIndex--;
                    }

                    @Override
                    protected void onSuccess(JsonElement element) {
                        ArrayList<Staff> staffs = gson.fromJson(element.getAsJsonObject().get("content"), new TypeToken<ArrayList<Staff>>() {
                        }.getType());
                        // Appends, so the rows from earlier pages stay in the list.
                        adapter.addDataAfter(staffs);
                    }
                }));
    }

    private void loadManagers() {
        subscriptions.add(NetUtils.getInstance(this)
                .getRetrofit()
                .create(ProjectService.class)
                .getProjectByCompanyIdAndProjectId(companyId, projectId)
                .flatMap(new Func1<CommonBean, Observable<CommonBean>>() {
                    @Override
                    public Observable<CommonBean> call(CommonBean commonBean) {
                        // The project is parsed from entry 0 of the response data.
                        final Project project = gson.fromJson(commonBean.getData().getAsJsonArray().get(0), Project.class);
                        if (isApply) {
                            //如果没有出差审批管理员的话,那么就显示全公司可以审批的
                            if (project.getApplyManagers() == null || project.getApplyManagers().size() == 0) {
                                HashMap<String, String> where = new HashMap<>();
                                where.put("queryType", "auth");
                                where.put("authApproval", String.valueOf(true));
                                return NetUtils.getInstance(SendCheckActivity.this).getRetrofit().create(StaffService.class)
                                        .getStaff(companyId, 0, 30, where);
                            }
                            // The project's own managers are shown directly, and setData is posted
                            // through actionHandler instead of being called on this function's
                            // thread.
                            actionHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.setData(project.getApplyManagers());
                                }
                            });
                        } else {
                            //如果没有报销审批管理员的话,那么就显示全公司可以审批的
                            if (project.getReimburseManagers() == null || project.getReimburseManagers().size() == 0) {
                                HashMap<String, String> where = new HashMap<>();
                                where.put("queryType", "auth");
                                where.put("authApproval", String.valueOf(true));
                                return NetUtils.getInstance(SendCheckActivity.this).getRetrofit().create(StaffService.class)
                                        .getStaff(companyId, 0, 30, where);
                            }
                            actionHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    adapter.setData(project.getReimburseManagers());
                                }
                            });
                        }
                        return Observable.empty();
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Any failure while fetching the project or the approvers closes the
                        // screen, since the user would have no one to choose.
                        finish();
                    }

                    @Override
                    protected void onSuccess(JsonElement element) {
                        actionHandler.sendEmptyMessage(1001);
                        JsonObject content = element.getAsJsonObject();
                        // Load-more stays off unless the server reports more than one page. For
                        // example, totalPages 3 turns it on, and the listener then fetches page 1
                        // onward.
                        if (content.get("totalPages").getAsInt() > 1) {
                            recyclerView.setEnableLoad(true);
                        }
                        ArrayList<Staff> staffs = gson.fromJson(content.get("content"), new TypeToken<ArrayList<Staff>>() {
                        }.getType());
                        // Replaces the list, unlike the addData in loadStaff, because this
                        // response is the first page.
                        adapter.setData(staffs);
                    }
                }));
    }

    //提交审批动作
    private void submitApproval(String staffId) {
        // Submitting to oneself is blocked only when the company is cached in preferences; with no
        // cached company the check is skipped.
        Company company = PreferenceUtils.getInstance(this).getCompany(companyId);
        if (company != null) {
            Staff mine = company.getStaff();
            if (mine.getStaffId().equals(staffId)) {
                Toast.makeText(SendCheckActivity.this, "不能提交审批给自己", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        Subscription subscription;
        if (isApply) {
            // The tapped staff id is sent as the submit target of the application.
            subscription = NetUtils.getInstance(this)
                    .getRetrofit()
                    .create(SingleApplyService.class)
                    .submit(billId, staffId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new NetHandleSubscriber(actionHandler, this) {
                        @Override
                        protected void onSuccess(JsonElement element) {
                            Apply apply = gson.fromJson(element, Apply.class);
                            Intent i = new Intent();
                            i.putExtra("delivery_entity", apply);
                            // The caller gets the updated bill back under the same delivery_entity
                            // key it passed in.
                            setResult(RESULT_OK, i);
                            Toast.makeText(SendCheckActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
        } else {
            // Expense mode sends the reimburse id to the expense submit endpoint, with the same
            // staff id as target.
            subscription = NetUtils.getInstance(this)
                    .getRetrofit()
                    .create(ReimburseService.class)
                    .submit(billId, staffId)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribeOn(Schedulers.io())
                    .subscribe(new NetHandleSubscriber(actionHandler, this) {
                        @Override
                        protected void onSuccess(JsonElement element) {
                            Reimburse expense = gson.fromJson(element, Reimburse.class);
                            Intent i = new Intent();
                            i.putExtra("delivery_entity", expense);
                            setResult(RESULT_OK, i);
                            Toast.makeText(SendCheckActivity.this, "提交成功", Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    });
        }
        subscriptions.add(subscription);
    }

    @Override
    protected void onEndRequest() {
        super.onEndRequest();
        // Runs after every request ends, submits included, so the list's loading state is closed
        // each time.
        recyclerView.loadSuccess();
    }

    @Override
    protected void onStartRequest(String tag) {
        super.onStartRequest(tag);
    }
}
