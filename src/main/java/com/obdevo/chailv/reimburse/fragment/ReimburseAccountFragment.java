/*
 * Lists the expense accounts of one reimbursement in a fixed list and keeps the activity title and
 * the reimburse's personal and corporate totals in step with every change to the adapter. The host
 * calls init and setContentAdapter and then mutates the list through setData, add, set, addAll and
 * remove. The four adding calls first load cached account policies for the accounts and then call
 * observeStaff, which fetches only the staff the adapter does not yet hold. Row clicks open the
 * account calculator, and the remove and copy actions first ask for confirmation in a dialog, then
 * post an AccountFinishEvent or call the account service. Linking an apply queries its accounts
 * and merges the ones not yet tied to a reimburse as corporate entries.
 */
package com.obdevo.chailv.reimburse.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.coder.zzq.smartshow.a.c_2;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.AccountService;
import com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.Customer;
import com.obdevo.chailv.account.event.AccountFinishEvent;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.base.CustomApplication;
import com.obdevo.chailv.company.entity.BusinessPurposes;
import com.obdevo.chailv.company.policy.AccountPolicy;
import com.obdevo.chailv.db.CacheDB;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.ArraySubscriber;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.reimburse.adapter.ReimburseAccountAdapterReplace;
import com.obdevo.chailv.reimburse.adapter.ReimburseContentViewPagerAdapter;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.reimburse.event.FloatingResetEvent;
import com.obdevo.chailv.reimburse.event.ReasonEvent;
import com.obdevo.chailv.reimburse.proxy.ReimburseProxy;
import com.obdevo.chailv.staff.StaffService;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.view.decoration.SpacingDecoration;

import rx.android.schedulers.AndroidSchedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Retrofit;

import rx.schedulers.Schedulers;

public class ReimburseAccountFragment extends BaseFragment {

    /**
     * Request type sent under the REIMBURSE_TYPE extra when a row is opened in the calculator for
     * editing.
     */
    public static final int COMMON_TYPE_UPDATE_REIMBURSE_ACCOUNT = 0x08;
    public static final String REIMBURSE_TYPE = "REIMBURSE_TYPE";
    /**
     * Holds the rows together with their policies, staffs, explanations and exceed states; its
     * context is set later in initView through setContext.
     */
    private ReimburseAccountAdapterReplace adapter = new ReimburseAccountAdapterReplace(getActivity(), null, false);
    private LoadMoreRecyclerView recyclerView;
    private Reimburse reimburse;
    /**
     * While true, removeAll returns at once, so corporate accounts stay listed.
     */
    private boolean isChooseAccont;
    /**
     * Mode code: 2, 5 and -1 make the list read-only and open the calculator with start_type 2, 0
     * and 1 open it with start_type 1, and 1 also re-inserts apply accounts that already match in
     * queryAccounts.
     */
    private int action;
    private ArrayList<Staff> staffs;
    private Apply apply;
    private ReimburseProxy proxy;
    /**
     * Passed on to the calculator intent and to the adapter; set through setBusinessPurpose.
     */
    private BusinessPurposes businessPurpose;

    /**
     * Replaces the rows, collecting each non-empty policy id so that one CacheDB query fetches
     * them all before the data reaches the adapter; for three accounts where one has no policy id,
     * the query gets two ids.
     */
    public void setData(ArrayList<Account> datas) {
        ArrayList<String> accountPolicyIds = new ArrayList<>();
        for (Account data : datas) {
            if (!TextUtils.isEmpty(data.getAccountPolicyId())) {
                accountPolicyIds.add(data.getAccountPolicyId());
            }
        }
        // Skips the database entirely when no account carries a policy id, and adds nothing when
        // the cache returns no rows.
        if (accountPolicyIds.size() > 0) {
            CacheDB cacheDB = CacheDB.getInstance(getActivity());
            ArrayList<AccountPolicy> accountPolicies = cacheDB.queryAccountPolicies(accountPolicyIds);
            if (accountPolicies.size() > 0) {
                adapter.addPolicies(accountPolicies);
            }
        }
        adapter.setData(datas);
        // Run after setData so the lookup sees the new rows and requests only staff ids that are
        // still unknown.
        observeStaff();
    }

