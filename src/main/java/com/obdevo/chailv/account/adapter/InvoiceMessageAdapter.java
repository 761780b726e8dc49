/*
 * Feeds a dropdown-style list of invoice message names. Each row is a TextView whose rounded
 * background depends on where the row sits in the list. Views are recycled through a ViewHolder
 * kept in the view's tag. A selected index starting at -1 is stored for callers and is not used in
 * drawing.
 */
package com.obdevo.chailv.account.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.InvoiceMessage;

import java.util.ArrayList;

public class InvoiceMessageAdapter extends BaseAdapter {

    public static class ViewHolder {
        public TextView tv;

        public ViewHolder(View v) {
            // The row view is cast directly, so the root of item_simple_spinner_dropdown must be a
            // TextView.
            tv = (TextView) v;
        }
    }

    private Context context;
    private int selected = -1;
    private ArrayList<InvoiceMessage> list;

    public InvoiceMessageAdapter(Context context, ArrayList<InvoiceMessage> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return list == null ? 0 : list.size();
    }

    public int getSelected() {
        return selected;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        ViewHolder holder;
        // A recycled view already carries its holder in its tag; a freshly inflated one gets its
        // holder attached here.
        if (convertView == null) {
            view = LayoutInflater.from(context).inflate(R.layout.item_simple_spinner_dropdown, parent, false);
            holder = new ViewHolder(view);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }
        holder.tv.setText(getItem(position));
        // A single row gets the fully rounded background. Otherwise the first row gets the top
        // shape, the last the bottom shape, and the rest the plain shape; with two rows, position
        // 0 is top and position 1 is bottom.
        if (getCount() == 1) {
            holder.tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_login));
        } else {
            if (position == 0) {
                holder.tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_login_top));
            } else {
                if (position == getCount() - 1) {
                    holder.tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_login_bottom));
                } else {
                    holder.tv.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.selector_login_plain));
                }
            }
        }
        return view;
    }

    @Override
    public String getItem(int position) {
        // Returns the dict name rather than the entry itself, and getView displays exactly this
        // string.
        return list.get(position).getDictName();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids shift whenever the list changes.
        return position;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }
}
