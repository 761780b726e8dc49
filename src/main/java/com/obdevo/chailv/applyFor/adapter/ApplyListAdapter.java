/*
 * Lists a user's applications and keeps only those that belong to the current company. An adapter
 * data observer calls checkCurrentData after every kind of data change, and that method removes
 * the entries of other companies from the shared list. onLayout applies the same company test to
 * hide rows, then fills in the date range, action type, code text and a status icon. It switches
 * to a disabled look under a company setting when the switch-state flag is on.
 */
package com.obdevo.chailv.applyFor.adapter;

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
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ApplyListAdapter extends BaseArrayAdapter<Apply, ApplyListAdapter.ViewHolder> {

    private static final String TAG = "ApplyListAdapter";
    private boolean isSwitchState = false;

    public ApplyListAdapter(Context context, ArrayList<Apply> list) {
        super(context, list);
        // Each change notification runs the company filter, so the list never stays out of step
        // with the current company after setData or item updates.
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
     * Removes in place through the iterator to avoid a concurrent modification error while
     * scanning; when anything was removed the whole data set is reported as changed, so the
     * view's item count follows the list.
     */
    private void checkCurrentData() {
        if (!CommonUtils.INSTANCE.isListEmpty(list)) {
            int size = list.size();
            Iterator<Apply> iterator = list.iterator();
            String cId = PreferenceUtils.getInstance(context).getCurrentCompanyId();

            while (iterator.hasNext()) {
                Apply next = iterator.next();
                // An entry is kept when its company id equals the current one, or when it has no
                // company id while a current id exists. For example, with current id A: an item
                // with A is kept, an item with B is removed, and an item with no id is kept.
                if ((!TextUtils.isEmpty(next.getCompanyId()) || TextUtils.isEmpty(cId))
                        && !cId.equals(next.getCompanyId())) {
                    iterator.remove();
                }
            }
            // Notifying here calls onChanged again and runs the filter a second time. That pass
            // removes nothing, so the size is unchanged and no further notification follows.
            if (list.size() != size) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return super.getItemId(position);
    }

    /**
     * The flag is read only in onLayout. Setting it does not refresh the rows, so the caller must
     * notify the adapter for the change to show.
     */
    public boolean isSwitchState() {
        return isSwitchState;
    }

    public void setSwitchState(boolean switchState) {
        isSwitchState = switchState;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_apply, parent, false));
    }

    @Override
    protected void onLayout(ViewHolder holder, int position, Apply application) {
        String tmpId = PreferenceUtils.getInstance(context).getCurrentCompanyId();
        // This is the same test checkCurrentData uses to remove entries. A row that would fail it
        // is hidden instead of being bound.
        if ((!TextUtils.isEmpty(application.getCompanyId()) || TextUtils.isEmpty(tmpId))
                && !tmpId.equals(application.getCompanyId())) {
            holder.itemView.setVisibility(View.GONE);
            return;
        }
        // Recycled holders may have been hidden by an earlier row, so visibility must be restored
        // before binding.
        holder.itemView.setVisibility(View.VISIBLE);

        if ((TextUtils.isEmpty(application.getCompanyId()) && !TextUtils.isEmpty(tmpId))
                || tmpId.equals(application.getCompanyId())) {
            // Matching rows get the ripple background and the normal menu text colour. The other
            // branch greys out the background and the text.
            holder.itemView.setBackgroundDrawable(ResourcesCompat.getDrawable(context.getResources(), R.drawable.ripple_common_background, null));
            holder.title.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.menu_text, null));
            holder.subTitle.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.menu_text, null));
        } else {
            holder.itemView.setBackgroundColor(ResourcesCompat.getColor(context.getResources(), R.color.one_disable, null));
            holder.title.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.menu_text_sub, null));
            holder.subTitle.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.menu_text_sub, null));
        }

        // The title shows the application's start and end dates, formatted together by DateUtils.
        // The subtitle shows the action type.
        final String applyDate = DateUtils.getApplyDate(application.getApplyStartDate(), application.getApplyEndDate());
        holder.title.setText(applyDate);
        holder.subTitle.setText(application.getActionType());

        holder.sub.setText(application.getTxm());

        holder.state.setVisibility(View.VISIBLE);
        // State 1 shows pass, 0 and 3 both show waiting, and 2 shows denied. Any other value hides
        // the status icon.
        switch (application.getApprovalState()) {
            case 1:
                holder.state.setImageResource(R.drawable.apply_status_pass);
                break;
            case 0:
                holder.state.setImageResource(R.drawable.apply_status_wait);
                break;
            case 2:
                holder.state.setImageResource(R.drawable.apply_status_denied);
                break;
            case 3:
                holder.state.setImageResource(R.drawable.apply_status_wait);
                break;
            default:
                holder.state.setVisibility(View.GONE);
                break;
        }

        Company company = PreferenceUtils.getInstance(context).getCurrentCompany();
        if (company != null) {
            boolean lifecycleApplyOneTime = company.getCompanyBasicConfig().getLifecycleApplyOneTime();
            // A null long-apply flag is written back to the entity as false. This changes the list
            // item, and it lets the unboxing in the condition below succeed.
            if (application.isLongApplyFor() == null) {
                application.setLongApplyFor(false);
            }

            // The disabled look needs every condition to hold: the staff member is not a boss, the
            // application is not international (null counts as not), the company's one-time
            // lifecycle setting is on, the application is not long-term, it has been reimbursed,
            // and the switch-state flag is set.
            if (!company.getStaff().isAuthBoss()
                    && (application.isInternational() == null || !application.isInternational())
                    && lifecycleApplyOneTime && !application.isLongApplyFor() && application.isReimbursed() && isSwitchState()) {
                holder.title.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.text_enable, null));
                holder.subTitle.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.text_enable, null));

                // The disable icon replaces whichever status icon the switch above chose.
                holder.state.setImageResource(R.drawable.disable);
            }
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView title;
        public TextView subTitle;
        public TextView sub;
        public ImageView state;

        public ViewHolder(View view) {
            super(view);

            title = view.findViewById(R.id.tv_item_common_title);
            subTitle = view.findViewById(R.id.tv_item_common_subtitle);
            sub = view.findViewById(R.id.tv_item_common_sub);
            state = view.findViewById(R.id.iv_item_common);
        }
    }
}
