/*
 * Screen showing a month calendar with per-day totals and the list of accounts for the selected
 * day. onCreate takes the starting day from the "simple_data" extra, wires the calendar and a
 * paged list, then calls initData. initData requests the sums for every date in the calendar's
 * cells and paints them on the calendar, then loads the selected day's accounts for the current
 * page; picking another date resets the page and the list and repeats this. Scrolling to the end
 * fetches the next page for the same day and appends it. The add menu item opens
 * CalculatorActivity with a new Account dated on the selected day.
 */
package com.obdevo.chailv.account.calendar;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.AccountListService;
import com.obdevo.chailv.account.adapter.CommonAccountAdapter;
import com.obdevo.chailv.account.calculator.CalculatorActivity;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.net.NetSubscriber;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.view.AccountBean;
import com.obdevo.chailv.view.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class CalendarActivity extends BaseActivity {

    private ExpandableCalendarView calendarView;
    private LoadMoreRecyclerView rv;
    private SwipeRefreshLayout sr;
    private CommonAccountAdapter adapter;
    private TextView tvDate;

    /**
     * Milliseconds of the selected day, or -1 when the extra is absent; load-more pages are
     * requested for this value.
     */
    private long selectTime;
    /**
     * Zero-based page index sent with getAccountByDate: reset to 0 on every date click and raised
     * by one on each load-more.
     */
    private int page = 0;
    private int dateVersion = 0;

    /**
     * Day sums from the last initData, keyed by the short format of the selected date.
     */
    private HashMap<String, ArrayList<AccountBean>> map = new HashMap<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        selectTime = getIntent().getLongExtra("simple_data", -1);

        calendarView = (ExpandableCalendarView) findViewById(R.id.calendar);
        calendarView.setListener(new ExpandableCalendarView.OnCalendarClickListener() {
            @Override
            public void onTitleClick() {

            }

            @Override
            public void onDateClick(Date date, int dayOfMonth) {
                selectTime = date.getTime();
                page = 0;
                dateVersion++;
                tvDate.setText(DateUtils.getShortDateInCN(selectTime));
                // Clearing the adapter before reloading keeps rows from the previous day out of
                // the new day's pages.
                adapter.clear();
                initData();
            }
        });
        calendarView.setSelected(selectTime);
        tvDate = (TextView) findViewById(R.id.tv_calendar);
        tvDate.setText(DateUtils.getShortDateInCN(selectTime));

        sr = (SwipeRefreshLayout) findViewById(R.id.sr_refresh_common);
        // Pull-to-refresh is turned off, so the list reloads only through date clicks and
        // load-more.
        sr.setEnabled(false);

        rv = (LoadMoreRecyclerView) findViewById(R.id.rv_refresh_common);
        rv.addItemDecoration(new DividerItemDecoration(this, 1));
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // Starts with no data; rows arrive through addData.
        adapter = new CommonAccountAdapter(this, null);
        rv.setAdapter(adapter);
        rv.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                // The page is incremented before the request so the next page, not the current
                // one, is fetched.
                page++;
                getSelectedAccount(CalendarActivity.this.selectTime);
            }
        });
        initData();
    }

    protected void initData() {
        // Asks for one sum per date in the calendar cells, so the query follows whatever range the
        // calendar currently shows.
        Subscription subscription = NetUtils
                .getInstance(this)
                .getRetrofit()
                .create(AccountListService.class)
                .getSumByDate(DateUtils.getAccountDateArray(calendarView.getCells()))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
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
                        Set<Map.Entry<String, JsonElement>> set = data.getAsJsonObject().entrySet();
                        for (Map.Entry<String, JsonElement> entry : set) {
                            // The response is a JSON object; each key becomes a bean's label and
                            // each value is read as a double, giving one AccountBean per entry.
                            accountBeen.add(new AccountBean(entry.getKey(), entry.getValue().getAsDouble()));
                        }
                        map.put(DateUtils.getShortFormat(calendarView.getSelected()), accountBeen);
                        // Sorting after the put still changes the stored list, because the map
                        // holds this same list object.
                        Collections.sort(accountBeen);
                        calendarView.setAccountBeen(accountBeen);
                    }
                });
        subscriptions.add(subscription);
        // The day list is requested as soon as the sums request is subscribed, not after it
        // completes, so the two requests run independently.
        getSelectedAccount(calendarView.getSelected().getTime());
    }


    private void restorePage(int version, int requestedPage) {
        rv.loadFinished();
        if (version == dateVersion && page == requestedPage && requestedPage > 0) {
            page = requestedPage - 1;
        }
    }

    private void getSelectedAccount(long time) {
        final int version = dateVersion;
        final int requestedPage = page;
        Subscription subscription = NetUtils
                .getInstance(this)
                .getRetrofit()
                .create(AccountListService.class)
                .getAccountByDate(DateUtils.getAccountDate(time), page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetSubscriber() {

                    @Override
                    protected void onNetworkError(Throwable e) {
                        restorePage(version, requestedPage);
                    }

                    @Override
                    protected void onLogicError(int rc, String msg, JsonElement data) {
                        restorePage(version, requestedPage);
                    }

                    @Override
                    protected void onFatalError(int rc, String msg, JsonElement data, String requestId) {
                        restorePage(version, requestedPage);
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        if (version != dateVersion) {
                            return;
                        }
                        JsonObject object = data.getAsJsonObject();
                        // Only the "content" array of the paged response is read, and it is
                        // appended, so each page adds to what earlier pages loaded.
                        ArrayList<Account> accounts = gson.fromJson(object.get("content"), new TypeToken<ArrayList<Account>>() {
                        }.getType());
                        adapter.addData(accounts);
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.calendar, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.calendar_add:
                Account account = new Account();
                // The new Account carries the calendar's selected day as its date and is passed
                // under "delivery_entity".
                account.setAccountsDate(calendarView.getSelected().getTime());
                Intent intent = new Intent(this, CalculatorActivity.class);
                intent.putExtra("delivery_entity", account);
                startActivity(intent);
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
