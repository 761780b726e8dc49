/*
 * Lets the user pick a company staff member as a traveller. It pages through the current company's
 * staff from the server, or through name-search results once a search is submitted, and returns
 * the chosen person as a Traveller result. queryCache decides which mode load-more follows: staffs
 * and currentPage serve browsing, and queryStaffs and queryPage serve searching. Each response is
 * merged into its list through a LinkedHashSet, which drops entries equal to ones already held
 * while keeping insertion order. Tapping a row builds a Traveller, puts it in the RESULT_OK extra
 * "delivery_entity" and finishes.
 */
package com.obdevo.chailv.traveller.activity;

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
import com.obdevo.chailv.applyFor.adapter.TravellerStaffAdapter;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.staff.StaffService;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.view.decoration.DividerDecoration;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

import rx.schedulers.Schedulers;

public class TravellerStaffActivity extends BaseActivity {
    private LoadMoreRecyclerView rv;
    private SwipeRefreshLayout sr;
    private TravellerStaffAdapter adapter;
    private EditText et;
    /**
     * Every staff page loaded while browsing, merged without duplicates; the list is rebuilt on
     * each successful load rather than appended in place.
     */
    private ArrayList<Staff> staffs = new ArrayList<>();
    /**
     * Accumulated search results; page 0 of a search is placed ahead of whatever this list already
     * holds.
     */
    private ArrayList<Staff> queryStaffs = new ArrayList<>();
    /**
     * Zero-based browse page; it is advanced before each load-more request and stepped back when
     * that request fails, so the same page is asked for again.
     */
    private int currentPage = 0;
    /**
     * Search page, reset to 0 on every submitted search.
     */
    private int queryPage;
    /**
     * Trimmed search text; when empty, load-more calls loadStaff, otherwise searchStaff.
     */
    private String queryCache;

