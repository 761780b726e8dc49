/*
 * Shows a RecyclerView list that mixes String items, drawn as bold group headers, with Project
 * items, drawn as selectable rows. The item storage, context and click-listener hooks come from
 * StaffListAdapterReplace. getItemViewType sorts each item into type 0 or 1, onCreateViewHolder
 * inflates the layout for that type, and onBindViewHolder casts the holder and item back by the
 * same type, so all three must agree. A project row accepts taps only when it is enabled and
 * overTime returns false. Otherwise the row is recoloured, shows a reason, and has its click
 * listener cleared.
 */
package com.obdevo.chailv.companyProject.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.adapter.StaffListAdapterReplace;
import com.obdevo.chailv.applyFor.entity.Project;
import com.obdevo.chailv.utils.DateUtils;

import java.io.Serializable;
import java.util.ArrayList;

public class ProjectAdapter extends StaffListAdapterReplace {

    /**
     * The base constructor takes the data before the context, the reverse of this one.
     */
    public ProjectAdapter(Context context, ArrayList<Serializable> datas) {
        super(datas, context);
        setUseCount(false);
    }

    @Override
    public int getItemViewType(int position) {
        Object data = getItem(position);
        if (data instanceof Project) {
            return 1;
        } else if (data instanceof String) {
            //parent group
            return 0;
        }
        // Anything that is neither a Project nor a String also gets type 1 and will be cast to
        // Project in onBindViewHolder, so the list must hold only those two types.
        return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The type is recomputed from the item so that the casts below line up with the holder
        // type chosen in onCreateViewHolder.
        int viewType = getItemViewType(position);
        if (viewType != 0) {
            final Project project = (Project) getItem(position);
            final ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.title.setText(project.getName());
            viewHolder.sub.setText(project.getCode());
            if (project.isEnable()) {
                if (!overTime(project)) {
                    viewHolder.title.setTextColor(getContext().getResources().getColor(R.color.project_list_title));
                    viewHolder.sub.setTextColor(getContext().getResources().getColor(R.color.project_list_sub));
                    viewHolder.reason.setVisibility(View.GONE);
                    // The listener captures position and viewType, which is always 1 in this
                    // branch, and passes them with the project to the child listener if one is
                    // set.
                    viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (getChildClickListener() != null) {
                                getChildClickListener().onClick(position, project, viewType);
                            }
                        }
                    });
                } else {
                    //不在项目时间范围内
                    viewHolder.title.setTextColor(getContext().getResources().getColor(R.color.project_list_overtime));
                    viewHolder.sub.setTextColor(getContext().getResources().getColor(R.color.project_list_overtime));
                    viewHolder.reason.setVisibility(View.VISIBLE);
                    viewHolder.reason.setText(R.string.unavailable_time);
                    // Clearing the listener matters because holders are recycled: without it, a
                    // disabled or out-of-range row could keep the tap handler of a row bound to
                    // this holder earlier.
                    viewHolder.itemView.setOnClickListener(null);
                }
            } else {
                //已停用
                viewHolder.title.setTextColor(getContext().getResources().getColor(R.color.project_list_disable));
                viewHolder.sub.setTextColor(getContext().getResources().getColor(R.color.project_list_sub));
                viewHolder.reason.setVisibility(View.VISIBLE);
                viewHolder.reason.setText(R.string.disabled);
                viewHolder.itemView.setOnClickListener(null);
            }
        } else {
            ParentViewHolder parentViewHolder = (ParentViewHolder) holder;
            final String project = (String) getItem(position);
            //标题加粗
            parentViewHolder.title.getPaint().setFakeBoldText(true);
            parentViewHolder.title.setText(project);
            // The parent listener is called during binding rather than on a tap, so it runs each
            // time a header row is bound.
            if (getParentClickListener() != null) {
                getParentClickListener().onClick(position, project);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new ParentViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_staff_parent, parent, false));
        } else {
            return new ViewHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_project_list, parent, false));
        }
    }

    public static class ParentViewHolder extends RecyclerView.ViewHolder {

        TextView title;

        public ParentViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_parent_title);
        }
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        TextView title;
        TextView sub;
        TextView reason;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_item_project_title);
            sub = (TextView) itemView.findViewById(R.id.tv_item_project_sub);
            reason = (TextView) itemView.findViewById(R.id.tv_item_project_reason);
        }
    }


    /**
     * Returns the negation of DateUtils.cover(start, end, now, now), so true means the row is
     * shown as out of its time range and cannot be tapped.
     */
    public boolean overTime(Project project) {
        long startDate = DateUtils.getLongTime(project.getStartTime());
        long endDate = DateUtils.getLongTime(project.getEndTime());
        // The current instant in milliseconds, not the start of the day, is passed as both ends of
        // the span being tested.
        long today = System.currentTimeMillis();
        boolean rangeBetween = DateUtils.cover(startDate, endDate, today, today);
        if (rangeBetween)
            return false;
        return true;
    }
}
