/*
 * Shows a paged, pull-to-refresh list of accounts in selection mode, lets the user toggle items or
 * select and clear all, and returns the chosen accounts to the caller. Accounts already chosen
 * arrive in the "simple_data" extra and are pre-selected, and the "not_simple_data" list is placed
 * ahead of the first fetched page. Each fetched page is filtered to the current company and its
 * enabled REIMBURSE_TRAVEL types before being appended. The page field is shared by onLoading,
 * onRefresh and the request callbacks, which step it back when a later page fails.
 */
package com.obdevo.chailv.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.github.clans.fab.FloatingActionButton;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.AccountService;
import com.obdevo.chailv.account.adapter.UnsubmitAccountAdapter;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.ColoredSwipe;
import com.obdevo.chailv.view.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.Iterator;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 提交费用
 */
public class AccountUnSubmitActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreRecyclerView.onLoadingMoreListener {
    /**
     * Zero-based page index sent to getAccounts; onLoading raises it and onError lowers it again
     * when a page above 0 fails.
     */
    private int page = 0;
    private ColoredSwipe swipeRefreshLayout;
    private LoadMoreRecyclerView loadMoreRecyclerView;
    private FloatingActionButton fab_action;
    private UnsubmitAccountAdapter adapter;
    /**
     * Accounts passed in via "not_simple_data"; on page 0 they are reset as the head of the list
     * before the fetched accounts are appended.
     */
    private ArrayList<Account> originAccounts;

