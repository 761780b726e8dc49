/*
 * Registers an account by phone: the number arrives as the "USER_NAME" argument, a 60-second
 * countdown on the resend button gates new code requests, and a confirm tap posts the account and
 * password with the typed code as the "token" query parameter. The code field is filled from the
 * first number found on the clipboard in onStart, and from six-digit runs in SMS messages sent by
 * numbers listed in SMSNumber.getAuthMap. The state these paths share is VALUES (seconds left),
 * code (the current code) and one CuntDownRunnable posted on mHandler. setPhoneNum and onDestroy
 * both stop the countdown and reset that state.
 */
package com.obdevo.chailv.user.register;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.SmsMessage;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.setting.sms.SMSNumber;
import com.obdevo.chailv.setting.sms.SMSUtils;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.user.login.LoginActivity;
import com.obdevo.chailv.utils.RegexUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.utils.phone.PhoneNetUtils;
import com.obdevo.chailv.utils.textwatcher.BtnTextWatcher;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.analytics.MobclickAgent;

import java.nio.charset.UnsupportedCharsetException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机号码注册.
 */
public class RegisterByPhone extends BaseFragment implements View.OnClickListener {

    /**
     * Tick interval of one second, so VALUES counts seconds.
     */
    private static final long DELAYMILLIS = 1000;
    private View view;
    private Button btn_again;
    private EditText et_authcode;
    private EditText et_password;
    private TextView tv_register_show;
    private BroadcastReceiver smsReceiver;
    private String phoneNum;
    /**
     * A single instance is created in initData. Every post and every removeCallbacks uses it, so
     * at most one countdown chain can be cancelled as a whole.
     */
    private CuntDownRunnable runnable;
    /**
     * Seconds left on the resend countdown. 60 is both the starting value and the reset value;
     * dealResultYZM reads 60 as "no countdown running".
     */
    private int VALUES = 60;
    private User user;
    /**
     * The current code: set from the server in dealResultYZM or from the typed field on confirm.
     * It is cleared when the countdown ends or the state is reset, and getAuthCode asks for a new
     * code only while it is empty.
     */
    private String code;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.register_phone_layout, container, false);
        // initView runs first, because initData writes into tv_register_show and the runnable
        // later updates btn_again.
        initView();
        initData();
        return view;
    }

    @Override
    protected void initView() {
        Button btn_up = (Button) view.findViewById(R.id.btn_register_phone_up);//上一步
        Button btn_confirm = (Button) view.findViewById(R.id.btn_register_phone_confirm);//确认
        btn_again = (Button) view.findViewById(R.id.btn_register_again);
        et_authcode = (EditText) view.findViewById(R.id.et_register_authcode);
        et_password = (EditText) view.findViewById(R.id.et_register_phone_password);
        tv_register_show = (TextView) view.findViewById(R.id.tv_register_phone_show);
        //监听
        btn_confirm.setOnClickListener(this);
        btn_up.setOnClickListener(this);
        btn_again.setOnClickListener(this);

        //设置按钮不可点击
        btn_confirm.setClickable(false);
        // Password edits are routed to a BtnTextWatcher that is bound to the confirm button.
        et_password.addTextChangedListener(new BtnTextWatcher(btn_confirm));

    }

    /**
     * Switches to another number: stops the countdown, restores the resend label, clears code and
     * sets VALUES back to 60, so that getAuthCode's empty-code check lets a request go out. No
     * countdown is posted here.
     */
    public void setPhoneNum(String phoneNum) {
        mHandler.removeCallbacks(runnable);
        btn_again.setText(getActivity().getResources().getString(R.string.register_phone_again));
        code = "";
        VALUES = 60;
        this.phoneNum = phoneNum;
        user = new User();
        user.setUserPhoneNum(phoneNum);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        user.setUserCreateDate(sdf.format(new Date()));

        getAuthCode(user);
    }

    @Override
    protected void initData() {
        // Set up once per created view, so the requests below share cookies kept in preferences.
        httpUtils.configCookieStore(new PreferencesCookieStore(getActivity()));
        // The receiver is created here and registered in onStart, which the fragment lifecycle
        // calls after onCreateView.
        smsReceiver = new SMSReceiver();
        runnable = new CuntDownRunnable();
        Bundle b = getArguments();
        if (b != null) {
            phoneNum = b.getString("USER_NAME");
            user = new User();
            user.setUserPhoneNum(phoneNum);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            user.setUserCreateDate(sdf.format(new Date()));


            // The number is inserted into the yzm_send format string.
            tv_register_show.setText(getString(R.string.yzm_send, phoneNum));
            // The first tick comes one second later and shows 59.
            mHandler.postDelayed(runnable, DELAYMILLIS);
        }
    }

    /**
     * 获取验证码
     */
    private void getAuthCode(User user) {
        // When offline, a toast is shown and no request is made.
        if (!PhoneNetUtils.isNetConnecting(getActivity())) {
            ToastUtils.showToast(getActivity(), R.string.network_unavailable);
            return;
        }

        //只有在当前没有验证码时才请求
        if (TextUtils.isEmpty(code)) {
            // The phone number is passed as the "userAccount" query parameter of a GET request to
            // the register path.
            String url = "https://api.travel.example/rest/user/basic/register" + "?userAccount=" + phoneNum;
            httpUtils.send(HttpRequest.HttpMethod.GET, url, new BaseRequestCallBack<String>(mHandler, getActivity()) {
                @Override
                public void onSuccess(ResponseInfo<String> responseInfo) {
                    // The response body is ignored. Success only shows a toast and sends 1001 to
                    // the fragment's handler.
                    ToastUtils.showToast(context, "验证码已重发");
                    RegisterByPhone.this.mHandler.sendEmptyMessage(1001);
                }

                @Override
                public void onFailure(HttpException error, String detailedMessage) {
                    // An empty error body falls through to the base handler.
                    if (!TextUtils.isEmpty(error.getExceptionResponse())) {
                        try {
                            // A JSON body without "rc" makes getInt throw, and the catch below
                            // passes the error to the base handler.
                            int errorFlag = new JSONObject(error.getExceptionResponse()).getInt("rc");
                            // rc 2011 gets its own message; any other error code goes to the base
                            // handler. A body that is not JSON also goes to the base handler.
                            if (errorFlag == 2011) {
                                ToastUtils.showToast(getActivity(), "账号已存在，请更换其他账号注册");
                            } else {
                                super.onFailure(error, detailedMessage);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            super.onFailure(error, detailedMessage);
                        }
                    } else {
                        super.onFailure(error, detailedMessage);
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register_again: // 重新获取验证码
                // Acts only while the label equals register_phone_again. During the countdown the
                // label shows the yzm_time text (for example with 42 seconds left), so taps are
                // ignored. They are also ignored while any other status text, such as
                // net_error_hint_3, is shown.
                if (getResources().getString(R.string.register_phone_again).equals(btn_again.getText().toString().trim())) {
                    getAuthCode(user);
                }

                break;
            case R.id.btn_register_phone_up: //上一步 --具体逻辑在 Activity 中实现
                //返回上一个界面 输入手机邮箱的界面
                ((LoginActivity) getActivity()).replaceRegister();
                break;
            case R.id.btn_register_phone_confirm: //确定
                MobclickAgent.onEvent(getActivity(), "register");
                String password = et_password.getText().toString().trim();
                String authcode = et_authcode.getText().toString().trim();
                // The typed code replaces the stored one before any check, so the value used below
                // is always what the user entered.
                code=authcode;
                // An empty code stops here with the hint toast, before the password is checked.
                if (TextUtils.isEmpty(authcode)) {
                    ToastUtils.showToast(getActivity(), R.string.authcode_hint);
                    return;
                }
                if (RegexUtils.regularPW(password)) {
                    // Password format is checked before the network, so a bad password gets its
                    // own message even when offline.
                    if (!PhoneNetUtils.isNetConnecting(getActivity())) {
                        ToastUtils.showToast(getActivity(), R.string.network_unavailable);
                        return;
                    }
                    //网络正常
                    if (!TextUtils.isEmpty(code)) {
                        // Stored on user only; the JSON body carries just the account and the
                        // password.
                        user.setCode(authcode);
                        user.setPassword(password);

                        try {
                            JSONObject jsonObject = new JSONObject();

                            //填充表单
                            jsonObject.put("userAccount", phoneNum);
                            jsonObject.put("password", password);
                            jsonObject.put("userName", "");

                            RequestParams params = new RequestParams("utf-8");
                            params.setContentType("application/json");
                            params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));

                            //保持会话
                            httpUtils.configCookieStore(new PreferencesCookieStore(getActivity()));

                            // The code travels as the "token" query parameter, not in the JSON
                            // body.
                            httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.travel.example/rest/user/basic/register" + "?token=" + authcode,
                                    params, new BaseRequestCallBack<String>(mHandler, getActivity()) {
                                        @Override
                                        public void onSuccess(ResponseInfo<String> responseInfo) {
                                            ToastUtils.showToast(getActivity(), R.string.register_success);
                                            // The phone number is saved as the account through
                                            // spManager before LoginActivity is restarted.
                                            spManager.setUserAccount(user.getUserPhoneNum());
                                            Intent intent = new Intent(getActivity(), LoginActivity.class);
                                            getActivity().startActivity(intent);
                                            getActivity().finish();
                                        }
                                    });
                        } catch (JSONException | UnsupportedCharsetException e) {
                            // If the body cannot be built, the stack trace is printed and the user
                            // gets no message.
                            e.printStackTrace();
                        }

                    } else {
                        //验证码已经过期
                        if (btn_again.getText().toString().trim().equals(getActivity().getResources().getString(R.string.register_phone_again))) {
                            ToastUtils.showToast(getActivity(), R.string.register_code_over_time);
                            return;
                        }
                        //验证码无效
                        ToastUtils.showToast(getActivity(), R.string.register_code_error);
                    }
                } else {
                    ToastUtils.showToast(getActivity(), R.string.pass_word_regex_error);
                }
                break;
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        try {
            // Android throws IllegalArgumentException for a receiver that is not registered. It is
            // caught here so teardown continues.
            getActivity().unregisterReceiver(smsReceiver);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // Stops the countdown and resets the label, code and VALUES to their starting state.
        mHandler.removeCallbacks(runnable);
        btn_again.setText(getActivity().getResources().getString(R.string.register_phone_again));
        code = "";
        VALUES = 60;
    }

    private void dealResult(JSONObject result) {
        // A reply without "registerFlag" shows nothing. Any value other than "success" shows
        // register_error_2.
        if (result.has("registerFlag")) {
            try {
                String registerFlag = result.getString("registerFlag");
                if ("success".equals(registerFlag)) {

                    ToastUtils.showToast(getActivity(), R.string.register_success);
                    spManager.setUserAccount(user.getUserPhoneNum());
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    getActivity().startActivity(intent);
                    getActivity().finish();
                } else {
                    ToastUtils.showToast(getActivity(), R.string.register_error_2);
                }
            } catch (JSONException e) {
                ToastUtils.showToast(getActivity(), R.string.register_failure);
                e.printStackTrace();
            }
        }
    }

    /**
     * Handles a code-request reply: on "success" with a "yzm" field, the code is stored and the
     * label refreshed. Any other flag marks the resend button with net_error_hint_3.
     */
    private void dealResultYZM(JSONObject result) {
        if (result.has("registerFlag")) {
            try {
                String registerFlag = result.getString("registerFlag");
                if ("success".equals(registerFlag)) {
                    if (result.has("yzm")) {
                        code = result.getString("yzm");
                        tv_register_show.setText(getString(R.string.yzm_send, phoneNum));
                        // The countdown starts only from the idle value. Posting the shared
                        // runnable a second time would make two chains, and the button would tick
                        // twice per second.
                        if (VALUES == 60) {
                            mHandler.postDelayed(runnable, DELAYMILLIS);
                        }
                    }
                } else {
                    btn_again.setText(R.string.net_error_hint_3);
                    ToastUtils.showToast(getActivity(), R.string.register_error_2);
                }
            } catch (JSONException e) {
                ToastUtils.showToast(getActivity(), R.string.register_failure);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        //监听短信
        IntentFilter filter = new IntentFilter();
        // The system SMS broadcast, registered with priority 1000 each time the fragment starts.
        filter.addAction("android.provider.Telephony.SMS_RECEIVED");
        filter.setPriority(1000);
        getActivity().registerReceiver(smsReceiver, filter);

        // 已为您自动填入验证码提示信息
        ClipboardManager manager = (ClipboardManager)getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        // The first run of digits in the first clipboard item that has any is taken as the code,
        // so any number on the clipboard fills the field.
        ClipData data = manager.getPrimaryClip();
        // A missing or empty clip leaves the field unchanged.
        if (data != null && data.getItemCount() != 0) {
            for (int i = 0; i < data.getItemCount(); i++) {
                ClipData.Item item = data.getItemAt(i);
                if (item.getText() == null) {
                    continue;
                }
                // 匹配数字
                Pattern pattern = Pattern.compile("\\d+");
                // Items without text are skipped above, since matcher would throw on null.
                Matcher matcher = pattern.matcher(item.getText());
                // The first item containing digits wins. For example, text "code 482913 valid 5
                // min" fills 482913, and the loop returns. If no item has digits, the field is
                // left alone.
                if (matcher.find()) {
                    String clipCode = matcher.group(0);
                    et_authcode.setText(clipCode);
                    ToastUtils.showToast(getActivity(), "已为您自动填入验证码");
                    return;
                }
            }
        }
    }

    /**
     * Parses a non-empty body and passes it to dealResult. An empty body shows
     * server_request_failed, and a body that is not JSON only prints a stack trace.
     */
    class ResultCallBack extends BaseRequestCallBack<String> {

        public ResultCallBack(Handler mHandler, Context context) {
            super(mHandler, context);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {

            RegisterByPhone.this.mHandler.sendEmptyMessage(1001);
            if (!TextUtils.isEmpty(responseInfo.result)) {
                try {
                    dealResult(new JSONObject(responseInfo.result));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.showToast(getActivity(), R.string.server_request_failed);
            }
        }
    }

    /**
     * Shows the state of a code request on the resend button: get_ing while it runs, cancel when
     * cancelled, net_error_hint_3 on failure. A non-empty success body is parsed and handed to
     * dealResultYZM.
     */
    private class ResultCallBackYZM extends RequestCallBack<String> {

        @Override
        public void onStart() {
            super.onStart();
            btn_again.setText(R.string.get_ing);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
            btn_again.setText(R.string.cancel);
        }

        @Override
        public void onFailure(HttpException error, String detailedMessage) {
            btn_again.setText(R.string.net_error_hint_3);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            if (!TextUtils.isEmpty(responseInfo.result)) {
                try {
                    dealResultYZM(new JSONObject(responseInfo.result));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                ToastUtils.showToast(getActivity(), R.string.server_request_failed);
            }
        }
    }

    /**
     * Each run with VALUES above 0 decrements it, shows the new value and posts itself again.
     * Starting from 60, it runs 60 times showing 59 down to 0. The 61st run restores the resend
     * label, clears code and sets VALUES back to 60.
     */
    private class CuntDownRunnable implements Runnable {

        @Override
        public void run() {
            if (VALUES > 0) {
                VALUES--;
                btn_again.setText(getString(R.string.yzm_time, VALUES));
                mHandler.postDelayed(this, DELAYMILLIS);
            } else {
                //按钮还原
                if (getActivity() != null) {
                    btn_again.setText(getActivity().getResources().getString(R.string.register_phone_again));
                    code = "";
                    VALUES = 60;
                }
            }
        }
    }

    /**
     * Joins the bodies of all PDUs into one text and takes the sender of the last PDU. Only
     * senders that are keys in SMSNumber.getAuthMap are used. The text is converted from
     * full-width to half-width characters, and the first six digits in a row fill the code field;
     * for example "1234567" yields 123456.
     */
    class SMSReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                // The "pdus" extra holds one byte array per message part.
                Object[] obj = (Object[]) bundle.get("pdus"); //封装短信的数据
                SmsMessage smsMessage;
                StringBuilder sb = new StringBuilder();
                // Stays null when the pdus array is empty; nothing is filled in that case.
                String smsNumber = null;
                if (obj != null) {
                    for (Object value : obj) {
                        smsMessage = SmsMessage.createFromPdu((byte[]) value);
                        sb.append(smsMessage.getMessageBody());
                        smsNumber = smsMessage.getOriginatingAddress();
                    }
                    if (!TextUtils.isEmpty(smsNumber)) {
                        if (SMSNumber.getAuthMap().containsKey(smsNumber)) { //判断MAP中是否有这个发信人.
                            String messageBody = sb.toString();
                            //进行全角转半角制
                            messageBody = SMSUtils.ToDBC(messageBody);
                            Pattern pattern = Pattern.compile("(\\d{6})");
                            Matcher matcher = pattern.matcher(messageBody);
                            if (matcher.find()) {
                                et_authcode.setText(matcher.group());
                            }
                        }
                    }
                }
            }
        }

    }
}
