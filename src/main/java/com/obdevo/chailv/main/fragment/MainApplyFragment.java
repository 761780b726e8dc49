/*
 * Lists Apply entities page by page through NetUtils.applyList with a fixed status filter,
 * replacing the adapter on page 0 and appending afterwards. Tapping a row opens
 * ApplyForDetailActivity for a result, unless the entry belongs to a company other than the
 * current one. ProjectFinishEvent and ApplyEvent posts update, remove or insert single rows, and
 * some reload page 0. Paging state (currentPage, manual) and the refresh and load-more wiring come
 * from MainBaseFragment.
 */
package com.obdevo.chailv.main.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.activity.ApplyForDetailActivity;
import com.obdevo.chailv.applyFor.adapter.ApplyListAdapter;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.applyFor.event.ApplyEvent;
import com.obdevo.chailv.applyFor.event.ProjectFinishEvent;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.net.NetHandleSubscriber;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MainApplyFragment extends MainBaseFragment {
    private static final String TAG = "MainApplyFragment";
    private ApplyListAdapter adapter;

    @Override
    protected boolean noData() {
        // Lets the base keep load-more on page 0 while the adapter is missing or empty.
        return adapter == null || adapter.getItemCount() == 0;
    }

    @Override
    protected int getStartOffset() {
        // This list's divider decoration gets no start offset.
        return 0;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        adapter = new ApplyListAdapter(getActivity(), null);
        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                Apply item = adapter.getItem(pos);
                String cid = PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId();
                // Blocked only when both company ids are present and differ; if either is empty
                // the detail screen opens.
                if (!TextUtils.isEmpty(item.getCompanyId()) && !TextUtils.isEmpty(cid) && !item.getCompanyId().equals(cid)) {
                    Toast.makeText(getActivity(), "不是当前公司的出差申请", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), ApplyForDetailActivity.class);
                    intent.putExtra("delivery_entity", item);
                    // Opened with start_type 2 under request code 207.
                    intent.putExtra("start_type", 2);
                    startActivityForResult(intent, 207);
                }
            }
        });
        rv.setAdapter(adapter);
        rv.setEmpty("没有未审批的出差申请");
    }

    @Override
    protected void loadData(int page) {
        // The filter string is passed as-is; the callbacks use the captured page, not currentPage.
        subscriptions.add(NetUtils.getInstance(getActivity()).applyList("-1,0,2", page, null, new NetHandleSubscriber(actionHandler, getActivity()) {
            @Override
            protected void onSuccess(JsonElement data) {
                rv.loadSuccess();
                if (sr.isRefreshing()) {
                    sr.setRefreshing(false);
                }
                ArrayList<Apply> applies = gson.fromJson(data.getAsJsonObject().get("content"), new TypeToken<ArrayList<Apply>>() {
                }.getType());
                // Page 0 replaces all rows, so a refresh drops earlier pages; later pages append.
                if (page == 0) {
                    adapter.setData(applies);
                } else {
                    adapter.addDataAfter(applies);
                }
            }

            @Override
            protected void onLogicError(int rc, String msg, JsonElement data) {
                // 2007 clears the list on page 0. It is reported with apply_list_empty only for a
                // user-started load, which also resets manual; otherwise message 1002 goes to
                // actionHandler.
                if (rc == 2007) {
                    if (page == 0) {
                        adapter.setData(null);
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

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Steps currentPage back after a failure, so the next load-more requests the same
                // page again.
                if (currentPage != 0) {
                    currentPage--;
                }
            }
        }));
    }

    @Override
    protected void onStartRequest(String message) {
        sr.setRefreshing(true);
    }

    @Override
    protected void onEndRequest() {
        rv.loadSuccess();
        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }
    }

    @Override
    protected void onNoMore() {
        rv.loadNomore();
        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }
    }

    @Subscribe
    public void onEvent(final ProjectFinishEvent event) {
        // Events without an apply are ignored, except the reload case.
        int action = event.getAction();
        // True when an apply is attached, or when the action is not 0, 1 or 4 and so falls to the
        // reload branch.
        if (event.getApply() != null || (action != 0 && action != 1 && action != 4)) {
            switch (event.getAction()) {
                case 1:
                    // The update is posted to actionHandler and runs later, so the log below is
                    // written before the row changes.
                    actionHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.set(event.getApply());
                        }
                    });
                    Log.v(TAG, "after set");
                    break;
                case 4:
                    adapter.remove(event.getApply());
                    break;
                case 0:
                    // Any action other than 0, 1 or 4 reloads page 0, replacing the adapter
                    // contents.
                    adapter.addFirst(event.getApply());
                    break;
                default:
                    loadData(0);
                    break;
            }
        }
    }

    @Subscribe
    public void onEvent(ApplyEvent event) {
        // Action 4 removes the apply; every other action updates it in place.
        switch (event.getAction()) {
            case 4:
                adapter.remove(event.getApply());
                break;
            default:
                adapter.set(event.getApply());
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The base onAttach already registered this instance, so the guard avoids a second
        // register. The same object receives ProjectFinishEvent, ApplyEvent and the base
        // VisibleEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
