/*
 * Drives the registration screen: sendPinCode and register turn user input into Retrofit calls on
 * UserService, run them on the io scheduler and hand results to RegisterFragment on the main
 * thread. Server error codes and local check failures both become text that passes through the
 * shared message field to the view. Every request subscription joins one CompositeSubscription,
 * which unsubscribe clears. subscribe fills the pin from a six-digit run found in the clipboard.
 */
package com.obdevo.chailv.user.register;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.obdevo.chailv.R;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetSubscriber;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.user.UserService;
import com.obdevo.chailv.utils.CheckUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

/**
 * Listens to user action from the UI ({@link RegisterFragment}), retrieves the data and updates the
 * UI as required.
 */
public class RegisterPresenter implements RegisterContract.Presenter {

    /**
     * The concrete fragment is held, and its getActivity supplies string resources, the clipboard
     * service and the context for NetUtils.
     */
    private RegisterFragment view;

    /**
     * Created once in the constructor and reused after clear, so every request made over the
     * presenter's life can be cancelled together.
     */
    private CompositeSubscription subscriptions;

    /**
     * Shared by both request callbacks and checkRegister; each writes it before it is shown.
     */
    private String message = "";

    public RegisterPresenter(RegisterFragment view) {
        this.view = view;
        this.subscriptions = new CompositeSubscription();
    }

