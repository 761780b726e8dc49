/*
 * One screen serves both registration and password reset. The start_type argument picks the flow
 * at click time through isReset(). Registration steps go through the presenter, which calls back
 * into this view (canSubmit, startCountDown, registerSuccess). The reset steps run here against
 * NetUtils and UserService. Both flows share a 60-second cool-down on the pin button, guarded by
 * pinning. Both also end in backToLogin, which either finishes the activity (start_type 3) or
 * swaps in LoginFragment.
 */
package com.obdevo.chailv.user.register;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.user.UserService;
import com.obdevo.chailv.user.fragment.LoginFragment;
import com.obdevo.chailv.utils.CheckUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.ToastUtils;

import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 注册 / 找回密码：账号（手机或邮箱）、验证码、密码。
 * 参数 username 预填账号；start_type 0 从登录页“忘记密码”进入，3 从账号设置重置密码进入（完成后回到设置），
 * 两者都走重置密码接口，其余情况走 {@link RegisterPresenter} 注册。
 */
public class RegisterFragment extends BaseFragment implements RegisterContract.View, View.OnClickListener {

    /**
     * The cool-down length in seconds; it is both the number of ticks taken and the starting
     * figure shown on the button.
     */
    private static final int COUNT_DOWN = 60;

    private RegisterContract.Presenter presenter;

    private EditText etUsername;
    private EditText etPin;
    private EditText etPassword;
    private Button btnPin;
    private Button btnSubmit;

