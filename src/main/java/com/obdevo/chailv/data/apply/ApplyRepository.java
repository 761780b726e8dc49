package com.obdevo.chailv.data.apply;

import android.support.annotation.NonNull;

import com.obdevo.chailv.applyFor.entity.Apply;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class ApplyRepository implements ApplyDataSource {

    public static final int MODE_FULL = 0;
    public static final int MODE_TODO = 1;

    private final ApplyDataSource remote;
    private final ApplyDataSource local;

    private HashMap<String,Apply> cache;
    private int cacheMax;
    private int cachePage;
    private boolean shouldRefresh = true;
    private int dataMode = MODE_FULL;

    private static ApplyRepository INSTANCE = null;

    private ApplyRepository(ApplyDataSource remote, ApplyDataSource local){
        this.remote = remote;
        this.local = local;
    }

    public static ApplyRepository getInstance(ApplyDataSource remote,ApplyDataSource local){
        if(INSTANCE == null){
            INSTANCE = new ApplyRepository(remote,local);
        }

        return INSTANCE;
    }

    @Override
    public void refresh() {
        shouldRefresh = true;
    }

    @Override
    public void getTodo(@NonNull final OnLoadCallback onLoadCallback,int page) {
        // The first call switches the mode to MODE_TODO and fetches. Later calls for the same page
        // reuse the cache until refresh() marks it stale.
        if (dataMode == MODE_TODO) {
            if (cache != null && !shouldRefresh && page == cachePage) {
                // The cached page is returned only when that same page is requested.
                onLoadCallback.onLoaded(new ArrayList<>(cache.values()), cacheMax);
                return;
            }
            // Sets shouldRefresh so the check below goes to remote.
            refresh();
        } else {
            dataMode = MODE_TODO;
        }
        if (shouldRefresh) {
            getTodoFromRemote(onLoadCallback, page);
        }
    }

    private void getTodoFromRemote(final OnLoadCallback onLoadCallback,final int page){
        remote.getTodo(new OnLoadCallback() {
            @Override
            public void onLoaded(ArrayList<Apply> applies, int max) {
                refreshCache(applies,max);
                cachePage = page;
                onLoadCallback.onLoaded(applies,max);
            }

            @Override
            public void onEmpty() {
                onLoadCallback.onEmpty();
            }
        },page);
    }

    private void refreshCache(ArrayList<Apply> applies,int cacheMax) {
        if (cache == null) {
            cache = new LinkedHashMap<>();
        }
        cache.clear();
        for (Apply apply : applies) {
            cache.put(apply.getApplyId(), apply);
        }
        // From here on, getTodo for the cached page is answered from the cache until refresh() is called.
        shouldRefresh = false;
        this.cacheMax = cacheMax;
    }

    @Override
    public void release() {
        remote.release();
        local.release();
    }
}