    /**
     * Requests a pin for the given phone unless a countdown is already running, so repeated taps
     * during a countdown make no request.
     */
    @Override
    public void sendPinCode(String phone) {
        if (view.isPinning()) {
            return;
        }
        // The countdown starts before the request is made, so it runs even when the request later
        // fails.
        view.startCountDown();
        // A new UserService proxy is created on each call from the Retrofit instance that NetUtils
        // returns.
        UserService registerService = NetUtils.getInstance(view.getActivity())
                .getRetrofit().create(UserService.class);
        Observable<CommonBean> registerUser = registerService.pinCode(phone);
        // The request runs on the io scheduler and its callbacks run on the main thread, where the
        // view may be touched.
        Subscription subscription = registerUser.
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new NetSubscriber() {

                    @Override
                    protected void onNetworkError(Throwable e) {
                        // Network failures discard the exception and show the generic server error
                        // text.
                        view.showRegisterMessage(view.getActivity().getString(R.string.message_server_error));
                    }

                    @Override
                    protected void onLogicError(int rc, String msg, JsonElement data) {
                        // The codes 2014, 1000 and 2013 map to local strings; any other code uses
                        // the server text, or the generic server error when that text is empty.
                        switch (rc) {
                            case 2014:
                                message = view.getActivity().getString(R.string.message_username_error);
                                break;
                            case 1000:
                                message = view.getActivity().getString(R.string.message_phone_error);
                                break;
                            case 2013:
                                message = view.getActivity().getString(R.string.message_username_already_exist);
                                break;
                            default:
                                if (TextUtils.isEmpty(msg)) {
                                    message = view.getActivity().getString(R.string.message_server_error);
                                } else {
                                    message = msg;
                                }
                                break;
                        }
                        view.showRegisterMessage(message);
                    }

                    @Override
                    protected void onFatalError(int rc, String msg, JsonElement data, String requestId) {
                        // Fatal errors show the server text when there is one, otherwise the
                        // generic server error.
                        view.showRegisterMessage(TextUtils.isEmpty(msg) ? view.getActivity().getString(R.string.message_server_error) : msg);
                    }

                    @Override
                    protected void onSessionExpired() {

                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        // Success only reports that the pin was sent; the response data is not
                        // read.
                        view.showRegisterMessage(view.getActivity().getString(R.string.pincode_sent));
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
        // Kept so that unsubscribe can cancel the request if it is still pending.
        subscriptions.add(subscription);
    }

    /**
     * The third parameter is the pin typed by the user; it is checked by checkRegister and sent to
     * the server only for phone registration.
     */
    @Override
    public void register(String username, String password, String token) {
        // checkRegister fills message when it fails.
        if (!checkRegister(username, password, token)) {
            view.showCheckError(message);
            return;
        }
        UserService registerService = NetUtils.getInstance(view.getActivity())
                .getRetrofit().create(UserService.class);
        Observable<CommonBean> registerUser;
        // Digits-only usernames register by phone with the pin, others by email without it. A
        // digits-only name that reaches this line has passed isPhone, because checkRegister
        // rejects digits-only names that fail it.
        if (TextUtils.isDigitsOnly(username)) {
            registerUser = registerService.registerPhone(username, password, token);
        } else {
            registerUser = registerService.registerEmail(username, password);
        }
        Subscription subscription = registerUser.
                subscribeOn(Schedulers.io()).
                observeOn(AndroidSchedulers.mainThread()).
                subscribe(new NetSubscriber() {
                    @Override
                    protected void onNetworkError(Throwable e) {
                        view.showRegisterMessage(view.getActivity().getString(R.string.message_server_error));
                    }

                    @Override
                    protected void onLogicError(int rc, String msg, JsonElement data) {
                        // Same code mapping as in sendPinCode.
                        switch (rc) {
                            case 2014:
                                message = view.getActivity().getString(R.string.message_username_error);
                                break;
                            case 1000:
                                message = view.getActivity().getString(R.string.message_phone_error);
                                break;
                            case 2013:
                                message = view.getActivity().getString(R.string.message_username_already_exist);
                                break;
                            default:
                                if (TextUtils.isEmpty(msg)) {
                                    message = view.getActivity().getString(R.string.message_server_error);
                                } else {
                                    message = msg;
                                }
                                break;
                        }
                        view.showRegisterMessage(message);
                    }

                    @Override
                    protected void onFatalError(int rc, String msg, JsonElement data, String requestId) {
                        view.showRegisterMessage(TextUtils.isEmpty(msg) ? view.getActivity().getString(R.string.message_server_error) : msg);
                    }

                    @Override
                    protected void onSessionExpired() {

                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        // The response data is passed to the view as the token on success.
                        view.registerSuccess(data);
                    }

                    @Override
                    public void onCompleted() {

                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 检测注册信息
     *
     * @param username 用户名
     * @param password 登录密码
     * @param token    验证码
     * @return true 输入无误可以进行网络连接，false 输入有误
     */
    private boolean checkRegister(String username, String password, String token) {
        // The phone test runs first, so a valid phone never reaches the email branch; the password
        // is checked before the pin, so only the first failure is reported.
        if (CheckUtils.isPhone(username)) {
            if (!CheckUtils.checkPassword(password)) {
                message = view.getActivity().getString(R.string.message_password_error);
                return false;
            }
            if (!CheckUtils.checkPin(token)) {
                message = view.getActivity().getString(R.string.message_pin_error);
                return false;
            }
            return true;
        }
        // A string of digits that isPhone does not accept gets message_phone_error here rather
        // than falling through to message_email_error.
        if (TextUtils.isDigitsOnly(username)) {
            message = view.getActivity().getString(R.string.message_phone_error);
            return false;
        }
        // Email names go through the same password and pin checks as phone names.
        if (CheckUtils.isEmail(username)) {
            if (!CheckUtils.checkPassword(password)) {
                message = view.getActivity().getString(R.string.message_password_error);
                return false;
            }
            if (!CheckUtils.checkPin(token)) {
                message = view.getActivity().getString(R.string.message_pin_error);
                return false;
            }
            return true;
        }

        // Any name that is neither a phone, digits only, nor an email ends here with the email
        // error.
        message = view.getActivity().getString(R.string.message_email_error);
        return false;
    }

    @Override
    public void onBackPressed(String usernmae) {
        view.backToLogin(usernmae);
    }

    @Override
    public void ifCurrentCanSubmit() {
        view.canSubmit();
    }

    /**
     * Runs when the presenter is subscribed, reading the clipboard and offering any six-digit code
     * to the view.
     */
    @Override
    public void subscribe() {
        //判断剪切板验证码
        ClipboardManager clipboard = (ClipboardManager) view.getActivity()
                .getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData = clipboard.getPrimaryClip();
        String pin = "";
        // With no clip or no items the loop is skipped and the view still gets the empty pin.
        if (clipData != null && clipData.getItemCount() != 0) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                String str;
                ClipData.Item item = clipData.getItemAt(i);
                // 非文本内容（如 Uri、Intent）没有文字，跳过
                if (item.getText() == null) {
                    continue;
                }
                // find looks for six consecutive digits anywhere in the text, not a whole-string
                // match: for "code 1234567" it returns "123456".
                Pattern p = Pattern.compile("\\d{6}");
                Matcher m = p.matcher(item.getText());
                // The first item with a match wins; items after it are not read.
                if (m.find()) {
                    str = m.group(0);
                    pin = str;
                    break;
                }
            }
        }
        view.getPin(pin);
    }

    @Override
    public void unsubscribe() {
        // clear unsubscribes every pending request and empties the composite while leaving it
        // usable, so later sendPinCode or register calls can still add to it.
        subscriptions.clear();
    }
}
