/*
 * Renders one row per transport-expense Account, showing date, start and end, amount and a
 * transport-type label chosen from the account type code. For codes 9 to 14 the amount and a
 * matching type string are set; other codes set neither. When a company id is present, the amount
 * colour comes from AccountsUtils.judgeOver, and a match with account_save_normal sets overProof,
 * which callers read through isOverProof.
 */
package com.obdevo.chailv.expense.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.common.AccountsUtils;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.base.CLBaseAdapter;
import com.obdevo.chailv.utils.CheckUtil;
import com.obdevo.chailv.utils.DateTimeUtils;
import com.obdevo.chailv.utils.phone.DisplayUtils;

import java.util.List;

/**
 * 报销交通工具的ListView的适配器类
 */
public class ExpenseTraffic extends CLBaseAdapter<Account> {
	/**
	 * Only set to true while rendering and never reset, so it reflects every row drawn so far.
	 */
	private boolean overProof = false;
	/**
	 * Null or empty disables the amount colouring and the overProof check.
	 */
	private String companyId;
	/**
	 * construction
	 * @param context
	 * @param list
	 * @param companyId
	 */
	public ExpenseTraffic(Activity context, List<Account> list, String companyId) {
		super(list, context);
		this.companyId = companyId;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		ViewHolder holder;
		if(view != null) {
			holder=(ViewHolder)view.getTag();
		} else {
			holder = new ViewHolder();
			view=inflater.inflate(R.layout.lv_traffic_item,viewGroup,false);
			holder.tv_time=(TextView)view.findViewById(R.id.tv_traffic_item_time);
			holder.tv_start=(TextView)view.findViewById(R.id.tv_traffic_item_start);
			holder.tv_end=(TextView)view.findViewById(R.id.tv_traffic_item_end);
			holder.tv_money=(TextView)view.findViewById(R.id.tv_traffic_item_money);
			holder.tv_type=(TextView)view.findViewById(R.id.tv_traffic_item_type);
			// Fixed 30dp row height, the same as the hotel adapter.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, DisplayUtils.dip2px(context, 30.0F));
			view.setLayoutParams(params);
			view.setTag(holder);
		}
		// One row per account, so the position indexes the list directly.
		Account account=list.get(position);
		if(account != null) {
			// judgeOver returns the amount colour; comparing it with account_save_normal decides
			// overProof.
			if (!TextUtils.isEmpty(companyId)) {
				int color = AccountsUtils.judgeOver(account, companyId, context);
				holder.tv_money.setTextColor(color);
				if(color == context.getResources().getColor(R.color.account_save_normal)){
					overProof = true;
				}
			}
			// A date of 0 is treated as not set, and the time text is not changed.
			if (account.getAccountsDate() != 0L)
				holder.tv_time.setText(DateTimeUtils.getChildName(account.getAccountsDate())); // 必须转换时间
			// Start and end are shown as plain text, without the timestamp parsing the hotel
			// adapter uses.
			holder.tv_start.setText(account.getAccountsStartData());
			holder.tv_end.setText(account.getAccountsEndData());
			// Codes: 10 plane, 11 train, 9 ship, 12 car, 13 city transport, 14 coach; each sets
			// the formatted amount and its label.
			switch (account.getAccountsType()) {
				case 10://飞机
					holder.tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(account.getAccountsSumMoney())));
					holder.tv_type.setText(context.getResources().getString(R.string.account_plan));
					break;
				case 11://火车
					holder.tv_type.setText(context.getResources().getString(R.string.account_train));
					holder.tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(account.getAccountsSumMoney())));
					break;
				case 9://轮船
					holder.tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(account.getAccountsSumMoney())));
					holder.tv_type.setText(context.getResources().getString(R.string.account_ship));
					break;
				case 12://汽车
					holder.tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(account.getAccountsSumMoney())));
					holder.tv_type.setText(context.getResources().getString(R.string.account_car));
					break;
				case 13://市内交通
					holder.tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(account.getAccountsSumMoney())));
					holder.tv_type.setText(context.getResources().getString(R.string.account_citybus));
					break;
				case 14://大巴
					holder.tv_money.setText(CheckUtil.returnMoneyNum(String.valueOf(account.getAccountsSumMoney())));
					holder.tv_type.setText(context.getResources().getString(R.string.account_bus));
					break;
			}
		}
		return view;
	}

	/*判断有无超标*/
	public boolean isOverProof() {
		return overProof;
	}

	/*复用类*/
	class ViewHolder {
		TextView tv_time;
		TextView tv_start;
		TextView tv_end;
		TextView tv_money;
		TextView tv_type;
	}
}
