/*
 * Binds a phone number or email to an account, or unbinds it, using a one-time code. The intent
 * sets the mode: with no start_type extra the screen binds, with any value it unbinds, and
 * document_type picks email over phone. simple_data and delivery_entity carry a fixed username and
 * the account id. The user first taps the button, which runs sendPinCode to check the input,
 * request a code and start the cool-down in startCountDown. The menu's save item then calls bind,
 * which submits the code and, on success, returns the mode and the entered account to the caller
 * and finishes.
 */
package com.obdevo.chailv.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.text.InputType;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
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
import com.obdevo.chailv.utils.CheckUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import java.util.concurrent.TimeUnit;

import rx.schedulers.Schedulers;

public class UserBindActivity extends BaseActivity {

    private TextInputLayout tilInput;
    private TextInputLayout tilPin;
    private EditText etInput;
    private EditText etPin;
    private Button btnPin;

    /**
     * True when binding, false when unbinding; it picks the request body and endpoint in both bind
     * and sendPinCode.
     */
    private boolean isBind;
    private boolean isEmail;

    /**
     * username stays null unless the intent supplies one; when it is supplied, the input field is
     * filled with it and locked. id is the account id passed to both endpoints.
     */
    private String username;
    private String id;

    private boolean inTick;

    /**
     * Length of the cool-down, taken from the server's interval or 61 by default. sendPinCode sets
     * it just before startCountDown reads it.
     */
    private int intervalCount;


