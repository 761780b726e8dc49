/*
 * Shows a paged, pull-to-refresh list of apply forms for approval, filtered by the checked flag
 * sent to the server, and opens the apply detail screen for a tapped form. loadData fetches one
 * page of 20 forms and hands them to the adapter. It then asks for the staff records named by each
 * form's target and adds those to the adapter as well. The page field tracks the last page
 * requested: a refresh or an OK result from the detail screen resets it to 0, load-more advances
 * it, and a failed later page rolls it back. In batch mode the adapter reports the ticked forms,
 * which getCheckForm hands out.
 */
package com.obdevo.chailv.check;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.coder.zzq.smartshow.a.c_2;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.ApplyForService;
import com.obdevo.chailv.applyFor.activity.ApplyForDetailActivity;
import com.obdevo.chailv.applyFor.entity.CheckForm;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.check.adapter.ApplyCheckAdapter;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.staff.StaffService;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.utils.Constant;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.view.decoration.DividerDecoration;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import java.util.ArrayList;

import rx.schedulers.Schedulers;

public class CheckApplyFragment extends BaseFragment {
    private static final String TAG = CheckApplyFragment.class.getSimpleName();
    private SwipeRefreshLayout sr;
    private LoadMoreRecyclerView rv;
    private ApplyCheckAdapter adapter;
    private int page;
    private boolean checked;
    /**
     * Static, so every instance shares this value and whichever initView ran last set it; it is
     * passed to the adapter and read by getCheckForm.
     */
    private static boolean checkedBatch;
    private static boolean historyChecked;
    /**
     * Set true by swipe refresh and load-more, and cleared only when a 2007 result is handled.
     * There it picks the empty-list message over message 1002, so it stays true after any other
     * outcome.
     */
    private boolean manual = false;
    /**
     * Cleared and refilled each time the adapter reports its ticked forms; getCheckForm returns
     * this same list object.
     */
    private ArrayList checkForms = new ArrayList<>();

