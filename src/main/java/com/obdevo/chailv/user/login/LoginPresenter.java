/*
 * Drives the login screen. login sends the credentials through the shared Retrofit service on an
 * IO thread and reports the outcome to the fragment on the main thread, and each request is kept
 * in a composite subscription so unsubscribe can cancel pending ones. autoLogin skips the network
 * and reports success when both session cookies are still valid. The register and forgot clicks
 * only forward navigation to the view.
 */
package com.obdevo.chailv.user.login;

import com.google.gson.JsonElement;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetSubscriber;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.PreferenceCookieJar;
import com.obdevo.chailv.user.UserService;

import retrofit2.Retrofit;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class LoginPresenter implements LoginContract.Presenter {
    private final LoginFragment view;
    /**
     * clear() in unsubscribe cancels pending logins but keeps the composite usable, so a later
     * login can still be added.
     */
    private CompositeSubscription subscriptions;

    public LoginPresenter(LoginFragment view) {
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
    public void login(String username, String password) {
        Retrofit retrofit = NetUtils.getInstance(view.getActivity()).getRetrofit();
        Observable<CommonBean> observable = retrofit.create(UserService.class)
                .login(username, password, 0, "YOUR_APP_KEY");
        // Work runs on the IO scheduler and results are delivered on the main thread, so the view
        // callbacks below can update the UI.
        Subscription subscription = observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetSubscriber() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                    }

                    @Override
                    protected void onNetworkError(Throwable e) {
                        // Network failures and an expired session both show an empty message; only
                        // logic errors pass on the server's text.
                        view.showLoginError("");
                    }

                    @Override
                    protected void onLogicError(int resultCode, String msg) {
                        view.showLoginError(msg);
                    }

                    @Override
                    protected void onSessionExpired() {
                        view.showLoginError("");
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        // The view is told of success before the cookie cache is refreshed.
                        view.loginSuccess(data);
                        NetUtils.getInstance(view.getActivity()).invalidCookie();//获得登录后的cookie重新缓存
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void regClick() {
        view.turnToReg();
    }

    @Override
    public void forgetClick() {
        view.turnToForget();
    }

    @Override
    public void autoLogin() {
        PreferenceCookieJar cookieJar = new PreferenceCookieJar(view.getActivity());
        // Both the userId and CSESSIONID cookies must be unexpired; loginSuccess then gets null
        // data, so it must accept null, and otherwise nothing is shown.
        if (!cookieJar.isExpired("userId") && !cookieJar.isExpired("CSESSIONID")) {
            view.loginSuccess(null);
        }
    }
}
