/*
 * Entry page of data migration: it inflates its layout, and a tap on the migration image swaps in
 * the first step, the company list, inside the container with id layout_replace.
 */
package com.obdevo.chailv.guide.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseFragment;

public class DataMigrateHomeFragment extends BaseFragment {
    private static final String TAG = "DataMigrateHomeFragment";

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_data_migrate_home, container, false);
        rootView.findViewById(R.id.iv_data_migrate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every later step uses the same container id, so each step takes the place of the
                // one before it.
                replace(new DataMigrateStepOneFragment(), R.id.layout_replace);
            }
        });
    }
}
