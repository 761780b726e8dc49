/*
 * Shows reimbursement records as rows and keeps only those that belong to the company stored as
 * current in PreferenceUtils. The constructor registers an observer that runs checkCurrentData
 * after every change notification, and onCreateViewHolder posts the same pass, so the backing list
 * is pruned in place and the view is refreshed whenever rows are removed. onLayout styles each
 * remaining row as active or dimmed by the same company comparison. It then fills the texts and
 * picks a status badge or icon from the approval state and the bill state.
 */
package com.obdevo.chailv.reimburse.adapter;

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
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Row views come from the nested ViewHolder; the backing list and context are inherited from
 * BaseArrayAdapter and are read directly here.
 */
public class ReimburseListAdapter extends BaseArrayAdapter<Reimburse, ReimburseListAdapter.ViewHolder> {
    private static final String TAG = "ReimburseListAdapter";

    public ReimburseListAdapter(Context context, ArrayList<Reimburse> data) {
        super(context, data);
        // Every kind of change notification below ends in checkCurrentData. When that pass removes
        // rows it calls notifyDataSetChanged, which reaches onChanged and runs the pass once more;
        // the second pass finds nothing to remove, the size matches, and no further notification
        // is sent, so the chain stops after one repeat.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                checkCurrentData();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                checkCurrentData();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                checkCurrentData();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                checkCurrentData();
            }
        });
    }

    /**
     * Removes in place through the iterator, which avoids a ConcurrentModificationException; when
     * anything was removed the whole data set is reported as changed, so the view's item count
     * follows the list.
     */
    private void checkCurrentData() {
        // An empty list skips the pass entirely and sends no notification.
        if (!CommonUtils.INSTANCE.isListEmpty(list)) {
            // Size before filtering, compared afterwards to tell whether anything was removed.
            int size = list.size();
            Iterator<Reimburse> iterator = list.iterator();
            // Read once per pass, so every row is compared against the same id.
            String currentCompany = PreferenceUtils.getInstance(context).getCurrentCompanyId();
            while (iterator.hasNext()) {
                Reimburse reimburse = iterator.next();
                // A row is removed when it has a company id that differs from the current one. For
                // example, with current "A", a row with "B" goes, while rows with "A" or with an
                // empty id stay. When the current id is empty, every row whose id does not equal
                // it is removed.
                if ((!TextUtils.isEmpty(reimburse.getCompanyId()) || TextUtils.isEmpty(currentCompany))
                        && !currentCompany.equals(reimburse.getCompanyId())) {
                    iterator.remove();
                }
            }
            if (list.size() != size) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        //移除不属于当前公司的数据
        if (!CommonUtils.INSTANCE.isListEmpty(list)) {
            // Same filter as the observer pass, run again when a row view is first created; it
            // runs after the layout that asked for the row, so the list never shrinks mid-layout.
            parent.post(new Runnable() {
                @Override
                public void run() {
                    checkCurrentData();
                }
            });
        }
        // Inflated against the parent for its layout params but not attached; the RecyclerView
        // attaches the row itself.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_expense, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, Reimburse reimburse) {
        String currentCompany = PreferenceUtils.getInstance(context).getCurrentCompanyId();
        // Active styling is exactly the negation of the removal test in checkCurrentData, so a row
        // drawn dimmed is one the next pruning pass will remove. Colours are set in both branches
        // because a reused holder may still carry the other style.
        if ((TextUtils.isEmpty(reimburse.getCompanyId()) && !TextUtils.isEmpty(currentCompany))
                || currentCompany.equals(reimburse.getCompanyId())) {
            holder.itemView.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ripple_common_background, null));
            holder.title.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.menu_text, null));
            holder.subTitle.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.menu_text, null));
            holder.money.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.menu_text, null));
        } else {
            holder.itemView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.one_disable, null));
            holder.title.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.menu_text_sub, null));
            holder.subTitle.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.menu_text_sub, null));
            holder.money.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.menu_text_sub, null));
        }
        holder.title.setText(reimburse.getReimburseName());
        //这个控件不需要显示
        holder.subTitle.setVisibility(View.GONE);

        // Rows without a project show the personal_project string instead of an empty label.
        if (TextUtils.isEmpty(reimburse.getProjectName())) {
            holder.sub.setText(R.string.personal_project);
        } else {
            holder.sub.setText(reimburse.getProjectName());
        }

        holder.third.setText(reimburse.getReimburseNum());
        holder.money.setText(AccountUtils.INSTANCE.getSymbolMoney(reimburse.getReimburseMoney()));

        // The bill state is held as a string and parsed as an integer in the checks below. When it
        // is absent, only the approval state decides what is shown.
        if (reimburse.getBillState() != null) {
            // The matching pairs -2/-2 and -1/-1 hide both the badge and the icon.
            if ((reimburse.getApprovalState() == -2 && Integer.parseInt(reimburse.getBillState()) == -2) ||
                    (reimburse.getApprovalState() == -1 && Integer.parseInt(reimburse.getBillState()) == -1)) {
                holder.state.setVisibility(View.GONE);
                holder.iv.setVisibility(View.GONE);
            } else if (reimburse.getBillState() != null && reimburse.getApprovalState() == 1) {
                holder.state.setVisibility(View.VISIBLE);
                holder.state.setTextColor(Color.WHITE);
                holder.iv.setVisibility(View.GONE);
                switch (Integer.parseInt(reimburse.getBillState())) {
                    case -1:
                        holder.state.setVisibility(View.GONE);
                        holder.iv.setVisibility(View.VISIBLE);
                        holder.iv.setImageResource(R.drawable.apply_status_wait);
                        break;
                    case 0:
                        holder.state.setText(R.string.bill_state_check_accepted);
                        holder.state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_state_processing));
                        break;
                    case 10:
                        holder.state.setText(R.string.bill_state_check_share);
                        holder.state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_state_processing));
                        break;
                    case 30:
                        holder.state.setText(R.string.bill_state_check_audit);
                        holder.state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_state_success));
                        break;
                    case 40:
                        holder.state.setText(R.string.bill_state_check_checked);
                        holder.state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_state_success));
                        break;
                    case 15:
                        holder.state.setText(R.string.bill_state_check_reject);
                        holder.state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_state_failed));
                        break;
                    case 50:
                        holder.state.setText(R.string.bill_state_check_paying);
                        holder.state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_state_success));
                        break;
                    case 20:
                        holder.state.setText(R.string.bill_state_check_accounted);
                        holder.state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_state_success));
                        break;
                    case 16:
                        holder.state.setText(R.string.bill_state_check_wait_accounted);
                        holder.state.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.shape_state_success));
                        break;
                }
            } else if (reimburse.getApprovalState() != -1) {
                holder.state.setVisibility(View.GONE);
                holder.iv.setVisibility(View.VISIBLE);
                switch (reimburse.getApprovalState()) {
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

            } else {
                // Approval state -1 with a bill state other than -1 hides only the badge.
                holder.state.setVisibility(View.GONE);
            }
        } else {
            // Same icon mapping as above, but here approval state 1 is reachable and shows the
            // pass icon.
            if (reimburse.getApprovalState() != -1) {
                holder.state.setVisibility(View.GONE);
                holder.iv.setVisibility(View.VISIBLE);
                switch (reimburse.getApprovalState()) {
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

            } else {
                holder.state.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Looks up the row's views once, when the holder is created, so onLayout can set them on every
     * bind without searching the view tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView subTitle;
        public TextView sub;
        public TextView third;
        public TextView money;
        public TextView state;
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
