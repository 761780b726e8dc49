/*
 * Binds account entries to rows showing a title, subtitle, formatted sum and payment type. A
 * selection mode tracks chosen accounts by account id. Rows from a company other than the current
 * one can optionally get a grey background. Callers switch the mode with setInSelect, change
 * choices with setSelected or selectAll, and read them back with getSelected. Each of these
 * changes redraws the whole list.
 */
package com.obdevo.chailv.main.adapter;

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
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Todo Account List 适配器
 */
public class TodoAccountAdapter extends BaseArrayAdapter<Account, TodoAccountAdapter.ViewHolder> {

    /**
     * Keyed by account id, so a selection follows the account rather than its list position.
     * Accounts that share an id collapse into one entry.
     */
    private HashMap<String, Account> selectState = new HashMap<>();
    private boolean inSelect = false;
    private boolean showLine;
    /**
     * Every constructor path overwrites this value; the two shorter constructors pass false.
     */
    private boolean enableDiff = true;
    /**
     * The current company id is read once at construction, so a later company switch is not seen
     * by this adapter.
     */
    private String cid;

    public TodoAccountAdapter(ArrayList<Account> list, Context context) {
        this(list, context, false);
    }

    public TodoAccountAdapter(ArrayList<Account> list, Context context, boolean showLine) {
        this(list, context, showLine, false);
    }

    public TodoAccountAdapter(ArrayList<Account> list, Context context, boolean showLine, boolean enableDiff) {
        super(context, list);
        this.showLine = showLine;
        this.enableDiff = enableDiff;
        cid = PreferenceUtils.getInstance(context).getCurrentCompanyId();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_todo_account, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, Account account) {
        //布局
        String title = AccountUtils.INSTANCE.getItemMainData(account);
        //标题
        if(TextUtils.isDigitsOnly(title)){
            try {
                holder.tvTitle.setText(Integer.valueOf(title));
            } catch (Exception e) {
                holder.tvTitle.setText(title);
            }
        }else{
            holder.tvTitle.setText(title);
        }
        holder.tvSub.setText(AccountUtils.INSTANCE.getItemSubData(account));
        holder.tvMoney.setText(AccountUtils.INSTANCE.getFormatMoney(account.getAccountsSumMoney()));
        holder.tvPayType.setText(account.isCorpAccounts() ? R.string.offical_payment : R.string.personal_payment);
        //是否被选中
        if (inSelect && isSelect(position)) {
            //设置被选中的效果
            holder.ivAvatar.setImageResource(R.drawable.item_check_circle);
            holder.itemView.setBackgroundColor(Color.rgb(238, 238, 238));
        } else {
            //判断是否同公司
            if (enableDiff) {
                // A row from another company gets the same flat grey used for selected rows
                // instead of the ripple background.
                boolean sameCompany = sameCompany(account);
                //显示头像
                holder.ivAvatar.setImageResource(AccountUtils.INSTANCE.getTypeImage(account));
                //是否为同公司
                if (sameCompany) {
                    holder.itemView.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ripple_common_background, null));
                } else {
                    holder.itemView.setBackgroundColor(Color.rgb(238, 238, 238));
                }
            } else {
                holder.ivAvatar.setImageResource(AccountUtils.INSTANCE.getTypeImage(account));
                holder.itemView.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ripple_common_background, null));
            }
        }
        holder.line.setVisibility(showLine ? View.VISIBLE : View.GONE);

    }

    public boolean isInSelect() {
        return inSelect;
    }

    public void setInSelect(boolean inSelect) {
        this.inSelect = inSelect;
        // Leaving select mode does not clear selectState, so earlier choices reappear when the
        // mode is turned back on.
        notifyDataSetChanged();
    }

    public boolean isSelect(int pos) {
        Account account = getItem(pos);
        return selectState.containsKey(account.getAccountsId());
    }

    public ArrayList<Account> getSelected() {
        // Returns a new list in HashMap iteration order, not in the adapter's list order.
        return new ArrayList<>(selectState.values());
    }

    public void setSelected(Account account, boolean isSelect) {
        if (isSelect) {
            // Selecting an already selected id simply replaces the stored account.
            selectState.put(account.getAccountsId(), account);
        } else if (selectState.containsKey(account.getAccountsId())) {
            selectState.remove(account.getAccountsId());
        }
        notifyDataSetChanged();
    }

    @SuppressWarnings("ConstantConditions")
    public void selectAll(boolean select) {
        // Does nothing outside select mode. Inside it, false clears all choices and true selects
        // every account in list.
        if (inSelect) {
            selectState.clear();
            if (select && getItemCount() != 0) {
                for (Account account : list) {
                    selectState.put(account.getAccountsId(), account);
                }
            }
            notifyDataSetChanged();
        }
    }

    public boolean sameCompany(Account account) {
        // Treats an account as same-company when either id is empty. For example, with cid "A",
        // company "" gives true, "A" gives true and "B" gives false.
        return TextUtils.isEmpty(cid) || TextUtils.isEmpty(account.getCompanyId()) || cid.equals(account.getCompanyId());
    }


    /**
     * Holds the row's views, looked up once when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle, tvSub;
        public TextView tvMoney, tvPayType;
        public ImageView ivAvatar, ivHot;
        public View line;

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
}
