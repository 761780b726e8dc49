/*
 * Shows one of two paged lists of the user's travel applications and keeps it current. When the
 * argument is set it lists submitted ones (states "0,1,2"); otherwise it lists unsubmitted ones
 * ("-1"). Pull-to-refresh reloads page 0, and load-more asks for the next page through loadData,
 * which either replaces or appends adapter rows. EventBus events posted elsewhere change single
 * rows without a reload. Scroll-state changes post ScrollEvent, and an incoming VisibleEvent
 * resets the animation flags those posts depend on.
 */
package com.obdevo.chailv.apply;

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
import com.obdevo.chailv.apply.adapter.ApplyAdapter;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.applyFor.activity.ApplyForDetailActivity;
import com.obdevo.chailv.applyFor.event.ApplyEvent;
import com.obdevo.chailv.applyFor.event.ProjectFinishEvent;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.view.decoration.DividerDecoration;
import com.obdevo.chailv.view.event.ScrollEvent;
import com.obdevo.chailv.view.event.VisibleEvent;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * 功能：我的申请
 */
public class ApplyFragment extends BaseFragment {
    private static final String TAG = "ApplyFragment";
    private ApplyAdapter adapter;
    private LoadMoreRecyclerView rv;
    private SwipeRefreshLayout sr;
    /**
     * Fixed once in initView from the "simple_data" argument; it picks the state filter and
     * decides how ApplyEvent and ProjectFinishEvent change the list.
     */
    private boolean submitted;
    /**
     * Last page index requested by load-more; it starts at 0, the load-more listener advances it
     * and a refresh sets it back to 0.
     */
    private int page;
    /**
     * isAnimating is set when a drag posts its first ScrollEvent and is cleared only by
     * VisibleEvent; hidden mirrors the last VisibleEvent; manual marks a user-started load so an
     * empty result shows a toast once.
     */
    private boolean scrolling = false, isAnimating = false, hidden = false, manual = false;

