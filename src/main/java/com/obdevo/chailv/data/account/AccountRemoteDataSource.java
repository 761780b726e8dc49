package com.obdevo.chailv.data.account;

import android.content.Context;
import android.support.annotation.NonNull;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.net.NetSubscriber;
import com.obdevo.chailv.net.NetUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class AccountRemoteDataSource implements AccountDataSource {

    private static AccountRemoteDataSource INSTANCE;
    private static final LinkedHashMap<String,Account> SERVER_DATA = new LinkedHashMap<>();
    private int max = -1;

    private CompositeSubscription subscriptions = new CompositeSubscription();
    private Context context;


    private AccountRemoteDataSource(Context context){
        this.context = context;
    }

    /**
     * Creates the instance lazily; the Context from the first call is the one kept, and Contexts
     * passed in later calls are ignored.
     */
    public static AccountRemoteDataSource getInstance(Context context){
        if(INSTANCE == null){
            INSTANCE = new AccountRemoteDataSource(context);
        }
        return INSTANCE;
    }

    @Override
    public void get(@NonNull OnLoadCallback onLoadCallback,int page) {

    }

    @Override
    public void get(@NonNull String accountId, @NonNull OnGetCallback onGetCallback) {

    }

    @Override
    public void save(@NonNull Account account) {

    }

    @Override
    public void update(@NonNull Account account) {

    }

    @Override
    public void update(@NonNull String applyId,@NonNull Account account) {

    }


    @Override
    public void delete(@NonNull Account account) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void getTodo(@NonNull final OnLoadCallback onLoadCallback,int page) {
        // A Retrofit service object is created on every call, and page is forwarded to it
        // unchanged.
        Subscription subscription =
                NetUtils.getInstance(context).getRetrofit().create(AccountService.class).getTodo(false,page)
                //io线程进行请求
                .subscribeOn(Schedulers.io())
                //设置响应在主现成
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetSubscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    // Network, logic and fatal errors and expired sessions all end in onEmpty, so
                    // callers see them the same way as an empty page.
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
                        // The body must be an object with a "content" array and an integer
                        // "totalElements"; for example {"content":[a,b],"totalElements":42} yields
                        // two accounts and max 42. A missing key makes get return null, and the
                        // chained call then throws a NullPointerException.
                        ArrayList<Account> accounts = gson.fromJson(object.get("content").getAsJsonArray(),new TypeToken<ArrayList<Account>>(){}.getType());
                        onLoadCallback.onLoaded(accounts,object.get("totalElements").getAsInt());
                    }
                });

        // Tracking the subscription lets release() unsubscribe it, so the callback stops firing
        // once the owner is gone.
        subscriptions.add(subscription);
    }

    @Override
    public void release() {
        // clear() unsubscribes every tracked request but leaves the composite usable, so this
        // singleton can still start new requests afterwards.
        subscriptions.clear();
    }
}
