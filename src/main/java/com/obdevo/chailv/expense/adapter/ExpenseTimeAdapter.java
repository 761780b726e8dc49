/*
 * Shows a timeline of expense processing steps, one row per map, filling content, time, state and
 * remark from the map keys "content", "time", "resultState" and "remark". The connecting line
 * above a row is hidden for the first row and shown for all others, so the timeline starts at the
 * top entry.
 */
package com.obdevo.chailv.expense.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.CLBaseAdapter;

import java.util.List;
import java.util.Map;

public class ExpenseTimeAdapter extends CLBaseAdapter<Map<String, String>> {

	public ExpenseTimeAdapter(List<Map<String, String>> list, Context context) {
		super(list, context);
	}
	
	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// Reuse the holder stored in the tag of a recycled view.
		if(view != null){
			viewHolder = (ViewHolder)view.getTag();
		}else{
			viewHolder = new ViewHolder();
			view = inflater.inflate(R.layout.expense_time_list_item, parent, false);
			viewHolder.tv_content = (TextView) view.findViewById(R.id.tv_expense_content);
			viewHolder.tv_state = (TextView) view.findViewById(R.id.tv_expense_state);
			viewHolder.fl = (TextView)view.findViewById(R.id.fl_top_line);
			viewHolder.tv_time = (TextView) view.findViewById(R.id.tv_expense_time);
			viewHolder.tv_remark = (TextView) view.findViewById(R.id.tv_expense_remark);
			view.setTag(viewHolder);
		}
		// A null map leaves the row's four texts as they were.
		if(list.get(position) != null){
			viewHolder.tv_content.setText(list.get(position).get("content"));
			viewHolder.tv_time.setText(list.get(position).get("time"));
			viewHolder.tv_state.setText(list.get(position).get("resultState"));
			viewHolder.tv_remark.setText(list.get(position).get("remark"));
		}
		// Visibility is set from the position each time because a recycled view may have come from
		// position 0 or from any other row.
		if(position == 0){
			if(viewHolder.fl.getVisibility() == View.VISIBLE){
				viewHolder.fl.setVisibility(View.GONE);
			}
		}else{
			if(viewHolder.fl.getVisibility() == View.GONE){
				viewHolder.fl.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}
	class ViewHolder{
		TextView fl;
		TextView tv_state;
		TextView tv_time;
		TextView tv_content;
		TextView tv_remark;
	}
}
