/*
 * Turns each report row, a map from column name to string built by the activity's query, into a
 * list item showing the start day and month, the destination, the reimbursement state and a
 * computed amount. The adapter keeps only the list it was given and parses no dates itself: day
 * and month parsing and the traffic, stay and other totals are done by the owning activity. Each
 * of those totals runs its own database query, so every getView call performs three queries.
 */
package com.briritra.main;

import com.obdevo.chailv.R;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

public class Detail_Acitvity$MListViewAdapter extends BaseAdapter {
		private Context context;
		/**
		 * Rows are read by position from the same list object the activity built; it is not
		 * copied.
		 */
		private List<Map<String, String>> dataList;
		private Detail_Acitvity activity;
		
		
		/**
		 * context is used only to get an inflater, while activity supplies the date parsing and
		 * the money totals.
		 */
		public Detail_Acitvity$MListViewAdapter(Detail_Acitvity activity,Context context, List dataList) {
			this.activity = activity;
			this.context = context;
			this.dataList = dataList;
		}

		@Override
		public int getCount() {
			return dataList.size();
		}

		@Override
		public Object getItem(int position) {
			return dataList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is the row index, not the report_id, so item-click handlers that receive it
			// get a position.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A recycled view is reused as is, so each field below must be set again on every
			// call.
			if (convertView == null) {
				LayoutInflater layoutInflater = LayoutInflater.from(context);
				convertView = layoutInflater.inflate(R.layout.detail_list_item,
						null);
			}

			TextView month_english,time, destination, amount,state;
			ImageView img;
			month_english = (TextView) convertView.findViewById(R.id.month_english);
			time = (TextView) convertView.findViewById(R.id.time);
			destination = (TextView) convertView.findViewById(R.id.destination);
			amount = (TextView) convertView.findViewById(R.id.amount);
			img = (ImageView) convertView.findViewById(R.id.img);
			state = (TextView) convertView.findViewById(R.id.state);
			
			// Only the exact value "1" counts as reimbursed; any other value, including "", shows
			// the not-reimbursed icon and label.
			if(dataList.get(position).get("reimburse_state").equals("1")){
				img.setBackgroundResource(R.drawable.icon_has_baoxiao);
				state.setText("已报销");
			}
			else {
				img.setBackgroundResource(R.drawable.icon_no_baoxiao);
				state.setText("未报销");
			}
			
			// getReportDay takes the third '-'-separated part of report_starttime; an empty start
			// time gives "", which clears both the day and the month text.
			String date = activity.getReportDay(dataList.get(position).get("report_starttime"));
			if (date != null && !date.equals("")) {
				time.setText(activity.getReportDay(dataList.get(position)
						.get("report_starttime")));
				// The month part is parsed as an int, so "03" and "3" both give 3; a value outside
				// 1–12 matches no case and leaves whatever month text a recycled view already
				// held.
				switch(Integer.valueOf(activity.getReportMonth(dataList.get(position)
						.get("report_starttime")))){
				case 1: 
					month_english.setText("JAN"); break;
				case 2: 
					month_english.setText("FEB"); break;
				case 3: 
					month_english.setText("MAR"); break;
				case 4: 
					month_english.setText("APR"); break;
				case 5: 
					month_english.setText("MAY"); break;
				case 6: 
					month_english.setText("JUN"); break;
				case 7: 
					month_english.setText("JUL"); break;
				case 8: 
					month_english.setText("AUG"); break;
				case 9: 
					month_english.setText("SEP"); break;
				case 10: 
					month_english.setText("OCT"); break;
				case 11: 
					month_english.setText("NOV"); break;
				case 12: 
					month_english.setText("DEC"); break;
					
				}
			} else {
				time.setText("");
				month_english.setText("");
			}
			destination.setText(dataList.get(position).get(
					"destination"));
			// report_id links this row to its traffic_info, stay_info and other_info rows; each
			// helper below queries one of those tables.
			String re_id = dataList.get(position).get("report_id");
			String all_traffic_money = activity.getAllTrafficMoney(dataList,re_id);
			String all_stay_money = activity.getAllStayMoney(dataList,re_id);
			String all_other_money =activity.getAllOtherMoney(dataList,re_id);
			
			// Advance payment is subtracted from the total; an empty value for either field is
			// read as 0.
			String advance = dataList.get(position).get("advance_payment");
			String allow = dataList.get(position).get("allowance");
			float advance_payment = -(advance.equals("") ? 0 : Float.valueOf(advance));
			float allowance = allow.equals("") ? 0 : Float.valueOf(allow);
			// Example: allowance "100", advance "50", traffic "30.0", stay "20.0" and other "0.0"
			// give 100 - 50 + 30 + 20 + 0, so the label reads ￥100.0.
			float all = allowance+advance_payment+Float.valueOf(all_traffic_money)+Float.valueOf(all_stay_money)+Float.valueOf(all_other_money);
			amount.setText("￥"+all);

			// Applied on every bind with alpha 0x3C (about 24% opacity), so recycled views keep
			// the same dark tint.
			convertView.setBackgroundColor(Color.argb(0x3C, 0x03, 0x03, 0x03));

			return convertView;
		}

	}
