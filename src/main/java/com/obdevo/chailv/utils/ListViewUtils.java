/*
 * Sizes a ListView to hold all its rows: setHeight builds each row afresh from the adapter,
 * measures it at the width spec the public method chose with unbounded height, and stores the sum
 * with dividers and padding as the list's layout height. expandGroup opens every group of an
 * ExpandableListView.
 */
package com.obdevo.chailv.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 嵌在 ScrollView 里的列表：按所有行的高度设置列表高度，使其全部展开
 */
public class ListViewUtils {

    /**
     * 行按不限宽度测量，适合单行的列表项
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        setHeight(listView, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    /**
     * 行按屏幕宽度测量，文字多行换行时高度也准确
     */
    public static void setListViewHeightExpense(ListView listView, Context context) {
        int width = context.getResources().getDisplayMetrics().widthPixels;
        setHeight(listView, View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.AT_MOST));
    }

    private static void setHeight(ListView listView, int widthMeasureSpec) {
        ListAdapter adapter = listView.getAdapter();
        if (adapter == null) {
            return;
        }
        int totalHeight = 0;
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null recycled view makes the adapter build a new row for every position.
            View item = adapter.getView(i, null, listView);
            if (item.getLayoutParams() == null) {
                item.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
            item.measure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            totalHeight += item.getMeasuredHeight();
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        // Example: three rows of 100 px, 2 px dividers and padding 8 + 8 give 300 + 4 + 16 = 320;
        // an empty adapter gives only the padding, since max(count - 1, 0) is 0. The list must
        // already have layout params.
        params.height = totalHeight + listView.getDividerHeight() * Math.max(adapter.getCount() - 1, 0)
                + listView.getPaddingTop() + listView.getPaddingBottom();
        listView.setLayoutParams(params);
    }

    /**
     * 展开全部分组
     */
    public static void expandGroup(ExpandableListView listView) {
        if (listView.getExpandableListAdapter() == null) {
            return;
        }
        for (int i = 0; i < listView.getExpandableListAdapter().getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }
}
