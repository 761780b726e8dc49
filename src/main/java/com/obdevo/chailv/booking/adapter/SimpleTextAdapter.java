/*
 * Base ListView adapter that turns each item into one line of text in a FilterCheckedTextView;
 * subclasses supply the text through provideText and may style new rows through
 * initCheckedTextView.
 */
package com.obdevo.chailv.booking.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obdevo.chailv.R;
import com.obdevo.chailv.view.FilterCheckedTextView;

import java.util.List;

public abstract class SimpleTextAdapter<T> extends BaseBaseAdapter<T> {
    private final LayoutInflater inflater;

    public SimpleTextAdapter(List<T> list, Context context) {
        super(list, context);
        inflater = LayoutInflater.from(context);
    }

    public abstract String provideText(T item);

    protected void initCheckedTextView(FilterCheckedTextView checkedTextView) {

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        FilterItemHolder holder;
        if (convertView == null) {
            // The inflated root itself is cast to FilterCheckedTextView, so lv_item_filter must
            // have that view as its root.
            convertView = inflater.inflate(R.layout.lv_item_filter, parent, false);
            holder = new FilterItemHolder();
            holder.checkedTextView = (FilterCheckedTextView) convertView;
            holder.checkedTextView.setPadding(0,15,0,15);
            // Runs once per newly inflated row, after the default padding, so a subclass can
            // override it; recycled rows skip it.
            initCheckedTextView(holder.checkedTextView);
            convertView.setTag(holder);
        } else {
            holder = (FilterItemHolder) convertView.getTag();
        }
        T t = list.get(position);
        holder.checkedTextView.setText(provideText(t));
        return convertView;
    }

    public static class FilterItemHolder {
        FilterCheckedTextView checkedTextView;
    }

}
