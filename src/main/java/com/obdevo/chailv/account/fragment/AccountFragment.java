package com.obdevo.chailv.account.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.DraftActivity;
import com.obdevo.chailv.account.adapter.AccountViewPagerAdapter;
import com.obdevo.chailv.base.BaseFragment;

/**
 * The drawer's account page: the pager of AccountViewPagerAdapter, whose ranges run back in time
 * to the left, opened on its last page (the unsubmitted accounts). Its toolbar menu is the shared
 * account menu, whose 草稿箱 opens the draft list; the selection and filter items stay hidden.
 */
public class AccountFragment extends BaseFragment {

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_account_pager, container, false);
        ViewPager pager = rootView.findViewById(R.id.vp_account);
        AccountViewPagerAdapter adapter = new AccountViewPagerAdapter(getChildFragmentManager());
        pager.setAdapter(adapter);
        pager.setCurrentItem(adapter.getCount() - 1);
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.fragment_account, menu);
        menu.findItem(R.id.account_option).setVisible(false);
        menu.findItem(R.id.account_select).setVisible(false);
        menu.findItem(R.id.account_cancel).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.account_draft) {
            startActivity(new Intent(getActivity(), DraftActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
