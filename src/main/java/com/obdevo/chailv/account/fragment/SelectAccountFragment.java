/*
 * Fragment that inflates an account selection layout: a pull-to-refresh wrapper around a
 * LoadMoreRecyclerView with a vertical linear layout and inset dividers. It also adds the
 * account_select options menu with its account_option item hidden. initView builds the views;
 * onCreateOptionsMenu runs later, when the host builds its menu.
 */
package com.obdevo.chailv.account.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.ViewGroup;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.main.adapter.TodoAccountAdapter;
import com.obdevo.chailv.view.decoration.DividerDecoration;
import com.obdevo.chailv.view.LoadMoreRecyclerView;

public class SelectAccountFragment extends BaseFragment {
    private final static String TAG = SelectAccountFragment.class.getSimpleName();


    private TodoAccountAdapter adapter;
    private LoadMoreRecyclerView rv;
    private SwipeRefreshLayout sr;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is the base class field that holds this fragment's layout; it is inflated
        // without being attached to container.
        rootView = inflater.inflate(R.layout.fragment_account_select, container, false);
        sr = ((SwipeRefreshLayout) rootView.findViewById(R.id.sr_refresh_common));
        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {

            }
        });
        rv = ((LoadMoreRecyclerView) rootView.findViewById(R.id.rv_refresh_common));
        // The default LinearLayoutManager orientation is vertical, which matches the divider
        // orientation passed below.
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Divider drawn with the large layout dimension as its inset and 0 as the last argument;
        // 1 is LinearLayout.VERTICAL in DividerDecoration.
        rv.addItemDecoration(new DividerDecoration(getActivity(), 1, getResources().getDimensionPixelSize(R.dimen.common_layout_size_large), 0));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.account_select, menu);
        // The item is looked up before it is hidden, so a menu resource without account_option
        // leaves the menu as inflated instead of throwing.
        if (menu.findItem(R.id.account_option) != null)
            menu.findItem(R.id.account_option).setVisible(false);
    }
}
