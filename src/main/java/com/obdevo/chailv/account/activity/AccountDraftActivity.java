/*
 * Shows locally stored expense drafts in a list, opens a tapped draft in
 * AccountCalculatorActivityReplace for editing, and applies the returned result to the same row.
 * onCreate fetches the first batch from DraftDao and wires up the adapter and the load-more
 * listener. The click listener records the tapped row in selectedPosition so that onActivityResult
 * can find that row again. Each load-more call queries again with a larger limit and hands the
 * adapter the whole result, not just the newest rows.
 */
package com.obdevo.chailv.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.widget.LinearLayout;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.adapter.DraftAccountAdapter;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseArrayAdapter.OnItemClickListener;
import com.obdevo.chailv.db.DraftDao;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.view.decoration.DividerDecoration;

import java.util.ArrayList;

//此处已作废
@Deprecated
public class AccountDraftActivity extends BaseActivity {

    private SwipeRefreshLayout swipeRefreshLayout;
    private LoadMoreRecyclerView recyclerView;
    private DraftAccountAdapter adapter;
    /**
     * Page count, starting at 1. It is multiplied by pageSize to give the row limit passed to
     * DraftDao.getDrafts, so page 1 asks for 10 rows and page 2 for 20.
     */
    private int page = 1;
    private int pageSize = 10;
    private DraftDao draftDao;
    /**
     * Row of the draft last opened for editing. It stays -1 until a row is tapped, is set in the
     * click listener, and is read when the edit result comes back.
     */
    private int selectedPosition = -1;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 212 is the request code the click listener uses, so only results from the draft
                // editor reach this branch.
                case 212:
                    Account deliveryEntity = (Account) data.getSerializableExtra("delivery_entity");
                    int startType = data.getIntExtra("start_type", 1);
                    // The row is removed when the editor reports start_type 4 or returns an entity
                    // whose accounts id lacks the "account_" prefix. Otherwise the edited entity
                    // replaces the row's contents in place.
                    if (startType == 4 || !deliveryEntity.getAccountsId().startsWith("account_")) {
                        adapter.remove(selectedPosition);
                    } else {
                        adapter.set(deliveryEntity);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_draft);
        //查询，默认只有10条
        draftDao = DraftDao.getInstance();
        // The first limit is page * pageSize = 1 * 10 = 10.
        ArrayList<Account> draftEntities = draftDao.getDrafts(page * pageSize);
        // findView加载
        swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.layout_id_palm_sr);
        recyclerView = (LoadMoreRecyclerView) findViewById(R.id.layout_id_palm_rv);
        //分割下线
        recyclerView.addItemDecoration(new DividerDecoration(this, LinearLayout.VERTICAL, getResources().getDimensionPixelOffset(R.dimen.common_layout_size_large), 0));
        recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        adapter = new DraftAccountAdapter(draftEntities, this);
        //首先不支持下拉刷新
        swipeRefreshLayout.setEnabled(false);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                //修改草稿
                selectedPosition = position;
                Intent intent = new Intent(AccountDraftActivity.this, AccountCalculatorActivityReplace.class);
                intent.putExtra("delivery_entity", adapter.getItem(position));
                // Sends start_type 1, which is also the default read back in onActivityResult. An
                // editor that omits the extra therefore leads to an update, not a removal.
                intent.putExtra("start_type", 1);
                startActivityForResult(intent, 212);
            }
        });
        recyclerView.setAdapter(adapter);
        recyclerView.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                // page starts at 1 and only grows here, so this test passes and each load widens
                // the query: the second load asks for 20 rows, the third for 30.
                if (page != 0 || adapter.getItemCount() != 0) {
                    page++;
                }
                ArrayList<Account> data = draftDao.getDrafts(page * pageSize);
                // The query covers every page so far, so the adapter receives the cumulative list
                // rather than only the newly loaded rows.
                adapter.setData(data);
                recyclerView.loadSuccess();
            }
        });
    }


}
