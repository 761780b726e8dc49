/*
 * Presenter for the account screen that sends a new account to the server or writes it to the
 * local draft store. Requests are collected in a CompositeSubscription so unsubscribe can cancel
 * any that are still pending. The view reference serves as the Context for the network client, and
 * the view is closed once a draft is stored.
 */
package com.obdevo.chailv.account;

import android.widget.Toast;

import com.google.gson.JsonElement;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.db.DBHelper;
import com.obdevo.chailv.net.NetSubscriber;
import com.obdevo.chailv.net.NetUtils;

import io.realm.Realm;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AccountPresenter implements AccountContract.Presenter {

    private CompositeSubscription subscriptions;
    /**
     * The activity driving this presenter; it is also the Context passed to NetUtils.
     */
    private AccountActivityReplace view;

    public AccountPresenter(AccountActivityReplace view) {
        this.view = view;

        subscriptions = new CompositeSubscription();
    }

    @Override
    public void subscribe() {}

    @Override
    public void unsubscribe() {
        // clear cancels pending requests but leaves the composite usable, so later saves can still
        // be added.
        subscriptions.clear();
    }

    @Override
    public void save(Account account) {
        // Posts the account through SingleAccountService on an io thread and observes the reply on
        // the main thread.
        Subscription subscription = NetUtils.getInstance(view)
                .getRetrofit()
                .create(SingleAccountService.class)
                .save(account)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetSubscriber() {
                    @Override
                    protected void onNetworkError(Throwable e) {
                        showError("保存失败");
                    }

                    @Override
                    protected void onLogicError(int rc, String msg, JsonElement data) {
                        showError("保存失败");
                    }

                    @Override
                    protected void onFatalError(int rc, String msg, JsonElement data, String requestId) {
                        showError("保存失败");
                    }

                    @Override
                    protected void onSessionExpired() {
                        showError(view.getString(R.string.server_code_2000));
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {

                    }

                    @Override
                    public void onCompleted() {

                    }
                });

        subscriptions.add(subscription);
    }

    @Override
    public void update(Account account) {

    }

    @Override
    public void delete(String accountsId) {

    }

    @Override
    public void saveToDraft(Account account) {
        // Stores the account as a draft through DBHelper's Realm transaction; the screen is
        // finished only after the write succeeds.
        DBHelper.getInstance().saveToDraft(account, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                view.finish();
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                showError("保存失败");
            }
        });
    }

    private void showError(String message) {
        Toast.makeText(view, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void initWithData(Account account, int toDoState) {

    }

}
