/*
 * Shows read-only travel details for the staff member passed to setStaff before initView runs:
 * work place, staff type, department, post and a summary of authority flags. initPolicy reads the
 * staff's cached reimbursement policies and splits them into non-allowance and allowance lists,
 * each shown in its own RecyclerView, and hides a section when its list is empty. createInfoStr
 * then builds a vCard 2.1 text from the staff and cached company into carteStr, plus an avatar
 * address in avatarUrl when the staff has an image. When staff is null, none of this runs and the
 * labels and lists keep their layout defaults.
 */
package com.obdevo.chailv.setting.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.company.policy.AccountPolicy;
import com.obdevo.chailv.db.CacheDB;
import com.obdevo.chailv.setting.adapter.ProfilePolicyAdapter;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.ArrayList;

public class TravelBusinessFragment extends BaseFragment {
    private Staff staff;
    private TextView tvLocation;
    private TextView tvPro;
    private TextView tvDept;
    private TextView tvPos;
    private TextView tvAuth;

    private View layoutPolicy;
    private RecyclerView rvPolicy;
    private RecyclerView.Adapter policyAdater;

    private View layoutAllowance;
    private RecyclerView rvAllowance;
    private RecyclerView.Adapter allowanceAdapter;

    private TextView tvPolicyTitle;
    private TextView tvAllowanceTitle;

    /**
     * carteStr holds the vCard text from createInfoStr; avatarUrl stays null when the staff has no
     * image.
     */
    private String carteStr;
    private String avatarUrl;

    private TextView tvShip;
    private TextView tvPlane;
    private TextView tvTrain;
    private TextView tvLong;
    private TextView tvLocal;
    private TextView tvPolicy;
    private TextView tvFirst;
    private TextView tvBullet;
    private TextView tvSelf;
    private TextView tvAllowanceKey;
    private TextView tvPolicyShow;
    private TextView tvAllowanceValue;
    private TextView tvHigh;
    private TextView tvSecond;
    private TextView tvThird;

    public TravelBusinessFragment() {
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_travel_business, container, false);
        tvLocation = rootView.findViewById(R.id.tv_profile_location);
        tvPro = rootView.findViewById(R.id.tv_profile_pro);
        tvDept = rootView.findViewById(R.id.tv_profile_dept);
        tvPos = rootView.findViewById(R.id.tv_profile_pos);
        tvAuth = rootView.findViewById(R.id.tv_profile_authority);
        tvPolicyTitle = rootView.findViewById(R.id.tv_profile_policy_title);
        tvAllowanceTitle = rootView.findViewById(R.id.tv_profile_allowance_title);
        layoutPolicy = rootView.findViewById(R.id.layout_profile_policy);
        rvPolicy = rootView.findViewById(R.id.rv_profile_policy);
        layoutAllowance = rootView.findViewById(R.id.layout_profile_policy_allowance);
        rvAllowance = rootView.findViewById(R.id.rv_profile_policy_allowance);

        // A GridLayoutManager with one span acts as a single vertical column, and it is stored in
        // a LinearLayoutManager variable, which is its superclass. The smooth scrollbar is turned
        // off.
        LinearLayoutManager rvPolicyManager = new GridLayoutManager(getContext(), 1);
        rvPolicyManager.setSmoothScrollbarEnabled(false);
        rvPolicy.setLayoutManager(rvPolicyManager);

        LinearLayoutManager rvAllowanceManager = new GridLayoutManager(getContext(), 1);
        rvAllowanceManager.setSmoothScrollbarEnabled(false);
        rvAllowance.setLayoutManager(rvAllowanceManager);

