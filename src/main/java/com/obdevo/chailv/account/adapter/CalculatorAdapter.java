/*
 * Shows each AccountTypeBean in a recycler list as a single TextView holding the type's text with the
 * type's icon drawn above it. onCreateViewHolder inflates an item layout whose root is the
 * TextView itself. onLayout fills that view for the entity at a position.
 */
package com.obdevo.chailv.account.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.AccountTypeBean;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.utils.AccountUtils;

import java.util.ArrayList;

public class CalculatorAdapter extends BaseArrayAdapter<AccountTypeBean, CalculatorAdapter.ViewHolder>{
	private static final String TAG = "CalculatorAdapter";

	public CalculatorAdapter(Context context, ArrayList<AccountTypeBean> entityArray) {
		super(context, entityArray, true, false);
	}

	@Override
	protected void onLayout(ViewHolder holder, int position, AccountTypeBean entity) {

		holder.tv.setText(entity.getTypeText());
		Drawable top = context.getResources().getDrawable(AccountUtils.INSTANCE.getTypeImage(entity.getType()));
		// setCompoundDrawables draws nothing unless bounds are set, so the icon is given a square
		// of common_layout_size pixels here instead of its intrinsic size.
		top.setBounds(0, 0, context.getResources().getDimensionPixelSize(R.dimen.common_layout_size),
				context.getResources().getDimensionPixelSize(R.dimen.common_layout_size));
		holder.tv.setCompoundDrawables(null, top, null, null);

	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_calculator, parent, false));
	}

	public static class ViewHolder extends RecyclerView.ViewHolder{
		public TextView tv;

		public ViewHolder(View itemView) {
			super(itemView);

			// The root of item_calculator must be a TextView, or this cast throws.
			tv = (TextView) itemView;
		}
	}
}
