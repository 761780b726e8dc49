/*
 * Hosts SettingFragment in the layout_replace container under the label_setting title.
 */
package com.obdevo.chailv.setting.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.setting.SettingFragment;

public class SettingActivity extends BaseActivity{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        replace(new SettingFragment(), R.id.layout_replace);

        setTitle(getString(R.string.label_setting), true);
    }
}
