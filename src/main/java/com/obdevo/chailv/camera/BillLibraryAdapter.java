/*
 * Binds Account records to bill rows in a RecyclerView and keeps a multi-selection keyed by
 * account id. The constructor reads the current company id once and registers an observer on the
 * adapter itself. Every change, insertion or removal notified to the adapter re-runs
 * checkCurrentData, which filters the shared list in place. setSelected and setInSelect each
 * trigger a full rebind so rows can redraw. selectAll acts only while inSelect is on. onLayout
 * fills each row from AccountUtils formatting helpers.
 */
package com.obdevo.chailv.camera;

import android.content.Context;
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
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class BillLibraryAdapter extends BaseArrayAdapter<Account, BillLibraryAdapter.ViewHolder> {

    private boolean showLine;
    /**
     * Company id read from preferences at construction and never re-read, so a later company
     * switch is not seen by this adapter.
     */
    private String cid;

    private boolean inSelect = false;
    /**
     * Selected accounts keyed by accounts id, so two list entries sharing an id count as one
     * selection.
     */
    private HashMap<String, Account> selectState = new HashMap<>();

    private boolean enableDiff = true;

    /**
     * Returns a fresh list, so callers can keep it after the selection is cleared; its order
     * follows the HashMap, not the list.
     */
    public ArrayList<Account> getSelected() {
        return new ArrayList<>(selectState.values());
    }

    public boolean isInSelect() {
        return inSelect;
    }

    public void setInSelect(boolean inSelect) {
        this.inSelect = inSelect;
        notifyDataSetChanged();
    }

    /**
     * Looks up by the item's accounts id rather than by position, so the answer survives
     * reordering of the list.
     */
    public boolean isSelect(int position) {
        Account a = getItem(position);
        if (selectState.containsKey(a.getAccountsId())) {
            return true;
        } else {
            return false;
        }
    }

    public boolean sameCompany(Account a) {
        return TextUtils.isEmpty(cid) || TextUtils.isEmpty(a.getCompanyId()) || cid.equals(a.getCompanyId());
    }

    /**
     * Does nothing outside select mode. The map is always cleared first, so false empties the
     * selection and true replaces it with every current item.
     */
    public void selectAll(boolean select) {
        if (inSelect) {
            selectState.clear();
            if (select && getItemCount() != 0) {
                for (Account accounts : list) {
                    selectState.put(accounts.getAccountsId(), accounts);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Unlike selectAll this ignores inSelect. Deselecting an id that is not selected changes
     * nothing except the rebind.
     */
    public void setSelected(Account accounts, boolean select) {
        if (select) {
            selectState.put(accounts.getAccountsId(), accounts);
        } else {
            if (selectState.containsKey(accounts.getAccountsId())) {
                selectState.remove(accounts.getAccountsId());
            }
        }
        notifyDataSetChanged();
    }

    public BillLibraryAdapter(ArrayList<Account> list, Context context) {
        this(list, context, false);
    }

    public BillLibraryAdapter(ArrayList<Account> list, Context context, boolean showLine) {
        this(list, context, showLine, false);
    }

    public BillLibraryAdapter(ArrayList<Account> list, Context context, boolean showLine, boolean enableDiff) {
        super(context, list);
        this.showLine = showLine;
        this.enableDiff = enableDiff;
        cid = PreferenceUtils.getInstance(context).getCurrentCompanyId();
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                checkCurrentData();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                checkCurrentData();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                // If the filter removed some of the new rows, the range notification no longer
                // matches the list, so a full refresh follows. That refresh reaches onChanged,
                // which filters again but does not notify, so the chain stops there.
                int before = getItemCount();
                checkCurrentData();
                if (getItemCount() != before) {
                    notifyDataSetChanged();
                }
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                int before = getItemCount();
                checkCurrentData();
                if (getItemCount() != before) {
                    notifyDataSetChanged();
                }
            }
        });
    }

    // drops accounts that belong to another company than the current one
    private void checkCurrentData() {
        // Keeps an account when its company id equals cid, or when it has none while cid is set.
        // The iterator removes everything else, so the list can shrink during the loop.
        if (!CommonUtils.INSTANCE.isListEmpty(list)) {
            Iterator<Account> iterator = list.iterator();
            while (iterator.hasNext()) {
                Account a = iterator.next();
                if ((TextUtils.isEmpty(a.getCompanyId()) && !TextUtils.isEmpty(cid)) || cid.equals(a.getCompanyId())) {
                } else {
                    iterator.remove();
                }
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_bill_library_item, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, Account accounts) {
        // Digit-only text goes through setText(int), which looks it up as a string resource. If
        // parsing or that lookup throws, as for an empty string or a value past int range, the raw
        // text is shown instead.
        String s = AccountUtils.INSTANCE.getItemMainData(accounts);
        if (TextUtils.isDigitsOnly(s)) {
            try {
                holder.tvTitle.setText(Integer.valueOf(s));
            } catch (Exception e) {
                holder.tvTitle.setText(s);
            }
        } else {
            holder.tvTitle.setText(s);
        }

        holder.tvSub.setText(AccountUtils.INSTANCE.getItemSubData(accounts));
        holder.tvMoney.setText(AccountUtils.INSTANCE.getFormatMoney(accounts.getAccountsSumMoney()));
        holder.tvPayType.setText(accounts.isCorpAccounts() ? R.string.offical_payment : R.string.personal_payment);

        if (showLine) holder.line.setVisibility(View.VISIBLE);
        else holder.line.setVisibility(View.GONE);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvSub;
        public TextView tvMoney;
        public ImageView ivAvatar;
        public ImageView ivHot;
        public TextView tvPayType;
        public View line;

        public ViewHolder(View v) {
            super(v);
            tvTitle = (TextView) v.findViewById(R.id.tv_title);
            tvSub = (TextView) v.findViewById(R.id.tv_sub);
            tvMoney = (TextView) v.findViewById(R.id.tv_money);
            ivAvatar = (ImageView) v.findViewById(R.id.iv_avatar);
            ivHot = (ImageView) v.findViewById(R.id.iv_hot);
            tvPayType = (TextView) v.findViewById(R.id.tv_pay_type);
            line = v.findViewById(R.id.line);
        }
    }
}
