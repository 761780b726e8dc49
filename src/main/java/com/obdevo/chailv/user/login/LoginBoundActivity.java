/*
 * Shows BoundFragment in its container when the activity is first created.
 */
package com.obdevo.chailv.user.login;

import android.os.Bundle;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;

/**
 * 绑定手机号或邮箱：承载 BoundFragment
 */
public class LoginBoundActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login_bound_layout);
        // After recreation the restored fragment is kept, so no second BoundFragment is added.
        if (savedInstanceState == null) {
            replace(new BoundFragment(), R.id.layout_replace);
        }
    }
}
