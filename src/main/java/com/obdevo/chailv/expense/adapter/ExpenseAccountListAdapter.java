/*
 * Keeps four pieces of state beside the accounts: the trip's travellers, the staff list, a
 * position-keyed map of explicit traveller choices and a click listener. getView shows each
 * account's title and formatted amount, and for allowance accounts a traveller field that reports
 * clicks through the listener. getSelected decides which traveller that field shows: an explicit
 * choice from setSelected wins, otherwise each traveller is mapped to a staff and compared with
 * the account's staff id. Staff mapping uses getDefaultStaff for the user's own entry and getStaff
 * for colleagues, so setStaffs and setTravellers should both be called before the inferred names
 * are right.
 */
package com.obdevo.chailv.expense.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.base.CLBaseAdapter;
import com.obdevo.chailv.company.entity.Staff;
import com.obdevo.chailv.database.DBUtils;
import com.obdevo.chailv.expenseplan.entity.Traveller;
import com.obdevo.chailv.utils.CheckUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 报销单中的账目列表（新建、编辑报销单的 ListView）。补助账目显示其关联的出差人员，点击交给 OnTravellerClickListener
 * 选择人员。出差人员来自出差申请：source 0 为本人，source 1 的 bindId 为同事的员工ID。
 */
public class ExpenseAccountListAdapter extends CLBaseAdapter<Account> {

    public interface OnTravellerClickListener {
        void onClick(int pos);
    }

    private ArrayList<Traveller> travellers;
    /**
     * Starts as an empty list so getDefaultStaff and getStaff can loop before setStaffs runs.
     * setStaffs(null) would make those loops throw.
     */
    private List<Staff> staffs = new ArrayList<>();
    /**
     * Choices are keyed by row position. They stay with a position when refresh replaces the
     * account there, and are not shifted when rows are added or removed.
     */
    private Map<Integer, Traveller> selected = new HashMap<>();
    private OnTravellerClickListener listener;

    public ExpenseAccountListAdapter(List<Account> list, Context context) {
        super(list, context);
    }

    /**
     * Setting null or an empty list hides the traveller field on every row.
     */
    public void setTravellers(ArrayList<Traveller> travellers) {
        this.travellers = travellers;
        notifyDataSetChanged();
    }

    public void setStaffs(List<Staff> staffs) {
        this.staffs = staffs;
        notifyDataSetChanged();
    }

    public void setListener(OnTravellerClickListener listener) {
        this.listener = listener;
    }

    public List<Account> getData() {
        return list;
    }

    /**
     * Replaces only the account at position. Any traveller chosen for that position in selected is
     * kept.
     */
    public void refresh(int position, Account account) {
        list.set(position, account);
        notifyDataSetChanged();
    }

    /** 出差人员中是否有本人 */
    public boolean isSelfInTravel() {
        // Returns on the first traveller with source 0. A null traveller list gives false.
        if (travellers != null) {
            for (Traveller traveller : travellers) {
                if (traveller.getSource() == 0) return true;
            }
        }
        return false;
    }

    /** 本人的员工信息：不属于任何同事出差人员的那一个 */
    public Staff getDefaultStaff() {
        // Returns the first staff, in staffs order, whose id is not the bindId of any source-1
        // traveller. Example: staffs [A, B] with one colleague traveller bound to A skips A and
        // returns B. With no travellers the first staff is returned, and if every staff is bound
        // the result is null.
        for (Staff staff : staffs) {
            boolean colleague = false;
            if (travellers != null) {
                for (Traveller traveller : travellers) {
                    if (traveller.getSource() == 1 && TextUtils.equals(traveller.getBindId(), staff.getStaffId())) {
                        colleague = true;
                    }
                }
            }
            if (!colleague) return staff;
        }
        return null;
    }

    public Staff getStaff(Traveller traveller) {
        for (Staff staff : staffs) {
            // TextUtils.equals treats two nulls as equal, so a traveller with a null bindId
            // matches a staff with a null staffId.
            if (TextUtils.equals(traveller.getBindId(), staff.getStaffId())) return staff;
        }
        return null;
    }

    /** 补助账目所选的出差人员；未选时按账目的员工ID找 */
    public Traveller getSelected(int position) {
        // containsKey rather than a null check, so an explicit setSelected(position, null) also
        // wins and the row shows the prompt.
        if (selected.containsKey(position)) return selected.get(position);
        Account account = getItem(position);
        // Example: account staffId B, travellers [self, colleague bound to A], staffs [A, B].
        // getDefaultStaff gives B for self, B matches, and the self traveller is returned.
        if (travellers != null && account != null && !TextUtils.isEmpty(account.getStaffId())) {
            for (Traveller traveller : travellers) {
                Staff staff = traveller.getSource() == 0 ? getDefaultStaff() : getStaff(traveller);
                if (staff != null && account.getStaffId().equals(staff.getStaffId())) return traveller;
            }
        }
        return null;
    }

    public void setSelected(int position, Traveller traveller) {
        selected.put(position, traveller);
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled, so every view below is set on each call, including the traveller
            // field's visibility and click listener, so that no stale traveller shows.
            convertView = inflater.inflate(R.layout.item_expense_account_list, parent, false);
        }
        Account account = getItem(position);
        TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_account_title);
        TextView tvMoney = (TextView) convertView.findViewById(R.id.tv_account_money);
        TextView tvTraveller = (TextView) convertView.findViewById(R.id.tv_account_traveller);
        // Falls back to accountsStartData when the description is null or empty.
        tvTitle.setText(TextUtils.isEmpty(account.getAccountsDescription()) ? account.getAccountsStartData() : account.getAccountsDescription());
        tvMoney.setText(CheckUtil.returnMoneyNum(String.valueOf(account.getAccountsSumMoney())));
        // The field appears only for allowance accounts, and only once a non-empty traveller list
        // has been set.
        if (account.getAccountsType() == DBUtils.DB_CODE_ALLOWANCE && travellers != null && travellers.size() > 0) {
            Traveller traveller = getSelected(position);
            tvTraveller.setVisibility(View.VISIBLE);
            tvTraveller.setText(traveller == null ? context.getString(R.string.please_select) : traveller.getName());
            tvTraveller.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the row this view was bound to. listener is read at click time,
                    // so a listener set after drawing still receives clicks.
                    if (listener != null) listener.onClick(position);
                }
            });
        } else {
            tvTraveller.setVisibility(View.GONE);
        }
        return convertView;
    }
}
