/*
 * Final confirmation step: it shows the company and project chosen in the earlier steps. A save
 * action in the options menu starts DataLoadingActivity with both and closes the current activity.
 * Both objects arrive as serializable arguments under "delivery_entity" and "delivery_entity_sub",
 * the same keys then used for the intent extras.
 */
package com.obdevo.chailv.guide.fragment;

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
import com.obdevo.chailv.apply.entity.Project;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.company.Company;
import com.obdevo.chailv.guide.DataLoadingActivity;

public class DataMigrateStepThreeFragment extends BaseFragment {
    private static final String TAG = "DataMigrateStepThreeFragment";

    private Company company;
    private Project project;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_step_three, container, false);

        // Both arguments must be present; both paths into this fragment in step two set the
        // company and the project before the replace.
        company = (Company) getArguments().getSerializable("delivery_entity");
        project = (Project) getArguments().getSerializable("delivery_entity_sub");

        // Without this call onCreateOptionsMenu is not invoked for the fragment, so the save item
        // would never appear.
        setHasOptionsMenu(true);

        ((TextView) rootView.findViewById(R.id.tv_step_company)).setText(company.getCompanyName());
        ((TextView) rootView.findViewById(R.id.tv_step_project)).setText(project.getName());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.fragment_data_migrate, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.data_migrate_save:
                // The company and project go on as Serializable extras under the same keys they
                // arrived with.
                Intent intent = new Intent(getActivity(), DataLoadingActivity.class);
                intent.putExtra("delivery_entity", company);
                intent.putExtra("delivery_entity_sub", project);
                startActivity(intent);
                // Finishing the host activity removes it from the back stack, so pressing back
                // from DataLoadingActivity does not return to the migration steps.
                getActivity().finish();
                break;
        }

        // The save case does not return true itself, so the superclass still receives every
        // selected item.
        return super.onOptionsItemSelected(item);
    }
}
