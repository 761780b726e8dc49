/*
 * Turns a list of expense accounts into a short summary table, not one row per account: each row
 * is a label with either a formatted amount or the submitter's name. Every constructor and every
 * list mutator calls checkSize. checkSize rebuilds the parallel names list and moneys map from the
 * current accounts and then refreshes the whole view, so both structures always match the row
 * count. onLayout reads both by row position. The view holder and the row layout are borrowed from
 * StaffInfoAdapter.
 */
package com.obdevo.chailv.expense.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.company.Staff;
import com.obdevo.chailv.setting.adapter.StaffInfoAdapter;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;

import java.util.ArrayList;

public class ExpenseMoneyAdapterReplace extends BaseArrayAdapter<Account, StaffInfoAdapter.ViewHolder> {

    /**
     * When non-null, a leading submitter row is added, and onLayout reads that row's text from
     * here.
     */
    private Staff sender;
    /**
     * Row labels in display order; its size is the item count.
     */
    private ArrayList<String> names;
    /**
     * Amount for each row, keyed by the row index that addData assigned; the submitter row stores
     * 0 there and onLayout never reads it.
     */
    private SparseArray<Double> moneys;

    public ExpenseMoneyAdapterReplace(Context mContext, ArrayList<Account> list) {
        super(mContext, list, true, false);
        checkSize();
    }

    /**
     * sender is assigned before checkSize, so the first rebuild already includes the submitter
     * row.
     */
    public ExpenseMoneyAdapterReplace(Context mContext, ArrayList<Account> list, Staff sender) {
        super(mContext, list, true, false);
        this.sender = sender;
        checkSize();
    }

    @Override
    protected void onLayout(final StaffInfoAdapter.ViewHolder holder, final int position, final Account item) {

        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f);
        holder.content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        // The submitter row is recognised by its label and exists only while sender is set, so the
        // sender lookup below always has a non-null sender.
        final String name = names.get(position);
        if ("提交人".equals(name)) {
            holder.title.setText(name);
            holder.content.setText(sender.getStaffUserName());
        } else {
            holder.title.setText(name);
            holder.content.setText(AccountUtils.INSTANCE.getFormatMoney(moneys.get(position)));
        }
    }

    @Override
    public int getItemCount() {
        // Counts summary rows, not accounts; names is null only until the first checkSize has run.
        return names == null ? 0 : names.size();
    }

    @Override
    public Account getItem(int pos) {
        return null;
    }

    @Override
    public void set(int pos, Account account) {
        // Each mutator applies the base list change first and then recomputes every summary row,
        // since one account change can alter several totals at once.
        super.set(pos, account);
        checkSize();
    }

    @Override
    public void setData(ArrayList<Account> list) {
        super.setData(list);
        checkSize();
    }

    @Override
    public void add(Account account) {
        super.add(account);
        checkSize();
    }

    @Override
    public void remove(int pos) {
        super.remove(pos);
        checkSize();

    }

    @Override
    public void removeAll(ArrayList<Account> re) {
        super.removeAll(re);
        checkSize();
    }

    @Override
    public void remove(Account account) {
        super.remove(account);
        checkSize();
    }

    @Override
    public void set(Account account) {
        super.set(account);
        checkSize();
    }

    /**
     * Recomputes all totals in one pass. Example: a company account of 300 and a personal account
     * of 200 adjusted to 150 give total 500, personal 200, company 300 and adjusted 450. The
     * adjusted sum adds the adjusted figure for adjusted accounts and the plain amount for all
     * others.
     */
    private void checkSize() {
        // Fresh containers on every call, so rows left over from an earlier, longer list cannot
        // survive.
        names = new ArrayList<>();
        moneys = new SparseArray<>();

        boolean hasCorp = false;
        boolean hasSale = false;
        boolean hasFixFee = false;

        double sum = 0;
        double corpSum = 0;
        double saleSum = 0;
        double fixFeeSum = 0;

        if (!CommonUtils.INSTANCE.isListEmpty(list)) {
            for (Account account : list) {
                sum += AccountUtils.INSTANCE.INSTANCE.getAccountMoney(account);
                if (account.isCorpAccounts()) {
                    if (!hasCorp) {
                        hasCorp = true;
                    }
                    corpSum += AccountUtils.INSTANCE.getAccountMoney(account);
                } else {
                    if (!hasSale) {
                        hasSale = true;
                    }
                    saleSum += AccountUtils.INSTANCE.getAccountMoney(account);
                }
                if (account.isFinancialAdjusted()) {
                    hasFixFee = true;
                    fixFeeSum += account.getFinancialMoney();
                } else {
                    fixFeeSum += AccountUtils.INSTANCE.getAccountMoney(account);
                }
            }
        }

        // Row order is fixed: submitter, total, personal, company, adjusted. Optional rows appear
        // only when at least one matching account exists, and the total row is always present,
        // showing 0 for an empty list.
        if (sender != null) {
            addData("提交人", 0);
        }
        addData("报销总额", sum);

        if (hasSale) {
            addData("个人支付", saleSum);
        }
        if (hasCorp) {
            addData("公司支付", corpSum);
        }
        if (hasFixFee) {
            addData("核减金额", fixFeeSum);
        }

        notifyDataSetChanged();
    }

    /**
     * The map key is the index the label has just taken, which keeps moneys aligned with names.
     */
    private void addData(String name, double value) {
        names.add(name);
        moneys.put(names.size() - 1, value);
    }

    @Override
    public StaffInfoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Clears the inflated background so these summary rows draw without the shared layout's
        // row drawable.
        StaffInfoAdapter.ViewHolder holder = new StaffInfoAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_staff_info, parent, false));
        holder.itemView.setBackgroundDrawable(null);
        return holder;
    }

    public Staff getSender() {
        return sender;
    }

    /**
     * Rebuilds the rows because adding or dropping the sender adds or removes the submitter row
     * and shifts every later index.
     */
    public void setSender(Staff sender) {
        this.sender = sender;
        checkSize();
    }

}
