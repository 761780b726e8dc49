/*
 * Fetches the current company's pending apply and expense items with Retrofit and RxJava. The
 * request runs on the io scheduler and its result is delivered on the Android main thread.
 * Network, logic, fatal and session-expired outcomes all reach the caller as onEmpty. On success,
 * the reimburse and applyFor arrays of the JSON object are parsed with Gson and their sizes are
 * summed. Each request's Subscription goes into one shared CompositeSubscription, which release
 * clears.
 */
package com.obdevo.chailv.data.check;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.expense.entity.Expense;
import com.obdevo.chailv.net.NetSubscriber;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class CheckRemoteDataSource implements CheckDataSource {
    /**
     * Lazily created singleton; the Context given on the first getInstance call is the one kept,
     * and later arguments are ignored.
     */
    private static CheckRemoteDataSource INSTANCE;

    private Context context;
    /**
     * Holds every request started by getTodo so that release can unsubscribe them together.
     */
    private CompositeSubscription subscriptions;

    private CheckRemoteDataSource(Context context){
        this.context = context;
        subscriptions = new CompositeSubscription();
    }

    public static CheckRemoteDataSource getInstance(Context context){
        if(INSTANCE == null){
            INSTANCE = new CheckRemoteDataSource(context);
        }
        return INSTANCE;
    }

    /**
     * This source keeps no cache, so there is nothing to mark stale.
     */
    @Override
    public void refresh(){}

    @Override
    public void getTodo(@NonNull OnLoadCallback onLoadCallback){
        final OnLoadCallback finalCallback = onLoadCallback;
        // The company id is read from preferences on each call, so a change of current company
        // takes effect on the next request.
        Subscription subscription = NetUtils.getInstance(context).getRetrofit().create(CheckService.class)
                .getTodo(PreferenceUtils.getInstance(context).getCurrentCompanyId())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetSubscriber() {
                    @Override
                    protected void onNetworkError(Throwable e) {
                        finalCallback.onEmpty();
                    }

                    @Override
                    protected void onLogicError(int rc, String msg, JsonElement data) {
                        finalCallback.onEmpty();
                    }

                    @Override
                    protected void onFatalError(int rc, String msg, JsonElement data, String requestId) {
                        finalCallback.onEmpty();
                    }

                    @Override
                    protected void onSessionExpired() {
                        finalCallback.onEmpty();
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        // Treats data as a JSON object; a key that is absent leaves its list null
                        // rather than empty, and the callback receives that null.
                        JsonObject jsonObject = data.getAsJsonObject();
                        ArrayList<Expense> expenses = null;
                        ArrayList<Apply> applies = null;
                        Gson gson = new Gson();
                        if(jsonObject.has("reimburse")){
                            expenses = gson.fromJson(jsonObject.get("reimburse"),new TypeToken<ArrayList<Expense>>(){}.getType());
                        }
                        if(jsonObject.has("applyFor")){
                            applies = gson.fromJson(jsonObject.get("applyFor"),new TypeToken<ArrayList<Apply>>(){}.getType());
                        }
                        // Example: 3 reimburse entries and 2 applyFor entries give max 5; if only
                        // applyFor with 2 entries arrives, expenses stays null and max is 2.
                        int max = (expenses == null ? 0 : expenses.size()) + (applies == null ? 0 : applies.size());
                        finalCallback.onLoaded(applies,expenses,max);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void release(){
        // clear unsubscribes the held requests but leaves the composite usable, so later getTodo
        // calls can still add to it.
        subscriptions.clear();
    }

}
