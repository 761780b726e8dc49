/*
 * The account screen's base: it is the AccountContract view that AccountPresenter drives, and it
 * creates that presenter, so the screens built on it can save an account or write it to the local
 * drafts.
 */
package com.obdevo.chailv.account;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.base.BaseActivity;

public class AccountActivityReplace extends BaseActivity implements AccountContract.View {

    private static final String TAG = "AccountActivityReplace";

    public AccountContract.Presenter presenter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setPresenter(new AccountPresenter(this));
    }

    @Override
    protected void onDestroy() {
        presenter.unsubscribe();
        super.onDestroy();
    }

    @Override
    public void setPresenter(AccountContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading(boolean show) {
        actionHandler.sendEmptyMessage(show ? 1000 : 1001);
    }

    @Override
    public void setType(int type) {
    }

    @Override
    public void init(Account account, int toDoState) {
    }

    @Override
    public void showSuccess() {
    }

    @Override
    public void showFailed() {
    }

}
