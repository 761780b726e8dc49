/*
 * Shows a row of option strings, reusing TravellerAdapter's ViewHolder and the item_traveller
 * layout with its delete icon hidden. Each row gets small horizontal padding. The first row has
 * its margins cleared. Every row is given a background chosen by the type passed to the
 * constructor. The true, false arguments to BaseArrayAdapter are passed straight through
 * unchanged.
 */
package com.obdevo.chailv.account.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.adapter.TravellerAdapter.ViewHolder;
import com.obdevo.chailv.base.BaseArrayAdapter;

import java.util.ArrayList;

public class AccountOptionAdapter extends BaseArrayAdapter<String, ViewHolder> {
    /**
     * Fixed for the adapter's lifetime, so every row gets the same background.
     */
    private int type;

    private int marginLeft, marginTop, marginRight, marginBottom;

    public AccountOptionAdapter(Context context, ArrayList<String> list, int type) {
        super(context, list, true, false);
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The padding is applied once per holder rather than per bind, because it never varies by
        // position.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_traveller, parent, false));
        holder.content.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.common_padding_small), 0, context.getResources().getDimensionPixelOffset(R.dimen.common_padding_small), 0);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.content.getLayoutParams();
        marginLeft = layoutParams.leftMargin;
        marginTop = layoutParams.topMargin;
        marginRight = layoutParams.rightMargin;
        marginBottom = layoutParams.bottomMargin;
        // Hidden at creation and never shown again, since this adapter offers no delete action.
        holder.delete.setVisibility(View.GONE);
        return holder;
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, String s) {
        // Only position 0 gets its margins zeroed; other positions keep the layout's margins.
        if (position == 0) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.content.getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            holder.content.setLayoutParams(params);
        } else {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) holder.content.getLayoutParams();
            params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
            holder.content.setLayoutParams(params);
        }
        holder.content.setText(s);

        // background depends on the account category
        switch (type) {
            case 15:
                holder.itemView.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ripple_account_food, null));
                break;
            case 10:
                holder.itemView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.account_color_plane, null));
                break;
            case 16:
                holder.itemView.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ripple_account_stay, null));
                break;
            case 13:
                holder.itemView.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ripple_account_local_traffic, null));
                break;
            case 11:
                holder.itemView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.account_color_train, null));
                break;
            case 14:
                holder.itemView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.account_color_coach, null));
                break;
            case 17:
                holder.itemView.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ripple_account_other, null));
                break;
            case 12:
                holder.itemView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.account_color_self_driving, null));
                break;
            case 9:
                holder.itemView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.account_color_ship, null));
                break;
            default:
                holder.itemView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.account_color_allowance, null));
                break;
        }
    }
}
