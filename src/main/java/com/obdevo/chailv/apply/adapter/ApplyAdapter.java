/*
 * Binds Apply entries to item_apply rows, showing the date range, the action type and the txm text
 * together with an approval-state icon. Rows of the currently selected company get the ripple
 * background and normal text colour; all other rows get a disabled background and the secondary
 * text colour, which matches the rule StateApplyActivity uses when a row is picked. onLayout is
 * the per-row hook this class overrides from BaseArrayAdapter.
 */
package com.obdevo.chailv.apply.adapter;

import android.content.Context;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.ArrayList;

/**
 * adapter
 */
public class ApplyAdapter extends BaseArrayAdapter<Apply, ApplyAdapter.ViewHolder> {

    private static final String TAG = "ApplyAdapter";

    public ApplyAdapter(Context context, ArrayList<Apply> list) {
        super(context, list);
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, Apply item) {
        String currentCid = PreferenceUtils.getInstance(context).getCurrentCompanyId();
        // Because && binds tighter than ||, this reads as (the item has no company id and a
        // current company exists) or (the current id equals the item's). For example, item "" with
        // current "c1" is enabled, while item "c2" with current "c1" is greyed out.
        if (TextUtils.isEmpty(item.getCompanyId()) && !TextUtils.isEmpty(currentCid) || currentCid.equals(item.getCompanyId())) {
            // 没有公司ID或属于当前公司的申请单显示为可用
            holder.itemView.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ripple_common_background, null));
            holder.title.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.menu_text, null));
            holder.subTitle.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.menu_text, null));
        } else {
            holder.itemView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.one_disable, null));
            holder.title.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.menu_text_sub, null));
            holder.subTitle.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.menu_text_sub, null));
        }
        // DateUtils.getApplyDate joins the start and end dates into the title text.
        String date = DateUtils.getApplyDate(item.getApplyStartDate(), item.getApplyEndDate());
        holder.title.setText(date);
        holder.subTitle.setText(item.getActionType());
        holder.sub.setText(item.getTxm());
        int state = item.getApprovalState();
        // Visibility is set back to VISIBLE first, because a recycled row may have been hidden by
        // the default branch.
        holder.state.setVisibility(View.VISIBLE);
        // States 0 and 3 share the waiting icon, 2 shows denied and 1 shows passed; any other
        // value hides the icon.
        switch (state) {
            case 0:
            case 3:
                holder.state.setImageResource(R.drawable.apply_status_wait);
                break;
            case 2:
                holder.state.setImageResource(R.drawable.apply_status_denied);
                break;
            case 1:
                holder.state.setImageResource(R.drawable.apply_status_pass);
                break;
            default:
                holder.state.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_apply, parent, false));
    }

    /**
     * Holds the four views, looked up once per inflated row, so binding does not search the view
     * tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView subTitle;
        public TextView sub;
        public ImageView state;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_item_common_title);
            subTitle = (TextView) itemView.findViewById(R.id.tv_item_common_subtitle);
            sub = (TextView) itemView.findViewById(R.id.tv_item_common_sub);
            state = (ImageView) itemView.findViewById(R.id.iv_item_common);
        }
    }
}
