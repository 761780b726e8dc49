/*
 * Fragment that lists expense reports in a swipe-to-refresh, load-more RecyclerView. The
 * "simple_data" argument sets submitted, which picks the approval-state filter sent to expenseList
 * and decides which list-change events add or remove items. Page 0 replaces the adapter contents
 * and later pages append to them; swipe refresh resets to page 0, and load-more advances the page.
 * While attached, the fragment listens on EventBus to keep the list in step with edits made
 * elsewhere. It posts ScrollEvent to hide or show a floating button during scrolling and learns
 * the button's visibility back from VisibleEvent.
 */
package com.obdevo.chailv.expense;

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
import com.obdevo.chailv.apply.event.ProjectFinishEvent;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.expense.adapter.ExpenseAdapter;
import com.obdevo.chailv.expense.entity.Expense;
import com.obdevo.chailv.expense.event.ExpenseEvent;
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
 * Expense Fragment
 * 
 *
 */
public class ExpenseFragment extends BaseFragment {
    private static final String TAG = "ExpenseFragment";
    private SwipeRefreshLayout sr;
    private LoadMoreRecyclerView rv;
    private ExpenseAdapter adapter;

    /**
     * Index of the most recent page requested; refresh resets it to 0 and load-more raises it.
     */
    private int page;

    /**
     * Read once in initView; true selects the "0,1,2" filter and changes how insert and move
     * events are handled.
     */
    private boolean submitted;
    private boolean scrolling = false;
    /**
     * isAnimating is set when a hide is posted and cleared only by VisibleEvent; hidden is also
     * written only there.
     */
    private boolean isAnimating = false;
    private boolean hidden = false;
    /**
     * Set true by user-started refresh or load-more and cleared when a 2007 result shows its
     * message, so that message appears once per user action.
     */
    private boolean manual = false;

    public static ExpenseFragment newInstance(boolean submitted) {
        ExpenseFragment accountFragment = new ExpenseFragment();
        Bundle bundle = new Bundle();
        // Stored under "simple_data", the key initView reads back, with false as the default when
        // it is missing.
        bundle.putBoolean("simple_data", submitted);
        accountFragment.setArguments(bundle);
        return accountFragment;
    }

