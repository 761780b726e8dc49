/*
 * A full-screen popup lists the content text of each allowance on a wheel. Confirm reports the
 * selected index and the matching Allowance to the listener, then closes; tapping view_empty
 * closes without reporting.
 */
package com.obdevo.chailv.expense.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.allowance.Allowance;
import com.obdevo.chailv.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class SimpleSelectAllowanceWindow extends PopupWindow {
	public interface OnSelectListener {
		void onSelected(int selectedIndex, Allowance allowance);
	}
	
	public SimpleSelectAllowanceWindow(Context context, final List<Allowance> allowances, final OnSelectListener listener) {
		super(context);
		View contentView = LayoutInflater.from(context).inflate(R.layout.layout_common_wheel_window, null);
		final WheelView wheelView = (WheelView) contentView.findViewById(R.id.wheel_common);
		ArrayList<String> arrayList = new ArrayList<>();
		// Labels are added in list order, so a wheel index is also an index into allowances when
		// confirm looks the allowance back up.
		for(int i=0; i<allowances.size(); i++) {
			arrayList.add(i, allowances.get(i).getContent());
		}
		wheelView.setItems(arrayList);
		
		contentView.findViewById(R.id.btn_common_confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The listener may be null; the popup still closes.
				if (listener != null) {
					listener.onSelected(wheelView.getSeletedIndex(), allowances.get(wheelView.getSeletedIndex()));
				}
				dismiss();
			}
		});
		
		this.setContentView(contentView);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setFocusable(true); //可获取焦点
		this.setAnimationStyle(R.style.AnimBottom); //动画
		
		// Semi-transparent black dims whatever lies behind the full-screen window.
		ColorDrawable dw = new ColorDrawable(0xb0000000); //背景透明度
		this.setBackgroundDrawable(dw);
		
		View emptyView = contentView.findViewById(R.id.view_empty);
		// Dismisses without calling the listener, so a tap here works as cancel.
		emptyView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
