/*
 * Shows a list of company staff, or of entries handed in by the caller, and returns the tapped
 * entry to the caller through setResult before finishing. onCreate reads start_type and the intent
 * extras to choose a fixed Traveller list (type 3), a fixed payee list, or the live company list
 * that loadData fetches 30 rows per page under header rows. The search menu runs searchStaff,
 * which replaces the list. Focus, close and back handlers save and restore the previous list and
 * page through cachedStaffs and cachedLocation. loadData, searchStaff and the listeners all share
 * the page index in location.
 */
package com.obdevo.chailv.staff.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.applyFor.adapter.StaffListAdapterReplace;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.staff.StaffService;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;

import rx.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.util.ArrayList;

import rx.schedulers.Schedulers;

public class StaffListActivity extends BaseActivity {

    private StaffListAdapterReplace adapter;
    private LoadMoreRecyclerView rv;
    private SwipeRefreshLayout sr;
    /**
     * Read from start_type; it is -1 when the extra is absent and 3 in traveller mode. It is also
     * the key, with the company id, under which picked staff are remembered.
     */
    private int type;
    /**
     * Zero-based page sent as page to searchStaffs. Refresh sets it to 0, load-more raises it by
     * one, and a failed loadData lowers it again so the same page is asked for next time.
     */
    private int location = 0;

    /**
     * Page index saved when the search view gains focus, and written back to location on close or
     * back press.
     */
    private int cachedLocation = 0;

    /**
     * Header rows shown above the staff: String section labels and, when present, remembered
     * Staff. loadData puts them back in front whenever page 0 arrives.
     */
    private ArrayList<Serializable> historyStaffs = new ArrayList<>();

    /**
     * rv内的数据是否处于搜索的状态下
     */
    private boolean inSearch = false;
    /**
     * Copy of the adapter data taken on the first search focus. It is null while nothing is saved
     * and is set back to null after each restore.
     */
    private ArrayList<Serializable> cachedStaffs;
    private SearchView searchView;

    /**
     * True from the moment searchStaff starts until its response arrives; onClose checks it to
     * decide whether to restore the saved list.
     */
    private boolean inQuery = false;

    /**
     * Cleared in onCreate for the fixed-list modes. onCreateOptionsMenu reads it to hide the
     * search item, so it has to be set before the menu is built.
     */
    private boolean searchEnable = true;

    /**
     * Requests one page of 30 unlocked staff of the current company. Page 0 replaces the adapter
     * content with a copy of historyStaffs followed by the results, and later pages append.
     */
    private void loadData(final int location) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("companyId", PreferenceUtils.getInstance(StaffListActivity.this).getCurrentCompanyId());
        jsonObject.addProperty(StaffService.AUTH_LOCKED, false);