    /**
     * Stores the context the fragment works in; initView copies action, apply, staffs and proxy
     * into the adapter, so calling this after the view exists passes only the reimburse on to the
     * adapter.
     */
    public void init(int action, Reimburse reimburse, ArrayList<Staff> staffs, Apply apply, ReimburseProxy proxy) {
        this.action = action;
        this.reimburse = reimburse;
        this.staffs = staffs;
        this.apply = apply;
        this.proxy = proxy;
        setReimburse(reimburse);
    }

    public Reimburse getReimburse() {
        return reimburse;
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_refresh_common, container, false);
        SwipeRefreshLayout swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swRefresh);
        // Pull-to-refresh and load-more are both turned off because the rows come only from the
        // host and the apply query.
        swipeRefresh.setEnabled(false);
        recyclerView = (LoadMoreRecyclerView) rootView.findViewById(R.id.recommend);
        recyclerView.setEnableLoad(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpacingDecoration(0, 0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.common_padding_small), 1));
        // Every kind of adapter change, including moves and payload updates, runs onMoneyChanged,
        // so the title and totals cannot fall behind the list.
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            // Sums all rows for the title, then, if rows exist and a reimburse is set, splits them
            // with sumCorp(false) into personal money and sumCorp(true) into corporate money; an
            // empty list updates the title only and leaves the reimburse's two money fields
            // unchanged.
            private void onMoneyChanged() {
                // Guards against updates arriving while the fragment is detached, since setTitle
                // and getString both need the activity.
                if (getActivity() != null) {
                    double sumMoney = AccountUtils.INSTANCE.sum(adapter.getData());
                    getActivity().setTitle(getString(R.string.format_expense_sum, AccountUtils.INSTANCE.getFormatMoney(sumMoney)));
                    if (!CommonUtils.INSTANCE.isListEmpty(adapter.getData())) {
                        if (reimburse != null) {
                            double personalAccounts = AccountUtils.INSTANCE.sumCorp(adapter.getData(), false);
                            double corpAccounts = AccountUtils.INSTANCE.sumCorp(adapter.getData(), true);
                            reimburse.setReimburseMoneyPersonal(personalAccounts);
                            reimburse.setReimburseMoneyCorp(corpAccounts);
                        }
                    }
                }
            }

            @Override
            public void onChanged() {
                super.onChanged();
                onMoneyChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                onMoneyChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                onMoneyChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                onMoneyChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                onMoneyChanged();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
                onMoneyChanged();
            }
        });
        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Ignores rapid repeat taps so the calculator opens only once.
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    Intent intent = new Intent(getActivity(), AccountCalculatorActivityReplace.class);
                    // Example: action 5 gives start_type 2, action 0 gives 1, and any other value,
                    // such as 3, gives -1.
                    if (action == 2 || action == 5 || action == -1) {
                        intent.putExtra("start_type", 2);
                    } else if (action == 1 || action == 0) {
                        intent.putExtra("start_type", 1);
                    } else {
                        intent.putExtra("start_type", -1);
                    }
                    intent.putExtra(REIMBURSE_TYPE, COMMON_TYPE_UPDATE_REIMBURSE_ACCOUNT);
                    // The tapped account travels as a Serializable extra under delivery_entity.
                    intent.putExtra("delivery_entity", (Serializable) adapter.getItem(position));
                    // the travellers of the apply are needed to calculate the account
                    if (!TextUtils.isEmpty(reimburse.getApplyId()) && apply != null) {
                        intent.putExtra("not_simple_data", apply.getTravellers());
                    }
                    // The business purpose is added only when one has been set, so the calculator
                    // can tell when there is none.
                    if (businessPurpose != null) {
                        intent.putExtra("businessPurpose", businessPurpose);
                    }
                    // Started for a result with request code 212.
                    startActivityForResult(intent, 212);
                }
            }
        });
        adapter.setOnRemoveListener(new ReimburseAccountAdapterReplace.OnRemoveListener() {
            @Override
            public void onRemove(final int adapterPosition) {
                // Asks in a dialog before removing; the negative button only dismisses it.
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setTitle(R.string.tips).setMessage("\u662f\u5426\u8981\u79fb\u9664\u8be5\u8d26\u76ee").setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        Account account = (Account) adapter.getItem(adapterPosition);
                        // The exceed state for this account id is dropped before removal so the
                        // adapter holds no stale entry.
                        adapter.getExceedState().remove(account.getAccountsId());
                        // An account with no reimburse id is removed locally through an event with
                        // code 4; one already saved under a reimburse is first detached on the
                        // server by updateAccount, which then posts the same event.
                        if (TextUtils.isEmpty(account.getReimburseId())) {
                            EventBus.getDefault().post(new AccountFinishEvent(account, 4));
                        } else {
                            updateAccount(account);
                        }
                    }
                }).setNegativeButton("\u5426", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();
            }
        });
        adapter.setOnCopyListener(new ReimburseAccountAdapterReplace.OnCopyListener() {
            @Override
            public void onCopy(final int adapterPosition) {
                // Type 11 accounts are refused before any dialog appears, and their string is
                // passed to c_2.i.
                int accountsType = ((Account) adapter.getItem(adapterPosition)).getAccountsType();
                if (accountsType == 11) {
                    c_2.i("\u706b\u8f66\u8d26\u76ee\u4e0d\u5141\u8bb8\u590d\u5236");
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle(R.string.tips).setMessage("\u662f\u5426\u8981\u590d\u5236\u8be5\u8d26\u76ee").setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            Account account = (Account) adapter.getItem(adapterPosition);
                            // Accounts carrying an order id or an invoice id are refused with a
                            // toast, checked in that order, before any request is made.
                            if (!TextUtils.isEmpty(account.getOid())) {
                                Toast.makeText(getActivity(), "\u4ece\u8ba2\u5355\u6765\u7684\u8d26\u76ee\u65e0\u6cd5\u590d\u5236", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (!TextUtils.isEmpty(account.getInvoiceId())) {
                                Toast.makeText(getActivity(), "\u5173\u8054\u4e86\u53d1\u7968\u7684\u8d26\u76ee\u65e0\u6cd5\u590d\u5236", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            AccountService accountService = NetUtils.getInstance(getActivity()).getRetrofit().create(AccountService.class);
                            // The server saves a copy built by copyAccount, and the saved account
                            // it returns is posted with code 0 so the host can add it.
                            Account currentAccount = copyAccount(account);
                            subscriptions.add(accountService.save(currentAccount).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetHandleSubscriber(actionHandler, getActivity()) {
                                @Override
                                protected String getRequestString() {
                                    return getString(R.string.message_saving);
                                }

                                @Override
                                protected void onSuccess(@Nullable JsonElement jsonElement) {
                                    onEndRequest();
                                    // A null body ends the copy with a failure toast and posts no
                                    // event.
                                    if (jsonElement == null){
                                        Toast.makeText(getActivity(), "\u590d\u5236\u8d26\u76ee\u5931\u8d25", Toast.LENGTH_SHORT).show();
                                        return;
                                    }
                                    Account currentAccount = gson.fromJson(jsonElement, Account.class);
                                    EventBus.getDefault().post(new AccountFinishEvent(currentAccount, 0));
                                    Toast.makeText(getActivity(), "\u590d\u5236\u8d26\u76ee\u6210\u529f", Toast.LENGTH_SHORT).show();

                                }
                            }));
                        }
                    }).setNegativeButton("\u5426", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }).create().show();
                }

            }
        });
        recyclerView.setAdapter(adapter);
        // Rechecks after every layout pass, since adding or removing rows can bring the end of the
        // list into view.
        recyclerView.getRecyclerView().addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                checkFloatingState();
            }

        });
        adapter.setContext(getActivity());
        // Editing is off for actions 2, -1 and 5, the same modes that open the calculator with
        // start_type 2.
        adapter.setInEdit(action != 2 && action != -1 && action != 5);
        adapter.setApply(apply);
        adapter.setStaffs(staffs);
        adapter.setReimburseProxy(proxy);
        // origins is cleared and refilled before addAll, so getOrigin returns exactly the accounts
        // the reimburse held when the view was built, with no duplicates when the view is rebuilt.
        if (reimburse != null && !CommonUtils.INSTANCE.isListEmpty(reimburse.getAccounts())) {
            origins.clear();
            origins.addAll(reimburse.getAccounts());
            addAll(reimburse.getAccounts());
        }
        if (reimburse != null && !CommonUtils.INSTANCE.isListEmpty(reimburse.getApprovalProcesses())) {
            adapter.setApplyProcesses(reimburse.getApprovalProcesses());
        }
        // Picks up a business purpose the pager adapter already holds, in case it was chosen
        // before this view existed.
        if (contentAdapter != null && contentAdapter.getBusinessPurpose() != null) {
            adapter.setBusinessPurpose(contentAdapter.getBusinessPurpose());
        }
        // The sender is the staff whose id matches the reimburse's staff id; when several match,
        // the last one wins, and when no staffs are given the current company's staff from
        // preferences is used.
        if (reimburse != null && !TextUtils.isEmpty(reimburse.getCompanyId()) && !TextUtils.isEmpty(reimburse.getStaffId())) {
            if (!CommonUtils.INSTANCE.isListEmpty(staffs)) {
                for (Staff staff : staffs) {
                    if (staff.getStaffId().equals(reimburse.getStaffId())) {
                        adapter.setSender(staff);
                    }
                }
            } else {
                PreferenceUtils utils = PreferenceUtils.getInstance(getActivity());
                adapter.setSender(utils.getCurrentCompany().getStaff());
            }

        }

    }

    /**
     * Posts a {@link FloatingResetEvent} once the bottom of the last visible item is on screen.
     */
    private void checkFloatingState() {
        if (rootView != null) {
            // Compares the bottom of the last visible row with the root view's bottom; for
            // example, bottoms of 900 and 1200 post the event, while 1300 and 1200 post nothing.
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            int lastPosition = layoutManager.findLastVisibleItemPosition();
            View childAt = recyclerView.getLayoutManager().findViewByPosition(lastPosition);
            // A new reimbursement has no entries yet, so no row is laid out.
            if (childAt == null) {
                return;
            }
            int position = childAt.getBottom();
            if (position <= rootView.getBottom()) {
                EventBus.getDefault().post(new FloatingResetEvent());
            }
        }
    }

    /**
     * For each account with a company id, takes the staff id of its first customer, or else its
     * own staff id, and keeps only ids the adapter lacks; two accounts with the same unknown staff
     * add that id twice.
     */
    private void observeStaff() {
        if (getActivity() != null) {
            final ArrayList<Account> tmps = adapter.getData();
            final ArrayList<String> staffIds = adapter.getStaffIds();
            if (!CommonUtils.INSTANCE.isListEmpty(tmps)) {
                final JsonArray ids = new JsonArray();
                for (Account tmp : tmps) {
                    if (!TextUtils.isEmpty(tmp.getCompanyId())) {
                        String targetStaffId = null;
                        if (!CommonUtils.INSTANCE.isListEmpty(tmp.getCustomerList())) {
                            Customer customer = (Customer) tmp.getCustomerList().get(0);
                            targetStaffId = customer.getStaffId();
                        } else if (!TextUtils.isEmpty(tmp.getStaffId())) {
                            targetStaffId = tmp.getStaffId();
                        }
                        if (!TextUtils.isEmpty(targetStaffId) && !staffIds.contains(targetStaffId)) {
                            ids.add(targetStaffId);
                        }
                    }
                }
                // only request the staffs that are not loaded yet
                if (ids.size() > 0) {
                    // The body has the form {"select": [ids]} and is sent under the reimburse's
                    // company id, so reimburse must be set by this point.
                    JsonObject query = new JsonObject();
                    query.add("select", ids);
                    Retrofit retrofit = NetUtils.getInstance(getActivity()).getRetrofit();
                    StaffService staffService = retrofit.create(StaffService.class);
                    subscriptions.add(staffService.getStaffs(reimburse.getCompanyId(), query).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetHandleSubscriber(actionHandler, getActivity(), false) {
                        @Override
                        protected void onSuccess(JsonElement jsonElement) {
                            ArrayList<Staff> staffs = gson.fromJson(jsonElement, new TypeToken<ArrayList<Staff>>() {
                            }.getType());
                            // New staffs are merged into the adapter, and the full list is pushed
                            // to the pager adapter so the other pages show the same people.
                            adapter.addStaffs(staffs);
                            contentAdapter.setContentStaffs(adapter.getStaffs());
                        }
                    }));
                }
            }
        }

    }

    /**
     * Fetches the accounts linked to the given apply and merges the unattached ones into the list
     * as corporate entries.
     */
    private void queryAccounts(String applyId, final boolean isAdd) {
        subscriptions.add(NetUtils.getInstance(getActivity()).getAccounts(applyId, new ArraySubscriber<JsonArray>(actionHandler, getActivity(), false, true) {
            @Override
            protected void onFatalError(int errCode, Throwable e, String errMsg) {
                // A 404 here means the apply has no accounts. When the apply changed, the personal
                // accounts (neither corporate nor corp-accounts) are collected and removed from
                // the list. Staff lookup still runs for what is listed.
                if (errCode == 404 && contentAdapter != null && adapter.getData() != null) {
                    if (contentAdapter.isChangeApply()) {
                        ArrayList<Account> deleteAccounts = new ArrayList<>();
                        deleteAccounts.addAll(adapter.getData().stream().filter(data -> !data.isCorporate() && !data.isCorpAccounts()).collect(Collectors.toList()));
                        adapter.removeAll(deleteAccounts);
                    }
                    observeStaff();
                }

            }

            @Override
            protected void onSuccess(JsonArray jsonArray) {
                // Parsed from the array's string form into Account objects.
                ArrayList<Account> accounts = gson.fromJson(jsonArray.toString(), new TypeToken<ArrayList<Account>>() {
                }.getType());

                // accounts of the apply that are not attached to a reimburse yet are added as corporate accounts
                ArrayList<Account> insertAccounts = new ArrayList<>();
                List<String> accountIds = accounts.stream().filter(f -> f.getReimburseId() == null).map(item -> item.getAccountsId()).collect(Collectors.toList());
                // When the reimburse already has accounts, each fetched account is matched by id
                // against them, and every match is marked corporate in place.
                if (reimburse.getAccounts() != null) {
                    List<Account> existCorporateAccounts = reimburse.getAccounts();
                    // With a changed apply, existing accounts flagged as both corporate and
                    // corp-accounts are left out of the matching.
                    if (contentAdapter != null && contentAdapter.isChangeApply()) {
                        existCorporateAccounts = existCorporateAccounts.stream().filter(data -> !data.isCorporate() || !data.isCorpAccounts()).collect(Collectors.toList());
                    }
                    for (Account account : accounts) {
                        boolean isMatch = true;
                        for (Account existCorporateAccount : existCorporateAccounts) {
                            if (existCorporateAccount.getAccountsId().equals(account.getAccountsId())) {
                                existCorporateAccount.setCorporate(true);
                                isMatch = false;
                            }
                        }
                        // Only fetched accounts with no reimburse id are inserted; example:
                        // existing [A] and fetched unattached [A, B] insert B, or both A and B
                        // when action is 1.
                        if (TextUtils.isEmpty(account.getReimburseId())) {
                            if (isMatch) {
                                account.setCorporate(true);
                                insertAccounts.add(account);
                            } else if (action == 1) {
                                account.setCorporate(true);
                                insertAccounts.add(account);
                            }
                        }
                    }
                    if (insertAccounts.size() > 0) {
                        adapter.addDataAfter(insertAccounts);
                    }
                } else {
                    for (Account account : accounts) {
                        if (TextUtils.isEmpty(account.getReimburseId())) {
                            account.setCorporate(true);
                            insertAccounts.add(account);
                        }
                    }
                    if (insertAccounts.size() > 0) {
                        EventBus.getDefault().post(new AccountFinishEvent(insertAccounts, 8));
                        adapter.addDataAfter(insertAccounts);
                    }
                }
                // Looks up staff for whatever the merge left in the list.
                observeStaff();
            }
        }));
    }

    /**
     * Builds a new Account field by field from the source; the accounts id and the corporate flag
     * are not copied.
     */
    private Account copyAccount(Account account) {
        Account tmp = new Account();
        tmp.setAccountsStartData(account.getAccountsStartData());
        tmp.setAccountsEndData(account.getAccountsEndData());
        tmp.setAccountsSumMoney(account.getAccountsSumMoney());
        tmp.setAccountsSumMoney2(account.getAccountsSumMoney2());
        tmp.setAccountsSumMoney3(account.getAccountsSumMoney3());
        tmp.setLocalMoney(account.getLocalMoney());
        tmp.setAccountsDescription(account.getAccountsDescription());
        tmp.setAccountsRemarks(account.getAccountsRemarks());
        tmp.setUserId(account.getUserId());
        tmp.setReimburseId(account.getReimburseId());
        tmp.setAccountsType(account.getAccountsType());
        tmp.setAccountDate(account.getAccountDate());
        tmp.setRoadMoney(account.getRoadMoney());
        tmp.setRoadContent(account.getRoadContent());
        tmp.setAccountsMoney(account.getAccountsMoney());
        tmp.setAccountsKilometres(account.getAccountsKilometres());
        tmp.setCurrency(account.getCurrency());
        tmp.setCurrency2(account.getCurrency2());
        tmp.setCurrency3(account.getCurrency3());
        tmp.setExchangeRate(account.getExchangeRate());
        tmp.setExchangeRate2(account.getExchangeRate2());
        tmp.setAuditInfo(account.getAuditInfo());
        tmp.setCity(account.getCity());
        tmp.setCorpAccounts(account.isCorpAccounts());
        tmp.setPackageId(account.getPackageId());
        tmp.setCorpAccountsNum(account.getCorpAccountsNum());
        tmp.setOid(account.getOid());
        tmp.setAccountPolicyId(account.getAccountPolicyId());
        tmp.setSubruleId(account.getSubruleId());
        tmp.setSubruleInfo(account.getSubruleInfo());
        tmp.setCompanyId(account.getCompanyId());
        tmp.setStaffId(account.getStaffId());
        tmp.setSubmitMoney(account.getSubmitMoney());
        tmp.setExceedReasonId(account.getExceedReasonId());
        tmp.setCreatedAt(account.getCreatedAt());
        tmp.setUpdatedAt(account.getUpdatedAt());
        tmp.setCustomerList(account.getCustomerList());
        // invoice related fields
        tmp.setFinancialDescription(account.getFinancialDescription());
        tmp.setFinancAdjustor(account.getFinancAdjustor());
        tmp.setFinancialAdjusted(account.isFinancialAdjusted());
        tmp.setFinancialMoney(account.getFinancialMoney());
        tmp.setFinancAdjustTime(account.getFinancAdjustTime());
        tmp.setTax(account.getTax());
        tmp.setTaxRate(account.getTaxRate());
        tmp.setPreTaxTotal(account.getPreTaxTotal());
        tmp.setDepthPath(account.getDepthPath());
        tmp.setInvoiceId(account.getInvoiceId());
        tmp.setDepartDepthPath(account.getDepartDepthPath());
        tmp.setNetPrice(account.getNetPrice());
        tmp.setFlightTax(account.getFlightTax());
        tmp.setFlightOilTax(account.getFlightOilTax());
        tmp.setAlteration(account.getAlteration());
        tmp.setRefund(account.getRefund());
        tmp.setService(account.getService());
        tmp.setOtherPrice(account.getOtherPrice());
        tmp.setTaxDeduct(account.getTaxDeduct());
        tmp.setServiceAccount(account.getServiceAccount());
        tmp.setTicket(account.getTicket());
        tmp.setInvoiceType(account.getInvoiceType());
        tmp.setTrafficNo(account.getTrafficNo());
        // invoiceIdV2 is set only when non-empty, so an empty source value leaves the new
        // Account's default in place.
        if (!TextUtils.isEmpty(account.getInvoiceIdV2())) {
            tmp.setInvoiceIdV2(account.getInvoiceIdV2());
        }
        tmp.setFileRepertories(account.getFileRepertories());
        return tmp;
    }

    /**
     * Stores the apply, passes it to the adapter and writes its id, or null, into the reimburse,
     * then redraws every row; reimburse must be non-null here.
     */
    public void setApply(Apply apply) {
        this.apply = apply;
        if (adapter != null) {
            adapter.setApply(apply);
            reimburse.setApplyId(apply != null ? apply.getApplyId() : null);
        } else {
            reimburse.setApplyId(null);
        }
        adapter.notifyDataSetChanged();
    }

    public void setBusinessPurpose(BusinessPurposes businessPurpose) {
        this.businessPurpose = businessPurpose;
        adapter.setBusinessPurpose(businessPurpose);
    }

    /**
     * Detaches the account from its reimbursement on the server by sending reimburseId as an
     * explicit null.
     */
    private void updateAccount(final Account account) {
        new GsonBuilder().setPrettyPrinting().serializeNulls().create();
        JsonObject update = new JsonObject();
        // JsonObject.add with a null value stores JsonNull, so the key is sent rather than
        // dropped.
        update.add("reimburseId", null);
        AccountService accountService = NetUtils.getInstance(getActivity()).getRetrofitaddConverterFactory().create(AccountService.class);
        subscriptions.add(accountService.expenseAccountUpdate(account.getAccountsId(), update).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ArraySubscriber<JsonObject>(actionHandler, getActivity(), false, false) {
            @Override
            protected void onFatalError(int errCode, Throwable e, String errMsg) {
                // A 404 means the account is already gone; a tip is shown and the removal event is
                // still posted so the row disappears.
                if (errCode == 404) {
                    showTip(getResources().getString(R.string.system_tips), "\u8d26\u76ee\u4e0d\u5b58\u5728", "\u6211\u77e5\u9053\u4e86", null, false, null, null);
                    EventBus.getDefault().post(new AccountFinishEvent(account, 4));
                }
            }

            @Override
            protected void onSuccess(JsonObject jsonObject) {
                onEndRequest();
                // The server's version of the account is posted with code 4 so the host removes
                // it.
                Account _account = gson.fromJson(jsonObject, Account.class);
                EventBus.getDefault().post(new AccountFinishEvent(_account, 4));
            }
        }));
    }

    public ArrayList<Account> getData() {
        return adapter.getData();
    }

    /**
     * Removes only corporate accounts; for [A corporate, B personal] only A is removed. Null
     * input, or choose-account mode, does nothing.
     */
    public void removeAll(ArrayList<Account> datas) {
        if (datas == null || isChooseAccont) {
            return;
        }
        ArrayList<Account> removeAccounts = new ArrayList<>();
        for (Account data : datas) {
            if (data.isCorporate()) {
                data.setCorporate(true);
                removeAccounts.add(data);
            }
        }
        adapter.removeAll(removeAccounts);
    }

    /**
     * No apply with isClick false drops the corporate accounts; an apply with isClick true fetches
     * its accounts; the other two combinations do nothing.
     */
    public void setClickAccount(boolean isClick) {
        if (apply == null && !isClick) {
            removeAll(adapter.getData());
        } else if (apply != null && isClick) {
            queryAccounts(apply.getApplyId(), isClick);
        }
    }

    /**
     * Clears the account's explanation list from the adapter's map, if it has a non-empty one,
     * before removing the row.
     */
    public void remove(Account account) {
        HashMap<String, ArrayList<String>> explains = adapter.getExplains();
        ArrayList<String> strings = explains.get(account.getAccountsId());
        if (!CommonUtils.INSTANCE.isListEmpty(strings)) {
            explains.remove(account.getAccountsId());
        }
        adapter.remove(account);
    }

    /**
     * Registers the account's cached policy with the adapter before the row is added, then runs
     * the staff lookup.
     */
    public void add(Account account) {
        if (!TextUtils.isEmpty(account.getAccountPolicyId())) {
            CacheDB cacheDB = CacheDB.getInstance(getActivity());
            AccountPolicy accountPolicy = cacheDB.queryAccountPolicy(account.getAccountPolicyId());
            adapter.addPolicy(accountPolicy);
        }
        adapter.add(account);
        observeStaff();
    }

    /**
     * Like add, but replaces an existing row through adapter.set.
     */
    public void set(Account account) {
        if (!TextUtils.isEmpty(account.getAccountPolicyId())) {
            CacheDB cacheDB = CacheDB.getInstance(getActivity());
            AccountPolicy accountPolicy = cacheDB.queryAccountPolicy(account.getAccountPolicyId());
            adapter.addPolicy(accountPolicy);
        }
        adapter.set(account);
        observeStaff();
    }

    /**
     * Appends after loading the policies for all non-null accounts in one query; an empty or null
     * list returns before any work.
     */
    public void addAll(ArrayList<Account> accounts) {
        if (CommonUtils.INSTANCE.isListEmpty(accounts)) {
            return;
        }
        ArrayList<String> accountPolicyIds = new ArrayList<>();
        for (Account account : accounts) {
            if (account != null && !TextUtils.isEmpty(account.getAccountPolicyId())) {
                accountPolicyIds.add(account.getAccountPolicyId());
            }
        }
        if (accountPolicyIds.size() > 0) {
            CacheDB contentDB = CacheDB.getInstance(getActivity());
            ArrayList<AccountPolicy> accountPolicies = contentDB.queryAccountPolicies(accountPolicyIds);
            if (accountPolicies.size() > 0) {
                adapter.addPolicies(accountPolicies);
            }
        }
        adapter.addDataAfter(accounts);
        observeStaff();
    }

    public ArrayList<Account> getAccounts() {
        return adapter.getData();
    }

    public boolean isChooseAccont() {
        return isChooseAccont;
    }

    public void setChooseAccont(boolean chooseAccont) {
        isChooseAccont = chooseAccont;
    }

    /**
     * Accounts the reimburse held when the view was created.
     */
    private ArrayList<Account> origins = new ArrayList<>();

    public ArrayList<Account> getOrigin() {
        return origins;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Registered here and unregistered in onDetach, so ReasonEvents reach only an attached
        // fragment.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Hands the event's reasons to the adapter as explanations.
     */
    @Subscribe
    public void onEvent(ReasonEvent event) {
        adapter.setExplain(event.getReasons());
    }

    /**
     * Redraws only when rows exist, so an empty list is not refreshed.
     */
    public void notifyAdapter() {
        if (adapter != null && !CommonUtils.INSTANCE.isListEmpty(adapter.getData())) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns false without a toast when the current company's staff is an auth boss; otherwise
     * returns the adapter's check and shows a toast when it fails, using the application context
     * if the fragment is detached.
     */
    public boolean prepared() {
        boolean exceedRet = adapter.prepared();
        // With no current company, as for a personal reimbursement, there is no boss.
        boolean bossRet = PreferenceUtils.getInstance(getContext()).getCurrentCompany() != null && PreferenceUtils.getInstance(getContext()).getCurrentCompany().getStaff().isAuthBoss();
        if (bossRet) {
            return !bossRet;
        }
        if (!exceedRet) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.expense_account_not_prepared, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(CustomApplication.instance, R.string.expense_account_not_prepared, Toast.LENGTH_SHORT).show();
            }

        }
        return exceedRet;
    }

    /**
     * Keeps the fragment and the adapter pointing at the same reimburse.
     */
    public void setReimburse(Reimburse reimburse) {
        this.reimburse = reimburse;
        this.adapter.setReimburse(reimburse);
    }

    public ArrayList<Staff> getStaffs() {
        return adapter.getStaffs();
    }

    /**
     * Rebuilds every row against the new purpose: it copies the rows, clears the adapter's list in
     * place, notifies, then adds them back; with no rows it only stores the purpose.
     */
    public void updateBusinessPurpose(BusinessPurposes businessPurpose) {
        setBusinessPurpose(businessPurpose);
        if (CommonUtils.INSTANCE.isListEmpty(adapter.getData())) {
            return;
        }
        ArrayList<Account> accounts = new ArrayList<>();
        accounts.addAll(adapter.getData());
        adapter.getData().clear();
        adapter.notifyDataSetChanged();
        adapter.addAll(accounts);
    }

    public void setContentAdapter(ReimburseContentViewPagerAdapter contentAdapter) {
        this.contentAdapter = contentAdapter;
    }

    /**
     * Pager adapter that supplies the business purpose and the apply-change flag and receives the
     * staff list; initView and queryAccounts check it for null.
     */
    private ReimburseContentViewPagerAdapter contentAdapter;
}
