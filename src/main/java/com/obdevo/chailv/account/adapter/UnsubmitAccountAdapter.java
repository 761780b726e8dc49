/*
 * Builds the rows of a RecyclerView list of not-yet-submitted expense accounts, with a
 * multi-select mode and optional marking of accounts that belong to another company. On every data
 * change a registered observer prunes accounts whose company differs from the one stored in
 * preferences at construction. onLayout renders each account through AccountUtils. selectState,
 * keyed by account id, backs isSelect, selectAll and getSelected. selectAll only works after
 * setInSelect(true).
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

public class UnsubmitAccountAdapter extends BaseArrayAdapter<Account, UnsubmitAccountAdapter.ViewHolder> {

    /**
     * Because the key is the account id, re-selecting an account overwrites its entry instead of
     * adding a duplicate. Pruned accounts are not removed from this map.
     */
    private HashMap<String, Account> selectState = new HashMap<>();//多选状态组，key：id

    private boolean inSelect = false;

    /**
     * Current company id, captured once in the constructor and compared against each account in
     * sameCompany.
     */
    private String cid;
    private boolean showLine;//是否显示分割线
    /**
     * Always overwritten by the constructors, which pass false unless the four-argument form is
     * used.
     */
    private boolean enableDiff = true;//是否区分不同公司的费用

    public UnsubmitAccountAdapter(ArrayList<Account> datas, Context context) {
        this(datas, context, false);
    }

    public UnsubmitAccountAdapter(ArrayList<Account> datas, Context context, boolean showLine) {
        this(datas, context, showLine, false);
    }

    public UnsubmitAccountAdapter(ArrayList<Account> datas, Context context, boolean showLine, boolean enableDiff) {
        super(context, datas);
        this.showLine = showLine;
        this.enableDiff = enableDiff;

        //初始化公司id
        PreferenceUtils temp = PreferenceUtils.getInstance(context);
        // The id comes from PreferenceUtils at construction time only.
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
        View view = LayoutInflater.from(context).inflate(R.layout.layout_unsubmit_account_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, Account item) {

        // Digit-only main data is converted with Integer.valueOf. When parsing fails, for example
        // on a number beyond int range, the catch shows the original string.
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
        // The money text comes from AccountUtils formatting of the account's sum.
        holder.tvMoney.setText(AccountUtils.INSTANCE.getFormatMoney(item.getAccountsSumMoney()));
        holder.tvPayType.setText(item.isCorpAccounts() ? R.string.offical_payment : R.string.personal_payment);

        // In select mode a selected row shows the check circle on a grey background, and the
        // company styling below is skipped.
        if (inSelect && isSelect(position)) {
            holder.ivAvatar.setImageResource(R.drawable.item_check_circle);
            holder.itemView.setBackgroundColor(Color.rgb(238, 238, 238));
        } else {
            // When enableDiff is on, an account from another company is drawn on plain grey while
            // a matching one keeps the ripple background. With enableDiff off, every unselected
            // row uses the ripple.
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

        // The divider visibility is reapplied on each bind because the holder may have shown
        // another row before.
        holder.line.setVisibility(showLine ? View.VISIBLE : View.GONE);
    }

    /**
     * Walks the list with an Iterator so removal during traversal is allowed. The removed flag
     * limits notifyDataSetChanged to real changes, and the repeated observer call then finds every
     * item matching and ends. Example: cid "X" and accounts X, Y leaves only X.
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
        // A fresh ArrayList copy of the selected values, in hash-map iteration order.
        return new ArrayList<>(selectState.values());
    }

    /**
     * 是否开启多选状态
     */
    public boolean isInSelect() {
        return inSelect;
    }

    /**
     * Resolves the account at this position and checks whether its id is in selectState.
     */
    public boolean isSelect(int position) {
        Account item = getItem(position);
        return selectState.containsKey(item.getAccountsId());
    }

    public boolean sameCompany(Account account) {
        // True if either id is empty or null, or both ids are equal. So with no stored company,
        // nothing is ever pruned or greyed.
        return TextUtils.isEmpty(cid) || TextUtils.isEmpty(account.getCompanyId()) || cid.equals(account.getCompanyId());
    }

    /**
     * 多选全选
     */
    public void selectAll(boolean isSelected) {
        // Ignored unless select mode is on. It always clears first, then with isSelected true adds
        // every account in the list keyed by id.
        if (inSelect) {
            selectState.clear();
            if (isSelected && getItemCount() != 0) {
                for (Account account : list) {
                    selectState.put(account.getAccountsId(), account);
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * 开启多选状态给列表加上选择框
     *
     * @param inSelect true：设置多选状态给列表加上选择框
     */
    public void setInSelect(boolean inSelect) {
        // Refreshes all rows so the selection styling appears or disappears. selectState is kept
        // when the mode is turned off.
        this.inSelect = inSelect;
        notifyDataSetChanged();
    }

    /**
     * 选中或取消选中一个item
     */
    public void setSelected(Account item, boolean isSelected) {
        // Selection is stored by account id, and the full refresh that follows redraws the check
        // icon.
        if (isSelected) {
            selectState.put(item.getAccountsId(), item);
        } else {
            if (selectState.containsKey(item.getAccountsId())) {
                selectState.remove(item.getAccountsId());
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Holds the row's views found by id once when the holder is created, for reuse by onLayout.
     * ivHot is found here but onLayout never sets it.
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
