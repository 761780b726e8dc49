/*
 * Shows company staff in a list and returns the chosen staff to the caller. With start_type absent
 * or -1, it pages through the current company's staff from the server, supports name search, pull
 * to refresh and load more, and returns a tapped staff at once. Otherwise it shows the staff list
 * passed in under delivery_entity, lets rows be selected, and returns the selection when the
 * staff_sure menu item is pressed. The refresh, search and load-more paths share the page and
 * inSearch fields, and every failed request rolls page back by one.
 */
package com.obdevo.chailv.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.staff.StaffService;
import com.obdevo.chailv.applyFor.adapter.TravellerStaffAdapter;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.net.NetHandleSubscriber;
import com.obdevo.chailv.net.NetSubscriber;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 员工选择界面
 * type 为 -1 时可搜索、分页加载公司员工，点击即返回所选员工
 * 否则从传入的员工列表中选择，点击菜单确认返回
 */
public class StaffActivity extends BaseActivity {

    private SwipeRefreshLayout sr;
    private LoadMoreRecyclerView rv;
    private TravellerStaffAdapter adapter;
    /**
     * Holds the start_type extra: -1 selects server mode and any other value selects passed-list
     * mode. It also decides whether the confirm menu item is shown.
     */
    private int type;
    /**
     * Zero-based page index for whichever request runs next. Load more increments it before
     * requesting and failures decrement it again, so a failed page is retried on the next load
     * more.
     */
    private int page;
    /**
     * True once a name search has started, so load more asks for the next search page instead of
     * the plain staff list; refresh sets it back to false.
     */
    private boolean inSearch = false;
    /**
     * The most recent list or search request, cancelled when a new search or refresh starts.
     */
    private Subscription currentSub;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traveller_staff);

        Intent intent = getIntent();
        type = intent.getIntExtra("start_type", -1);

        boolean isSearchEnable = (type == -1);

        final EditText et = (EditText) findViewById(R.id.et_search);
        et.setVisibility(isSearchEnable ? View.VISIBLE : View.GONE);
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A new search resets paging to page 0 and empties the adapter so results don't
                // mix with the earlier list.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (currentSub != null) currentSub.unsubscribe();
                    page = 0;
                    adapter.clear();
                    search(v.getText().toString());
                }
                // Returning false leaves the editor action unconsumed, so the keyboard's default
                // handling still runs.
                return false;
            }
        });

        sr = (SwipeRefreshLayout) findViewById(R.id.sr);
        sr.setEnabled(isSearchEnable);
        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh always returns to the unfiltered list: the search text, search flag,
                // page and loaded rows are all cleared before page 0 is fetched.
                if (currentSub != null) currentSub.unsubscribe();
                inSearch = false;
                et.setText("");
                page = 0;
                adapter.clear();
                loadData();
            }
        });

        rv = (LoadMoreRecyclerView) findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));

        // Load more is hooked up only in server mode; the passed-in list is shown whole.
        if (isSearchEnable) {
            rv.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
                @Override
                public void onLoading() {
                    // The page is advanced before the request. For example, after pages 0 and 1
                    // have loaded, page becomes 2, and if that request fails the handlers drop it
                    // back to 1.
                    page++;
                    if (inSearch) {
                        search(et.getText().toString());
                    } else {
                        loadData();
                    }
                }
            });
        }

        if (isSearchEnable) {
            // Starts with no data; rows arrive through addAll from loadData and search.
            adapter = new TravellerStaffAdapter(this, null, true);
            adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
                @Override
                public void onClick(int pos) {
                    Intent intent = new Intent();
                    // Returns the tapped staff at once under delivery_entity, the same key the
                    // other mode uses for its input.
                    intent.putExtra("delivery_entity", (Serializable) adapter.getItem(pos));
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });
        } else {
            // Unchecked cast of the caller's list, which is read only in this mode.
            ArrayList<Staff> staffs = (ArrayList<Staff>) getIntent().getSerializableExtra("delivery_entity");
            adapter = new TravellerStaffAdapter(this, staffs, false);
            adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
                @Override
                public void onClick(int pos) {
                    // Here the selection is only recorded in the adapter; nothing is returned
                    // until the staff_sure menu item is chosen.
                    adapter.setSelect(pos);
                }
            });
        }
        rv.setAdapter(adapter);

        if (isSearchEnable) {
            loadData();
        }

    }

    /**
     * Fetches one page of 30 staff for the current company, with an empty query map, and appends
     * them so earlier pages stay visible.
     */
    private void loadData() {
        // The indicator is started only if it is not already showing, because refresh calls this
        // while the pull indicator is already active.
        if (!sr.isRefreshing()) sr.setRefreshing(true);
        StaffService service = NetUtils.getInstance(this).getRetrofit().create(StaffService.class);
        Map<String, String> queries = new HashMap<>();
        Subscription sub = service.getStaff(PreferenceUtils.getInstance(this).getCurrentCompanyId(), page
                , 30, queries)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io()).subscribe(new NetHandleSubscriber(actionHandler, this) {

                    @Override
                    protected void onNetworkError(Throwable e) {
                        // Each failure path calls the base handler first, then undoes the page
                        // increment and stops both the pull and load-more indicators so another
                        // load can start.
                        super.onNetworkError(e);
                        page--;
                        sr.setRefreshing(false);
                        rv.loadFinished();
                    }

                    @Override
                    protected void onLogicError(int rc, String msg, JsonElement data) {
                        super.onLogicError(rc, msg, data);
                        page--;
                        sr.setRefreshing(false);
                        rv.loadFinished();
                    }

                    @Override
                    protected void onSessionExpired() {
                        super.onSessionExpired();
                        page--;
                        sr.setRefreshing(false);
                        rv.loadFinished();
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        // Message 1001 goes to actionHandler before the rows are parsed.
                        actionHandler.sendEmptyMessage(1001);
                        sr.setRefreshing(false);
                        rv.loadFinished();
                        JsonObject jo = data.getAsJsonObject();
                        // Rows are read from the content member of the response object.
                        ArrayList<Staff> newStaffs = gson.fromJson(jo.get("content"), new TypeToken<ArrayList<Staff>>() {
                        }.getType());
                        adapter.addAll(newStaffs);
                    }
                });
        subscriptions.add(sub);
        currentSub = sub;
    }

    /**
     * 按名字查询，也是分页，此时的page从0开始
     */
    private void search(String key) {
        // Unlike loadData, no page size is passed with the name and page.
        if (!sr.isRefreshing()) sr.setRefreshing(true);
        StaffService service = NetUtils.getInstance(this).getRetrofit().create(StaffService.class);
        // Set before the request is sent, so a load more during or after a failed search still
        // pages the search.
        inSearch = true;
        Subscription sub = service.getStaffByName(PreferenceUtils.getInstance(this).getCurrentCompanyId(), key, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, this) {
                    // Each failure calls the base handler first, as in loadData, then rolls back
                    // page and stops the indicators.
                    @Override
                    protected void onNetworkError(Throwable e) {
                        super.onNetworkError(e);
                        page--;
                        sr.setRefreshing(false);
                        rv.loadFinished();
                    }

                    @Override
                    protected void onLogicError(int rc, String msg, JsonElement data) {
                        super.onLogicError(rc, msg, data);
                        page--;
                        sr.setRefreshing(false);
                        rv.loadFinished();
                    }

                    @Override
                    protected void onFatalError(int rc, String msg, JsonElement data, String requestId) {
                        onLogicError(rc, msg, data);
                    }

                    @Override
                    protected void onSessionExpired() {
                        super.onSessionExpired();
                        page--;
                        sr.setRefreshing(false);
                        rv.loadFinished();
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        sr.setRefreshing(false);
                        rv.loadFinished();
                        JsonObject result = data.getAsJsonObject();
                        ArrayList<Staff> staffs = gson.fromJson(result.get("content"), new TypeToken<ArrayList<Staff>>() {
                        }.getType());
                        // Results are appended, which is why a new search clears the adapter and
                        // resets page first.
                        adapter.addAll(staffs);
                    }
                });
        subscriptions.add(sub);
        currentSub = sub;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reachable only in passed-list mode, since the item is hidden otherwise; it returns
        // whatever getSelectStaff reports, under delivery_entity.
        if (item.getItemId() == R.id.staff_sure) {
            Intent intent = new Intent();
            intent.putExtra("delivery_entity", adapter.getSelectStaff());
            setResult(RESULT_OK, intent);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.staff, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Confirm is hidden in server mode because a tap on a row already returns the result.
        if (type == -1) menu.findItem(R.id.staff_sure).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }
}
