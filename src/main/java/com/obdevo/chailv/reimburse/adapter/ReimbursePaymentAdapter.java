/*
 * Lists the payment lines of a reimbursement in a RecyclerView and checks them against the linked
 * expense accounts before they are kept. Callers supply the sender, staff, travellers and accounts
 * through the setters, and each setter rebinds every row. onLayout uses the sender, staff and
 * travellers to label each payment with a person's name. It uses inEdit and expandState to choose
 * between a delete control and a tappable bank card panel. prepared is the check run before
 * saving: it sums the personal accounts, compares that sum and each person's allowance with the
 * payments, and returns false at the first rule that fails.
 */
package com.obdevo.chailv.reimburse.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.coder.zzq.smartshow.a.c_2;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.reimburse.entity.Payment;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

public class ReimbursePaymentAdapter extends BaseArrayAdapter<Payment, ReimbursePaymentAdapter.DetailViewHolder> {

    /**
     * Used as the name for travellers with source 0 and as the last fallback name in getStaffName.
     */
    private Staff sender;
    private ArrayList<Staff> staffs;
    private ArrayList<Traveller> travellers;
    private boolean inEdit;
    private ArrayList<Account> accounts;
    /**
     * Remembers, per row position, whether the bank card panel is open; a position with no entry
     * reads as closed.
     */
    private SparseBooleanArray expandState = new SparseBooleanArray();

    public ReimbursePaymentAdapter(Context context, ArrayList<Payment> data) {
        super(context, data);
    }

    /**
     * Creates the backing list on the first add, then notifies only the new last slot so existing
     * rows are not rebound.
     */
    @Override
    public void add(Payment datum) {
        if (list == null)
            list = new ArrayList<>();
        list.add(datum);
        notifyItemInserted(list.size() - 1);
    }

    @Override
    public void remove(int position) {
        super.remove(position);
    }

