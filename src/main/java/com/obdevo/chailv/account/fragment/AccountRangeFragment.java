/*
 * Shows the account records between two dates, passed in the fragment arguments, as a paged list
 * with pull-to-refresh and load-more. Pages of 50 are fetched through AccountService on the io
 * scheduler and delivered on the main thread. Each page is filtered by the current company, then
 * either replaces the list (page 0) or is appended to it. The first load waits until the view
 * exists, the list is empty and the fragment is visible. Records created, edited or deleted
 * elsewhere arrive either as an activity result for request 212 or as an AccountFinishEvent on
 * EventBus, which is registered between onAttach and onDetach.
 */
package com.obdevo.chailv.account.fragment;

import android.app.Activity;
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

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.AccountService;
import com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace;
import com.obdevo.chailv.account.adapter.RangeAccountAdapter;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.event.AccountFinishEvent;
import com.obdevo.chailv.account.event.OnAddClickEvent;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.view.decoration.DividerDecoration;
import com.obdevo.chailv.view.event.ScrollEvent;
import com.obdevo.chailv.view.event.VisibleEvent;

import rx.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.schedulers.Schedulers;

public class AccountRangeFragment extends BaseFragment {
    private static final String TAG = "AccountRangeFragment";
    private LoadMoreRecyclerView rv;
    private SwipeRefreshLayout sr;
    private RangeAccountAdapter adapter;
    private String startTime;
    private String endTime;
    /**
     * isInit is true only between initView and onDestroyView. shouldInit checks it because
     * setUserVisibleHint can be called while no view exists.
     */
    private boolean isInit;
    /**
     * manual marks a load the user started by pull-to-refresh or load-more. It decides whether
     * code 2007 is shown as a message or sent to actionHandler as 1002.
     */
    private boolean manual = false;

    /**
     * Index of the last page requested. Refresh resets it to 0, and onError moves it back when a
     * later page fails.
     */
    private int location = 0;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        isInit = true;
        startTime = getArguments().getString("delivery_entity");
        endTime = getArguments().getString("delivery_entity_sub");