        if (staff != null) {
            // Empty work place, department and post values are shown as placeholder strings
            // instead of blank text.
            tvLocation.setText(TextUtils.isEmpty(staff.getWorkPlace()) ? getString(R.string.unfilled) : staff.getWorkPlace());
            tvPro.setText(CommonUtils.INSTANCE.getStaffType(staff.getStaffType()));
            tvDept.setText(TextUtils.isEmpty(staff.getStaffUserDepartment()) ?
                    getString(R.string.no_department) : staff.getStaffUserDepartment());
            tvPos.setText(TextUtils.isEmpty(staff.getStaffUserPost()) ?
                    getString(R.string.no_position) : staff.getStaffUserPost());
            tvAuth.setText(getAuthString(staff));

            //初始化差旅标准,过滤出非补贴类型
            initPolicy(staff);

            // The company comes from the cached preferences by the staff's company id, and
            // createInfoStr reads its name for the ORG line.
            Company company = PreferenceUtils.getInstance(getContext()).getCompany(staff.getCompanyId());

            //生成名片信息
            createInfoStr(staff, company);
        }
    }

    /**
     * The name, company and title go through vCardEncode to match the quoted-printable UTF-8
     * markers, while phone and email are appended raw. The full name fills both FN and the first
     * field of N, and ";;;;" leaves the other N parts empty. Every line ends with a newline except
     * END:VCARD.
     */
    private void createInfoStr(Staff staff, Company company) {
        StringBuilder sb = new StringBuilder();
        CommonUtils utils = CommonUtils.INSTANCE;
        sb.append("BEGIN:VCARD\n");
        sb.append("VERSION:2.1\n");
        sb.append("N;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:").append(utils.vCardEncode(staff.getStaffUserName())).append(";;;;\n");
        sb.append("FN;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:").append(utils.vCardEncode(staff.getStaffUserName())).append("\n");
        sb.append("ORG;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:").append(utils.vCardEncode(company.getCompanyName())).append("\n");
        sb.append("TITLE;CHARSET=UTF-8;ENCODING=QUOTED-PRINTABLE:").append(utils.vCardEncode(staff.getStaffUserPost())).append("\n");
        sb.append("TEL;CELL:").append(staff.getStaffUserPhone()).append("\n");
        sb.append("EMAIL:").append(staff.getStaffUserEmail()).append("\n");
        sb.append("END:VCARD");

        carteStr = sb.toString();

        // The avatar address is set only for a non-empty image key, which is appended to a fixed
        // host prefix.
        if (!TextUtils.isEmpty(staff.getStaffImage())) {
            avatarUrl = "https://webapps.pek3a.qingstor.com/" + staff.getStaffImage();
        }
    }

    /**
     * Labels are appended in a fixed order for each flag set: approval, boss, check, creator, hr.
     * For example, approval and hr together give the approval label followed by the member label;
     * with no flag set, only the none label is returned.
     */
    private String getAuthString(Staff staff) {
        StringBuilder builder = new StringBuilder();
        if (staff.isAuthApproval()) {
            builder.append(getString(R.string.staff_authority_approval_dot));
        }
        if (staff.isAuthBoss()) {
            builder.append(getString(R.string.staff_authority_boss_dot));
        }
        if (staff.isAuthCheck()) {
            builder.append(getString(R.string.staff_authority_check_dot));
        }
        if (staff.isAuthCreator()) {
            builder.append(getString(R.string.staff_authority_creater_dot));
        }
        if (staff.isAuthHr()) {
            builder.append(getString(R.string.staff_authority_member_dot));
        }
        if (builder.length() == 0) {
            builder.append(getString(R.string.staff_authority_none_dot));
        }
        return builder.toString();
    }

    private void initPolicy(Staff staff) {
        // Policies are queried from the local cache for the staff's reimburse policy id with
        // currency code "CNY".
        ArrayList<AccountPolicy> policies = CacheDB.getInstance(getContext()).queryAccountPolicies(staff.getReimbursePolicyId(), "CNY", null, true);

        // The query result is copied so that removeAll below changes only the copy.
        ArrayList<AccountPolicy> policyList = new ArrayList<>(policies);

        ArrayList<AccountPolicy> temps = new ArrayList<>();
        // Each policy whose accounts type is an allowance goes into temps.
        for (AccountPolicy policy : policyList) {
            if (AccountUtils.INSTANCE.isAllowance(policy.getAccountsType())) {
                temps.add(policy);
            }
        }
        // removeAll matches by equals, so every entry equal to one in temps leaves policyList. For
        // example, five policies with two allowances give three standard rows and two allowance
        // rows.
        policyList.removeAll(temps);
        // Each section gets an adapter only when it has rows; otherwise its whole layout is set to
        // GONE.
        if (policyList.size() > 0) {
            policyAdater = new ProfilePolicyAdapter(getContext(), policyList);
            rvPolicy.setAdapter(policyAdater);
        } else {
            layoutPolicy.setVisibility(View.GONE);
        }
        if (temps.size() > 0) {
            allowanceAdapter = new ProfilePolicyAdapter(getContext(), temps);
            rvAllowance.setAdapter(allowanceAdapter);
        } else {
            layoutAllowance.setVisibility(View.GONE);
        }
    }

    /**
     * This empty override adds no items to the options menu.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    }

    public Staff getStaff() {
        return staff;
    }

    public void setStaff(Staff staff) {
        this.staff = staff;
    }
}
