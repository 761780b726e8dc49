/*
 * Lists Account entries in rows laid out by lv_dinner_item, each with a date label from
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
 * 方法说明：餐饮费用适配器
 */
public class ExpenseFood extends CLBaseAdapter<Account> {

    public ExpenseFood(Activity context, List<Account> list) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.lv_dinner_item, parent, false);
            viewHolder.tv_time = convertView.findViewById(R.id.tv_food_item_time);
            viewHolder.tv_money = convertView.findViewById(R.id.tv_food_item_money);
            viewHolder.tv_explain = convertView.findViewById(R.id.tv_food_item_explain);
            // The fixed height DisplayUtils.dip2px(context, 30) is set only when a row is first
            // inflated, and recycled rows keep it.
            AbsListView.LayoutParams param =
                    new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 30));
            convertView.setLayoutParams(param);
            convertView.setTag(viewHolder);
        }

        // Reads list directly by position. A null entry binds nothing, so a recycled row keeps its
        // previous text.
        Account item = list.get(position);
        if (item != null) {
            viewHolder.tv_time.setText(DateTimeUtils.getChildName(item.getAccountsDate()));
            // Concatenation with "" gives the sum's string form, which CheckUtil.returnMoneyNum
            // then formats.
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
