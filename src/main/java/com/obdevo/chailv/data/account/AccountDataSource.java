package com.obdevo.chailv.data.account;

import android.support.annotation.NonNull;

import com.obdevo.chailv.account.entity.Account;

import java.util.ArrayList;

public interface AccountDataSource {

    interface OnGetCallback {
        void onLoaded(Account account);
        void onEmpty();
    }

    interface OnLoadCallback {
        /**
         * In the shown implementations, max is the server's totalElements count, not the size of
         * this page.
         */
        void onLoaded(ArrayList<Account> accounts, int max);
        void onEmpty();
    }


    void get(@NonNull OnLoadCallback onLoadCallback,int page);

    void get(@NonNull String accountId, @NonNull OnGetCallback onGetCallback);

    void save(@NonNull Account account);

    void update(@NonNull Account account);

    void update(@NonNull String applyId,@NonNull Account account);

    void delete(@NonNull Account account);

    void refresh();

    void getTodo(@NonNull OnLoadCallback onLoadCallback,int page);

    void release();
}
