/*
 * Shows a paged to-do list of reimbursements and travel applications waiting for the user's
 * approval, for the current company. loadData fetches one page on an I/O thread and builds the
 * full list on the main thread: earlier pages are copied back out of the adapter and the new
 * page's expenses and applies are appended. Tapping a row opens the matching detail screen with
 * start type 5. That screen's result is then folded back into the adapter by onActivityResult: the
 * entry is replaced, removed or added at the top. The refresh spinner and the list footer are
 * driven by the request start, end and no-more callbacks.
 */
package com.obdevo.chailv.main.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.activity.ApplyForDetailActivity;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.reimburse.activity.ReimburseDetailActivityReplace;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.main.HomeService;
import com.obdevo.chailv.main.adapter.TodoCheckAdapter;
import com.obdevo.chailv.net.NetHandleSubscriber;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.io.Serializable;
import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainCheckFragment extends MainBaseFragment {
    private static final String TAG = "MainCheckFragment";
    private TodoCheckAdapter checkAdapter;

    @Override
    protected void loadData(final int page) {
        // Requests 30 items for the given page. The subscription is kept in subscriptions, and
        // observeOn makes every callback below run on the main thread, where the adapter may be
        // touched.
        subscriptions.add(NetUtils.getInstance(getActivity())
                .getRetrofit()
                .create(HomeService.class)
                .getTodo(PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId(), 30, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, getActivity()) {
                    @Override
                    protected void onSuccess(JsonElement data) {
                        // Within each page, expenses are added before applies, so a page shows its
                        // reimbursements ahead of its applications.
                        ArrayList<Serializable> dataList = new ArrayList<Serializable>();
                        // The response is read as an object with optional "reimburse" and
                        // "applyFor" arrays.
                        JsonObject object = data.getAsJsonObject();
                        // Holds only the staff of rows on this page that have a non-empty staff
                        // id; it is passed to the adapter alongside the full row list.
                        ArrayList<Staff> staffs = new ArrayList<>();
                        // For a later page, every row already in the adapter is copied first. With
                        // 30 rows shown and a page 1 response of 5 reimbursements and 3 applies,
                        // the list becomes 38 rows: 30 old, then 5, then 3.
                        if (page > 0) {
                            // The staff of the earlier pages stay in the adapter.
                            for (int i = 0; i < checkAdapter.getItemCount(); i++) {
                                dataList.add(checkAdapter.getItem(i));
                            }
                        }
                        // Either key may be absent; a missing key just contributes nothing, and if
                        // both are missing on the first page the adapter is set to an empty list.
                        if (object.has("reimburse")) {
                            ArrayList<Reimburse> expenses = gson.fromJson(object.get("reimburse"), new TypeToken<ArrayList<Reimburse>>() {
                            }.getType());
                            dataList.addAll(expenses);
                            for (Reimburse expense : expenses) {
                                if (!TextUtils.isEmpty(expense.getStaffId())) {
                                    staffs.add(expense.getStaff());
                                }
                            }
                        }
                        if (object.has("applyFor")) {
                            ArrayList<Apply> applies = gson.fromJson(object.get("applyFor"), new TypeToken<ArrayList<Apply>>() {
                            }.getType());
                            dataList.addAll(applies);
                            for (Apply apply : applies) {
                                if (!TextUtils.isEmpty(apply.getStaffId())) {
                                    staffs.add(apply.getStaff());
                                }
                            }
                        }
                        // Replaces the adapter contents with the merged list, so a later page only
                        // grows the list if the copy above ran.
                        checkAdapter.setDataAndStaff(dataList, staffs);
                    }

                    @Override
                    protected void onLogicError(int rc, String msg, JsonElement data) {
                        switch (rc) {
                            case 1001:
                                // Message 1001 goes to actionHandler before the no-permission
                                // toast is shown.
                                actionHandler.sendEmptyMessage(1001);
                                Toast.makeText(getActivity(), R.string.no_permission_get_check_list, Toast.LENGTH_SHORT).show();
                                break;
                            case 2007:
                                // A no-data answer clears the whole list on any page.
                                checkAdapter.setData(null);
                                // A manual refresh shows the not-found message through the base
                                // handler. Otherwise message 1002 is sent instead.
                                if (manual) {
                                    super.onLogicError(rc, getString(R.string.check_not_found), data);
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
                        // Steps back the page counter after a failed request, so the next load-more
                        // asks for the same page again; page 0 is never decremented below zero.
                        if (currentPage != 0) {
                            currentPage--;
                        }
                    }
                })
        );
    }

    @Override
    protected boolean noData() {
        // Also reports no data before onActivityCreated has created the adapter.
        return checkAdapter == null || checkAdapter.getItemCount() == 0;
    }

    @Override
    protected int getStartOffset() {
        // Returns 0, which matches loadData treating page 0 as the first page.
        return 0;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        checkAdapter = new TodoCheckAdapter(null, getActivity());
        checkAdapter.setOnItemClickListener(new TodoCheckAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // view type 1 is an apply, everything else an expense
                if (checkAdapter.getItemViewType(pos) == 1) {
                    Apply item = (Apply) checkAdapter.getItem(pos);
                    String cid = PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId();
                    // Opens the application unless both company ids are non-empty and differ. An
                    // application with no company id always opens.
                    if (!TextUtils.isEmpty(item.getCompanyId()) && !TextUtils.isEmpty(cid) && !item.getCompanyId().equals(cid)) {
                        Toast.makeText(getActivity(), "不是当前公司的出差申请", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(getActivity(), ApplyForDetailActivity.class);
                        intent.putExtra("delivery_entity", item);
                        // The applicant is looked up among the adapter's staff by the
                        // application's staff id.
                        intent.putExtra("delivery_entity_sub", checkAdapter.getStaff(item.getStaffId()));
                        intent.putExtra("start_type", 5);
                        // Request code 207 marks an application for onActivityResult. Code 220
                        // below marks a reimbursement.
                        startActivityForResult(intent, 207);
                    }
                } else {
                    Reimburse item = (Reimburse) checkAdapter.getItem(pos);
                    String cid = PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId();
                    if (!TextUtils.isEmpty(item.getCompanyId()) && !TextUtils.isEmpty(cid) && !item.getCompanyId().equals(cid)) {
                        Toast.makeText(getActivity(), "不是当前公司的报销单", Toast.LENGTH_SHORT).show();
                    } else {
                        Intent intent = new Intent(getActivity(), ReimburseDetailActivityReplace.class);
                        intent.putExtra("delivery_entity", item);
                        intent.putExtra("start_type", 5);
                        startActivityForResult(intent, 220);
                    }
                }
            }
        });
        rv.setAdapter(checkAdapter);
        // Text shown while the list is empty.
        rv.setEmpty("没有发送给你的审批");
    }

    @Override
    protected void onStartRequest(String message) {
        // Each request start shows the spinner. It is hidden again by onEndRequest or onNoMore.
        sr.setRefreshing(true);
    }

    @Override
    protected void onEndRequest() {
        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }
        // The list footer is reset after every request.
        rv.loadSuccess();
    }

    @Override
    protected void onNoMore() {
        // Marks the list as fully loaded and stops the spinner if it is showing.
        rv.loadNomore();
        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results, or results without data, leave the list unchanged.
        if (resultCode == Activity.RESULT_OK && data != null) {
            switch (requestCode) {
                case 207:
                    Apply apply = (Apply) data.getSerializableExtra("delivery_entity");
                    int action = data.getIntExtra("start_type", 0);
                    // The returned start_type picks the update. 1 replaces the entry, 4 and 5
                    // remove it, and any other value, including a missing extra read as 0, adds it
                    // at the top.
                    switch (action) {
                        case 1:
                            checkAdapter.set(apply);
                            break;
                        case 4:
                        case 5:
                            checkAdapter.remove(apply);
                            break;
                        default:
                            checkAdapter.addFirst(apply);
                            break;
                    }
                    break;
                case 220:
                    Reimburse expense = (Reimburse) data.getSerializableExtra("delivery_entity");
                    int edAction = data.getIntExtra("start_type", 0);
                    // Uses the same mapping of start_type to update as for applications.
                    switch (edAction) {
                        case 1:
                            checkAdapter.set(expense);
                            break;
                        case 4:
                        case 5:
                            checkAdapter.remove(expense);
                            break;
                        default:
                            checkAdapter.addFirst(expense);
                            break;
                    }
                    break;
            }
        }
    }
}
