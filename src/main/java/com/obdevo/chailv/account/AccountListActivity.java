/*
 * Shows a column chart of account totals per date and, below it, the account list for the selected
 * column. Startup fires two requests: one for the chart sums and one for the first page of
 * accounts, which is stored under the initial column. Clicking a column title switches the list,
 * reusing the cached list for that column or loading its first page; clicking a column opens the
 * calendar for its time. Pages and lists are cached per column index in two sparse arrays, so
 * refresh and load-more always act on the current column and its recorded page.
 */
package com.obdevo.chailv.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.SparseArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.adapter.CommonAccountAdapter;
import com.obdevo.chailv.account.calculator.CalculatorActivity;
import com.obdevo.chailv.account.calendar.CalendarActivity;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.Page;
import com.obdevo.chailv.net.NetSubscriber;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.view.AccountBean;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.view.SimpleColumnChart;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Map;
import java.util.Set;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountListActivity extends BaseActivity {

    /**
     * Index of the column whose list is shown. init stores its first page under 6, and
     * switchColumn updates the index from chart clicks.
     */
    private int currentColumn = 6;
    private SimpleColumnChart chart;

    private LoadMoreRecyclerView rv;
    private SwipeRefreshLayout sr;
    /**
     * Per column, the last page loaded and the page count reported by the server. Its presence
     * also marks a column as already requested.
     */
    private SparseArray<Page> pages = new SparseArray<>();
    /**
     * Per column, all accounts loaded so far across pages.
     */
    private SparseArray<ArrayList<Account>> map = new SparseArray<>();
    /**
     * Time of the selected column. It starts at the startup date's time, so refresh and load-more
     * before a title is clicked use that date.
     */
    private long currentTime = 1468598400000L;

    @Override
        protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_list);

        //编辑新的消费
        findViewById(R.id.tv_account_list_edit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountListActivity.this, AccountEditActivity.class));
            }
        });

        //调出计算器创建
        findViewById(R.id.tv_account_list_note).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountListActivity.this, CalculatorActivity.class));
            }
        });

        chart = (SimpleColumnChart) findViewById(R.id.chart_account_list);

        sr = (SwipeRefreshLayout) findViewById(R.id.sr_refresh_common);
        sr.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        rv = (LoadMoreRecyclerView) findViewById(R.id.rv_refresh_common);
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));

        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always reloads page 0 of the current column, which replaces its cached
                // list.
                loadAccount(currentColumn, currentTime, 0);
            }
        });

        rv.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                // A column without a cached list loads its first page; otherwise the next page is
                // the recorded page plus one.
                loadAccount(currentColumn, currentTime, map.get(currentColumn) == null ? 0 : pages.get(currentColumn).page + 1);
            }
        });

        chart.setOnItemClickListener(new SimpleColumnChart.OnItemClickListener() {
            @Override
            public void onTitleClick(int pos, long time) {
                switchColumn(pos, time);
            }

            @Override
            public void onColumnClick(int pos, long time) {
                // Opens the calendar with the clicked column's time under simple_data.
                Intent intent = new Intent(AccountListActivity.this, CalendarActivity.class);
                intent.putExtra("simple_data", time);
                startActivity(intent);
            }
        });

        init();
    }

    private void init() {
        AccountListService accountListService = NetUtils.getInstance(this).getRetrofit().create(AccountListService.class);

        // Asks for the chart sums over the date range that DateUtils builds from a fixed
        // timestamp.
        Subscription subscriptionSum = accountListService.getSumByDate(DateUtils.getAccountDateArray(1468598400000L))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetSubscriber() {
                    @Override
                    protected void onNetworkError(Throwable e) {

                    }

                    @Override
                    protected void onLogicError(int rc, String msg, JsonElement data) {

                    }

                    @Override
                    protected void onFatalError(int rc, String msg, JsonElement data, String requestId) {

                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        ArrayList<AccountBean> accountBeen = new ArrayList<>();
                        // Each key of the reply object becomes one bar label, with its value as
                        // the amount, in the order Gson iterates the object.
                        Set<Map.Entry<String, JsonElement>> set = data.getAsJsonObject().entrySet();
                        for(Map.Entry<String, JsonElement> entry : set) {
                            accountBeen.add(new AccountBean(entry.getKey(), entry.getValue().getAsDouble()));
                        }
                        chart.setAccountBeen(accountBeen);
                        // Selects the last bar; an empty reply passes -1.
                        chart.setSelected(accountBeen.size() - 1);
                    }
                });

        subscriptions.add(subscriptionSum);

        // Requests the first page of accounts for the same fixed timestamp, independently of the
        // sums request.
        final int initialColumn = currentColumn;
        Subscription subscription = accountListService.getAccountByDate(DateUtils.getAccountDate(1468598400000L), 0)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetSubscriber() {

                    @Override
                    protected void onNetworkError(Throwable e) {

                    }

                    @Override
                    protected void onLogicError(int rc, String msg, JsonElement data) {

                    }

                    @Override
                    protected void onFatalError(int rc, String msg, JsonElement data, String requestId) {

                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        JsonObject object = data.getAsJsonObject();
                        int max = object.get("totalPages").getAsInt();
                        ArrayList<Account> list = gson.fromJson(object.get("content"), new TypeToken<ArrayList<Account>>(){}.getType());
                        CommonAccountAdapter adapter = new CommonAccountAdapter(AccountListActivity.this, list);
                        rv.setAdapter(adapter);
                        // Recorded under the initial column, with page 0 and the server's total
                        // page count.
                        pages.put(initialColumn, new Page(0, max));
                        map.put(initialColumn, list);
                    }
                });
        subscriptions.add(subscription);

    }

    /**
     * A column seen before is redrawn from the cached list without a request. A new column gets a
     * placeholder Page(0, 1) before its first page is requested, so a second click while it loads
     * requests it again.
     */
    private void switchColumn(int pos, long time) {
        currentTime = time;
        currentColumn = pos;
        if (map.get(pos) != null) {
            rv.setAdapter(new CommonAccountAdapter(this, map.get(currentColumn)));
        } else {
            pages.put(pos, new Page(0, 1));
            loadAccount(pos, time, 0);
        }
    }

    private void loadAccount(int pos, long time, int page) {
        // Shows the spinner for any load; each callback below hides it again.
        sr.setRefreshing(true);
        AccountListService accountListService = NetUtils.getInstance(this).getRetrofit().create(AccountListService.class);
        Subscription subscription = accountListService.getAccountByDate(DateUtils.getAccountDate(time), page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetSubscriber() {

                    @Override
                    protected void onNetworkError(Throwable e) {
                        sr.setRefreshing(false);
                    }

                    @Override
                    protected void onLogicError(int rc, String msg, JsonElement data) {
                        sr.setRefreshing(false);
                    }

                    @Override
                    protected void onFatalError(int rc, String msg, JsonElement data, String requestId) {
                        sr.setRefreshing(false);
                    }

                    @Override
                    protected void onSessionExpired() {
                        sr.setRefreshing(false);
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        sr.setRefreshing(false);
                        JsonObject object = data.getAsJsonObject();
                        ArrayList<Account> list = gson.fromJson(object.get("content"), new TypeToken<ArrayList<Account>>(){}.getType());
                        int max = object.get("totalPages").getAsInt();
                        CommonAccountAdapter adapter;
                        // Page 0 replaces the column's list, and later pages are appended to the
                        // cached list. For example, 20 cached accounts plus a page of 10 give 30,
                        // and a new adapter over all 30 is set.
                        if (page == 0) {//第一页
                            adapter = new CommonAccountAdapter(AccountListActivity.this, list);
                            map.put(pos, list);
                        } else {
                            ArrayList<Account> origin = map.get(pos);
                            Collections.addAll(origin, list.toArray(new Account[list.size()]));
                            adapter = new CommonAccountAdapter(AccountListActivity.this, origin);
                            map.put(pos, origin);
                        }
                        rv.setAdapter(adapter);
                        // Records the page just loaded and the total, so load-more asks for this
                        // page plus one next.
                        pages.put(pos, new Page(page, max));
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds the account_list menu, whose draft item opens DraftActivity.
        getMenuInflater().inflate(R.menu.account_list, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.account_list_draft:
                startActivity(new Intent(this, DraftActivity.class));
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
