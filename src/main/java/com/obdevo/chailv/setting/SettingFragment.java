/*
 * Builds the tabs once in initView from the current company stored in preferences. The options
 * menu is switched on only when that company has a staff record. The save item is not handled
 * here: it is posted as a MenuEvent on the default EventBus, and whichever subscriber receives it
 * does the saving.
 */
package com.obdevo.chailv.setting;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.setting.adapter.PersonalSettingAdapter;
import com.obdevo.chailv.setting.event.MenuEvent;
import com.obdevo.chailv.utils.PreferenceUtils;

import org.greenrobot.eventbus.EventBus;

/**
 * 设置：员工资料、账号设置、差旅政策分页（PersonalSettingAdapter）。没有当前公司（无员工资料）时只有后两页。
 * 有员工资料时菜单带保存项，点击以 MenuEvent 发给员工资料页保存。
 */
public class SettingFragment extends BaseFragment {

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_setting, container, false);
        // Read once per view creation. Switching the current company later does not rebuild the
        // tabs until the view is inflated again.
        Company company = PreferenceUtils.getInstance(getActivity()).getCurrentCompany();
        ViewPager viewPager = rootView.findViewById(R.id.vp);
        // A missing company and a company without staff both give the adapter null staff.
        viewPager.setAdapter(new PersonalSettingAdapter(getChildFragmentManager(), company == null ? null : company.getStaff()));
        ((TabLayout) rootView.findViewById(R.id.tab_layout)).setupWithViewPager(viewPager);
        // When this is false, the fragment's onCreateOptionsMenu is not called, so no save item
        // appears.
        setHasOptionsMenu(company != null && company.getStaff() != null);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.personal_setting, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.personal_save) {
            EventBus.getDefault().post(new MenuEvent(item.getItemId()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
