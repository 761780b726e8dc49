/*
 * Lists accounts fetched page by page from the server so the user can tick some and pass them on.
 * Swipe-to-refresh resets to page zero, and scrolling to the end asks for the next page; both go
 * through loadData, which steps the page back if the request fails. The submit button collects the
 * adapter's selection and either returns it to the caller or forwards it to the project list,
 * depending on the start type passed in the intent.
 */
package com.obdevo.chailv.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.adapter.AccountLinkAdapter;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.apply.project.ProjectListActivity;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.data.account.AccountService;
import com.obdevo.chailv.net.NetHandleSubscriber;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AccountEditActivity extends BaseActivity {

    /**
     * Zero-based page of the last request; on failure it is moved back so that the same page is
     * asked for again.
     */
    private int page = 0;
    private int max = 1;

    /**
     * Start type read from the intent. 3 means the selection is returned as a result; any other
     * value, including the -1 default, forwards it to the project list.
     */
    private int type;

    private SwipeRefreshLayout sr;
    private LoadMoreRecyclerView rv;
    private AccountLinkAdapter adapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_edit);

        type = getIntent().getIntExtra("start_type", -1);
        // Accounts the caller has already chosen, handed to the adapter so they can show as
        // selected; the cast assumes the extra was put as an ArrayList.
        ArrayList<Account> alreadySelected = (ArrayList<Account>) getIntent().getSerializableExtra("simple_data");

        rv = (LoadMoreRecyclerView) findViewById(R.id.rv_refresh_common);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                page++;
                loadData();
            }
        });
        // Starts with no rows; the first loadData call fills it.
        adapter = new AccountLinkAdapter(this, null, alreadySelected);
        rv.setAdapter(adapter);

        //初始化swipe
        sr = (SwipeRefreshLayout) findViewById(R.id.sr_refresh_common);
        // Gives the refresh layout all remaining space in its LinearLayout parent.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1;
        sr.setLayoutParams(params);
        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh asks for page 0 again, and its result goes to the same addData call used
                // for later pages.
                page = 0;
                loadData();
            }
        });

        //设置提交按钮
        findViewById(R.id.tv_account_edit_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ArrayList<Account> accounts = adapter.getSelected();
                Intent intent = new Intent();
                intent.putExtra("simple_data", accounts);
                // For type 3, the picked accounts go back to the starting activity under
                // simple_data; otherwise they are sent to the project list along with start_type
                // 1.
                switch (type) {
                    case 3:
                        setResult(RESULT_OK, intent);
                        break;
                    default:
                        intent.setClass(AccountEditActivity.this, ProjectListActivity.class);
                        intent.putExtra("start_type", 1);
                        startActivity(intent);
                }
                // Closes this screen on both paths, after the result is set or the next activity
                // is started.
                finish();
            }
        });

        loadData();
    }

    private void loadData() {
        // Requests one page of to-do accounts on an io thread and handles the reply on the main
        // thread.
        Subscription subscription = NetUtils.getInstance(this)
                .getRetrofit()
                .create(AccountService.class)
                .getTodo(false, page)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new NetHandleSubscriber(actionHandler, this) {

                    @Override
                    protected void onNetworkError(Throwable e) {
                        super.onNetworkError(e);
                        // Undoes the increment from load-more so the next scroll retries the
                        // failed page; page 0 is never moved below zero.
                        if (page != 0)
                            page--;
                        rv.loadFinished();
                        sr.setRefreshing(false);
                    }

                    @Override
                    protected void onLogicError(int rc, String msg, JsonElement data) {
                        super.onLogicError(rc, msg, data);
                        if (page != 0)
                            page--;
                        rv.loadFinished();
                        sr.setRefreshing(false);
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        // Reads the content array of the reply as Account objects and appends them
                        // to the adapter.
                        ArrayList<Account> tmp = gson.fromJson(data.getAsJsonObject().get("content").getAsJsonArray(), new TypeToken<ArrayList<Account>>() {}.getType());
                        adapter.addData(tmp);
                    }
                });

        // Kept in the activity's subscription collection so it is tracked with the activity's
        // other requests.
        subscriptions.add(subscription);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onEndRequest() {
        sr.setRefreshing(false);
        rv.loadFinished();
    }

}
