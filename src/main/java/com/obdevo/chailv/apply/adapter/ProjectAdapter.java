/*
 * Shows projects as rows of name and code, marking each row as disabled, out of its time window,
 * or selectable. onLayout picks one of these three states for each row. Only a selectable row gets
 * a click listener, which reports its position to onItemClickListener. overTime decides the
 * time-window state from the project's start and end times against the current clock.
 */
package com.obdevo.chailv.apply.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Project;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.utils.DateUtils;

import java.util.ArrayList;

public class ProjectAdapter extends BaseArrayAdapter<Project,ProjectAdapter.ViewHolder> {
    public ProjectAdapter(Context context, ArrayList<Project> list) {
        super(context, list);
        this.context=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.item_project_list,parent,false));
    }

    @Override
    protected void onLayout(ViewHolder holder, final int position, Project item) {
        Project project=getItem(position);
        holder.title.setText(project.getName());
        holder.sub.setText(project.getCode());
        // Clears any listener left on a recycled row, so disabled and out-of-time rows stay
        // unclickable.
        holder.itemView.setOnClickListener(null);

        // Disabled is tested first, so a disabled project shows the disabled reason even when it
        // is also out of time.
        if(!project.isEnable()){
            holder.title.setTextColor(context.getResources().getColor(R.color.project_list_disable));
            holder.sub.setTextColor(context.getResources().getColor(R.color.project_list_sub));
            holder.reason.setVisibility(View.VISIBLE);
            holder.reason.setText(R.string.disabled);
        }else if(overTime(item)){
            holder.title.setTextColor(context.getResources().getColor(R.color.project_list_overtime));
            holder.sub.setTextColor(context.getResources().getColor(R.color.project_list_overtime));
            holder.reason.setVisibility(View.VISIBLE);
            holder.reason.setText(R.string.unavailable_time);
        }else{
            holder.title.setTextColor(context.getResources().getColor(R.color.project_list_title));
            holder.sub.setTextColor(context.getResources().getColor(R.color.project_list_sub));
            holder.reason.setVisibility(View.GONE);
            //设置点击事件
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports the position captured when the row was bound.
                    onItemClickListener.onClick(position);
                }
            });
        }
    }

    /**
     * Converts both stored times with DateUtils.getLongTime and returns the negation of
     * DateUtils.cover(start, end, now, now), with the current clock as both ends of the second
     * range.
     */
    public boolean overTime(Project project){
        //是否过期
        long start=DateUtils.getLongTime(project.getStartTime());
        long end=DateUtils.getLongTime(project.getEndTime());
        long now=System.currentTimeMillis();
        return !DateUtils.cover(start,end,now,now);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder{
        TextView title;
        TextView sub;
        TextView reason;

        public ViewHolder(View itemView) {
            super(itemView);
            title= (TextView) itemView.findViewById(R.id.tv_item_project_title);
            sub= (TextView) itemView.findViewById(R.id.tv_item_project_sub);
            reason= (TextView) itemView.findViewById(R.id.tv_item_project_reason);
        }
    }


}
