/*
 * Shows the invoice library as a pull-to-refresh, load-more list and reacts to app-wide EventBus
 * events. loadData fetches the library on an IO thread, filters it to the current company and
 * replaces the adapter data on the main thread. Refresh and load-more both call loadData, tracking
 * a page counter in location. Tapping a row either toggles its selection or opens the account
 * editor, whose result is merged back in onActivityResult. Submitting moves the selection into
 * cached for the project search screen, and a later expense-finish event removes those accounts
 * from the list.
 */
package com.obdevo.chailv.camera;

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

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.event.AccountFinishEvent;
import com.obdevo.chailv.account.event.AllSelectEvent;
import com.obdevo.chailv.account.event.OnAddClickEvent;
import com.obdevo.chailv.account.event.OnExpenseFinishEvent;
import com.obdevo.chailv.account.event.OnSelectChangeEvent;
import com.obdevo.chailv.account.event.OnSelectStateChangeEvent;
import com.obdevo.chailv.account.event.OnSubmitEvent;
import com.obdevo.chailv.applyFor.event.ProjectFinishEvent;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.companyProject.activity.ProjectSearchActivity;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.view.event.ScrollEvent;
import com.obdevo.chailv.view.event.VisibleEvent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class BillLibraryFragment extends BaseFragment {

    private static final String TAG = "UnsubmitAccountFragment";

    /**
     * Page counter for load-more. It is raised before a load and lowered again by onError, so a
     * failed page is asked for again next time.
     */
    private int location = 0;
    private SwipeRefreshLayout sr;
    private LoadMoreRecyclerView rv;
    private BillLibraryAdapter adapter;
    /**
     * Compared with OnAddClickEvent's page, so only an event whose page matches opens the add
     * screen.
     */
    private int page;
    private boolean scrolling = false;
    /**
     * Set when ScrollEvent(false, false) is posted and cleared by VisibleEvent, so at most one
     * such event goes out until visibility is reported back.
     */
    private boolean isAnimating = false;
    private boolean hidden = false;
    /**
     * Marks a load started by the user. On code 2007 it picks between a visible message and a
     * handler message, and is reset there.
     */
    private boolean manual = false;
    /**
     * Selection handed to the project search screen on submit, kept so OnExpenseFinishEvent can
     * remove the same accounts.
     */
    private ArrayList<Account> cached;

    /**
     * The request itself takes no page argument, so each call fetches the same library and the
     * results always replace the list, whatever the page.
     */
    private void loadData(final int page) {
        subscriptions.add(NetUtils.getInstance(getActivity()).getRetrofit()
                .create(InvoiceService.class)
                .getInvoiceLibrary()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new NetHandleSubscriber(actionHandler, getActivity(), true, true) {
                    @Override
                    protected void onSuccess(JsonElement result) {
                        dismissDialog();
                        // The payload's content field is parsed as the account list. It gets the
                        // same company filter as the adapter's observer, but only when a company
                        // id is set.
                        ArrayList<Account> data = gson.fromJson(result.getAsJsonObject().get("content"), new TypeToken<ArrayList<Account>>() {
                        }.getType());
                        String cid = PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId();
                        if (!TextUtils.isEmpty(cid)) {
                            Iterator<Account> iterator = data.iterator();
                            while (iterator.hasNext()) {
                                Account a = iterator.next();
                                if ((TextUtils.isEmpty(a.getCompanyId()) && !TextUtils.isEmpty(cid)) || cid.equals(a.getCompanyId())) {
                                } else {
                                    iterator.remove();
                                }
                            }
                        }
                        adapter.setData(data);
                    }

                    @Override
                    public void onCompleted() {
                        dismissDialog();
                        sr.setRefreshing(false);
                    }

                    @Override
                    protected void onLogicError(final int code, String content, JsonElement extra) {
                        dismissDialog();
                        // For code 2007 a first-page load clears the list. A manual load shows the
                        // account_empty string through the base handler; any other load sends
                        // message 1002 to actionHandler.
                        if (code == 2007) {
                            if (page == 0) {
                                adapter.setData(null);
                            }
                            if (manual) {
                                manual = false;
                                super.onLogicError(code, getString(R.string.account_empty), extra);
                            } else {
                                actionHandler.sendEmptyMessage(1002);
                            }
                        } else {
                            super.onLogicError(code, content, extra);
                        }
                    }

                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissDialog();
                        // Undoes the increment made by onLoading. For example, a failed load of
                        // page 2 leaves location at 1, so the next load-more asks for 2 again.
                        if (page != 0 && location != 0) --location;
                    }

                }));
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_refresh_common, container, false);
        sr = (SwipeRefreshLayout) rootView.findViewById(R.id.refresh);
        // A pull resets location to 0 and marks the load manual, so an empty result shows a
        // message.
        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                manual = true;
                location = 0;
                loadData(0);
            }

        });
        rv = (LoadMoreRecyclerView) rootView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                // On an empty list at page 0 the counter stays put, so the first load-more asks
                // for page 0 again. Otherwise it advances, for example from 0 to 1.
                if (location == 0 && adapter.getItemCount() == 0) {
                } else {
                    ++location;
                }
                manual = true;
                loadData(location);
            }
        });
        // Starts with no list and with row dividers shown; the loadData(0) call at the end of
        // initView fills it.
        adapter = new BillLibraryAdapter(null, getActivity(), true);
        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Debounced. In select mode the tap toggles the row and broadcasts the selection
                // with the item count. Otherwise it opens the editor with start_type 1 and the
                // tapped account, under request code 212, which onActivityResult checks.
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    if (adapter.isInSelect()) {
                        adapter.setSelected(adapter.getItem(position), !adapter.isSelect(position));
                        EventBus.getDefault().post(new OnSelectChangeEvent(adapter.getSelected(), true, adapter.getItemCount()));
                    } else {
                        Intent intent = new Intent(getActivity(), AccountCalculatorActivityReplace.class);
                        intent.putExtra("start_type", 1);
                        intent.putExtra("delivery_entity", (Serializable) adapter.getItem(position));
                        startActivityForResult(intent, 212);
                    }
                }
            }
        });
        rv.setAdapter(adapter);
        rv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging and settling count as scrolling. The first scroll posts
                // ScrollEvent(false, false) and sets isAnimating; later ones, or any while hidden,
                // post ScrollEvent(true, true). When scrolling stops while hidden and no animation
                // is pending, ScrollEvent(true, false) is posted.
                scrolling = newState == RecyclerView.SCROLL_STATE_DRAGGING || newState == RecyclerView.SCROLL_STATE_SETTLING;
                if (scrolling) {
                    if (isAnimating || hidden) {
                        EventBus.getDefault().post(new ScrollEvent(true, true));
                    } else {
                        isAnimating = true;
                        EventBus.getDefault().post(new ScrollEvent(false, false));
                    }
                } else {
                    if (hidden && !isAnimating) {
                        EventBus.getDefault().post(new ScrollEvent(true, false));
                    }
                }
            }
        });
        loadData(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles only successful editor results with request code 212 and ignores accounts whose
        // id starts with account_. start_type 1 replaces the matching row, 4 removes it, and 0 or
        // any other value adds it.
        if (resultCode == Activity.RESULT_OK && requestCode == 212) {
            Account entity = (Account) data.getSerializableExtra("delivery_entity");
            int action = data.getIntExtra("start_type", 0);
            if (entity.getAccountsId().startsWith("account_")) {
                return;
            }
            switch (action) {
                case 0:
                default:
                    adapter.add(entity);
                    break;
                case 1:
                    adapter.set(entity);
                    break;
                case 4:
                    adapter.remove(entity);
                    break;
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The check avoids registering twice when the fragment is attached again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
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

    @Override
    protected void onNoMore() {
        rv.loadNomore();
        sr.setRefreshing(false);
    }

    @Override
    protected void onStartRequest(String isAnybody) {
        sr.setRefreshing(true);
    }

    @Subscribe
    public void onEvent(OnAddClickEvent event) {
        if (page == event.getPage() && RepeatedlyClickUtils.isNotFastClick()) {
            Intent intent = new Intent(getActivity(), AccountCalculatorActivityReplace.class);
            intent.putExtra("start_type", 0);
            startActivityForResult(intent, 212);
        }
    }

    @Subscribe
    public void onEvent(OnSelectStateChangeEvent event) {
        // Pull-to-refresh stays disabled for as long as select mode lasts.
        adapter.setInSelect(event.isSelect());
        sr.setEnabled(!event.isSelect());
    }

    @Subscribe
    public void onEvent(OnExpenseFinishEvent event) {
        // Does nothing unless a submit has filled cached first.
        if (cached != null) {
            adapter.removeAll(cached);
        }
    }

    @Subscribe
    public void onEvent(ProjectFinishEvent event) {
        if (event.getReimburse() != null) {
            adapter.removeAll(event.getReimburse().getAccounts());
        }
    }

    @Subscribe
    public void onEvent(OnSubmitEvent event) {
        if (RepeatedlyClickUtils.isNotFastClick()) {
            Intent intent = new Intent(getActivity(), ProjectSearchActivity.class);
            // Reads the selection before selectAll(false) clears the map. getSelected returns a
            // new list, so cached keeps the accounts; selectAll clears only in select mode.
            cached = adapter.getSelected();
            adapter.selectAll(false);
            intent.putExtra("simple_data", cached);
            intent.putExtra("start_type", 1);
            startActivity(intent);
        }
    }

    @Subscribe
    public void onEvent(AllSelectEvent event) {
        adapter.selectAll(event.isSelect());
        EventBus.getDefault().post(new OnSelectChangeEvent(adapter.getSelected(), true, adapter.getItemCount()));
    }

    @Subscribe
    public void onEvent(AccountFinishEvent event) {
        // Uses the same action codes as onActivityResult, except that new accounts go to the top
        // through addFirst.
        switch (event.getAction()) {
            case 1:
                adapter.set(event.getAccount());
                break;
            case 4:
                adapter.remove(event.getAccount());
                break;
            case 0:
            default:
                adapter.addFirst(event.getAccount());
                break;
        }
    }

    @Subscribe
    public void onEvent(VisibleEvent event) {
        isAnimating = false;
        hidden = !event.isVisible();
    }

}
