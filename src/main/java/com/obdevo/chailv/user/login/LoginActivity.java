/*
 * The login form and the registration pages share one window: form and the layout_replace
 * container are toggled so only one is visible at a time. Login posts a JSON body of account and
 * password and hands the parsed reply to InsertMessage. Register classifies the typed account and
 * shows the matching registration fragment. replaceRegister and the back key both remove that
 * fragment and bring the form back.
 */
package com.obdevo.chailv.user.login;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseRequestCallBack;
import com.obdevo.chailv.user.register.RegisterByEmail;
import com.obdevo.chailv.user.register.RegisterByPhone;
import com.obdevo.chailv.utils.RegexUtils;
import com.obdevo.chailv.utils.ToastUtils;
import com.obdevo.chailv.utils.phone.PhoneNetUtils;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The older dashboard's login, opened by loadpage, Main's head, the register pages and the logouts of
 * BaseRequestCallBack and OnlineCallback. The account they stored is filled in; the account and the
 * password go to the server, and InsertMessage stores its answer and opens Main (or RegisterSuccess for
 * a user without a name). 注册 takes the typed phone or e-mail to RegisterByPhone or RegisterByEmail,
 * whose 上一步 comes back to this form through replaceRegister().
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText etAccount;
    private EditText etPassword;
    /**
     * form and pages are always shown one at a time; onBackPressed reads the visibility of pages
     * to know which is on screen.
     */
    private View form;
    private View pages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_layout);
        initView();
        initData();
    }

    @Override
    protected void initView() {
        etAccount = (EditText) findViewById(R.id.et_login_account);
        etPassword = (EditText) findViewById(R.id.et_login_pass);
        form = findViewById(R.id.ll_login_form);
        pages = findViewById(R.id.layout_replace);
        findViewById(R.id.btn_login_confirm).setOnClickListener(this);
        findViewById(R.id.btn_login_register).setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // Pre-fills the account last stored by spManager.
        etAccount.setText(spManager.getUserAccount());
    }

    @Override
    public void onClick(View v) {
        // The trimmed account is read once for both buttons: login needs it, and register passes
        // it on as USER_NAME.
        String account = etAccount.getText().toString().trim();
        switch (v.getId()) {
            case R.id.btn_login_confirm:
                String password = etPassword.getText().toString().trim();
                // Empty fields get the "username/password do not match" message rather than a
                // separate prompt. The network check comes next, so no request starts while
                // offline.
                if (TextUtils.isEmpty(account) || TextUtils.isEmpty(password)) {
                    ToastUtils.showToast(this, R.string.login_failure_username_password_not_match);
                } else if (!PhoneNetUtils.isNetConnecting(this)) {
                    ToastUtils.showToast(this, R.string.network_unavailable);
                } else {
                    login(account, password);
                }
                break;
            case R.id.btn_login_register:
                Bundle args = new Bundle();
                args.putString("USER_NAME", account);
                // A result of 1 leads to the e-mail page and 2 to the phone page. Any other value
                // is treated as an invalid phone format and no page opens.
                int type = RegexUtils.emailOrPhone(account);
                if (type == 1) {
                    RegisterByEmail page = new RegisterByEmail();
                    page.setArguments(args);
                    showPage(page);
                } else if (type == 2) {
                    RegisterByPhone page = new RegisterByPhone();
                    page.setArguments(args);
                    showPage(page);
                    // The number is set once commitNow has run, so the page is already attached
                    // when it receives it.
                    page.setPhoneNum(account);
                } else {
                    ToastUtils.showToast(this, R.string.invalid_phone_format_input);
                }
                break;
        }
    }

    private void login(String account, String password) {
        try {
            JSONObject body = new JSONObject();
            body.put("userAccount", account);
            body.put("password", password);
            RequestParams params = new RequestParams("utf-8");
            params.setContentType("application/json");
            params.setBodyEntity(new StringEntity(body.toString(), "utf-8"));
            // The cookie store lives in the app's preferences, so cookies the login reply sets
            // persist for later requests.
            httpUtils.configCookieStore(new PreferencesCookieStore(this));
            // The returned handler is kept in httpHandler.
            httpHandler = httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.travel.example/rest/user/basic/login", params,
                    new BaseRequestCallBack<String>(mHandler, this) {
                        @Override
                        public void onSuccess(ResponseInfo<String> responseInfo) {
                            try {
                                // A reply that is not a JSON object ends here with a message to
                                // mHandler and an error toast instead of reaching InsertMessage.
                                new InsertMessage(LoginActivity.this, mHandler).execute(new JSONObject(responseInfo.result));
                            } catch (JSONException e) {
                                mHandler.sendEmptyMessage(1001);
                                ToastUtils.showToast(LoginActivity.this, R.string.login_back_message_error);
                            }
                        }
                    });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showPage(Fragment page) {
        form.setVisibility(View.GONE);
        pages.setVisibility(View.VISIBLE);
        // commitNow runs the replace synchronously, so the page exists as soon as this returns.
        getSupportFragmentManager().beginTransaction().replace(R.id.layout_replace, page).commitNow();
    }

    /**
     * 回到输入手机或邮箱的界面（注册页的“上一步”）
     */
    public void replaceRegister() {
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.layout_replace);
        // Removing the page means the next showPage starts from a fresh fragment rather than
        // reusing this one.
        if (page != null) getSupportFragmentManager().beginTransaction().remove(page).commitNow();
        pages.setVisibility(View.GONE);
        form.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // While a registration page is up, back returns to the form instead of leaving the
        // activity.
        if (pages.getVisibility() == View.VISIBLE) {
            replaceRegister();
        } else {
            super.onBackPressed();
        }
    }
}
