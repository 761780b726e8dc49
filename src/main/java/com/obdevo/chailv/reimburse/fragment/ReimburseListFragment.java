/*
 * Shows a paged list of reimbursements, either submitted ones or drafts, chosen by the
 * "simple_data" argument. initView wires up swipe-to-refresh, load-more, item clicks and a scroll
 * listener, then requests page 0, and onResume requests page 0 again. loadData calls expenseList
 * with a status filter; page 0 replaces the adapter data and later pages are appended. EventBus
 * events keep the rows in step with edits made elsewhere, and scroll state changes are posted as
 * ScrollEvents so a menu can hide or show. The callbacks share the page, manual, isAnimating and
 * hidden fields.
 */
package com.obdevo.chailv.reimburse.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.event.ProjectFinishEvent;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.reimburse.activity.ReimburseDetailActivityReplace;
import com.obdevo.chailv.reimburse.adapter.ReimburseListAdapter;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.reimburse.event.ReimburseEvent;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.view.decoration.DividerDecoration;
import com.obdevo.chailv.view.event.ScrollEvent;
import com.obdevo.chailv.view.event.VisibleEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 报销单列表视图，通过 submitted 区分已提交和草稿
 */

public class ReimburseListFragment extends BaseFragment {
    private static final String TAG = "ReimburseListFragment";
    private SwipeRefreshLayout sr;
    private LoadMoreRecyclerView rv;
    /**
     * True requests the status filter "0,1,2" and false requests "-1"; the flag also decides how
     * ReimburseEvent and ProjectFinishEvent change the list.
     */
    private boolean submitted;
    /**
     * Index of the last page requested, starting at 0: refresh resets it and load-more increments
     * it.
     */
    private int page;
    private ReimburseListAdapter adapter;
    //是否正在滚动
    private boolean scrolling = false;
    //菜单是否在动画中
    private boolean isAnimating = false;
    /**
     * Whether the menu is hidden, as reported by the last VisibleEvent.
     */
    private boolean hidden = false;

    //是否是手动刷新，或者上拉加载数据
    private boolean manual = false;

