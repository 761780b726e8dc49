/*
 * Shows the user's message list, filling it first from the CacheDB cache and then from the
 * server's MessageService response, which is appended and also written back to the cache. Tapping
 * a row opens MessageDetailActivity with the message in the "delivery_entity" extra and marks that
 * row read. The SwipeRefreshLayout works only as a progress spinner, turned on and off by the base
 * class hooks onStartRequest and onEndRequest around the network call.
 */
package com.obdevo.chailv.message;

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
import com.obdevo.chailv.message.adapter.MessageAdapterNew;
import com.obdevo.chailv.message.entity.UserMessage;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.view.decoration.DividerDecoration;

import java.util.ArrayList;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MessageCenterActivity extends BaseActivity {

    private static final String TAG = "MessageCenterActivity";

    private SwipeRefreshLayout sr;
    private LoadMoreRecyclerView rv;

    private MessageAdapterNew adapter;

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_simple);

        PreferenceUtils.getInstance(this).setMessageNotify(false);

        sr = (SwipeRefreshLayout) findViewById(R.id.sr);
        // The swipe gesture is disabled, so the user cannot start a refresh; the spinner is only
        // shown by onStartRequest.
        sr.setEnabled(false);

        rv = (LoadMoreRecyclerView) findViewById(R.id.rv);
        rv.addItemDecoration(new DividerDecoration(this, 1, getResources().getDimensionPixelSize(R.dimen.common_layout_size_large), 0));
        rv.setLayoutManager(new LinearLayoutManager(this));
        // Load-more paging is off because getMessage() returns the whole list in one request.
        rv.setEnableLoad(false);

        // The adapter starts with no data; loadLocal() adds the cached rows straight after.
        adapter = new MessageAdapterNew(this, null);
        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                UserMessage msg = (UserMessage) adapter.getItem(pos);
                Intent intent = new Intent(MessageCenterActivity.this, MessageDetailActivity.class);
                intent.putExtra("delivery_entity", msg);
                startActivity(intent);
                // The read flag is set only on the adapter's item so the row redraws with its read
                // icon; MessageDetailActivity writes the read state to CacheDB itself.
                msg.setRead(true);
                adapter.set(msg);
            }
        });
        rv.setAdapter(adapter);

        // Cached messages are added before the request so the list shows something while the
        // network call is pending; server results are then appended after them.
        loadLocal();

        loadData();
    }

    private void loadLocal() {
        ArrayList<UserMessage> messages = CacheDB.getInstance(this).getMessages();
        adapter.addDataAfter(messages);
    }

    private void loadData() {
        subscriptions.add(
                NetUtils.getInstance(this).getRetrofit().create(MessageService.class).getMessage()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new NetHandleSubscriber(actionHandler, this) {
                            @Override
                            protected void onSuccess(JsonElement data) {

                                ArrayList<UserMessage> messages = gson.fromJson(data, new TypeToken<ArrayList<UserMessage>>() {
                                }.getType());
                                adapter.addDataAfter(messages);

                                // The server list is cached so that loadLocal() can show it the
                                // next time this screen opens.
                                CacheDB.getInstance(MessageCenterActivity.this).addMessages(messages);

                            }

                            @Override
                            protected void onLogicError(int rc, String msg, JsonElement data) {
                                // error 2007 is only reported while the list is empty
                                if (rc != 2007 || adapter.getItemCount() == 0) {
                                    super.onLogicError(rc, msg, data);
                                }
                            }
                        })
        );
    }


    @Override
    protected void onStartRequest(String message) {
        sr.setRefreshing(true);
    }


    @Override
    protected void onEndRequest() {
        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }
        // Runs after every request, whether it succeeded or failed, so the list's load state is
        // reset and the spinner is cleared.
        rv.loadSuccess();
    }


}