    /**
     * Requests 50 accounts for the given page on an io thread and handles the result on the main
     * thread, keeping the subscription in subscriptions; the callbacks test the page field, not
     * this parameter.
     */
    private void loadData(final int page) {
        /**获取报销项目**/
        subscriptions.add(NetUtils.getInstance(AccountUnSubmitActivity.this).getRetrofit().create(AccountService.class).getAccounts(false, page, 50)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    protected void onSuccess(JsonElement content) {
                        onEndRequest();
                        // Parses the "content" array of the response into accounts; this list is
                        // filtered in place below.
                        final ArrayList<Account> newAccounts = gson.fromJson(content.getAsJsonObject().get("content"), new TypeToken<ArrayList<Account>>() {}.getType());
                        //过滤非当前企业的费用信息
                        Company currentCompany = PreferenceUtils.getInstance(AccountUnSubmitActivity.this).getCurrentCompany();
                        // With no current company, every fetched account is kept.
                        if (currentCompany != null) {
                            Iterator<Account> iterator = newAccounts.iterator();
                            //获取企业启用的账单类型，为空时不按类型过滤
                            ArrayList<Integer> accountTypes = null;
                            if (currentCompany.getCompanyBasicConfig() != null && currentCompany.getCompanyBasicConfig().getEnabledAccountTypes() != null) {
                                // The enabled types come from the company config's
                                // "REIMBURSE_TRAVEL" entry; if the config or its map is null,
                                // accountTypes stays null and no type filter applies.
                                accountTypes = currentCompany.getCompanyBasicConfig().getEnabledAccountTypes().get("REIMBURSE_TRAVEL");
                            }
                            while (iterator.hasNext()) {
                                Account temp = iterator.next();
                                // Accounts with an empty company id are kept; only those tied to
                                // another company are dropped, and continue skips the type check
                                // for them.
                                if (!TextUtils.isEmpty(temp.getCompanyId()) && !currentCompany.getCompanyId().equals(temp.getCompanyId())) {
                                    iterator.remove();
                                    continue;
                                }
                                // The raw accountsType is mapped through AccountUtils before
                                // lookup, e.g. with enabled types [1, 3], an account mapping to 2
                                // is removed and one mapping to 3 is kept.
                                if (accountTypes != null && !accountTypes.contains(AccountUtils.INSTANCE.getAccountType(temp.getAccountsType()))) {
                                    iterator.remove();
                                }
                            }
                        }
                        // Page 0 rebuilds the list as originAccounts followed by the fetched
                        // accounts; later pages only append.
                        if (AccountUnSubmitActivity.this.page == 0) {
                            adapter.setData(originAccounts);
                            adapter.addDataAfter(newAccounts);
                        } else {
                            adapter.addDataAfter(newAccounts);
                        }
                        // Rebuilds the menu so the select-all and clear options match the new
                        // data.
                        invalidateOptionsMenu();
                    }

                    @Override
                    protected void onLogicError(int logicCode, String msg, JsonElement content) {
                        onEndRequest();
                        //首页请求返回2007时清空列表显示
                        if (logicCode == 2007 && AccountUnSubmitActivity.this.page == 0) {
                            adapter.setData(null);
                        }
                        // After the optional clearing, the base handler still processes the error.
                        super.onLogicError(logicCode, msg, content);
                    }

                    @Override
                    public void onStart() {
                        // The message is ignored by this activity's onStartRequest, which only
                        // shows the refresh spinner.
                        onStartRequest(getString(R.string.message_loading));
                    }

                    @Override
                    public void onCompleted() {
                        // onEndRequest may already have run in onSuccess; it only stops the
                        // spinner if still refreshing.
                        onEndRequest();
                        swipeRefreshLayout.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        onEndRequest();
                        super.onError(e);
                        // Page 0 is never stepped below zero, so a failed first load retries page
                        // 0.
                        if (AccountUnSubmitActivity.this.page != 0) {
                            //失败时页码复原
                            AccountUnSubmitActivity.this.page--;
                        }
                    }
                }));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_unsubmit);
        swipeRefreshLayout = (ColoredSwipe) findViewById(R.id.swipe_refresh);
        swipeRefreshLayout.setColorSchemeResources(
                R.color.account_color_plane,
                R.color.account_color_food,
                R.color.account_color_allowance,
                R.color.account_color_other);
        swipeRefreshLayout.setOnRefreshListener(this);
        loadMoreRecyclerView = (LoadMoreRecyclerView) findViewById(R.id.account_list);
        loadMoreRecyclerView.setLayoutManager(new LinearLayoutManager(AccountUnSubmitActivity.this));
        loadMoreRecyclerView.setOnLoadingListener(this);

        // Starts with no data; the first loadData fills it.
        adapter = new UnsubmitAccountAdapter(null, AccountUnSubmitActivity.this, true);
        // Selection mode is on from the start, so item clicks always toggle selection.
        adapter.setInSelect(true);

        //获取选中的费用信息
        ArrayList<Account> selected = (ArrayList<Account>) getIntent().getSerializableExtra("simple_data");
        if (!CommonUtils.INSTANCE.isListEmpty(selected)) {
            // Marks each account the caller already chose.
            for (Account account : selected) adapter.setSelected(account, true);
        }
        //获取原始账单数据
        originAccounts = (ArrayList<Account>) getIntent().getSerializableExtra("not_simple_data");

        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                //处于可选状态时设置选中状态
                if (adapter.isInSelect()) {
                    adapter.setSelected(adapter.getItem(position), !adapter.isSelect(position));//切换该费用的选中状态
                }
                // The menu is rebuilt after every click so its options follow the selection count.
                invalidateOptionsMenu();
            }
        });
        loadMoreRecyclerView.setAdapter(adapter);

        fab_action = (FloatingActionButton) findViewById(R.id.fab_action);
        fab_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent result = new Intent();
                // The current selection is returned under the same key it arrived in.
                result.putExtra("simple_data", adapter.getSelected());
                setResult(RESULT_OK, result);
                finish();
            }
        });
        loadData(page);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_account, menu);
        MenuItem itemFilter = menu.findItem(R.id.account_option);
        // The shared account menu's filter option has no use here, so it is hidden.
        itemFilter.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.account_select:
                // Selects every item in the adapter; the menu is then rebuilt to show the clear
                // option.
                adapter.selectAll(true);
                invalidateOptionsMenu();
                break;
            case R.id.account_cancel:
                adapter.selectAll(false);
                invalidateOptionsMenu();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onStartRequest(String message) {
        swipeRefreshLayout.setRefreshing(true);

    }

    @Override
    protected void onEndRequest() {
        // Called from several callbacks per request; the check avoids redundant spinner updates.
        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
        // Ends the load-more state so the list can request another page.
        loadMoreRecyclerView.loadSuccess();

    }

    /**
     * 刷新
     */
    @Override
    public void onRefresh() {
        // Restarts from page 0 so the list is rebuilt from the first page.
        page = 0;
        loadData(page);
    }

    /**
     * 加载
     */
    @Override
    public void onLoading() {
        // The page only advances once something is loaded: with an empty adapter at page 0 the
        // first page is requested again, while with items present page goes from 0 to 1.
        if (page != 0 || adapter.getItemCount() != 0) page++;
        loadData(page);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem selectAll = menu.findItem(R.id.account_select);
        MenuItem removeAll = menu.findItem(R.id.account_cancel);
        // Without data both selection options are hidden.
        if (adapter.getData() == null) {
            selectAll.setVisible(false);
            removeAll.setVisible(false);
        } else {
            //全部选中时显示全不选
            if (adapter.getSelected().size() == adapter.getData().size()) {
                // When every item is selected, only clearing is offered.
                removeAll.setVisible(true);
            } else {
                selectAll.setVisible(true);
                // Otherwise select-all is shown, and clear only when at least one item is
                // selected, e.g. 2 of 5 selected shows both, 0 of 5 shows only select-all.
                removeAll.setVisible(adapter.getSelected().size() != 0);
            }
        }
        return super.onPrepareOptionsMenu(menu);
    }
}
