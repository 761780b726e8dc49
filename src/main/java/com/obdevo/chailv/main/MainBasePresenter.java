/*
 * Fetches company info through a Retrofit CompanyService obtained from NetUtils, runs the request
 * on the io scheduler and delivers the callbacks on the Android main thread. Each request's
 * subscription is added to a CompositeSubscription, so unsubscribe cancels any call still in
 * flight. subscribe does nothing.
 */
package com.obdevo.chailv.main;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.data.company.Company;
import com.obdevo.chailv.data.company.CompanyService;
import com.obdevo.chailv.net.NetSubscriber;
import com.obdevo.chailv.net.NetUtils;

import java.util.ArrayList;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class MainBasePresenter implements MainBaseContract.Presenter {

    private MainActivity view;
    /**
     * clear() cancels the subscriptions it holds but leaves the composite usable, so
     * getCompanyInfo can still be called after unsubscribe.
     */
    private CompositeSubscription subscriptions;

    public MainBasePresenter(MainActivity view) {
        this.view = view;
        subscriptions = new CompositeSubscription();
    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        subscriptions.clear();
    }

    @Override
    public void getCompanyInfo() {
        Subscription subscription = NetUtils.getInstance(view)
                .getRetrofit()
                .create(CompanyService.class)
                .getCompanyInfo()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetSubscriber() {
                    @Override
                    protected void onSuccess(JsonElement data) {
                        // Gson needs the TypeToken subclass to keep the generic ArrayList<Company>
                        // type; a raw ArrayList class would give untyped entries.
                        ArrayList<Company> companyList = new Gson().fromJson(data, new TypeToken<ArrayList<Company>>() {
                        }.getType());
                    }

                    @Override
                    protected void onNetworkError(Throwable e) {

                    }

                    @Override
                    protected void onLogicError(int rc, String msg, JsonElement data) {

                    }

                    @Override
                    protected void onFatalError(int rc, String msg, JsonElement data, String requestId) {

                    }

                    @Override
                    protected void onSessionExpired() {

                    }

                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        // Forwards to NetSubscriber's onError so its base error handling still
                        // runs.
                        super.onError(e);
                    }
                });
        subscriptions.add(subscription);
    }
}
