/*
 * Shows a two-tab, paged list of reimbursement forms. Each tab has its own adapter, and the tab in
 * use is swapped into one load-more RecyclerView. loadExpense asks ExpenseService for one page for
 * the tab that is active when the call is made. The result is parsed on the main thread and then
 * replaces page 0 or is appended to later pages in that tab's adapter. Selecting a tab flips
 * submitted, and onCheckChanged swaps the adapter and fetches only when that adapter is empty.
 * Tapping a row opens a detail screen, and an OK result from it reloads. EventBus events received
 * between onAttach and onDetach patch rows in place without a refetch.
 */
package com.obdevo.chailv.expense;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.event.ProjectFinishEvent;
import com.obdevo.chailv.companyProject.activity.ProjectSearchActivity;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.data.expense.ExpenseService;
import com.obdevo.chailv.expense.adapter.ExpenseAdapter;
import com.obdevo.chailv.reimburse.activity.ReimburseDetailActivityReplace;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.reimburse.event.ReimburseEvent;
import com.obdevo.chailv.main.MainActivity;
import com.obdevo.chailv.net.NetHandleSubscriber;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ExpenseListFragment extends BaseFragment {

    /**
     * Holds rows loaded with submitted false, which is the tab at position 0; rightAdapter holds
     * rows loaded with submitted true. Both adapters live for the whole fragment, so each tab
     * keeps its rows while the other tab is shown.
     */
    private ExpenseAdapter leftAdapter;
    private ExpenseAdapter rightAdapter;
    private SwipeRefreshLayout sr;
    private LoadMoreRecyclerView rv;
    /**
     * Says which tab is showing, and from it come the adapter shown, the flag sent with each
     * request and the page counter that load-more advances.
     */
    private boolean submitted = false;
    /**
     * Last page requested for each tab. They are kept apart so paging one tab never moves the
     * other, and each one resets to 0 whenever page 0 is requested for its tab.
     */
    private int submittedPage = 0, unSubmittedPage = 0;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_common_with_tab_and_floating_and_swipe, container, false);
        ((MainActivity) getActivity()).setTitle(R.string.label_expense, true);
        setHasOptionsMenu(true);

        TabLayout tabLayout = ((TabLayout) rootView.findViewById(R.id.tab_common));
        tabLayout.addTab(tabLayout.newTab().setText("未提交"));
        tabLayout.addTab(tabLayout.newTab().setText("已提交"));
        // The guards skip any select that would not change the flag, so selecting the tab already
        // in effect neither swaps the adapter nor reloads.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) {
                    if (submitted) {
                        submitted = false;
                        onCheckChanged();
                    }
                } else {
                    if (!submitted) {
                        submitted = true;
                        onCheckChanged();
                    }
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Opens project search with start_type 1 under request code 222. onActivityResult acts
        // only on 220, so a result from this screen causes no reload here.
        rootView.findViewById(R.id.fab_add_common).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProjectSearchActivity.class);
                intent.putExtra("start_type", 1);
                startActivityForResult(intent, 222);
            }
        });
        rv = ((LoadMoreRecyclerView) rootView.findViewById(R.id.rv_refresh_common));
        rv.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        sr = (SwipeRefreshLayout) rootView.findViewById(R.id.sr_refresh_common);
        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh requests page 0 again; the page counter is reset when the
                // request is made and the page-0 response replaces the rows already shown.
                loadExpense(0);
            }
        });

        // Load-more first advances the counter of the visible tab and then requests that page. For
        // example, with unSubmittedPage at 2 the next trigger asks for page 3, and its rows are
        // appended.
        rv.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                if (submitted) {
                    submittedPage++;
                    loadExpense(submittedPage);
                } else {
                    unSubmittedPage++;
                    loadExpense(unSubmittedPage);
                }
            }
        });

        // Both adapters start without data; the first page arrives from the loadExpense(0) call at
        // the end of initView.
        leftAdapter = new ExpenseAdapter(getActivity(), null);
        leftAdapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                Reimburse expense = leftAdapter.getItem(pos);
                String cid = PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId();
                // The detail screen opens unless both company ids are present and differ. Ids A
                // and B show a toast, while an empty id on either side lets the screen open.
                if (!TextUtils.isEmpty(expense.getCompanyId()) && !TextUtils.isEmpty(cid) && !expense.getCompanyId().equals(cid)) {
                    Toast.makeText(getActivity(), "不是当前公司的报销单", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), ReimburseDetailActivityReplace.class);
                    intent.putExtra("delivery_entity", expense);
                    intent.putExtra("start_type", 2);
                    // 220 is the request code that onActivityResult reloads on.
                    startActivityForResult(intent, 220);
                }
            }
        });
        // Handles clicks the same way as the left list, but reads the tapped item from this
        // adapter.
        rightAdapter = new ExpenseAdapter(getActivity(), null);
        rightAdapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                Reimburse expense = rightAdapter.getItem(pos);
                String cid = PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId();
                if (!TextUtils.isEmpty(expense.getCompanyId()) && !TextUtils.isEmpty(cid) && !expense.getCompanyId().equals(cid)) {
                    Toast.makeText(getActivity(), "不是当前公司的报销单", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), ReimburseDetailActivityReplace.class);
                    intent.putExtra("delivery_entity", expense);
                    intent.putExtra("start_type", 2);
                    startActivityForResult(intent, 220);
                }
            }
        });
        // The left list is attached first because submitted starts as false.
        rv.setAdapter(leftAdapter);
        // Uses the same load-more handling as the listener above, advancing the counter of
        // whichever tab is visible.
        rv.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                if (submitted) {
                    submittedPage++;
                    loadExpense(submittedPage);
                } else {
                    unSubmittedPage++;
                    loadExpense(unSubmittedPage);
                }
            }
        });
        // Initial fetch, which goes to the left list because submitted is still false.
        loadExpense(0);
    }

    /**
     * The submitted flag is read once when the request is built, so the response always goes to the
     * adapter of the tab it was requested for. A page-0 response replaces that adapter's rows.
     */
    private void loadExpense(int page) {
        final boolean forSubmitted = submitted;
        final boolean firstPage = page == 0;
        // Resetting here makes later load-more calls continue from the fresh first page. For
        // example, after paging to 4, a refresh sets the counter to 0, so the next load-more asks
        // for page 1.
        if (firstPage) {
            if (forSubmitted) {
                submittedPage = 0;
            } else {
                unSubmittedPage = 0;
            }
        }
        // The request runs on the IO scheduler, and its result is observed on the main thread
        // because onSuccess touches views and adapters. The subscription is added to
        // subscriptions.
        Subscription subscription = NetUtils.getInstance(getActivity()).getRetrofit().create(ExpenseService.class)
                .getTodo(forSubmitted, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, getActivity()) {
                    @Override
                    protected void onSuccess(JsonElement data) {
                        // Stops the pull-to-refresh spinner as soon as a response arrives.
                        sr.setRefreshing(false);
                        JsonObject object = data.getAsJsonObject();
                        Gson gson = new Gson();
                        // The page's rows are parsed from the content array inside the response
                        // object into Reimburse items.
                        ArrayList<Reimburse> expenses = gson.fromJson(object.get("content"),
                                new TypeToken<ArrayList<Reimburse>>() {
                                }.getType());
                        ExpenseAdapter adapter = forSubmitted ? rightAdapter : leftAdapter;
                        if (firstPage) {
                            adapter.setData(expenses);
                        } else {
                            adapter.addData(expenses);
                        }
                    }

                    @Override
                    protected void onLogicError(int rc, String msg, JsonElement data) {
                        // Result code 2007 bypasses the default error handling and sends message
                        // 1001 to actionHandler instead; every other code goes to the superclass.
                        if (rc != 2007) {
                            super.onLogicError(rc, msg, data);
                        } else {
                            actionHandler.sendEmptyMessage(1001);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Shows the adapter that matches submitted, and fetches page 0 only when that adapter is
     * empty. Returning to a tab therefore shows its rows and keeps its page counter as they were.
     */
    private void onCheckChanged() {
        if (submitted) {
            rv.setAdapter(rightAdapter);
            if (rightAdapter.getItemCount() == 0) {
                loadExpense(0);
            }
        } else {
            rv.setAdapter(leftAdapter);
            if (leftAdapter.getItemCount() == 0) {
                loadExpense(0);
            }
        }
    }

    @Override
    protected void onStartRequest() {
        // Shows the pull-to-refresh spinner.
        sr.setRefreshing(true);
    }

    @Override
    protected void onEndRequest() {
        // Hides the spinner and tells the list that its load-more has finished.
        sr.setRefreshing(false);
        rv.loadFinished();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK under request code 220 is handled; any other combination is ignored.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 220:
                    // Both adapters are emptied in place, keeping their click listeners and the
                    // attached adapter; the other tab reloads when it is next selected.
                    leftAdapter.clear();
                    rightAdapter.clear();
                    // Fetches page 0 for the tab currently shown.
                    loadExpense(0);
                    break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registering here and unregistering in onDetach bound the window in which the onEvent
        // methods receive posts. Without the unregister, a detached fragment would still be handed
        // events.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(ProjectFinishEvent event) {
        // Events without a reimbursement are ignored, and nothing is done while the submitted tab
        // is shown.
        if (event.getReimburse() != null) {
            if (!submitted) {
                // Action 1 replaces the matching row and action 4 removes it, checking the left
                // list first and falling back to the right. Any other action reloads page 0 of the
                // unsubmitted tab.
                switch (event.getAction()) {
                    case 1:
                        if (leftAdapter.contains(event.getReimburse())) {
                            leftAdapter.set(event.getReimburse());
                        } else {
                            rightAdapter.set(event.getReimburse());
                        }
                        break;
                    case 4:
                        if (leftAdapter.contains(event.getReimburse())) {
                            leftAdapter.remove(event.getReimburse());
                        } else {
                            rightAdapter.remove(event.getReimburse());
                        }
                        break;
                    default:
                        //load data when including change that effect all of expense list
                        loadExpense(0);
                        break;
                }
            }
        }
    }

    @Subscribe
    public void onEvent(ReimburseEvent event) {
        // Actions 1 and 4 update or remove a row in place, as the project event does, but here
        // they apply whichever tab is shown.
        switch (event.getAction()) {
            case 1:
                if (leftAdapter.contains(event.getReimburse())) {
                    leftAdapter.set(event.getReimburse());
                } else {
                    rightAdapter.set(event.getReimburse());
                }
                break;
            case 4:
                if (leftAdapter.contains(event.getReimburse())) {
                    leftAdapter.remove(event.getReimburse());
                } else {
                    rightAdapter.remove(event.getReimburse());
                }
                break;
            // Action 6 moves the form out of the left list and onto the top of the right list. Any
            // other action moves it out of the right list and onto the top of the left list.
            case 6:
                leftAdapter.remove(event.getReimburse());
                rightAdapter.addFirst(event.getReimburse());
                break;
            default:
                leftAdapter.addFirst(event.getReimburse());
                rightAdapter.remove(event.getReimburse());
                break;
        }
    }
}
