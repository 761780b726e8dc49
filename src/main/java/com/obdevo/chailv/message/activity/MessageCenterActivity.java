/*
 * Shows the user's message list in a single-page RecyclerView. onCreate first fills the adapter
 * from the local cache and marks every cached message read. Each onResume then fetches messages
 * from the server, appends them after what is shown and writes them to the cache. Tapping a row
 * opens MessageDetailActivity with that message and flips its row to read. The base activity's
 * request start/end callbacks drive the refresh spinner, which the user cannot pull by hand.
 */
package com.obdevo.chailv.message.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.db.CacheDB;
import com.obdevo.chailv.message.MessageService;
import com.obdevo.chailv.message.adapter.MessageAdapterNew;
import com.obdevo.chailv.message.entity.UserMessage;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.view.decoration.DividerDecoration;

import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;

import rx.schedulers.Schedulers;

public class MessageCenterActivity extends BaseActivity {

    private static final String TAG = "MessageCenterActivity";

    private SwipeRefreshLayout sr;
    private LoadMoreRecyclerView rv;
    private MessageAdapterNew adapter;

    /**
     * The request runs on the io scheduler and its results are delivered on the scheduler from
     * AndroidSchedulers.mainThread(). The subscription is added to subscriptions, so it is tracked together with the
     * activity's other requests.
     */
    private void loadData() {
        subscriptions.add(
                NetUtils.getInstance(this)
                        .getRetrofit()
                        .create(MessageService.class)
                        .getMessage()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new NetHandleSubscriber(actionHandler, this) {
                            @Override
                            protected void onSuccess(JsonElement data) {
                                // The TypeToken keeps the generic element type at runtime, so Gson
                                // builds UserMessage objects and not plain maps.
                                ArrayList<UserMessage> items = MessageCenterActivity.this.gson.fromJson(data, new TypeToken<ArrayList<UserMessage>>() {
                                }.getType());
                                // Server items go after whatever the adapter already holds, such
                                // as the cached items from loadLocal.
                                adapter.addDataAfter(items);

                                //保存数据至本地
                                CacheDB.getInstance(MessageCenterActivity.this).addMessages(items);
                            }

                            @Override
                            protected void onLogicError(int code, String msg, JsonElement data) {
                                // 2007: 无内容，列表已有数据时不提示
                                if (code != 2007 || adapter.getItemCount() == 0) {
                                    super.onLogicError(code, msg, data);
                                }
                            }
                        })
        );
    }

    /**
     * Everything in the cache is shown as read, because each item is flagged and written back
     * before the adapter gets it.
     */
    private void loadLocal() {
        ArrayList<UserMessage> items = CacheDB.getInstance(this).getMessages();

        for (UserMessage item : items) {
            item.setRead(true);
        }

        //保存数据至本地
        CacheDB.getInstance(this).addMessages(items);

        adapter.addDataAfter(items);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //声明布局文件
        setContentView(R.layout.activity_simple);

        //取消消息推送notify
        PreferenceUtils.getInstance(this).setMessageNotify(false);

        //初始化控件
        sr = (SwipeRefreshLayout) findViewById(R.id.sr_common);
        // Pull-to-refresh is off, so the spinner moves only through onStartRequest and
        // onEndRequest.
        sr.setEnabled(false);
        rv = (LoadMoreRecyclerView) findViewById(R.id.rv_common);
        rv.addItemDecoration(new DividerDecoration(this, 1, getResources().getDimensionPixelSize(R.dimen.common_layout_size_large), 0));
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Load-more is off because one request returns the whole list.
        rv.setEnableLoad(false);
        // The adapter starts with no data, and loadLocal and loadData fill it later.
        adapter = new MessageAdapterNew(this, null);
        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Drops rapid repeat taps so the detail screen is not opened twice.
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    UserMessage item = (UserMessage) adapter.getItem(position);
                    Intent intent = new Intent(MessageCenterActivity.this, MessageDetailActivity.class);
                    // The key "delivery_entity" must match the one MessageDetailActivity reads
                    // back as a Serializable extra.
                    intent.putExtra("delivery_entity", item);
                    startActivity(intent);

                    // Updates the row so the list shows the read state on return; the detail
                    // screen persists it to the cache itself.
                    item.setRead(true);
                    adapter.set(item);
                }
            }
        });
        rv.setAdapter(adapter);

        // Cached data appears at once, and the network load follows in onResume, which runs after
        // onCreate.
        loadLocal();
    }

    @Override
    protected void onStartRequest(String url) {
        sr.setRefreshing(true);
    }

    @Override
    protected void onEndRequest() {
        if (sr.isRefreshing()) sr.setRefreshing(false);
        rv.loadSuccess();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, including after a detail page closes.
        loadData();
    }
}
