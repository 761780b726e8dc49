/*
 * Guide screen whose btn_guide_start button closes the current activity and opens
 * DataMigrateActivity.
 */
package com.obdevo.chailv.company.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.dataMigrate.DataMigrateActivity;

public class InviteColleagueFragment extends BaseFragment {

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_invite_colleague, container, false);
        rootView.findViewById(R.id.btn_guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish() only schedules the activity's end, so the fragment is still attached
                // and getActivity() is non-null for the startActivity call on the next line.
                getActivity().finish();
                startActivity(new Intent(getActivity(), DataMigrateActivity.class));
            }
        });
    }
}
