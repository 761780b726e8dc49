/*
 * Shows pay accounts grouped under keys in an expandable list, listing only entries whose
 * isEnable() is true. getChildrenCount and getChild apply the same filter, so every position the
 * list view asks for lands on an enabled entry. getChildView binds that entry's display name. Only
 * the last child of the last group gets a divider sized from item_gap_1. refresh swaps in new map
 * and key-list references and redraws.
 */
package com.obdevo.chailv.account.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Pay;
import com.obdevo.chailv.base.CLBaseExpandableListAdapter;

import java.util.List;
import java.util.Map;

public class PayAdapter extends CLBaseExpandableListAdapter<Pay> {

    public PayAdapter(Map<String, List<Pay>> map, List<String> list, Activity context) {
        super(map, list, context);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup viewHolderGroup = null;

        if (convertView != null)
            viewHolderGroup = (ViewHolderGroup) convertView.getTag();
        else {
            convertView = inflater.inflate(R.layout.layout_account_list_group, parent, false);
            viewHolderGroup = new ViewHolderGroup(convertView);
            convertView.setTag(viewHolderGroup);
        }

        // getGroup's result is both the header text and the key that getChildrenCount and getChild
        // use to find the group's entries.
        viewHolderGroup.tv_group.setText(getGroup(groupPosition));

        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // childPosition indexes only the enabled entries, matching getChildrenCount.
        Pay item = getChild(groupPosition, childPosition);

        // getChild returns only enabled entries, so a non-null item reaching here takes this
        // branch.
        if (item.isEnable()) {
            ViewHolderChild viewHolderChild = null;

            if (convertView != null)
                viewHolderChild = (ViewHolderChild) convertView.getTag();
            else {
                convertView = inflater.inflate(R.layout.layout_account_list_child, parent, false);
                viewHolderChild = new ViewHolderChild(convertView);

                convertView.setTag(viewHolderChild);
            }

            //名称为空时显示账号，账号也为空时显示"公司账号"
            viewHolderChild.tv_child.setText(TextUtils.isEmpty(item.getName()) ? (TextUtils.isEmpty(item.getAccount()) ? "公司账号" : item.getAccount()) : item.getName());

            //如果是最后一个
            if (groupPosition == getGroupCount() - 1 && childPosition == getChildrenCount(groupPosition) - 1) {
                // For the last row in the whole list, the divider gets full width, a height of
                // item_gap_1 and zero margins.
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        context.getResources().getDimensionPixelSize(R.dimen.item_gap_1));
                lp.setMargins(0, 0, 0, 0);
                viewHolderChild.iv_child.setLayoutParams(lp);
            } else {
                // Restores the layout params captured at inflation, so a recycled row that was
                // once last drops the special divider size.
                viewHolderChild.iv_child.setLayoutParams(viewHolderChild.lpDefault);
            }

            return convertView;
        } else {
            return null;
        }
    }

    /**
     * Stores the caller's map and list as they are, with no copy, then asks the list view to
     * rebind every row.
     */
    public void refresh(Map<String, List<Pay>> map, List<String> list) {
        this.map = map;
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A group with no list in the map counts as 0 children.
        return enableCount(map.get(getGroup(groupPosition)));
    }

    /**
     * Counts only enabled entries, as getChildrenCount does, so a shown or clicked child is the
     * enabled entry at that position.
     */
    @Override
    public Pay getChild(int groupPosition, int childPosition) {
        // Example: for entries [A enabled, B disabled, C enabled] and childPosition 1, index moves
        // from -1 to 0 at A, B is skipped without a step, and index reaches 1 at C, which is
        // returned. A position past the last enabled entry yields null.
        int index = -1;
        for (Pay pay : map.get(getGroup(groupPosition))) {
            if (pay.isEnable() && ++index == childPosition) return pay;
        }
        return null;
    }

    /**
     * A null list returns 0 rather than throwing.
     */
    private int enableCount(List<Pay> payList) {
        int res = 0;
        if (payList != null) {
            for (Pay pay : payList) {
                if (pay.isEnable()) res++;
            }
        }
        return res;
    }

    private static class ViewHolderGroup {
        TextView tv_group;

        public ViewHolderGroup(View v) {
            tv_group = (TextView) v.findViewById(R.id.tv_layout_account_list_group);
        }
    }

    private static class ViewHolderChild {
        TextView tv_child;
        ImageView iv_child;
        /**
         * The divider's params exactly as inflated, read before getChildView can replace them, and
         * reapplied for every row that is not the final one.
         */
        ViewGroup.LayoutParams lpDefault;

        public ViewHolderChild(View v) {
            tv_child = (TextView) v.findViewById(R.id.tv_layout_account_list_child);
            iv_child = (ImageView) v.findViewById(R.id.iv_layout_account_list_child);
            lpDefault = iv_child.getLayoutParams();
        }
    }

}