    /**
     * page is the zero-based page to fetch with a fixed size of 20. The chain is subscribed on the
     * io scheduler and observed on the main thread, and its subscription goes into subscriptions.
     */
    private void loadData(final int page) {
        //获取待审批申请列表，再加载相关员工信息
        Subscription req = NetUtils.getInstance(getActivity()).getRetrofit()
                .create(ApplyForService.class).getApplyCheckList(PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId(), checked, 20, page)
                .flatMap(new Func1<CommonBean, Observable<CommonBean>>() {
                    @Override
                    public Observable<CommonBean> call(CommonBean commonBean) {
                        // This runs on the io scheduler, so the adapter update below is posted
                        // through actionHandler rather than made here. Page 0 replaces the list
                        // and later pages append to it.
                        final ArrayList<CheckForm> applies = gson.fromJson(commonBean.getData().getAsJsonObject().get("content"), new TypeToken<ArrayList<CheckForm>>() {
                        }.getType());
                        actionHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (page == 0) {
                                    adapter.setData(applies);
                                } else {
                                    adapter.addDataAfter(applies);
                                }
                            }
                        });
                        // Builds {"select": [target, ...]} from the non-empty targets of this page
                        // only, so the staff lookup covers just the forms loaded now. A page with
                        // no targets still sends an empty array.
                        JsonObject obj = new JsonObject();
                        JsonArray array = new JsonArray();
                        for (CheckForm item : applies) {
                            if (!TextUtils.isEmpty(item.getTarget())) {
                                array.add(item.getTarget());
                            }
                        }
                        obj.add("select", array);
                        return NetUtils.getInstance(getActivity()).getRetrofit()
                                .create(StaffService.class)
                                .getStaffs(PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId(), obj);
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, getActivity()) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // The page parameter shadows the field here. If the request for page 2
                        // fails, the field drops back to 1, so the next load-more asks for page 2
                        // again; a failed page 0 leaves the field at 0.
                        if (page > 0) CheckApplyFragment.this.page--;
                    }

                    @Override
                    protected void onLogicError(int errorcode, String message, JsonElement data) {
                        // Code 1001 means no permission and 2007 is handled as an empty result.
                        // Any other logic error code goes to the base handler.
                        if (errorcode == 1001) {
                            actionHandler.sendEmptyMessage(1001);
                            c_2.i(getActivity().getString(R.string.no_permission_get_apply_approval));
                        } else if (errorcode == 2007) {
                            // Only an empty first page clears the list; an empty later page keeps
                            // the rows already shown.
                            if (page == 0) {
                                adapter.setData(null);
                            }
                            if (manual) {
                                manual = false;
                                super.onLogicError(errorcode, getString(R.string.apply_list_empty), data);
                            } else {
                                actionHandler.sendEmptyMessage(1002);
                            }
                        } else {
                            super.onLogicError(errorcode, message, data);
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        ArrayList<Staff> staffs = gson.fromJson(data,
                                new TypeToken<ArrayList<Staff>>() {
                                }.getType());
                        // The staff records from the second request are added next to the forms
                        // already in the adapter rather than replacing them.
                        adapter.addStaffs(staffs);
                    }
                });

        subscriptions.add(req);

    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (getArguments() != null) {
            // These keys must match the ones newInstance writes; with no arguments all three flags
            // fall back to false.
            checked = getArguments().getBoolean("simple_data", false);
            checkedBatch = getArguments().getBoolean("delivery_entity_check_batch", false);
            historyChecked = getArguments().getBoolean("delivery_entity_check_history", false);
        } else {
            checked = false;
            checkedBatch = false;
            historyChecked = false;
        }

        rootView = inflater.inflate(R.layout.layout_refresh_common, container,
                false);
        sr = (SwipeRefreshLayout) rootView.findViewById(R.id.srl);

        rv = (LoadMoreRecyclerView) rootView.findViewById(R.id.rv);
        rv.addItemDecoration(new DividerDecoration(getActivity(), 1));
        rv.setLayoutManager(new LinearLayoutManager(getActivity(),
                LinearLayoutManager.VERTICAL, false));

        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                manual = true;
                page = 0;
                loadData(0);
            }
        });

        rv.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                manual = true;
                // Advances only once something has loaded, so page 0 with an empty adapter retries
                // page 0 instead of skipping to page 1. Example: page 0 holding 20 rows moves the
                // field to 1, and page 1 is fetched.
                if (page != 0 || adapter.getItemCount() != 0) page++;
                loadData(page);
            }
        });

        adapter = new ApplyCheckAdapter(getActivity(), null);
        adapter.setCheckBatch(checkedBatch);
        adapter.setOnCheckedApplyListClickListener(new ApplyCheckAdapter.OnCheckedApplyListClickListener() {
            @Override
            public void onChecked(ArrayList<CheckForm> checkedForms) {
                checkForms.clear();
                checkForms.addAll(checkedForms);
            }
        });
        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    CheckForm item = adapter.getItem(position);
                    String currentCompanyId = PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId();
                    // Blocks the tap only when both company ids are present and differ; if either
                    // one is empty, the detail screen still opens.
                    if (!TextUtils.isEmpty(item.getCompanyId()) && !TextUtils.isEmpty(currentCompanyId) && !item.getCompanyId().equals(currentCompanyId)) {
                        c_2.i(getActivity().getString(R.string.apply_not_belongs_to_current_company));
                        return;
                    }
                    Intent intent = new Intent(getActivity(), ApplyForDetailActivity.class);
                    intent.putExtra("delivery_entity_check_agree", true);
                    intent.putExtra("delivery_entity_check_history", historyChecked);
                    intent.putExtra("delivery_entity_check", item);
                    intent.putExtra("limits_of_authority", Constant.PersonnelType.OWNER);
                    intent.putExtra("simple_data", checked);
                    intent.putExtra("start_type", 5);
                    // onActivityResult matches this request code 213 before it reloads.
                    startActivityForResult(intent, 213);
                }
            }
        });
        rv.setAdapter(adapter);

        loadData(0);


    }

    /**
     * Writes the three flags under the keys that initView reads; the parameter order is isSimple,
     * isHistory, isCheckBatchApply.
     */
    public static CheckApplyFragment newInstance(boolean isSimple, boolean isHistory, boolean isCheckBatchApply) {
        CheckApplyFragment fragment = new CheckApplyFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("simple_data", isSimple);
        bundle.putBoolean("delivery_entity_check_batch", isCheckBatchApply);
        bundle.putBoolean("delivery_entity_check_history", isHistory);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Returns the live list of forms last ticked in batch mode; both branches return the same
     * object, whether or not batch mode is on and the adapter exists.
     */
    public ArrayList<CheckForm> getCheckForm() {
        if (checkedBatch && adapter != null) {
            return checkForms;
        }
        return checkForms;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result for request 213 resets page and fetches page 0 again, which replaces
        // the adapter data.
        if (resultCode == Activity.RESULT_OK && requestCode == 213) {
            page = 0;
            loadData(0);
        }
    }

    @Override
    protected void onNoMore() {
        rv.loadNomore();
        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }
    }

    @Override
    protected void onEndRequest() {
        if (sr.isRefreshing())
            sr.setRefreshing(false);

        rv.loadSuccess();
    }

    @Override
    protected void onStartRequest(String showMsg) {
        sr.setRefreshing(true);
    }

}
