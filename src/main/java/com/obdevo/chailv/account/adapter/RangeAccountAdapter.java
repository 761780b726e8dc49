/*
 * Displays a list of expense accounts in a RecyclerView, with an optional multi-select mode and
 * optional dimming of accounts from another company. The constructor reads the current company id
 * from preferences and registers an observer, so every data notification triggers
 * checkCurrentData, which drops accounts from other companies. onLayout fills each row from
 * AccountUtils. The selection methods keep selectState in step and refresh the list. Callers
 * enable setInSelect before selectAll has any effect.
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

public class RangeAccountAdapter extends BaseArrayAdapter<Account, RangeAccountAdapter.ViewHolder> {

    /**
     * Selected accounts keyed by getAccountsId(), so two accounts sharing an id occupy one entry.
     * checkCurrentData does not touch this map, so entries stay even after their rows are removed.
     */
    private HashMap<String, Account> selectState = new HashMap<>();

    private boolean inSelect = false;
    private boolean showLine;//是否显示分割线
    /**
     * Each constructor path assigns this field, so the two- and three-argument constructors leave
     * it false despite the initializer.
     */
    private boolean enableDiff = true;//是否区分不同公司的费用

    /**
     * Read once when the adapter is built; a company switch afterwards is not seen until a new
     * adapter is created.
     */
    private String cid;//公司id

    public RangeAccountAdapter(ArrayList<Account> datas, Context context) {
        this(datas, context, false);
    }

    public RangeAccountAdapter(ArrayList<Account> datas, Context context, boolean showLine) {
        this(datas, context, showLine, false);
    }

    public RangeAccountAdapter(ArrayList<Account> datas, Context context, boolean showLine, boolean enableDiff) {
        super(context, datas);
        this.showLine = showLine;
        this.enableDiff = enableDiff;

        //初始化公司id
        PreferenceUtils temp = PreferenceUtils.getInstance(context);
        cid = temp.getCurrentCompanyId();

        //数据变化时移除不属于当前公司的费用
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

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_range_account_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, Account item) {

        // Titles made only of digits go through Integer.valueOf. A value too large for int, such
        // as "12345678901", throws and falls back to the raw text in the catch.
        String mainData = AccountUtils.INSTANCE.getItemMainData(item);
        if (TextUtils.isDigitsOnly(mainData)) {
            try {
                holder.tvTitle.setText(Integer.valueOf(mainData));
            } catch (Exception e) {
                holder.tvTitle.setText(mainData);
            }
        } else {
            holder.tvTitle.setText(mainData);
        }

        holder.tvSub.setText(AccountUtils.INSTANCE.getItemSubData(item));
        holder.tvMoney.setText(AccountUtils.INSTANCE.getFormatMoney(item.getAccountsSumMoney()));
        // The corporate flag chooses between the official and personal payment label strings.
        holder.tvPayType.setText(item.isCorpAccounts() ? R.string.offical_payment : R.string.personal_payment);

        // Selected styling wins only while select mode is on. Otherwise the row shows its type
        // icon, and the background depends on enableDiff.
        if (inSelect && isSelect(position)) {
            holder.ivAvatar.setImageResource(R.drawable.item_check_circle);
            holder.itemView.setBackgroundColor(Color.rgb(238, 238, 238));
        } else {
            // With enableDiff, rows outside the current company get the flat grey background and
            // same-company rows keep the ripple. Without it, every unselected row gets the ripple.
            if (enableDiff) {
                boolean includeCurrentCompany = sameCompany(item);
                holder.ivAvatar.setImageResource(AccountUtils.INSTANCE.getTypeImage(item));
                if (includeCurrentCompany) {
                    holder.itemView.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ripple_common_background, null));
                } else {
                    holder.itemView.setBackgroundColor(Color.rgb(238, 238, 238));
                }
            } else {
                holder.ivAvatar.setImageResource(AccountUtils.INSTANCE.getTypeImage(item));
                holder.itemView.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ripple_common_background, null));
            }
        }

        // This is set on every bind because holders are recycled and must not keep an older row's
        // visibility.
        holder.line.setVisibility(showLine ? View.VISIBLE : View.GONE);
    }

    /**
     * Removes accounts that fail sameCompany, using the iterator so the list can shrink during the
     * loop. Notifies only when something was removed, which keeps the observer from looping.
     * Example: cid "A" with accounts from companies A, B and an empty id keeps A and the empty
     * one.
     */
    private void checkCurrentData() {
        if (!CommonUtils.INSTANCE.isListEmpty(list)) {
            boolean removed = false;
            Iterator<Account> iterator = list.iterator();
            while (iterator.hasNext()) {
                Account item = iterator.next();
                if (sameCompany(item)) {
                    continue;
                } else {
                    iterator.remove();
                    removed = true;
                }
            }
            if (removed) {
                notifyDataSetChanged();
            }
        }
    }

    public ArrayList<Account> getSelected() {
        // Returns a new list of the selected accounts in HashMap order, which need not match row
        // order.
        return new ArrayList<>(selectState.values());
    }

    public boolean isInSelect() {
        return inSelect;
    }

    /**
     * Looks up the row's account and tests its id against selectState, so selection follows the id
     * rather than the position.
     */
    public boolean isSelect(int position) {
        Account item = getItem(position);
        return selectState.containsKey(item.getAccountsId());
    }

    public boolean sameCompany(Account account) {
        // Matches when no current company is stored, when the account has no company, or when the
        // ids are equal. TextUtils.isEmpty treats null as empty, so null ids count as a match.
        return TextUtils.isEmpty(cid) || TextUtils.isEmpty(account.getCompanyId()) || cid.equals(account.getCompanyId());
    }

    public void selectAll(boolean state) {
        // Does nothing outside select mode. With state false it only clears, and with state true
        // it refills the map from every account in the list.
        if (inSelect) {
            selectState.clear();
            if (state && getItemCount() != 0) {
                for (Account account : list) {
                    selectState.put(account.getAccountsId(), account);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Turning select mode off keeps selectState as it is, so re-enabling it shows the earlier
     * choices again.
     */
    public void setInSelect(boolean inSelect) {
        this.inSelect = inSelect;
        notifyDataSetChanged();
    }

    /**
     * Adding or removing by id redraws the whole list so the check icon and background update.
     */
    public void setSelected(Account item, boolean bl) {
        if (bl) {
            selectState.put(item.getAccountsId(), item);
        } else {
            if (selectState.containsKey(item.getAccountsId())) {
                selectState.remove(item.getAccountsId());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Caches the row views once per inflated layout so onLayout avoids repeated lookups. ivHot is
     * looked up here but never set in onLayout.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvTitle, tvSub, tvMoney, tvPayType;
        public View line;
        public ImageView ivHot, ivAvatar;

        public ViewHolder(View itemView) {
            super(itemView);
            tvTitle = itemView.findViewById(R.id.tv_title);
            tvSub = itemView.findViewById(R.id.tv_sub);
            tvMoney = itemView.findViewById(R.id.tv_money);
            ivAvatar = itemView.findViewById(R.id.iv_avatar);
            ivHot = itemView.findViewById(R.id.iv_hot);
            tvPayType = itemView.findViewById(R.id.tv_pay_type);
            line = itemView.findViewById(R.id.line);
        }
    }
}
