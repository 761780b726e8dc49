/*
 * Shows three fixed rows for one staff: work place, staff type and authority state. Every row
 * reads from the staff passed in, so it must not be null.
 */
package com.obdevo.chailv.setting.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.staff.entity.Staff;

public class StaffInfoAdapter extends RecyclerView.Adapter<StaffInfoAdapter.ViewHolder> {
    private Context context;
    private Staff staff;

    public StaffInfoAdapter(Context context, Staff staff) {
        this.context = context;
        this.staff = staff;
    }

    @Override
    public int getItemCount() {
        // Always three rows, whatever the staff holds.
        return 3;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        switch (position) {
            case 0: {
                holder.title.setText(R.string.work_place);
                // An empty work place shows the no_config text instead.
                holder.content.setText(TextUtils.isEmpty(staff.getWorkPlace()) ? context.getString(R.string.no_config) : staff.getWorkPlace());
                break;
            }
            case 1: {
                holder.title.setText(R.string.staff_type);
                // Staff types 0, 1 and 2 map to formal, informal and intern; any other value sets
                // no content text.
                switch (staff.getStaffType()) {
                    case 0: {
                        holder.content.setText(R.string.formal_staff);
                        break;
                    }
                    case 1: {
                        holder.content.setText(R.string.informal_staff);
                        break;
                    }
                    case 2: {
                        holder.content.setText(R.string.intern);
                        break;
                    }
                }
                break;
            }
            case 2: {
                holder.title.setText(R.string.authority_state);
                // Flag labels are appended in a fixed order: locked, boss, approval, check, HR,
                // creator.
                StringBuilder builder = new StringBuilder();
                if (staff.isAuthLocked()) {
                    builder.append(context.getString(R.string.staff_state_locked));
                }
                if (staff.isAuthBoss()) {
                    builder.append(context.getString(R.string.staff_state_boss));
                }
                if (staff.isAuthApproval()) {
                    builder.append(context.getString(R.string.staff_state_approval));
                }
                if (staff.isAuthCheck()) {
                    builder.append(context.getString(R.string.staff_state_check));
                }
                if (staff.isAuthHr()) {
                    builder.append(context.getString(R.string.staff_state_member));
                }
                if (staff.isAuthCreator()) {
                    builder.append(context.getString(R.string.staff_state_creater));
                }
                // With no flags set the normal label is shown. Otherwise the last character of the
                // joined labels is removed; if each label ends in a separator, labels "A、" and
                // "B、" give "A、B".
                if (builder.length() == 0) {
                    builder.append(context.getString(R.string.staff_state_normal));
                } else {
                    builder.deleteCharAt(builder.length() - 1);
                }
                holder.content.setText(builder);
                break;
            }
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_staff_info, parent, false));
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView content;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_item_staff_info_title);
            content = (TextView) itemView.findViewById(R.id.tv_item_staff_info_content);
        }
    }
}
