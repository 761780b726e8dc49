package com.obdevo.chailv.data.check;

import android.support.annotation.NonNull;

import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.expense.entity.Expense;

import java.util.ArrayList;

public class CheckRepository implements CheckDataSource {
    private static CheckRepository INSTANCE = null;

    private final CheckDataSource remote;
    private final CheckDataSource local;

    private ArrayList<Expense> expenseCache;
    private ArrayList<Apply> applyCache;
    /**
     * Combined count from the last successful load, returned together with the cached lists.
     */
    private int cacheMax;

    /**
     * Starts true so the first request reaches the remote source; only refreshCache sets it false.
     */
    private boolean shouldRefresh = true;

    private int dataMode = MODE_FULL;
    public static final int MODE_FULL = 0;
    public static final int MODE_TODO = 1;

    private CheckRepository(CheckDataSource remote, CheckDataSource local){
        this.remote = remote;
        this.local = local;
    }

    public static CheckRepository getInstance(CheckDataSource remote, CheckDataSource local){
        if(INSTANCE == null){
            INSTANCE = new CheckRepository(remote,local);
        }
        return INSTANCE;
    }

    @Override
    public void refresh(){
        shouldRefresh = true;
    }

    @Override
    public void getTodo(@NonNull OnLoadCallback onLoadCallback){
        if(dataMode == MODE_TODO){
            // A hit needs at least one cached list and no pending refresh. The cached list objects
            // themselves are handed out, so callers see later refills.
            if((expenseCache != null || applyCache != null) && !shouldRefresh){
                onLoadCallback.onLoaded(applyCache,expenseCache,cacheMax);
                return;
            }else {
                refresh();
            }
        }else {
            dataMode = MODE_TODO;
        }

        if(shouldRefresh){
            getTodoFromRemote(onLoadCallback);
        }
    }

    private void getTodoFromRemote(final OnLoadCallback onLoadCallback){
        remote.getTodo(new OnLoadCallback() {
            @Override
            public void onLoaded(ArrayList<Apply> applies, ArrayList<Expense> expenses, int max) {
                // The cache is filled before the caller is told. onEmpty leaves the old cache and
                // shouldRefresh unchanged, so the next call tries the network again.
                refreshCache(applies,expenses,max);
                onLoadCallback.onLoaded(applies,expenses,max);
            }

            @Override
            public void onEmpty() {
                onLoadCallback.onEmpty();
            }
        });
    }

    /**
     * Reuses the same list objects, clearing and refilling them; a null input leaves that list
     * empty, and the stored max is taken as given.
     */
    private void refreshCache(ArrayList<Apply> applies, ArrayList<Expense> expenses, int cacheMax){
        if(expenseCache == null){
            expenseCache = new ArrayList<>();
        }
        if(applyCache == null){
            applyCache = new ArrayList<>();
        }
        expenseCache.clear();
        applyCache.clear();
        // either list may be missing from the server response
        if(expenses != null){
            expenseCache.addAll(expenses);
        }
        if(applies != null){
            applyCache.addAll(applies);
        }
        this.cacheMax = cacheMax;
        shouldRefresh = false;
    }

    @Override
    public void release(){
        // Both wrapped sources are released together.
        remote.release();
        local.release();
    }

}
