/*
 * Binds accounts, grouped under string keys, into a two-level expandable list. Each group row
 * shows its key and how many accounts it holds. Each child row shows one account's icon, its route
 * or description, amount, odd-number text, and date with weekday. The key list fixes the group
 * order and the map supplies each group's accounts; both, along with the inflater and context, are
 * fields inherited from CLBaseExpandableListAdapter. Rows are recycled through view holders kept
 * as view tags, so every bind overwrites or resets whatever an earlier account set. Child binding
 * sorts the group's list in place before indexing into it.
 */
package com.obdevo.chailv.account.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.expense.AccountsComparator;
import com.obdevo.chailv.account.common.AccountsUtils;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.base.CLBaseExpandableListAdapter;
import com.obdevo.chailv.utils.CheckUtil;
import com.obdevo.chailv.utils.DateTimeUtils;

import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Group and child counts and lookups are not overridden here, so they come from the base adapter,
 * which has to agree with the map and key list passed in.
 */
public class AccountListAdapter extends CLBaseExpandableListAdapter<Account> {
    /**
     * The map and key list go straight to the base class. The map needs a list for every non-empty
     * key, because getGroupView calls size() on it without a null check.
     */
    public AccountListAdapter(Map<String, List<Account>> map, List<String> list, Activity context) {
        super(map, list, context);
    }

    /**
     * Reuses convertView when one is given; otherwise it inflates the group layout once and caches
     * its two text views in a ViewHolderGroup tag, so later binds skip findViewById.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup holder;
        if (convertView != null) {
            holder = (ViewHolderGroup) convertView.getTag();
        } else {
            holder = new ViewHolderGroup();
            convertView = inflater.inflate(R.layout.accounts_list_group_item, parent, false);
            holder.tv_group = (TextView) convertView.findViewById(R.id.tv_group_item);
            holder.tv_item_num = (TextView) convertView.findViewById(R.id.tv_group_item1);
            convertView.setTag(holder);
        }
        // The key at groupPosition serves both as the header label and as the map lookup key for
        // the count.
        String group = list.get(groupPosition);
        // A null or empty key skips binding, so the map is never queried for it.
        if (!TextUtils.isEmpty(group)) {
            holder.tv_group.setText(group);
            // The count text fills the string resource's placeholder with the group's list size;
            // for example, a group holding 3 accounts passes 3.
            holder.tv_item_num.setText(context.getResources().getString(R.string.account_list_item_size, map.get(group).size()));
        }
        return convertView;
    }

    /**
     * Uses the same holder-tag reuse as getGroupView, with a separate holder type for child rows.
     * It picks the account at childPosition after sorting and binds it according to its type.
     */
    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ViewHolderChild holder = null;

