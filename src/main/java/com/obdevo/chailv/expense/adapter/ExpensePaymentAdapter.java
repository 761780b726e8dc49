/*
 * Lists the payment entries of an expense claim and checks them against the claim's accounts. Each
 * row shows the payment subtotal and a line with the payer's name, the payment type and any
 * adjusted amount. The payer's name is looked up in travellers, then staffs, then sender. Outside
 * edit mode, tapping a row that has a bank card expands its card details, with expansion tracked
 * per position; in edit mode the same tap removes the row. prepared checks the personal accounts
 * given through setAccounts against the payment list and shows a toast for the first failure it
 * finds.
 */
package com.obdevo.chailv.expense.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.Customer;
import com.obdevo.chailv.apply.entity.Traveller;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.company.Staff;
import com.obdevo.chailv.expense.entity.Payment;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class ExpensePaymentAdapter extends BaseArrayAdapter<Payment, ExpensePaymentAdapter.DetailViewHolder> {

    /**
     * Staff searched when resolving a payer name, and by hasStaff and getStaff.
     */
    private ArrayList<Staff> staffs;
    /**
     * Searched first when resolving a name; while this list is non-empty, sender must be set.
     */
    private ArrayList<Traveller> travellers;
    private Staff sender;

    /**
     * Claim accounts that prepared checks the payments against; a null or empty list makes
     * prepared fail.
     */
    private ArrayList<Account> accounts;
    /**
     * Expansion is keyed by adapter position, not by payment, so removing a row shifts the keys
     * after it.
     */
    private SparseBooleanArray expandState = new SparseBooleanArray();

    /**
     * Switches every row between removal mode and bank-detail mode.
     */
    private boolean inEdit;

    public ExpensePaymentAdapter(Context mContext, ArrayList<Payment> list) {
        super(mContext, list);
    }

    @Override
    protected void onLayout(final DetailViewHolder holder, final int position, final Payment item) {
        holder.tvMoney.setText(AccountUtils.INSTANCE.getFormatMoney(item.getSubtotal()));
        if (item.isFinancialAdjusted()) {
            holder.tvSub.setText(getStaffName(item.getStaffId()) + " ·" + CommonUtils.INSTANCE.getPaymentType(item.getType()) + " ·核减金额" + AccountUtils.INSTANCE.getFormatMoney(item.getFinancialMoney()));
        } else {
            holder.tvSub.setText(getStaffName(item.getStaffId()) + " ·" + CommonUtils.INSTANCE.getPaymentType(item.getType()));
        }
        // The listener is set again on every bind because holders are reused; in edit mode it
        // reads the holder's current adapter position at tap time, not the position it was bound
        // with.
        if (inEdit) {
            holder.ivBankState.setImageResource(R.drawable.close);
            holder.ivBankState.setVisibility(View.VISIBLE);
            holder.ivMark.setVisibility(View.GONE);
            holder.layoutBank.setVisibility(View.GONE);
            holder.layoutMark.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    remove(holder.getAdapterPosition());
                }
            });
        } else {
            if (item.getBankCard() != null) {
                holder.ivBankState.setVisibility(View.VISIBLE);
                holder.ivBankState.setImageResource(R.drawable.credit_card);
                // An expanded row shows the bank name, the last four characters of the card number
                // and the bank icon; a collapsed row hides them.
                if (expandState.get(position, false)) {
                    holder.ivMark.setVisibility(View.VISIBLE);
                    holder.layoutBank.setVisibility(View.VISIBLE);
                    holder.tvBank.setText(item.getBankCard().getBankName());
                    holder.tvBankNum.setText(fadeNumber(item.getBankCard().getNumber()));
                    holder.ivBank.setImageDrawable(CommonUtils.INSTANCE.getBankDrawableFromName(item.getBankCard().getBankName(), context));
                } else {
                    holder.ivMark.setVisibility(View.GONE);
                    holder.layoutBank.setVisibility(View.GONE);
                }
                holder.layoutMark.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Flips this position's flag and redraws only this row.
                        expandState.put(position, !expandState.get(position, false));
                        notifyItemChanged(position);
                    }
                });
            } else {
                holder.ivBankState.setVisibility(View.GONE);
                holder.layoutBank.setVisibility(View.GONE);
                holder.ivMark.setVisibility(View.GONE);
                // Clears a listener that a reused holder may still carry from a row that had a
                // card.
                holder.layoutMark.setOnClickListener(null);
            }
        }
    }

    /**
     * Keeps only the last four characters, so "123456789" becomes "6789"; the number needs at
     * least four characters or substring throws.
     */
    private String fadeNumber(String number) {
        return number.substring(number.length() - 4);
    }

    /**
     * Returns the first match in a fixed order. A traveller with source 0 stands for the sender
     * and matches only when staffId is the sender's id; any other traveller matches on its bind
     * id. Next, staffs are searched by id. Finally, the sender's name is returned for any id still
     * unmatched. An empty staffId, or no match with no sender, gives an empty string.
     */
    private String getStaffName(String staffId) {
        if (!TextUtils.isEmpty(staffId)) {
            if (!CommonUtils.INSTANCE.isListEmpty(travellers)) {
                // Computed once, before the loop; this reads sender whenever travellers is
                // non-empty.
                boolean isSender = sender.getStaffId().equals(staffId);
                for (Traveller traveller : travellers) {
                    if (traveller.getSource() == 0) {
                        if (isSender) {
                            return sender.getStaffUserName();
                        }
                    } else {
                        if (!TextUtils.isEmpty(traveller.getBindId()) && traveller.getBindId().equals(staffId)) {
                            return traveller.getName();
                        }
                    }
                }
            }
            if (!CommonUtils.INSTANCE.isListEmpty(staffs)) {
                for (Staff staff : staffs) {
                    if (staff.getStaffId().equals(staffId)) {
                        return staff.getStaffUserName();
                    }
                }
            }
            if (sender != null) {
                return sender.getStaffUserName();
            }
        }
        return "";
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DetailViewHolder(LayoutInflater.from(context).inflate(R.layout.item_expense_payment_detail, parent, false));
    }

    /**
     * Refreshes only when the mode really changes, so repeated calls with the same value do
     * nothing.
     */
    public void setInEdit(boolean inEdit) {
        if (inEdit != this.inEdit) {
            this.inEdit = inEdit;
            notifyDataSetChanged();
        }
    }

    public ArrayList<Staff> getStaffs() {
        return staffs;
    }

    /**
     * Any row's payer text may depend on this list, so all rows are refreshed.
     */
    public void setStaffs(ArrayList<Staff> staffs) {
        this.staffs = staffs;
        notifyDataSetChanged();
    }

    public ArrayList<Traveller> getTravellers() {
        return travellers;
    }

    public void setTravellers(ArrayList<Traveller> travellers) {
        this.travellers = travellers;
        notifyDataSetChanged();
    }

    public Staff getSender() {
        return sender;
    }

    public void setSender(Staff sender) {
        this.sender = sender;
        notifyDataSetChanged();
    }

    /**
     * Linear search by id; returns false when staffs is null or empty.
     */
    public boolean hasStaff(String staffId) {
        if (!CommonUtils.INSTANCE.isListEmpty(staffs)) {
            for (Staff staff : staffs) {
                if (staff.getStaffId().equals(staffId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same search as hasStaff, but returns the matching staff or null.
     */
    public Staff getStaff(String staffId) {
        if (!CommonUtils.INSTANCE.isListEmpty(staffs)) {
            for (Staff staff : staffs) {
                if (staff.getStaffId().equals(staffId)) {
                    return staff;
                }
            }
        }
        return null;
    }

    //进行参数的预处理：主要是用来判断个人支付满足大于等于对应人的同行人补助之和
    public boolean prepared() {
        // sum totals every personal (non-company) account. allowanceSum totals allowance accounts
        // per staff id, taking the id from the first customer if there is one, else from the
        // account itself. Allowance accounts with neither id are left out of the per-person check.
        BigDecimal sum = new BigDecimal(0);
        HashMap<String, BigDecimal> allowanceSum = new HashMap<>();
        boolean hasPersonal = false;
        if (!CommonUtils.INSTANCE.isListEmpty(accounts)) {
            for (Account account : accounts) {
                if (!account.isCorpAccounts()) {
                    if (!hasPersonal) {
                        hasPersonal = true;
                    }
                    sum = sum.add(new BigDecimal(AccountUtils.INSTANCE.getAccountMoney(account)));
                    if (AccountUtils.INSTANCE.isAllowance(account.getAccountsType())) {
                        String staffId = null;
                        if (!CommonUtils.INSTANCE.isListEmpty(account.getCustomerList())) {
                            staffId = ((Customer) account.getCustomerList().get(0)).getStaffId();
                        } else if (!TextUtils.isEmpty(account.getStaffId())) {
                            staffId = account.getStaffId();
                        }
                        if (!TextUtils.isEmpty(staffId)) {
                            BigDecimal currentValue;
                            if (allowanceSum.containsKey(staffId)) {
                                currentValue = allowanceSum.get(staffId);
                                currentValue = currentValue.add(new BigDecimal(AccountUtils.INSTANCE.getAccountMoney(account)));
                            } else {
                                currentValue = new BigDecimal(AccountUtils.INSTANCE.getAccountMoney(account));
                            }
                            allowanceSum.put(staffId, currentValue);
                        }
                    }
                }
            }
            // Checks run in this order: no accounts, personal accounts but no payments, a negative
            // subtotal, a total mismatch, then an allowance shortfall. A company-only claim must
            // have no payments at all.
            if (CommonUtils.INSTANCE.isListEmpty(list) && hasPersonal) {
                Toast.makeText(context, R.string.input_pay_money_first, Toast.LENGTH_SHORT).show();
                return false;
            } else {
                BigDecimal total = new BigDecimal(0);
                HashMap<String, BigDecimal> info = new HashMap<>();
                ArrayList<BigDecimal> positionInfo = new ArrayList<>();
                if (hasPersonal) {
                    // info sums subtotals per payer, total sums all of them, and positionInfo
                    // keeps each subtotal in list order for the write-back below.
                    for (int i = 0; i < list.size(); ++i) {
                        Payment payment = getItem(i);
                        if (payment.getSubtotal() < 0) {
                            Toast.makeText(context, R.string.payment_incorrect, Toast.LENGTH_SHORT).show();
                            return false;
                        }
                        BigDecimal currentValue;
                        if (info.containsKey(payment.getStaffId())) {
                            currentValue = info.get(payment.getStaffId());
                            currentValue = currentValue.add(new BigDecimal(payment.getSubtotal()));
                        } else {
                            currentValue = new BigDecimal(payment.getSubtotal());
                        }
                        info.put(payment.getStaffId(), currentValue);
                        total = total.add(new BigDecimal(payment.getSubtotal()));
                        positionInfo.add(new BigDecimal(payment.getSubtotal()));
                    }
                    // Both sides are rounded to two places, half-up, before comparing, so tiny
                    // binary fractions from the double amounts do not cause a mismatch. Example:
                    // personal accounts of 120.50 and 30.25 against payments of 100.00 and 50.75
                    // give 150.75 on both sides and pass.
                    boolean isCorrect = sum.setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(total.setScale(2, BigDecimal.ROUND_HALF_UP)) == 0;
                    if (!isCorrect) {
                        Toast.makeText(context, R.string.payment_sum_incorrect, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                    // Every staff id with allowances must appear among the payers with at least
                    // that much paid. Example: a 200 allowance for one person against 150 paid by
                    // that person fails, and so does an allowance with no payment by that person.
                    if (allowanceSum.size() > 0) {
                        Iterator<String> iterator = allowanceSum.keySet().iterator();
                        String key;
                        while (iterator.hasNext()) {
                            key = iterator.next();
                            if (info.containsKey(key)) {
                                BigDecimal paySum = info.get(key);
                                if (paySum.compareTo(allowanceSum.get(key)) < 0) {
                                    Toast.makeText(context, R.string.personal_payment_less_than_allowance, Toast.LENGTH_SHORT).show();
                                    return false;
                                }
                            } else {
                                Toast.makeText(context, R.string.personal_payment_less_than_allowance, Toast.LENGTH_SHORT).show();
                                return false;
                            }
                        }
                    }
                } else {
                    // With only company accounts, any entered payment is rejected; the message
                    // says that company payments need no payment amount.
                    if (!CommonUtils.INSTANCE.isListEmpty(list)) {
                        Toast.makeText(context, "对公支付不需要填写支付金额", Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }

                // A non-empty list reaching this point went through the personal branch, which
                // filled positionInfo, so its indices match the list one to one.
                if (!CommonUtils.INSTANCE.isListEmpty(list)) {
                    for (int i = 0; i < list.size(); ++i) {
                        Payment payment = list.get(i);
                        payment.setSubtotal(positionInfo.get(i).doubleValue());
                    }
                } else {
                    if (hasPersonal) {
                        Toast.makeText(context, R.string.input_pay_type, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                }
            }
            return true;
        } else {
            Toast.makeText(context, R.string.relate_account_first, Toast.LENGTH_SHORT).show();
            return false;
        }
    }

    @Override
    public void add(Payment item) {
        // Creates the list on first use and notifies a single insertion at the end instead of
        // redrawing everything.
        if (list == null) {
            list = new ArrayList<>();
        }
        list.add(item);
        notifyItemInserted(list.size() - 1);
    }

    @Override
    public void remove(int pos) {
        // Expansion flags are keyed by position, so the removed key is dropped and every later key
        // moves down by one. Example: expanded {1, 3} with row 1 removed becomes {2}.
        super.remove(pos);
        SparseBooleanArray shifted = new SparseBooleanArray();
        for (int i = 0; i < expandState.size(); ++i) {
            int key = expandState.keyAt(i);
            if (key != pos) {
                shifted.put(key > pos ? key - 1 : key, expandState.valueAt(i));
            }
        }
        expandState = shifted;
    }

    public ArrayList<Account> getAccounts() {
        return accounts;
    }

    /**
     * prepared reads this list when it runs; the refresh redraws rows after the change.
     */
    public void setAccounts(ArrayList<Account> accounts) {
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    /**
     * Creates the staff list on first use, then refreshes all rows because payer names may now
     * resolve differently.
     */
    public void addStaff(Staff staff) {
        if (staffs == null) {
            staffs = new ArrayList<>();
        }
        staffs.add(staff);
        notifyDataSetChanged();
    }

    /**
     * Holds one row's views, found once when the row is inflated, so binding does not search the
     * layout again.
     */
    public static class DetailViewHolder extends RecyclerView.ViewHolder {

        public View layoutMark;
        public View layoutBank;
        public TextView tvSub;
        public TextView tvMoney;
        public TextView tvBank;
        public TextView tvBankNum;
        public ImageView ivBank;
        public ImageView ivBankState;
        public ImageView ivMark;

        public DetailViewHolder(View itemView) {
            super(itemView);
            layoutMark = itemView.findViewById(R.id.layout_item_expense_payment_mark);
            layoutBank = itemView.findViewById(R.id.layout_item_expense_payment_bank);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_item_expense_payment_money);
            tvSub = (TextView) itemView.findViewById(R.id.tv_item_expense_payment_sub);
            tvBank = (TextView) itemView.findViewById(R.id.tv_item_expense_payment_bank_name);
            tvBankNum = (TextView) itemView.findViewById(R.id.tv_item_expense_payment_bank_number);
            ivBank = (ImageView) itemView.findViewById(R.id.iv_item_expense_payment_bank);
            ivBankState = (ImageView) itemView.findViewById(R.id.iv_item_expense_payment_bank_show);
            ivMark = (ImageView) itemView.findViewById(R.id.iv_item_expense_payment_mark);
        }
    }

}