        rootView = inflater.inflate(R.layout.layout_refresh_common, container, false);
        sr = rootView.findViewById(R.id.swiperefresh_common);
        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh restarts from page 0, so loadData replaces the adapter data instead of
                // appending to it.
                manual = true;
                location = 0;
                loadData(0);
            }
        });

        rv = rootView.findViewById(R.id.rv_recycler_common);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.addItemDecoration(new DividerDecoration(getActivity(), 1, getResources().getDimensionPixelSize(R.dimen.common_layout_size_large), 0));

        adapter = new RangeAccountAdapter(null, getActivity());
        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // start_type is 1 when the clicked record has no reimburseId and 2 when it has
                // one. Request code 212 routes the result back to onActivityResult.
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    Intent ds = new Intent(getActivity(), AccountCalculatorActivityReplace.class);
                    ds.putExtra("delivery_entity", (Serializable) adapter.getItem(position));
                    ds.putExtra("start_type", TextUtils.isEmpty(adapter.getItem(position).getReimburseId()) ? 1 : 2);
                    startActivityForResult(ds, 212);
                }
            }
        });
        rv.setAdapter(adapter);
        rv.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                manual = true;
                // The page index advances only once something has been loaded. Example: with an
                // empty list at location 0, page 0 is requested again; with 10 items at location
                // 0, location becomes 1 and page 1 is requested.
                if (location != 0 || adapter.getItemCount() != 0) {
                    location++;
                }
                loadData(location);
            }
        });

        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging or settling counts as scrolling. When scrolling starts with isAnimating
                // and hidden both false, isAnimating is set and ScrollEvent(false, false) is
                // posted once; later scroll changes post ScrollEvent(true, true). When scrolling
                // stops while hidden is true and isAnimating is false, ScrollEvent(true, false) is
                // posted.
                scrolling = newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING;
                if (scrolling) {
                    if (!isAnimating && !hidden) {
                        isAnimating = true;
                        EventBus.getDefault().post(new ScrollEvent(false, false));
                    } else {
                        EventBus.getDefault().post(new ScrollEvent(true, true));
                    }

                } else {
                    if (hidden && !isAnimating) {
                        EventBus.getDefault().post(new ScrollEvent(true, false));
                    }
                }
            }
        });
        // This covers a fragment that was already visible when its view was built.
        shouldInit();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 212) {
                Account account = (Account) data.getSerializableExtra("delivery_entity");
                int type = data.getIntExtra("start_type", 0);
                // Records whose accountsId starts with "account_" are not applied here. For the
                // rest, type 1 replaces the matching item, 4 removes it, and any other value adds
                // it.
                if (account.getAccountsId().startsWith("account_"))
                    return;
                switch (type) {
                    case 1:
                        adapter.set(account);
                        break;
                    case 4:
                        adapter.remove(account);
                        break;
                    default:
                        adapter.add(account);
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The check keeps a repeated onAttach from registering twice, which EventBus rejects with
        // an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Stops the refresh spinner and tells the list that there are no more pages to load.
     */
    protected void onNoMore(){
        rv.loadNomore();
        sr.setRefreshing(false);
    }

    protected void onEndRequest() {
        if (sr.isRefreshing())
            sr.setRefreshing(false);
        rv.loadSuccess();
    }

    @Subscribe
    public void onEvent(OnAddClickEvent e) {
        //显示消费记录表  产生交易记录
        if (RepeatedlyClickUtils.isNotFastClick()) {
            Intent ls = new Intent(getActivity(), AccountCalculatorActivityReplace.class);
            // start_type 0 opens the calculator without a record. Its result comes back through
            // request 212, the same way as an item click.
            ls.putExtra("start_type", 0);
            startActivityForResult(ls, 212);
        }
    }

    protected void onStartRequest(@Nullable String msg) {
        sr.setRefreshing(true);
    }

    /**
     * 获取账户历史
     *
     * @param start 从第几页开始
     */
    private void loadData(int start) {
        // Page request for the date range, 50 records per page. The response is observed through
        // the main thread and subscribed on the io scheduler, and the subscription is added to
        // subscriptions.
        subscriptions.add(NetUtils.getInstance(getActivity()).getRetrofit()
                .create(AccountService.class)
                .accountByDate(startTime, endTime, start, 50)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new NetHandleSubscriber(actionHandler, getActivity()) {

                    @Override
                    public void onCompleted() {
                        dismissDialog();
                        sr.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        dismissDialog();
                        super.onError(e);
                        // Only a failed later page rolls back, so the next load-more asks for the
                        // same page again. Example: location 2 fails and drops to 1, then the next
                        // load-more raises it back to 2.
                        if (start != 0 && location != 0) {
                            location--;
                        }
                    }

                    @Override
                    protected void onLogicError(int code, String errorMessage, JsonElement element) {
                        dismissDialog();
                        switch (code) {
                            // For code 2007, the list is cleared only when this was page 0. manual
                            // is consumed here: a user-started load shows the account_empty text
                            // through the base handler, while an automatic load sends message 1002
                            // to actionHandler.
                            case 2007:
                                if (start == 0) adapter.setData(null);
                                if (manual) {
                                    manual = false;
                                    super.onLogicError(code, getString(R.string.account_empty), element);
                                } else {
                                    actionHandler.sendEmptyMessage(1002);
                                }
                                break;
                            case 2012:
                                // Code 2012 sends 1001 to actionHandler and shows the
                                // account_over_range toast instead of the server's message.
                                actionHandler.sendEmptyMessage(1001);
                                Toast.makeText(getActivity(), R.string.account_over_range, Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                super.onLogicError(code, errorMessage, element);
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement responseBody) {
                        dismissDialog();
                        JsonElement element = responseBody.getAsJsonObject().get("content");
                        ArrayList<Account> tradeData = gson.fromJson(element, new TypeToken<ArrayList<Account>>() {
                        }.getType());

                        //根据公司id进行过滤
                        String currentCompanyId = PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId();
                        // A record is dropped only when it carries a companyId that differs from
                        // the current one. Records without a companyId stay, and an empty current
                        // company id turns the filter off. Example: with current id c1, records
                        // tagged c1, c2 and nothing keep c1 and the untagged one.
                        if (!TextUtils.isEmpty(currentCompanyId)) {
                            Iterator<Account> iterator = tradeData.iterator();
                            while (iterator.hasNext()) {
                                Account account = iterator.next();
                                String companyId = account.getCompanyId();
                                if (!TextUtils.isEmpty(companyId) && !currentCompanyId.equals(companyId)) {
                                    iterator.remove();
                                }
                            }
                        }

                        // Page 0 replaces the adapter contents; any later page is appended after
                        // the existing items.
                        if (start == 0)
                            adapter.setData(tradeData);
                        else
                            adapter.addDataAfter(tradeData);
                    }

                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }
                }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that shouldInit does not start a load for a view that no longer exists.
        isInit = false;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Each visibility change re-checks the first load; shouldInit decides whether a fetch is
        // needed.
        shouldInit();
    }

    private void shouldInit() {
        if (!isInit)
            return;
        boolean preparedData = true;
        // A non-empty adapter means data is already shown, so becoming visible again does not
        // reload it.
        if (adapter != null && adapter.getItemCount() != 0) {
            preparedData = false;
        }
        final boolean visibleToUser = getUserVisibleHint();
        if (preparedData && visibleToUser) {
            loadData(0);
        }
    }

    @Subscribe
    public void onEvent(AccountFinishEvent e) {
        //增删改表
        Account account = e.getAccount();

        // Both range bounds are parsed with DateUtils.getNidingFormat and compared with the
        // record's accountDate. Both bounds are inclusive.
        long start = DateUtils.getNidingFormat(startTime);
        long end = DateUtils.getNidingFormat(endTime);

        if (start == end) {
            // When the two bounds are equal, end is widened by 86,399,000 ms (23 h 59 min 59 s),
            // so records up to that long after the start still fall inside the range.
            end += 86399000L;
        }
        if (start <= DateUtils.getLongTime(account.getAccountDate()) && DateUtils.getLongTime(account.getAccountDate()) <= end) {
            // Action 1 replaces the matching item, 4 removes it, and any other action inserts the
            // record at the top. Records dated outside the range are ignored.
            switch (e.getAction()) {
                case 1:
                    adapter.set(e.getAccount());
                    break;
                case 4:
                    adapter.remove(e.getAccount());
                    break;
                default:
                    adapter.addFirst(e.getAccount());
            }
        }
    }

    /**
     * Scroll state shared by the scroll listener and onEvent(VisibleEvent). isAnimating blocks
     * ScrollEvent(false, false) from being posted again until a VisibleEvent clears it. hidden
     * holds the opposite of the last reported visibility.
     */
    private boolean scrolling = false;
    private boolean isAnimating = false;
    private boolean hidden = false;

    @Subscribe
    public void onEvent(VisibleEvent e) {
        isAnimating = false;
        hidden = !e.isVisible();
    }
}
