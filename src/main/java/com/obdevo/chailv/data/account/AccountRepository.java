package com.obdevo.chailv.data.account;

import android.support.annotation.NonNull;

import com.obdevo.chailv.account.entity.Account;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class AccountRepository implements AccountDataSource {

    public static final int MODE_FULL = 0;
    public static final int MODE_TODO = 1;

    private final AccountDataSource remote;
    private final AccountDataSource local;

    /**
     * Created lazily as a LinkedHashMap, so values() returns accounts in the order the server sent
     * them; a repeated id keeps its first position and holds the later account.
     */
    private HashMap<String,Account> cache;
    private int cacheMax;
    private int cachePage;
    private boolean shouldRefresh = true;
    private int dataMode = MODE_FULL;

    private static AccountRepository INSTANCE = null;

    private AccountRepository(@NonNull AccountDataSource remote, @NonNull AccountDataSource local){
        this.remote = remote;
        this.local = local;
    }

    /**
     * The sources matter only on the first call; later calls return the existing instance whatever
     * is passed in.
     */
    public static AccountRepository getInstance(@NonNull AccountDataSource remote,@NonNull AccountDataSource local){
        if(INSTANCE == null){
            INSTANCE = new AccountRepository(remote,local);
        }
        return INSTANCE;
    }

    /**
     * Drops the static instance so the next getInstance builds a new one with an empty cache; it
     * does not call release() on the sources.
     */
    public static void cloase(){
        INSTANCE = null;
    }

    @Override
    public void get(@NonNull final OnLoadCallback onLoadCallback,int page) {
        if(dataMode == MODE_FULL){
            if (cache != null && !shouldRefresh && page == cachePage) {
                onLoadCallback.onLoaded(new ArrayList<>(cache.values()), cacheMax);
                return;
            }
            refresh();
        }
        if (shouldRefresh) {
            // The cache holds one page, so it is returned only for that same page.
            getFromRemote(onLoadCallback,page);
        }
    }

    private void getFromRemote(final OnLoadCallback onLoadCallback,final int page) {
        remote.get(new OnLoadCallback() {
            @Override
            public void onLoaded(ArrayList<Account> accounts, int max) {
                refreshCache(accounts, max);
                cachePage = page;
                onLoadCallback.onLoaded(accounts, max);
            }

            @Override
            public void onEmpty() {
                onLoadCallback.onEmpty();
            }
        }, page);
    }

    private void refreshCache(ArrayList<Account> accounts,int cacheMax){
        if (cache == null) {
            cache = new LinkedHashMap<>();
        }
        cache.clear();

        for (Account account : accounts){
            cache.put(account.getAccountsId(),account);
        }
        this.cacheMax = cacheMax;
        // Clearing the flag here means the next get is answered from the cache until refresh() is
        // called or todo accounts replace it.
        shouldRefresh = false;
    }

    @Override
    public void get(@NonNull String accountId, @NonNull OnGetCallback onGetCallback) {

    }

    @Override
    public void save(@NonNull Account account) {

    }

    @Override
    public void update(@NonNull Account account) {

    }

    @Override
    public void update(@NonNull String applyId, @NonNull Account account) {

    }

    @Override
    public void delete(@NonNull Account account) {

    }

    @Override
    public void refresh() {
        shouldRefresh = true;
    }

    @Override
    public void getTodo(@NonNull final OnLoadCallback onLoadCallback,int page) {
        getTodoFromRemote(onLoadCallback, page);
    }

    private void getTodoFromRemote(final OnLoadCallback onLoadCallback,int page){
        remote.getTodo(new OnLoadCallback() {
            @Override
            public void onLoaded(ArrayList<Account> accounts, int max) {
                refreshCache(accounts,max);
                shouldRefresh = true;
                onLoadCallback.onLoaded(accounts,max);
            }

            @Override
            public void onEmpty() {
                onLoadCallback.onEmpty();
            }
        },page);
    }

    @Override
    public void release() {
        local.release();
        remote.release();
    }
}
