/*
 * Lets the user pick a project, then opens either a new travel application or a new expense report
 * filled in from that project. The start_type intent extra picks the target: TYPE_APPLY, or no
 * extra at all, opens ApplyActivity, and any other value opens ExpenseActivity. Project lists
 * reach the adapter from network queries that run on the io scheduler and deliver on the main
 * thread. Each query's subscription is added to the activity's subscriptions collection. A lookup
 * by cached project ids runs from onCreate when the id string is non-empty, and searchByKey runs a
 * keyword search.
 */
package com.obdevo.chailv.apply.project;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.ApplyForActivityReplace;
import com.obdevo.chailv.apply.adapter.ProjectAdapter;
import com.obdevo.chailv.applyFor.entity.Project;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.companyProject.ProjectService;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.reimburse.activity.ReimburseDetailActivityReplace;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.net.NetHandleSubscriber;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import android.support.v7.widget.DividerItemDecoration;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 项目编号列表
 */
public class ProjectListActivity extends BaseActivity {

    /**
     * Values for the start_type intent extra.
     */
    public static final int TYPE_APPLY = 0, TYPE_REIMBURSE = 1;

    private RecyclerView rv;

    private ProjectAdapter adapter;

    /**
     * Read once in onCreate; the click handler reads it later to choose the destination screen.
     */
    private int type;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_list);
        type = getIntent().getIntExtra("start_type", TYPE_APPLY);
        rv = (RecyclerView) findViewById(R.id.rv_project_list);
        rv.addItemDecoration(new DividerItemDecoration(this, LinearLayout.VERTICAL));
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayout.VERTICAL, false));
        // The adapter starts with no data; rows appear only after a query's onSuccess calls
        // setData.
        adapter = new ProjectAdapter(this, null);
        rv.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                Project project = adapter.getItem(pos);
                Intent intent;
                if (type == TYPE_APPLY) {
                    intent = new Intent(ProjectListActivity.this, ApplyForActivityReplace.class);
                    Apply apply = new Apply();
                    apply.setCompanyId(project.getCompanyId());
                    apply.setProjectId(project.getCpId());
                    apply.setProjectName(project.getName());
                    apply.setProjectNum(project.getCode());
                    // The application period defaults to now until the same time tomorrow.
                    // 24*60*60*1000 = 86,400,000 ms, well inside int range, so the int product
                    // does not overflow before it is added to the long.
                    apply.setApplyStartDate(System.currentTimeMillis());
                    apply.setApplyEndDate(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
                    intent.putExtra("delivery_entity", apply);
                } else {
                    intent = new Intent(ProjectListActivity.this, ReimburseDetailActivityReplace.class);
                    Reimburse expense = new Reimburse();
                    expense.setCompanyId(project.getCompanyId());
                    expense.setProjectId(project.getCpId());
                    expense.setProjectName(project.getName());
                    // The project code becomes the report name of the new expense.
                    expense.setReimburseReportName(project.getCode());
                    // Passes the simple_data extra through unchanged to the expense screen; if the
                    // extra is absent, null is put instead.
                    if (getIntent() != null) {
                        intent.putExtra("simple_data", getIntent().getSerializableExtra("simple_data"));
                    }
                    // Both destinations receive the prepared entity under the same delivery_entity
                    // key.
                    intent.putExtra("delivery_entity", expense);
                }
                startActivity(intent);
            }
        });

        // 常用
        String cpIds = "";
        ArrayList<Project> cached = PreferenceUtils.getInstance(ProjectListActivity.this).getCachedProjects(PreferenceUtils.getInstance(ProjectListActivity.this).getCurrentCompanyId());
        if (cached != null) {
            for (Project project : cached) {
                cpIds += (cpIds.isEmpty() ? "" : ",") + project.getCpId();
            }
        }
        // The id query is sent only when cpIds holds text, and it is scoped to the current company
        // id read from preferences.
        if (!TextUtils.isEmpty(cpIds)) {
            PreferenceUtils.getInstance(ProjectListActivity.this).getCurrentCompanyId();
            Subscription subscription = NetUtils.getInstance(this)
                    .getRetrofit()
                    .create(ProjectService.class)
                    .getProjectByCompanyIdAndProjectId(PreferenceUtils.getInstance(ProjectListActivity.this).getCurrentCompanyId(), cpIds)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetHandleSubscriber(actionHandler, this) {
                        @Override
                        protected void onSuccess(JsonElement data) {
                            // Gson needs the anonymous TypeToken subclass to keep the generic
                            // ArrayList<Project> type. A JSON null gives null, which is passed to
                            // setData as is.
                            ArrayList<Project> projects = gson.fromJson(data, new TypeToken<ArrayList<Project>>() {
                            }.getType());
                            adapter.setData(projects);
                            if (projects != null && projects.size() > 0) {
                                ArrayList<String> projectIds = new ArrayList<>();
                                for (Project project : projects) {
                                    projectIds.add(project.getCpId());
                                }
                            }
                        }
                    });
            // Added to the activity's shared subscriptions collection alongside its other
            // requests; NetHandleSubscriber is given actionHandler for its handling.
            subscriptions.add(subscription);
        }
    }

    private void searchByKey(String key) {
        // Null, empty and keys shorter than three characters are rejected with a toast, so "ab"
        // stops here while "abc" is sent.
        if (TextUtils.isEmpty(key) || key.length() < 3) {
            Toast.makeText(ProjectListActivity.this, "关键字长度至少为三位", Toast.LENGTH_SHORT).show();
            return;
        }

        // The search is scoped to the current company id read from preferences.
        Subscription subscription = NetUtils.getInstance(this)
                .getRetrofit()
                .create(ProjectService.class)
                .getProjectByKey(PreferenceUtils.getInstance(ProjectListActivity.this).getCurrentCompanyId(), key, true, 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    protected void onSuccess(JsonElement data) {
                        ArrayList<Project> projects = gson.fromJson(data, new TypeToken<ArrayList<Project>>() {
                        }.getType());
                        // A successful search replaces the adapter's whole list rather than adding
                        // to it.
                        adapter.setData(projects);
                        if (projects != null && projects.size() > 0) {
                            ArrayList<String> projectIds = new ArrayList<>();
                            for (Project project : projects) {
                                projectIds.add(project.getCpId());
                            }
                        }
                    }
                });
        subscriptions.add(subscription);
    }
}
