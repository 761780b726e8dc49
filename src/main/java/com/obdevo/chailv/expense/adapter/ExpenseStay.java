/*
 * Builds the hotel-expense list rows from Account entries, giving each account two rows (a header
 * row and a content row), or four rows once a staff list is set (adding a traveller header and a
 * traveller name row). getCount multiplies the account count by that row count, getItemViewType
 * takes the position modulo it, and getItem divides by it, so the three must use the same factor.
 * setStaffs picks a default traveller, and getStaffName falls back to that traveller for the name
 * row. While rendering, getView sets overProof from the colour AccountsUtils.judgeOver returns,
 * and callers read it through isOverProof.
 */
package com.obdevo.chailv.expense.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.common.AccountsUtils;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.base.CLBaseAdapter;
import com.obdevo.chailv.company.entity.Staff;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.CheckUtil;
import com.obdevo.chailv.utils.SPManager;
import com.obdevo.chailv.utils.phone.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 报销酒店的ListView的适配器类
 */
public class ExpenseStay extends CLBaseAdapter<Account> {
    /**
     * Starts false and is only ever set to true in getView, so once any content row has been drawn
     * with the matching colour it stays true for this adapter.
     */
    private boolean overProof = false;
    private boolean selfInTravel = true;
    /**
     * Left null by the two-argument constructor; when null or empty, getView skips the colour
     * check and leaves overProof untouched.
     */
    private String companyId;
    /**
     * Formats millisecond timestamps as month and day only, so the year is not shown.
     */
    private SimpleDateFormat sdf;
    /**
     * Null means two rows per account; any non-null list, even an empty one, switches the layout
     * to four rows per account.
     */
    private ArrayList<Staff> staffs;
    /**
     * Traveller whose name is shown when an account's staff id finds no match in staffs.
     */
    private Staff defaultStaff;

    /**
     * construction
     *
     * @param context
     * @param list
     */
    public ExpenseStay(Activity context, List<Account> list, String companyId) {
        // companyId enables the over-standard colouring of the amount column.
        super(list, context);
        this.companyId = companyId;
        sdf = new SimpleDateFormat("MM月dd日", Locale.getDefault());
    }

