/*
 * Binds the expense entries (Account items) of one reimbursement form to RecyclerView rows: type
 * icon, amount, title, date, travellers, an over-limit reason line and a nested list of
 * explanation strings for each entry. The explanations come from ReimburseProxy.createExplain, fed
 * a Bundle of the adapter's current state. Every data-change notification and most setters call
 * recreateExplain, which trims exceedState, rebuilds explains, merges any map given to setExplain
 * and reorders list so entries with explanations come first. onLayout fills exceedState while
 * binding, and isExceedPrepared and prepared read it. setReimburseProxy must be called first, or
 * no explanations are ever produced.
 */
package com.obdevo.chailv.reimburse.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.Customer;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.city.CityDBHelper;
import com.obdevo.chailv.company.entity.BusinessPurposes;
import com.obdevo.chailv.company.policy.AccountPolicy;
import com.obdevo.chailv.db.CacheDB;
import com.obdevo.chailv.reimburse.entity.ApplyProcess;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.reimburse.proxy.ReimburseProxy;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.decoration.BlankDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;

/**
 * 消费明细适配器，用于对某一张明细单里面的消费进行列举
 */

public class ReimburseAccountAdapterReplace extends BaseArrayAdapter<Account, ReimburseAccountAdapterReplace.ViewHolder> {
    private String TAG = ReimburseAccountAdapterReplace.class.getSimpleName();
    /**
     * Staff keyed by staffId, filled by addStaffs and setStaffs; read by getStaff, by checkStaff's
     * fallback and, as a list, by the proxy.
     */
    private HashMap<String, Staff> staffMap;
    /**
     * Expense policies keyed by their policy id; getPolicy only returns policies already added
     * here through addPolicy or addPolicies.
     */
    private HashMap<String, AccountPolicy> policies;
    private boolean inEdit;
    /**
     * Account id to readiness: onLayout sets true, then false when an entry is over limit with no
     * reason chosen; recreateExplain drops ids no longer in the list.
     */
    private HashMap<String, Boolean> exceedState;
    private Staff sender;
    private ReimburseProxy reimburseProxy;
    private HashMap<String, ArrayList<String>> explains; // 记录所有超标消费的违规理由
    /**
     * Holds the map last passed to setExplain until the next recreateExplain copies it over
     * explains and clears it.
     */
    private HashMap<String, ArrayList<String>> tmpExplains; // 临时存储自定义的超标理由，为显示多余的其他超标理由
    private ArrayList<ApplyProcess> applyProcesses; //审批流，判断超标使用
    private OnRemoveListener onRemoveListener;
    private BusinessPurposes businessPurpose; //出差目的
    private OnCopyListener onCopyListener;
    private Apply apply;
    private Reimburse reimburse;