        if (convertView != null) {
            holder = (ViewHolderChild) convertView.getTag();
        } else {
            holder = new ViewHolderChild();
            convertView = inflater.inflate(R.layout.accounts_list_child_item, parent, false);
            //找出它的引用并赋值给holder中相应的变量
            holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_child_icon);
            holder.iv_arrows = (ImageView) convertView.findViewById(R.id.iv_child_arrows);
            holder.tv_start = (TextView) convertView.findViewById(R.id.tv_child_item);
            holder.tv_end = (TextView) convertView.findViewById(R.id.tv_child_item2);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_child_date);
            holder.tv_money = (TextView) convertView.findViewById(R.id.tv_child_money);
            holder.tv_oddNum = (TextView) convertView.findViewById(R.id.tv_child_odd_num);
            //把holder保存在convertView中
            convertView.setTag(holder);
        }


        // Looks up the group's accounts with the same key that labels the header.
        List<Account> userGroup = map.get(list.get(groupPosition));

        // For a missing or empty list, nothing is bound and convertView is returned as is.
        if (userGroup != null && userGroup.size() > 0) {
            // Sorts the shared list in place on every child bind, so the order callers passed in
            // is replaced by AccountsComparator's order, and childPosition indexes the sorted list.
            Collections.sort(userGroup, new AccountsComparator());

            // childPosition has to fall within the sorted list, which holds as long as the base
            // adapter reports this list's size as the child count.
            final Account account = userGroup.get(childPosition);

            if (account != null) {
                // Types 9 to 14 show start and end with the arrow between them. Types 15 to 18
                // show only a description. Every branch sets visibility explicitly, because a
                // recycled row may last have shown the other kind. Any other type value matches no
                // case and sets no text here.
                switch (account.getAccountsType()) {
                    // Route layout: the end text and arrow are made visible again in case this
                    // recycled row last held a description-only type, which hides them.
                    case 9: {
                        if (holder.tv_end.getVisibility() == View.GONE) {
                            holder.tv_end.setVisibility(View.VISIBLE);
                        }
                        if (holder.iv_arrows.getVisibility() == View.GONE) {
                            holder.iv_arrows.setVisibility(View.VISIBLE);
                        }
                        holder.iv_icon.setImageResource(R.drawable.icon_ship);
                        holder.tv_start.setText(account.getAccountsStartData());
                        holder.tv_end.setText(account.getAccountsEndData());
                        holder.tv_oddNum.setText(AccountsUtils.getOddNum(context, account));
                        // The sum is turned into a String first and then formatted for display by
                        // CheckUtil.returnMoneyNum.
                        holder.tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(account.getAccountsSumMoney())));
                        // The date template takes two arguments from one timestamp: the formatted
                        // date, and the weekday computed from that same value wrapped in a Date.
                        holder.tv_date.setText(context.getResources().getString(R.string.account_calendar_item_date,
                                DateTimeUtils.returnFormatTime(account.getAccountsDate()),
                                DateTimeUtils.getWeekOfDate(new Date(account.getAccountsDate()), context)));
                    }
                    break;
                    case 10: {
                        if (holder.tv_end.getVisibility() == View.GONE) {
                            holder.tv_end.setVisibility(View.VISIBLE);
                        }
                        if (holder.iv_arrows.getVisibility() == View.GONE) {
                            holder.iv_arrows.setVisibility(View.VISIBLE);
                        }
                        // Same binding as type 9; only the icon differs (icon_airplane).
                        holder.iv_icon.setImageResource(R.drawable.icon_airplane);
                        holder.tv_start.setText(account.getAccountsStartData());
                        holder.tv_end.setText(account.getAccountsEndData());
                        holder.tv_oddNum.setText(AccountsUtils.getOddNum(context, account));
                        holder.tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(account.getAccountsSumMoney())));
                        holder.tv_date.setText(context.getResources().getString(R.string.account_calendar_item_date,
                                DateTimeUtils.returnFormatTime(account.getAccountsDate()),
                                DateTimeUtils.getWeekOfDate(new Date(account.getAccountsDate()), context)));
                    }
                    break;
                    case 11: {
                        if (holder.tv_end.getVisibility() == View.GONE) {
                            holder.tv_end.setVisibility(View.VISIBLE);
                        }
                        if (holder.iv_arrows.getVisibility() == View.GONE) {
                            holder.iv_arrows.setVisibility(View.VISIBLE);
                        }
                        // Same binding as type 9 with icon_train.
                        holder.iv_icon.setImageResource(R.drawable.icon_train);
                        holder.tv_start.setText(account.getAccountsStartData());
                        holder.tv_end.setText(account.getAccountsEndData());
                        holder.tv_oddNum.setText(AccountsUtils.getOddNum(context, account));
                        holder.tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(account.getAccountsSumMoney())));
                        holder.tv_date.setText(context.getResources().getString(R.string.account_calendar_item_date,
                                DateTimeUtils.returnFormatTime(account.getAccountsDate()),
                                DateTimeUtils.getWeekOfDate(new Date(account.getAccountsDate()), context)));
                    }
                    break;
                    case 12: {
                        if (holder.tv_end.getVisibility() == View.GONE) {
                            holder.tv_end.setVisibility(View.VISIBLE);
                        }
                        if (holder.iv_arrows.getVisibility() == View.GONE) {
                            holder.iv_arrows.setVisibility(View.VISIBLE);
                        }
                        // Same binding as type 9 with icon_car.
                        holder.iv_icon.setImageResource(R.drawable.icon_car);
                        holder.tv_start.setText(account.getAccountsStartData());
                        holder.tv_end.setText(account.getAccountsEndData());
                        holder.tv_oddNum.setText(AccountsUtils.getOddNum(context, account));
                        holder.tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(account.getAccountsSumMoney())));
                        holder.tv_date.setText(context.getResources().getString(R.string.account_calendar_item_date,
                                DateTimeUtils.returnFormatTime(account.getAccountsDate()),
                                DateTimeUtils.getWeekOfDate(new Date(account.getAccountsDate()), context)));
                    }
                    break;
                    case 13: {
                        if (holder.tv_end.getVisibility() == View.GONE) {
                            holder.tv_end.setVisibility(View.VISIBLE);
                        }
                        if (holder.iv_arrows.getVisibility() == View.GONE) {
                            holder.iv_arrows.setVisibility(View.VISIBLE);
                        }
                        // Same binding as type 9 with icon_citybus.
                        holder.iv_icon.setImageResource(R.drawable.icon_citybus);
                        holder.tv_start.setText(account.getAccountsStartData());
                        holder.tv_end.setText(account.getAccountsEndData());
                        holder.tv_oddNum.setText(AccountsUtils.getOddNum(context, account));
                        holder.tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(account.getAccountsSumMoney())));
                        holder.tv_date.setText(context.getResources().getString(R.string.account_calendar_item_date,
                                DateTimeUtils.returnFormatTime(account.getAccountsDate()),
                                DateTimeUtils.getWeekOfDate(new Date(account.getAccountsDate()), context)));
                    }
                    break;
                    case 14: {
                        if (holder.tv_end.getVisibility() == View.GONE) {
                            holder.tv_end.setVisibility(View.VISIBLE);
                        }
                        if (holder.iv_arrows.getVisibility() == View.GONE) {
                            holder.iv_arrows.setVisibility(View.VISIBLE);
                        }
                        // Same binding as type 9 with icon_bus.
                        holder.iv_icon.setImageResource(R.drawable.icon_bus);
                        holder.tv_start.setText(account.getAccountsStartData());
                        holder.tv_end.setText(account.getAccountsEndData());
                        holder.tv_oddNum.setText(AccountsUtils.getOddNum(context, account));
                        holder.tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(account.getAccountsSumMoney())));
                        holder.tv_date.setText(context.getResources().getString(R.string.account_calendar_item_date,
                                DateTimeUtils.returnFormatTime(account.getAccountsDate()),
                                DateTimeUtils.getWeekOfDate(new Date(account.getAccountsDate()), context)));
                    }
                    break;
                    // Description-only layout: the start view carries the description. The end
                    // view and arrow are hidden so that a recycled route row does not keep showing
                    // them.
                    case 15: {
                        holder.iv_icon.setImageResource(R.drawable.icon_food);
                        holder.tv_start.setText(account.getAccountsDescription());
                        if (holder.tv_end.getVisibility() == View.VISIBLE) {
                            holder.tv_end.setVisibility(View.GONE);
                        }
                        if (holder.iv_arrows.getVisibility() == View.VISIBLE) {
                            holder.iv_arrows.setVisibility(View.GONE);
                        }
                        holder.tv_oddNum.setText(AccountsUtils.getOddNum(context, account));
                        holder.tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(account.getAccountsSumMoney())));
                        holder.tv_date.setText(context.getResources().getString(R.string.account_calendar_item_date,
                                DateTimeUtils.returnFormatTime(account.getAccountsDate()),
                                DateTimeUtils.getWeekOfDate(new Date(account.getAccountsDate()), context)));
                    }
                    break;
                    case 16: {
                        // Same binding as type 15; only the icon differs (icon_hotel).
                        holder.iv_icon.setImageResource(R.drawable.icon_hotel);
                        holder.tv_start.setText( account.getAccountsDescription());
                        if (holder.tv_end.getVisibility() == View.VISIBLE) {
                            holder.tv_end.setVisibility(View.GONE);
                        }
                        if (holder.iv_arrows.getVisibility() == View.VISIBLE) {
                            holder.iv_arrows.setVisibility(View.GONE);
                        }
                        holder.tv_oddNum.setText(AccountsUtils.getOddNum(context, account));
                        holder.tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(account.getAccountsSumMoney())));
                        holder.tv_date.setText(context.getResources().getString(R.string.account_calendar_item_date,
                                DateTimeUtils.returnFormatTime(account.getAccountsDate()),
                                DateTimeUtils.getWeekOfDate(new Date(account.getAccountsDate()), context)));
                    }
                    break;
                    // Unlike type 15, the description is written only while tv_start is visible.
                    // Nothing in this adapter ever hides tv_start, so that check matters only if
                    // the layout itself starts it hidden.
                    case 17: {
                        holder.iv_icon.setImageResource(R.drawable.icon_else);
                        if (holder.tv_start.getVisibility() == View.VISIBLE) {
                            holder.tv_start.setText(account.getAccountsDescription());
                        }
                        if (holder.tv_end.getVisibility() == View.VISIBLE) {
                            holder.tv_end.setVisibility(View.GONE);
                        }
                        // Hides the arrow without checking first, which has the same end result as
                        // the checked form in types 15 and 16.
                        holder.iv_arrows.setVisibility(View.GONE);
                        holder.tv_oddNum.setText(AccountsUtils.getOddNum(context, account));
                        holder.tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(account.getAccountsSumMoney())));
                        holder.tv_date.setText(context.getResources().getString(R.string.account_calendar_item_date,
                                DateTimeUtils.returnFormatTime(account.getAccountsDate()),
                                DateTimeUtils.getWeekOfDate(new Date(account.getAccountsDate()), context)));
                    }
                    break;
                    case 18: {
                        // Same binding as type 17 with icon_allwance.
                        holder.iv_icon.setImageResource(R.drawable.icon_allwance);
                        if (holder.tv_start.getVisibility() == View.VISIBLE) {
                            holder.tv_start.setText(account.getAccountsDescription());
                        }
                        if (holder.tv_end.getVisibility() == View.VISIBLE) {
                            holder.tv_end.setVisibility(View.GONE);
                        }
                        holder.iv_arrows.setVisibility(View.GONE);
                        holder.tv_oddNum.setText(AccountsUtils.getOddNum(context, account));
                        holder.tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(account.getAccountsSumMoney())));
                        holder.tv_date.setText(context.getResources().getString(R.string.account_calendar_item_date,
                                DateTimeUtils.returnFormatTime(account.getAccountsDate()),
                                DateTimeUtils.getWeekOfDate(new Date(account.getAccountsDate()), context)));
                    }
                    break;
                }
                // State 4 puts the alert drawable to the right of the amount. Every other state
                // clears all compound drawables, so a recycled row does not keep an alert from an
                // earlier account.
                if (account.getAccountsState() == 4) {
                    holder.tv_money.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.alert, 0);
                } else {
                    holder.tv_money.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }
        }

        // The row is returned even when the account was null or matched no case.
        return convertView;
    }

    /**
     * Created once per inflated group view and stored as its tag.
     */
    class ViewHolderGroup {
        TextView tv_group;
        TextView tv_item_num;
    }

    /**
     * Filled once at inflation. tv_end and iv_arrows are the views that switch between visible and
     * gone for route types and description types.
     */
    class ViewHolderChild {
        ImageView iv_icon;
        TextView tv_start;
        TextView tv_end;
        TextView tv_date;
        TextView tv_money;
        ImageView iv_arrows;
        TextView tv_oddNum;
    }
}
