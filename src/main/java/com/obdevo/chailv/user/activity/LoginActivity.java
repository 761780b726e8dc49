/*
 * Hosts the login flow in a single fragment container and picks the first fragment from the
 * launching intent. The system back key is forwarded to RegisterFragment while it is shown.
 */
package com.obdevo.chailv.user.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.user.fragment.LoginFragment;
import com.obdevo.chailv.user.register.RegisterFragment;

/**
 * 登录界面：在 layout_replace 中放置 LoginFragment（注册、找回密码也在此替换）。
 * start_type 3（账号设置的“重置密码”，simple_data 为账号）直接打开重置密码。
 */
public class LoginActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // On recreation the fragment manager restores the shown fragment itself; adding one again
        // would stack a duplicate.
        if (savedInstanceState == null) {
            if (getIntent().getIntExtra("start_type", -1) == 3) {
                RegisterFragment fragment = new RegisterFragment();
                Bundle args = new Bundle();
                // The type is passed on so RegisterFragment knows to use the reset flow, and to
                // finish this activity when done.
                args.putInt("start_type", 3);
                args.putString("username", getIntent().getStringExtra("simple_data"));
                fragment.setArguments(args);
                replace(fragment, R.id.layout_replace);
            } else {
                replace(new LoginFragment(), R.id.layout_replace);
            }
        }
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.layout_replace);
        // RegisterFragment decides what back means through its presenter. Any other fragment gets
        // the default behaviour, which leaves the activity.
        if (fragment instanceof RegisterFragment) {
            ((RegisterFragment) fragment).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}
