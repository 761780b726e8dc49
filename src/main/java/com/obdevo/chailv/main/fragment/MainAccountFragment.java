package com.obdevo.chailv.main.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.data.account.AccountService;
import com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.event.AccountFinishEvent;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.main.adapter.TodoAccountAdapter;
import com.obdevo.chailv.net.NetHandleSubscriber;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MainAccountFragment extends MainBaseFragment {

    private static final String TAG = "MainAccountFragment";

    private TodoAccountAdapter accountAdapter;

    /**
     * True before onActivityCreated builds the adapter or while it has no rows; the base load-more
     * listener then stays on page 0.
     */
    @Override
    protected boolean noData() {
        return accountAdapter == null || accountAdapter.getItemCount() == 0;
    }

    @Override
    protected int getStartOffset() {
        // Read by MainBaseFragment when it builds the list's DividerDecoration.
        return getResources().getDimensionPixelSize(R.dimen.common_layout_size_large);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        accountAdapter = new TodoAccountAdapter(null, getActivity());
        accountAdapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                Intent intent = new Intent(getActivity(), AccountCalculatorActivityReplace.class);
                intent.putExtra("delivery_entity", (Serializable) accountAdapter.getItem(pos));
                // start_type is 1 when the account has no reimburse id and 2 otherwise;
                // onActivityResult matches the same request code 212.
                intent.putExtra("start_type", TextUtils.isEmpty(accountAdapter.getItem(pos).getReimburseId()) ? 1 : 2);
                startActivityForResult(intent, 212);
            }
        });
        rv.setAdapter(accountAdapter);
        rv.setEmpty(getString(R.string.no_reimbursable_account));
    }

    @Override
    protected void loadData(int page) {
        // Runs on the io scheduler and delivers on the main thread, so the callbacks may touch rv,
        // sr and the adapter. They test the captured page argument, not currentPage.
        subscriptions.add(NetUtils.getInstance(getActivity()).getRetrofit().create(AccountService.class).getTodo(false, page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetHandleSubscriber(actionHandler, getActivity()) {
            @Override
            protected void onSuccess(JsonElement data) {
                rv.loadSuccess();
                if (sr.isRefreshing()) {
                    sr.setRefreshing(false);
                }
                ArrayList<Account> accounts = gson.fromJson(data.getAsJsonObject().get("content"), new TypeToken<ArrayList<Account>>() {
                }.getType());
                String cid = PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId();
                // No filtering when no current company is stored. Otherwise only accounts naming
                // another company are dropped: with cid "A", accounts for "A", "B" and an empty
                // company keep "A" and the empty one.
                if (!TextUtils.isEmpty(cid)) {
                    Iterator<Account> iterator = accounts.iterator();
                    while (iterator.hasNext()) {
                        Account account = iterator.next();
                        if (!TextUtils.isEmpty(account.getCompanyId()) && !cid.equals(account.getCompanyId())) {
                            iterator.remove();
                        }
                    }
                }
                // Page 0 replaces every row, so a refresh discards older pages; later pages
                // append.
                if (page == 0) {
                    accountAdapter.setData(accounts);
                } else {
                    accountAdapter.addDataAfter(accounts);
                }
            }

            @Override
            protected void onLogicError(int rc, String msg, JsonElement data) {
                // Code 2007 empties the list when it answers page 0. A user-started load clears
                // manual and reports through the default handler with the account_empty text,
                // while an automatic load only sends message 1002.
                if (rc == 2007) {
                    if (page == 0) {
                        accountAdapter.setData(null);
                    }
                    if (manual) {
                        manual = false;
                        super.onLogicError(rc, getString(R.string.account_empty), data);
                    } else {
                        actionHandler.sendEmptyMessage(1002);
                    }
                } else {
                    super.onLogicError(rc, msg, data);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Undoes the load-more increment, so a failed page 3 leaves currentPage at 2 and
                // the next load-more asks for 3 again.
                if (currentPage != 0) {
                    currentPage--;
                }
            }
        }));
    }

    @Override
    protected void onStartRequest(String message) {
        sr.setRefreshing(true);
    }

    @Override
    protected void onEndRequest() {
        rv.loadSuccess();
        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }
    }

    @Override
    protected void onNoMore() {
        rv.loadNomore();
        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK reply is read as carrying both the delivery_entity and start_type extras.
        if (resultCode == Activity.RESULT_OK && requestCode == 212) {
            Account account = (Account) data.getSerializableExtra("delivery_entity");
            int action = data.getIntExtra("start_type", 0);
            // Ids starting with "account_" leave the list untouched; otherwise start_type 1
            // updates the row, 4 removes it, and other values do nothing.
            if (account.getAccountsId().startsWith("account_")) {
                return;
            } else {
                switch (action) {
                    case 1:
                        accountAdapter.set(account);
                        break;
                    case 4:
                        accountAdapter.remove(account);
                        break;
                }
            }

        }
    }

    @Subscribe
    public void onEvent(AccountFinishEvent event) {
        // Only events tagged page -2 affect this list. Actions 4, 1 and 0 remove, update or
        // prepend; anything else reloads page 0.
        if (event.getPage() == -2) {
            switch (event.getAction()) {
                case 4:
                    accountAdapter.remove(event.getAccount());
                    break;
                case 1:
                    accountAdapter.set(event.getAccount());
                    break;
                case 0:
                    accountAdapter.addFirst(event.getAccount());
                    break;
                default:
                    loadData(0);
                    break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // MainBaseFragment.onAttach has already registered this instance, so the check avoids a
        // second register. One object receives both AccountFinishEvent and the base VisibleEvent.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // super.onDetach has already unregistered, so this normally skips.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
