/*
 * Lets the signed-in user close their account: a one-time code is requested for the username, the
 * user types it in, and the code is sent with the account id to the close-account call, after
 * which a success logs the user out locally. The username comes from the "simple_data" extra or,
 * failing that, from stored preferences, while the id comes only from the "delivery_entity" extra.
 * The code button stays disabled while a request is running and during the cool-down. Every
 * subscription is added to the inherited subscriptions field.
 */
package com.obdevo.chailv.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.zzq.smartshow.a.c_2;
import com.google.gson.JsonObject;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.ResponseErrorMsg;
import com.obdevo.chailv.net.subscriber.ArraySubscriber;
import com.obdevo.chailv.user.CodeType;
import com.obdevo.chailv.user.PinType;
import com.obdevo.chailv.user.UserService;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

public class UserCancelActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Used both to request the code and as the on-screen account label; it stays empty if neither
     * the extra nor preferences supply one, and then the code button does nothing.
     */
    private String username;

    private EditText etPin;
    private Button btn;
    private TextView tvbind;
    private Button btnPin;
    /**
     * Account id for the close call; it is never filled from preferences, so a missing extra makes
     * register stop with a toast.
     */
    private String id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_pin_code);

        id=getIntent().getStringExtra("delivery_entity");

        // An empty extra falls through to the stored username below.
        username = (getIntent() == null) ? "" : getIntent().getStringExtra("simple_data");

        if (TextUtils.isEmpty(username)) {
            username = PreferenceUtils.getInstance(this).getUsername();
        }

        tvbind = (TextView) findViewById(R.id.et_bind_tv);
        etPin = (EditText) findViewById(R.id.et_bind_pin);
        btnPin = (Button) findViewById(R.id.btn_bind);
        btn = (Button) findViewById(R.id.btn_register);
        btn.setOnClickListener(this);

        btnPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(username)) {
                    sendPinCode(username);
                }
            }
        });

        if (!TextUtils.isEmpty(username)){
            tvbind.setText("当前登陆账号: " + username);
        }
    }

    /**
     * Checks the typed code first and the id second, and shows a toast and returns at the first
     * empty one, so no request is made without both.
     */
    private void register() {
        final String pinCode = etPin.getText().toString();

        if (TextUtils.isEmpty(pinCode)) {
            Toast.makeText(this, "请填写验证码", Toast.LENGTH_SHORT).show();
            return;
        }

        if (TextUtils.isEmpty(id)) {
            Toast.makeText(this, "用户Id不完整性且联系客服", Toast.LENGTH_SHORT).show();
            return;
        }

        JsonObject body = new JsonObject();
        // The typed code is sent under the "token" key; String.valueOf leaves a String unchanged.
        body.addProperty("token", String.valueOf(pinCode));

        UserService userService = NetUtils.getInstance(this).getRetrofit().create(UserService.class);



        subscriptions.add(userService.closeAccount(id,body).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ArraySubscriber<JsonObject>(actionHandler, UserCancelActivity.this, false, false) {
                    // Messages are chosen by substring match on the error text, in order: open
                    // forms, then a wrong code, then a 403 status; if errorMsg is empty nothing is
                    // shown, even for 403.
                    @Override
                    protected void onFatalError(int code, Throwable throwable, String errorMsg) {
                        if (!TextUtils.isEmpty(errorMsg)) {
                            if (errorMsg.indexOf(ResponseErrorMsg.active_forms.toString()) != -1) {
                                c_2.l("存在未审批完结的申请单或报销单,不能注销");
                            }
                            else if (errorMsg.indexOf(ResponseErrorMsg.invalid_otp.toString()) != -1) {
                                c_2.l("验证码错误，请重新输入");
                            }
                            else if(code==403){
                                c_2.l(UserCancelActivity.this.getString(R.string.service_tel_number_tip, UserCancelActivity.this.getString(R.string.zyrf_customer_service_tel_number)));


                            }
                        }
                    }

                    @Override
                    protected void onSuccess(JsonObject data) {

                        c_2.i(" 账号注销成功");
                        // The local logout runs only after a successful close, right after the
                        // success message.
                        CommonUtils.INSTANCE.localLogout(UserCancelActivity.this);
                    }
                }));
    }

    /**
     * Puts the button in its requesting state before the call; it is enabled again only in
     * onFatalError or when the countdown completes.
     */
    private void sendPinCode(String username) {
        btnPin.setText(R.string.requesting_pincode);
        btnPin.setEnabled(false);

        JsonObject body = new JsonObject();
        // CodeType.UNREGISTER marks the code as meant for closing the account.
        body.addProperty("type", String.valueOf(CodeType.UNREGISTER));
        body.addProperty("username", username);

        UserService userService = NetUtils.getInstance(this).getRetrofit().create(UserService.class);



        Observable<JsonObject> pinCodeCall = userService.sendPinCode(body);
        Subscription subscription = pinCodeCall.observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ArraySubscriber<JsonObject>(actionHandler, UserCancelActivity.this, false) {

                    @Override
                    protected void onFatalError(int code, Throwable throwable, String errorMsg) {
                        if (!TextUtils.isEmpty(errorMsg)) {
                            if (errorMsg.indexOf(PinType.limited_by_rate.toString()) != -1) {
                                c_2.l("请求间隔过短,请稍后再试");
                            }
                            else if (errorMsg.indexOf(PinType.invalid_username.toString()) != -1) {
                                c_2.l("不存在或者错误的账号,请重新输入");
                            }
                        }

                        // Runs for every error, matched or not, so the user can always ask again.
                        btnPin.setEnabled(true);
                        btnPin.setText(R.string.request_again);
                    }

                    @Override
                    protected void onSuccess(JsonObject responseObject) {
                        Toast.makeText(UserCancelActivity.this, R.string.pincode_sent, Toast.LENGTH_SHORT).show();
                        PreferenceUtils.getInstance(UserCancelActivity.this).setPinSent(true);

                        // The server may give the cool-down as a string under "interval"; without
                        // it 61 is used.
                        if (responseObject.has("interval")) {
                            intervalCount = Integer.parseInt(responseObject.get("interval").getAsString());
                        } else {
                            intervalCount = 61;
                        }
                        startCountDown();
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * Written in onSuccess just before startCountDown reads it, so it must be set first.
     */
    private int intervalCount;

    public void startCountDown() {
        btnPin.setEnabled(false);
        Subscription subscription = Observable.interval(0, 1, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long originalNumber) {
                        // The shown number is intervalCount minus one minus the tick: with 61,
                        // tick 0 shows 60, tick 15 shows 45.
                        return intervalCount - 1 - originalNumber.intValue();
                    }
                })
                .take(intervalCount)
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        // Restores the button once the countdown sequence ends.
                        btnPin.setEnabled(true);
                        btnPin.setText(R.string.request_again);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer number) {
                        btnPin.setText(getString(R.string.format_pincode_cool_down, number));
                    }
                });
        subscriptions.add(subscription);
    }

    @Override
    public void onClick(View v) {
        // This local id hides the account id field inside this method.
        int id = v.getId();
        switch (id) {
            case R.id.btn_register:
                register();
                break;
        }
    }
}
