/*
 * Caches the last fetched to-do page in memory in front of a remote source. getTodo either answers
 * from the cache or asks the remote source. A successful remote answer replaces the whole cache
 * and clears shouldRefresh, and refresh sets the flag again to force the next fetch.
 */
package com.obdevo.chailv.data.expense;

import com.obdevo.chailv.expense.entity.Expense;
import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ExpenseRepository implements ExpenseDataSource {
    private boolean shouldRefresh = true;

    public static final int MODE_FULL = 0;
    public static final int MODE_TODO = 1;

    private ExpenseDataSource remote;

    private ExpenseDataSource local;

    /**
     * Keyed by reimburse id in server order. A repeated id keeps only one entry, so a cached
     * answer can be shorter than the list first delivered.
     */
    private HashMap<String, Expense> cache;
    private int cacheMax;
    private int cachePage;
    private int dataMode = MODE_FULL;

    public static ExpenseRepository INSTANCE;

    private ExpenseRepository(ExpenseDataSource remote, ExpenseDataSource local) {
        this.remote = remote;
        this.local = local;
    }

    /**
     * Singleton: only the first remote and local sources are kept, and later arguments are
     * ignored.
     */
    public static ExpenseRepository getInstance(ExpenseDataSource remote, ExpenseDataSource local) {
        if (INSTANCE == null) {
            INSTANCE = new ExpenseRepository(remote, local);
        }
        return INSTANCE;
    }

    @Override
    public void refresh() {
        this.shouldRefresh = true;
    }

    @Override
    public void getTodo(@NonNull final OnLoadCallback onLoadCallback, int page) {
        // The first call switches into to-do mode and always goes to the network. Later calls
        // serve the cache while it is fresh and holds the requested page; a different page number
        // goes to the network.
        if (dataMode == MODE_TODO) {
            if (cache != null && !shouldRefresh && page == cachePage) {
                onLoadCallback.onLoaded(new ArrayList<>(cache.values()), cacheMax);
                return;
            }

            // A miss in to-do mode, such as asking for page 2 while page 1 is cached, marks the
            // data stale so the fetch below runs.
            refresh();
        } else {
            dataMode = MODE_TODO;
        }

        if (shouldRefresh) {
            getTodoFromRemote(onLoadCallback, page);
        }
    }

    private void getTodoFromRemote(final OnLoadCallback onLoadCallback, final int page) {
        remote.getTodo(new OnLoadCallback() {
            @Override
            public void onLoaded(ArrayList<Expense> llst, int max) {
                refreshCache(llst, max);
                cachePage = page;
                onLoadCallback.onLoaded(llst, max);
            }

            @Override
            public void onEmpty() {
                // A failure leaves the cache and shouldRefresh untouched, so a fresh cache can
                // still be hit and a stale state retries on the next call.
                onLoadCallback.onEmpty();
            }
        }, page);
    }

    private void refreshCache(ArrayList<Expense> llst, int max) {
        if (cache == null) {
            cache = new LinkedHashMap<>();
        }

        cache.clear();

        for (Expense expenseFlow : llst) {
            cache.put(expenseFlow.getReimburseId(), expenseFlow);
        }

        cacheMax = max;
        shouldRefresh = false;
    }

    @Override
    public void release() {
        // Both sources are released, so local must be non-null here.
        remote.release();
        local.release();
    }
}
