/*
 * Builds the "mine" tab from locally cached data rather than a network request. initView inflates
 * the layout and wires every entry. onResume re-reads the cached user and current company through
 * PreferenceUtils so edits made elsewhere show up. Entry taps are throttled and open their
 * activities. Logout asks for confirmation first and then starts a sign-out request whose result
 * is handled by the base fragment's actionHandler.
 */
package com.obdevo.chailv.user.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.setting.SmsSettingActivity;
import com.obdevo.chailv.setting.activity.AboutActivity;
import com.obdevo.chailv.setting.activity.SettingActivity;
import com.obdevo.chailv.setting.activity.UseTravellersActivity;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;

/**
 * 首页“我的”：当前用户与所在公司、部门，常用出行人、通知设置、设置、关于的入口，以及退出登录。
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "自定义选择器::" + getClass().getSimpleName() + "---initView----");
        setUserEventLister("-------" + getClass().getSimpleName() + "-----initView----");

        // showUser looks views up on this rootView, so onResume relies on initView having run
        // first.
        rootView = inflater.inflate(R.layout.fragment_mine, container, false);
        rootView.findViewById(R.id.tv_mine_travellers).setOnClickListener(this);
        rootView.findViewById(R.id.tv_mine_sms).setOnClickListener(this);
        rootView.findViewById(R.id.tv_mine_setting).setOnClickListener(this);
        rootView.findViewById(R.id.tv_mine_about).setOnClickListener(this);
        rootView.findViewById(R.id.tv_mine_logout).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // 资料可能在设置页中改过，回到本页时重新显示
        showUser();
    }

    /**
     * Reads the cached user and company on every call, and nothing is kept between resumes.
     */
    private void showUser() {
        PreferenceUtils preferences = PreferenceUtils.getInstance(getActivity());
        User user = preferences.getUserinfo();
        // A missing user, or one without a nickname, falls back to the fixed app title below.
        String name = user == null ? null : user.getNickname();
        ((TextView) rootView.findViewById(R.id.tv_username_fragment_mine))
                .setText(TextUtils.isEmpty(name) ? "随身差旅" : name);

        // The department line joins company name and staff department. Company "A" with department
        // "Sales" gives "A Sales"; an empty company name gives just "Sales". With no company the
        // line stays null and the view is hidden.
        String department = null;
        Company company = preferences.getCurrentCompany();
        if (company != null) {
            department = company.getCompanyName();
            Staff staff = company.getStaff();
            if (staff != null && !TextUtils.isEmpty(staff.getStaffUserDepartment())) {
                department = TextUtils.isEmpty(department) ? staff.getStaffUserDepartment()
                        : department + " " + staff.getStaffUserDepartment();
            }
        }
        TextView tvDepartment = (TextView) rootView.findViewById(R.id.tv_department_fragment_mine);
        tvDepartment.setText(department);
        tvDepartment.setVisibility(TextUtils.isEmpty(department) ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // Taps arriving too soon after the previous one are ignored, so a double tap cannot open
        // the same page twice.
        if (!RepeatedlyClickUtils.isNotFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.tv_mine_travellers:
                startActivity(new Intent(getActivity(), UseTravellersActivity.class));
                break;
            case R.id.tv_mine_sms:
                startActivity(new Intent(getActivity(), SmsSettingActivity.class));
                break;
            case R.id.tv_mine_setting:
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.tv_mine_about:
                startActivity(new Intent(getActivity(), AboutActivity.class));
                break;
            case R.id.tv_mine_logout:
                // The negative button passes a null listener, so cancel just dismisses the dialog.
                new AlertDialog.Builder(getActivity())
                        .setMessage(R.string.mine_logout_confirm)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The sign-out call is kept in subscriptions with the fragment's
                                // other requests; its outcome goes through actionHandler.
                                subscriptions.add(NetUtils.getInstance(getActivity())
                                        .signOut(actionHandler, getActivity()));
                            }
                        })
                        .show();
                break;
        }
    }
}
