/*
 * Registers an account by email: the address arrives as the "USER_NAME" argument, the user types a
 * password, and a confirm tap sends both to the register endpoint. The flow runs onCreateView,
 * then onClick, then sendMessage, then ResultCallBack.onSuccess. The user built in sendMessage is
 * kept in a field so the callback can store its email through spManager before it restarts
 * LoginActivity. The back button returns the host LoginActivity to the step where the address is
 * entered.
 */
package com.obdevo.chailv.user.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.user.login.LoginActivity;
import com.obdevo.chailv.utils.RegexUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.utils.phone.PhoneNetUtils;
import com.obdevo.chailv.utils.textwatcher.BtnTextWatcher;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.umeng.analytics.MobclickAgent;

import java.nio.charset.UnsupportedCharsetException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 邮箱注册
 */
public class RegisterByEmail extends BaseFragment implements View.OnClickListener {

    /**
     * Root of the inflated layout; initView looks up every widget through it.
     */
    private View view;
    private TextView tv_register_show;
    /**
     * Comes from the arguments or from setEmail, and is sent to the server as "userAccount".
     */
    private String email;
    private EditText et_register_password;
    /**
     * Set only in sendMessage; ResultCallBack.onSuccess reads its email, so it relies on a request
     * having been sent first.
     */
    private User user;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.register_email_layout, container, false);
        // initView must run before initData, because initData writes into tv_register_show.
        initView();
        initData();
        return view;
    }

    @Override
    protected void initView() {
        tv_register_show = (TextView) view.findViewById(R.id.tv_register_email_show);
        Button btn_register_up = (Button) view.findViewById(R.id.btn_register_email_up);
        Button btn_register_confirm = (Button) view.findViewById(R.id.btn_register_email_comfirm);
        et_register_password = (EditText) view.findViewById(R.id.et_register_email_password);
        btn_register_up.setOnClickListener(this);
        btn_register_confirm.setOnClickListener(this);

        //设置按钮不可点击
        btn_register_confirm.setClickable(false);
        // Password edits are routed to a BtnTextWatcher that is bound to the confirm button.
        et_register_password.addTextChangedListener(new BtnTextWatcher(btn_register_confirm));
    }

    @Override
    protected void initData() {
        Bundle bundle = getArguments();
        // Without arguments, email stays null and the label keeps its layout text.
        if (bundle != null) {
            email = bundle.getString("USER_NAME");
            tv_register_show.setText(email);
        }
    }

    /**
     * Reuses the shown fragment for a new address: the label and the email field sent to the
     * server change, and the password is cleared.
     */
    public void setEmail(String email) {
        // Touches views, so it works only after onCreateView has run.
        this.email = email;
        tv_register_show.setText(email);
        et_register_password.setText("");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_register_email_up:
                //返回上一个界面 输入手机邮箱的界面
                ((LoginActivity) getActivity()).replaceRegister();
                break;
            case R.id.btn_register_email_comfirm:
                // The event is recorded before the network check, so taps made offline are counted
                // too.
                MobclickAgent.onEvent(getActivity(), "register");
                if (!PhoneNetUtils.isNetConnecting(getActivity())) {
                    ToastUtils.showToast(getActivity(), R.string.network_unavailable);
                    return;
                }

                sendMessage();
                break;
            default:
                break;
        }
    }

    private void sendMessage() {
        // Trimmed, so leading and trailing spaces never become part of the password.
        String password = et_register_password.getText().toString().trim();
        // When the password fails RegexUtils.regularPW, only a toast is shown and nothing is sent.
        if (RegexUtils.regularPW(password)) {
            user = new User();
            user.setUserEmail(email);
            user.setPassword(password);
            // The device locale and a 24-hour clock are used. The date is stored on user, but it
            // is not put into the request body.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            user.setUserCreateDate(sdf.format(new Date()));

            try {
                JSONObject jsonObject = new JSONObject();

                //填充表单
                jsonObject.put("userAccount", user.getUserEmail());
                jsonObject.put("password", user.getPassword());
                // The name is always sent empty; at this step the account is identified by the
                // email alone.
                jsonObject.put("userName", "");

                RequestParams params = new RequestParams("utf-8");
                params.setContentType("application/json");
                // The JSON text is encoded as UTF-8 to match the charset and the application/json
                // content type set above.
                params.setBodyEntity(new StringEntity(jsonObject.toString(), "utf-8"));

                //保持会话
                httpUtils.configCookieStore(new PreferencesCookieStore(getActivity()));

                // The handle is kept in the base-class field httpHandler. The callback reports
                // back through this fragment's mHandler.
                httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.travel.example/rest/user/basic/register", params, new ResultCallBack(mHandler, getActivity()));
            } catch (UnsupportedCharsetException | JSONException e) {
                // If the body cannot be built, the stack trace is printed and the user gets no
                // message.
                e.printStackTrace();
            }

        } else {
            ToastUtils.showToast(getActivity(), R.string.pass_word_regex_error);
        }
    }

    /**
     * 处理注册结果
     */
    private void dealResult(JSONObject result) {
        // A reply without "registerFlag" shows nothing. Any value other than "success" shows
        // register_error_2.
        if (result.has("registerFlag")) {
            try {
                String registerFlag = result.getString("registerFlag");
                if ("success".equals(registerFlag)) {
                    ToastUtils.showToast(getActivity(), R.string.register_success);
                    spManager.setUserAccount(user.getUserEmail());
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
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
     * Treats every successful HTTP response as a completed registration and ignores its body.
     * Failures are left to BaseRequestCallBack.
     */
    class ResultCallBack extends BaseRequestCallBack<String> {

        public ResultCallBack(Handler mHandler, Context context) {
            super(mHandler, context);
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            // Message 1001 goes to the fragment's handler before the screen changes.
            RegisterByEmail.this.mHandler.sendEmptyMessage(1001);
            ToastUtils.showToast(getActivity(), R.string.register_success);
            spManager.setUserAccount(user.getUserEmail());
            Intent intent = new Intent(getActivity(), LoginActivity.class);
            getActivity().startActivity(intent);
            // A new LoginActivity is started and the current activity is finished, so Back does
            // not return to this form.
            getActivity().finish();
        }
    }
}