    private int startType;
    /**
     * True from the start of a countdown until it completes or errors; sendResetPin and, through
     * isPinning, the presenter read it to refuse a second pin request.
     */
    private boolean pinning;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_register, container, false);
        // The presenter is set before any listener is attached, because the text watcher and
        // onResume call into it.
        setPresenter(new RegisterPresenter(this));

        Bundle args = getArguments();
        // Without arguments, or without start_type, the type is -1, which means registration.
        startType = args == null ? -1 : args.getInt("start_type", -1);

        etUsername = (EditText) rootView.findViewById(R.id.et_register_username);
        etPin = (EditText) rootView.findViewById(R.id.et_register_pin);
        etPassword = (EditText) rootView.findViewById(R.id.et_register_password);
        btnPin = (Button) rootView.findViewById(R.id.btn_register_pin);
        btnSubmit = (Button) rootView.findViewById(R.id.btn_register_submit);

        int label = isReset() ? R.string.label_reset_password : R.string.user_register;
        ((TextView) rootView.findViewById(R.id.tv_register_title)).setText(label);
        btnSubmit.setText(label);
        if (args != null) {
            etUsername.setText(args.getString("username"));
        }

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit to any of the three fields lets the presenter recheck whether
                // submitting is allowed.
                presenter.ifCurrentCanSubmit();
            }
        };
        etUsername.addTextChangedListener(watcher);
        etPin.addTextChangedListener(watcher);
        etPassword.addTextChangedListener(watcher);
        // Called once directly, so the submit button starts disabled when the pre-filled fields
        // are still incomplete.
        canSubmit();

        btnPin.setOnClickListener(this);
        btnSubmit.setOnClickListener(this);
        rootView.findViewById(R.id.tv_register_back).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 读取剪贴板中的验证码
        presenter.subscribe();
    }

    @Override
    public void onDestroyView() {
        presenter.unsubscribe();
        super.onDestroyView();
    }

    private boolean isReset() {
        // Type 0 (forgot password) and type 3 (reset from settings) share the reset flow; only
        // backToLogin tells them apart.
        return startType == 0 || startType == 3;
    }

    private String username() {
        return etUsername.getText().toString().trim();
    }

    /**
     * 返回键（由 LoginActivity 转来）
     */
    public void onBackPressed() {
        presenter.onBackPressed(username());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register_pin:
                if (isReset()) {
                    sendResetPin(username());
                } else {
                    presenter.sendPinCode(username());
                }
                break;
            case R.id.btn_register_submit:
                // The password is taken as typed, including surrounding spaces; the username and
                // pin are trimmed.
                String password = etPassword.getText().toString();
                String pin = etPin.getText().toString().trim();
                if (isReset()) {
                    resetPassword(username(), password, pin);
                } else {
                    presenter.register(username(), password, pin);
                }
                break;
            case R.id.tv_register_back:
                onBackPressed();
                break;
        }
    }

    private void sendResetPin(String username) {
        // A running countdown makes extra taps do nothing, so only one reset code is requested per
        // cool-down.
        if (isPinning()) {
            return;
        }
        if (!CheckUtils.isPhone(username) && !CheckUtils.isEmail(username)) {
            showCheckError(getString(R.string.message_username_error));
            return;
        }
        // The countdown starts before the request is sent, so the button is locked right away,
        // whatever the reply.
        startCountDown();
        subscriptions.add(NetUtils.getInstance(getActivity()).reset(username,
                new NetHandleSubscriber(actionHandler, getActivity()) {
                    @Override
                    protected void onSuccess(@Nullable JsonElement data) {
                        ToastUtils.showToast(getActivity(), R.string.pincode_sent);
                    }
                }));
    }

    private void resetPassword(final String username, String password, String pin) {
        // The checks run in order (account, then password, then pin), and only the first failure
        // is shown.
        if (!CheckUtils.isPhone(username) && !CheckUtils.isEmail(username)) {
            showCheckError(getString(R.string.message_username_error));
            return;
        }
        if (!CheckUtils.checkPassword(password)) {
            showCheckError(getString(R.string.message_password_error));
            return;
        }
        if (!CheckUtils.checkPin(pin)) {
            showCheckError(getString(R.string.message_pin_error));
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("username", username);
        body.addProperty("password", password);
        // The server receives the verification code under the key "token".
        body.addProperty("token", pin);
        // The request runs on the io scheduler and its result is delivered on the main thread,
        // where the toast and the fragment swap must happen.
        subscriptions.add(NetUtils.getInstance(getActivity()).getRetrofit().create(UserService.class)
                .resetPassword(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, getActivity()) {
                    @Override
                    protected void onSuccess(@Nullable JsonElement data) {
                        ToastUtils.showToast(getActivity(), R.string.user_reset_success);
                        backToLogin(username);
                    }
                }));
    }

    @Override
    public void showCheckError(String message) {
        ToastUtils.showToast(getActivity(), message);
    }

    @Override
    public void registerSuccess(JsonElement token) {
        ToastUtils.showToast(getActivity(), R.string.register_success);
        backToLogin(username());
    }

    @Override
    public boolean isPinning() {
        return pinning;
    }

    @Override
    public void startCountDown() {
        pinning = true;
        btnPin.setEnabled(false);
        // interval emits 0, 1, 2 and so on, one per second starting at once, and take stops after
        // 60 ticks. observeOn moves each tick to the main thread before the button is touched.
        subscriptions.add(Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(COUNT_DOWN)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<Long>() {
                    @Override
                    public void onCompleted() {
                        pinning = false;
                        btnPin.setEnabled(true);
                        btnPin.setText(R.string.request_again);
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error restores the button just as completion does, so it never stays
                        // disabled.
                        onCompleted();
                    }

                    @Override
                    public void onNext(Long tick) {
                        // Tick 0 shows 60 and tick 59 shows 1; completion follows that last tick.
                        btnPin.setText(getString(R.string.format_pincode_cool_down, COUNT_DOWN - tick.intValue()));
                    }
                }));
    }

    @Override
    public void showRegisterMessage(String message) {
        ToastUtils.showToast(getActivity(), message);
    }

    @Override
    public void backToLogin(String username) {
        // From account settings the caller is the settings screen, so the whole activity is
        // finished instead of showing the login form.
        if (startType == 3) {
            // 从账号设置进入：回到设置页
            getActivity().finish();
            return;
        }
        if (!TextUtils.isEmpty(username)) {
            // 登录页从这里读出上次的账号
            PreferenceUtils.getInstance(getActivity()).setUsernameCache(username);
        }
        // The login fragment replaces this one in the same container LoginActivity uses.
        replace(new LoginFragment(), R.id.layout_replace);
    }

    @Override
    public void canSubmit() {
        // Only emptiness is checked here; format checks happen on submit.
        btnSubmit.setEnabled(!TextUtils.isEmpty(etUsername.getText())
                && !TextUtils.isEmpty(etPin.getText())
                && !TextUtils.isEmpty(etPassword.getText()));
    }

    @Override
    public void getPin(String pin) {
        // A code arriving (from the clipboard) fills the field only while it is empty, so it never
        // overwrites what the user typed.
        if (!TextUtils.isEmpty(pin) && TextUtils.isEmpty(etPin.getText())) {
            etPin.setText(pin);
        }
    }

    @Override
    public void showLoading(boolean show) {
        if (show) {
            showLoadingDialog();
        } else {
            dismissDialog();
        }
    }

    @Override
    public void setPresenter(RegisterContract.Presenter presenter) {
        this.presenter = presenter;
    }
}
