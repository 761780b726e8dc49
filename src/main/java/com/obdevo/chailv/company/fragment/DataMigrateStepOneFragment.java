/*
 * First step of data migration: it lists the user's companies and passes the chosen one to step
 * two. initView builds the adapter, refresh layout and list, then calls loadData at once.
 * loadData's subscriber either fills the adapter or, with exactly one company, replaces this
 * screen with step two itself. Either way the company travels in the arguments Bundle under
 * "delivery_entity", the key step two reads back.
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
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.company.adapter.DataMigrateCompanyAdapter;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.view.LoadMoreRecyclerView;

import java.io.Serializable;
import java.util.ArrayList;

public class DataMigrateStepOneFragment extends BaseFragment {
    private static final String TAG = "DataMigrateStepOneFragment";
    private LoadMoreRecyclerView rv;

    private DataMigrateCompanyAdapter adapter;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_step_one, container, false);
        // The adapter starts with no data; the success callback in loadData supplies the list
        // through setData.
        adapter = new DataMigrateCompanyAdapter(getActivity(), null);
        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                Fragment f = new DataMigrateStepTwoFragment();
                Bundle data = new Bundle();
                // The tapped company goes under "delivery_entity", the key
                // DataMigrateStepTwoFragment reads in its initView.
                data.putSerializable("delivery_entity", (Serializable) adapter.getItem(position));
                f.setArguments(data);
                replace(f, R.id.layout_replace);
            }
        });

        SwipeRefreshLayout sr = (SwipeRefreshLayout) rootView.findViewById(R.id.sr_refresh);
        // The existing params are copied into LinearLayout params so only the top margin changes:
        // left, right and bottom keep their values and the top becomes the data_migrate_margin
        // dimension in pixels.
        LinearLayout.LayoutParams srParams = new LinearLayout.LayoutParams(sr.getLayoutParams());
        srParams.setMargins(srParams.leftMargin, getResources().getDimensionPixelSize(R.dimen.data_migrate_margin), srParams.rightMargin, srParams.bottomMargin);
        sr.setLayoutParams(srParams);
        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

                loadData();
            }
        });
        rv = (LoadMoreRecyclerView) rootView.findViewById(R.id.rv_content);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setAdapter(adapter);
        // Load-more and pull-to-refresh both run the same loadData, which takes no page argument.
        rv.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                loadData();
            }
        });

        loadData();
    }

    /**
     * Adds the request's subscription to subscriptions and hands the response to an anonymous
     * NetHandleSubscriber bound to actionHandler; the overridden callbacks below handle it.
     */
    private void loadData() {

        subscriptions.add(NetUtils
                .getInstance(getActivity())
                .getCompanies(new NetHandleSubscriber(actionHandler, getActivity()) {
                    @Override
                    protected void onLogicError(int errorCode, String errorMsg, JsonElement data) {

                        switch (errorCode) {
                            // Error 2007 is handled here instead of by the base class: it sends
                            // empty message 1001 to actionHandler and passes the
                            // did_not_join_any_company string to c_2.i. Other codes fall through
                            // to super.
                            case 2007:

                                actionHandler.sendEmptyMessage(1001);
                                c_2.i(getString(R.string.did_not_join_any_company));
                                break;
                            default:

                                super.onLogicError(errorCode, errorMsg, data);
                                break;
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        // Gson parses the data element as a JSON array of Company through the
                        // TypeToken, which keeps the generic element type that a plain class
                        // literal would lose.
                        ArrayList<Company> companies = gson.fromJson(data, new TypeToken<ArrayList<Company>>() {
                        }.getType());
                        // With exactly one company the list is skipped. An empty result is shown
                        // as an empty list.
                        if (companies.size() != 1) {
                            adapter.setData(companies);
                        } else {
                            // Example: a response with one company opens step two with that
                            // company directly, in the same Bundle the item click builds.
                            Fragment f = new DataMigrateStepTwoFragment();
                            Bundle data2 = new Bundle();
                            data2.putSerializable("delivery_entity", companies.get(0));
                            f.setArguments(data2);
                            replace(f, R.id.layout_replace);
                        }
                    }
                }));
    }


}
