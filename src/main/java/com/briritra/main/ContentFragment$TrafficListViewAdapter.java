/*
 * Binds a list of string maps to rows of the content_traffic_item layout, one row per map, showing
 * each trip's date, kind and money. getView reuses the row it is handed when there is one and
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

public class ContentFragment$TrafficListViewAdapter extends BaseAdapter{
	private Context context;
	private List<Map<String, String>> items;
	
	public ContentFragment$TrafficListViewAdapter(ContentFragment fragment, Context context, List<Map<String, String>> items)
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
		// The position is returned as the id, so an id names an entry only while the list order
		// does not change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) 
	{
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.content_traffic_item, null);
		}
		TextView trafficDate = (TextView) convertView.findViewById(R.id.trafficDate);
		TextView trafficKind = (TextView) convertView.findViewById(R.id.trafficKind);
		TextView trafficMoney = (TextView) convertView.findViewById(R.id.trafficMoney);

		// Each map must hold traffic_money with a non-null value, or the equals call below throws
		// a NullPointerException.
		trafficDate.setText(items.get(position).get("traffic_date"));
		trafficKind.setText(items.get(position).get("traffic_kind"));
		// An empty traffic_money clears the amount view, so a recycled row shows no
		// previous amount.
		if (!items.get(position).get("traffic_money").equals("")) {
			trafficMoney.setText(items.get(position).get("traffic_money"));
		} else {
			trafficMoney.setText("");
		}
		return convertView;
	}
}
