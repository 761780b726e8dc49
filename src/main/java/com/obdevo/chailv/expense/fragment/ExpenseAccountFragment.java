/*
 * Shows an expense's accounts in a list and keeps the activity title set to their formatted total.
 * It also fetches from the server any staff that the accounts mention but the adapter does not yet
 * know. init must run before onCreate, because onCreate reads the expense, action, staff list,
 * apply and proxy stored by init. setContentAdapter must run before a row is removed or a staff
 * request finishes, because both paths call into that adapter. Accounts added through add, addAll,
 * set or setData first have their policies loaded from CacheDB, then trigger the staff lookup.
 */
package com.obdevo.chailv.expense.fragment;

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

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.activity.AccountCalculatorActivityReplace;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.Customer;
import com.obdevo.chailv.apply.StaffService;
import com.obdevo.chailv.apply.entity.Apply;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.base.CustomApplication;
import com.obdevo.chailv.company.Staff;
import com.obdevo.chailv.company.policy.AccountPolicy;
import com.obdevo.chailv.db.CacheDB;
import com.obdevo.chailv.expense.adapter.ExpenseAccountAdapterReplace;
import com.obdevo.chailv.expense.adapter.ExpenseContentAdapter;
import com.obdevo.chailv.expense.entity.Expense;
import com.obdevo.chailv.expense.event.ReasonEvent;
import com.obdevo.chailv.expense.proxy.ExpenseProxy;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.LoadMoreRecyclerView;
import com.obdevo.chailv.view.decoration.SpacingDecoration;

