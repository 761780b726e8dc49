/*
 * Binds a list of string maps to rows of the content_else_item layout, one row per map, showing
 * each entry's date, kind and money. getView reuses the row it is given when there is one and
 * inflates a new one otherwise, then rewrites all three text views from the map at that position.
 */
package com.briritra.main;

import com.obdevo.chailv.R;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class ContentFragment$ElseListViewAdapter extends BaseAdapter{
	private Context context;
	private List<Map<String, String>> items;
	
	public ContentFragment$ElseListViewAdapter(ContentFragment fragment, Context context, List<Map<String, String>> items)
	{
		this.context = context;
		this.items = items;
	}

	@Override
	public int getCount() 
	{
		return items.size();
	}

	@Override
	public Object getItem(int position) 
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position) 
	{
		// The position serves as the id, so an id identifies an entry only while the list order
		// stays the same.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if(convertView == null){
			convertView = LayoutInflater.from(this.context).inflate(R.layout.content_else_item, null);
		}
		TextView elseDate = (TextView)convertView.findViewById(R.id.elseDate);
		TextView elseKind = (TextView)convertView.findViewById(R.id.elseKind);
		TextView elseMoney = (TextView)convertView.findViewById(R.id.elseMoney);

		// Each map must hold other_money with a non-null value, or the equals call below throws a
		// NullPointerException.
		elseDate.setText(this.items.get(position).get("other_pay_date"));
		elseKind.setText(this.items.get(position).get("other_pay_kind"));
		// Money is set only when non-empty. Otherwise it is cleared, so a recycled row shows no
		// amount when this row's amount is "".
		if (!this.items.get(position).get("other_money").equals("")) {
			elseMoney.setText(this.items.get(position).get("other_money"));
		} else {
			elseMoney.setText("");
		}
		return convertView;
	}
}