    private void bind() {
        String pin = etPin.getText().toString();
        // The code is checked first and the account second. Each failure shows a toast, sets a
        // single-space error on its field and returns before any request is made. The code must be
        // exactly 6 characters, so both 12345 and 1234567 are rejected.
        if (TextUtils.isEmpty(pin)) {
            Toast.makeText(this, "请输入验证码", Toast.LENGTH_SHORT).show();
            tilPin.setError(" ");
            return;
        } else {
            if (6 != pin.length()) {
                Toast.makeText(this, R.string.invalid_pincode, Toast.LENGTH_SHORT).show();
                tilPin.setError(" ");
                return;
            }
        }
        String email = etInput.getText().toString();
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(this, "请输入账号", Toast.LENGTH_SHORT).show();
            tilInput.setError(" ");
            return;
        }
        JsonObject object = new JsonObject();
        object.addProperty("token", pin);
        Observable<JsonObject> response;
        // Binding sends the typed account together with its kind, EMAIL or PHONE. Unbinding
        // instead passes the intent's username as its own argument, so only the code goes in the
        // body.
        if (isBind) {
            object.addProperty("username", email);
            object.addProperty("type", isEmail ? "EMAIL" : "PHONE");
            response = NetUtils.getInstance(UserBindActivity.this)
                    .getRetrofit().create(UserService.class).bindPin(id, object);
        } else {
            response = NetUtils.getInstance(UserBindActivity.this)
                    .getRetrofit().create(UserService.class).unBindPin(id, username, object);
        }
        subscriptions.add(response
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ArraySubscriber<JsonObject>(actionHandler, UserBindActivity.this, false) {
                    @Override
                    protected void onFatalError(int code, Throwable throwable, String errorMsg1) {
                        if (!TextUtils.isEmpty(errorMsg1)) {
                            if (errorMsg1.indexOf(ResponseErrorMsg.invalid_otp.toString()) != -1) {
                                UserBindActivity.this.showTip(getResources().getString(R.string.tips), "验证码错误或无效，请重新输入", "我知道了", null, false, null, null);

                            } else if (errorMsg1.indexOf(PinType.invalid_username.toString()) != -1) {
                                UserBindActivity.this.showTip(getResources().getString(R.string.tips), "您输入的手机或邮箱，已绑定", "我知道了", null, false, null, null);

                            } else if (errorMsg1.indexOf(PinType.limited_by_rate.toString()) != -1) {
                                UserBindActivity.this.showTip(getResources().getString(R.string.tips), "此账号，已绑定", "我知道了", null, false, null, null);

                            } else {
                                UserBindActivity.this.showTip(getResources().getString(R.string.system_tips), "接口请求错误", "我知道了", null, false, null, null);

                            }
                        }
                        if (!inTick) {
                            btnPin.setEnabled(true);
                            btnPin.setText(R.string.request_pin_code);
                        }
                    }

                    @Override
                    protected void onSuccess(JsonObject data) {
                        c_2.i(isBind ? "账号绑定成功" : "账号解绑成功");
                        // The result reuses the intent's keys: simple_data carries whether this
                        // was a bind, and delivery_entity carries the entered account.
                        Intent result = new Intent();
                        result.putExtra("simple_data", isBind);
                        result.putExtra("delivery_entity", etInput.getText().toString());
                        setResult(RESULT_OK, result);
                        finish();
                    }
                }));
    }

    private void sendPinCode() {
        // Reads the text field, and this local hides the username field. In unbind mode with a
        // supplied username, the field was filled with it and locked, so the two values match.
        String username = etInput.getText().toString();
        if (isEmail) {
            if (TextUtils.isEmpty(username)) {
                Toast.makeText(this, "请输入要绑定的邮箱", Toast.LENGTH_SHORT).show();
                tilInput.setError(" ");
                return;
            }
            if (!CheckUtils.isEmail(username)) {
                Toast.makeText(this, R.string.invalid_email_format, Toast.LENGTH_SHORT).show();
                tilInput.setError(" ");
                return;
            } else {
                tilInput.setError("");
            }
        } else {
            if (TextUtils.isEmpty(username)) {
                Toast.makeText(this, "请输入要绑定的手机号", Toast.LENGTH_SHORT).show();
                tilInput.setError(" ");
                return;
            }
            if (!CheckUtils.isPhone(username)) {
                Toast.makeText(this, R.string.invalid_phone_format, Toast.LENGTH_SHORT).show();
                tilInput.setError(" ");
                return;
            } else {
                tilInput.setError("");
            }
        }
        // The button is disabled before the request so repeated taps cannot send again while one
        // is pending. Only the error handler or the end of the cool-down enables it again.
        btnPin.setText(R.string.requesting_pincode);
        btnPin.setEnabled(false);
        JsonObject object = new JsonObject();
        if (isBind) {
            object.addProperty("type", String.valueOf(CodeType.BIND));
        } else {
            object.addProperty("type", String.valueOf(CodeType.UNBIND));
        }
        object.addProperty("username", username);
        Observable<JsonObject> response = NetUtils.getInstance(UserBindActivity.this)
                .getRetrofit().create(UserService.class).sendPinCode(object);
        subscriptions.add(response
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new ArraySubscriber<JsonObject>(actionHandler, UserBindActivity.this, false) {
                    @Override
                    protected void onFatalError(int code, Throwable throwable, String errorMsg1) {
                        if (!TextUtils.isEmpty(errorMsg1)) {
                            if (errorMsg1.indexOf(PinType.limited_by_rate.toString()) != -1) {
                                UserBindActivity.this.showTip(getResources().getString(R.string.tips), "验证码获取间隔过短,请稍后再试", "我知道了", null, false, null, null);
                            } else if (errorMsg1.indexOf(PinType.invalid_username.toString()) != -1) {
                                UserBindActivity.this.showTip(getResources().getString(R.string.tips), "不存在或者错误的账号,请重新输入", "我知道了", null, false, null, null);
                            }
                        }
                        btnPin.setEnabled(true);
                        btnPin.setText(R.string.request_again);
                    }

                    @Override
                    protected void onSuccess(JsonObject data) {
                        Toast.makeText(UserBindActivity.this, R.string.pincode_sent, Toast.LENGTH_SHORT).show();
                        PreferenceUtils.getInstance(UserBindActivity.this).setPinSent(true);
                        // The interval arrives as a string and goes through Integer.parseInt,
                        // which throws on non-numeric text. When the field is absent, 61 is used.
                        if (data.has("interval")) {
                            intervalCount = Integer.parseInt(data.get("interval").getAsString());
                        } else {
                            intervalCount = 61;
                        }

                        startCountDown();
                    }
                }));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind);
        // getIntExtra returns -1 when start_type is absent, so only a caller that leaves it out
        // gets bind mode.
        isBind = getIntent().getIntExtra("start_type", -1) == -1;
        isEmail = getIntent().getBooleanExtra("document_type", false);
        username = getIntent().getStringExtra("simple_data");
        id = getIntent().getStringExtra("delivery_entity");

        TextView tvTips = (TextView) findViewById(R.id.tv_bind_info);
        tilInput = (TextInputLayout) findViewById(R.id.til_bind_input);
        tilPin = (TextInputLayout) findViewById(R.id.til_bind_pin);
        etInput = (EditText) findViewById(R.id.et_bind_input);
        etPin = (EditText) findViewById(R.id.et_bind_pin);
        btnPin = (Button) findViewById(R.id.btn_bind);
        btnPin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendPinCode();
            }
        });

        // A supplied username fixes the account: the field shows it and cannot be focused or
        // edited.
        if (!TextUtils.isEmpty(username)) {
            etInput.setText(username);
            etInput.setFocusable(false);
            etInput.setEnabled(false);
        }

        setTitle(isBind ? R.string.label_bind_account : R.string.unbind_account);

        // Email mode sets the email text variation and the email hint; phone mode sets the phone
        // input class and the phone hint. The tip text above the fields changes to match.
        if (isEmail) {
            tvTips.setText(R.string.message_bind_email);
            tilInput.setHint(getString(R.string.message_input_email));
            etInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        } else {
            tvTips.setText(R.string.message_bind_phone);
            etInput.setInputType(InputType.TYPE_CLASS_PHONE);
            tilInput.setHint(getString(R.string.message_input_phone));
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.fragment_data_migrate, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only the save item submits the code, but every item is still passed on to the base
        // class.
        if (item.getItemId() == R.id.data_migrate_save) {
            bind();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The button is disabled for the whole cool-down, and intervalCount is handed to the chain.
     * The mapping shows intervalCount - 1 minus the Long it receives, so with 61, 0 shows 60 and
     * 5 shows 55. onCompleted enables the button again with the request-again label.
     */
    public void startCountDown() {
        btnPin.setEnabled(false);
        inTick = true;
        Subscription sucription = Observable.interval(0L, 1L, TimeUnit.SECONDS)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(new Func1<Long, Integer>() {
                    @Override
                    public Integer call(Long aLong) {
                        return intervalCount - 1 - aLong.intValue();
                    }
                })
                .take(intervalCount)
                .subscribe(new Subscriber<Integer>() {
                    @Override
                    public void onCompleted() {
                        inTick = false;
                        btnPin.setEnabled(true);
                        btnPin.setText(R.string.request_again);
                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(Integer time) {
                        // Writes the mapped value into the cool-down format string on the button.
                        btnPin.setText(getString(R.string.format_pincode_cool_down, time));
                    }
                });

        subscriptions.add(sucription);
    }


}
