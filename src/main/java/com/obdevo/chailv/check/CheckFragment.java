/*
 * Shows the current company's approval list, with tab 0 for travel applications, tab 1 for expense
 * reports and a title popup that picks unapproved or approved items. Each tab and filter pair
 * keeps its own counter in pages. Pull-to-refresh resets the active counter and reloads page 0,
 * while scrolling to the end asks for the next page. loadApply fetches applications and then
 * chains a second request for their staff; loadExpense uses a single request. Both append the rows
 * and record the page through actionHandler once a response is parsed. Tapping a row opens its
 * detail screen, and an OK result removes that row from the list.
 */
package com.obdevo.chailv.check;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.apply.ApplyDetailActivity;
import com.obdevo.chailv.apply.StaffService;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.check.adapter.ApplyCheckAdapter;
import com.obdevo.chailv.check.adapter.ExpenseCheckAdapter;
import com.obdevo.chailv.data.apply.Apply;
import com.obdevo.chailv.data.apply.ApplyService;
import com.obdevo.chailv.data.company.Staff;
import com.obdevo.chailv.data.expense.Expense;
import com.obdevo.chailv.expense.ExpenseDetailActivity;
import com.obdevo.chailv.main.MainActivity;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetHandleSubscriber;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.DividerItemDecoration;
import com.obdevo.chailv.view.FullyLinearLayoutManager;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.view.RoundAdapter;

