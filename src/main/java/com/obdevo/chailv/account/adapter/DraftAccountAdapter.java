/*
 * Shows draft accounts, with an optional multi-select mode. On every data notification the list is
 * filtered in place against the company id read from preferences at construction. Selections live
 * in a map keyed by account id, apart from the list. In select mode, chosen rows get a check icon
 * and a grey background; with enableDiff, rows from another company are greyed as well.
 * setInSelect, selectAll and setSelected each trigger a full rebind.
 */
package com.obdevo.chailv.account.adapter;

import android.content.Context;
import android.graphics.Color;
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
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public class DraftAccountAdapter extends BaseArrayAdapter<Account, DraftAccountAdapter.ViewHolder> {

    /**
     * Keyed by account id, so two accounts that share an id count as a single selection.
     */
    private HashMap<String, Account> selectState = new HashMap<>();

    private boolean inSelect = false;

    private String cid;

    private boolean showLine;

    /**
     * Always overwritten by the four-argument constructor, which every constructor reaches.
     */
    private boolean enableDiff = true;

    public DraftAccountAdapter(ArrayList<Account> list, Context context) {
        this(list, context, false);
    }

    /**
     * Keeps an account when its company id equals cid, or when it has no company id while cid is
     * set; all others are removed from the list itself. Only a pass that removed something
     * notifies, and the pass that this notification starts finds nothing left to remove, so the
     * observer cycle stops after one more round.
     */
    private void checkCurrentData() {
        if (!CommonUtils.INSTANCE.isListEmpty(list)) {
            boolean removed = false;
            Iterator<Account> iterator = list.iterator();
            while (iterator.hasNext()) {
                Account account = iterator.next();
                if ((TextUtils.isEmpty(account.getCompanyId()) && !TextUtils.isEmpty(cid)) || cid.equals(account.getCompanyId())) {
                    continue;
                }
                iterator.remove();
                removed = true;
            }
            if (removed) {
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds a new list from the map's values, so its order follows the HashMap and not the order
     * of the rows.
     */
    public ArrayList<Account> getSelected() {
        return new ArrayList<>(selectState.values());
    }

    public boolean isInSelect() {
        return inSelect;
    }

    /**
     * Looks up the id of the account now at that position, so the answer follows the current list
     * contents.
     */
    public boolean isSelect(int position) {
        Account item = getItem(position);
        return selectState.containsKey(item.getAccountsId());
    }

    /**
     * True when either id is empty or the two match; onLayout uses it to decide whether a row is
     * greyed.
     */
    public boolean sameCompany(Account account) {
        return TextUtils.isEmpty(cid) || TextUtils.isEmpty(account.getCompanyId()) || cid.equals(account.getCompanyId());
    }

    /**
     * Does nothing outside select mode. The selection is cleared first, so false empties it and
     * true selects exactly the rows now in the list.
     */
    public void selectAll(boolean selected) {
        if (inSelect) {
            selectState.clear();
            if (selected && getItemCount() != 0) {
                for (Account account : list) {
                    selectState.put(account.getAccountsId(), account);
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setInSelect(boolean inSelect) {
        this.inSelect = inSelect;
        notifyDataSetChanged();
    }

    /**
     * Deselecting an account that is not selected leaves the map unchanged, but the adapter is
     * still rebound.
     */
    public void setSelected(Account account, boolean selected) {
        if (selected) {
            selectState.put(account.getAccountsId(), account);
        } else {
            if (selectState.containsKey(account.getAccountsId())) {
                selectState.remove(account.getAccountsId());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Shows or hides the separator line, with enableDiff off.
     */
    public DraftAccountAdapter(ArrayList<Account> list, Context context, boolean showLine) {
        this(list, context, showLine, false);
    }

    public DraftAccountAdapter(ArrayList<Account> list, Context context, boolean showLine, boolean enableDiff) {
        super(context, list);
        this.showLine = showLine;
        this.enableDiff = enableDiff;
        // Read once here, so a later company change in preferences does not affect this adapter's
        // filtering.
        cid = PreferenceUtils.getInstance(context).getCurrentCompanyId();
        // Every data notification, this adapter's own included, filters the list again; rows it
        // removes are notified as a data set change.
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
                checkCurrentData();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                checkCurrentData();
            }
        });
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvSub;
        public TextView tvMoney;
        public ImageView ivAvatar;
        public ImageView ivHot;
        public View line;
        public TextView tvPayType;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            tvSub = (TextView) itemView.findViewById(R.id.tv_sub);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_money);
            ivAvatar = (ImageView) itemView.findViewById(R.id.iv_avatar);
            ivHot = (ImageView) itemView.findViewById(R.id.iv_hot);
            tvPayType = (TextView) itemView.findViewById(R.id.tv_pay_type);
            line = itemView.findViewById(R.id.line);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_draft_account_item, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, Account item) {
        String mainData = AccountUtils.INSTANCE.getItemMainData(item);
        if (TextUtils.isDigitsOnly(mainData)) {
            // digits-only data is a string resource id
            try {
                // When the number does not parse or names no string resource, the exception falls
                // back to showing the digits as plain text.
                holder.tvTitle.setText(Integer.valueOf(mainData));
            } catch (Exception e) {
                holder.tvTitle.setText(mainData);
            }
        } else {
            holder.tvTitle.setText(mainData);
        }
        holder.tvSub.setText(AccountUtils.INSTANCE.getItemSubData(item));
        holder.tvMoney.setText(AccountUtils.INSTANCE.getFormatMoney(item.getAccountsSumMoney()));
        holder.tvPayType.setText(item.isCorpAccounts() ? R.string.offical_payment : R.string.personal_payment);

        // Selection is drawn only while in select mode; leaving select mode keeps selectState, but
        // the rows then show their type icons.
        if (inSelect && isSelect(position)) {
            holder.ivAvatar.setImageResource(R.drawable.item_check_circle);
            holder.itemView.setBackgroundColor(Color.rgb(238, 238, 238));
        } else {
            // With enableDiff, rows outside the current company get a flat grey background instead
            // of the ripple.
            if (enableDiff) {
                boolean sameCompany = sameCompany(item);
                holder.ivAvatar.setImageResource(AccountUtils.INSTANCE.getTypeImage(item));
                if (sameCompany) {
                    holder.itemView.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ripple_common_background, null));
                } else {
                    holder.itemView.setBackgroundColor(Color.rgb(238, 238, 238));
                }
            } else {
                holder.ivAvatar.setImageResource(AccountUtils.INSTANCE.getTypeImage(item));
                holder.itemView.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ripple_common_background, null));
            }
        }
        // showLine is fixed at construction and applied to every row alike.
        holder.line.setVisibility(showLine ? View.VISIBLE : View.GONE);
    }
}
