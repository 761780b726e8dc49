/*
 * Backs a RecyclerView list of Account rows with checkboxes, for picking other expense bills for
 * one trip. Checked state lives only in checkStates, keyed by account id: a checkbox click toggles
 * the entry and every bind reads it back, so recycled rows show the right state. getSelected()
 * merges the accounts handed in at construction with those checked later.
 */
package com.obdevo.chailv.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.utils.AccountUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;

/**
 * 选择关于本次差旅的其他费用账单
 */
public class AccountLinkAdapter extends BaseArrayAdapter<Account, AccountLinkAdapter.ViewHolder> {

    //已选
    private ArrayList<Account> alreadySelected;
    //后选
    private HashMap<String, Account> checkStates = new HashMap<>();

    /**
     * Accounts passed as selected are pre-checked by putting their ids in checkStates and are
     * appended to the adapter's data so they appear as rows. With null, alreadySelected stays null
     * and nothing is pre-checked.
     */
    public AccountLinkAdapter(Context context, ArrayList<Account> data, ArrayList<Account> selected) {
        super(context, data);
        checkStates = new HashMap<>();
        if (selected != null) {
            alreadySelected = selected;
            for (Account account : alreadySelected) {
                checkStates.put(account.getAccountsId(), account);
            }
            addAll(alreadySelected);
        }
    }

    public AccountLinkAdapter(Context context, ArrayList<Account> data) {
        this(context, data, null);
    }

    @Override
    protected void onLayout(final ViewHolder holder, final int position, final Account account) {
        holder.tvTitle.setText(AccountUtils.INSTANCE.getType(account));
        String subData = AccountUtils.INSTANCE.getItemMainData(account);
        // Digits-only data is tried as the type's string resource id, as the other account lists
        // read it; if the lookup fails, the raw text is shown.
        if (TextUtils.isDigitsOnly(subData)) {
            try {
                holder.tvSub.setText(Integer.valueOf(subData));
            } catch (Exception e) {
                holder.tvSub.setText(subData);
            }
        } else {
            holder.tvSub.setText(subData);
        }
        holder.tvMoney.setText(AccountUtils.INSTANCE.getFormatMoney(account));
        // The state comes from the map, not from the reused CheckBox, so a recycled holder is
        // reset on every bind.
        holder.cb.setChecked(getSelected(position));
        holder.cb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the map before toggling: an absent id is added, a present one removed. The
                // position is taken at click time, because the position captured at bind time can
                // go stale after items move.
                boolean checked = getSelected(holder.getAdapterPosition());
                if (!checked)
                    checkStates.put(account.getAccountsId(), account);
                else
                    checkStates.remove(account.getAccountsId());
            }
        });
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_account_edit, parent, false));
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvTitle, tvSub, tvMoney;
        CheckBox cb;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvSub = (TextView) itemView.findViewById(R.id.tv_sub);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            cb = (CheckBox) itemView.findViewById(R.id.cb_select);
        }
    }

    /**
     * Starts with the still-checked accounts of alreadySelected in their given order, then adds the checked accounts in HashMap
     * order. The LinkedHashSet drops repeats and keeps first-seen order; the constructor stores
     * the same objects in both sources, so those are not listed twice.
     */
    public ArrayList<Account> getSelected() {
        ArrayList<Account> selected = new ArrayList<>();
        for (Account account : checkStates.values()) {
            if (checkStates.containsKey(account.getAccountsId())) {
                selected.add(account);
            }
        }
        ArrayList<Account> list = new ArrayList<>();
        if (alreadySelected != null)
            for (Account account : alreadySelected)
                if (checkStates.containsKey(account.getAccountsId()))
                    list.add(account);
        LinkedHashSet<Account> filter = new LinkedHashSet<>(list);
        filter.addAll(selected);
        ArrayList<Account> result = new ArrayList<>(filter);

        return result;
    }

    /**
     * Reports whether the id of the Account at this adapter position is a key in checkStates.
     */
    private boolean getSelected(int pos) {
        Account account = getItem(pos);
        boolean checked = checkStates.containsKey(account.getAccountsId());
        return checked;
    }
}
