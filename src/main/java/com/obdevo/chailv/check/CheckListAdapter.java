/*
 * Draws the approval list for CheckList. Group rows show a name from the ordered key list, and
 * child rows show one Expense each. The map and key list are handed to the base class;
 * getGroupView reads names from list by position, and getChildView fetches the Expense through
 * getChild. Both kinds of row are recycled: on first inflate, a holder with the looked-up subviews
 * is stored as the view's tag and reused afterwards, so each bind must reset every field it sets.
 */
package com.obdevo.chailv.check;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.CLBaseExpandableListAdapter;
import com.obdevo.chailv.expense.entity.Expense;
import com.obdevo.chailv.utils.CheckUtil;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.obdevo.chailv.utils.phone.DisplayUtils;

import java.util.List;
import java.util.Map;

/**
 * Description：审核列表的adapter
 */
public class CheckListAdapter extends CLBaseExpandableListAdapter<Expense> {

    /**
     * CheckList passes the group map and its descending key list, the same objects its click
     * listener reads.
     */
    public CheckListAdapter(Map<String, List<Expense>> map, List<String> list, Activity context) {
        super(map, list, context);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        ViewHolderGroup viewHolderGroup;
        if (convertView != null) {
            viewHolderGroup = (ViewHolderGroup) convertView.getTag();
        } else {
            viewHolderGroup = new ViewHolderGroup();
            convertView = inflater.inflate(R.layout.expense_list_group_item, parent, false);
            viewHolderGroup.tv_group = (TextView) convertView.findViewById(R.id.tv_group_item);
            viewHolderGroup.fl = (FrameLayout) convertView.findViewById(R.id.fl_top_line);
            convertView.setTag(viewHolderGroup);
        }
        // The top divider is hidden only for the first group, and INVISIBLE keeps its space so
        // group rows stay the same height. Both branches are needed because a recycled view may
        // come from another position.
        if(groupPosition == 0){
            if(viewHolderGroup.fl.getVisibility() == View.VISIBLE){
                viewHolderGroup.fl.setVisibility(View.INVISIBLE);
            }
        }else{
            if(viewHolderGroup.fl.getVisibility() == View.INVISIBLE){
                viewHolderGroup.fl.setVisibility(View.VISIBLE);
            }
        }
        viewHolderGroup.tv_group.setText(list.get(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ViewHolderChild viewHolderChild;
        if (convertView != null) {
            viewHolderChild = (ViewHolderChild) convertView.getTag();
        } else {
            viewHolderChild = new ViewHolderChild();
            convertView = inflater.inflate(R.layout.finish_check_list_child_item, parent, false);
            // Child rows get a fixed height of 60dp converted to pixels for the screen density.
            // List children need AbsListView.LayoutParams, and the height is set only on inflate,
            // so reused rows keep it.
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 60.0F));
            convertView.setLayoutParams(params);
            viewHolderChild.tv_odd_num = (TextView) convertView.findViewById(R.id.tv_expense_hild_odd_num);
            viewHolderChild.tv_name = (TextView) convertView.findViewById(R.id.tv_expense_name);
            viewHolderChild.tv_user_name = (TextView) convertView.findViewById(R.id.tv_user_name);
            viewHolderChild.tv_date = (TextView) convertView.findViewById(R.id.tv_expense_date);
            viewHolderChild.tv_money = (TextView) convertView.findViewById(R.id.tv_expense_child_money);
            viewHolderChild.iv_result = (ImageView) convertView.findViewById(R.id.iv_expense_result);
            convertView.setTag(viewHolderChild);
        }
        Expense obj = getChild(groupPosition, childPosition);
        if (obj != null) {
            viewHolderChild.tv_date.setText(DateTimeUtils.getChildName(obj.getReimburseCreateDate()));
            viewHolderChild.tv_odd_num.setText(context.getResources().getString(R.string.check_list_odd_nums, obj.getReimburseNum()));
            viewHolderChild.tv_name.setText(obj.getReimburseName());
            viewHolderChild.tv_user_name.setText(obj.getReimburseReportName());
            // The amount is turned into a string first and then formatted by
            // CheckUtil.returnMoneyNum.
            viewHolderChild.tv_money.setText(CheckUtil.returnMoneyNum("" + obj.getReimburseMoney()));
            // The result icon is always hidden in this list.
            viewHolderChild.iv_result.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * Cached subviews for a child row, stored as the row's tag.
     */
    class ViewHolderChild {
        TextView tv_odd_num;
        TextView tv_name;
        TextView tv_user_name;
        TextView tv_date;
        TextView tv_money;
        ImageView iv_result;

    }

    /**
     * Cached group title and top divider for a group row.
     */
    class ViewHolderGroup {
        TextView tv_group;
        FrameLayout fl;
    }
}
