/*
 * Binds a list of Account entries to rows of a calendar-screen list, inflating
 * accounts_list_child_item once per new row and keeping its child views in a holder stored as the
 * row's tag. Each row's layout is chosen by the account type code. Codes 9 to 14 show a start and
 * an end point joined by an arrow, and codes 15 to 18 show a description alone. Every handled code
 * also fills in the date with its weekday, the formatted amount and the odd number. Rows are
 * recycled, so each branch must reset the visibility and text that an earlier account may have
 * left behind.
 */
package com.obdevo.chailv.account.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.common.AccountsUtils;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.base.CLBaseAdapter;
import com.obdevo.chailv.utils.CheckUtil;
import com.obdevo.chailv.utils.DateTimeUtils;

import java.util.Date;
import java.util.List;

/**
 * 日历数据的adapter
 * 在日历界面中识别开来，因为item有所不同
 */
public class AccountCalendarAdapter extends CLBaseAdapter<Account> {

    /**
     * The list, context and inflater fields used in getView are not declared here, so they come
     * from CLBaseAdapter, which receives the list and context passed in.
     */
    public AccountCalendarAdapter(List<Account> list, Context context) {
        super(list, context);
    }

    /**
     * Builds or reuses a row view, fills it from the account at position, and returns it to the
     * list for display.
     */
    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        ViewHolderChild holder;
        // A non-null convertView is a recycled row that already carries the holder tagged on it
        // when it was first inflated, so the findViewById lookups are skipped.
        if (convertView != null) {
            holder = (ViewHolderChild) convertView.getTag();
        } else {
            holder = new ViewHolderChild();
            // Passing parent with attachToRoot false gives the row the parent's layout params
            // without attaching it; the list attaches the returned view itself.
            convertView = inflater.inflate(R.layout.accounts_list_child_item,
                    parent, false);
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_child_icon);// 子类别图标
            holder.iv_arrows = (ImageView) convertView.findViewById(R.id.iv_child_arrows);// 箭头
            holder.tv_start = (TextView) convertView.findViewById(R.id.tv_child_item); // 起点
            holder.tv_end = (TextView) convertView.findViewById(R.id.tv_child_item2); // 终点
            holder.tv_date = (TextView) convertView
                    .findViewById(R.id.tv_child_date); // 日期
            holder.tv_money = (TextView) convertView
                    .findViewById(R.id.tv_child_money); // 金额
            holder.tv_oddNum = (TextView) convertView
                    .findViewById(R.id.tv_child_odd_num); // 单据号
            // Storing the holder as the tag is what lets the recycled path retrieve it on later
            // calls.
            convertView.setTag(holder);
        }

        // If the entry at position is null, nothing below runs, and the view is returned with
        // whatever content it last showed.
        Account account = list.get(position);

        if (account != null) {

            // A type code outside 9 to 18 matches no case. The icon, texts and visibility then
            // keep their previous values, and only the state alert below is updated.
            switch (account.getAccountsType()) {
                // The transport cases make tv_end and the arrow visible again, because a recycled
                // row last used for codes 15 to 18 may have hidden them. For example, a row first
                // shown as a hotel and then reused for a ship would otherwise lose its
                // destination.
                case 9:// 船票
                    if (holder.tv_end.getVisibility() == View.GONE) {
                        holder.tv_end.setVisibility(View.VISIBLE);
                    }
                    if (holder.iv_arrows.getVisibility() == View.GONE) {
                        holder.iv_arrows.setVisibility(View.VISIBLE);
                    }
                    holder.iv_icon.setImageResource(R.drawable.icon_ship);
                    holder.tv_start.setText(account.getAccountsStartData());
                    holder.tv_end.setText(account.getAccountsEndData());
                    // The same account date value is formatted as a time and also wrapped in
                    // java.util.Date to get the weekday. It is therefore treated as epoch
                    // milliseconds, and both parts are inserted into the
                    // account_calendar_item_date format string.
                    holder.tv_date.setText(context.getResources().getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(account.getAccountsDate()), DateTimeUtils.getWeekOfDate(new Date(account.getAccountsDate()), context)));
                    // The sum is turned into a string with String.valueOf before
                    // CheckUtil.returnMoneyNum formats it for display.
                    holder.tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(account.getAccountsSumMoney())));
                    // The odd number text is produced by AccountsUtils from the whole account, not
                    // from a single field, and needs the context.
                    holder.tv_oddNum.setText(AccountsUtils.getOddNum(context, account));
                    break;
                // This binding is identical to the ship case except for the airplane icon. Codes
                // 11 to 14 repeat it too, each with its own icon, so a change to the transport
                // layout must be made in all six cases.
                case 10:// 飞机票
                    if (holder.tv_end.getVisibility() == View.GONE) {
                        holder.tv_end.setVisibility(View.VISIBLE);
                    }
                    if (holder.iv_arrows.getVisibility() == View.GONE) {
                        holder.iv_arrows.setVisibility(View.VISIBLE);
                    }
                    holder.iv_icon.setImageResource(R.drawable.icon_airplane);
                    holder.tv_start.setText(account.getAccountsStartData());
                    holder.tv_end.setText(account.getAccountsEndData());
                    holder.tv_date.setText(context.getResources().getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(account.getAccountsDate()), DateTimeUtils.getWeekOfDate(new Date(account.getAccountsDate()), context)));
                    holder.tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(account.getAccountsSumMoney())));
                    holder.tv_oddNum.setText(AccountsUtils.getOddNum(context, account));
                    break;
                case 11:// 火车票
                    if (holder.tv_end.getVisibility() == View.GONE) {
                        holder.tv_end.setVisibility(View.VISIBLE);
                    }
                    if (holder.iv_arrows.getVisibility() == View.GONE) {
                        holder.iv_arrows.setVisibility(View.VISIBLE);
                    }
                    holder.iv_icon.setImageResource(R.drawable.icon_train);
                    holder.tv_start.setText(account.getAccountsStartData());
                    holder.tv_end.setText(account.getAccountsEndData());
                    holder.tv_date.setText(context.getResources().getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(account.getAccountsDate()), DateTimeUtils.getWeekOfDate(new Date(account.getAccountsDate()), context)));
                    holder.tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(account.getAccountsSumMoney())));
                    holder.tv_oddNum.setText(AccountsUtils.getOddNum(context, account));
                    break;
                // Codes 12 and 13 use different icons (icon_car and icon_citybus) even though the
                // text binding is the same.
                case 12:// 长途车
                    if (holder.tv_end.getVisibility() == View.GONE) {
                        holder.tv_end.setVisibility(View.VISIBLE);
                    }
                    if (holder.iv_arrows.getVisibility() == View.GONE) {
                        holder.iv_arrows.setVisibility(View.VISIBLE);
                    }
                    holder.iv_icon.setImageResource(R.drawable.icon_car);
                    holder.tv_start.setText(account.getAccountsStartData());
                    holder.tv_end.setText(account.getAccountsEndData());
                    holder.tv_date.setText(context.getResources().getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(account.getAccountsDate()), DateTimeUtils.getWeekOfDate(new Date(account.getAccountsDate()), context)));
                    holder.tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(account.getAccountsSumMoney())));
                    holder.tv_oddNum.setText(AccountsUtils.getOddNum(context, account));
                    break;
                case 13:// 汽车
                    if (holder.tv_end.getVisibility() == View.GONE) {
                        holder.tv_end.setVisibility(View.VISIBLE);
                    }
                    if (holder.iv_arrows.getVisibility() == View.GONE) {
                        holder.iv_arrows.setVisibility(View.VISIBLE);
                    }
                    holder.iv_icon.setImageResource(R.drawable.icon_citybus);
                    holder.tv_start.setText(account.getAccountsStartData());
                    holder.tv_end.setText(account.getAccountsEndData());
                    holder.tv_date.setText(context.getResources().getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(account.getAccountsDate()), DateTimeUtils.getWeekOfDate(new Date(account.getAccountsDate()), context)));
                    holder.tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(account.getAccountsSumMoney())));
                    holder.tv_oddNum.setText(AccountsUtils.getOddNum(context, account));
                    break;
                case 14:// 单次大巴
                    if (holder.tv_end.getVisibility() == View.GONE) {
                        holder.tv_end.setVisibility(View.VISIBLE);
                    }
                    if (holder.iv_arrows.getVisibility() == View.GONE) {
                        holder.iv_arrows.setVisibility(View.VISIBLE);
                    }
                    holder.iv_icon.setImageResource(R.drawable.icon_bus);
                    holder.tv_start.setText(account.getAccountsStartData());
                    holder.tv_end.setText(account.getAccountsEndData());
                    holder.tv_date.setText(context.getResources().getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(account.getAccountsDate()), DateTimeUtils.getWeekOfDate(new Date(account.getAccountsDate()), context)));
                    holder.tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(account.getAccountsSumMoney())));
                    holder.tv_oddNum.setText(AccountsUtils.getOddNum(context, account));
                    break;
                // For non-transport codes, tv_start is reused to show the description, and the end
                // field and arrow are hidden, so the row shows a single line of text.
                case 15:// 餐饮
                    holder.iv_icon.setImageResource(R.drawable.icon_food);
                    holder.tv_start.setText(account.getAccountsDescription());
                    // Visibility is only changed when it differs from the target, which gives the
                    // same result as setting it every time.
                    if (holder.tv_end.getVisibility() == View.VISIBLE) {
                        holder.tv_end.setVisibility(View.GONE);
                    }
                    if (holder.iv_arrows.getVisibility() == View.VISIBLE) {
                        holder.iv_arrows.setVisibility(View.GONE);
                    }
                    holder.tv_date.setText(context.getResources().getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(account.getAccountsDate()), DateTimeUtils.getWeekOfDate(new Date(account.getAccountsDate()), context)));
                    holder.tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(account.getAccountsSumMoney())));
                    holder.tv_oddNum.setText(AccountsUtils.getOddNum(context, account));
                    break;
                case 16:// 酒店
                    holder.iv_icon.setImageResource(R.drawable.icon_hotel);
                    holder.tv_start.setText(account.getAccountsDescription());
                    if (holder.tv_end.getVisibility() == View.VISIBLE) {
                        holder.tv_end.setVisibility(View.GONE);
                    }
                    if (holder.iv_arrows.getVisibility() == View.VISIBLE) {
                        holder.iv_arrows.setVisibility(View.GONE);
                    }
                    holder.tv_date.setText(context.getResources().getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(account.getAccountsDate()), DateTimeUtils.getWeekOfDate(new Date(account.getAccountsDate()), context)));
                    holder.tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(account.getAccountsSumMoney())));
                    holder.tv_oddNum.setText(AccountsUtils.getOddNum(context, account));
                    break;
                // Here the description is written only when tv_start is visible. This adapter
                // never changes tv_start's visibility, so that check depends only on the layout's
                // own state.
                case 17:// 其他
                    holder.iv_icon.setImageResource(R.drawable.icon_else);
                    if (holder.tv_start.getVisibility() == View.VISIBLE) {
                        holder.tv_start.setText(account.getAccountsDescription());
                    }
                    if (holder.tv_end.getVisibility() == View.VISIBLE) {
                        holder.tv_end.setVisibility(View.GONE);
                    }
                    // Unlike codes 15 and 16, the arrow is hidden without first checking its
                    // visibility, which ends in the same state.
                    holder.iv_arrows.setVisibility(View.GONE);
                    holder.tv_date.setText(context.getResources().getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(account.getAccountsDate()), DateTimeUtils.getWeekOfDate(new Date(account.getAccountsDate()), context)));
                    holder.tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(account.getAccountsSumMoney())));
                    holder.tv_oddNum.setText(AccountsUtils.getOddNum(context, account));
                    break;
                // This binds the same way as code 17, with the allowance icon.
                case 18:// 补贴
                    holder.iv_icon.setImageResource(R.drawable.icon_allwance);
                    if (holder.tv_start.getVisibility() == View.VISIBLE) {
                        holder.tv_start.setText(account.getAccountsDescription());
                    }
                    if (holder.tv_end.getVisibility() == View.VISIBLE) {
                        holder.tv_end.setVisibility(View.GONE);
                    }
                    holder.iv_arrows.setVisibility(View.GONE);
                    holder.tv_date.setText(context.getResources().getString(R.string.account_calendar_item_date, DateTimeUtils.returnFormatTime(account.getAccountsDate()), DateTimeUtils.getWeekOfDate(new Date(account.getAccountsDate()), context)));
                    holder.tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(account.getAccountsSumMoney())));
                    holder.tv_oddNum.setText(AccountsUtils.getOddNum(context, account));
                    break;
            }


            // 状态为4的账目在金额旁显示提醒图标
            if (account.getAccountsState() == 4) {

                // The four arguments are left, top, right and bottom drawables, so the alert icon
                // appears to the right of the amount.
                holder.tv_money.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.alert, 0);
            } else {
                // Clearing all four drawables is needed because a recycled row may still carry the
                // alert from an account in state 4.
                holder.tv_money.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }

        // The same view is returned whether it was freshly inflated or recycled.
        return convertView;
    }

    /**
     * Holds the child views looked up once per inflated row. Being an inner class, each instance
     * also keeps a reference to its adapter.
     */
    class ViewHolderChild {
        ImageView iv_icon;
        ImageView iv_arrows;
        /**
         * Shows the start point for transport codes and the description for codes 15 to 18.
         */
        TextView tv_start;
        TextView tv_end;
        TextView tv_date;
        /**
         * Besides the amount text, this view carries the optional alert drawable set from the
         * account state.
         */
        TextView tv_money;
        TextView tv_oddNum;
    }
}
