/*
 * Shows the subsidy promises of one reimbursement in a list that never pages or refreshes, and
 * lets the user open them in a detail screen. The list and the edit flag come from the pager
 * adapter, so setReimburseContentViewPagerAdapter has to be called before initView runs. While
 * attached, the fragment receives SubsidyPromiseEvent over EventBus, and action 0 starts the
 * detail activity with the current list. An OK result for that request replaces the list's
 * contents, sorts them, redraws the list and stores them back on the reimbursement.
 */
package com.obdevo.chailv.reimburse.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.reimburse.activity.ReimburseSubsidyPromiseDetailActivity;
import com.obdevo.chailv.reimburse.adapter.ReimburseContentViewPagerAdapter;
import com.obdevo.chailv.reimburse.adapter.ReimburseSubsidyPromiseAdapter;
import com.obdevo.chailv.reimburse.entity.ReimburseSubsidyPromise;
import com.obdevo.chailv.reimburse.event.SubsidyPromiseEvent;
import com.obdevo.chailv.view.LoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.Collections;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 报销的补助承诺
 */
public class ReimburseSubsidyPromiseFragment extends BaseFragment {

    /**
     * Gives the reimbursement and the action code; if it is null, the list stays empty and cannot
     * be edited.
     */
    private ReimburseContentViewPagerAdapter reimburseContentViewPagerAdapter;

    /**
     * Starts empty and is replaced in initView by the reimbursement's own list when there is one,
     * so any change made through this reference also changes that reimbursement's list.
     */
    private ArrayList<ReimburseSubsidyPromise> subsidyPromises = new ArrayList<>();
    private ReimburseSubsidyPromiseAdapter reimburseSubsidyPromiseAdapter;
    /**
     * Set in initView and also passed to the detail activity, so both screens use the same edit
     * mode.
     */
    private boolean editing = false;

    private LoadMoreRecyclerView recyclerView;

    /**
     * The only request code that onActivityResult acts on.
     */
    private static final int requestCode_promise_detail = 1;


    public ReimburseContentViewPagerAdapter getReimburseContentViewPagerAdapter() {
        return reimburseContentViewPagerAdapter;
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_refresh_common, container, false);
        recyclerView = (LoadMoreRecyclerView) rootView.findViewById(R.id.recyclerView);

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        //设置空列表时的提示
        recyclerView.setEmpty("补助承诺不再要求单独添加，新增补助账目时，勾选承诺选项会自动生成。");


        // The action codes 0 and 1 turn on editing in the list adapter; any other action shows the
        // promises read-only. When the adapter is not set, the promises are also shown read-only.
        editing = reimburseContentViewPagerAdapter != null &&
                (reimburseContentViewPagerAdapter.getAction() == 0 ||
                reimburseContentViewPagerAdapter.getAction() == 1);


        // Each link in the chain is checked for null; if any link fails, the empty list from the
        // field initializer is used.
        if (reimburseContentViewPagerAdapter != null && reimburseContentViewPagerAdapter.getReimburse() != null && reimburseContentViewPagerAdapter.getReimburse().getReimburseSubsidyPromises()!=null){
            subsidyPromises = reimburseContentViewPagerAdapter.getReimburse().getReimburseSubsidyPromises();
        }

        reimburseSubsidyPromiseAdapter = new ReimburseSubsidyPromiseAdapter(getActivity(), subsidyPromises, editing);
        recyclerView.setAdapter(reimburseSubsidyPromiseAdapter);
        // Loading more and pull-to-refresh are both turned off, since every row comes from the
        // reimbursement and nothing is fetched here.
        recyclerView.setEnabled(false);
        recyclerView.setEnableLoad(false);
        SwipeRefreshLayout swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);
        swipeRefreshLayout.setEnabled(false);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (Activity.RESULT_OK == resultCode && requestCode == requestCode_promise_detail) {
            //更新列表
            ArrayList<ReimburseSubsidyPromise> promises = (ArrayList<ReimburseSubsidyPromise>) data.getSerializableExtra("detail_items");
            // Clearing and refilling, instead of assigning a new list, keeps the same list object
            // that was handed to the adapter at construction.
            subsidyPromises.clear();
            subsidyPromises.addAll(promises);
            //重新排序，对象需实现Comparable接口
            Collections.sort(subsidyPromises);
            reimburseSubsidyPromiseAdapter.notifyDataSetChanged();
            // This write-back only happens when a reimbursement exists. If the list was taken from
            // it, the same object is set again; otherwise the new list is attached to it.
            if (reimburseContentViewPagerAdapter.getReimburse() != null) {
                reimburseContentViewPagerAdapter.getReimburse().setReimburseSubsidyPromises(subsidyPromises);
            }
        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // EventBus registration is paired with onDetach, so promise events only arrive while the
        // fragment is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 新增承诺（悬浮按钮）：打开承诺详情，结果在 onActivityResult 中合并回列表
     */
    @Subscribe
    public void onEvent(SubsidyPromiseEvent event) {
        // All actions other than 0 are ignored.
        if (event.getAction() == 0) {
            Intent intent = new Intent(getActivity(), ReimburseSubsidyPromiseDetailActivity.class);
            // The detail activity gets the full current list and edits it as a whole; it sends the
            // complete result back under "detail_items".
            intent.putExtra(ReimburseSubsidyPromiseDetailActivity.Intent_items, subsidyPromises);
            intent.putExtra(ReimburseSubsidyPromiseDetailActivity.Intent_editing, editing);
            startActivityForResult(intent, requestCode_promise_detail);
        }
    }

    public void setReimburseContentViewPagerAdapter(ReimburseContentViewPagerAdapter reimburseContentViewPagerAdapter) {
        this.reimburseContentViewPagerAdapter = reimburseContentViewPagerAdapter;
    }
}
