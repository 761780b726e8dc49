/*
 * Hosts the account view pager in a one-fragment screen: it inflates the shared fragment container
 * layout and places a new AccountFragment into layout_replace through BaseActivity's
 * replace helper. It then sets the account title.
 */
package com.obdevo.chailv.account.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.fragment.AccountFragment;
import com.obdevo.chailv.base.BaseActivity;

public class AccountActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        AccountFragment accountViewPagerFragment = new AccountFragment();
        replace(accountViewPagerFragment, R.id.layout_replace);

        setTitle(getString(R.string.label_account), true);
    }
}
