/*
 * Presenter for the email reset screen: sendPin builds a UserService from the Retrofit instance in
 * NetUtils, issues its reset request on the io scheduler and receives callbacks on the main
 * thread. Each request subscription joins one CompositeSubscription, which unsubscribe clears. The
 * fragment comes in through the constructor, and its activity is the context passed to NetUtils.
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
 * Listens to user actions from the UI ({@link ResetPasswordEmailFragment}), retrieves the data and updates
 * the UI as required.
 */
public class ResetPasswordEmailPresenter implements ResetPasswordContract.Presenter{

    /**
     * Public, so code outside this class can read or replace the fragment whose activity this
     * presenter uses.
     */
    public ResetPasswordEmailFragment view;

    /**
     * Created once in the constructor; unsubscribe empties it without closing it.
     */
    protected CompositeSubscription subscriptions;

    public ResetPasswordEmailPresenter(ResetPasswordEmailFragment resetPasswordEmailFragment) {
        this.view = resetPasswordEmailFragment;
        this.subscriptions = new CompositeSubscription();
    }

    @Override
    public void sendPin(String phoneNum) {
        // The argument, named phoneNum, is passed unchanged to UserService.reset.
        UserService resetService = NetUtils.getInstance(view.getActivity())
                .getRetrofit().create(UserService.class);
        Observable<CommonBean> resetUser = resetService.reset(phoneNum);
        // subscribeOn moves the network call off the main thread and observeOn brings the
        // callbacks back onto it.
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
        // Added so that unsubscribe can cancel the request before it completes.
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
        // clear cancels all pending requests but leaves the composite open, so sendPin can add to
        // it again.
        subscriptions.clear();
    }
}
