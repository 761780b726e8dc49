/*
 * Fetches one page of to-do expenses over the network through Retrofit and RxJava and hands it to
 * an OnLoadCallback. Each request runs on an IO thread and its result comes back on the Android
 * main thread. Its subscription is held in a shared CompositeSubscription, so release can cancel
 * every request still in flight.
 */
package com.obdevo.chailv.data.expense;

import com.obdevo.chailv.expense.entity.Expense;
import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.net.NetSubscriber;
import com.obdevo.chailv.net.NetUtils;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ExpenseRemoteDataSource implements ExpenseDataSource {
    private Context context;

    /**
     * Process-wide singleton: the Context given on the first getInstance call is kept, and later
     * contexts are ignored.
     */
    private static ExpenseRemoteDataSource INSTANCE;

    private int max = -1;
    private int current = -1;

    private CompositeSubscription subscriptions;

    private ExpenseRemoteDataSource(Context context) {
        this.context = context;

        subscriptions = new CompositeSubscription();
    }

    public static ExpenseRemoteDataSource getInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new ExpenseRemoteDataSource(context);
        }

        return INSTANCE;
    }

    @Override
    public void refresh() {

    }

    @Override
    public void getTodo(@NonNull final OnLoadCallback onLoadCallback, int page) {

        NetUtils netUtils = NetUtils.getInstance(context);
        Subscription subscription = netUtils.getRetrofit()
                .create(ExpenseService.class)
                .getTodo(false, page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetSubscriber() {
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
                        JsonObject json = data.getAsJsonObject();
                        ArrayList<Expense> llst = gson.fromJson((json.get("content")).getAsJsonArray(), new
                                TypeToken<ArrayList<Expense>>() {
                                }.getType());
                        onLoadCallback.onLoaded(llst, json.get("totalElements").getAsInt());
                    }

                    @Override
                    public void onCompleted() {
                    }
                });

        subscriptions.add(subscription);
    }

    @Override
    public void release() {
        // clear unsubscribes every held request but leaves the composite open, so later getTodo
        // calls still register and run.
        subscriptions.clear();
    }
}