import java.util.ArrayList;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class CheckFragment extends BaseFragment {

    private static final String TAG = "CheckFragment";

    private TabLayout tabLayout;
    private SwipeRefreshLayout sr;
    private LoadMoreRecyclerView rv;

    private ExpenseCheckAdapter expenseCheckAdapter;
    private ApplyCheckAdapter applyCheckAdapter;

    /**
     * Compared with the "start_type" argument: TYPE_EXPENSE opens the fragment on the expense tab,
     * and any other value starts on applications.
     */
    public static final int TYPE_EXPENSE = 0x49;
    public static final int TYPE_APPLY = 0x64;

    /**
     * Read by the popup, tab, refresh and load-more handlers, and passed to the detail screens as
     * "delivery_entity_sub".
     */
    private boolean checked = false;//是否审批过
    /**
     * Indexed as checked ? 0 : 2 for applications and checked ? 1 : 3 for expenses, matching the
     * writes in loadApply and loadExpense.
     */
    private int[] pages = {0, 0, 0, 0};//记录4个页数，审批过的申请、审批过的报销、未审批的申请、未审批的报销

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_check, container, false);
        setHasOptionsMenu(true);

        ((MainActivity) getActivity()).setTitle("",false);

        // The activity's custom title is the popup anchor. Its starting text matches checked =
        // false.
        final TextView tv= ((MainActivity) getActivity()).customTitle;
        tv.setVisibility(View.VISIBLE);
        tv.setText("未审批");
        final ListPopupWindow listPopupWindow = new ListPopupWindow(getActivity());
        final RoundAdapter adapter = new RoundAdapter(getActivity(), getResources().getStringArray(R.array.menu_check));
        listPopupWindow.setAnchorView(tv);
        listPopupWindow.setAdapter(adapter);
        // The negative offset lifts the popup by common_layout_size_small so it sits over the
        // title.
        listPopupWindow.setVerticalOffset(-getResources().getDimensionPixelOffset(R.dimen.common_layout_size_small));
        // Width is in pixels, so it does not scale with screen density.
        listPopupWindow.setContentWidth(300);
        listPopupWindow.setBackgroundDrawable(ResourcesCompat.getDrawable(getResources(), R.drawable.selector_login, null));
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                tv.setText(adapter.getItem(position));
                // Only menu entry 1 selects approved items. Every other position means unapproved.
                checked = position == 1;
                // Only the visible tab's list is cleared and reloaded. The other list changes only
                // when its tab is selected.
                if (tabLayout.getSelectedTabPosition() == 0) {
                    applyCheckAdapter.clear();
                    if (checked) {
                        // Resets the counter for the new filter and reloads from page 0, so after
                        // switching filters the list starts at the top.
                        loadApply(checked, pages[0] = 0);
                    } else {
                        loadApply(checked, pages[2] = 0);
                    }
                } else {
                    expenseCheckAdapter.clear();
                    if (checked) {
                        // Expenses use counter 1 for approved and 3 for unapproved.
                        loadExpense(checked, pages[1] = 0);
                    } else {
                        loadExpense(checked, pages[3] = 0);
                    }
                }
                listPopupWindow.dismiss();
            }
        });
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The title toggles the popup: a tap while it is open closes it.
                if (listPopupWindow.isShowing()) {
                    listPopupWindow.dismiss();
                } else {
                    listPopupWindow.show();
                }
            }
        });

        tabLayout = (TabLayout) rootView.findViewById(R.id.tab_check);
        // The listener is attached only after both tabs are added, so selecting tab 0 here starts
        // no load. The first load comes at the end of initView.
        tabLayout.addTab(tabLayout.newTab().setText(R.string.label_apply), true);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.label_expense));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Swaps in the tab's adapter and requests page 0 for the current filter. The
                // adapter is not cleared and the counter is not reset here.
                if (tab.getPosition() == 0) {
                    rv.setAdapter(applyCheckAdapter);
                    loadApply(checked, 0);
                } else {
                    rv.setAdapter(expenseCheckAdapter);
                    loadExpense(checked, 0);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        sr = (SwipeRefreshLayout) rootView.findViewById(R.id.sr_refresh_common);
        rv = (LoadMoreRecyclerView) rootView.findViewById(R.id.rv_refresh_common);
        rv.setLayoutManager(new FullyLinearLayoutManager(getActivity()));
        rv.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        // Both adapters start with no data. Rows arrive later through addData from the load
        // methods.
        applyCheckAdapter = new ApplyCheckAdapter(getActivity(), null);
        applyCheckAdapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                Apply entity = (Apply) applyCheckAdapter.getItem(pos);

                // The company check blocks opening only when both ids are non-empty and differ. If
                // either is empty, the detail screen opens anyway.
                String companyId = PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId();
                if (!TextUtils.isEmpty(entity.getCompanyId()) && !TextUtils.isEmpty(companyId)) {
                    if (!entity.getCompanyId().equals(companyId)) {
                        Toast.makeText(getActivity(), "不是当前公司的出差申请", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                Intent intent = new Intent(getActivity(), ApplyDetailActivity.class);
                intent.putExtra("delivery_entity", entity);
                // The detail screen gets the entity, the approved flag and start type 5. Request
                // code 213 lets onActivityResult remove this application once it returns OK.
                intent.putExtra("delivery_entity_sub", checked);
                intent.putExtra("start_type", 5);
                startActivityForResult(intent, 213);
            }
        });

        expenseCheckAdapter = new ExpenseCheckAdapter(getActivity(), null);
        expenseCheckAdapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                Expense entity = (Expense) expenseCheckAdapter.getItem(pos);

                String companyId = PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId();
                if (!TextUtils.isEmpty(entity.getCompanyId()) && !TextUtils.isEmpty(companyId)) {
                    if (!entity.getCompanyId().equals(companyId)) {
                        Toast.makeText(getActivity(), "不是当前公司的报销单", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }

                Intent intent = new Intent(getActivity(), ExpenseDetailActivity.class);
                intent.putExtra("delivery_entity", entity);
                intent.putExtra("delivery_entity_sub", checked);
                intent.putExtra("start_type", 5);
                // Request code 224 routes the result to the expense list in onActivityResult.
                startActivityForResult(intent, 224);
            }
        });
        // Matches tab 0, which was selected when the tabs were added.
        rv.setAdapter(applyCheckAdapter);

        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resets only the counter for the active tab and filter, then reloads page 0 of
                // that list.
                if (tabLayout.getSelectedTabPosition() == 0) {
                    if (checked) {
                        pages[0] = 0;
                    } else {
                        pages[2] = 0;
                    }
                    loadApply(checked, 0);
                } else {
                    if (checked) {
                        pages[1] = 0;
                    } else {
                        pages[3] = 0;
                    }
                    loadExpense(checked, 0);
                }
            }
        });

        rv.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                // With approved applications at pages[0] = 2, this requests page 3. pages[0]
                // becomes 3 only after that page is parsed.
                if (tabLayout.getSelectedTabPosition() == 0) {
                    if (checked) {
                        // Requests the next page; the counter is stored only once that page has
                        // loaded, so a failed load is retried on the next scroll.
                        loadApply(checked, pages[0] + 1);
                    } else {
                        loadApply(checked, pages[2] + 1);
                    }
                } else {
                    if (checked) {
                        loadExpense(checked, pages[1] + 1);
                    } else {
                        loadExpense(checked, pages[3] + 1);
                    }
                }

            }
        });

        int type = -1;
        if (getArguments() != null) {
            // Falls back to -1 when the argument is absent, which leads to the application tab.
            type = getArguments().getInt("start_type", -1);
        }
        if (type == TYPE_EXPENSE) {
            loadExpense(false, 0);
            // select() fires onTabSelected, which swaps in the expense adapter and issues another
            // page-0 expense load for the current filter.
            tabLayout.getTabAt(1).select();
        } else {
            loadApply( false, 0);
        }
    }

    /**
     * Fetches one page of applications for the current company and filter. flatMap then turns the
     * applicant ids into a staff request, and the subscriber receives only that second response.
     */
    private void loadApply(final boolean checked, final int page){
        Subscription subscription=NetUtils.getInstance(getActivity()).getRetrofit()
                .create(ApplyService.class)
                .getApplyCheckList(PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId(),checked,page)
                .flatMap(new Func1<CommonBean, Observable<CommonBean>>() {
                    @Override
                    public Observable<CommonBean> call(CommonBean commonBean) {
                        // The page's rows are the "content" array inside the response data.
                        final ArrayList<Apply> applies=gson.fromJson(commonBean.getData().getAsJsonObject().get("content"),new TypeToken<ArrayList<Apply>>(){}.getType());
                        // This code runs before observeOn moves work to the main thread. So the
                        // adapter update and the counter write are posted to actionHandler instead
                        // of being done here.
                        actionHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                applyCheckAdapter.addData(applies);
                                // The counter advances only when a page was actually parsed. For
                                // example, page 4 of unapproved applications stores pages[2] = 4.
                                pages[checked ? 0 : 2] = page;
                            }
                        });

                        //根据出差申请中的员工id获取员工姓名
                        JsonObject jsonObject=new JsonObject();
                        JsonArray jsonArray=new JsonArray();
                        // Applications with an empty staff id are skipped. With no applications,
                        // an empty "select" array is still sent.
                        for(Apply apply:applies){
                            if(!TextUtils.isEmpty(apply.getStaffId())) {
                                jsonArray.add(apply.getStaffId());
                            }
                        }
                        jsonObject.add("select", jsonArray);
                        // The staff lookup uses the same company id as the list request.
                        return NetUtils.getInstance(getActivity()).getRetrofit().create(StaffService.class)
                                .getStaffs(PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId(), jsonObject);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, getActivity()) {
                    @Override
                    protected void onSuccess(JsonElement data) {
                        ArrayList<Staff> staffs = gson.fromJson(data, new TypeToken<ArrayList<Staff>>() {
                        }.getType());
                        // The staff list is handed to the adapter separately from the
                        // applications, after they have been posted.
                        applyCheckAdapter.addStaffs(staffs);
                    }

                    @Override
                    protected void onLogicError(int rc, String msg) {
                        // Code 2007 is turned into message 1001 on actionHandler. Every other
                        // logic error gets the default handling.
                        if (rc == 2007) {
                            actionHandler.sendEmptyMessage(1001);
                        } else {
                            super.onLogicError(rc, msg);
                        }
                    }
                });
        // Added to the fragment's subscriptions list held by BaseFragment.
        subscriptions.add(subscription);
    }

    /**
     * Fetches one page of expenses in a single request, with no staff lookup. Parsing and the
     * counter update follow the same pattern as loadApply.
     */
    private void loadExpense(final boolean checked, final int page) {
        Subscription subscription = NetUtils.getInstance(getActivity()).getExpenseCheckList(PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId(), checked, page, new NetHandleSubscriber(actionHandler, getActivity()) {

            @Override
            protected void onSuccess(JsonElement data) {
                final ArrayList<Expense> expenses = gson.fromJson(data.getAsJsonObject().get("content"), new TypeToken<ArrayList<Expense>>() {
                }.getType());
                actionHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        expenseCheckAdapter.addData(expenses);
                        // Approved expenses record into pages[1], unapproved into pages[3].
                        pages[checked ? 1 : 3] = page;
                    }
                });
            }

            @Override
            protected void onLogicError(int rc, String msg) {
                // Handles code 2007 the same way as loadApply.
                if (rc == 2007) {
                    actionHandler.sendEmptyMessage(1001);
                } else {
                    super.onLogicError(rc, msg);
                }
            }
        });
        subscriptions.add(subscription);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result removes a row. It is expected to carry the handled entity under
        // "delivery_entity", and the adapter's remove takes it from the matching list.
        if(resultCode== Activity.RESULT_OK){
            switch (requestCode){
                case 213:
                    Apply apply = (Apply) data.getSerializableExtra("delivery_entity");
                    applyCheckAdapter.remove(apply);
                    break;
                case 224:
                    Expense expense = (Expense) data.getSerializableExtra("delivery_entity");
                    expenseCheckAdapter.remove(expense);
                    break;
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected void onStartRequest() {
        // Shows the pull-to-refresh spinner when a request starts.
        sr.setRefreshing(true);
    }

    @Override
    protected void onEndRequest() {
        // Ends both the load-more state and the pull-to-refresh spinner when a request finishes.
        rv.loadFinished();
        sr.setRefreshing(false);
    }
}
