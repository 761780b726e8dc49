/*
 * Lists the user's applications page by page so that one can be picked for booking. loadData
 * fetches a page, keeps only applications whose end date is not before today, and either appends
 * them or replaces the adapter data; an empty first page shows a toast and closes the screen. The
 * shared location field holds the page last requested by load-more, which increments it, while a
 * failed request rolls it back. Tapping an application that belongs to another company is refused.
 * Otherwise the application either opens BookingActivity or is returned to the caller, depending
 * on whether start_type was passed.
 */
package com.obdevo.chailv.booking;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.apply.adapter.ApplyAdapter;
import com.obdevo.chailv.apply.entity.Apply;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.view.decoration.DividerDecoration;

import java.util.ArrayList;

public class ChooseApplyActivity extends BaseActivity {
    private static final String TAG = "ChooseApplyActivity";

    private LoadMoreRecyclerView rv;
    private SwipeRefreshLayout sr;
    private ApplyAdapter adapter;
    /**
     * Page index last requested by load-more, starting at 0.
     */
    private int location;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_apply);

        //用于标明之后的跳转页面
        final int action = getIntent().getIntExtra("start_type", -1);

        // The adapter starts with no data; the loadData(0) call at the end of onCreate fills it.
        adapter = new ApplyAdapter(this, null);
        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                Apply apply = adapter.getItem(pos);
                String companyChoose = PreferenceUtils.getInstance(ChooseApplyActivity.this).getCurrentCompanyId();
                // The pick is refused only when both company ids are non-empty and differ; a
                // missing id on either side lets it through.
                if (!TextUtils.isEmpty(apply.getCompanyId()) && !TextUtils.isEmpty(companyChoose) && !apply.getCompanyId().equals(companyChoose)) {
                    Toast.makeText(ChooseApplyActivity.this, R.string.apply_not_belongs_to_current_company, Toast.LENGTH_SHORT).show();
                } else {
                    // -1 means no start_type was given, so BookingActivity is opened with the
                    // apply; otherwise the apply is handed back as the result.
                    if (action == -1) {
                        Intent intent = new Intent(ChooseApplyActivity.this, BookingActivity.class);
                        intent.putExtra("delivery_entity", apply);
                        startActivity(intent);
                    } else {
                        // 返回
                        Intent intent = new Intent();
                        intent.putExtra("delivery_entity", apply);
                        setResult(RESULT_OK, intent);
                    }
                    finish();
                }
            }
        });

        rv = (LoadMoreRecyclerView) findViewById(R.id.lmrv_choose_apply);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new DividerDecoration(this, 1));
        rv.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                // 至少防止第一次访问的时候就是失败了的
                if (location != 0 || adapter.getItemCount() != 0) {
                    location++;
                }
                loadData(location);
            }
        });
        rv.setEmpty(getString(R.string.no_time_and_state_available_apply));
        rv.setAdapter(adapter);

        sr = (SwipeRefreshLayout) findViewById(R.id.sp_choose_apply);
        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                location = 0;
                loadData(0);
            }
        });
        loadData(0);
    }

    /**
     * 加载相关的申请单数据
     */
    private void loadData(final int page) {
        subscriptions.add(NetUtils.getInstance(this).applyList("1", page,
                new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    protected void onSuccess(@Nullable JsonElement data) {

                        // Assumes data is a JSON object whose content member is an array of
                        // applications.
                        JsonObject object = data.getAsJsonObject();
                        Gson gson = new Gson();
                        // 直接获取相关的数据content
                        ArrayList<Apply> list = gson.fromJson(object.get("content"),
                                new TypeToken<ArrayList<Apply>>() {
                                }.getType());

                        if (list != null) {
                            // 审批单的结束时间不能早于当前时间
                            // 获取当前时间
                            long current = DateUtils.getAccountTime(DateUtils.getAccountDate(System.currentTimeMillis()));
                            ArrayList<Apply> newApply = new ArrayList<>();
                            for (Apply apply : list) {
                                // The comparison is <=, so an apply whose end date equals current
                                // is still kept.
                                if (current <= apply.getApplyEndDate()) {
                                    newApply.add(apply);
                                }
                            }

                            // 加入数据
                            if (page != 0) {
                                adapter.addDataAfter(newApply);
                            } else {
                                // 那么是第一页的操作
                                if (!CommonUtils.INSTANCE.isListEmpty(newApply)) {
                                    adapter.setData(newApply);
                                } else {
                                    // 第一页没有任何数据，提示后直接结束
                                    emptyFinish();
                                }
                            }
                        } else {
                            //就是没有apply单子
                            emptyFinish();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // 请求失败的话，那么减少page
                        if (page != 0 && location != 0) {
                            location--;
                        }
                    }
                }));
    }

    private void emptyFinish() {
        Toast.makeText(this, R.string.no_available_apply, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * 切换到个人页面
     */
    private void turnToPersonal() {
        Intent intent = new Intent(this, BookingActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * The base request hooks drive the refresh spinner.
     */
    @Override
    protected void onStartRequest(String message) {
        sr.setRefreshing(true);
    }

    @Override
    protected void onEndRequest() {
        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }
        rv.loadSuccess();
    }

    /**
     * Stops the spinner and marks the list as having no further pages.
     */
    @Override
    protected void onNoMore() {
        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }
        rv.loadNomore();
    }
}
