/*
 * Backs a dropdown list whose rows are single TextViews inflated from
 * item_simple_spinner_dropdown, giving each row a background that depends on its position so the
 * rows read as one rounded block. Items are held as an array, and List input from either
 * constructor or setData is converted to one.
 */
package com.obdevo.chailv.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdevo.chailv.R;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 圆角的Adapter
 */

public class CommonRoundAdapter<T> extends BaseAdapter {

    /**
     * Null is allowed and counts as zero items in getCount.
     */
    private T[] list;
    private Context context;

    public CommonRoundAdapter(Context context, T[] dataList) {
        this.list = dataList;
        this.context = context;
    }

    public CommonRoundAdapter(Context context, List<T> dataList) {
        this.list = dataList == null ? null : (T[]) dataList.toArray();
        this.context = context;
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.length;
    }

    @Override
    public T getItem(int position) {
        return list[position];
    }

    /**
     * Items must be Strings for this cast to succeed, and getView uses it for every row.
     */
    public String getStringItem(int position) {
        return (String) getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_simple_spinner_dropdown, parent, false);
            vh = new ViewHolder(convertView);
            convertView.setTag(vh);
        } else {
            vh = (ViewHolder) convertView.getTag();
        }

        vh.tv.setText(getStringItem(position));

        // A single row gets the fully rounded background; otherwise the first row gets the top
        // variant, the last row the bottom one, and any rows between the plain one. With 3 items:
        // row 0 top, row 1 plain, row 2 bottom.
        if (getCount() == 1) {
            vh.tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_login));
        } else {
            if (position == 0) {
                vh.tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_login_top));
            } else if (position == getCount() - 1) {
                vh.tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_login_bottom));
            } else {
                vh.tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_login_plain));
            }
        }
        return convertView;
    }

    /**
     * Replaces the items without calling notifyDataSetChanged, so callers must notify the list
     * themselves before it redraws.
     */
    public void setData(ArrayList<T> list) {
        this.list = list == null ? null : (T[]) list.toArray();
    }

    public static class ViewHolder {
        public TextView tv;

        /**
         * The inflated root itself must be the TextView, as it is cast directly.
         */
        public ViewHolder(View root) {
            this.tv = (TextView) root;
        }
    }
}
