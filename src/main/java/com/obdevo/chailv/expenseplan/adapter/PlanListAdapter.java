/*
 * Shows forms in an expandable list grouped under string keys. A header row shows each key, and
 * each child row shows a form's date range, amount, number, business reason and a state icon.
 * Every count and lookup reads filterList and filterMap, not the base list and map. Those two
 * fields start as the same objects the constructor receives. StateFilter rebuilds them from the
 * full base data for a set of state codes. Its results are swapped in on publish, followed by a
 * redraw.
 */
package com.obdevo.chailv.expenseplan.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.CLBaseExpandableListAdapter;
import com.obdevo.chailv.expenseplan.entity.ApplyInfo;
import com.obdevo.chailv.utils.DateTimeUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlanListAdapter extends CLBaseExpandableListAdapter<ApplyInfo> implements Filterable {

    /**
     * 申请单状态  0 未提交
     * <p/>
     * 1 审核中
     * <p/>
     * 2 通过
     * <p/>
     * 3 驳回
     * <p/>
     * 4 已完成
     * <p/>
     * 5 已取消
     */
    private Map<String, List<ApplyInfo>> filterMap;
    /**
     * Group keys in display order. Each key must have an entry in filterMap, or getChildrenCount
     * and getChild fail on the null lookup.
     */
    private List<String> filterList;

    public PlanListAdapter(Map<String, List<ApplyInfo>> map, List<String> list, Activity context) {
        super(map, list, context);
        // Both start as the same objects the base adapter holds, so the unfiltered view is the
        // full data.
        filterMap = map;
        filterList = list;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return filterMap.get(filterList.get(groupPosition)).size();
    }

    @Override
    public ApplyInfo getChild(int groupPosition, int childPosition) {
        return filterMap.get(filterList.get(groupPosition)).get(childPosition);
    }

    @Override
    public String getGroup(int groupPosition) {
        return filterList.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return filterList.size();
    }

    class ViewHolderGroup {
        TextView tv_group;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        ViewHolderGroup holderGroup;

        // Reuses the holder from a recycled header. A new header is inflated and tagged only when
        // none is given.
        if (convertView != null) {
            holderGroup = (ViewHolderGroup) convertView.getTag();

        } else {
            holderGroup = new ViewHolderGroup();
            convertView = inflater.inflate(R.layout.accounts_list_group_item, parent, false);
            holderGroup.tv_group = (TextView) convertView.findViewById(R.id.tv_group_item);
            convertView.setTag(holderGroup);
        }
        holderGroup.tv_group.setText(getGroup(groupPosition));
        return convertView;
    }

    class ViewHolderChild {
        ImageView iv_icon;
        TextView tv_date;
        TextView tv_money;
        TextView tv_name;
        TextView tv_number;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ViewHolderChild holderChild;
        if (convertView != null) {
            holderChild = (ViewHolderChild) convertView.getTag();

        } else {//有可复用会复用.无可复用会新加载

            convertView = inflater.inflate(R.layout.plan_list_child_item, parent, false);
            holderChild = new ViewHolderChild();
            holderChild.iv_icon = (ImageView) convertView.findViewById(R.id.iv_plan_item_icon);
            holderChild.tv_date = (TextView) convertView.findViewById(R.id.tv_plan_item_date);
            holderChild.tv_money = (TextView) convertView.findViewById(R.id.tv_plan_item_money);
            holderChild.tv_name = (TextView) convertView.findViewById(R.id.tv_plan_item_name);
            holderChild.tv_number = (TextView) convertView.findViewById(R.id.tv_plan_item_number);
            convertView.setTag(holderChild);
        }
        ApplyInfo applyInfo = getChild(groupPosition, childPosition);

        // The start and end dates are each turned into display text by DateTimeUtils.getChildName
        // and joined by the project_item_bar format.
        holderChild.tv_date.setText(context.getString(R.string.project_item_bar,
                DateTimeUtils.getChildName(applyInfo.getApplyStartDate()),
                DateTimeUtils.getChildName(applyInfo.getApplyEndDate())));
        holderChild.tv_money.setText(context.getString(R.string.allowance_money_symbol, applyInfo.getApplyMoney()));
        holderChild.tv_name.setText(context.getString(R.string.check_list_odd_nums, applyInfo.getTxm()));
        holderChild.tv_number.setText(applyInfo.getBusinessReason());
        //设置图标
        switch (applyInfo.getApplyState()) {
        case 0:
            holderChild.iv_icon.setImageResource(R.drawable.icon_nosubmit);
            break;
        case 1:
            holderChild.iv_icon.setImageResource(R.drawable.icon_checking);
            break;
        case 2:
            holderChild.iv_icon.setImageResource(R.drawable.icon_agree);
            break;
        case 3:
            holderChild.iv_icon.setImageResource(R.drawable.icon_reject);
            break;
        case 4:
            holderChild.iv_icon.setImageResource(R.drawable.icon_finished);
            break;
        case 5:
            holderChild.iv_icon.setImageResource(R.drawable.icon_cancle);
            break;
        }
        return convertView;
    }

    @Override
    public void clearItem() {
        // Clears the displayed collections before the base data. While no filter is applied these
        // are the same objects as the base's, so they are cleared through both references.
        filterMap.clear();
        filterList.clear();
        super.clearItem();
    }

    @Override
    public Filter getFilter() {
        // Each call returns a new StateFilter. Filtering always reads the full base map and list,
        // never the current filtered view.
        return new StateFilter();
    }

    class StateFilter extends Filter {

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<String> filterList;
            Map<String, List<ApplyInfo>> filterMap;
            if (TextUtils.isEmpty(constraint)) {
                // An empty constraint shows the unfiltered data again by pointing back at the base
                // list and map.
                filterList = list;
                filterMap = map;
            } else {
                filterList = new ArrayList<String>();
                filterMap = new HashMap<String, List<ApplyInfo>>();

                // The constraint is expected in list text form, such as "[1, 3]". Removing the
                // brackets gives "1, 3", which splits into states 1 and 3. A single value such as
                // "[2]" becomes state 2. Any non-numeric part throws NumberFormatException.
                String rs = constraint.toString().replaceAll("\\[", "").replaceAll("\\]", "");
                List<Integer> state = new ArrayList<Integer>();
                if (rs.contains(",")) {
                    String[] ss = rs.split(",");
                    for (String s : ss) {
                        state.add(Integer.parseInt(s.trim()));
                    }
                } else {
                    state.add(Integer.parseInt(rs.trim()));
                }

                List<ApplyInfo> infoArrayList = new ArrayList<ApplyInfo>();
                // Collects the matching forms from every original group, which flattens the old
                // grouping.
                for (List<ApplyInfo> applyInfoList : map.values()) {
                    for (ApplyInfo applyInfo : applyInfoList) {
                        if (state.contains(applyInfo.getApplyState())) {
                            infoArrayList.add(applyInfo);
                        }
                    }
                }

                // Regroups the matches by the group name of each form's apply date. A form whose
                // name comes back empty is dropped. Within a group, forms keep the order they were
                // collected in.
                for (ApplyInfo applyInfo : infoArrayList) {
                    String result = DateTimeUtils.getGroupName(applyInfo.getApplyDate());
                    if (!TextUtils.isEmpty(result)) {

                        // filterList.contains keeps each key once. The put stores back the same
                        // list object it just appended to.
                        if (filterList.contains(result)) {
                            List<ApplyInfo> list = filterMap.get(result);
                            list.add(applyInfo);
                            filterMap.put(result, list);
                        } else {
                            List<ApplyInfo> list = new ArrayList<ApplyInfo>();
                            list.add(applyInfo);
                            filterMap.put(result, list);
                            filterList.add(result);
                        }

                    }
                }
                //降序
                Collections.sort(filterList, Collections.reverseOrder());
            }
            // The results go back in FilterResults, and publishResults sets the fields on the UI
            // thread before the redraw.
            FilterResults results = new FilterResults();
            // Packs the key list and the map into one array. publishResults unpacks them at the
            // same indexes, 0 and 1.
            results.values = new Object[]{filterList, filterMap};
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Fields are replaced only when results are present. The redraw happens either way.
            if (results != null && results.values != null) {
                Object[] values = (Object[]) results.values;
                filterList = (List<String>) values[0];
                filterMap = (Map<String, List<ApplyInfo>>) values[1];
            }
            notifyDataSetChanged();
        }

    }

}
