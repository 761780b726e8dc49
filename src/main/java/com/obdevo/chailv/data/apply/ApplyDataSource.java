/*
 * Contract for loading applications: getTodo reports one page plus a total count through
 * OnLoadCallback, refresh() marks data stale, and release() ends pending work.
 */
package com.obdevo.chailv.data.apply;

import android.support.annotation.NonNull;

import com.obdevo.chailv.applyFor.entity.Apply;

import java.util.ArrayList;

public interface ApplyDataSource {

    interface OnLoadCallback {
        void onLoaded(ArrayList<Apply> applies, int max);

        void onEmpty();
    }

    interface OnGetCallback {
        void onLoaded(Apply apply);

        void onEmpty();
    }

    void refresh();

    void getTodo(@NonNull OnLoadCallback onLoadCallback, int page);

    void release();
}
