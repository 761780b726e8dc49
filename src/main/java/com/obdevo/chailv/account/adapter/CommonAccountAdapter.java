/*
 * Lists accounts as rows of a category title, the account date and the formatted sum, one row per
 * account in the adapter's list. The title is picked from the account's type code.
 */
package com.obdevo.chailv.account.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.utils.AccountUtils;

import java.util.ArrayList;

public class CommonAccountAdapter extends BaseArrayAdapter<Account, CommonAccountAdapter.ViewHolder> {

    public CommonAccountAdapter(Context context, ArrayList<Account> types) {
        super(context, types);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_account_common, parent, false));
    }

    @Override
    protected void onLayout(CommonAccountAdapter.ViewHolder holder, int position, Account item) {
        // The item passed in is replaced by getItem(position), so the row always reflects the
        // adapter's list at that position.
        item = getItem(position);
        // Codes 9 to 14 and 19 all read as traffic, 15 as food, 16 as stay and 17 as other; any
        // other code, such as 18 or 0, falls through to the allowance title.
        switch (item.getAccountsType()) {
            // traffic types
            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 19:
                holder.tvTitle.setText(R.string.type_traffic);
                break;
            case 15: {
                holder.tvTitle.setText(R.string.type_food);
            }
            break;
            case 16: {
                holder.tvTitle.setText(R.string.type_stay);
            }
            break;
            case 17: {
                holder.tvTitle.setText(R.string.type_other);
            }
            break;
            default:
                holder.tvTitle.setText(R.string.type_allowance);
                break;
        }
        holder.tvSub.setText(item.getAccountDate());
        // The sum is formatted by AccountUtils, so the amount's display rules live there rather
        // than in this row.
        holder.tvMoney.setText(AccountUtils.INSTANCE.getFormatMoney(item.getAccountsSumMoney()));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tvTitle;
        public TextView tvSub;
        public TextView tvMoney;

        /**
         * The three text views are looked up once per holder, so rebinding a recycled row does not
         * search the layout again.
         */
        public ViewHolder(View view) {
            super(view);
            tvTitle = (TextView) view.findViewById(R.id.tv_title);
            tvSub = (TextView) view.findViewById(R.id.tv_sub);
            tvMoney = (TextView) view.findViewById(R.id.tv_money);
        }
    }
}
