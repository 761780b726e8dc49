/*
 * First step of data migration: it fetches the user's companies and either lists them or, when
 * only one comes back, skips straight to step two. The chosen Company travels to
 * DataMigrateStepTwoFragment as a serializable argument under "delivery_entity". Pull to refresh
 * and reaching the end of the list both run the same full fetch, with no page number. The request
 * is kept in subscriptions. Server code 2007 is handled as the user having joined no company.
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
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.company.Company;
import com.obdevo.chailv.guide.adapter.DataMigrateCompanyAdapter;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.view.LoadMoreRecyclerView;

import java.util.ArrayList;

public class DataMigrateStepOneFragment extends BaseFragment {
    private static final String TAG = "DataMigrateStepOneFragment";

    private LoadMoreRecyclerView rv;
    private DataMigrateCompanyAdapter adapter;
    private SwipeRefreshLayout sr;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_step_one, container, false);

        // The adapter starts with null data, so rows appear only after loadData succeeds and calls
        // setData.
        adapter = new DataMigrateCompanyAdapter(getActivity(), null);
        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @SuppressWarnings("unchecked")
            @Override
            public void onClick(int pos) {
                DataMigrateStepTwoFragment fragment = new DataMigrateStepTwoFragment();
                Bundle bundle = new Bundle();
                // The key must match the one step two reads in its initView; the whole Company at
                // the tapped position is passed.
                bundle.putSerializable("delivery_entity", adapter.getItem(pos));
                fragment.setArguments(bundle);
                replace(fragment, R.id.layout_replace);
            }
        });

        sr = rootView.findViewById(R.id.sr);
        // The current params are copied into LinearLayout params so that only the top margin
        // changes, to data_migrate_margin, while the side and bottom margins stay as they were.
        ViewGroup.LayoutParams current = sr.getLayoutParams();
        LinearLayout.LayoutParams params = current instanceof ViewGroup.MarginLayoutParams
                ? new LinearLayout.LayoutParams((ViewGroup.MarginLayoutParams) current)
                : new LinearLayout.LayoutParams(current);
        params.setMargins(params.leftMargin, getResources().getDimensionPixelSize(R.dimen.data_migrate_margin),
                params.rightMargin, params.bottomMargin);
        sr.setLayoutParams(params);
        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadData();
            }
        });

        rv = rootView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setAdapter(adapter);
        // Reaching the end of the list fetches the whole company list again rather than a next
        // page, because getCompanies takes no page argument.
        rv.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                loadData();
            }
        });

        loadData();
    }

    private void loadData() {
        subscriptions.add(NetUtils.getInstance(getActivity()).getCompanies(new NetHandleSubscriber(actionHandler, getActivity()) {
            @SuppressWarnings("unchecked")
            @Override
            protected void onSuccess(JsonElement data) {
                sr.setRefreshing(false);
                ArrayList<Company> companies = gson.fromJson(data, new TypeToken<ArrayList<Company>>() {
                }.getType());

                // With a single company the choice is skipped and the next step opens directly
                if (companies.size() > 1) {
                    // For example, three companies fill the list for the user to pick from, while
                    // a single company goes straight to step two as its argument.
                    adapter.setData(companies);
                } else {
                    DataMigrateStepTwoFragment fragment = new DataMigrateStepTwoFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("delivery_entity", companies.get(0));
                    fragment.setArguments(bundle);
                    replace(fragment, R.id.layout_replace);
                }
            }

            @Override
            protected void onNetworkError(Throwable e) {
                sr.setRefreshing(false);
                super.onNetworkError(e);
            }

            @Override
            protected void onLogicError(int rc, String msg, JsonElement data) {
                sr.setRefreshing(false);
                switch (rc) {
                    // Per the toast text, code 2007 here means the user has joined no company;
                    // empty message 1001 goes to actionHandler before the toast, and every other
                    // code falls back to the default handling of NetHandleSubscriber.
                    case 2007:
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(getActivity(), R.string.did_not_join_any_company, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        super.onLogicError(rc, msg, data);
                }
            }
        }));
    }
}
