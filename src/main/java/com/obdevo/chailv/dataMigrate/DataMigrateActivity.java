/*
 * Shows DataMigrateHomeFragment inside the shared single-fragment layout, placing it in
 * R.id.layout_replace when the activity is created.
 */
package com.obdevo.chailv.dataMigrate;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.company.fragment.DataMigrateHomeFragment;

public class DataMigrateActivity extends BaseActivity {

    private static final String TAG = "DataMigrateActivity";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.simple_fragment_activity);
        replace(new DataMigrateHomeFragment(), R.id.layout_replace);
        // The toolbar elevation is zeroed from API 21 onwards, where it is supported.
        if (Build.VERSION.SDK_INT >= 21)
            toolbar.setElevation(0f);
    }
}
