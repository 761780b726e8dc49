/*
 * Lets the user pick a colleague from the current company's staff list and returns the choice to
 * the caller. The user can either page through all staff or search by name. loadStaff and
 * searchStaff each fetch one page in the background and merge it into their own accumulated list
 * (staffs or queryStaffs), and queryCache decides which of the two the load-more callback
 * continues. Tapping a row turns the Staff into a Traveller, puts it in the result Intent under
 * "delivery_entity" with RESULT_OK and finishes. Page counters are shared between the load-more
 * callback and the network handlers, which undo an increment when a list load fails.
 */
package com.obdevo.chailv.apply.traveller;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.apply.StaffService;
import com.obdevo.chailv.apply.adapter.TravellerStaffAdapter;
import com.obdevo.chailv.apply.entity.Traveller;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.company.Staff;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.view.decoration.DividerDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class TravellerStaffActivity extends BaseActivity {

    private EditText searchEditText;

    /**
     * Trimmed text of the last search; while it is empty, load-more pages the full list, otherwise
     * it pages the search results.
     */
    private String queryCache;
    /**
     * Next page index for each mode. currentPage drops to -1 after a failed first load, and the
     * load-more check then raises it back to 0.
     */
    private int currentPage = 0, queryPage;
    /**
     * Accumulated, de-duplicated results for list mode and search mode, kept apart so that
     * switching modes does not mix them.
     */
    private ArrayList<Staff> staffs = new ArrayList<>(), queryStaffs = new ArrayList<>();
    private TravellerStaffAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private LoadMoreRecyclerView recyclerView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traveller_staff);
        initActionBar();

        searchEditText = (EditText) findViewById(R.id.et_search);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A search action restarts paging at page 0 with the new text. Any other editor
                // action clears queryCache, so load-more returns to the full list. Returning false
                // leaves the event unconsumed.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    queryPage = 0;
                    queryStaffs = new ArrayList<>();
                    queryCache = v.getText().toString().trim();
                    searchStaff();
                } else {
                    queryCache = "";
                }
                return false;
            }
        });

        // Starts with no data; it is replaced by a new adapter after every successful list load.
        adapter = new TravellerStaffAdapter(this, null, true);
        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                Staff staff = (Staff) adapter.getItem(pos);
                Traveller traveller = new Traveller();
                // The Traveller is filled from the selected Staff with fixed source 1 and id type
                // 0; the caller reads it from the "delivery_entity" extra.
                traveller.setSource(1);
                traveller.setName(staff.getStaffUserName());
                traveller.setPhone(staff.getStaffUserPhone());
                traveller.setGender(staff.getGender());
                traveller.setBindId(staff.getStaffId());
                traveller.setEmail(staff.getStaffUserEmail());

                traveller.setIdType(0);

                Intent intent = new Intent();
                intent.putExtra("delivery_entity", traveller);
                setResult(RESULT_OK, intent);
                Toast.makeText(TravellerStaffActivity.this, R.string.complete_selected_staff_info, Toast.LENGTH_SHORT).show();
                finish();
            }
        });
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.recycler_view);
        recyclerView.addItemDecoration(new DividerDecoration(this, 1));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh);
        recyclerView.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                // The page advances only once something has been shown, so a load-more on an empty
                // list requests the same page again. For example, currentPage 0 with 0 items
                // reloads page 0, while currentPage 0 with 30 items moves on to page 1. After a
                // failed first load currentPage is -1, and this check raises it back to 0.
                if (TextUtils.isEmpty(queryCache)) {
                    //列表状态和搜索状态独立判断
                    if (currentPage != 0 || adapter.getItemCount() != 0)
                        currentPage++;
                    loadStaff(currentPage);
                } else {
                    if (queryPage != 0 || adapter.getItemCount() != 0)
                        queryPage++;
                    searchStaff();
                }
            }
        });

        //加载员工
        loadStaff(0);

    }

    /**
     * Fetches one page of 30 staff for the current company and merges it into staffs. The network
     * work runs on the IO scheduler and the callbacks run on the main thread, so they can touch
     * views.
     */
    private void loadStaff(final int page) {
        HashMap<String, String> map = new HashMap<>();
        Subscription subscription = NetUtils.getInstance(this).getRetrofit()
                .create(StaffService.class).getStaff(PreferenceUtils.getInstance(this).getCurrentCompanyId(), page, 30, map)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io())
                .subscribe(new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    protected void onNetworkError(Throwable e) {
                        super.onNetworkError(e);
                        // Undoing the increment made by the load-more callback lets the next
                        // load-more retry the same page instead of skipping it.
                        currentPage--;
                        //停止加载
                        recyclerView.loadSuccess();
                        //取消刷新
                        if (refreshLayout.isRefreshing())
                            refreshLayout.setRefreshing(false);
                    }

                    @Override
                    protected void onLogicError(int rc, String msg, JsonElement data) {
                        super.onLogicError(rc, msg, data);
                        currentPage--;
                        recyclerView.loadSuccess();
                        if (refreshLayout.isRefreshing())
                            refreshLayout.setRefreshing(false);

                        // Code 2007 on the first page empties the list; on later pages the rows
                        // already shown are kept.
                        if (rc == 2007 && page == 0)
                            adapter.setData(null);
                    }

                    @Override
                    protected void onSessionExpired() {
                        currentPage--;
                        super.onSessionExpired();
                        recyclerView.loadSuccess();
                        if (refreshLayout.isRefreshing())
                            refreshLayout.setRefreshing(false);
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        actionHandler.sendEmptyMessage(1001);
                        recyclerView.loadSuccess();
                        if (refreshLayout.isRefreshing())
                            refreshLayout.setRefreshing(false);

                        //获取当前页的列表
                        JsonObject object = data.getAsJsonObject();
                        // Only the "content" array of the response is read; if it is absent,
                        // newStaffs is null and the list stays as it was.
                        ArrayList<Staff> newStaffs = gson.fromJson(object.get("content"), new TypeToken<ArrayList<Staff>>() {
                        }.getType());

                        if (newStaffs != null) {
                            //解决员工重复问题
                            LinkedHashSet<Staff> sort = new LinkedHashSet<Staff>();
                            // LinkedHashSet drops entries that are equal by Staff's
                            // equals/hashCode and keeps insertion order. Page 0 puts the fresh
                            // page in front of what is already held, while later pages are
                            // appended. For example, held [A,B] plus page 1 returning [B,C] gives
                            // [A,B,C].
                            if (page == 0) {
                                sort.addAll(newStaffs);
                                sort.addAll(staffs);
                            } else {
                                sort.addAll(staffs);
                                sort.addAll(newStaffs);
                            }
                            staffs = new ArrayList<Staff>(sort);

                            // A new adapter is bound to the merged list, so the click listener has
                            // to be attached again. The field now points at this adapter, which
                            // searchStaff later fills too.
                            adapter = new TravellerStaffAdapter(TravellerStaffActivity.this, staffs, true);
                            adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
                                @Override
                                public void onClick(int pos) {
                                    Staff staff = (Staff) adapter.getItem(pos);
                                    Traveller traveller = new Traveller();
                                    traveller.setSource(1);
                                    traveller.setName(staff.getStaffUserName());
                                    traveller.setPhone(staff.getStaffUserPhone());
                                    traveller.setGender(staff.getGender());
                                    traveller.setBindId(staff.getStaffId());
                                    traveller.setEmail(staff.getStaffUserEmail());

                                    traveller.setIdType(0);

                                    Intent intent = new Intent();
                                    intent.putExtra("delivery_entity", traveller);
                                    setResult(RESULT_OK, intent);
                                    Toast.makeText(TravellerStaffActivity.this, R.string.complete_selected_staff_info, Toast.LENGTH_SHORT).show();
                                    finish();
                                }
                            });
                            recyclerView.setAdapter(adapter);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 搜索员工
     */
    private void searchStaff() {
        // Fetches page queryPage of staff whose name matches queryCache, merges it into
        // queryStaffs the same way loadStaff does, then shows it in the current adapter.
        Subscription subscription = NetUtils.getInstance(this).getRetrofit()
                .create(StaffService.class).getStaffByName(PreferenceUtils.getInstance(this).getCurrentCompanyId(), queryCache, queryPage)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    protected void onSuccess(JsonElement data) {
                        JsonObject object = data.getAsJsonObject();
                        ArrayList<Staff> newStaffs = gson.fromJson(object.get("content"), new TypeToken<ArrayList<Staff>>() {
                        }.getType());

                        if (newStaffs == null)
                            return;

                        //解决员工重复问题
                        LinkedHashSet<Staff> sort = new LinkedHashSet<Staff>();
                        // A new search starts with an empty list, so page 0 holds only its own
                        // results; later pages go after them.
                        if (queryPage == 0) {
                            sort.addAll(newStaffs);
                            sort.addAll(queryStaffs);
                        } else {
                            sort.addAll(queryStaffs);
                            sort.addAll(newStaffs);
                        }
                        queryStaffs = new ArrayList<Staff>(sort);

                        adapter.setData(queryStaffs);
                    }

                    @Override
                    protected void onNetworkError(Throwable e) {
                        super.onNetworkError(e);
                        queryPage--;
                    }

                    @Override
                    protected void onLogicError(int rc, String msg, JsonElement data) {
                        // Codes 1001 and 2007 get their own message here instead of the default
                        // handling. Code 2007 clears the list only when queryPage is 0 or -1.
                        // The failed page is stepped back afterwards, so load-more retries it.
                        switch (rc) {
                            case 1001:
                                actionHandler.sendEmptyMessage(1001);
                                Toast.makeText(TravellerStaffActivity.this, R.string.no_permission_get_staff_list, Toast.LENGTH_SHORT).show();
                                break;
                            case 2007:
                                if (queryPage == 0 || queryPage == -1) {
                                    adapter.setData(null);
                                }
                                actionHandler.sendEmptyMessage(1001);
                                Toast.makeText(TravellerStaffActivity.this, R.string.related_staff_not_found, Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                super.onLogicError(rc, msg, data);
                                break;
                        }
                        queryPage--;
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Shows the Up arrow only when an action bar exists, since getSupportActionBar can return
     * null.
     */
    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null)
            actionBar.setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Shows the refresh spinner while a request runs; onEndRequest hides it and also ends any
     * load-more in progress.
     */
    @Override
    protected void onStartRequest(String message) {
        refreshLayout.setRefreshing(true);
    }

    @Override
    protected void onEndRequest() {
        if (refreshLayout.isRefreshing())
            refreshLayout.setRefreshing(false);
        recyclerView.loadSuccess();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The Up arrow behaves like Back, and the item is still passed to super afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