    public ReimburseAccountAdapterReplace(Context context, ArrayList<Account> accounts, boolean inEdit) {
        super(context, accounts);
        this.staffMap = new HashMap<>();
        this.policies = new HashMap<>();
        this.inEdit = inEdit;
        exceedState = new HashMap<>();
        explains = new HashMap<>();
        tmpExplains = new HashMap<>();
        // Every notify call runs recreateExplain, so explanations and row order follow each data
        // change; onChanged first runs checkStaff so accounts reach the proxy with a staff id.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                checkStaff();

                System.out.println(".....数据变化改变了....");

                recreateExplain();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                System.out.println("2222");
                recreateExplain();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                System.out.println("4444");
                recreateExplain();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                System.out.println("5555");
                recreateExplain();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                System.out.println("6666");
                recreateExplain();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
                System.out.println("3333");
                recreateExplain();
            }
        });
    }

    /**
     * 为缺少staffId的消费补全staffId，方便后面显示。
     */
    private void checkStaff() {
        // Fills in owners: company entries with no staff id take the first traveller or any known
        // staff; entries with no company id take the sender.
        if (getItemCount() > 0) {
            for (Account account : list) {
                if (account != null && !TextUtils.isEmpty(account.getCompanyId())) {
                    if (TextUtils.isEmpty(AccountUtils.INSTANCE.getStaffId(account))) {
                        //判断有没有出差人员
                        if (apply != null && !CommonUtils.INSTANCE.isListEmpty(apply.getTravellers())) {
                            Traveller traveller = apply.getTravellers().get(0);
                            Customer customer = new Customer();
                            //差旅人来源为1时使用差旅人的bindId，否则使用报销人（当前用户）的id
                            if (traveller.getSource() == 1) {
                                account.setStaffId(traveller.getBindId());
                                customer.setStaffId(traveller.getBindId());
                            } else if (sender != null) {
                                account.setStaffId(sender.getStaffId());
                                customer.setStaffId(sender.getStaffId());
                                // 来源为2时标记为异常并记录差旅人
                                if (traveller.getSource() == 2) {
                                    // The exception flag and traveller make onLayout show the
                                    // traveller's name in the highlight color instead of a staff
                                    // name.
                                    customer.setException(true);
                                    customer.setTraveller(traveller);
                                }
                            }

                            ArrayList<Customer> customers = new ArrayList<>();
                            customers.add(customer);
                            account.setCustomerList(customers);

                        } else if (staffMap != null && staffMap.size() > 0) {
                            //如果没有出差人就随便选一个填进去
                            Iterator<String> iterator = staffMap.keySet().iterator();
                            if (iterator.hasNext()) {
                                String staffId = iterator.next();
                                Staff staff = staffMap.get(staffId);
                                Customer customer = new Customer();
                                customer.setStaffId(staff.getStaffId());

                                ArrayList<Customer> customers = new ArrayList<>();
                                customers.add(customer);
                                account.setCustomerList(customers);
                                account.setStaffId(staff.getStaffId());
                            }
                        }
                    }
                } else if (sender != null) {
                    Customer customer = new Customer();
                    customer.setStaffId(sender.getStaffId());
                    ArrayList<Customer> customers = new ArrayList<>();
                    customers.add(customer);
                    if (account != null) {
                        // The entry takes the sender's staff and company ids, so later passes and
                        // onLayout treat it as a company entry owned by the sender.
                        account.setStaffId(sender.getStaffId());
                        account.setCompanyId(sender.getCompanyId());
                    }
                }
            }
        }
    }

    /**
     * 自己生成对应的制度id
     */
    private String generatePolicyId(Account account) {
        // Builds a policy id for an entry that has none: finds a city package id, then queries
        // cached policies by expense type, the staff's reimburse policy id and that package.
        String staffId = AccountUtils.INSTANCE.getStaffId(account);
        Staff staffUser = getStaff(staffId);

        String packageId = CacheDB.getInstance(context)
                .queryCityPackageIdByCompanyIdAndAccountTypeAndDepthPath(
                        account.getCompanyId(),
                        account.getAccountsType(),
                        account.getDepartDepthPath());
        // When the cache has no package for this company, type and department path, falls back to
        // the city table keyed by the entry's own depth path.
        if (TextUtils.isEmpty(packageId)) {
            packageId = CityDBHelper.getInstance(context).getCategoryCityPackageIdByDepthPath(account.getDepthPath());
        }
        ArrayList<AccountPolicy> cachePolicies = CacheDB.getInstance(context)
                .queryAccountPolicies(
                        account.getAccountsType(),
                        staffUser == null ? "" : staffUser.getReimbursePolicyId(),
                        packageId);
        // With several matching policies the first one returned wins; with none the result is
        // null, and getPolicy then finds no policy.
        if (CommonUtils.INSTANCE.isListEmpty(cachePolicies)) {
            return null;
        } else {
            return cachePolicies.get(0).getAccountsPolicyId();
        }
    }

    /**
     * 根据消费id获取消费对象
     */
    private Account getAccountById(String id) {
        if (!CommonUtils.INSTANCE.isListEmpty(list)) {
            for (Account account : list) {
                // Matches on accountsId; the first match is returned and null when the id is
                // absent.
                if (account.getAccountsId().equals(id)) {
                    return account;
                }
            }
        }
        return null;
    }

    /**
     * 获取消费对应的消费制度
     */
    private AccountPolicy getPolicy(Account account) {
        // The stored policy id takes priority; only company entries without one get a generated
        // id.
        String policyId = account.getAccountPolicyId();
        if (TextUtils.isEmpty(policyId) && !TextUtils.isEmpty(account.getCompanyId())) {
            policyId = generatePolicyId(account);
        }
        // Returns null unless the id names a policy already held in policies, so a generated id
        // alone does not make a policy available.
        return policies == null || TextUtils.isEmpty(policyId) || policies.size() == 0 || !policies.containsKey(policyId) ? null : policies.get(policyId);
    }

    /**
     * 获取消费对应的员工
     */
    private Staff getStaff(String staffId) {
        if (staffMap != null && staffMap.size() != 0 && !TextUtils.isEmpty(staffId) && staffMap.containsKey(staffId)) {
            return staffMap.get(staffId);
        } else {
            return null;
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewHolder viewHolder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_expense_account_replace, parent, false));
        // Layout manager and spacing decoration are set once per holder here, not in onLayout, so
        // rebinding a recycled row does not stack decorations.
        viewHolder.explainRevyclerView.setLayoutManager(new LinearLayoutManager(context));
        viewHolder.explainRevyclerView.addItemDecoration(new BlankDecoration(0, 0, context.getResources().getDimensionPixelOffset(R.dimen.common_padding_middle), 0, context.getResources().getDimensionPixelOffset(R.dimen.common_padding), 1), 0);
        return viewHolder;
    }

    public void recreateExplain() {
        // Collects the ids still in the list so exceedState can be trimmed to them.
        ArrayList<String> accountIds = new ArrayList<>();
        if (!CommonUtils.INSTANCE.isListEmpty(list)) {
            for (Account account : list) {
                if (account != null) {
                    accountIds.add(account.getAccountsId());
                }
            }
        }
        // Removing stale ids stops a deleted entry's false state from keeping isExceedPrepared
        // false.
        exceedState.keySet().retainAll(accountIds);
        explains.clear();
        if (!CommonUtils.INSTANCE.isListEmpty(getData())) {
            // checkExceed replaces explains with the proxy's result, or leaves it empty when no
            // proxy is set.
            checkExceed();
            if (tmpExplains != null && tmpExplains.size() > 0) {//处理添加的其他理由
                // Explanations given through setExplain override the proxy's for the same account
                // ids, and they apply for one pass only.
                explains.putAll(tmpExplains);
                tmpExplains.clear();
            }
            sortAccountsByExplains();
        }
    }

    private void checkExceed() {
        if (reimburseProxy == null) {
            return;
        }
        Bundle bundle = new Bundle();
        // The proxy reads these Bundle keys; businessPurpose is only added when set, so a missing
        // key means no purpose.
        bundle.putSerializable("applyProcesses", applyProcesses);
        bundle.putSerializable("policies", new ArrayList<>(policies.values()));
        bundle.putSerializable("accounts", getData());
        bundle.putSerializable("staffs", this.getStaffs());
        bundle.putSerializable("sender", sender);
        bundle.putSerializable("apply", apply);
        bundle.putSerializable("reimburse", reimburse);
        if (businessPurpose != null) {
            bundle.putSerializable("businessPurpose", businessPurpose);
        }
        // The returned map is copied, so later clear and putAll calls on explains do not touch the
        // proxy's map.
        explains = new HashMap<>(reimburseProxy.createExplain(bundle, context));
    }

    private void sortAccountsByExplains() {
        if (explains != null && explains.size() > 0) {
            // LinkedHashSet keeps insertion order and drops repeats (by Account's
            // equals/hashCode): entries with reasons go in first, in explains key order, then
            // addAll adds the rest in list order. Example: list [A, B, C] with explains {C: [r]}
            // becomes [C, A, B].
            LinkedHashSet<Account> exceedAccounts = new LinkedHashSet<>();
            for (String exceedAccountId : explains.keySet()) {
                ArrayList<String> exceedReasons = explains.get(exceedAccountId);
                if (!CommonUtils.INSTANCE.isListEmpty(exceedReasons)) {
                    exceedAccounts.add(this.getAccountById(exceedAccountId));
                }
            }
            exceedAccounts.addAll(list);
            // list is replaced, not changed in place, and no notify is sent here; callers rely on
            // a later notify to redraw.
            list = new ArrayList<>(exceedAccounts);
        }
    }

    @Override
    protected void onLayout(ViewHolder holder, final int position, Account account) {
        //如果是编辑中，显示底部留给item的编辑
        if (inEdit) {
            holder.view_bottome_divider.setVisibility(View.VISIBLE);
            holder.layoutBottom.setVisibility(View.VISIBLE);
        } else {
            holder.view_bottome_divider.setVisibility(View.GONE);
            holder.layoutBottom.setVisibility(View.GONE);
            holder.itemView.setPadding(0, 0, 0, context.getResources().getDimensionPixelSize(R.dimen.common_padding_16));
        }
        // Only expense type 16 shows the two hotel amount and day fields; every other type hides
        // them.
        if (account.getAccountsType() == 16) {
            holder.tvHotelMoney.setVisibility(View.VISIBLE);
            holder.tvHotelDay.setVisibility(View.VISIBLE);
            holder.tvHotelMoney.setText(AccountUtils.INSTANCE.getHotelMoney(account));
            holder.tvHotelDay.setText(AccountUtils.INSTANCE.getHotelDay(account));
        } else {
            holder.tvHotelMoney.setVisibility(View.GONE);
            holder.tvHotelDay.setVisibility(View.GONE);
        }
        holder.ivType.setImageResource(AccountUtils.INSTANCE.getTypeImage(account));
        holder.tvMoney.setText(AccountUtils.INSTANCE.getFormatMoney(account));
        holder.tvSub.setText(AccountUtils.INSTANCE.getExpenseTitle(account));
        // A financially adjusted entry also shows the adjusted amount next to its original amount.
        if (account.isFinancialAdjusted()) {
            holder.layoutAdjust.setVisibility(View.VISIBLE);
            holder.tvAdjust.setText(AccountUtils.INSTANCE.getFormatMoney(account.getFinancialMoney()));
        } else {
            holder.layoutAdjust.setVisibility(View.GONE);
        }
        // 时间
        String consumer = AccountUtils.INSTANCE.getConsumer(account);
        if (!TextUtils.isEmpty(account.getAccountDate())) {
            // A 'T' anywhere but index 0 is turned into a space; when there is no 'T', indexOf
            // gives -1, so this branch also runs and replace changes nothing.
            if (account.getAccountDate().indexOf("T") != 0) {
                holder.tvDate.setText(context.getString(R.string.format_consume_in, consumer, account.getAccountDate().replace("T", " ")));
            } else {
                holder.tvDate.setText(context.getString(R.string.format_consume_in, consumer, account.getAccountDate()));
            }
        }

        // Only types 1801 and 1802 show the subsidy label. The label is hidden for
        // non-allowance types.
        if (AccountUtils.INSTANCE.isAllowance(account.getAccountsType())) {
            switch (account.getAccountsType()) {
                case 1801:
                    holder.tvSubsidyCommitted.setVisibility(View.VISIBLE);
                    // For 1801 the text depends on whether the audit info contains that marker
                    // word; getAuditInfo is assumed non-null here.
                    if (account.getAuditInfo().contains("包干")) {
                        holder.tvSubsidyCommitted.setText(context.getString(R.string.subsidy_promise_offer__meal_accommodation));
                    } else {
                        holder.tvSubsidyCommitted.setText(context.getString(R.string.subsidy_promise_offer_accommodation));
                    }
                    break;
                case 1802:
                    holder.tvSubsidyCommitted.setVisibility(View.VISIBLE);
                    holder.tvSubsidyCommitted.setText(context.getString(R.string.subsidy_promise_offer_car));
                    break;
                default:
                    holder.tvSubsidyCommitted.setVisibility(View.GONE);
                    break;
            }
        } else {
            holder.tvSubsidyCommitted.setVisibility(View.GONE);
        }
        //出差人/代领人
        ArrayList<Customer> customers = account.getCustomerList();
        // With no customer list but a staff id, a one-person list is built only for display; the
        // account is not changed.
        if (CommonUtils.INSTANCE.isListEmpty(customers) && !TextUtils.isEmpty(account.getStaffId())) {
            customers = new ArrayList<>();
            Customer customer = new Customer();
            customer.setStaffId(account.getStaffId());
            customers.add(customer);
        }
        if (!CommonUtils.INSTANCE.isListEmpty(customers)) {
            holder.layoutOwner.setVisibility(View.VISIBLE);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            for (int i = 0; i < customers.size(); i++) {
                Customer customer = customers.get(i);
                // A staff id not found in staffMap falls back to the sender.
                Staff staff = getStaff(customer.getStaffId());
                if (staff == null) {
                    staff = sender;
                }
                int start = builder.length();
                Traveller traveller = customer.getTraveller();
                // Name order: the traveller's name when one is attached, else the staff name, else
                // the placeholder text.
                builder.append("· ").append(traveller == null ? staff == null ? "空" : staff.getStaffUserName() : traveller.getName());
                if (customer.isException()) {
                    // Only this customer's segment, from start to the current end, gets the color
                    // span.
                    builder.setSpan(new ForegroundColorSpan(ResourcesCompat.getColor(context.getResources(), R.color.account_color_food, null)), start, builder.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                }
                if (i != customers.size() - 1) {
                    builder.append("  ");
                }
            }
            holder.tvOwner.setText(builder);
        } else {
            holder.layoutOwner.setVisibility(View.GONE);
        }
        //超标提醒
        exceedState.put(account.getAccountsId(), true);
        //只有公司消费才判断超标

        if (!TextUtils.isEmpty(account.getCompanyId())) {
            // Non-company entries never show the reason line. A company entry shows it when the
            // policy check reports over limit or when a reason id was already chosen.
            if (AccountUtils.INSTANCE.isExceed(getPolicy(account), account) || (!TextUtils.isEmpty(account.getExceedReasonId()))) {
                holder.layoutReason.setVisibility(View.VISIBLE);
                if (!TextUtils.isEmpty(account.getExceedReasonId())) {
                    String reason = PreferenceUtils.getInstance(context).getCompanyExceedReason(
                            account.getCompanyId(), account.getExceedReasonId());
                    // A reason id that is no longer stored for the company shows the
                    // reason-deleted text.
                    holder.tvReason.setText(TextUtils.isEmpty(reason) ? context.getString(R.string.exceed_reason_deleted) : reason);
                } else {
                    // The boolean from isExceedReasonSet picks between the two prompt texts; this
                    // branch marks the row as not ready.
                    boolean notSet = PreferenceUtils.getInstance(context).isExceedReasonSet(account.getCompanyId(), account.getAccountsType());
                    holder.tvReason.setText(notSet ? R.string.exceed_reason_not_set : R.string.exceed_by_expense_policy);
                    exceedState.put(account.getAccountsId(), false);
                }
            } else {
                holder.layoutReason.setVisibility(View.GONE);
            }
        } else {
            holder.layoutReason.setVisibility(View.GONE);
        }
        holder.tvCorporate.setVisibility(account.isCorpAccounts() ? View.VISIBLE : View.GONE);


        //超标信息列表
        ReimburseAccountExplainAdapter explainAdapter = new ReimburseAccountExplainAdapter(context, explains.get(account.getAccountsId()));

        // The nested list shows only when explains has a key for this account; the divider is
        // hidden in both cases.
        if (explains.containsKey(account.getAccountsId())) {
            holder.baseInfoDiverLine.setVisibility(View.GONE);
            holder.explainRevyclerView.setVisibility(View.VISIBLE);
            holder.explainRevyclerView.setAdapter(explainAdapter);
        } else {
            holder.baseInfoDiverLine.setVisibility(View.GONE);
            holder.explainRevyclerView.setVisibility(View.GONE);
        }
        holder.explainRevyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Touches on the nested list go to the row itself, so pressing an explanation acts
                // like pressing the row.
                return holder.itemView.onTouchEvent(motionEvent);
            }
        });
        holder.explainRevyclerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // getAdapterPosition is read at click time rather than using the bound
                    // position, so moves after binding are reflected.
                    onItemClickListener.onClick(holder.getAdapterPosition());
                }
            }
        });
        explainAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // A click on an explanation item reports the enclosing row's position to the row
                // listener.
                if (onItemClickListener != null) {
                    onItemClickListener.onClick(holder.getAdapterPosition());
                }
            }
        });
        holder.tvDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onRemoveListener != null) {
                    onRemoveListener.onRemove(holder.getAdapterPosition());
                }
            }
        });
        holder.tvCopy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onCopyListener != null) {
                    onCopyListener.onCopy(holder.getAdapterPosition());
                }
            }
        });
    }

    /**
     * 添加一个或多个消费制度
     */
    public void addPolicies(ArrayList<AccountPolicy> al) {
        // Policies with the same id replace earlier ones. Neither this method nor addPolicy
        // recomputes explanations or redraws.
        if (policies == null) {
            policies = new HashMap<>();
        }
        for (AccountPolicy policy : al) {
            policies.put(policy.getAccountsPolicyId(), policy);
        }
    }

    /**
     * 添加一个消费制度
     */
    public void addPolicy(AccountPolicy policy) {

        if (policy != null) {
            policies.put(policy.getAccountsPolicyId(), policy);

        }
    }

    /**
     * 添加一个或多个员工的id与名字，以便显示
     */
    public void addStaffs(ArrayList<Staff> staffs) {
        if (!CommonUtils.INSTANCE.isListEmpty(staffs)) {
            for (Staff staff : staffs) {
                // A repeated staffId replaces the earlier Staff.
                staffMap.put(staff.getStaffId(), staff);
            }
        }
        System.out.println("1010101");
        // recreateExplain runs here, and notifyDataSetChanged then fires onChanged, which runs
        // checkStaff and recreateExplain once more.
        recreateExplain();
        notifyDataSetChanged();

    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
    }

    public boolean isExceedPrepared() {
        // True when the map is empty or every value is true, so before any row is bound this
        // reports ready.
        if (exceedState != null && exceedState.size() > 0) {
            for (String id : exceedState.keySet()) {
                if (!exceedState.get(id))
                    return false;
            }
        }
        return true;
    }


    /**
     * Returns the live map, so callers see and can change the adapter's own state.
     */
    public HashMap<String, Boolean> getExceedState() {
        return exceedState;
    }


    public HashMap<String, ArrayList<String>> getExplains() {
        return explains;
    }

    public void setExplain(HashMap<String, ArrayList<String>> explains) {
        // explains is emptied, so the sort call below finds nothing to move. The notify that
        // follows fires onChanged, whose recreateExplain merges tmpExplains and sorts.
        this.explains.clear();
        // The caller's map is stored by reference, and the tmpExplains.clear() in recreateExplain
        // empties that same map.
        tmpExplains = explains;
        sortAccountsByExplains();
        notifyDataSetChanged();
    }

    public ArrayList<Staff> getStaffs() {
        return new ArrayList<>(staffMap.values());
    }

    public ArrayList<String> getStaffIds() {
        return new ArrayList<>(staffMap.keySet());
    }

    /**
     * Same merge as addStaffs, but without a notify, so rows are not redrawn and checkStaff is not
     * run.
     */
    public void setStaffs(ArrayList<Staff> staffs) {
        if (!CommonUtils.INSTANCE.isListEmpty(staffs)) {
            for (Staff staff : staffs) {
                staffMap.put(staff.getStaffId(), staff);
            }
        }

        recreateExplain();
    }

    public void setReimburseProxy(ReimburseProxy reimburseProxy) {
        this.reimburseProxy = reimburseProxy;
    }

    public void setSender(Staff sender) {
        this.sender = sender;
        System.out.println("99999");
        // Recomputes now; the notify below triggers a second recreateExplain with checkStaff
        // through onChanged.
        recreateExplain();

        notifyDataSetChanged();
    }

    public void setApply(Apply apply) {
        this.apply = apply;
        // Recomputes explanations but sends no notify, so rows and order refresh only on the next
        // redraw.
        recreateExplain();
    }

    public void setReimburse(Reimburse reimburse) {
        this.reimburse = reimburse;
        System.out.println("8888");
        recreateExplain();
    }

    public void setApplyProcesses(ArrayList<ApplyProcess> applyProcesses) {
        // Stored for the next recreateExplain only; setting it does not recompute.
        this.applyProcesses = applyProcesses;
    }

    public void setOnRemoveListener(OnRemoveListener onRemoveListener) {
        this.onRemoveListener = onRemoveListener;
    }

    public void setBusinessPurpose(BusinessPurposes businessPurpose) {
        this.businessPurpose = businessPurpose;
    }

    public BusinessPurposes getBusinessPurpose() {
        return businessPurpose;
    }

    public void setOnCopyListener(OnCopyListener onCopyListener) {
        this.onCopyListener = onCopyListener;
    }

    public boolean prepared() {
        // True only when every bound row is ready and no explanations remain; the
        // non-short-circuit & evaluates both sides.
        return isExceedPrepared() & explains.size() == 0;
    }

    public Reimburse getReimburse() {
        return reimburse;
    }

    /**
     * Looks up every row view once when the row is inflated, so onLayout only sets values.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView ivType;
        public TextView tvMoney;
        public TextView tvSub;
        public TextView tvDate;
        public TextView tvCorporate;
        public TextView tvSubsidyCommitted;
        public View layoutOwner;
        public TextView tvOwner;
        public View layoutReason;
        public TextView tvReason;
        public View layoutAdjust;
        public TextView tvAdjust;
        public TextView tvHotelMoney;
        public TextView tvHotelDay;
        public TextView tvDelete;
        public TextView tvCopy;
        public View view_bottome_divider;
        public View layoutBottom;
        public RecyclerView explainRevyclerView;
        public View baseInfoDiverLine;


        public ViewHolder(View itemView) {
            super(itemView);
            ivType = itemView.findViewById(R.id.iv_item_expense_account);
            tvMoney = itemView.findViewById(R.id.tv_item_expense_account_money);
            tvHotelMoney = itemView.findViewById(R.id.tv_item_expense_account_hotel_money);
            tvSub = itemView.findViewById(R.id.tv_item_expense_account_sub);
            tvHotelDay = itemView.findViewById(R.id.tv_item_expense_account_hotel_day);
            tvDate = itemView.findViewById(R.id.tv_item_expense_account_date);
            tvCorporate = itemView.findViewById(R.id.tv_accont_corporate);
            tvSubsidyCommitted = itemView.findViewById(R.id.tv_item_expense_subsidy_committed);
            layoutOwner = itemView.findViewById(R.id.layout_item_expense_account_owner);
            tvOwner = itemView.findViewById(R.id.tv_item_expense_account_owner);
            layoutReason = itemView.findViewById(R.id.layout_item_expense_account_reason);
            tvReason = itemView.findViewById(R.id.tv_item_expense_account_reason);
            layoutAdjust = itemView.findViewById(R.id.layout_item_expense_account_adjust);
            tvAdjust = itemView.findViewById(R.id.tv_item_expense_account_adjust);
            baseInfoDiverLine = itemView.findViewById(R.id.line_item_expense_account_explain);
            explainRevyclerView = itemView.findViewById(R.id.rv_item_expense_account_explain);
            view_bottome_divider = itemView.findViewById(R.id.view_bottome_divider);
            layoutBottom = itemView.findViewById(R.id.ll_bottom_edit);
            tvCopy = itemView.findViewById(R.id.tv_item_expense_account_copy);
            tvDelete = itemView.findViewById(R.id.tv_item_expense_account_delete);
        }
    }

    /**
     * Receives the row's adapter position at click time; RecyclerView gives NO_POSITION when the
     * holder is no longer bound.
     */
    public interface OnRemoveListener {
        void onRemove(int position);
    }

    /**
     * Receives the row position from getAdapterPosition in the copy button's click handler.
     */
    public interface OnCopyListener {
        void onCopy(int position);
    }
}
