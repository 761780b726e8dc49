/*
 * Binds traffic-expense rows to list items showing traffic_date, traffic_kind and traffic_money.
 * ContentFragment's trafficTodo creates one per load and sets it on the traffic list, passing the
 * row maps straight through.
 */
package com.obdevo.chailv.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obdevo.chailv.R;

import java.util.List;
import java.util.Map;

// 交通费用需要的配置器
	public class ContentFragment$TrafficListViewAdapter extends BaseAdapter {
		private Context context;
		/**
		 * Stored as given from the constructor; later edits to that list show on the next getView.
		 */
		private List<Map<String, String>> data;

		public ContentFragment$TrafficListViewAdapter(ContentFragment fragment, Context context,
				List data) {
			this.context = context;
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		/**
		 * Returns the position, so an id names a slot in the list rather than a database row.
		 */
		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Inflation happens only for new views; reused ones get their text replaced below.
				convertView = LayoutInflater.from(context).inflate(
						2130903092, null);
			}
			TextView tv_time = (TextView) convertView
					.findViewById(R.id.list_view_item_time);
			TextView tv_item = (TextView) convertView
					.findViewById(R.id.list_view_item_name);
			TextView tv_unit = (TextView) convertView
					.findViewById(R.id.list_view_item_unit);

			tv_time.setText(data.get(position).get("traffic_date"));
			tv_item.setText(data.get(position).get("traffic_kind"));
			String money = data.get(position).get("traffic_money");
			// An empty money value clears the unit text. Money must not be null; rows
			// from getAllDataFromDB map NULL to "".
			if (!money.equals("")) {
				tv_unit.setText(data.get(position)
						.get("traffic_money"));
			} else {
				tv_unit.setText("");
			}
			return convertView;
		}
	}