        subscriptions.add(
                NetUtils.getInstance(this).getRetrofit().create(StaffService.class)
                        .searchStaffs(location, 30
                                , jsonObject)
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new NetHandleSubscriber(actionHandler, this) {
                            @Override
                            public void onError(Throwable e) {
                                // Undoes the load-more increment. For example, if the fetch of
                                // page 2 fails, location drops back to 1 and the next scroll asks
                                // for page 2 again.
                                StaffListActivity.this.location -= 1;
                                super.onError(e);
                            }

                            @Override
                            protected void onLogicError(int statusCode, String errorMessage, JsonElement data) {
                                switch (statusCode) {
                                    // Status 1001 is a permission error: the code is passed on to
                                    // actionHandler and a toast is shown.
                                    case 1001:
                                        actionHandler.sendEmptyMessage(1001);
                                        Toast.makeText(StaffListActivity.this, R.string.no_permission_get_staff_list, Toast.LENGTH_SHORT).show();
                                        break;
                                    // Status 2007 is handled as an empty result, the same status
                                    // the search path reports as "not found". On page 0 the list
                                    // is emptied, and 1002 goes to actionHandler in every case.
                                    case 2007:
                                        if (location == 0) {
                                            adapter.clear();
                                            adapter.notifyDataSetChanged();
                                        }
                                        actionHandler.sendEmptyMessage(1002);
                                        break;
                                    default:
                                        super.onLogicError(statusCode, errorMessage, data);
                                        break;
                                }
                            }

                            @Override
                            protected void onSuccess(JsonElement data) {
                                JsonObject jsonObject = data.getAsJsonObject();
                                ArrayList<Staff> list = gson.fromJson(jsonObject.get("content")
                                        , new TypeToken<ArrayList<Staff>>() {
                                        }.getType());
                                // A null or empty page leaves the adapter unchanged.
                                if (!CommonUtils.INSTANCE.isListEmpty(list)) {
                                    // Checks the activity's location field, not the location
                                    // argument of loadData.
                                    if (StaffListActivity.this.location == 0) {
                                        adapter.clear();
                                        // Gives the adapter a fresh copy, so changes the adapter
                                        // makes to its list never reach historyStaffs.
                                        if (!CommonUtils.INSTANCE.isListEmpty(historyStaffs))
                                            adapter.setData(new ArrayList<Serializable>(historyStaffs));
                                    }
                                    adapter.addAll(list);
                                }
                            }
                        }));
    }

    /**
     * Shows the swipe spinner while a request runs; onEndRequest hides it again and tells rv that
     * loading has finished.
     */
    @Override
    protected void onStartRequest(String message) {
        sr.setRefreshing(true);
    }

    @Override
    protected void onEndRequest() {
        if (sr.isRefreshing())
            sr.setRefreshing(false);
        rv.loadSuccess();
    }

    /**
     * 根据用户名搜索同事
     *
     * @param staffUserName 搜索的人员名
     */
    private void searchStaff(String staffUserName) {
        // Set before the request because onQueryTextSubmit collapses the search view right after
        // this call. That fires onClose, which sees inQuery and leaves the emptied list alone
        // instead of restoring the saved one.
        inQuery = true;
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("companyId", PreferenceUtils.getInstance(StaffListActivity.this).getCurrentCompanyId());
        jsonObject.addProperty(StaffService.AUTH_LOCKED, false);
        jsonObject.addProperty("staffUserName", staffUserName);

        // Uses the same endpoint as loadData with an extra staffUserName filter. location is 0
        // here because onQueryTextSubmit resets it first.
        subscriptions.add(NetUtils.getInstance(this).getRetrofit().create(StaffService.class)
                .searchStaffs(location, 30
                        , jsonObject)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    public void onError(Throwable e) {
                        inQuery = false;
                        inSearch = true;
                        super.onError(e);
                    }

                    @Override
                    protected void onLogicError(int statusCode, String errorMessage, JsonElement data) {
                        // Both the error path and the success path clear inQuery and mark the list
                        // as search results, so a later back press restores the saved list.
                        inQuery = false;
                        inSearch = true;

                        switch (statusCode) {
                            case 1001:
                                actionHandler.sendEmptyMessage(1001);
                                Toast.makeText(StaffListActivity.this, R.string.no_permission_get_staff_list, Toast.LENGTH_SHORT).show();
                                break;
                            // No match: the list is emptied and a not-found toast is shown.
                            // actionHandler gets 1001 here, not the 1002 that loadData sends.
                            case 2007:
                                adapter.clear();
                                adapter.notifyDataSetChanged();
                                actionHandler.sendEmptyMessage(1001);
                                Toast.makeText(StaffListActivity.this, R.string.related_staff_not_found, Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                super.onLogicError(statusCode, errorMessage, data);
                                break;
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        inQuery = false;
                        JsonObject jsonObject = data.getAsJsonObject();
                        ArrayList<Staff> staffs = gson.fromJson(jsonObject.get("content")
                                , new TypeToken<ArrayList<Staff>>() {
                                }.getType());
                        // On page 0 the results replace the list and, unlike loadData, no
                        // historyStaffs headers are added.
                        if (location == 0) adapter.clear();
                        adapter.addAll(staffs);
                        inSearch = true;
                    }

                }));
    }

    public static final String LIMIT_SOURCE_OTHER = "LIMIT_SOURCE_OTHER";
    private Account limitAllowance;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_project_search);
        sr = findViewById(R.id.swipe_refresh);

        rv = findViewById(R.id.loadMore_recyclerView);
        rv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new StaffListAdapterReplace(null, StaffListActivity.this);
        rv.setAdapter(adapter);

        type = getIntent().getIntExtra("start_type", -1);

        String simpleData = getIntent().getStringExtra("simple_data");
        limitAllowance = (Account) getIntent().getSerializableExtra(LIMIT_SOURCE_OTHER);
        // simple_data, when present, becomes the title. For type -1 it also selects payee mode
        // below; otherwise the title depends on type.
        if (!TextUtils.isEmpty(simpleData))
            setTitle(simpleData);
        else
            setTitle((type == -1 || type == 3)
                    ? R.string.choose_owner
                    : R.string.company_contacts);

        // Staff remembered for this company and type; the default-mode click handler stores them
        // with addCompanyStaff.
        ArrayList<Staff> companyStaffs = PreferenceUtils.getInstance(StaffListActivity.this).
                getCompanyStaffs(PreferenceUtils.getInstance(StaffListActivity.this).getCurrentCompanyId(), type);

        // Builds the header rows. Type 3 and payee mode get a single label, and type 3 also turns
        // off refresh and load-more. Otherwise a history label, the remembered staff and then a
        // contacts label are added, or only the contacts label when nothing is remembered.
        if (type == 3) {
            historyStaffs.add("出行人");
            sr.setEnabled(false);
            rv.setEnableLoad(false);
        } else if (type == -1 && "选择收款人".equals(simpleData)) {
            historyStaffs.add("收款人");
        } else if (!CommonUtils.INSTANCE.isListEmpty(companyStaffs)) {
            historyStaffs.add("历史");
            historyStaffs.addAll(companyStaffs);
            historyStaffs.add("联系人");
        } else {
            historyStaffs.add("联系人");
        }

        // Pull-to-refresh loads page 0, which rebuilds the list as headers plus fresh results.
        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                location = 0;
                loadData(location);
            }
        });
        rv.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                if (inSearch) {
                    rv.loadSuccess();
                    return;
                }
                // Stays on page 0 while the list is still empty, so the first load gets page 0 and
                // not page 1. Otherwise it moves on: after page 0 has shown rows, reaching the end
                // asks for page 1.
                if (!(location == 0 && adapter.getItemCount() == 0)) {
                    location++;
                }
                loadData(location);
            }
        });

        // Traveller mode: shows the headers plus the delivery_entity_sub list from the intent,
        // hides search, and returns the picked Traveller.
        if (type == 3) {
            searchEnable = false;
            ArrayList<Serializable> list = (ArrayList) getIntent().getSerializableExtra("delivery_entity_sub");
            adapter.setData(historyStaffs);
            adapter.addAll(list);
            adapter.setChildClickListener(new StaffListAdapterReplace.OnChildClickListener() {
                @Override
                public void onClick(int position, @NonNull Serializable entity, int type) {

                    Traveller item = (Traveller) entity;

                    // When the caller passed an allowance-type account, an entry with source 2 is
                    // refused with a toast and the activity stays open. Without an account, every
                    // entry is accepted.
                    if (limitAllowance != null
                            && AccountUtils.INSTANCE.isAllowance(limitAllowance.getAccountsType())
                            && 2 == item.getSource()) {
                        Toast.makeText(StaffListActivity.this, "公司规定,外部人员无法报销补助", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Intent intent = new Intent();
                    intent.putExtra("delivery_entity", item);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        } else if (type == -1 && "选择收款人".equals(simpleData)) {
            // Payee mode: works like traveller mode, but the entries are Staff, nothing is
            // remembered, and refresh and load-more are turned off.
            searchEnable = false;
            ArrayList<Serializable> list = (ArrayList) getIntent().getSerializableExtra("delivery_entity_sub");
            adapter.setData(historyStaffs);
            adapter.addAll(list);
            adapter.setChildClickListener(new StaffListAdapterReplace.OnChildClickListener() {
                @Override
                public void onClick(int position, @NonNull Serializable entity, int type) {

                    Staff item = (Staff) entity;
                    Intent intent = new Intent();
                    intent.putExtra("delivery_entity", item);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
            sr.setEnabled(false);
            rv.setEnableLoad(false);

        } else {
            // Default mode: a non-empty delivery_entity list is shown as given, with no headers
            // and with search, refresh and load-more off. Otherwise page 0 is fetched from the
            // server.
            ArrayList<Serializable> travellers = (ArrayList<Serializable>) getIntent().getSerializableExtra("delivery_entity");

            if (CommonUtils.INSTANCE.isListEmpty(travellers)) {
                loadData(0);
            } else {
                searchEnable = false;
                ArrayList<Serializable> list = new ArrayList<>();
                list.addAll(travellers);
                adapter.setData(list);
                adapter.notifyDataSetChanged();
                sr.setEnabled(false);
                rv.setEnableLoad(false);
            }

            adapter.setChildClickListener(new StaffListAdapterReplace.OnChildClickListener() {
                @Override
                public void onClick(int position, @NonNull Serializable entity, int type) {

                    Staff item = (Staff) entity;
                    // Stores the picked staff under the current company and type, so the next
                    // opening lists it in the history section.
                    PreferenceUtils.getInstance(StaffListActivity.this)
                            .addCompanyStaff(PreferenceUtils.getInstance(StaffListActivity.this)
                                    .getCurrentCompanyId(), item, StaffListActivity.this.type);
                    Intent intent = new Intent();
                    intent.putExtra("delivery_entity", item);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.staff_list, menu);
        MenuItem searchMenu = menu.findItem(R.id.staff_search);
        // Hidden when onCreate chose a fixed-list mode.
        searchMenu.setVisible(searchEnable);

        searchView = (SearchView) searchMenu.getActionView();
        searchView.setQueryHint(getString(R.string.search_colleague));
        searchView.setMaxWidth(Integer.MAX_VALUE);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {

                // Each search starts at page 0. After submitting, the query is cleared, the view
                // is collapsed and the title shows the query.
                location = 0;
                //这个开始请求服务器
                searchStaff(query);
                setTitle(query);
                searchView.setQuery("", false);
                searchView.setIconified(true);
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });

        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                // The first focus outside search saves a copy of the current list (only if none is
                // held yet) and the current page, then empties the list to make room for results.
                if (hasFocus) {
                    if (!inSearch) {
                        if (adapter.getData() != null
                                && cachedStaffs == null) {
                            cachedStaffs = new ArrayList<>(adapter.getData());
                        }
                        cachedLocation = location;
                        adapter.clear();
                        inSearch = true;
                    }
                }
            }
        });

        searchView.setOnCloseListener(new SearchView.OnCloseListener() {
            @Override
            public boolean onClose() {
                inSearch = false;
                // Skipped while a search request is pending. Its response sets inSearch again, so
                // back press restores the saved list later.
                if (!inQuery) {
                    // Restores the saved list and page and drops the copy, so the next focus takes
                    // a fresh one.
                    ArrayList<Serializable> temp = cachedStaffs == null
                            ? new ArrayList<Serializable>() : new ArrayList<>(cachedStaffs);
                    adapter.setData(temp);
                    location = cachedLocation;
                    cachedStaffs = null;
                    setTitle(R.string.label_traveller_staff);
                }
                return false;
            }
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // While search results are shown, back restores the saved list and page and collapses the
        // search view instead of leaving the activity.
        if (inSearch) {
            inSearch = false;
            ArrayList<Serializable> temp = cachedStaffs == null
                    ? new ArrayList<Serializable>() : new ArrayList<>(cachedStaffs);
            adapter.setData(temp);
            adapter.notifyDataSetChanged();
            location = cachedLocation;
            searchView.setIconified(true);
            cachedStaffs = null;
            setTitle(R.string.label_traveller_staff);
        } else {
            super.onBackPressed();
        }
    }
}
