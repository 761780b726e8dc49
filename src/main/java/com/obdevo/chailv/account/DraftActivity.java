/*
 * Lists the draft accounts stored by DBHelper and opens the tapped one in
 * AccountCalculatorActivityReplace with start_type 1 and request code 212. Load-more reads the first
 * page*size drafts again and installs them as a new adapter. When editing returns, the row
 * remembered in selectIndex is removed or replaced, depending on the returned start_type and the
 * account id.
 */
package com.obdevo.chailv.account;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.LinearLayout;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.adapter.CommonAccountAdapter;
import com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.db.DBHelper;
import com.obdevo.chailv.main.adapter.TodoAccountAdapter;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.view.decoration.DividerDecoration;

import java.util.ArrayList;

public class DraftActivity extends BaseActivity {

    private DBHelper dbHelper;
    private SwipeRefreshLayout sr;
    private LoadMoreRecyclerView rv;
    private TodoAccountAdapter adapter;
    /**
     * page times size is the row limit passed to getListForDraft: 10 at first, 20 after one
     * load-more, 30 after two.
     */
    private int page = 1;
    private int size = 10;
    /**
     * Position of the last tapped row, -1 until the first tap; onActivityResult changes this row.
     */
    private int selectIndex = -1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft);

        dbHelper = DBHelper.getInstance();

        ArrayList<Account> accounts = dbHelper.getListForDraft(page * size);

        sr = (SwipeRefreshLayout) findViewById(R.id.layout_id_palm_sr);
        rv = (LoadMoreRecyclerView) findViewById(R.id.layout_id_palm_rv);

        rv.addItemDecoration(new DividerDecoration(this, LinearLayout.VERTICAL, getResources().getDimensionPixelOffset(R.dimen.common_layout_size_large), 0));
        rv.setLayoutManager(new LinearLayoutManager(this, LinearLayout.VERTICAL, false));
        adapter = new TodoAccountAdapter(accounts, this);
        // Pull-to-refresh is turned off; the list grows only through load-more.
        sr.setEnabled(false);
        final BaseArrayAdapter.OnItemClickListener listener = new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                selectIndex = pos;
                Intent intent = new Intent(DraftActivity.this, AccountCalculatorActivityReplace.class);
                Account account = adapter.getItem(pos);
                intent.putExtra("delivery_entity", account);
                intent.putExtra("start_type", 1);
                startActivityForResult(intent, 212);
            }
        };
        adapter.setOnItemClickListener(listener);
        rv.setAdapter(adapter);

        rv.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                // page starts at 1 and only grows, so this condition holds and every load raises
                // the limit by size.
                if (page != 0 || adapter.getItemCount() != 0) {
                    page++;
                }
                ArrayList<Account> newly = dbHelper.getListForDraft(page * size);
                // Reloads from the first draft with the larger limit and installs a fresh adapter
                // instead of appending to the current one.
                adapter = new TodoAccountAdapter(newly, DraftActivity.this);
                adapter.setOnItemClickListener(listener);
                rv.setAdapter(adapter);
                rv.loadSuccess();
            }
        });
    }



    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 212:
                    Account account = (Account) data.getSerializableExtra("delivery_entity");
                    // A returned start_type of 4 removes the row. Otherwise an account id starting
                    // with "account_" replaces the row in place through adapter.set, and any other
                    // id removes it.
                    if (data.getIntExtra("start_type", 1) == 4) {
                        adapter.remove(selectIndex);
                    } else {
                        if (account.getAccountsId().startsWith("account_")) {
                            adapter.set(account);
                        } else {
                            adapter.remove(selectIndex);
                        }
                    }
                    break;
            }
        }
    }
}
