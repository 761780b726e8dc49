/*
 * Last step of data migration: it shows the chosen company and project and, from the menu's save
 * item, starts DataLoadingActivity with both and closes the current activity. Both objects arrive
 * in the arguments under "delivery_entity" and "delivery_entity_sub", set by step two.
 */
package com.obdevo.chailv.company.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Project;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.dataLoading.DataLoadingActivity;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;

public class DataMigrateStepThreeFragment extends BaseFragment {

    private static final String TAG = "DataMigrateStepThreeFragment";

    private Company company;

    private Project project;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_step_three, container, false);
        // Both argument keys must be present; a missing one leaves its field null and the setText
        // calls below throw NullPointerException.
        company = (Company) getArguments().getSerializable("delivery_entity");
        project = (Project) getArguments().getSerializable("delivery_entity_sub");
        // Without this call onCreateOptionsMenu is not invoked for this fragment, so the save item
        // would not appear.
        setHasOptionsMenu(true);

        TextView step_company = (TextView) rootView.findViewById(R.id.tv_step_company);
        step_company.setText(company.getCompanyName());
        TextView step_project = (TextView) rootView.findViewById(R.id.tv_step_project);
        step_project.setText(project.getName());

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_data_migrate, menu);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // isNotFastClick gates every item, not just save. The extras reuse the argument keys, and
        // finish() after startActivity closes the host activity.
        if (RepeatedlyClickUtils.isNotFastClick())
            if (item.getItemId() == R.id.data_migrate_save) {
                Intent intent = new Intent(getActivity(),DataLoadingActivity.class);
                intent.putExtra("delivery_entity", company);
                intent.putExtra("delivery_entity_sub", project);
                startActivity(intent);
                getActivity().finish();
            }

        return super.onOptionsItemSelected(item);
    }
}
