/*
 * Last page of the guide: it inflates the invite layout, and its start button closes the current
 * activity and opens DataMigrateActivity, moving the user from the guide pager into the data
 * migration flow.
 */
package com.obdevo.chailv.guide.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.guide.DataMigrateActivity;

public class InviteColleagueFragment extends BaseFragment {

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_invite_colleague, container, false);

        rootView.findViewById(R.id.btn_guide_start).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish only asks for the activity to close, so getActivity still returns it when
                // the intent is built on the next line.
                getActivity().finish();
                startActivity(new Intent(getActivity(), DataMigrateActivity.class));
            }
        });
    }
}