    @Override
    public DetailViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DetailViewHolder(LayoutInflater.from(context).inflate(R.layout.item_expense_payment_detail, parent, false));
    }

    @Override
    protected void onLayout(final DetailViewHolder holder, final int position, final Payment datum) {
        holder.tvMoney.setText(AccountUtils.INSTANCE.getFormatMoney(datum.getSubtotal()));
        if (datum.isFinancialAdjusted()) {
            holder.tvSub.setText(getStaffName(datum.getStaffId()) + " ·" + CommonUtils.INSTANCE.getPaymentType(datum.getType()) + " ·核定金额" + AccountUtils.INSTANCE.getFormatMoney(datum.getFinancialMoney()));
        } else {
            holder.tvSub.setText(getStaffName(datum.getStaffId()) + " ·" + CommonUtils.INSTANCE.getPaymentType(datum.getType()));
        }
        // In edit mode every row shows the close icon and hides the bank panel, and tapping the
        // mark area deletes the row.
        if (inEdit) {
            holder.ivBankState.setImageResource(R.drawable.close);
            holder.ivBankState.setVisibility(View.VISIBLE);
            holder.ivMark.setVisibility(View.GONE);
            holder.layoutBank.setVisibility(View.GONE);
            holder.layoutMark.setOnClickListener(new View.OnClickListener() {

                public void onClick(View view) {
                    // The position is read at tap time through getAdapterPosition, so the row
                    // removed is the one now shown even after earlier removals shifted it.
                    remove(holder.getAdapterPosition());
                }
            });
        } else {
            // Outside edit mode only a payment with a bank card gets the card icon and the expand
            // toggle.
            if (datum.getBankCard() != null) {
                holder.ivBankState.setVisibility(View.VISIBLE);
                holder.ivBankState.setImageResource(R.drawable.credit_card);
                if (expandState.get(position, false)) {

                    holder.ivMark.setVisibility(View.VISIBLE);
                    holder.layoutBank.setVisibility(View.VISIBLE);
                    holder.tvBank.setText(datum.getBankCard() != null ? datum.getBankCard().getBankName() : "");
                    holder.tvBankNum.setText(datum.getBankCard() != null ? fadeNumber(datum.getBankCard().getNumber()) : "");
                    if (datum.getBankCard() != null && !TextUtils.isEmpty(datum.getBankCard().getBankName())) {
                        holder.ivBank.setImageDrawable(CommonUtils.INSTANCE.getBankDrawableFromName(datum.getBankCard().getBankName(), context));
                    }
                } else {
                    holder.ivMark.setVisibility(View.GONE);
                    holder.layoutBank.setVisibility(View.GONE);
                }
                holder.layoutMark.setOnClickListener(new View.OnClickListener() {

                    public void onClick(View view) {
                        // Flips the stored state and rebinds only this row; onLayout then reads
                        // expandState to show or hide the panel.
                        expandState.put(position, !expandState.get(position, false));
                        notifyItemChanged(position);
                    }
                });
            } else {
                holder.ivBankState.setVisibility(View.GONE);
                holder.layoutBank.setVisibility(View.GONE);
                holder.ivMark.setVisibility(View.GONE);
                // Clears the listener so a recycled holder cannot keep the toggle bound for an
                // earlier row.
                holder.layoutMark.setOnClickListener(null);
            }
        }
    }

    /**
     * Keeps only the last four characters, so "6222001234567890" becomes "7890". Null or empty
     * input gives "".
     */
    private String fadeNumber(String number) {
        if (TextUtils.isEmpty(number)) {
            return "";
        }
        return number.substring(number.length() - 4);
    }

    /**
     * Resolves a display name in this order: travellers (only when a sender is set), then the
     * staffs list, then the sender's own name for any unmatched non-empty id. An empty id gives
     * "".
     */
    private String getStaffName(String staffId) {
        if (!TextUtils.isEmpty(staffId)) {
            if (!CommonUtils.INSTANCE.isListEmpty(travellers)) {
                boolean isSender = false;
                if (staffId != null && sender != null) {
                    isSender = sender.getStaffId().equals(staffId);
                    for (Traveller traveller : travellers) {
                        // A traveller with source 0 stands for the sender; it yields the sender's
                        // name only when the id is the sender's, and is otherwise skipped.
                        if (traveller.getSource() == 0) {
                            if (isSender) {
                                return sender.getStaffUserName();
                            }
                            continue;
                        }
                        if (!TextUtils.isEmpty(traveller.getBindId()) && traveller.getBindId().equals(staffId)) {
                            return traveller.getName();
                        }
                    }
                }

            }
            if (!CommonUtils.INSTANCE.isListEmpty(staffs)) {
                for (Staff staff : staffs) {
                    if (staff.getStaffId().equals(staffId))
                        return staff.getStaffUserName();
                }
            }
            return sender != null ? sender.getStaffUserName() : "";
        }
        return "";
    }

    /**
     * Creates the list lazily and rebinds every row, because an added staff can change the names
     * already shown.
     */
    public void addStaff(Staff staff) {
        if (staffs == null) {
            staffs = new ArrayList<>();
        }
        staffs.add(staff);
        notifyDataSetChanged();
    }

    public ArrayList<Account> getAccounts() {
        return accounts;
    }

    public Staff getSender() {
        return sender;
    }

    /**
     * Linear search by staffId that returns the first match, or null when the list is absent,
     * empty or has no match.
     */
    public Staff getStaff(String staffId) {
        if (!CommonUtils.INSTANCE.isListEmpty(staffs)) {
            for (Staff staff : staffs) {
                if (staff.getStaffId().equals(staffId))
                    return staff;
            }
        }
        return null;
    }

    public ArrayList<Staff> getStaffs() {
        return staffs;
    }

    public ArrayList<Traveller> getTravellers() {
        return travellers;
    }

    /**
     * Uses the same search as getStaff but reports only whether a match exists.
     */
    public boolean hasStaff(String staffId) {
        if (!CommonUtils.INSTANCE.isListEmpty(staffs)) {
            for (Staff staff : staffs) {
                if (staff.getStaffId().equals(staffId))
                    return true;
            }
        }
        return false;
    }

    /**
     * Runs every rule in order and stops at the first failure, passing its message string to c_2.i
     * before returning false. On success it writes each payment's subtotal back.
     */
    public boolean prepared(boolean commit, Context context) {
        // A non-null context replaces the stored one, which is then used to look up the message
        // strings.
        if (context != null) {
            this.context = context;
        }
        BigDecimal total = new BigDecimal(0);
        HashMap<String, BigDecimal> offsetMap = new HashMap<>();
        if (!CommonUtils.INSTANCE.isListEmpty(accounts)) {
            boolean hasPersonal = false;
            for (Account account : accounts) {
                // Corporate accounts are skipped entirely; only personal accounts add to total or
                // to the allowance map.
                if (account.isCorpAccounts()) {
                    continue;
                }
                hasPersonal = true;
                total = total.add(new BigDecimal(AccountUtils.INSTANCE.getAccountMoney(account)));
                if (AccountUtils.INSTANCE.isAllowance(account.getAccountsType())) {
                    // Groups allowance amounts per person, keyed by the first customer's staff id
                    // or else the account's own staff id. An account with neither id adds to total
                    // but to no person.
                    String key = null;
                    if (!CommonUtils.INSTANCE.isListEmpty(account.getCustomerList())) {
                        key = account.getCustomerList().get(0).getStaffId();
                    } else if (!TextUtils.isEmpty(account.getStaffId())) {
                        key = account.getStaffId();
                    }
                    if (!TextUtils.isEmpty(key)) {
                        offsetMap.put(key, offsetMap.containsKey(key) ? offsetMap.get(key).add(new BigDecimal(AccountUtils.INSTANCE.getAccountMoney(account))) : new BigDecimal(AccountUtils.INSTANCE.getAccountMoney(account)));
                    }
                }
            }
            boolean zeroAccount = AccountUtils.INSTANCE.sumPersonal(accounts) == 0;
            // When personal accounts exist and their sum is not zero, at least one payment line is
            // required.
            if (CommonUtils.INSTANCE.isListEmpty(list) && hasPersonal && !zeroAccount) {
                c_2.i(this.context.getString(R.string.input_pay_money_first));
                return false;
            }
            BigDecimal fin = new BigDecimal(0);
            HashMap<String, BigDecimal> real = new HashMap<>();
            ArrayList<BigDecimal> realList = new ArrayList<>();
            if (hasPersonal || !CommonUtils.INSTANCE.isListEmpty(list)) {
                if (hasPersonal && list != null && list.size() > 0) {
                    for (int i = 0; i < list.size(); i++) {
                        Payment payment = getItem(i);
                        // A negative subtotal rejects the whole set.
                        if (payment.getSubtotal() < 0) {
                            c_2.i(this.context.getString(R.string.payment_incorrect));
                            return false;
                        }
                        // real sums the subtotals per staffId, fin sums them overall, and realList
                        // keeps each subtotal in list order for the write-back below.
                        real.put(payment.getStaffId(), real.containsKey(payment.getStaffId()) ? real.get(payment.getStaffId()).add(new BigDecimal(payment.getSubtotal())) : new BigDecimal(payment.getSubtotal()));
                        fin = fin.add(new BigDecimal(payment.getSubtotal()));
                        realList.add(new BigDecimal(payment.getSubtotal()));
                    }
                    // Compares both sums after rounding to two places half-up. For example,
                    // 100.004 and 100.00 both become 100.00 and pass, while 100.005 becomes 100.01
                    // and fails.
                    if (total.setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(fin.setScale(2, BigDecimal.ROUND_HALF_UP)) != 0) {
                        c_2.i(this.context.getString(R.string.payment_sum_incorrect));
                        return false;
                    }
                    // Each person with an allowance must be paid at least that amount. With
                    // allowance A=100 and payments A=50, B=250 against a total of 300, the sums
                    // match but A fails.
                    if (offsetMap.size() > 0) {
                        for (String key : offsetMap.keySet()) {
                            if (real.containsKey(key)) {
                                if (real.get(key).compareTo(offsetMap.get(key)) < 0) {
                                    c_2.i(this.context.getString(R.string.personal_payment_less_than_allowance));
                                    return false;
                                }
                            } else {
                                c_2.i(this.context.getString(R.string.personal_payment_less_than_allowance));
                                return false;
                            }
                        }
                    }
                } else if (!CommonUtils.INSTANCE.isListEmpty(list)) {
                    c_2.i("对公支付不需要填写支付金额");
                    return false;
                }
                // realList is filled only in the personal branch above, which is the only path
                // that reaches here with a non-empty list, so every index exists.
                if (!CommonUtils.INSTANCE.isListEmpty(list)) {
                    for (int i = 0; i < list.size(); i++) {
                        list.get(i).setSubtotal(realList.get(i).doubleValue());
                    }
                } else if (hasPersonal && !zeroAccount) {
                    c_2.i(this.context.getString(R.string.input_pay_type));
                    return false;
                }
            }
        } else {
            // Having no linked accounts at all is a failure before any payment is checked.
            c_2.i(this.context.getString(R.string.relate_account_first));
            return false;
        }
        return true;
    }

    public void setAccounts(ArrayList<Account> accounts) {
        this.accounts = accounts;
        notifyDataSetChanged();
    }

    /**
     * Rebinds only when the mode actually changes, because every row switches between the delete
     * and bank layouts.
     */
    public void setInEdit(boolean inEdit) {
        if (inEdit != this.inEdit) {
            this.inEdit = inEdit;
            notifyDataSetChanged();
        }
    }

    public void setSender(Staff sender) {
        this.sender = sender;
        notifyDataSetChanged();
    }

    public void setStaffs(ArrayList<Staff> staffs) {
        this.staffs = staffs;
        notifyDataSetChanged();
    }

    public void setTravellers(ArrayList<Traveller> travellers) {
        this.travellers = travellers;
        notifyDataSetChanged();
    }

    /**
     * Caches the row's views once per holder so onLayout does not search the hierarchy on each
     * bind.
     */
    public static class DetailViewHolder extends RecyclerView.ViewHolder {

        public View layoutBank;
        public View layoutMark;
        public TextView tvMoney;
        public TextView tvSub;
        public TextView tvBank;
        public TextView tvBankNum;
        public ImageView ivBank;
        public ImageView ivBankState;
        public ImageView ivMark;

        public DetailViewHolder(View v) {
            super(v);
            layoutMark = v.findViewById(R.id.layout_item_expense_payment_mark);
            layoutBank = v.findViewById(R.id.layout_item_expense_payment_bank);
            tvMoney = v.findViewById(R.id.tv_item_expense_payment_money);
            tvSub = v.findViewById(R.id.tv_item_expense_payment_sub);
            tvBank = v.findViewById(R.id.tv_item_expense_payment_bank_name);
            tvBankNum = v.findViewById(R.id.tv_item_expense_payment_bank_number);
            ivBank = v.findViewById(R.id.iv_item_expense_payment_bank);
            ivBankState = v.findViewById(R.id.iv_item_expense_payment_bank_show);
            ivMark = v.findViewById(R.id.iv_item_expense_payment_mark);
        }
    }
}
