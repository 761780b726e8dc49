/*
 * Shows invoice check results in a ListView using the platform two-line row, with the name on the
 * first line and the value on the second.
 */
package com.obdevo.chailv.main.workbox.verification.invoices;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdevo.chailv.main.workbox.verification.invoices.bean.InvoiceResult;

import java.util.List;

/**
 * 查验结果的列表：每行是名称和值
 */
public class InvoiceResultAdapter extends BaseAdapter {
    private final List<InvoiceResult> list;
    private final Context context;

    public InvoiceResultAdapter(List<InvoiceResult> list, Context context) {
        this.list = list;
        this.context = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as item ids, so an id identifies the same result only while the list is
        // not reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows are reused as they are, which works because every call rewrites both text
        // lines.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        InvoiceResult result = list.get(position);
        // The second name part is optional. For example, name1 "Tax" with name2 "(CNY)" shows "Tax
        // (CNY)", while a null name2 shows just "Tax".
        String name = result.name2 == null ? result.name1 : result.name1 + " " + result.name2;
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(name);
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(result.value);
        return convertView;
    }
}
