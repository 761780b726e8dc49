/*
 * Fragment that only inflates the find-company layout into rootView, without attaching it to the
 * container, and binds no views or data.
 */
package com.obdevo.chailv.guide.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseFragment;

public class FindCompanyFragment extends BaseFragment {

    private static final String TAG = "FindCompanyFragment";

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_find_company, container, false);

    }

}
