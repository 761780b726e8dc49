/*
 * Binds CompanyProject entries to rows of project_list_item, reusing recycled rows through a
 * ViewHolders tag. Each row shows the project's start and end times, formatted through the
 * project_item_bar string resource, together with its name and code.
 */
package com.obdevo.chailv.company.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.CLBaseAdapter;
import com.obdevo.chailv.company.entity.CompanyProject;

import java.util.List;

/**
 * Project list adapter.
 */
public class ProjectListAdapter extends CLBaseAdapter<CompanyProject> {

    public ProjectListAdapter(List<CompanyProject> list, Context context) {
        super(list, context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolders viewHolders;
        if (null != convertView) {
            viewHolders = (ViewHolders) convertView.getTag();
        } else {
            viewHolders = new ViewHolders();
            convertView = inflater.inflate(R.layout.project_list_item, parent, false);
            viewHolders.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolders.tv_name = (TextView) convertView.findViewById(R.id.tv_projectName);
            viewHolders.tv_code = (TextView) convertView.findViewById(R.id.tv_projectCode);
            convertView.setTag(viewHolders);
        }
        // When the entry at this position is null, binding is skipped and the row keeps whatever
        // text its views already held.
        CompanyProject companyProject = list.get(position);
        if (companyProject != null) {
            // project_item_bar takes two arguments, the start time first and then the end time.
            viewHolders.tv_time.setText(context.getResources().getString(R.string.project_item_bar,
                    companyProject.getStartTime(), companyProject.getEndTime()));
            viewHolders.tv_name.setText(companyProject.getName());
            viewHolders.tv_code.setText(companyProject.getCode());
        }
        return convertView;
    }

    class ViewHolders {
        TextView tv_time;
        TextView tv_name;
        TextView tv_code;
    }
}
