/*
 * Security center screen whose visible rows depend on how the stored user signed in. initData
 * checks the user's third-party id: an account with no third-party id sees the change-password and
 * account rows, and an account that has one sees only the bind-phone row. In both cases
 * getUserAccount supplies the text. Taps on the visible rows open the password or phone-binding
 * screen.
 */
package com.obdevo.chailv.main.center;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.user.findpassword.FindPassWord;
import com.obdevo.chailv.user.login.LoginBoundActivity;
import com.umeng.message.PushAgent;

/**
 * 类描述: 安全中心
 */

public class SecurityMain extends BaseActivity implements View.OnClickListener {
    /**
     * 修改密码
     */
    private RelativeLayout rl_change_password;
    /**
     * 绑定手机号
     */
    private RelativeLayout rl_bound_phone;
    /**
     * 账户安全
     */
    private RelativeLayout rl_account;
    /**
     * 账户文本
     */
    private TextView tv_account;
    /**
     * 手机号文本
     */
    private TextView tv_phone;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.security_center_main_layout);
        PushAgent.getInstance(this).onAppStart();
        initView();
        initData();
    }

    @Override
    protected void initView() {
        ImageView iv_close = (ImageView) findViewById(R.id.iv_back);
        TextView tv_title = (TextView) findViewById(R.id.tv_title_name);
        ImageView iv_save = (ImageView) findViewById(R.id.iv_save);
        iv_close.setOnClickListener(this);
        tv_title.setText(getResources().getString(R.string.security_center));
        // This screen has nothing to save, so the shared title bar's save icon is removed.
        if (iv_save.getVisibility() == View.VISIBLE) {
            iv_save.setVisibility(View.GONE);
        }
        rl_change_password = (RelativeLayout) findViewById(R.id.rl_security_center_change_password);
        rl_bound_phone = (RelativeLayout) findViewById(R.id.rl_security_center_bound_phone);
        rl_account = (RelativeLayout) findViewById(R.id.rl_security_center_account);
        tv_account = (TextView) findViewById(R.id.tv_account);
        tv_phone = (TextView) findViewById(R.id.tv_bound_phone);

        // The account row gets no listener, so it only displays text.
        rl_change_password.setOnClickListener(this);
        rl_bound_phone.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // With no stored user, no row is hidden and the text views keep their layout values.
        User user = spManager.getUserInfo();
        if (user != null) {
            // An empty or null third-party id means a normal account: the bind-phone row is hidden
            // and the account text is shown.
            if (TextUtils.isEmpty(user.getThirdUserId())) {
                rl_bound_phone.setVisibility(View.GONE);
                tv_account.setText(user.getUserAccount());
            } else {
                // A third-party account hides the change-password and account rows and shows its
                // account value in the bound-phone text instead.
                rl_change_password.setVisibility(View.GONE);
                rl_account.setVisibility(View.GONE);
                tv_phone.setText(user.getUserAccount());
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            //修改密码
            case R.id.rl_security_center_change_password:
                // Changing the password reuses the find-password screen.
                Intent intentPW = new Intent(SecurityMain.this, FindPassWord.class);
                startActivity(intentPW);
                break;
            //绑定手机号
            case R.id.rl_security_center_bound_phone:
                Intent intentBound = new Intent(SecurityMain.this, LoginBoundActivity.class);
                startActivity(intentBound);
                break;
            default:
                break;
        }
    }
}
