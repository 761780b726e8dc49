/*
 * Shows the company-creation screen by inflating fragment_create_company into the inherited
 * rootView field; it sets no listeners and loads no data, so the layout stands alone.
 */
package com.obdevo.chailv.company.fragment;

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
