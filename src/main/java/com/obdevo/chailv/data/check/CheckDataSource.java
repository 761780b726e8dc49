/*
 * Contract shared by the remote source and the caching repository: getTodo answers through
 * OnLoadCallback with both lists and their combined count, or with onEmpty.
 */
package com.obdevo.chailv.data.check;

import android.support.annotation.NonNull;

import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.expense.entity.Expense;

import java.util.ArrayList;

public interface CheckDataSource {
    interface OnLoadCallback{
        void onLoaded(ArrayList<Apply> applies, ArrayList<Expense> expenses, int max);
        void onEmpty();
    }

    void refresh();

    void getTodo(@NonNull OnLoadCallback onLoadCallback);

    void release();
}
