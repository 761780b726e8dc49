/*
 * Contract shared by the remote source and the repository: getTodo answers one page through
 * OnLoadCallback, either with a list and a total or with onEmpty, and release ends pending work.
 */
package com.obdevo.chailv.data.expense;

import com.obdevo.chailv.expense.entity.Expense;
import android.support.annotation.NonNull;

import java.util.ArrayList;

public interface ExpenseDataSource {
    interface OnLoadCallback {
        void onLoaded(ArrayList<Expense> llst, int max);

        void onEmpty();
    }

    interface OnGetCallback {
        void onLoaded(Expense ExpenseFlow);

        void onEmpty();
    }

    void refresh();

    void getTodo(@NonNull OnLoadCallback onLoadCallback, int page);

    void release();
}
