/*
 * Fetches a page of applications from the server with Retrofit and RxJava, requesting on the io
 * scheduler and answering on the Android main thread. The parsed list and its total count reach
 * the caller's OnLoadCallback, while every failure path becomes onEmpty. Subscriptions are
 * collected in one CompositeSubscription so release() can cancel pending requests, and getInstance
 * hands out a single shared instance.
 */
package com.obdevo.chailv.data.apply;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.net.NetSubscriber;
import com.obdevo.chailv.net.NetUtils;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ApplyRemoteDataSource implements ApplyDataSource {

    private static ApplyRemoteDataSource INSTANCE;

    private CompositeSubscription subscriptions;
    private Context context;

    private ApplyRemoteDataSource(Context context){
        this.context = context;
        subscriptions = new CompositeSubscription();
    }

    /**
     * Creates the instance lazily; the first caller's Context is kept, and later arguments are
     * ignored.
     */
    public static ApplyRemoteDataSource getInstance(Context context){
        if(INSTANCE == null){
            INSTANCE = new ApplyRemoteDataSource(context);
        }
        return INSTANCE;
    }

    /**
     * This class keeps no cached data, so there is nothing to mark stale.
     */
    @Override
    public void refresh() {

    }

    @Override
    public void getTodo(@NonNull final OnLoadCallback onLoadCallback,int page) {

        Subscription subscription =
                NetUtils.getInstance(context).getRetrofit().create(ApplyService.class).getList("-1",page,30)
                        //io线程进行请求
                        .subscribeOn(Schedulers.io())
                        //设置响应在主现成
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new NetSubscriber() {
                            @Override
                            public void onCompleted() {

                            }

                            // Like the account source, each error path reports onEmpty, so callers
                            // cannot tell a failure from an empty page.
                            @Override
                            protected void onNetworkError(Throwable e) {
                                onLoadCallback.onEmpty();
                            }

                            @Override
                            protected void onLogicError(int rc, String msg, JsonElement data) {
                                onLoadCallback.onEmpty();
                            }

                            @Override
                            protected void onFatalError(int rc, String msg, JsonElement data, String requestId) {
                                onLoadCallback.onEmpty();
                            }

                            @Override
                            protected void onSessionExpired() {
                                onLoadCallback.onEmpty();
                            }

                            @Override
                            protected void onSuccess(JsonElement data) {
                                Gson gson = new Gson();
                                JsonObject object = data.getAsJsonObject();
                                // Expects an object holding a "content" array of applications and
                                // an integer "totalElements"; for example, three entries with
                                // totalElements 95 yield a list of three and max 95.
                                ArrayList<Apply> applies = gson.fromJson(object.get("content").getAsJsonArray(),new TypeToken<ArrayList<Apply>>(){}.getType());
                                onLoadCallback.onLoaded(applies,object.get("totalElements").getAsInt());
                            }
                        });

        subscriptions.add(subscription);
    }

    @Override
    public void release() {
        // Unsubscribes every pending request and keeps the composite open, so later getTodo calls
        // still work.
        subscriptions.clear();
    }
}
