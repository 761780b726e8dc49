/*
 * Binds each Reimburse record to one row of a RecyclerView list. The row is first styled as active
 * or greyed out, depending on whether the record belongs to the company stored in preferences. It
 * is then filled with the record's name, project, number and currency-formatted amount. Finally it
 * gets either a text badge for its check state or an icon for its approval state. ViewHolder
 * caches the row's views once per inflated layout, and the onLayout hook sets colours, texts and
 * visibility again on every bind, so a recycled row doesn't keep another record's look.
 */
package com.obdevo.chailv.expense.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.ArrayList;

public class ExpenseAdapter extends BaseArrayAdapter<Reimburse, ExpenseAdapter.ViewHolder> {

    private static final String TAG = "ExpenseAdapter";

    @Override
    protected void onLayout(ViewHolder holder, int position, Reimburse item) {

        // The current company is read again on every bind, so a company change in preferences
        // shows up the next time rows are bound.
        String currentCid = PreferenceUtils.getInstance(context).getCurrentCompanyId();
        // A row is active when the record has no company id while a current company is set, or
        // when its company id equals the current one; e.g. with current "A", records "A" and ""
        // are active and record "B" is greyed.
        if ((TextUtils.isEmpty(item.getCompanyId()) && !TextUtils.isEmpty(currentCid)) || currentCid.equals(item.getCompanyId())) {
            // Active rows get the ripple background and the main text colour on title, subtitle
            // and amount.
            holder.itemView.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ripple_common_background, null));
            holder.title.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.menu_text, null));
            holder.subTitle.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.menu_text, null));
            holder.money.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.menu_text, null));
        } else {
            // Greyed rows get a flat disabled background instead of the ripple, and the secondary
            // text colour.
            holder.itemView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.one_disable, null));
            holder.title.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.menu_text_sub, null));
            holder.subTitle.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.menu_text_sub, null));
            holder.money.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.menu_text_sub, null));
        }

        holder.title.setText(item.getReimburseName());

        // The subtitle view is hidden for every row in this list.
        holder.subTitle.setVisibility(View.GONE);

        // A record without a project name is labelled with the personal project string; otherwise
        // the project name is shown.
        if (TextUtils.isEmpty(item.getProjectName())) {
            // 个人报销
            holder.sub.setText(R.string.personal_project);
        } else {
            // 关联项目报销
            holder.sub.setText(item.getProjectName());
        }

        holder.third.setText(item.getReimburseNum());

        // 注意币种
        holder.money.setText(AccountUtils.INSTANCE.getSymbolMoney(item.getReimburseMoney()));

        // 显示状态
        if ((item.getApprovalState() == -2 && item.getCheckState() == -2)
                || (item.getApprovalState() == -1 && item.getCheckState() == -1)) {
            // When the approval and check states are both -2, or both -1, neither the badge nor
            // the icon is shown.
            holder.state.setVisibility(View.GONE);
            holder.iv.setVisibility(View.GONE);
        } else if (item.getCheckState() != -1) {
            // Any check state other than -1 takes priority over the approval state: the white text
            // badge is shown and the icon hidden; e.g. check state 2 shows the reject text on the
            // failed shape, and 3 or 4 use the success shape.
            holder.state.setVisibility(View.VISIBLE);
            holder.state.setTextColor(Color.WHITE);
            holder.iv.setVisibility(View.GONE);
            // Values 0 and 1 share the processing shape; 5 has its own shape.
            switch (item.getCheckState()) {
                case 0:
                    holder.state.setText(R.string.state_check_unscaned);
                    holder.state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_state_processing));
                    break;
                case 1:
                    holder.state.setText(R.string.state_check_processing);
                    holder.state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_state_processing));
                    break;
                case 2:
                    holder.state.setText(R.string.state_check_reject);
                    holder.state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_state_failed));
                    break;
                case 3:
                    holder.state.setText(R.string.state_check_wait_paying);
                    holder.state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_state_success));
                    break;
                case 4:
                    holder.state.setText(R.string.state_check_complete);
                    holder.state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_state_success));
                    break;
                case 5:
                    holder.state.setText(R.string.state_check_absolute);
                    holder.state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_state_absolute));
                    break;
            }
        } else if (item.getApprovalState() != -1) {
            // Reached only when the check state is -1, so the approval state picks an icon instead
            // of a badge.
            holder.state.setVisibility(View.GONE);
            holder.iv.setVisibility(View.VISIBLE);
            // Approval state 0 or 3 shows the waiting icon, 1 the passed icon and 2 the denied
            // icon.
            switch (item.getApprovalState()) {
                case 0:
                case 3:
                    holder.iv.setImageResource(R.drawable.apply_status_wait);
                    break;
                case 1:
                    holder.iv.setImageResource(R.drawable.apply_status_pass);
                    break;
                case 2:
                    holder.iv.setImageResource(R.drawable.apply_status_denied);
                    break;
            }
        } else
            holder.state.setVisibility(View.GONE);
    }

    public ExpenseAdapter(Context context, ArrayList<Reimburse> list) {
        super(context, list);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_expense, parent, false));
    }

    /**
     * Keeps direct references to the row's views, looked up once when the item_expense layout is
     * inflated, so binding doesn't search the view tree each time.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title, subTitle, sub, third, money, state;
        public ImageView iv;

        public ViewHolder(View itemView) {
            super(itemView);

            title = (TextView) itemView.findViewById(R.id.tv_item_common_title);
            subTitle = (TextView) itemView.findViewById(R.id.tv_item_common_subtitle);
            sub = (TextView) itemView.findViewById(R.id.tv_item_common_sub);
            third = (TextView) itemView.findViewById(R.id.tv_item_common_third);
            money = (TextView) itemView.findViewById(R.id.tv_item_common);
            state = (TextView) itemView.findViewById(R.id.tv_item_state_common);
            iv = (ImageView) itemView.findViewById(R.id.iv_item_state);
        }
    }
}
