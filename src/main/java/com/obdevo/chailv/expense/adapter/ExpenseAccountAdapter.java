/*
 * Binds expense account rows for a RecyclerView. For each account it looks up the staff member and
 * that staff member's policy to decide whether the row is drawn as exceeding the policy. Staff
 * come from a list given to the constructor or setStaffs and are keyed by staff id, with a default
 * staff as fallback. Policies come from setStaffPolicies, with setDefaultPolicy as their fallback.
 * Rows can show a delete icon that reports the clicked position, and getSum totals the money of
 * all accounts.
 */
package com.obdevo.chailv.expense.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.data.company.Company;
import com.obdevo.chailv.data.company.Policy;
import com.obdevo.chailv.data.company.Staff;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpenseAccountAdapter extends BaseArrayAdapter<Account, ExpenseAccountAdapter.ViewHolder> {

    /**
     * Staff keyed by staff id, rebuilt by setStaffs and extended by addStaff. defaultStaff is
     * returned for any id not in the map.
     */
    private HashMap<String, Staff> staffMap;
    private Staff defaultStaff;

    /**
     * Policies keyed by staff id. While this is null, getPolicy returns null and no row is
     * highlighted.
     */
    private HashMap<String, Policy> staffPolicies;

    private Policy defaultPolicy;

    private OnDeleteClickListener onDeleteClickListener;


    /**
     * Set only at construction; when true, every row shows its delete icon.
     */
    private boolean inDelete;

    public ExpenseAccountAdapter(Context context, ArrayList<Account> list) {
        // Takes the current company's staff as the default and hides the delete icon.
        this(context, list, null, false);
    }

    public ExpenseAccountAdapter(Context context, ArrayList<Account> list, ArrayList<Staff> staffs, boolean inDelete) {
        super(context, list);
        setStaffs(staffs);
        this.inDelete = inDelete;
    }

    /**
     * Replaces the map on each call, which drops any staff added with addStaff. With a list, its
     * first entry becomes the default. With null, the default is the current company's staff from
     * preferences, and if that company is not found the default keeps its previous value.
     */
    public void setStaffs(ArrayList<Staff> staffs) {
        staffMap = new HashMap<>();
        if (staffs != null) {
            for (Staff staff : staffs) {
                staffMap.put(staff.getStaffId(), staff);
            }
            defaultStaff = staffs.get(0);//default use first staff
        } else {
            Company company = PreferenceUtils.getInstance(context).getCompany(PreferenceUtils.getInstance(context).getCurrentCompanyId());
            if (company != null) {
                defaultStaff = company.getStaff();
            }
        }
    }

    /**
     * Redraws every row so the exceeded highlighting follows the new policies.
     */
    public void setStaffPolicies(HashMap<String, Policy> staffPolicies) {
        this.staffPolicies = staffPolicies;
        notifyDataSetChanged();
    }

    /**
     * Adds up each account's total money. For example, accounts of 10.5, 20 and 4.5 give 35.0, and
     * an empty list gives 0.
     */
    public double getSum() {
        double sum = 0;
        if (getItemCount() > 0) {
            for (Account account : list) {
                sum += account.getAccountsSumMoney();
            }
        }
        return sum;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        if (inDelete) {
            // The listener is set on every bind and reads getAdapterPosition when clicked, so the
            // position it reports stays correct after rows above it are inserted or removed.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onDeleteClickListener != null) {
                        onDeleteClickListener.onClick(holder.getAdapterPosition());
                    }
                }
            });
            holder.delete.setVisibility(View.VISIBLE);
        } else {
            holder.delete.setVisibility(View.GONE);
        }
        super.onBindViewHolder(holder, position);
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, Account item) {
        holder.type.setImageResource(AccountUtils.getTypeImage(item.getAccountsType()));
        Staff staff = getStaff(item.getStaffId());
        StringBuilder sub = new StringBuilder();
        // Colors and background are reset on every bind because views are recycled. Without this,
        // a row reused after an exceeded one would keep its highlight and white text.
        holder.main.setTextColor(context.getResources().getColor(R.color.home_text_main));
        holder.money.setTextColor(context.getResources().getColor(R.color.menu_text));
        holder.itemView.setBackgroundColor(0xffffffff);
        if (staff != null) {
            // A row is highlighted only when its staff resolves to a policy and AccountUtils
            // reports the account as exceeding that policy.
            Policy policy = getPolicy(staff.getStaffId());
            if (policy != null && AccountUtils.isExceeded(policy, item)) {
                //此单超标
                holder.itemView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.account_exceeded, null));
                holder.main.setTextColor(0xffffffff);
                holder.money.setTextColor(0xffffffff);
            }
            sub.append(staff.getStaffUserName());
        }
        // Accounts of type 16 also show their city and description, each after a tab, following
        // the staff name.
        if (item.getAccountsType() == 16) {
            sub.append("\t").append(item.getCity()).append("\t").append(item.getAccountsDescription());
        }
        holder.sub.setText(sub);
        holder.main.setText(AccountUtils.getTitleData(item));
        holder.date.setText(DateUtils.getAccountShowDate(item.getAccountsDate()));
        holder.money.setText(AccountUtils.getFormatMoney(item.getAccountsSumMoney()));
    }

    /**
     * An empty id, or one not in the map, falls back to defaultStaff, which may be null.
     */
    public Staff getStaff(String staffId) {
        if (!TextUtils.isEmpty(staffId) && staffMap.containsKey(staffId)) {
            return staffMap.get(staffId);
        } else {
            return defaultStaff;
        }
    }

    public void addStaff(Staff staff) {
        if (staffMap == null) {
            staffMap = new HashMap<>();
        }
        staffMap.put(staff.getStaffId(), staff);
    }

    /**
     * defaultPolicy applies only once staffPolicies is set. While staffPolicies is null the result
     * is null, even if a default policy exists.
     */
    public Policy getPolicy(String staffId) {
        if (staffPolicies == null) {
            return null;
        } else {
            if (staffPolicies.containsKey(staffId)) {
                return staffPolicies.get(staffId);
            } else {
                return defaultPolicy;
            }
        }
    }

    public void setOnDeleteClickListener(OnDeleteClickListener onDeleteClickListener) {
        this.onDeleteClickListener = onDeleteClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_expense_account, parent, false));
    }

    /**
     * Holds the row's views, found once per created holder, so onLayout does not look them up on
     * every bind.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView main, sub, date, money;
        public ImageView type, delete;

        public ViewHolder(View itemView) {
            super(itemView);
            main = (TextView) itemView.findViewById(R.id.tv_item_expense_account_main);
            sub = (TextView) itemView.findViewById(R.id.tv_item_expense_account_sub);
            type = (ImageView) itemView.findViewById(R.id.iv_item_expense_account);
            delete = (ImageView) itemView.findViewById(R.id.iv_item_expense_account_delete);
            date = (TextView) itemView.findViewById(R.id.tv_item_expense_account_date);
            money = (TextView) itemView.findViewById(R.id.tv_item_expense_account_money);
        }
    }

    /**
     * Does not redraw, so rows already bound keep their look until they are bound again.
     */
    public void setDefaultPolicy(Policy defaultPolicy) {
        this.defaultPolicy = defaultPolicy;
    }

    public interface OnDeleteClickListener {
        void onClick(int pos);
    }
}
