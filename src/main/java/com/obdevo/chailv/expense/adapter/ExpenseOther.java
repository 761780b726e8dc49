/*
 * Lists Account entries in rows laid out by lv_other_item, each with a date label from
 * DateTimeUtils, the amount formatted by CheckUtil, and the description. Row views are reused
 * through a ViewHolder stored as the view's tag.
 */
package com.obdevo.chailv.expense.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.base.CLBaseAdapter;
import com.obdevo.chailv.utils.CheckUtil;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.obdevo.chailv.utils.phone.DisplayUtils;

import java.util.List;

/**
 * 方法说明：其他费用适配器
 */
public class ExpenseOther extends CLBaseAdapter<Account> {
    public ExpenseOther(Activity context, List<Account> list) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.lv_other_item, parent, false);

            viewHolder.tv_time = convertView.findViewById(R.id.tv_other_item_time);
            viewHolder.tv_money = convertView.findViewById(R.id.tv_other_item_money);
            viewHolder.tv_explain = convertView.findViewById(R.id.tv_other_item_explain);
            // The height DisplayUtils.dip2px(context, 30) is applied only to newly inflated rows;
            // recycled rows already carry it.
            AbsListView.LayoutParams param =
                    new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 30));
            convertView.setLayoutParams(param);
            convertView.setTag(viewHolder);
        }
        // Positions index list directly with no offset. A null entry leaves every field of a
        // recycled row unchanged.
        Account item = list.get(position);
        if (item != null) {
            viewHolder.tv_time.setText(DateTimeUtils.getChildName(item.getAccountsDate()));
            // The sum becomes a string by concatenation with "" before CheckUtil.returnMoneyNum
            // formats it for display.
            viewHolder.tv_money.setText(CheckUtil.returnMoneyNum(item.getAccountsSumMoney() + ""));
            viewHolder.tv_explain.setText(item.getAccountsDescription());
        }
        return convertView;
    }

    class ViewHolder {
        TextView tv_time;
        TextView tv_money;
        TextView tv_explain;
    }
}
