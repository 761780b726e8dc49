/*
 * Supplies the pages of a personal settings pager. With no staff there are two pages (account
 * settings, then travel policy); with a staff there are three (staff info, account settings,
 * travel policy). getItem and getPageTitle use the same mapping from position to page. setStaff
 * swaps the staff and notifies the pager; because getItemPosition returns POSITION_NONE, every
 * page is rebuilt, so the count and order can change.
 */
package com.obdevo.chailv.setting.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.obdevo.chailv.setting.fragment.AccountSettingFragment;
import com.obdevo.chailv.setting.fragment.StaffInfoFragment;
import com.obdevo.chailv.setting.fragment.TravelBusinessFragment;
import com.obdevo.chailv.staff.entity.Staff;

public class PersonalSettingAdapter extends FragmentStatePagerAdapter {
    private Staff staff;

    public PersonalSettingAdapter(FragmentManager fm, Staff staff) {
        super(fm);
        this.staff = staff;
    }

    @Override
    public int getCount() {
        return staff == null ? 2 : 3;
    }

    @Override
    public Fragment getItem(int position) {
        // With no staff, position 1 is the travel policy page, which still gets the null staff,
        // and every other position is account settings.
        if (staff == null) {
            switch (position) {
                case 1: {
                    TravelBusinessFragment businessFragment = new TravelBusinessFragment();
                    businessFragment.setStaff(staff);
                    return businessFragment;
                }
                default: {
                    return new AccountSettingFragment();
                }
            }
        } else {
            // With a staff, position 0 matches neither case and falls through to the staff info
            // page below.
            switch (position) {
                case 2: {
                    TravelBusinessFragment businessFragment = new TravelBusinessFragment();
                    businessFragment.setStaff(staff);
                    return businessFragment;
                }
                case 1: {
                    return new AccountSettingFragment();
                }
            }
        }
        // Reached only when a staff is set and the position is neither 1 nor 2.
        StaffInfoFragment staffInfoFragment = new StaffInfoFragment();
        staffInfoFragment.setStaff(staff);
        return staffInfoFragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        if (staff == null) {
            switch (position) {
                case 1: {
                    return "差旅政策";
                }
                default: {
                    return "账号设置";
                }
            }
        } else {
            switch (position) {
                case 2: {
                    return "差旅政策";
                }
                case 1: {
                    return "账号设置";
                }
            }
        }
        return "员工资料";
    }

    public void setStaff(Staff staff) {
        this.staff = staff;
        notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(Object object) {
        // Makes notifyDataSetChanged drop and rebuild every page, instead of keeping fragments
        // that belong to the old layout.
        return POSITION_NONE;
    }
}
