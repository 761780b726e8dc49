/*
 * Shows applications in two tabbed lists, unsubmitted and submitted, each backed by its own
 * ApplyAdapter and swapped into one LoadMoreRecyclerView. The boolean submitted tracks the visible
 * tab and decides three things: which list loadApply fetches, which adapter a page lands in, and
 * which adapter detail results update. Pages of 30 come from ApplyService through Retrofit and
 * RxJava; they are fetched on the io scheduler and delivered on the main thread. Results from the
 * detail screen and EventBus events keep the two adapters in step without a reload, replacing
 * rows, removing them or moving them between the lists.
 */
package com.obdevo.chailv.apply;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.apply.adapter.ApplyAdapter;
import com.obdevo.chailv.applyFor.activity.ApplyForDetailActivity;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.applyFor.event.ApplyEvent;
import com.obdevo.chailv.applyFor.event.ProjectFinishEvent;
import com.obdevo.chailv.companyProject.activity.ProjectSearchActivity;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.data.apply.ApplyService;
import com.obdevo.chailv.main.MainActivity;
import com.obdevo.chailv.net.NetHandleSubscriber;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ApplyListFragment extends BaseFragment {

    /**
     * leftAdapter holds the unsubmitted list (tab 0) and rightAdapter the submitted list (tab 1);
     * only one of them is attached to rv at a time.
     */
    private ApplyAdapter leftAdapter, rightAdapter;
    private LoadMoreRecyclerView rv;
    private SwipeRefreshLayout sr;

    /**
     * Mirrors the selected tab, false for tab 0 and true for tab 1; loading, result routing and
     * both event handlers read it.
     */
    private boolean submitted = false;
    /**
     * Each tab keeps its own page counter so switching tabs does not lose the other tab's
     * position; a counter only advances once its page has loaded, and a loaded page 0 resets it.
     */
    private int submittedPage = 0, unSubmittedPage = 0;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_common_with_tab_and_floating_and_swipe, container, false);
        ((MainActivity) getActivity()).setTitle(R.string.label_apply, true);
        setHasOptionsMenu(true);

        TabLayout tabLayout = ((TabLayout) rootView.findViewById(R.id.tab_common));

        // Tab order matters: the listener below maps position 0 to submitted false and every other
        // position to true.
        tabLayout.addTab(tabLayout.newTab().setText("未提交"));
        tabLayout.addTab(tabLayout.newTab().setText("已提交"));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // submitted flips, and the adapters are swapped, only when the tab really changes
                // the state; a repeated selection of the same state does nothing.
                if (tab.getPosition() == 0) {
                    if (submitted) {
                        submitted = false;
                        onCheckChanged();
                    }
                } else {
                    if (!submitted) {
                        submitted = true;
                        onCheckChanged();
                    }
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        rootView.findViewById(R.id.fab_add_common).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), ProjectSearchActivity.class);
                intent.putExtra("start_type", 0);
                startActivityForResult(intent, 223);
            }
        });

        rv = ((LoadMoreRecyclerView) rootView.findViewById(R.id.rv_refresh_common));
        rv.addItemDecoration(new DividerItemDecoration(getActivity(), 1));
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        sr = ((SwipeRefreshLayout) rootView.findViewById(R.id.sr_refresh_common));
        // A pull always reloads page 0 of whichever tab is active, so that list's rows are
        // replaced.
        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadApply(0);
            }
        });

        // Both adapters are created without data; each one fills on its tab's first loadApply(0).
        leftAdapter = new ApplyAdapter(getActivity(), null);
        leftAdapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                // A row opens the detail screen only when the application has no company id, no
                // current company id is stored, or the two ids are equal. For example, an
                // application of company A tapped while company B is current shows the toast
                // instead.
                Apply apply = leftAdapter.getItem(pos);
                String cid = PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId();
                if (TextUtils.isEmpty(apply.getCompanyId())
                        || TextUtils.isEmpty(cid)
                        || apply.getCompanyId().equals(cid)) {
                    Intent intent = new Intent(getActivity(), ApplyForDetailActivity.class);
                    intent.putExtra("delivery_entity", apply);
                    intent.putExtra("start_type", 2);
                    // Request code 207 routes the detail result to onActivityResult, which then
                    // updates or removes this row.
                    startActivityForResult(intent, 207);
                } else {
                    Toast.makeText(getActivity(), "不是当前公司的出差申请", Toast.LENGTH_SHORT).show();
                }
            }
        });

        rightAdapter = new ApplyAdapter(getActivity(), null);
        rightAdapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                // Same company check as the unsubmitted list, applied to rows of the submitted
                // list.
                Apply apply = rightAdapter.getItem(pos);
                String cid = PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId();
                if (TextUtils.isEmpty(apply.getCompanyId())
                        || TextUtils.isEmpty(cid)
                        || apply.getCompanyId().equals(cid)) {
                    Intent intent = new Intent(getActivity(), ApplyForDetailActivity.class);
                    intent.putExtra("delivery_entity", apply);
                    intent.putExtra("start_type", 2);
                    startActivityForResult(intent, 207);
                } else {
                    Toast.makeText(getActivity(), "不是当前公司的出差申请", Toast.LENGTH_SHORT).show();
                }

            }
        });
        rv.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                // The next page is requested and the counter advances only once it loads, so the
                // first load-more asks for page 1 after the initial page 0.
                if (submitted) {
                    loadApply(submittedPage + 1);
                } else {
                    loadApply(unSubmittedPage + 1);
                }

            }
        });

        // Any start_type argument other than -1 opens on the submitted tab; a missing bundle or
        // key falls back to -1, which means the unsubmitted tab.
        int action = getArguments() == null ? -1 : getArguments().getInt("start_type", -1);
        if (action == -1) {
            rv.setAdapter(leftAdapter);
        } else {
            // select() runs the tab listener set above, which sets submitted to true, so the load
            // at the end of initView targets the submitted list.
            tabLayout.getTabAt(1).select();
            rv.setAdapter(rightAdapter);
        }

        loadApply(0);
    }

    /**
     * Runs after submitted flips: it attaches the matching adapter and fetches page 0 only when
     * that list is still empty, so a tab that has already loaded keeps its rows without a new
     * request.
     */
    private void onCheckChanged() {
        if (submitted) {
            rv.setAdapter(rightAdapter);
            if (rightAdapter.getItemCount() == 0) {
                loadApply(0);
            }
        } else {
            rv.setAdapter(leftAdapter);
            if (leftAdapter.getItemCount() == 0) {
                loadApply(0);
            }
        }
    }

    /**
     * The request reads submitted at call time and the result is routed by that same value, so
     * switching tabs while a request is in flight keeps its rows in the adapter that asked.
     */
    private void loadApply(final int page) {
        final boolean forSubmitted = submitted;
        // The submitted list asks for the status filter "0,1,2" and the unsubmitted list for "-1",
        // with 30 rows per page.
        Subscription subscription = NetUtils.getInstance(getActivity()).getRetrofit()
                .create(ApplyService.class)
                .getList(forSubmitted ? "0,1,2" : "-1", page, 30)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, getActivity()) {
                    @Override
                    protected void onSuccess(JsonElement data) {
                        // Both the pull spinner and the load-more state are cleared before
                        // parsing, so they stop even if the rows that follow cannot be read.
                        sr.setRefreshing(false);
                        rv.loadFinished();
                        JsonObject object = data.getAsJsonObject();
                        Gson gson = new Gson();
                        // Rows come from the response object's content array; getAsJsonObject
                        // throws if data is not a JSON object.
                        ArrayList<Apply> applies = gson.fromJson(object.get("content"), new TypeToken<ArrayList<Apply>>() {
                        }.getType());
                        // A page-0 response (a refresh) replaces the rows; later pages append.
                        ApplyAdapter adapter = forSubmitted ? rightAdapter : leftAdapter;
                        // The counter takes the page just loaded. For example, loading page 2 sets
                        // it to 2, so the next load-more asks for page 3; a refresh sets it back
                        // to 0.
                        if (forSubmitted) {
                            submittedPage = page;
                        } else {
                            unSubmittedPage = page;
                        }
                        if (page == 0) {
                            adapter.setData(applies);
                        } else {
                            adapter.addData(applies);
                        }
                    }

                    @Override
                    protected void onLogicError(int rc, String msg, JsonElement data) {
                        // Result code 2007 skips the default error handling and posts empty
                        // message 1001 to actionHandler instead.
                        if (rc != 2007) {
                            super.onLogicError(rc, msg, data);
                        } else {
                            actionHandler.sendEmptyMessage(1001);
                        }
                    }
                });
        // Added to subscriptions, the base fragment's collection for this fragment's requests.
        subscriptions.add(subscription);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave both lists untouched.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 207:
                    // The detail screen returns the application and a start_type; if start_type is
                    // missing it defaults to 1.
                    Apply apply = ((Apply) data.getSerializableExtra("delivery_entity"));
                    int type = data.getIntExtra("start_type", 1);
                    // Type 1 replaces the matching row in the visible tab's adapter; any other
                    // type removes the row from that adapter.
                    if (type == 1) {
                        if (submitted) {
                            rightAdapter.set(apply);
                        } else {
                            leftAdapter.set(apply);
                        }
                    } else {
                        if (submitted) {
                            rightAdapter.remove(apply);
                        } else {
                            leftAdapter.remove(apply);
                        }
                    }
                    break;

            }
        }
    }

    @Override
    protected void onStartRequest() {
        // Request lifecycle hooks: the spinner shows while a request runs, and the end hook also
        // calls loadFinished on the list.
        sr.setRefreshing(true);
    }

    @Override
    protected void onEndRequest() {
        sr.setRefreshing(false);
        rv.loadFinished();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // EventBus registration lasts from attach to detach; the handlers below assume initView
        // has already created both adapters.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * With no threadMode given, EventBus calls these handlers on the thread that posts the event.
     */
    @Subscribe
    public void onEvent(ProjectFinishEvent event) {
        // Events without an application are ignored.
        if (event.getApply() == null) {
            return;
        }
        // While the submitted tab is active, this event changes neither list.
        if (!submitted) {
            switch (event.getAction()) {
                // Action 1 replaces the row and action 4 removes it; either one acts on the
                // unsubmitted adapter if it holds the application, otherwise on the submitted one.
                case 1:
                    if (leftAdapter.contains(event.getApply())) {
                        leftAdapter.set(event.getApply());
                    } else {
                        rightAdapter.set(event.getApply());
                    }
                    break;
                case 4:
                    if (leftAdapter.contains(event.getApply())) {
                        leftAdapter.remove(event.getApply());
                    } else {
                        rightAdapter.remove(event.getApply());
                    }
                    break;

                default:
                    //其他情况刷新
                    loadApply(0);
            }
        }
    }

    @Subscribe
    public void onEvent(ApplyEvent event) {
        // Action 6 moves the application from the unsubmitted list to the top of the submitted
        // list; every other action moves it to the top of the unsubmitted list. This runs
        // whichever tab is visible.
        if (event.getAction() == 6) {
            leftAdapter.remove(event.getApply());
            rightAdapter.addFirst(event.getApply());
        } else {
            leftAdapter.addFirst(event.getApply());
            rightAdapter.remove(event.getApply());
        }
    }
}
