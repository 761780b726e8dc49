/*
 * Lets the user pick a travel application from a paged server list, keeping only applications
 * whose end date has not passed. loadNewRequestData fetches a page and either replaces the
 * adapter's data (page 0) or appends to it. Any response that leaves nothing selectable closes the
 * screen through emptyFinish. The item click handler applies company and one-time-use rules.
 * Depending on the "start_type" extra, it then either opens BookingActivity with the chosen
 * application or returns it as the activity result. The location field is the shared page counter
 * between the load-more listener and the request callbacks.
 */
package com.obdevo.chailv.applyFor.activity;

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
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.booking.activity.BookingActivity;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.ArraySubscriber;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.view.decoration.DividerDecoration;

import java.util.ArrayList;

public class ChooseApplyForActivity extends BaseActivity {

    private LoadMoreRecyclerView rv;
    private SwipeRefreshLayout sr;
    private ApplyListAdapter adapter;
    /**
     * Page index for load-more requests. It starts at 0, is raised in onLoading, and is lowered by
     * one in loadData's onError so that a failed page is requested again.
     */
    private int location;
    /**
     * Read once in onCreate from the current company's staff. When true, the click handler skips
     * the one-time-use check entirely.
     */
    private boolean isBoss = false;

    /**
     * Hides the list's empty view, shows a toast and closes the screen. It is called whenever a
     * response yields no selectable application on page 0, or no response at all.
     */
    private void emptyFinish() {
        View emptyView = rv.emptyView;

        if (emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
        Toast.makeText(this, R.string.no_available_apply, Toast.LENGTH_SHORT).show();
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_apply);
        // -1 means the extra was absent. This value decides whether a click opens BookingActivity
        // or hands the application back via setResult.
        final int action = getIntent().getIntExtra("start_type", -1);
        // Created with no data; the list is filled later by loadNewRequestData.
        adapter = new ApplyListAdapter(this, null);
        Company currentCompany = PreferenceUtils.getInstance(getApplicationContext()).getCurrentCompany();

        if (currentCompany != null) {
            isBoss = currentCompany.getStaff().isAuthBoss();
        }
        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // The click is handled only when RepeatedlyClickUtils.isNotFastClick() returns
                // true; otherwise it is dropped.
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    System.out.println("点击事件...");
                    final Apply apply = adapter.getItem(position);
                    String currentCompanyId = PreferenceUtils.getInstance(ChooseApplyForActivity.this).getCurrentCompanyId();
                    // The company check runs only when both ids are present. If either is empty,
                    // the application is accepted regardless of its company.
                    if (!TextUtils.isEmpty(apply.getCompanyId()) && !TextUtils.isEmpty(currentCompanyId)) {
                        if (!apply.getCompanyId().equals(currentCompanyId)) {
                            Toast.makeText(ChooseApplyForActivity.this, R.string.apply_not_belongs_to_current_company, Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    Company company = PreferenceUtils.getInstance(getApplicationContext()).getCurrentCompany();
                    if (company != null) {
                        // isLongApplyFor returns a nullable Boolean. Defaulting it to false keeps
                        // the unboxing in !apply.isLongApplyFor() below from failing on null.
                        if (apply.isLongApplyFor() == null) {
                            apply.setLongApplyFor(false);
                        }

                        // Only non-boss users on non-international applications (null counts as
                        // not international) are checked. If the company config
                        // lifecycleApplyOneTime is on, a reimbursed, non-long-term application is
                        // blocked. Example: config true, long-term false, reimbursed true gives
                        // the dialog and no selection; with long-term true, the same application
                        // is allowed.
                        if (!isBoss) {
                            if (apply.isInternational() == null || !apply.isInternational()) {
                                boolean lifecycleApplyOneTime = company.getCompanyBasicConfig().getLifecycleApplyOneTime();
                                System.out.println("lifecycleApplyOneTime::" + lifecycleApplyOneTime);
                                System.out.println("!item.isLongApplyFor()::" + !apply.isLongApplyFor());
                                System.out.println("item.isReimbursed()::" + !apply.isReimbursed());
                                if (lifecycleApplyOneTime && !apply.isLongApplyFor() && apply.isReimbursed()) {
                                    // The dialog's button does nothing, so the user stays on the
                                    // list to choose another application.
                                    showSingleConfirmDialog("根据公司要求您的申请单已经被报销单关联过,不可以再选择此申请单预定。", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                        }
                                    });
                                    return;
                                }
                            }
                        }
                    }
                    // Default start: go on to booking with the chosen application under
                    // "delivery_entity". Otherwise the caller receives it with RESULT_OK under the
                    // same key.
                    if (action == -1) {
                        Intent i = new Intent(ChooseApplyForActivity.this, BookingActivity.class);
                        i.putExtra("delivery_entity", apply);
                        startActivity(i);
                    } else {
                        Intent data = new Intent();
                        data.putExtra("delivery_entity", apply);
                        setResult(RESULT_OK, data);
                    }

                    // The screen closes in both branches, after either starting BookingActivity or
                    // setting the result.
                    finish();

                }
            }
        });

        rv = (LoadMoreRecyclerView) findViewById(R.id.lv_l);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new DividerDecoration(this, LinearLayoutManager.VERTICAL));
        rv.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                //为了加载,考虑0页有数据的情况
                if (location != 0 || adapter.getItemCount() != 0)
                    location++;
                loadNewRequestData(location);
            }
        });
        // This is the text shown when the adapter has no items.
        rv.setEmpty(getString(R.string.no_time_and_state_available_apply));
        rv.setAdapter(adapter);

        sr = (SwipeRefreshLayout) findViewById(R.id.sr_l);
        // Pull-to-refresh always reloads page 0, which replaces the adapter contents rather than
        // appending.
        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                location = 0;
                loadNewRequestData(0);
            }
        });

        // The first load requests page 0.
        loadNewRequestData(0);
    }

    /**
     * Fetches a page from the findByApprovalState endpoint. It filters by end date the same way
     * loadNewRequestData does and also handles errors by rolling the page counter back.
     */
    private void loadData(final int page) {
        subscriptions.add(NetUtils.getInstance(this).applyList("1", page, "APPLY_TRAVEL", new NetHandleSubscriber(actionHandler, this, true, "rest/applyfor/findByApprovalState/{approvalState}") {

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // The counter is rolled back only above 0, so it never goes negative. Example: if
                // page 3 fails, location returns to 2, and the next load-more asks for 3 again.
                if (location != 0) {
                    location--;
                }
            }

            @Override
            protected void onSuccess(JsonElement element) {
                if (element != null) {
                    JsonObject jsonObject = element.getAsJsonObject();
                    Gson gson = new Gson();
                    // The applications are read from the "content" member of the response object.
                    ArrayList<Apply> applyArrayList = gson.fromJson(jsonObject.get("content"), new TypeToken<ArrayList<Apply>>() {
                    }.getType());
                    if (applyArrayList != null) {
                        // currentDay is today's value from DateUtils. An application is kept when
                        // its end date is equal to or later than currentDay, so one ending today
                        // is still listed.
                        long currentDay = DateUtils.getAccountTime(DateUtils.getAccountDate(System.currentTimeMillis()));
                        ArrayList<Apply> applies = new ArrayList<>();
                        for (Apply apply : applyArrayList) {
                            if (currentDay <= apply.getApplyEndDate()) {
                                applies.add(apply);
                            }
                        }
                        // Later pages are appended as they are, even when empty. Page 0 replaces
                        // the data, or closes the screen if nothing is left.
                        if (page != 0) {
                            adapter.addDataAfter(applies);
                        } else {
                            if (!CommonUtils.INSTANCE.isListEmpty(applies)) {
                                adapter.setData(applies);
                            } else {
                                emptyFinish();
                            }
                        }
                    } else {
                        emptyFinish();
                    }
                } else {
                    emptyFinish();
                }
            }
        }));
    }

    /**
     * Requests one page of travel applications for the current company, sorted by
     * "applyStartDate,desc", and updates the adapter from the result.
     */
    private void loadNewRequestData(final int page) {
        String currentCompanyId = PreferenceUtils.getInstance(this).getCurrentCompanyId();

        subscriptions.add(NetUtils.getInstance(this).applyNewList("1", "APPLY_TRAVEL", currentCompanyId, "applyStartDate,desc", page, new ArraySubscriber<JsonObject>(actionHandler, this) {
            @Override
            protected void onFatalError(int code, Throwable e, String error) {
                // Sends message 1001 to actionHandler, the same first step onSuccess takes. The
                // error text, if any, is passed to c_2.m.
                ChooseApplyForActivity.this.actionHandler.sendEmptyMessage(1001);

                if (!TextUtils.isEmpty(error)) {
                    c_2.m(error);
                }
                if (page != 0 && location != 0) {
                    location--;
                }
                // A 404 response empties the list only for page 0. On a later page the rows
                // already shown are kept, and only the apply_list_empty string is passed to c_2.i.
                if (code == 404) {
                    //页码为0 即为第一页,需要为adapter重设数据
                    if (page == 0) {
                        adapter.setData(null);
                    } else {
                        c_2.i(ChooseApplyForActivity.this.getString(R.string.apply_list_empty));
                    }
                    ChooseApplyForActivity.this.actionHandler.sendEmptyMessage(1002);
                }
            }

            @Override
            public void onStart() {
                super.onStart();
                // Message 1000 carries the request string in obj. The empty view is hidden here so
                // it does not show while the request is running.
                Message msg = ChooseApplyForActivity.this.actionHandler.obtainMessage(1000);
                msg.obj = getRequestString();
                ChooseApplyForActivity.this.actionHandler.sendMessage(msg);
                if (rv.emptyView != null) {
                    rv.emptyView.setVisibility(View.GONE);
                }
            }

            @Override
            protected void onSuccess(JsonObject response) {
                ChooseApplyForActivity.this.actionHandler.sendEmptyMessage(1001);
                c_2.a();

                //下拉刷新成功 把转圈去除
                if (sr.isRefreshing()) {
                    sr.setRefreshing(false);
                }

                if (response != null) {
                    JsonArray applyList = response.get("content").getAsJsonArray();
                    // This parse uses the activity's gson field, where loadData creates a new
                    // Gson.
                    ArrayList<Apply> applyArrayList = ChooseApplyForActivity.this.gson.fromJson(applyList, new TypeToken<ArrayList<Apply>>() {
                    }.getType());
                    if (applyArrayList != null) {
                        long currentDay = DateUtils.getAccountTime(DateUtils.getAccountDate(System.currentTimeMillis()));
                        ArrayList<Apply> applies = new ArrayList<>();
                        for (Apply apply : applyArrayList) {
                            if (currentDay <= apply.getApplyEndDate()) {
                                applies.add(apply);
                            }
                        }
                        // An empty filtered result closes the screen only for page 0. Example:
                        // if page 2 returns only expired applications, pages 0 and 1 stay on
                        // screen.
                        if (!CommonUtils.INSTANCE.isListEmpty(applies)) {
                            // The adapter is marked with setSwitchState(true) on every non-empty
                            // result, before the data is added.
                            if (page != 0) {
                                adapter.setSwitchState(true);
                                adapter.addDataAfter(applies);
                            } else {
                                if (!CommonUtils.INSTANCE.isListEmpty(applies)) {
                                    adapter.setSwitchState(true);
                                    adapter.setData(applies);
                                } else {
                                    emptyFinish();
                                }
                            }
                        } else if (page == 0) {
                            emptyFinish();
                        }
                    } else {
                        emptyFinish();
                    }
                } else {
                    emptyFinish();
                }
            }

        }));

    }

    /**
     * Ends a request: stops the refresh spinner and calls rv.loadSuccess() to leave the list's
     * load-more state.
     */
    @Override
    protected void onEndRequest() {
        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }
        rv.loadSuccess();
    }

    /**
     * Called when there is nothing more to load. It stops the spinner and puts the list into its
     * no-more state through rv.loadNomore().
     */
    @Override
    protected void onNoMore() {
        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }
        rv.loadNomore();
    }

    /**
     * Shows the refresh spinner for any request start; msg is not used.
     */
    @Override
    protected void onStartRequest(String msg) {
        sr.setRefreshing(true);
    }

}
