/*
 * Hosts UseTravellersFragment in the layout_replace container and sets the screen title to the
 * travellers label.
 */
package com.obdevo.chailv.setting.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.setting.fragment.UseTravellersFragment;

public class UseTravellersActivity extends BaseActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_use_travellers);
        replace(new UseTravellersFragment(), R.id.layout_replace);
        setTitle(getString(R.string.label_travellers), true);
    }
}