    private void initActionBar() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Routes the toolbar's up button to onOptionsItemSelected as android.R.id.home.
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_traveller_staff);

        initActionBar();

        et = (EditText) findViewById(R.id.et_search);
        et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action starts a search; any other editor action empties
                // queryCache, so later load-more calls go back to loadStaff.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    queryPage = 0;
                    queryStaffs = new ArrayList<>();
                    queryCache = v.getText().toString().trim();

                    searchStaff();
                } else {
                    queryCache = "";
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        // Starts with no data; the first successful loadStaff replaces this adapter with one
        // holding the loaded staff.
        adapter = new TravellerStaffAdapter(TravellerStaffActivity.this, null, true);
        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Staff staff = (Staff) adapter.getItem(position);
                //构建traveller对象
                Traveller temp = new Traveller();
                // Copies the staff's name, phone, gender, email and staff id (as bindId) into a
                // new Traveller, which the caller receives through the result intent.
                temp.setSource(1);
                temp.setName(staff.getStaffUserName());
                temp.setPhone(staff.getStaffUserPhone());
                temp.setGender(staff.getGender());
                temp.setBindId(staff.getStaffId());
                temp.setEmail(staff.getStaffUserEmail());
                temp.setIdType(0);

                Intent intent = new Intent();
                intent.putExtra("delivery_entity", temp);
                setResult(RESULT_OK, intent);

                Toast.makeText(TravellerStaffActivity.this, R.string.complete_selected_staff_info, Toast.LENGTH_SHORT).show();

                finish();
            }
        });
        rv = (LoadMoreRecyclerView) findViewById(R.id.rv);
        rv.addItemDecoration(new DividerDecoration(this, 1));
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rv.setAdapter(adapter);

        sr = (SwipeRefreshLayout) findViewById(R.id.sr);
        rv.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                if (TextUtils.isEmpty(queryCache)) {
                    // The page only advances once something has been shown. At start, with page 0
                    // and an empty adapter, page 0 is asked for again rather than skipped. After
                    // page 0 fills 30 rows, the next trigger moves to page 1.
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

        // The first browse request, made before any search text exists.
        loadStaff(0);
    }

    private void loadStaff(final int page) {
        //从服务器获取员工数据
        HashMap<String, String> params = new HashMap<>();
        // Requests one page of 30 staff for the current company, with an empty extra-parameter
        // map.
        Subscription subscription = NetUtils.getInstance(this).getRetrofit().create(StaffService.class).getStaff(PreferenceUtils.getInstance(this).getCurrentCompanyId(), page, 30, params)
                .observeOn(AndroidSchedulers.mainThread()).subscribeOn(Schedulers.io()).subscribe(new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    protected void onSuccess(JsonElement element) {
                        actionHandler.sendEmptyMessage(1001);

                        // Ends both the load-more indicator and the pull-to-refresh spinner before
                        // parsing, so they stop even if the content is null.
                        rv.loadSuccess();
                        if (sr.isRefreshing()) {
                            sr.setRefreshing(false);
                        }

                        JsonObject jsonObject = element.getAsJsonObject();
                        ArrayList<Staff> remoteStaffs = gson.fromJson(jsonObject.get("content"), new TypeToken<ArrayList<Staff>>() {
                        }.getType());
                        if (remoteStaffs != null) {//加载到数据
                            LinkedHashSet<Staff> staffSet = new LinkedHashSet<>();
                            // Order matters because LinkedHashSet keeps the first copy. On page 0,
                            // fresh server rows lead and rows loaded earlier follow. On later
                            // pages, existing rows stay first and new ones are appended; for
                            // example, staffs [A,B] and page 1 returning [B,C] give [A,B,C].
                            if (page == 0) {
                                //更新全部员工数据
                                staffSet.addAll(remoteStaffs);
                                //本地已经获取的数据，防止重复加载
                                staffSet.addAll(staffs);
                            } else {
                                //本地已经获取的数据，防止重复加载
                                staffSet.addAll(staffs);
                                staffSet.addAll(remoteStaffs);
                            }
                            staffs = new ArrayList<>(staffSet);

                            // A new adapter holding the merged list is installed with the same
                            // row-click behaviour as the one set up in onCreate.
                            adapter = new TravellerStaffAdapter(TravellerStaffActivity.this, staffs, true);
                            adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
                                @Override
                                public void onClick(int position) {
                                    Staff staff = (Staff) adapter.getItem(position);
                                    //构建traveller对象
                                    Traveller temp = new Traveller();
                                    temp.setSource(1);
                                    temp.setName(staff.getStaffUserName());
                                    temp.setPhone(staff.getStaffUserPhone());
                                    temp.setGender(staff.getGender());
                                    temp.setBindId(staff.getStaffId());
                                    temp.setEmail(staff.getStaffUserEmail());
                                    temp.setIdType(0);

                                    Intent intent = new Intent();
                                    intent.putExtra("delivery_entity", temp);
                                    setResult(RESULT_OK, intent);

                                    Toast.makeText(TravellerStaffActivity.this, R.string.complete_selected_staff_info, Toast.LENGTH_SHORT).show();

                                    finish();
                                }
                            });
                            rv.setAdapter(adapter);


                        }
                    }

                    @Override
                    protected void onNetworkError(Throwable e) {
                        super.onNetworkError(e);

                        // Steps the page back so the next load-more retries it. If page 0 fails,
                        // currentPage becomes -1; the next trigger sees -1 and increments it back
                        // to 0.
                        currentPage--;

                        rv.loadSuccess();
                        if (sr.isRefreshing()) {
                            sr.setRefreshing(false);
                        }
                    }

                    @Override
                    protected void onSessionExpired() {
                        // Same page rollback as for network errors, done before the base
                        // session-expired handling.
                        currentPage--;

                        super.onSessionExpired();

                        rv.loadSuccess();
                        if (sr.isRefreshing()) {
                            sr.setRefreshing(false);
                        }
                    }

                    @Override
                    protected void onLogicError(int code, String msg, JsonElement data) {
                        super.onLogicError(code, msg, data);

                        currentPage--;

                        rv.loadSuccess();
                        if (sr.isRefreshing()) {
                            sr.setRefreshing(false);
                        }

                        // Code 2007 on the first page empties the list; on later pages, rows
                        // already shown stay.
                        if (code == 2007 && page == 0) {
                            adapter.setData(null);
                        }
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    protected void onStartRequest(String requestClass) {
        // Request-lifecycle hook from BaseActivity: a request starting shows the refresh spinner.
        sr.setRefreshing(true);
    }

    @Override
    protected void onEndRequest() {
        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }
        // The end of a request clears both the spinner and the load-more state.
        rv.loadSuccess();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // There is no break, so after onBackPressed control continues to the super call,
                // whose result is returned.
                onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Reads queryCache and queryPage from the fields, so callers set both before calling.
     */
    private void searchStaff() {
        //向服务器请求搜索结果
        Subscription subscription = NetUtils.getInstance(TravellerStaffActivity.this).getRetrofit().create(StaffService.class)
                .getStaffByName(PreferenceUtils.getInstance(TravellerStaffActivity.this).getCurrentCompanyId(), queryCache, queryPage)
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetHandleSubscriber(actionHandler, TravellerStaffActivity.this) {
                    @Override
                    protected void onSuccess(JsonElement element) {
                        // The "content" array is parsed into Staff the same way as when browsing,
                        // but the merged list is pushed into the current adapter with setData
                        // instead of replacing the adapter.
                        JsonObject jsonObject = element.getAsJsonObject();
                        ArrayList<Staff> remoteReportQueries = gson.fromJson(jsonObject.get("content"), new TypeToken<ArrayList<Staff>>() {
                        }.getType());
                        if (remoteReportQueries == null) {
                            return;
                        }

                        //处理list
                        LinkedHashSet<Staff> staffSet = new LinkedHashSet<>();
                        // Same ordering rule as browsing: page 0 results lead, and later pages
                        // append after rows already held.
                        if (queryPage == 0) {
                            //更新全部员工数据
                            staffSet.addAll(remoteReportQueries);
                            //原来的数据，防止重复更新
                            staffSet.addAll(queryStaffs);
                        } else {
                            //原来的数据，防止重复更新
                            staffSet.addAll(queryStaffs);
                            staffSet.addAll(remoteReportQueries);
                        }
                        queryStaffs = new ArrayList<>(staffSet);

                        // Updates whichever adapter loadStaff last installed, or the initial empty
                        // one if no browse page has loaded yet.
                        adapter.setData(queryStaffs);
                    }

                    @Override
                    protected void onNetworkError(Throwable e) {
                        super.onNetworkError(e);
                        // Steps the page back so the next load-more retries it.
                        queryPage--;
                    }

                    @Override
                    protected void onLogicError(int code, String msg, JsonElement data) {
                        // The two handled codes show their own message and skip the base handling;
                        // every other code goes to super.onLogicError.
                        switch (code) {
                            case 2007:
                                // Only a first-page result (0, or -1) clears the list. For
                                // example, if queryPage 2 returns 2007, the rows already shown
                                // stay and only the not-found toast appears.
                                if (queryPage == 0 || queryPage == -1) {
                                    adapter.setData(null);
                                }
                                actionHandler.sendEmptyMessage(1001);
                                Toast.makeText(TravellerStaffActivity.this, R.string.related_staff_not_found, Toast.LENGTH_SHORT).show();
                                break;
                            // Shows the no-permission message instead of the base error handling.
                            case 1001:
                                actionHandler.sendEmptyMessage(1001);
                                Toast.makeText(TravellerStaffActivity.this, R.string.no_permission_get_staff_list, Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                super.onLogicError(code, msg, data);
                        }
                        // Steps the page back so the next load-more retries it.
                        queryPage--;
                    }
                });
        subscriptions.add(subscription);
    }
}
