/*
 * Turns a list of Account entries into a short summary table instead of one row per account.
 * checkSize walks the list to total the amounts, builds row titles plus a SparseArray of amounts
 * keyed by row index, and then refreshes the view. Both constructors, each overridden mutator,
 * setData and setSender call it afterwards, so the summary follows the data. getItemCount counts
 * summary rows, and onLayout reads titles and amounts by position, showing the sender's name in
 * the submitter row.
 */
package com.obdevo.chailv.reimburse.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.setting.adapter.StaffInfoAdapter;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;

import java.util.ArrayList;

public class ReimburseMoneyAdapterReplace extends BaseArrayAdapter<Account, StaffInfoAdapter.ViewHolder> {

    /**
     * Row titles in display order; index i pairs with key i in moneys.
     */
    private ArrayList<String> names;
    private SparseArray<Double> moneys;
    /**
     * When set, a leading submitter row shows this staff member's name.
     */
    private Staff sender;

    public Staff getSender() {
        return sender;
    }

    /**
     * Each change goes through the base class first, and then checkSize rebuilds the summary from
     * the updated list.
     */
    public void remove(int position) {
        super.remove(position);
        checkSize();
    }

    public void set(int index, Account data) {
        super.set(index, data);
        checkSize();
    }

    public void set(Account data) {
        super.set(data);
        checkSize();
    }

    public void add(Account item) {
        super.add(item);
        checkSize();
    }

    public void remove(Account item) {
        super.remove(item);
        checkSize();
    }

    @Override
    public void removeAll(ArrayList<Account> items) {
        super.removeAll(items);
        checkSize();
    }

    public ReimburseMoneyAdapterReplace(Context context, ArrayList<Account> data) {
        super(context, data, true, false);
        checkSize();
    }

    public ReimburseMoneyAdapterReplace(Context context, ArrayList<Account> data, Staff sender) {
        super(context, data, true, false);
        this.sender = sender;
        checkSize();
    }

    /**
     * Rebuilds both collections from scratch on each call, so no row from an earlier state
     * survives. Example: a personal account with getAccountMoney 100 and a company account with 50
     * whose financial amount is 40 give total 150, personal 100, company 50 and approved 140. The
     * approved sum takes the financial amount for adjusted accounts and the normal amount for the
     * rest.
     */
    private void checkSize() {
        names = new ArrayList<>();
        moneys = new SparseArray<>();
        double totalCount = 0;
        double personCount = 0;
        double comCount = 0;
        double confirmCount = 0;
        // These flags record whether any account of each kind exists, so the matching row appears
        // even when its sum is 0.
        boolean personOk = false;
        boolean comOk = false;
        boolean confirmOk = false;
        if (!CommonUtils.INSTANCE.isListEmpty(list)) {
            for (Account reimburse : list) {
                totalCount = totalCount + AccountUtils.INSTANCE.getAccountMoney(reimburse);
                if (reimburse.isCorpAccounts()) {
                    if (!comOk) {
                        comOk = true;
                    }
                    comCount = comCount + AccountUtils.INSTANCE.getAccountMoney(reimburse);
                } else {
                    if (!personOk) {
                        personOk = true;
                    }
                    personCount = personCount + AccountUtils.INSTANCE.getAccountMoney(reimburse);
                }

                if (reimburse.isFinancialAdjusted()) {
                    if (!confirmOk) {
                        confirmOk = true;
                    }
                    confirmCount = confirmCount + reimburse.getFinancialMoney();
                } else {
                    confirmCount = confirmCount + AccountUtils.INSTANCE.getAccountMoney(reimburse);
                }
            }
        }
        // The submitter row goes first; its amount of 0 is never shown, because onLayout prints
        // the sender's name for that title.
        if (sender != null) {
            addData("提交人", 0d);
        }
        addData("报销总额", totalCount);
        if (personOk) {
            addData("个人支付", personCount);
        }
        if (comOk) {
            addData("公司支付", comCount);
        }
        if (confirmOk) {
            addData("核定金额", confirmCount);
        }
        notifyDataSetChanged();
    }

    private void addData(String name, double money) {
        names.add(name);
        // The key is the index just added, which keeps moneys aligned with names.
        moneys.put(names.size() - 1, money);
    }

    @Override
    public StaffInfoAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        StaffInfoAdapter.ViewHolder viewHolder = new StaffInfoAdapter.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_staff_info, parent, false));
        // The background is cleared so summary rows draw without the item layout's own background.
        viewHolder.itemView.setBackgroundDrawable(null);
        return viewHolder;
    }

    @Override
    protected void onLayout(final StaffInfoAdapter.ViewHolder holder, final int position, Account item) {
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        holder.content.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The position indexes the summary rows, not the accounts list; the item argument is not
        // used.
        String title = names.get(position);
        // The submitter row is recognised by its title text, the same literal that checkSize adds.
        if ("提交人".equals(title)) {
            holder.title.setText(title);
            holder.content.setText(sender.getStaffUserName());
        } else {
            holder.title.setText(title);
            holder.content.setText(AccountUtils.INSTANCE.getFormatMoney(moneys.get(position)));
        }
    }

    @Override
    public int getItemCount() {
        // Counts summary rows rather than accounts. Once checkSize has run, there is always at
        // least the total row.
        return names == null ? 0 : names.size();
    }

    @Override
    public Account getItem(int position) {
        // Summary rows do not map to single accounts, so no item is returned.
        return null;
    }

    public void setSender(Staff sender) {
        this.sender = sender;
        checkSize();
    }

    @Override
    public void setData(ArrayList<Account> data) {
        super.setData(data);
        checkSize();
    }
}
