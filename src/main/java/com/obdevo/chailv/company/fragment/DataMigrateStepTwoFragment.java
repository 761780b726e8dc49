/*
 * Second step of data migration: it pages through the projects of the company passed in as
 * "delivery_entity" and hands the chosen project, with the company, to step three. Pages are
 * fetched by number through loadData, starting from page 0 in initView and moving on through
 * load-more. The onStartRequest and onEndRequest overrides drive the SwipeRefreshLayout indicator,
 * which has no refresh listener here.
 */
package com.obdevo.chailv.company.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.coder.zzq.smartshow.a.c_2;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.entity.Project;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.company.adapter.DataMigrateProjectAdapter;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.view.LoadMoreRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 选择要 升级的 项目
 */

public class DataMigrateStepTwoFragment extends BaseFragment {


    private static final String TAG = "DataMigrateStepTwoFragment";

    private DataMigrateProjectAdapter adapter;


    private Company company;
    private LoadMoreRecyclerView rv;

    /**
     * Zero-based index of the newest page requested; load-more raises it before the call and
     * onError lowers it again.
     */
    private int page = 0;
    private SwipeRefreshLayout sr;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_step_two, container, false);
        company = (Company) getArguments().getSerializable("delivery_entity");
        adapter = new DataMigrateProjectAdapter(getActivity(), null);
        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Fragment f = new DataMigrateStepThreeFragment();
                Bundle data = new Bundle();
                data.putSerializable("delivery_entity", company);
                data.putSerializable("delivery_entity_sub", (Serializable) adapter.getItem(position));
                f.setArguments(data);
                replace(f, R.id.layout_replace);
            }
        });

        sr = (SwipeRefreshLayout) rootView.findViewById(R.id.sr_refresh);
        LinearLayout.LayoutParams srParams = new LinearLayout.LayoutParams(sr.getLayoutParams());
        // Unlike step one, the left, right and bottom margins are reset to 0 and only the top
        // takes data_migrate_margin.
        srParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.data_migrate_margin), 0, 0);
        sr.setLayoutParams(srParams);

        rv = (LoadMoreRecyclerView) rootView.findViewById(R.id.rv_content);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setAdapter(adapter);
        rv.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                // Pre-increment: after pages 0 and 1 have loaded, page is 1 and this requests page
                // 2.
                loadData(++page);
            }
        });

        loadData(0);
    }

    /**
     * pg is final so the callbacks can read the number this request used, which can differ from
     * the shared page field by the time the response arrives.
     */
    private void loadData(final int pg) {

        subscriptions.add(NetUtils
                .getInstance(getActivity())
                .getProjects(pg, company.getCompanyId(), new NetHandleSubscriber(actionHandler, getActivity()) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);

                        // Rolls back the failed page so the next load-more asks for it again: a
                        // failed page 2 leaves page at 1, and the next load-more requests 2 once
                        // more. At 0 nothing is subtracted, so page never goes negative.
                        if (page != 0)
                            page--;
                    }

                    @Override
                    protected void onLogicError(int errorCode, String errorMsg, JsonElement data) {

                        switch (errorCode) {
                            // 2007 sends empty message 1002 and 1001 sends 1001 to actionHandler,
                            // each passing its own string to c_2.i; any other code goes to super.
                            case 2007:

                                actionHandler.sendEmptyMessage(1002);
                                c_2.i(getString(R.string.project_not_found));
                                break;

                            case 1001:

                                actionHandler.sendEmptyMessage(1001);
                                c_2.i(getString(R.string.no_permission_get_project_list));
                                break;

                            default:
                                super.onLogicError(errorCode, errorMsg, data);
                                break;
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {

                        // The data element must be a JSON object whose "content" member holds the
                        // project array.
                        JsonObject object = data.getAsJsonObject();
                        ArrayList<Project> datas = gson.fromJson(object.get("content"), new TypeToken<ArrayList<Project>>() {
                        }.getType());

                        // Only the first page with exactly one project skips to step three; a
                        // single project on a later page, or any other count, is appended to the
                        // adapter.
                        if (pg == 0 && datas.size() == 1) {
                            Fragment f = new DataMigrateStepThreeFragment();
                            Bundle data2 = new Bundle();
                            data2.putSerializable("delivery_entity", company);
                            data2.putSerializable("delivery_entity_sub", datas.get(0));
                            f.setArguments(data2);
                            replace(f, R.id.layout_replace);
                        } else
                            adapter.addDataAfter(datas);
                    }

                }));
    }

    @Override
    protected void onEndRequest() {
        // The refresh indicator is stopped only if it is showing, and rv.loadSuccess is called
        // after every request.
        if (sr.isRefreshing())
            sr.setRefreshing(false);

        rv.loadSuccess();
    }

    @Override
    protected void onStartRequest(String msg) {
        // msg is ignored; the indicator is shown for every request, load-more pages included.
        sr.setRefreshing(true);
    }
}
