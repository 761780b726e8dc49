/*
 * Supplies the four pages of a paged flow in fixed order: web login, QR code login, company
 * creation and colleague invite. The pager asks getCount for the page total, then getItem for each
 * position, and the adapter keeps no state of its own.
 */
package com.obdevo.chailv.company.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obdevo.chailv.company.fragment.CreateCompanyFragment;
import com.obdevo.chailv.company.fragment.InviteColleagueFragment;
import com.obdevo.chailv.company.fragment.LoginWebFragment;
import com.obdevo.chailv.company.fragment.QRCodeLoginFragment;

public class CreateCompanyAdapter extends FragmentStatePagerAdapter{


    public CreateCompanyAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int position) {

        // This null is never returned, because every position, including out-of-range ones, lands
        // in one of the cases below.
        Fragment fragment=null;

        switch (position){
            case 0:
            // default shares case 0's body, so any position outside 0 to 3, such as -1 or 4,
            // yields the web login page.
            default:
                fragment=new LoginWebFragment();
                break;
            case 1:
                fragment=new QRCodeLoginFragment();
                break;
            case 2:
                fragment=new CreateCompanyFragment();
                break;
            case 3:
                fragment=new InviteColleagueFragment();
                break;
        }

        return fragment;
    }

    @Override
    public int getCount() {
        // Must match the cases in getItem; raising it to 5 with no new case would make position 4
        // show the web login page again.
        return 4;
    }

}
