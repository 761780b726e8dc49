/*
 * Binds a list of string maps to rows of the content_stay_item layout, one row per map, showing
 * each stay's start time, name and money. getView reuses the given row when there is one and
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

public class ContentFragment$StayListViewAdapter extends BaseAdapter{
	private Context context;
	private List<Map<String, String>> items;
	
	public ContentFragment$StayListViewAdapter(ContentFragment fragment, Context context, List<Map<String, String>> items)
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
		// The position doubles as the id, so an id matches an entry only while the list keeps its
		// order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if(convertView == null){
			convertView = LayoutInflater.from(this.context).inflate(R.layout.content_stay_item, null);
		}
		
		TextView stayStartTime = (TextView)convertView.findViewById(R.id.stayStartTime);
		TextView stayName = (TextView)convertView.findViewById(R.id.stayName);
		TextView stayMoney = (TextView)convertView.findViewById(R.id.stayMoney);

		// Each map must hold stay_money with a non-null value, or the equals call below throws a
		// NullPointerException.
		stayStartTime.setText(this.items.get(position).get("stay_starttime"));
		stayName.setText(this.items.get(position).get("stay_name"));
		// An empty stay_money clears the amount, so a reused row shows no amount
		// for this entry.
		if (!this.items.get(position).get("stay_money").equals("")) {
			stayMoney.setText(this.items.get(position).get("stay_money"));
		} else {
			stayMoney.setText("");
		}
		return convertView;
	}
}
