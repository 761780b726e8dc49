package com.obdevo.chailv.account.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.adapter.AccountViewPagerAdapter;
import com.obdevo.chailv.base.BaseFragment;

/**
 * The drawer's account page: the pager of AccountViewPagerAdapter, whose ranges run back in time
 * to the left, opened on its last page (the unsubmitted accounts).
 */
public class AccountFragment extends BaseFragment {

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_account_pager, container, false);
        ViewPager pager = rootView.findViewById(R.id.vp_account);
        AccountViewPagerAdapter adapter = new AccountViewPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        pager.setCurrentItem(adapter.getCount() - 1);
    }
}
