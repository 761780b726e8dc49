/*
 * Shows the user's unsubmitted expense accounts in a paged, pull-to-refresh list where they can be
 * picked, and returns the picked ones to the caller. The launching intent supplies accounts
 * already chosen under "simple_data", which are marked selected, and a list under
 * "not_simple_data", which is shown ahead of server results on every first-page load. loadData
 * fetches a page through AccountService on an IO thread. On the main thread it filters the page
 * against the current company's allowed account types and adds it to the adapter. The options menu
 * is rebuilt after each load or tap so the select-all and cancel items follow the selection, and
 * the floating button ends the screen with the selection as its result.
 */
package com.obdevo.chailv.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.company.Company;
import com.obdevo.chailv.company.ReimburseType;
import com.obdevo.chailv.main.adapter.TodoAccountAdapter;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 选择未提交的费用
 */
public class AccountUnSubmitActivity extends BaseActivity {

    private static final String TAG = "AccountUnSubmitActivity";

    private LoadMoreRecyclerView rv;
    private SwipeRefreshLayout sr;
    private TodoAccountAdapter adapter;
    /**
     * Page index for the next load-more request; it is advanced before each load-more and stepped
     * back after a network error, so the failed page is requested again.
     */
    private int location = 0;
    /**
     * Accounts passed in by the caller; every page-0 load puts them in front of the fetched
     * accounts.
     */
    private ArrayList<Account> originAccounts;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_unsubmit);


        sr = (SwipeRefreshLayout) findViewById(R.id.srl_account_account_unsubmit);
        sr.setColorSchemeResources(R.color.account_color_plane,
                R.color.account_color_food,
                R.color.account_color_allowance,
                R.color.account_color_other);

        // Pull-to-refresh always requests page 0, which also puts originAccounts back at the top
        // of the list.
        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // 下拉刷新 加载第一页
                location = 0;
                loadData(0);
            }
        });

        rv = (LoadMoreRecyclerView) findViewById(R.id.rv_account_account_unsubmit);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                // 上拉加载
                if (location != 0 || adapter.getItemCount() != 0) {
                    // The counter stays at 0 only while no page has been advanced and the list is
                    // empty, so the first load-more on an empty list asks for page 0 again instead
                    // of skipping it; with 5 items shown, location 0 becomes 1.
                    location++;
                }
                loadData(location);
            }
        });
        adapter = new TodoAccountAdapter(null, this, true);
        // Selection mode is on from the start, so item taps toggle selection instead of doing
        // anything else.
        adapter.setInSelect(true);

        // 筛选过的
        ArrayList<Account> simple = (ArrayList<Account>) getIntent().getSerializableExtra("simple_data");
        // Accounts chosen earlier are marked selected before any data has loaded.
        if (!CommonUtils.INSTANCE.isListEmpty(simple)) {
            for (Account account : simple) {
                adapter.setSelected(account, true);
            }
        }

        // 加载事件之前的复杂数据
        originAccounts = (ArrayList<Account>) getIntent().getSerializableExtra("not_simple_data");

        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                // The tapped item's selection is flipped, then the menu is rebuilt so select-all
                // and cancel match the new count.
                if (adapter.isInSelect()) {
                    adapter.setSelected(adapter.getItem(pos), !adapter.isSelect(pos));
                }
                invalidateOptionsMenu();
            }
        });
        rv.setAdapter(adapter);

        // 选择待报销
        findViewById(R.id.fab_account_account_unsubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // The selection goes back under the same key it was read from, so the caller reads
                // the result the same way it sent its input.
                intent.putExtra("simple_data", adapter.getSelected());
                setResult(RESULT_OK, intent);
                finish();
            }
        });


        loadData(0);

    }

    /**
     * 加载数据
     *
     * @param page 第几页
     */
    private void loadData(int page) {
        // The subscription is kept in the activity's subscriptions; the request runs on an IO
        // thread and its callbacks run on the main thread, where the adapter is changed.
        subscriptions.add(NetUtils.getInstance(this)
                .getRetrofit()
                .create(AccountService.class)
                .getTodo(false, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    protected void onSuccess(JsonElement data) {
                        // The accounts are parsed from the "content" member of the response
                        // object.
                        ArrayList<Account> response = gson.fromJson(data.getAsJsonObject().get("content"), new TypeToken<ArrayList<Account>>() {
                        }.getType());
                        // 过滤不能报销的账单
                        Company company = PreferenceUtils.getInstance(AccountUnSubmitActivity.this).getCurrentCompany();
                        // With no current company the filter is skipped and every fetched account
                        // is kept.
                        if (company != null) {
                            Iterator<Account> it = response.iterator();
                            ReimburseType type = company.getReimburseType();
                            ArrayList<Integer> list = null;
                            // A type list under "REIMBURSE_TRAVEL" takes precedence over the
                            // ReimburseType flags; it stays null when the config or its map is
                            // absent.
                            if (company.getCompanyBasicConfig() != null && company.getCompanyBasicConfig().getEnabledAccountTypes() != null) {
                                list = (ArrayList<Integer>) company.getCompanyBasicConfig().getEnabledAccountTypes().get("REIMBURSE_TRAVEL");
                            }

                            while (it.hasNext()) {
                                Account a = it.next();
                                // Only accounts with no company id or with the current company's
                                // id are checked further; accounts of any other company are
                                // removed.
                                if (TextUtils.isEmpty(a.getCompanyId()) || company.getCompanyId().equals(a.getCompanyId())) {
                                    if (list != null) {
                                        // The list is matched against the value
                                        // AccountUtils.getAccountType returns for the raw type
                                        // code, not against the raw code itself.
                                        if (!list.contains(AccountUtils.INSTANCE.getAccountType(a.getAccountsType())))
                                            it.remove();
                                    } else {
                                        // With neither a type list nor a ReimburseType, the
                                        // account is kept.
                                        if (type != null) {
                                            // Each raw type code is checked against one allow
                                            // flag; code 16, for example, is kept only when
                                            // isAllowStay is true, and any code not listed falls
                                            // to isAllowSubsidy.
                                            switch (a.getAccountsType()) {
                                                case 10:
                                                    if (!type.isAllowAir())
                                                        it.remove();
                                                    break;
                                                case 9:
                                                    if (!type.isAllowShip())
                                                        it.remove();
                                                    break;
                                                case 11:
                                                    if (!type.isAllowTrain())
                                                        it.remove();
                                                    break;
                                                case 12:
                                                    if (!type.isAllowCar())
                                                        it.remove();
                                                    break;
                                                case 14:
                                                    if (!type.isAllowCoach())
                                                        it.remove();
                                                    break;
                                                case 15:
                                                    if (!type.isAllowEnt())
                                                        it.remove();
                                                    break;
                                                case 16:
                                                    if (!type.isAllowStay())
                                                        it.remove();
                                                    break;
                                                case 13:
                                                    if (!type.isAllowLocal())
                                                        it.remove();
                                                    break;
                                                case 17:
                                                    if (!type.isAllowOther())
                                                        it.remove();
                                                    break;
                                                default:
                                                    if (!type.isAllowSubsidy())
                                                        it.remove();
                                                    break;
                                            }
                                        }
                                    }
                                } else
                                    it.remove();
                            }
                        }
                        // Page 0 replaces the adapter's data with originAccounts and then adds the
                        // fetched page after it, so the caller's accounts come first; later pages
                        // only add.
                        if (page == 0) {
                            // 刷新
                            adapter.setData(originAccounts);
                            adapter.addDataAfter(response);
                        } else {
                            adapter.addDataAfter(response);
                        }
                        // The data size changed, which changes whether select-all should show.
                        invalidateOptionsMenu();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // Undoes the load-more increment so the next attempt asks for the same
                        // page; the guard keeps the counter from going below 0.
                        if (location != 0)
                            --location;
                    }

                    @Override
                    protected void onLogicError(int rc, String msg, JsonElement data) {
                        // Logic code 2007 on the first page empties the list, which also hides
                        // both selection menu items, before the base class handles the error.
                        if (rc == 2007 && page == 0) {
                            adapter.setData(null);
                        }
                        super.onLogicError(rc, msg, data);
                    }
                }));
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fragment_account, menu);
        // The shared menu's draft and option items are hidden, leaving only select and cancel on
        // this screen.
        menu.findItem(R.id.account_draft).setVisible(false);
        menu.findItem(R.id.account_option).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem mSelectAll = menu.findItem(R.id.account_select);
        MenuItem mCancelSelect = menu.findItem(R.id.account_cancel);

        // With no data at all, both selection items are hidden.
        if (adapter.getData() != null) {
            // 没有全部选完，才显示全选按钮
            if (adapter.getSelected().size() != adapter.getData().size()) {
                mSelectAll.setVisible(true);

                // Cancel shows only when something is selected: with 2 of 5 selected both items
                // show, and with 0 of 5 only select-all shows.
                mCancelSelect.setVisible(!(adapter.getSelected().size() == 0));
            } else {
                // 全部选完，显示取消全选
                mCancelSelect.setVisible(true);
            }
        } else {
            mSelectAll.setVisible(false);
            mCancelSelect.setVisible(false);
        }


        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.account_cancel:
                // Clearing the selection makes cancel irrelevant, so the menu is rebuilt.
                invalidateOptionsMenu();
                adapter.selectAll(false);
                break;


            case R.id.account_select:
                // Selects every loaded item, then rebuilds the menu so cancel appears.
                adapter.selectAll(true);
                invalidateOptionsMenu();
                break;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStartRequest(String message) {
        // Every request shows the refresh spinner, including load-more requests.
        sr.setRefreshing(true);
    }

    @Override
    protected void onEndRequest() {
        // Stops the spinner only if it is running, so that state is not set twice.
        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }
        // Tells the list the load finished so a later scroll can start another load-more.
        rv.loadSuccess();
    }
}
