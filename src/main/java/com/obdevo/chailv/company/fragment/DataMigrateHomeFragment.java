/*
 * Entry screen of the data-migration flow: it inflates its layout and, when the iv_data_migrate
 * image is tapped, swaps in the first step inside the layout_replace container.
 */
package com.obdevo.chailv.company.fragment;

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
                // Each tap builds a new step-one fragment, which then loads the company list by
                // itself in its own initView.
                replace(new DataMigrateStepOneFragment(), R.id.layout_replace);
            }
        });
    }
}
