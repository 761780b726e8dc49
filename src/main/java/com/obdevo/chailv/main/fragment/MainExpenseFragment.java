/*
 * Shows a paged list of the user's reimbursements, fetched with a fixed filter string. The first
 * page replaces the list and later pages are appended. The fragment is registered on the default
 * EventBus while attached, so events posted elsewhere can add, replace or remove rows, or reload
 * page 0. Tapping a row opens the reimbursement detail screen with start type 2, unless the row
 * belongs to a different company than the current one.
 */
package com.obdevo.chailv.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.event.ProjectFinishEvent;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.expense.adapter.ExpenseAdapter;
import com.obdevo.chailv.reimburse.activity.ReimburseDetailActivityReplace;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.reimburse.event.ReimburseEvent;
import com.obdevo.chailv.net.NetHandleSubscriber;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainExpenseFragment extends MainBaseFragment {
    private static final String TAG = "MainExpenseFragment";
    private ExpenseAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // EventBus throws if the same subscriber is registered twice, so registration is guarded.
        if (!EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering here stops events from reaching the fragment after it is detached.
        if (EventBus.getDefault().isRegistered(this))
            EventBus.getDefault().unregister(this);
    }

    @Override
    protected void loadData(final int page) {
        subscriptions.add(NetUtils.getInstance(getActivity()).expenseList("-1,0,1,2,3,4", page, new NetHandleSubscriber(actionHandler, getActivity()) {
            @Override
            protected void onSuccess(JsonElement data) {
                // Success stops the footer and spinner itself, before the rows are applied.
                rv.loadSuccess();
                if (sr.isRefreshing()) {
                    sr.setRefreshing(false);
                }
                // The rows are read from the "content" array of the response object.
                ArrayList<Reimburse> expenses = gson.fromJson(data.getAsJsonObject().get("content"), new TypeToken<ArrayList<Reimburse>>() {
                }.getType());
                if (page == 0) {
                    adapter.setData(expenses);
                } else {
                    adapter.addDataAfter(expenses);
                }
            }

            @Override
            protected void onLogicError(int rc, String msg, JsonElement data) {
                switch (rc) {
                    case 2007://no data
                        // Only a first-page no-data answer clears the list. A later page keeps the
                        // rows already loaded.
                        if (page == 0) {
                            adapter.setData(null);
                        }
                        if (manual) {
                            // manual is cleared once the not-found message has been shown, so
                            // later automatic loads send message 1002 instead.
                            manual = false;
                            super.onLogicError(rc, getString(R.string.related_expense_not_found), data);
                        } else {
                            actionHandler.sendEmptyMessage(1002);
                        }
                        break;
                    default:
                        super.onLogicError(rc, msg, data);
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Steps the page counter back after a failed request, but never below 0.
                if (currentPage != 0) {
                    currentPage--;
                }
            }
        }));
    }

    @Override
    protected boolean noData() {
        return adapter == null || adapter.getItemCount() == 0;
    }

    @Override
    protected int getStartOffset() {
        return 0;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new ExpenseAdapter(getActivity(), null);
        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                Reimburse item = adapter.getItem(pos);
                String cid = PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId();
                // Opening is blocked only when both company ids are non-empty and differ.
                if (!TextUtils.isEmpty(item.getCompanyId()) && !TextUtils.isEmpty(cid) && !item.getCompanyId().equals(cid)) {
                    Toast.makeText(getActivity(), "不是当前公司的报销单", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), ReimburseDetailActivityReplace.class);
                    intent.putExtra("delivery_entity", item);
                    intent.putExtra("start_type", 2);
                    startActivityForResult(intent, 220);
                }
            }
        });
        rv.setAdapter(adapter);
        rv.setEmpty("没有未审批的报销单");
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
        rv.loadSuccess();
    }

    @Override
    protected void onNoMore() {
        rv.loadNomore();
        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }
    }

    @Subscribe
    public void onEvent(ProjectFinishEvent event) {
        // Events without an expense are ignored, except the reload case.
        int action = event.getAction();
        // Actions 0, 1 and 4 need a reimbursement and are ignored without one. Any other action
        // passes even when the reimbursement is null. For example, action 2 with no reimbursement
        // still reloads page 0.
        if (event.getReimburse() != null || (action != 0 && action != 1 && action != 4)) {
            switch (event.getAction()) {
                case 0:
                    adapter.addFirst(event.getReimburse());
                    break;
                case 1:
                    adapter.set(event.getReimburse());
                    break;
                case 4:
                    adapter.remove(event.getReimburse());
                    break;
                default:
                    // anything else reloads the first page
                    loadData(0);
                    break;
            }
        }
    }

    @Subscribe
    public void onEvent(ReimburseEvent event) {
        // Action 4 removes the reimbursement. Every other action replaces the matching row with
        // it.
        switch (event.getAction()) {
            case 4:
                adapter.remove(event.getReimburse());
                break;
            default:
                adapter.set(event.getReimburse());
                break;
        }
    }
}
