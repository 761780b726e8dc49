/*
 * Presenter for the phone reset screen, built around the ResetPasswordPhoneFragment given to its
 * constructor. sendPin calls UserService.reset with the phone number, running the request on the
 * io scheduler and delivering results on the main thread. Subscriptions are pooled in one
 * CompositeSubscription so that unsubscribe can cancel any pending request.
 */
package com.obdevo.chailv.user.reset;

import com.google.gson.JsonElement;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetSubscriber;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.user.UserService;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Listens to user actions from the UI ({@link ResetPasswordPhoneFragment}), retrieves the data and updates
 * the UI as required.
 */
public class ResetPasswordPhonePresenter implements ResetPasswordContract.Presenter{

    private ResetPasswordPhoneFragment view;

    /**
     * Created once; clear in unsubscribe empties it without closing it, so sendPin can still add
     * to it afterwards.
     */
    private CompositeSubscription subscriptions;

    public ResetPasswordPhonePresenter(ResetPasswordPhoneFragment resetPasswordPhoneFragment) {
        this.view = resetPasswordPhoneFragment;
        this.subscriptions = new CompositeSubscription();
    }

    @Override
    public void sendPin(String phoneNum) {
        // A new UserService proxy is made from the NetUtils Retrofit instance for every pin
        // request, with the fragment's activity as the context.
        UserService resetService = NetUtils.getInstance(view.getActivity())
                .getRetrofit().create(UserService.class);
        Observable<CommonBean> resetUser = resetService.reset(phoneNum);
        // subscribeOn keeps the network call off the main thread, and observeOn returns the
        // callbacks to it.
        Subscription subscription = resetUser.
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new NetSubscriber() {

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
                    protected void onSuccess(JsonElement data) {

                    }

                    @Override
                    public void onCompleted() {

                    }
                });
        // Added so that unsubscribe can cancel the request while it is still pending.
        subscriptions.add(subscription);
    }

    @Override
    public void reset(String password, String pin) {

    }

    @Override
    public void subscribe() {

    }

    @Override
    public void unsubscribe() {
        // clear unsubscribes every pending request and keeps the composite usable for later calls.
        subscriptions.clear();
    }
}
