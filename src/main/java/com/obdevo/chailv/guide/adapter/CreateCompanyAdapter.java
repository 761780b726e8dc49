/*
 * Supplies the four pages of a swipeable guide: position 1 gives QRCodeLoginFragment, 2
 * CreateCompanyFragment, 3 InviteColleagueFragment, and any other position, in practice 0,
 * LoginWebFragment. As a state pager adapter it may drop pages that are off screen and later ask
 * getItem for a new one.
 */
package com.obdevo.chailv.guide.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.guide.fragment.CreateCompanyFragment;
import com.obdevo.chailv.guide.fragment.InviteColleagueFragment;
import com.obdevo.chailv.guide.fragment.LoginWebFragment;
import com.obdevo.chailv.guide.fragment.QRCodeLoginFragment;

public class CreateCompanyAdapter extends FragmentStatePagerAdapter {

    public CreateCompanyAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {
        BaseFragment fragment;

        // A fresh fragment is built on every call, and the default branch is what serves position
        // 0.
        switch (position) {
            case 1:
                fragment = new QRCodeLoginFragment();
                break;
            case 2:
                fragment = new CreateCompanyFragment();
                break;
            case 3:
                fragment = new InviteColleagueFragment();
                break;
            default:
                fragment = new LoginWebFragment();
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Must agree with the switch above, where positions 0 to 3 each map to one page.
        return 4;
    }
}
