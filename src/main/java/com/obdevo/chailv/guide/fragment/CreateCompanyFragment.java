/*
 * Inflates the static company creation layout into rootView for its page in the guide pager. It
 * adds no listeners and loads no data.
 */
package com.obdevo.chailv.guide.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseFragment;

public class CreateCompanyFragment extends BaseFragment {

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_create_company, container, false);
    }
}