    /**
     * Stores the flag under "simple_data", the key initView reads back.
     */
    public static ApplyFragment newInstance(boolean submitted) {
        ApplyFragment fragment = new ApplyFragment();
        Bundle args = new Bundle();
        args.putBoolean("simple_data", submitted);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The page parameter, not the field, decides whether the result replaces the list (0) or is
     * appended (any other page).
     */
    private void loadData(final int page) {
        subscriptions.add(NetUtils.getInstance(getActivity())
                .applyList(submitted ? "0,1,2" : "-1", page, new NetHandleSubscriber(actionHandler, getActivity()) {
                    @Override
                    protected void onSuccess(JsonElement data) {
                        // The response is an object whose "content" array is parsed into Apply
                        // items; the TypeToken supplies the generic list type, which erasure would
                        // otherwise lose.
                        JsonObject object = data.getAsJsonObject();
                        Gson gson = new Gson();
                        ArrayList<Apply> applies = gson.fromJson(
                                object.get("content"),
                                new TypeToken<ArrayList<Apply>>() {
                                }.getType()
                        );

                        // Example: a refresh calls loadData(0) and replaces every row, while
                        // load-more at page 2 appends the new items after the current ones.
                        if (page != 0) {
                            adapter.addDataAfter(applies);
                        } else {
                            adapter.setData(applies);
                        }
                    }

                    @Override
                    protected void onLogicError(int rc, String msg, JsonElement data) {
                        // Code 2007 is handled as an empty page; every other code goes to the base
                        // subscriber unchanged.
                        switch (rc) {
                            case 2007:
                                // Only an empty first page clears the list; an empty later page
                                // leaves the loaded rows in place.
                                if (page == 0) {
                                    adapter.setData(null);
                                }
                                // 手动刷新才会出现吐司
                                if (manual) {
                                    // Cleared here so only the load the user started gives the
                                    // "list empty" toast; a load that was not user-started sends
                                    // message 1002 to the handler instead.
                                    manual = false;
                                    super.onLogicError(rc, ApplyFragment.this.getString(R.string.apply_list_empty), data);
                                } else {
                                    actionHandler.sendEmptyMessage(1002);
                                }
                                break;
                            default:
                                super.onLogicError(rc, msg, data);
                                break;
                        }
                    }
                }));

    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // With no arguments the flag is false, so the fragment shows the unsubmitted list.
        submitted = getArguments() != null && getArguments().getBoolean("simple_data", false);

        rootView = inflater.inflate(R.layout.layout_refresh_common, container, false);
        sr = (SwipeRefreshLayout) rootView.findViewById(R.id.sr);
        rv = (LoadMoreRecyclerView) rootView.findViewById(R.id.rv);

        rv.addItemDecoration(new DividerDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                manual = true;
                page = 0;
                loadData(0);
            }
        });
        rv.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                manual = true;
                // The index moves on only when a page was loaded before or rows exist. Example:
                // with an empty list at page 0, load-more asks for page 0 again; with 10 rows at
                // page 0 it asks for page 1.
                if (ApplyFragment.this.page != 0 || adapter.getItemCount() != 0) {
                    ApplyFragment.this.page++;
                }
                loadData(ApplyFragment.this.page);
            }
        });

        adapter = new ApplyAdapter(getActivity(), null);
        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {

            @Override
            public void onClick(int pos) {
                Apply apply = adapter.getItem(pos);
                String currentId = PreferenceUtils.getInstance(ApplyFragment.this.getActivity()).getCurrentCompanyId();
                // Opening is blocked only when both company ids are non-empty and differ; if
                // either id is empty, the detail screen opens.
                if (!TextUtils.isEmpty(apply.getCompanyId()) && !TextUtils.isEmpty(currentId)
                        && !apply.getCompanyId().equals(currentId)) {
                    Toast.makeText(ApplyFragment.this.getActivity(), "不是当前公司的出差申请", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(getActivity(), ApplyForDetailActivity.class);
                    intent.putExtra("delivery_entity", apply);
                    intent.putExtra("start_type", 2);
                    startActivity(intent);
                }
            }
        });
        rv.setAdapter(adapter);
        rv.addOnScrollListener(
                new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);
                        // Dragging and settling both count as scrolling; only the idle state ends
                        // it.
                        scrolling = newState == RecyclerView.SCROLL_STATE_DRAGGING
                                || newState == RecyclerView.SCROLL_STATE_SETTLING;
                        // When idle, a ScrollEvent(true, false) is posted only if the view is
                        // hidden and no animation is pending. When scrolling starts, the first
                        // drag posts ScrollEvent(false, false) and sets isAnimating; later drags
                        // post ScrollEvent(true, true) until VisibleEvent clears the flags.
                        if (!scrolling) {
                            if (hidden && !isAnimating) {
                                EventBus.getDefault().post(new ScrollEvent(true, false));
                            }
                        } else {
                            if (isAnimating || hidden) {
                                EventBus.getDefault().post(new ScrollEvent(true, true));
                            } else {
                                isAnimating = true;
                                EventBus.getDefault().post(new ScrollEvent(false, false));
                            }
                        }
                    }
                }
        );

        // The first load is not user-started (manual is false), so an empty result sends message
        // 1002 instead of showing a toast.
        loadData(0);
    }

    /**
     * Base-class hook: shows the swipe spinner while a request is running.
     */
    @Override
    protected void onStartRequest(String message) {
        sr.setRefreshing(true);
    }

    /**
     * Stops the spinner and tells the list that its load-more step finished, so another load-more
     * can start.
     */
    @Override
    protected void onEndRequest() {
        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }
        rv.loadSuccess();
    }

    /**
     * Marks the list as having no more pages and stops the spinner if it is showing.
     */
    @Override
    protected void onNoMore() {
        rv.loadNomore();
        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Events with no apply are ignored. Action 1 updates the row through the handler, so the
     * change runs later in the handler's queue; action 4 removes the row; any other action adds
     * the item at the top, but only in the unsubmitted list.
     */
    @Subscribe
    public void onEvent(final ProjectFinishEvent event) {
        if (event.getApply() != null) {
            switch (event.getAction()) {
                case 1:
                    actionHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            adapter.set(event.getApply());
                        }
                    });
                    break;
                case 4:
                    adapter.remove(event.getApply());
                    break;
                default:
                    if (!submitted)
                        adapter.addFirst(event.getApply());
                    break;
            }
        }
    }

    @Subscribe
    public void onEvent(ApplyEvent event) {
        // Action 1 updates a row and 4 removes it in both lists. Actions 6 and 7 move an item
        // between the two lists. Any other action inserts at the top, but only in the unsubmitted
        // list.
        switch (event.getAction()) {
            case 1:
                adapter.set(event.getApply());
                break;
            case 4:
                adapter.remove(event.getApply());
                break;
            case 6:
                // 已提交是待审核，未提交是待提交
                if (submitted) {
                    // Inserts the apply when it is not yet shown; otherwise it updates the
                    // existing row, so no duplicate appears.
                    if (adapter.indexOf(event.getApply()) == -1) {
                        adapter.addFirst(event.getApply());
                    } else adapter.set(event.getApply());
                } else adapter.remove(event.getApply());
                break;
            // The reverse of 6: the item leaves the submitted list and goes to the top of the
            // unsubmitted list.
            case 7:
                if (submitted)
                    adapter.remove(event.getApply());
                else adapter.addFirst(event.getApply());
                break;
            default:
                if (!submitted)
                    adapter.addFirst(event.getApply());
                break;
        }
    }

    /**
     * Clears isAnimating so the next drag can post a fresh ScrollEvent(false, false).
     */
    @Subscribe
    public void onEvent(VisibleEvent event) {
        isAnimating = false;
        hidden = !event.isVisible();
    }
}
