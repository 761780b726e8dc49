/*
 * Binds account types to calculator-style cells, each a single TextView showing the type's text
 * with the type's icon drawn above it.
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

public class CalculatorAccountTypeAdapter extends BaseArrayAdapter<AccountTypeBean, CalculatorAccountTypeAdapter.ViewHolder> {

    private static final String TAG = "CalculatorAccountTypeAdapter";

    public CalculatorAccountTypeAdapter(Context mContext, ArrayList<AccountTypeBean> list) {
        super(mContext, list, true, false);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_calculator, parent, false);
        return new ViewHolder(view);
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, AccountTypeBean item) {
        holder.tv.setText(item.getTypeText());
        // setCompoundDrawables draws with the bounds already on the drawable, so they are set
        // first to a square of common_layout_size pixels; without bounds the icon would not be
        // drawn.
        Drawable drawable = context.getResources().getDrawable(AccountUtils.INSTANCE.getTypeImage(item.getType()));
        drawable.setBounds(0, 0,
                context.getResources().getDimensionPixelSize(R.dimen.common_layout_size),
                context.getResources().getDimensionPixelSize(R.dimen.common_layout_size));
        holder.tv.setCompoundDrawables(null, drawable, null, null);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView tv;

        public ViewHolder(View itemView) {
            super(itemView);
            // The whole item view is cast, so the root of item_calculator must itself be a
            // TextView.
            tv = (TextView) itemView;
        }
    }
}
