/*
 * Base for grouped lists: group rows come from the list of names, and each group's children are
 * looked up in the map by that name, so a name missing from the map shows as an empty group. Both
 * collections are held by reference, not copied.
 */
package com.obdevo.chailv.base;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;

import java.util.List;
import java.util.Map;

/**
 * 分组列表的基础Adapter:list为分组名,map为每个分组名对应的子项
 */
public abstract class CLBaseExpandableListAdapter<T> extends BaseExpandableListAdapter {

    protected Map<String, List<T>> map;
    protected List<String> list;
    protected Activity context;
    protected LayoutInflater inflater;

    public CLBaseExpandableListAdapter(Map<String, List<T>> map, List<String> list, Activity context) {
        this.map = map;
        this.list = list;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getGroupCount() {
        return list == null ? 0 : list.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<T> children = map == null ? null : map.get(getGroup(groupPosition));
        return children == null ? 0 : children.size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return list.get(groupPosition);
    }

    @Override
    public T getChild(int groupPosition, int childPosition) {
        // Unlike getChildrenCount there is no null check here; it relies on being asked only for
        // positions below the count that method reported.
        return map.get(getGroup(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Child ids repeat across groups, which is consistent with hasStableIds returning false.
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * 清空所有分组并刷新
     */
    public void clearItem() {
        // Clears the caller's own collections in place, since the adapter keeps references to
        // them.
        if (map != null) {
            map.clear();
        }
        if (list != null) {
            list.clear();
        }
        notifyDataSetChanged();
    }
}