    /**
     * The page parameter is final and is captured by the callbacks, so a response is applied to
     * the page it was requested for even if the field changes in the meantime.
     */
    private void loadData(final int page) {
        subscriptions.add(NetUtils.getInstance(getActivity())
                .expenseList(submitted ? "0,1,2" : "-1", page, new NetHandleSubscriber(actionHandler, getActivity()) {

                    // Error 2007 is handled here and every other code goes to the base subscriber
                    // unchanged.
                    @Override
                    protected void onLogicError(int errCode, String errMsg, JsonElement resData) {
                        //2007 没有找到相关报销单据
                        if (errCode == 2007) {
                            //刷新的时候
                            if (page == 0) {
                                // Only a page-0 request replaces the adapter data, here with null;
                                // a failing later page leaves the loaded rows in place.
                                adapter.setData(null);
                            }

                            // manual is cleared only here, so the not-found message is shown once;
                            // a later automatic reload that gets 2007 sends message 1002 instead.
                            if (manual) {
                                manual = false;
                                super.onLogicError(errCode, getString(R.string.related_expense_not_found), resData);
                            } else {
                                //没有了
                                actionHandler.sendEmptyMessage(1002);
                            }
                        } else {
                            super.onLogicError(errCode, errMsg, resData);
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement resData) {
                        // The response must be an object whose "content" array parses into
                        // Reimburse entities.
                        JsonObject obj = resData.getAsJsonObject();
                        Gson g = new Gson();
                        ArrayList<Reimburse> list = g.fromJson(obj.get("content"), new TypeToken<ArrayList<Reimburse>>() {
                        }.getType());
                        if (page == 0) {
                            adapter.setData(list);
                        } else {
                            adapter.addDataAfter(list);
                        }
                    }
                }));
    }

    /**
     * simpleData is stored under "simple_data" and read back into submitted by initView.
     */
    public static ReimburseListFragment newInstance(boolean simpleData) {
        ReimburseListFragment fragment = new ReimburseListFragment();
        Bundle args = new Bundle();
        args.putBoolean("simple_data", simpleData);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_refresh_common, container, false);

        // A missing bundle or key falls back to the draft list.
        submitted = getArguments() != null && getArguments().getBoolean("simple_data", false);

        sr = (SwipeRefreshLayout) rootView.findViewById(R.id.sr_common);
        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A pull to refresh restarts paging from 0 and marks the load as manual.
                manual = true;
                page = 0;
                loadData(0);
            }
        });
        rv = (LoadMoreRecyclerView) rootView.findViewById(R.id.rv_common);
        rv.addItemDecoration(new DividerDecoration(getActivity(), 1));
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        rv.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                manual = true;
                //如果是没有页码过来的，同时数据为空
                if (!(page == 0 && adapter.getItemCount() == 0)) {
                    page++;
                }
                loadData(page);
            }
        });
        adapter = new ReimburseListAdapter(getActivity(), null);
        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Fast repeated taps are ignored, which keeps the detail screen from opening
                // twice.
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    Reimburse current = adapter.getItem(position);

                    String companyId = PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId();

                    // The company check blocks opening only when both ids are non-empty and
                    // differ; if either is empty, the detail opens.
                    if (!TextUtils.isEmpty(current.getCompanyId()) && !TextUtils.isEmpty(companyId) && !current.getCompanyId().equals(companyId)) {
                        Toast.makeText(getActivity(), R.string.expense_not_belongs_to_current_company, Toast.LENGTH_SHORT).show();
                        return;
                    }

                    Intent intent = new Intent(getActivity(), ReimburseDetailActivityReplace.class);
                    intent.putExtra("delivery_entity", current);
                    intent.putExtra("start_type", 2);
                    startActivity(intent);
                }
            }
        });
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // When scrolling starts while the menu is shown and not animating, one (false,
                // false) event is posted and isAnimating stays set until a VisibleEvent clears it.
                // Otherwise each dragging or settling change posts (true, true), and becoming idle
                // posts (true, false) only when the menu is hidden and not animating.
                scrolling = newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING;
                if (scrolling) {
                    if (!isAnimating && !hidden) {
                        isAnimating = true;
                        EventBus.getDefault().post(new ScrollEvent(false, false));
                    } else {
                        //记录滑动中
                        EventBus.getDefault().post(new ScrollEvent(true, true));
                    }
                } else {
                    //记录滑动停止状态
                    if (hidden && !isAnimating) {
                        EventBus.getDefault().post(new ScrollEvent(true, false));
                    }
                }
            }
        });
        loadData(0);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The subscription runs from attach to detach, so the handlers below use the adapter
        // created in initView.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onEndRequest() {
        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }
        rv.loadSuccess();
    }

    @Subscribe
    public void onEvent(ReimburseEvent event) {
        // Action 0 adds to the front of the draft list only, 4 removes the row, and 1 replaces it.
        // Action 6 adds to the submitted list and removes from drafts, 7 does the reverse, and any
        // other value does nothing.
        switch (event.getAction()) {
            case 0:
                if (!submitted) {
                    adapter.addFirst(event.getReimburse());
                }
                break;
            case 4:
                adapter.remove(event.getReimburse());
                break;
            case 1:
                adapter.set(event.getReimburse());
                break;
            case 6:
                if (submitted) {
                    adapter.addFirst(event.getReimburse());
                } else {
                    adapter.remove(event.getReimburse());
                }
                break;
            case 7:
                if (!submitted) {
                    adapter.addFirst(event.getReimburse());
                } else {
                    adapter.remove(event.getReimburse());
                }
                break;
        }
    }

    @Subscribe
    public void onEvent(VisibleEvent event) {
        // Arrival of a VisibleEvent ends the animation started by the scroll listener and records
        // the new menu state.
        isAnimating = false;
        hidden = !event.isVisible();
    }

    @Subscribe
    public void onEvent(ProjectFinishEvent event) {
        // Events without a reimbursement are ignored; any action other than 4 or 1 adds the entry
        // to the front of the draft list only.
        if (event.getReimburse() != null) {
            switch (event.getAction()) {
                case 4:
                    adapter.remove(event.getReimburse());
                    break;
                case 1:
                    adapter.set(event.getReimburse());
                    break;
                default:
                    if (!submitted) {
                        adapter.addFirst(event.getReimburse());
                    }
                    break;
            }
        }
    }

    @Override
    protected void onNoMore() {
        rv.loadNomore();
        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads page 0 without resetting the page field or the manual flag.
        loadData(0);
    }

    @Override
    protected void onStartRequest(String reason) {
        // The spinner is shown for every request, including load-more.
        sr.setRefreshing(true);
    }
}