    private void loadData(final int page) {
        // Sends "0,1,2" as the approval filter when submitted and "-1" otherwise, with a null
        // second filter; the subscription is added to subscriptions with the others.
        subscriptions.add(NetUtils.getInstance(getActivity())
                .expenseList(submitted ? "0,1,2" : "-1", null, page,
                        new NetHandleSubscriber(actionHandler, getActivity()) {
                            @Override
                            protected void onSuccess(JsonElement data) {
                                JsonObject object = data.getAsJsonObject();
                                Gson gson = new Gson();
                                // Parses the "content" array of the response into Expense objects
                                // via Gson.
                                ArrayList<Expense> applies = gson.fromJson(object.get("content"), new TypeToken<ArrayList<Expense>>() {
                                }.getType());
                                // Uses the page parameter captured for this request, not the
                                // field, so a late response still lands correctly: page 0 replaces
                                // the list and any later page appends.
                                if (page == 0) {
                                    adapter.setData(applies);
                                } else {
                                    adapter.addDataAfter(applies);
                                }
                            }

                            @Override
                            protected void onLogicError(int rc, String msg, JsonElement data) {
                                switch (rc) {
                                    // On page 0 the list is cleared. A user-started request shows
                                    // a not-found message, while an automatic one only sends
                                    // message 1002 to actionHandler.
                                    case 2007: //no expense found
                                        if (page == 0) {
                                            adapter.setData(null);
                                        }
                                        if (manual) {
                                            manual = false;
                                            super.onLogicError(rc, getString(R.string.related_expense_not_found), data);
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
        // Read before anything loads, because loadData depends on it; missing arguments mean
        // false.
        submitted = getArguments() != null && getArguments().getBoolean("simple_data", false);
        rootView = inflater.inflate(R.layout.layout_refresh_common, container, false);
        sr = (SwipeRefreshLayout) rootView.findViewById(R.id.sr);
        rv = (LoadMoreRecyclerView) rootView.findViewById(R.id.rv);

        rv.addItemDecoration(new DividerDecoration(getActivity(), 1));
        rv.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                manual = true;
                // Resetting page to 0 before loading makes the next load-more count up from the
                // first page again.
                page = 0;
                loadData(0);
            }
        });
        rv.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                manual = true;
                // Example: with page 0 and an empty adapter, page 0 is requested again instead of
                // skipping to 1; with page 0 and items present, page becomes 1.
                if (page != 0 || adapter.getItemCount() != 0)
                    page++;
                loadData(page);
            }
        });
        // Starts with no data; loadData fills it.
        adapter = new ExpenseAdapter(getActivity(), null);
        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                Expense expense = adapter.getItem(pos);
                String cid = PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId();
                // Opens the detail screen when either company id is empty or both match. Example:
                // expense company "A" with current company "B" shows the toast instead.
                if (TextUtils.isEmpty(expense.getCompanyId()) || TextUtils.isEmpty(cid) || expense.getCompanyId().equals(cid)) {
                    Intent intent = new Intent(getActivity(), ExpenseDetailActivityReplace.class);
                    intent.putExtra("delivery_entity", expense);
                    intent.putExtra("start_type", 2);
                    startActivity(intent);
                } else {
                    Toast.makeText(getActivity(), R.string.expense_not_belongs_to_current_company, Toast.LENGTH_SHORT).show();
                }
            }
        });
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging and settling count as scrolling; only the idle state ends it.
                scrolling = ((newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING));
                //Hide the FAB while the list is scrolling, show it again when it stops
                if (scrolling) {
                    //checking whether animation has finished or FAB has hidden
                    if (!isAnimating && !hidden) {
                        //hide fab
                        isAnimating = true;
                        // isAnimating is set before posting, so further scroll-state changes do
                        // not post another hide until VisibleEvent clears it.
                        EventBus.getDefault().post(new ScrollEvent(false, false));
                    } else {
                        // Reached while a hide is animating or the button is already hidden, and
                        // posts a different ScrollEvent instead.
                        EventBus.getDefault().post(new ScrollEvent(true, true));
                    }
                } else if (hidden && !isAnimating) {
                    // When scrolling stops, a show is posted only if the button is hidden and no
                    // animation is in flight.
                    EventBus.getDefault().post(new ScrollEvent(true, false));
                }
            }
        });
        // Initial automatic load; manual stays false, so an empty first result sends 1002 and
        // shows no message.
        loadData(0);
    }

    /**
     * show refresh indicator
     */
    @Override
    protected void onStartRequest(String tag) {
        // Called when a request starts, so both refresh and load-more display the swipe spinner.
        sr.setRefreshing(true);
    }

    /**
     * dismiss refresh indicator
     */
    @Override
    protected void onEndRequest() {
        // Clears the spinner only if it is showing, then tells the list the load-more step
        // finished.
        if (sr.isRefreshing())
            sr.setRefreshing(false);
        rv.loadSuccess();
    }

    /**
     * If there is no more content, dismiss refresh indicator
     */
    @Override
    protected void onNoMore() {
        // Marks the list as having no further pages before clearing any spinner.
        rv.loadNomore();
        if (sr.isRefreshing())
            sr.setRefreshing(false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered on attach and unregistered on detach, so events arrive for the whole attached
        // period; the two calls must stay paired.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(ProjectFinishEvent event) {
        // Events with no expense are ignored. Action 1 updates and 4 removes; any other action
        // counts as an insert, which only an unsubmitted list shows.
        if (event.getExpense() != null) {
            switch (event.getAction()) {
                case 1: //update
                    adapter.set(event.getExpense());
                    break;
                case 4: //delete
                    adapter.remove(event.getExpense());
                    break;
                default:  //insert
                    if (!submitted)
                        adapter.addFirst(event.getExpense());
                    break;
            }
        }
    }

    @Subscribe
    public void onEvent(ExpenseEvent event) {
        // There is no null check here and no default branch, so unlisted actions do nothing.
        switch (event.getAction()) {
            case 1: //update
                adapter.set(event.getExpense());
                break;
            case 4: //delete
                adapter.remove(event.getExpense());
                break;
            case 0: //insert
                if (!submitted)
                    adapter.addFirst(event.getExpense());
                break;
            // Actions 7 and 6 move an expense between list kinds: 7 adds it to the unsubmitted
            // list and removes it from the submitted one, and 6 does the reverse.
            case 7:
                if (!submitted)
                    adapter.addFirst(event.getExpense());
                else
                    adapter.remove(event.getExpense());
                break;
            case 6:
                if (submitted)
                    adapter.addFirst(event.getExpense());
                else
                    adapter.remove(event.getExpense());
                break;
        }
    }

    @Subscribe
    public void onEvent(VisibleEvent event) {
        // A visibility report ends any pending animation and records whether the button is now
        // hidden.
        isAnimating = false;
        hidden = !event.isVisible();
    }
}
