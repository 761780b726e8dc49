/*
 * Shows allowance Account entries as a table. Position 0 is a fixed header row, and each later
 * position shows one Account's description, amount and, optionally, staff name. getCount adds one
 * row for the header, getItem shifts positions back by one, and getItemViewType tells the two row
 * kinds apart. Once setStaffs supplies a non-null list, a third column appears and each row's
 * staff id is resolved to a name, with a fallback to a default staff picked from the current user.
 * While binding rows with a company id set, the adapter raises overProof whenever
 * AccountsUtils.judgeOver returns the account_save_normal colour, and isOverProof reports that
 * flag.
 */
package com.obdevo.chailv.expense.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.common.AccountsUtils;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.base.CLBaseAdapter;
import com.obdevo.chailv.company.entity.Staff;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.CheckUtil;
import com.obdevo.chailv.utils.SPManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 方法说明：补助adapter
 */
public class ExpenseAllowances extends CLBaseAdapter<Account> {

    /**
     * Null until setStaffs is called; while null, the staff column is hidden in both row kinds.
     */
    private ArrayList<Staff> staffs;
    /**
     * Its name is shown for entries whose staff id is empty or not found in staffs.
     */
    private Staff defaultStaff;
    /**
     * Private and only ever set to true, so it stays true once any bound row raises it.
     */
    private boolean overProof = false;
    /**
     * Null or empty skips the judgeOver check; the two-argument constructor leaves it null.
     */
    private String companyId;
    private boolean selfInTravel = true;

    public ExpenseAllowances(Activity context, List<Account> list) {
        super(list, context);
    }

    public ExpenseAllowances(Activity context, List<Account> list, String companyId) {
        super(list, context);
        this.companyId = companyId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.lv_allowance_item, parent, false);
            viewHolder.tvFirst = convertView.findViewById(R.id.tv_allowances_days);
            viewHolder.tvSecond = convertView.findViewById(R.id.tv_allowances_explain);
            viewHolder.tvThird = convertView.findViewById(R.id.tv_allowances_day_noney);
            convertView.setTag(viewHolder);
        }
        Account item = getItem(position);
        // getItem(0) also returns the first account, but the header branch ignores item.
        switch (getItemViewType(position)) {
            case 0:
                viewHolder.tvFirst.setText(R.string.allowances_name);
                viewHolder.tvSecond.setText(R.string.allowances);
                if (staffs != null) {
                    viewHolder.tvThird.setText(R.string.allowance_staff_name);
                    viewHolder.tvThird.setVisibility(View.VISIBLE);
                } else {
                    viewHolder.tvThird.setVisibility(View.GONE);
                }
                break;
            case 1:
                if (staffs == null) {
                    viewHolder.tvThird.setVisibility(View.GONE);
                } else {
                    viewHolder.tvThird.setVisibility(View.VISIBLE);
                }
                if (item != null) {
                    if (!TextUtils.isEmpty(companyId)) {
                        // The result is compared as a colour value. Only rows actually bound are
                        // checked, so rows never scrolled into view do not affect the flag.
                        int result = AccountsUtils.judgeOver(item, companyId, context);
                        if (result == context.getResources().getColor(R.color.account_save_normal)) {
                            overProof = true;
                        }
                    }
                    viewHolder.tvFirst.setText(item.getAccountsDescription());
                    viewHolder.tvSecond.setText(CheckUtil.returnMoneyNum(String.valueOf(item.getAccountsSumMoney())));
                    viewHolder.tvThird.setText(getStaffName(item.getStaffId()));
                }
                break;
            default:
                break;
        }
        return convertView;
    }

    /**
     * 方法说明：是否超标准
     */
    public boolean isOverProof() {
        return overProof;
    }

    /**
     * 方法说明：获取成员列表
     */
    public ArrayList<Staff> getStaffs() {
        return staffs;
    }

    /**
     * 方法说明：设置成员列表，并设置默认名称
     */
    public void setStaffs(ArrayList<Staff> staffs) {
        this.staffs = staffs;
        this.defaultStaff = null;

        //找到和自己绑定的成员，若没有找到，则默认返回第一个人
        User userInfo = new SPManager(context).getUserInfo();
        // A null or empty list leaves defaultStaff null, so unmatched rows show an empty name.
        // Each staff's user id must be non-null for the equals call.
        if (staffs != null && staffs.size() > 0) {
            for (Staff staff : staffs) {
                if (staff.getUserId().equals(userInfo.getUserId())) {
                    defaultStaff = staff;
                    break;
                }
            }
            // When no staff belongs to the current user, the first staff is used.
            if (defaultStaff == null) {
                defaultStaff = staffs.get(0);
                selfInTravel = false;
            }
        }
        notifyDataSetChanged();
    }

    public void setDefaultStaff(Staff staff) {
        this.defaultStaff = staff;
        // staff and its user id must be non-null.
        if (staff.getUserId().equals(new SPManager(context).getUserInfo().getUserId())) {
            selfInTravel = false;
        }
        notifyDataSetChanged();
    }

    private String getStaffName(String staffId) {
        if (!TextUtils.isEmpty(staffId) && staffs != null && staffs.size() > 0) {
            for (Staff staff : staffs) {
                if (staffId.equals(staff.getStaffId())) {
                    return staff.getStaffUserName();
                }
            }
        }
        // A staff id that is not in staffs, such as "s9", yields the default staff's name, or ""
        // when there is no default staff.
        return defaultStaff == null ? "" : defaultStaff.getStaffUserName();
    }

    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return 0;
            default:
                return 1;
        }
    }

    @Override
    public int getCount() {
        // Three accounts give four rows.
        return super.getCount() + 1;
    }

    @Override
    public Account getItem(int position) {
        // Position 1 maps to account 0 and position 3 to account 2. Position 0 also maps to
        // account 0, which only the header receives.
        return super.getItem(position == 0 ? 0 : position - 1);
    }

    class ViewHolder {
        TextView tvFirst;
        TextView tvSecond;
        TextView tvThird;
    }
}