    /**
     * construction
     *
     * @param context
     * @param list
     */
    public ExpenseStay(Activity context, List<Account> list) {
        // Without a company id no amount colouring is done and isOverProof keeps returning false.
        super(list, context);
        sdf = new SimpleDateFormat("MM月dd日", Locale.getDefault());
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view != null) {
            // A recycled row already carries its holder in the tag, set when it was first inflated
            // below.
            holder = (ViewHolder) view.getTag();
        } else {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.lv_stay_item, viewGroup, false);
            holder.tv_start = (TextView) view.findViewById(R.id.tv_hotel_item_start_time);
            holder.tv_end = (TextView) view.findViewById(R.id.tv_hotel_item_end_time);
            holder.tv_name = (TextView) view.findViewById(R.id.tv_hotel_item_name);
            holder.tv_money = (TextView) view.findViewById(R.id.tv_hotel_item_money);
            // Every row, including header rows, gets a fixed height of 30dp.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 30.0F));
            view.setLayoutParams(params);
            view.setTag(holder);
        }
        // getItem maps the row back to its account; with staffs set, position 9 gives account 9 /
        // 4 = 2 and view type 9 % 4 = 1, the content row.
        Account account = getItem(position);
        switch (getItemViewType(position)) {
            case 0://TITLE
                // Visibility is reset in every case because a recycled view may come from a row
                // type that hid these columns.
                holder.tv_start.setVisibility(View.VISIBLE);
                holder.tv_end.setVisibility(View.VISIBLE);
                holder.tv_name.setVisibility(View.VISIBLE);
                holder.tv_money.setVisibility(View.VISIBLE);

                // Header row ignores the account and shows the fixed column labels.
                holder.tv_start.setText(R.string.stay_start);
                holder.tv_end.setText(R.string.stay_end);
                holder.tv_name.setText(R.string.stay_name);
                holder.tv_money.setText(R.string.account_je);
                break;
            case 1://CONTENT
                holder.tv_start.setVisibility(View.VISIBLE);
                holder.tv_end.setVisibility(View.VISIBLE);
                holder.tv_name.setVisibility(View.VISIBLE);
                holder.tv_money.setVisibility(View.VISIBLE);
                //如果是账单
                if (account != null) {
                    if (!TextUtils.isEmpty(companyId)) {
                        // judgeOver returns the text colour for the amount; the same value is
                        // compared below to decide overProof.
                        int color = AccountsUtils.judgeOver(account, companyId, context);
                        holder.tv_money.setTextColor(color);
                        if (color == context.getResources().getColor(R.color.account_save_normal)) {
                            overProof = true;
                        }
                    }
                    // Dates are stored as strings of epoch milliseconds; Long.parseLong throws
                    // NumberFormatException if the string is not a number.
                    if (!TextUtils.isEmpty(account.getAccountsStartData())) {
                        holder.tv_start.setText(sdf.format(Long.parseLong(account.getAccountsStartData())));
                    }
                    if (!TextUtils.isEmpty(account.getAccountsEndData())) {
                        holder.tv_end.setText(sdf.format(Long.parseLong(account.getAccountsEndData())));
                    }
                    // The sum is turned into a string and formatted by CheckUtil.returnMoneyNum
                    // before display.
                    holder.tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(account.getAccountsSumMoney())));
                    holder.tv_name.setText(account.getAccountsDescription());
                }
                break;
            case 2://出行人标题
                holder.tv_start.setVisibility(View.VISIBLE);
                // INVISIBLE rather than GONE keeps the column widths, so the single label sits
                // where the start column is.
                holder.tv_end.setVisibility(View.INVISIBLE);
                holder.tv_name.setVisibility(View.INVISIBLE);
                holder.tv_money.setVisibility(View.INVISIBLE);
                holder.tv_start.setText(R.string.word_traveller);
                break;
            case 3://出行人姓名
                holder.tv_start.setVisibility(View.VISIBLE);
                holder.tv_end.setVisibility(View.INVISIBLE);
                holder.tv_name.setVisibility(View.INVISIBLE);
                holder.tv_money.setVisibility(View.INVISIBLE);
                // The name comes from staffs by id, or from defaultStaff when no id matches.
                holder.tv_start.setText(getStaffName(account.getStaffId()));
                break;
        }
        return view;
    }

    /*判断有无超标*/
    public boolean isOverProof() {
        return overProof;
    }

    /*getStaffs*/
    public ArrayList<Staff> getStaffs() {
        return staffs;
    }

    public void setStaffs(ArrayList<Staff> staffs) {
        // Replacing the list also changes getCount, so the row count can go from two to four per
        // account.
        this.staffs = staffs;

        //设置默认
        defaultStaff = null;
        // Logged-in user read from SPManager, used to choose the default traveller.
        User userInfo = new SPManager(context).getUserInfo();
        // A null or empty list leaves defaultStaff null, so name rows without a match show an
        // empty string.
        if (staffs != null && staffs.size() > 0) {
            for (Staff staff : staffs) {
                if (staff.getUserId().equals(userInfo.getUserId())) {
                    defaultStaff = staff;
                    break;
                }
            }
            if (defaultStaff == null) {
                // No staff matches the current user, so the first entry becomes the default.
                defaultStaff = staffs.get(0);
            }
        }
        // Needed because row count and row types depend on staffs.
        notifyDataSetChanged();
    }

    public void setDefaultStaff(Staff defaultStaff) {
        this.defaultStaff = defaultStaff;
        if (defaultStaff.getUserId().equals(new SPManager(context).getUserInfo().getUserId())) {
            selfInTravel = false;
        }
        // Redraws so name rows that fall back to the default show the new traveller.
        notifyDataSetChanged();
    }

    private String getStaffName(String staffId) {
        // An empty id or missing staff list skips the search and goes straight to the default.
        if (!TextUtils.isEmpty(staffId) && staffs != null && staffs.size() > 0) {
            for (Staff staff : staffs) {
                if (staffId.equals(staff.getStaffId())) {
                    return staff.getStaffUserName();
                }
            }
        }
        // Returns an empty string rather than null when no default is set.
        return defaultStaff == null ? "" : defaultStaff.getStaffUserName();
    }

    @Override
    public int getItemViewType(int position) {
        if (staffs == null) {
            // Two types without staffs: 0 header, 1 content; with staffs, 2 and 3 add the
            // traveller rows.
            return position % 2;
        }
        return position % 4;
    }

    @Override
    public int getCount() {
        if (staffs == null) {
            // Each account supplies two or four rows, matching the factor used in getItemViewType
            // and getItem.
            return super.getCount() * 2;
        }
        return super.getCount() * 4;
    }

    @Override
    public Account getItem(int position) {
        // 每个账单占2行(无出行人)或4行
        return super.getItem(staffs == null ? position / 2 : position / 4);
    }

    /*复用类*/
    private class ViewHolder {
        TextView tv_start;//起始时间
        TextView tv_end;//结束时间
        TextView tv_name;//酒店名称
        TextView tv_money;//花费的钱
    }
}