import java.io.Serializable;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.Retrofit;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class ExpenseAccountFragment extends BaseFragment {

    /**
     * A snapshot of the form's accounts taken in onCreate, kept in its own list so that adapter
     * edits do not change it. It holds the same Account objects, though, so changes made to an
     * account object show up in both.
     */
    private ArrayList<Account> origins = new ArrayList<>();
    private ExpenseAccountAdapterReplace adapter = new ExpenseAccountAdapterReplace(getActivity(), null, false);
    private ArrayList<Staff> staffs;
    //进入expense的类型
    private int action;
    private Expense expense;
    //需要传递给增加的帐信息
    private Apply apply;
    private ExpenseProxy proxy;
    private ExpenseContentAdapter contentAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        shit();
    }

    private void shit() {
        // Refilled only when the form has accounts; otherwise origins keeps whatever it held
        // before, which is nothing on first creation.
        if (!CommonUtils.INSTANCE.isListEmpty(expense.getAccounts())) {
            origins.clear();
            for (Account account : expense.getAccounts()) {
                origins.add(account);
            }
        }
        // The adapter was built during field initialization, before the fragment had an activity,
        // so its context is supplied here.
        adapter.setContext(getActivity());
        // Editing is off for action codes 2, -1 and 5. The click handler below uses the same three
        // codes to choose start_type 2 instead of -1.
        adapter.setInEdit(action != 2 && action != -1 && action != 5);
        adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            // Every kind of adapter change recalculates the total and retitles the activity. The
            // null check skips this while the fragment is detached, because both getString and
            // setTitle need an activity.
            private void onMoneyChanged() {
                if (getActivity() != null)
                    getActivity().setTitle(getString(R.string.format_expense_sum, AccountUtils.INSTANCE.getFormatMoney(sum())));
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
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
                onMoneyChanged();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                onMoneyChanged();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                onMoneyChanged();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                onMoneyChanged();
            }
        });
        // Added once the observer is registered, so the title shows their total at once.
        addAll(expense.getAccounts());
        adapter.setApply(apply);
        adapter.setStaffs(staffs);
        adapter.setCheckProxy(proxy);
        adapter.setApplyProcesses(expense.getApprovalProcesses());
        // A sender is chosen only when the form has both a company id and a staff id. It is looked
        // up in the staff list, or taken from the current company stored in preferences when that
        // list is empty. The loop does not break, so if several staff match, the last one wins,
        // and if none match, no sender is set. Every staff in the list needs a non-null staffId
        // for the equals call.
        if (!TextUtils.isEmpty(expense.getCompanyId()) && !TextUtils.isEmpty(expense.getStaffId())) {
            if (!CommonUtils.INSTANCE.isListEmpty(staffs)) {
                for (Staff staff : staffs) {
                    if (staff.getStaffId().equals(expense.getStaffId())) {
                        adapter.setSender(staff);
                    }
                }
            } else {
                adapter.setSender(PreferenceUtils.getInstance(getActivity()).getCurrentCompany().getStaff());
            }
        }
        adapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int pos) {
                Intent intent = new Intent(getActivity(), AccountCalculatorActivityReplace.class);
                if (action != 2 && action != 5 && action != -1) {
                    intent.putExtra("start_type", -1);
                } else {
                    intent.putExtra("start_type", 2);
                }
                // The account goes out as a Serializable extra, so the calculator works on its own
                // copy, and request code 212 identifies this launch when the result comes back.
                intent.putExtra("delivery_entity", (Serializable) adapter.getItem(pos));
                // Travellers are attached only when the form has an apply id and an Apply object
                // is present.
                if (!TextUtils.isEmpty(expense.getApplyId()) && apply != null) {
                    intent.putExtra("not_simple_data", apply.getTravellers());
                }
                startActivityForResult(intent, 212);
            }
        });
        adapter.setOnRemoveListener(new ExpenseAccountAdapterReplace.OnRemoveListener() {
            @Override
            public void onRemove(int adapterPosition) {
                // The item is fetched before the adapter drops it and is passed on so the content
                // adapter can delete its own entry.
                contentAdapter.deleteAccount(adapter.getItem(adapterPosition));
            }
        });
    }

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.layout_refresh_common, container, false);

        SwipeRefreshLayout sr = (SwipeRefreshLayout) rootView.findViewById(R.id.sr);
        // Pull-to-refresh and load-more are both turned off, so the list changes only through this
        // fragment's methods.
        sr.setEnabled(false);
        LoadMoreRecyclerView rv = (LoadMoreRecyclerView) rootView.findViewById(R.id.rv);
        rv.setEnableLoad(false);
        rv.setLayoutManager(new LinearLayoutManager(getActivity()));
        rv.addItemDecoration(new SpacingDecoration(0, 0, 0, 0, getResources().getDimensionPixelOffset(R.dimen.common_padding_small), 1));
        rv.setAdapter(adapter);
    }

    /**
     * Stores references rather than copies, so later changes to the expense or the staff list made
     * elsewhere are seen here.
     */
    public void init(int action, Expense expense, ArrayList<Staff> staffs, Apply apply, ExpenseProxy proxy) {
        this.action = action;
        this.expense = expense;
        this.staffs = staffs;
        this.apply = apply;
        this.proxy = proxy;
    }

    /**
     * Keeps the form's applyId in step with the chosen apply: passing null clears it. The adapter
     * is redrawn so that rows depending on the apply update.
     */
    public void setApply(Apply apply) {
        this.apply = apply;
        if (adapter != null) {
            adapter.setApply(apply);
            adapter.notifyDataSetChanged();
            expense.setApplyId(apply != null ? apply.getApplyId() : null);
        } else {
            expense.setApplyId(null);
        }
    }

    public ArrayList<Account> getAccounts() {
        return adapter.getData();
    }

    /**
     * The account's policy is loaded into the adapter before the account is added, so the policy
     * is available when the new row is shown.
     */
    public void add(Account account) {
        if (!TextUtils.isEmpty(account.getAccountPolicyId())) {
            adapter.addPolicy(CacheDB.getInstance(getActivity()).queryAccountPolicy(account.getAccountPolicyId()));
        }
        adapter.add(account);
        observeStaff();
    }

    /**
     * Collects all policy ids and loads them with a single batch query. A null or empty list does
     * nothing at all, not even the staff lookup.
     */
    public void addAll(ArrayList<Account> accounts) {
        if (!CommonUtils.INSTANCE.isListEmpty(accounts)) {
            ArrayList<String> policyIds = new ArrayList<>();
            for (Account account : accounts) {
                if (!TextUtils.isEmpty(account.getAccountPolicyId())) {
                    policyIds.add(account.getAccountPolicyId());
                }
            }
            if (policyIds.size() > 0) {
                ArrayList<AccountPolicy> policies = CacheDB.getInstance(getActivity()).queryAccountPolicies(policyIds);
                if (policies.size() > 0) {
                    adapter.addPolicies(policies);
                }
            }
            adapter.addDataAfter(accounts);
            observeStaff();
        }
    }

    public void set(Account account) {
        if (!TextUtils.isEmpty(account.getAccountPolicyId())) {
            adapter.addPolicy(CacheDB.getInstance(getActivity()).queryAccountPolicy(account.getAccountPolicyId()));
        }
        adapter.set(account);
        observeStaff();
    }

    /**
     * Only removes the row; unlike a swipe or click removal, it neither notifies the content
     * adapter nor starts a staff lookup.
     */
    public void remove(Account account) {
        adapter.remove(account);
    }

    public ArrayList<Account> getOrigin() {
        return origins;
    }

    /**
     * Adds up AccountUtils.getAccountMoney for each row and returns 0 for an empty list; for
     * example, rows of 12.5 and 30 give 42.5, which the observer then formats into the title.
     */
    private double sum() {
        double sum = 0;
        if (!CommonUtils.INSTANCE.isListEmpty(adapter.getData())) {
            for (Account account : adapter.getData()) {
                sum += AccountUtils.INSTANCE.getAccountMoney(account);
            }
        }
        return sum;
    }

    /**
     * Builds {"select": [ids]} from the staff ids that accounts with a company id refer to and
     * that the adapter does not yet know. Ids are checked only against the adapter's list, not
     * against the array being built, so two accounts naming the same unknown staff send that id
     * twice. Nothing is sent when no ids are found.
     */
    private void observeStaff() {
        if (getActivity() != null) {
            ArrayList<Account> accounts = adapter.getData();
            ArrayList<String> staffIds = adapter.getStaffIds();
            if (!CommonUtils.INSTANCE.isListEmpty(accounts)) {
                JsonArray array = new JsonArray();
                for (Account account : accounts) {
                    if (!TextUtils.isEmpty(account.getCompanyId())) {
                        String cusId = null;
                        if (!CommonUtils.INSTANCE.isListEmpty(account.getCustomerList())) {
                            Customer customer = account.getCustomerList().get(0);//单行程客户，多个客人有problem
                            if (!customer.isException()) {
                                cusId = customer.getStaffId();
                            }
                        } else if (!TextUtils.isEmpty(account.getStaffId())) {
                            cusId = account.getStaffId();
                        }
                        if (!TextUtils.isEmpty(cusId)) {
                            if (!staffIds.contains(cusId)) {
                                array.add(cusId);
                            }
                        }
                    }
                }
                if (array.size() > 0) {
                    JsonObject jsonObject = new JsonObject();
                    jsonObject.add("select", array);
                    final Retrofit retrofit = NetUtils.getInstance(getActivity()).getRetrofit();
                    // The request is posted to actionHandler and runs on the io scheduler, and its
                    // result is delivered on the main thread before it touches the adapters. The
                    // subscription is added to subscriptions.
                    actionHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            subscriptions.add(retrofit
                                    .create(StaffService.class)
                                    .getStaffs(expense.getCompanyId(), jsonObject)
                                    .subscribeOn(Schedulers.io())
                                    .observeOn(AndroidSchedulers.mainThread())
                                    .subscribe(new NetHandleSubscriber(actionHandler, getActivity(), false) {
                                        @Override
                                        protected void onSuccess(JsonElement data) {
                                            ArrayList<Staff> staffs = gson.fromJson(data, new TypeToken<ArrayList<Staff>>() {
                                            }.getType());
                                            // New staff are merged into the adapter first, then
                                            // the adapter's full staff list is copied to the
                                            // content adapter so both hold the same set.
                                            adapter.addStaffs(staffs);
                                            //同步
                                            contentAdapter.setContentStaffs(adapter.getStaffs());
                                        }
                                    })
                            );
                        }
                    });
                }
            }
        }
    }

    public boolean prepared() {
        // Shows a toast when the adapter reports its rows are not ready, using the application
        // context if the fragment is detached so that the message still appears.
        boolean prepared = adapter.prepared();
        if (!prepared) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), R.string.expense_account_not_prepared, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(CustomApplication.instance, R.string.expense_account_not_prepared, Toast.LENGTH_SHORT).show();
            }
        }
        return prepared;
    }

    public ArrayList<Account> getData() {
        return adapter.getData();
    }

    public void setData(ArrayList<Account> accounts) {
        // Unlike addAll, this iterates the list directly, so it must be non-null. It replaces the
        // adapter's rows instead of adding to them.
        ArrayList<String> policyIds = new ArrayList<>();
        for (Account account : accounts) {
            if (!TextUtils.isEmpty(account.getAccountPolicyId())) {
                policyIds.add(account.getAccountPolicyId());
            }
        }
        if (policyIds.size() > 0) {
            ArrayList<AccountPolicy> policies = CacheDB.getInstance(getActivity()).queryAccountPolicies(policyIds);
            if (policies.size() > 0) {
                adapter.addPolicies(policies);
            }
        }
        adapter.setData(accounts);
        observeStaff();
    }

    public ArrayList<Staff> getStaffs() {
        return adapter.getStaffs();
    }

    public void setContentAdapter(ExpenseContentAdapter contentAdapter) {
        this.contentAdapter = contentAdapter;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The fragment is registered only between onAttach and onDetach, so a ReasonEvent reaches
        // it only while it is attached.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe
    public void onEvent(ReasonEvent event) {
        // With no thread mode given, EventBus delivers the event on the thread that posted it, so
        // the adapter update runs on that thread.
        adapter.setExplain(event.getReasons());
    }
}
