/*
 * Second step: it loads the projects of the company passed from step one, page by page, and lists
 * them. Tapping a project, or getting exactly one project on the first page, opens step three with
 * the company and that project. The page field tracks the newest page requested: reaching the end
 * of the list increments it before the request, and a failed request rolls it back. onStartRequest
 * and onEndRequest drive the refresh spinner and close the list's loading state. Unlike step one,
 * there is no pull-to-refresh listener and the request is not added to subscriptions.
 */
package com.obdevo.chailv.guide.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.apply.entity.Project;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.company.Company;
import com.obdevo.chailv.guide.adapter.DataMigrateProjectAdapter;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.view.LoadMoreRecyclerView;

import java.util.ArrayList;

public class DataMigrateStepTwoFragment extends BaseFragment {
    private static final String TAG = "DataMigrateStepTwoFragment";

    private SwipeRefreshLayout sr;
    private LoadMoreRecyclerView rv;
    private DataMigrateProjectAdapter adapter;
    private Company company;
    /**
     * Zero-based index of the newest page requested; for example, after two load-more events it is
     * 2, and a failed request for page 2 drops it back to 1.
     */
    private int page = 0;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_step_two, container, false);

        company = (Company) getArguments().getSerializable("delivery_entity");

        // Starts with null data; every successful page is appended with addDataAfter, except a
        // first page holding a single project, which is chosen automatically.
        adapter = new DataMigrateProjectAdapter(getActivity(), null);
        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(int pos) {
                DataMigrateStepThreeFragment fragment = new DataMigrateStepThreeFragment();
                Bundle bundle = new Bundle();
                bundle.putSerializable("delivery_entity", company);
                // The company from this fragment's arguments is forwarded unchanged next to the
                // tapped project, so step three gets both.
                bundle.putSerializable("delivery_entity_sub", adapter.getItem(pos));
                fragment.setArguments(bundle);
                replace(fragment, R.id.layout_replace);
            }
        });

        sr = rootView.findViewById(R.id.sr);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(sr.getLayoutParams());
        // Left, right and bottom margins are forced to 0 and the top takes data_migrate_margin,
        // whereas step one keeps the existing side and bottom margins.
        params.setMargins(0, getResources().getDimensionPixelSize(R.dimen.data_migrate_margin), 0, 0);
        sr.setLayoutParams(params);

        rv = rootView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setAdapter(adapter);
        rv.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                // The pre-increment stores the new number and also sends it, so with page at 0 the
                // field becomes 1 and page 1 is requested.
                loadData(++page);
            }
        });

        loadData(0);
    }

    /**
     * The parameter shadows the field, so inside the subscriber page means the page of this
     * request, and the counter is reached as DataMigrateStepTwoFragment.this.page.
     */
    private void loadData(final int page) {
        NetUtils.getInstance(getActivity()).getProjects(page, company.getCompanyId(), new NetHandleSubscriber(actionHandler, getActivity()) {
            @SuppressWarnings("unchecked")
            @Override
            protected void onSuccess(JsonElement data) {
                // The project list sits under the "content" key of the response object, whereas in
                // step one the data itself is the list.
                ArrayList<Project> projects = gson.fromJson(data.getAsJsonObject().get("content"), new TypeToken<ArrayList<Project>>() {
                }.getType());
                // A single project on the first page is chosen automatically
                if (page == 0 && projects.size() == 1) {
                    DataMigrateStepThreeFragment fragment = new DataMigrateStepThreeFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("delivery_entity", company);
                    bundle.putSerializable("delivery_entity_sub", projects.get(0));
                    fragment.setArguments(bundle);
                    replace(fragment, R.id.layout_replace);
                } else {
                    // Later pages, and a first page with zero projects or several, are appended to
                    // the rows already shown.
                    adapter.addDataAfter(projects);
                }
            }

            @Override
            public void onError(Throwable e) {
                // The default error handling runs first, and the guard below keeps the counter
                // from going negative when page 0 fails.
                super.onError(e);
                // Roll back the page counter so the failed page can be requested again
                if (DataMigrateStepTwoFragment.this.page != 0) {
                    --DataMigrateStepTwoFragment.this.page;
                }
            }

            @Override
            protected void onLogicError(int rc, String msg, JsonElement data) {
                switch (rc) {
                    // Per the toast texts, 1001 means no permission to read the project list and
                    // 2007 means no project was found; they send different empty messages, 1001
                    // and 1002, to actionHandler.
                    case 1001:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(getActivity(), R.string.no_permission_get_project_list, Toast.LENGTH_SHORT).show();
                        break;
                    case 2007:
                        actionHandler.sendEmptyMessage(1002);
                        Toast.makeText(getActivity(), R.string.project_not_found, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        super.onLogicError(rc, msg, data);
                }
            }
        });
    }

    @Override
    protected void onStartRequest(String message) {
        // The spinner is shown for every request, including load-more ones, even though this
        // fragment sets no pull-to-refresh listener.
        sr.setRefreshing(true);
    }

    @Override
    protected void onEndRequest() {
        // The spinner is turned off only while it is showing, and then loadSuccess is called on
        // the list in every case to close its loading state.
        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }

        rv.loadSuccess();
    }
}
