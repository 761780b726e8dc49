/*
 * Lists Account entries fetched from AccountService in pages of 50, with pull-to-refresh reloading
 * page 0 and load-more appending later pages, and drops entries that belong to a company other
 * than the current one. A tap either toggles selection while in selection mode, or opens the
 * calculator activity to edit the entry, and the edited account comes back through
 * onActivityResult. EventBus events from other screens add, replace or remove entries, switch
 * selection mode, select all, and start submission. Submission stores the selection in cached so
 * those entries can be removed when OnExpenseFinishEvent arrives. Scroll state changes and the
 * VisibleEvent reply share isAnimating and hidden to decide which ScrollEvent to post.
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

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.AccountService;
import com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace;
import com.obdevo.chailv.account.adapter.UnsubmitAccountAdapter;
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

import rx.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.schedulers.Schedulers;

public class UnsubmitAccountFragment extends BaseFragment {

    private static final String TAG = "UnsubmitAccountFragment";
    private LoadMoreRecyclerView rv;
    private UnsubmitAccountAdapter adapter;
    private SwipeRefreshLayout sr;
    /**
     * Identifier read from the arguments and compared with OnAddClickEvent.getPage; it is not the
     * page number that loadData sends to the server.
     */
    private int page;

    /**
     * Number of the last page requested by load-more. It is reset to 0 on refresh and decremented
     * after a failed request, so the next load-more asks for the same page again.
     */
    private int location = 0;
    private boolean scrolling = false;
    private boolean isAnimating = false;
    private boolean hidden = false;
    /**
     * True for user-triggered loads. It decides whether an empty result (status 2007) shows a
     * message or sends message 1002 to actionHandler, and only that empty-result branch resets it
     * to false.
     */
    private boolean manual = false;

    /**
     * The selection handed to the project search screen on submit, kept so OnExpenseFinishEvent
     * can remove those same entries from the list.
     */
    private ArrayList<Account> cached;

    /**
     * The parameter shadows the page field. Page 0 replaces the adapter's data, and any higher
     * page is appended after the current items.
     */
    private void loadData(int page) {
        subscriptions.add(NetUtils.getInstance(getActivity()).getRetrofit().create(AccountService.class).
                getAccounts(false, page, 50).
                observeOn(AndroidSchedulers.mainThread()).
                subscribeOn(Schedulers.io()).
                subscribe(new NetHandleSubscriber(actionHandler, getActivity(), true, true) {
                    @Override
                    public void onCompleted() {
                        dismissDialog();
                        sr.setRefreshing(false);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        dismissDialog();
                        // Undoes the increment made by onLoading, so a failed page is retried;
                        // location never drops below 0.
                        if (location != 0) {
                            location--;
                        }
                    }

                    @Override
                    protected void onLogicError(int status, String data, JsonElement simpleData) {
                        dismissDialog();
                        // Status 2007 is treated as an empty result. On page 0 the list is
                        // cleared. An automatic load sends message 1002, while a manual one shows
                        // account_empty and clears manual.
                        if (status == 2007) {
                            if (page == 0) {
                                adapter.setData(null);
                            }
                            if (!manual) {
                                actionHandler.sendEmptyMessage(1002);
                            } else {
                                manual = false;
                                super.onLogicError(status, getString(R.string.account_empty), simpleData);
                            }
                        } else {
                            super.onLogicError(status, data, simpleData);
                        }
                    }

                    @Override
                    public void onStart() {
                        showLoadingDialog();
                    }

                    @Override
                    protected void onSuccess(JsonElement jsonElement) {
                        dismissDialog();
                        JsonElement content = jsonElement.getAsJsonObject().get("content");
                        ArrayList<Account> accounts = gson.fromJson(content, new TypeToken<ArrayList<Account>>() {
                        }.getType());
                        // With a current company set, entries carrying a different company id are
                        // removed and entries without a company id are kept. For example, with
                        // current company A, entries for A or with no id stay and entries for B
                        // go. With no current company, nothing is filtered.
                        String companyId = PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId();
                        if (!TextUtils.isEmpty(companyId)) {
                            Iterator<Account> i = accounts.iterator();
                            while (i.hasNext()) {
                                Account a = i.next();
                                if (!TextUtils.isEmpty(a.getCompanyId()) && !companyId.equals(a.getCompanyId())) {
                                    i.remove();
                                }
                            }
                        }
                        if (page == 0) {
                            adapter.setData(accounts);
                        } else {
                            adapter.addDataAfter(accounts);
                        }
                    }
                }));
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // simple_data in the arguments holds this fragment's page identifier.
        page = getArguments().getInt("simple_data");
        rootView = inflater.inflate(R.layout.layout_refresh_common, container, false);
        sr = (SwipeRefreshLayout) rootView.findViewById(R.id.sr_container);

        sr.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A manual refresh resets load-more to page 0 and marks the load as
                // user-triggered.
                manual = true;
                location = 0;
                loadData(0);
            }
        });

        rv = (LoadMoreRecyclerView) rootView.findViewById(R.id.rv_layout_refresh);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.setOnLoadingListener(new LoadMoreRecyclerView.onLoadingMoreListener() {
            @Override
            public void onLoading() {
                // When location is 0 and the list is empty, load-more requests page 0 again
                // instead of page 1; otherwise it advances one page. For example, after page 0
                // loaded some items, location goes from 0 to 1 and page 1 is requested.
                if (location != 0 || adapter.getItemCount() != 0) {
                    location++;
                }
                manual = true;
                loadData(location);
            }
        });
        // Starts with no data; loadData fills it.
        adapter = new UnsubmitAccountAdapter(null, getActivity(), true);
        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    // In selection mode a tap flips that item's selection and posts the new
                    // selection with the item count, so listeners can update.
                    if (adapter.isInSelect()) {
                        adapter.setSelected(adapter.getItem(position), !adapter.isSelect(position));
                        EventBus.getDefault().post(new OnSelectChangeEvent(adapter.getSelected(), true, adapter.getItemCount()));
                    } else {
                        //如果处于不选择状态
                        Intent intent = new Intent(getActivity(), AccountCalculatorActivityReplace.class);
                        // start_type 1 opens the tapped account for editing; request code 212
                        // routes the result back to onActivityResult.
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
                // Dragging or settling counts as scrolling. If no animation is running and the
                // target is not hidden, this posts ScrollEvent(false, false) and sets isAnimating
                // until a VisibleEvent clears it; otherwise it posts (true, true). When scrolling
                // stops while the target is hidden and nothing is animating, it posts (true,
                // false).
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

        // The first load is not manual, so an empty result takes the 1002 path instead of showing
        // a message.
        loadData(0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results of request 212 are handled, and their data must carry the
        // account.
        if (resultCode == Activity.RESULT_OK && requestCode == 212) {
            Account account = (Account) data.getSerializableExtra("delivery_entity");
            int actionType = data.getIntExtra("start_type", 0);
            // Accounts whose id starts with account_ are not merged into the list here.
            if (account.getAccountsId().startsWith("account_")) {
                //ignore
                return;
            } else {
                // start_type selects the change: 1 replaces the entry, 4 removes it, and any other
                // value, including the default 0, adds it.
                switch (actionType) {
                    default:
                        adapter.add(account);
                        break;
                    case 1:
                        adapter.set(account);
                        break;
                    case 4:
                        adapter.remove(account);
                        break;
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The guard avoids registering twice, which EventBus rejects with an exception.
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
        // Stops the refresh spinner and marks the pending load-more as finished.
        if (sr.isRefreshing()) {
            sr.setRefreshing(false);
        }
        rv.loadSuccess();
    }

    @Subscribe
    public void onEvent(OnAddClickEvent event) {
        // Only the fragment whose page identifier matches the event reacts. start_type 0 opens the
        // calculator for a new entry, whose result returns through request 212.
        if (page == event.getPage() && RepeatedlyClickUtils.isNotFastClick()) {
            Intent intent = new Intent(getActivity(), AccountCalculatorActivityReplace.class);
            intent.putExtra("start_type", 0);
            startActivityForResult(intent, 212);
        }
    }

    @Override
    protected void onNoMore() {
        // Switches load-more to its no-more state and stops the refresh spinner.
        rv.loadNomore();
        sr.setRefreshing(false);
    }

    @Override
    protected void onStartRequest(String permission) {
        sr.setRefreshing(true);
    }

    @Subscribe
    public void onEvent(OnSelectStateChangeEvent event) {
        // While in selection mode pull-to-refresh is disabled, so a reload cannot replace the list
        // during a selection.
        adapter.setInSelect(event.isSelect());
        sr.setEnabled(!event.isSelect());
    }

    @Subscribe
    public void onEvent(OnExpenseFinishEvent event) {
        // Removes the entries handed over at the last submit; nothing happens if no submit has
        // happened yet.
        if (cached != null) {
            adapter.removeAll(cached);
        }
    }

    @Subscribe
    public void onEvent(ProjectFinishEvent event) {
        // Removes the accounts included in the finished reimbursement, when the event carries one.
        if (event.getReimburse() != null) {
            adapter.removeAll(event.getReimburse().getAccounts());
        }
    }

    @Subscribe
    public void onEvent(OnSubmitEvent event) {
        if (RepeatedlyClickUtils.isNotFastClick()) {
            Intent intent = new Intent(getActivity(), ProjectSearchActivity.class);
            // The selection is read before selectAll(false) deselects everything, and the same
            // list is sent to the search screen and kept in cached.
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
        // Posts the resulting selection and item count after selecting or deselecting everything.
        EventBus.getDefault().post(new OnSelectChangeEvent(adapter.getSelected(), true, adapter.getItemCount()));
    }

    @Subscribe
    public void onEvent(AccountFinishEvent event) {
        // Action 1 replaces the entry, 4 removes it, and 0 or any other value inserts it at the
        // top.
        switch (event.getAction()) {
            case 0:
            default:
                adapter.addFirst(event.getAccount());
                break;
            case 4:
                adapter.remove(event.getAccount());
                break;
            case 1:
                adapter.set(event.getAccount());
                break;
        }
    }

    @Subscribe
    public void onEvent(VisibleEvent event) {
        // Reply to a ScrollEvent: ends the animation and records whether the target is hidden,
        // both of which the scroll listener checks.
        isAnimating = false;
        hidden = !event.isVisible();
    }
}
