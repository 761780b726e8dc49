/*
 * Shows a paged, pull-to-refresh list of applications filtered by the state string from the
 * launching intent, and hands the tapped one back to the caller as the activity result. loadData
 * fetches one page through NetUtils.applyList: page 0 replaces the adapter contents and later
 * pages are appended. The manual flag is set when the user refreshes or scrolls to load more, and
 * it decides whether an empty result shows a message or only signals that there is nothing more.
 * The request hooks at the end keep the refresh spinner and the load-more footer in step with each
 * request.
 */
package com.obdevo.chailv.apply;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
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
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.view.decoration.DividerDecoration;

import java.util.ArrayList;

/**
 * 申请单列表
 */
public class StateApplyActivity extends BaseActivity {

    /**
     * This is the filter passed to applyList, and it is null when the intent has no simple_data
     * extra.
     */
    private String state;
    private ApplyAdapter adapter;

    private LoadMoreRecyclerView rv;
    private SwipeRefreshLayout sr;
    /**
     * This holds the page last loaded; a refresh that loads page 0 sets it back to 0.
     */
    private int page;
    /**
     * True when the current request was started by the user and not by onCreate; it is cleared
     * again once an empty result has been reported.
     */
    private boolean manual = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_apply);
        state = getIntent().getStringExtra("simple_data");
        adapter = new ApplyAdapter(this, null);
        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                Apply apply = adapter.getItem(pos);
                // Only applications of the currently selected company can be picked; any other
                // shows a toast and the activity stays open.
                if (!PreferenceUtils.getInstance(StateApplyActivity.this).getCurrentCompanyId().equals(apply.getCompanyId())) {
                    Toast.makeText(StateApplyActivity.this, R.string.choose_current_company_apply, Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("delivery_entity", apply);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        rv = (LoadMoreRecyclerView) findViewById(R.id.rv_state_apply);
        sr = (SwipeRefreshLayout) findViewById(R.id.sr_state_apply);
        rv.setAdapter(adapter);
        rv.addItemDecoration(new DividerDecoration(this, 1));
        rv.setLayoutManager(new LinearLayoutManager(StateApplyActivity.this, LinearLayoutManager.VERTICAL, false));
        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                manual = true;
                loadData(0);
            }
        });
        rv.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                manual = true;
                // The page number only moves forward once something has loaded. If page is 0 and
                // the list is empty, page 0 is asked for again; after a filled first page page 1
                // is asked for.
                int next = page;
                if (page != 0 || adapter.getItemCount() != 0) {
                    next = page + 1;
                }
                loadData(next);
            }
        });
        loadData(0);
    }

    /**
     * The page parameter hides the field, so the callbacks below test the page this request asked
     * for.
     */
    private void loadData(final int page) {
        subscriptions.add(NetUtils.getInstance(this).applyList(state, page, new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    protected void onSuccess(JsonElement data) {
                        JsonObject object = data.getAsJsonObject();
                        Gson gson = new Gson();
                        ArrayList<Apply> applies = gson.fromJson(object.get("content"), new TypeToken<ArrayList<Apply>>() {
                        }.getType());
                        StateApplyActivity.this.page = page;
                        // Pages other than 0 are appended after the existing rows; page 0 replaces
                        // them.
                        if (page != 0) {
                            adapter.addDataAfter(applies);
                        } else {
                            adapter.setData(applies);
                        }
                    }

                    @Override
                    protected void onLogicError(int rc, String msg, JsonElement data) {
                        // Result code 2007 is treated as an empty page. A request the user started
                        // shows the apply_list_empty text through the base handling, while an
                        // automatic one sends message 1002 to actionHandler instead.
                        if (rc == 2007) {
                            if (page == 0) {
                                //如果是刷新第一页接口返回没有数据  那么清除原有数据
                                adapter.setData(null);
                                StateApplyActivity.this.page = 0;
                            }
                            if (manual) {
                                manual = false;
                                super.onLogicError(rc, getString(R.string.apply_list_empty), data);
                            } else {
                                actionHandler.sendEmptyMessage(1002);
                            }
                        } else {
                            super.onLogicError(rc, msg, data);
                        }
                    }
                }
        ));
    }

    @Override
    protected void onStartRequest(String message) {
        sr.setRefreshing(true);
    }

    @Override
    protected void onEndRequest() {
        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }
        // This also tells the list that the load-more request has finished, so it can fire again.
        rv.loadSuccess();
    }

    @Override
    protected void onNoMore() {
        // Marks the list as having no further pages and stops the spinner if a refresh was
        // running.
        rv.loadNomore();
        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }
    }
}
