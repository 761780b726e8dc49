/*
 * Renders expense account rows in a RecyclerView: type icon, amount, adjusted amount, time and
 * place, consumer names, the over-limit reason and a nested list of per-row messages. Staff,
 * policies, sender, apply and processes are pushed in through setters. The observer registered in
 * the constructor reruns recreateExplain on every data change. recreateExplain asks checkProxy for
 * messages keyed by account id, merges any staged through setExplain, and moves rows that have
 * messages to the front. onLayout records in exceedState whether each bound row still lacks an
 * over-limit reason, and prepared() combines that with the message map.
 */
package com.obdevo.chailv.expense.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.Customer;
import com.obdevo.chailv.apply.entity.Apply;
import com.obdevo.chailv.apply.entity.Traveller;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.city.CityDBHelper;
import com.obdevo.chailv.company.Staff;
import com.obdevo.chailv.company.policy.AccountPolicy;
import com.obdevo.chailv.db.CacheDB;
import com.obdevo.chailv.expense.entity.ApplyProcess;
import com.obdevo.chailv.expense.proxy.ExpenseProxy;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.decoration.BlankDecoration;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Set;

public class ExpenseAccountAdapterReplace extends BaseArrayAdapter<Account, ExpenseAccountAdapterReplace.ViewHolder> {
    /**
     * Staff keyed by staff id, merged by setStaffs and addStaffs and never cleared here; used for
     * name display, policy lookup and default consumer assignment.
     */
    private HashMap<String, Staff> staffMap = new HashMap<>();
    /**
     * Policies keyed by policy id; getPolicy returns null for any id not already in this map.
     */
    private HashMap<String, AccountPolicy> policies = new HashMap<>();
    /**
     * Account id to "ready" flag, written only in onLayout, so only rows that have been bound are
     * recorded; false means the row is over limit with no reason chosen.
     */
    private HashMap<String, Boolean> exceedState = new HashMap<>();
    private boolean inEdit;
    private OnRemoveListener onRemoveListener;
    /**
     * Account id to messages shown in the row's nested list; rebuilt by recreateExplain, and rows
     * whose list is non-empty are sorted to the front.
     */
    private HashMap<String, ArrayList<String>> explains = new HashMap<>();
    /**
     * Messages handed in through setExplain, held until the next recreateExplain merges them into
     * explains and clears this map, which is the caller's own map.
     */
    private HashMap<String, ArrayList<String>> tmpExplains = new HashMap<>();
    private ExpenseProxy checkProxy;
    private ArrayList<ApplyProcess> applyProcesses;
    private Staff sender;
    private Apply apply;

    public void setCheckProxy(ExpenseProxy checkProxy) {
        this.checkProxy = checkProxy;
    }

    public ExpenseAccountAdapterReplace(Context context, ArrayList<Account> list, boolean inEdit) {
        super(context, list);
        this.inEdit = inEdit;

        // Every change notification, including notifyDataSetChanged from the setters, reruns
        // recreateExplain; only a full change also runs checkStaff to fill in missing consumers
        // first. These callbacks run synchronously when notified.
        registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                checkStaff();
                recreateExplain();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                super.onItemRangeChanged(positionStart, itemCount);
                recreateExplain();
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                super.onItemRangeChanged(positionStart, itemCount, payload);
                recreateExplain();
            }

            @Override
            public void onItemRangeInserted(int positionStart, int itemCount) {
                super.onItemRangeInserted(positionStart, itemCount);
                recreateExplain();
            }

            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                super.onItemRangeRemoved(positionStart, itemCount);
                recreateExplain();
            }

            @Override
            public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                super.onItemRangeMoved(fromPosition, toPosition, itemCount);
                recreateExplain();
            }
        });
    }

    @Override
    protected void onLayout(final ViewHolder holder, int position, Account item) {
        // setInEdit does not notify, so a change of mode shows only when rows are next bound.
        if (inEdit) {
            holder.ivDelete.setVisibility(View.VISIBLE);
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the holder's position at click time rather than the bound position,
                    // because sorting or removals may have moved the row since it was bound.
                    Account account = getItem(holder.getAdapterPosition());
                    // Dropping the entry keeps a removed row from holding isExceedPrepared at
                    // false; the item itself is removed only by whoever handles onRemove.
                    exceedState.remove(account.getAccountsId());
                    if (onRemoveListener != null) {
                        onRemoveListener.onRemove(holder.getAdapterPosition());
                    }
                }
            });
        } else {
            holder.ivDelete.setVisibility(View.GONE);
            holder.ivDelete.setOnClickListener(null);
        }

        //类型
        holder.ivType.setImageResource(AccountUtils.INSTANCE.getTypeImage(item));
        //消费的钱
        holder.tvMoney.setText(AccountUtils.INSTANCE.getFormatMoney(item));
        //描述
        holder.tvSub.setText(AccountUtils.INSTANCE.getExpenseTitle(item));

        //如果有调账金额
        if (item.isFinancialAdjusted()) {
            holder.layoutAdjust.setVisibility(View.VISIBLE);
            holder.tvAdjust.setText(AccountUtils.INSTANCE.getFormatMoney(item.getFinancialMoney()));
        } else {
            holder.layoutAdjust.setVisibility(View.GONE);
        }

        //具体时间和位置
        String consumer = AccountUtils.INSTANCE.getConsumer(item);
        holder.tvDate.setText(context.getString(R.string.format_consume_in, consumer, DateUtils.getLongDate(item.getAccountsDate())));

        //查看账目对应的消费人
        ArrayList<Customer> customers = item.getCustomerList();
        // An account with no customer list but a staff id gets a single synthetic customer, so the
        // owner line still shows that staff member.
        if (null == customers || customers.size() == 0) {
            if (!TextUtils.isEmpty(item.getStaffId())) {
                customers = new ArrayList<>();
                Customer customer = new Customer();
                customer.setStaffId(item.getStaffId());
                customers.add(customer);
            }
        }
        if (null == customers || customers.size() == 0) {
            holder.layoutOwner.setVisibility(View.GONE);
        } else {
            holder.layoutOwner.setVisibility(View.VISIBLE);
            ForegroundColorSpan span;
            SpannableStringBuilder sb = new SpannableStringBuilder();
            for (int i = 0; i < customers.size(); i++) {
                Customer customer = customers.get(i);
                Staff staff = getStaff(customer.getStaffId());
                // A staff id missing from staffMap falls back to the sender; the name shown is the
                // traveller's name if present, else the staff user name, else the literal "空".
                if (null == staff) {
                    staff = this.sender;
                }
                int start = sb.length();
                Traveller traveller = customer.getTraveller();
                // With two customers, A flagged as exception and B not, the text becomes "· A  ·
                // B", and only the "· A" range carries the colour span.
                sb.append("· ").append(traveller == null ? (staff == null ? "空" : staff.getStaffUserName()) : traveller.getName());
                if (customer.isException()) {
                    span = new ForegroundColorSpan(ResourcesCompat.getColor(context.getResources(), R.color.account_color_food, null));
                    sb.setSpan(span, start, sb.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                }
                if (i != customers.size() - 1) {
                    sb.append("  ");
                }
            }
            holder.tvOwner.setText(sb);
        }

        //更新状态
        exceedState.put(item.getAccountsId(), true);
        //判断是否符合报销标准
        if (!TextUtils.isEmpty(item.getCompanyId()) && (AccountUtils.INSTANCE.isExceed(getPolicy(item), item) || !TextUtils.isEmpty(item.getExceedReasonId()))) {
            holder.layoutReason.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getExceedReasonId())) {
                String reason = PreferenceUtils.getInstance(context).getCompanyExceedReason(item.getCompanyId(), item.getExceedReasonId());
                // A reason id that no longer resolves in the company's stored reasons shows the
                // "deleted" text instead of an empty label.
                holder.tvReason.setText(TextUtils.isEmpty(reason) ? context.getString(R.string.exceed_reason_deleted) : reason);
            } else {
                // The text tells apart a company that has reasons configured for this account type
                // (reason not chosen yet) from one that has none (simply over the policy).
                if (PreferenceUtils.getInstance(context).isExceedReasonSet(item.getCompanyId(), item.getAccountsType())) {
                    holder.tvReason.setText(R.string.exceed_reason_not_set);
                } else {
                    holder.tvReason.setText(R.string.exceed_by_expense_policy);
                }
                exceedState.put(item.getAccountsId(), false);
            }
        } else {
            holder.layoutReason.setVisibility(View.GONE);
        }

        //提示必填
        if (explains.containsKey(item.getAccountsId())) {
            holder.line.setVisibility(View.VISIBLE);
            holder.rv.setVisibility(View.VISIBLE);
            // A new inner adapter is built on every bind from the current explains entry; the
            // layout manager and decoration were attached once in onCreateViewHolder.
            holder.rv.setAdapter(new ExpenseAccountExplainAdapter(context, explains.get(item.getAccountsId())));
        } else {
            holder.line.setVisibility(View.GONE);
            holder.rv.setVisibility(View.GONE);
        }
    }

    public ArrayList<String> getStaffIds() {
        return new ArrayList<>(staffMap.keySet());
    }

    /**
     * Uses the account's own policy id, or for company accounts without one derives it through
     * generatePolicyId; the result is non-null only when that id is a key in policies.
     */
    private AccountPolicy getPolicy(Account account) {
        String policyId = account.getAccountPolicyId();
        if (TextUtils.isEmpty(policyId) && !TextUtils.isEmpty(account.getCompanyId())) {
            policyId = generatePolicyId(account);
        }
        return policies != null && !TextUtils.isEmpty(policyId) && policies.size() != 0 && policies.containsKey(policyId) ? policies.get(policyId) : null;
    }

    /**
     * Looks up the city package id by company and depth path, falling back to the city database
     * path for the account type and location. It then queries cached policies by account type, the
     * staff's reimburse policy id (empty string without a staff) and that path, and takes the
     * first match's id, or null when none match.
     */
    private String generatePolicyId(Account account) {
        Staff staff = getStaff(AccountUtils.INSTANCE.getStaffId(account));
        String depthPath;
        depthPath = CacheDB.getInstance(context).queryCityPackageIdByPath(account.getCompanyId(), account.getDepthPath());
        if (TextUtils.isEmpty(depthPath)) {
            depthPath = CityDBHelper.getInstance(context).getCityDepthPath(account.getAccountsType(), AccountUtils.INSTANCE.getLocation(account));
        }
        ArrayList<AccountPolicy> temp = CacheDB.getInstance(context).queryAccountPolicies(account.getAccountsType(), staff == null ? "" : staff.getReimbursePolicyId(), depthPath);
        return CommonUtils.INSTANCE.isListEmpty(temp) ? null : temp.get(0).getAccountsPolicyId();
    }

    /**
     * Adds one policy without recomputing messages or refreshing rows; a null policy is only
     * logged.
     */
    public void addPolicy(AccountPolicy policy) {
        if (policy != null) {
            policies.put(policy.getAccountsPolicyId(), policy);
        } else {
            Log.v("TAG", "policy not found!");
        }
    }

    private Staff getStaff(String id) {
        return staffMap != null && staffMap.size() != 0 && !TextUtils.isEmpty(id) && staffMap.containsKey(id) ? staffMap.get(id) : null;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Layout manager and decoration are set here, once per holder, so recycled holders do not
        // stack another decoration on every bind.
        ViewHolder holder = new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_expense_account_replace, parent, false));
        holder.rv.setLayoutManager(new LinearLayoutManager(context));
        holder.rv.addItemDecoration(new BlankDecoration(0, 0, context.getResources().getDimensionPixelOffset(R.dimen.common_padding_middle), 0, context.getResources().getDimensionPixelOffset(R.dimen.common_padding), 1), 0);
        return holder;
    }

    /**
     * 设置规则
     *
     * @param policies 规则
     */
    public void setPolicies(ArrayList<AccountPolicy> policies) {
        // Merges into the existing map rather than replacing it, then recomputes messages without
        // refreshing rows.
        if (!CommonUtils.INSTANCE.isListEmpty(policies)) {
            for (AccountPolicy item : policies) {
                this.policies.put(item.getAccountsPolicyId(), item);
            }
        }
        recreateExplain();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
    }

    public ArrayList<Staff> getStaffs() {
        return new ArrayList<>(staffMap.values());
    }

    /**
     * Same merge as addStaffs, but without notifyDataSetChanged, so checkStaff does not run and
     * rows are not redrawn here.
     */
    public void setStaffs(ArrayList<Staff> staffs) {
        if (!CommonUtils.INSTANCE.isListEmpty(staffs)) {
            for (Staff item : staffs) {
                this.staffMap.put(item.getStaffId(), item);
            }
        }
        recreateExplain();
    }

    /**
     * Only recomputes messages; the apply's travellers are used by checkStaff on the next full
     * data change.
     */
    public void setApply(Apply apply) {
        this.apply = apply;
        recreateExplain();
    }

    public void setSender(Staff sender) {
        this.sender = sender;
        recreateExplain();
        // The notify triggers onChanged, which runs checkStaff and recreateExplain again now that
        // the sender is known.
        notifyDataSetChanged();
    }

    public void addStaffs(ArrayList<Staff> staffs) {
        if (!CommonUtils.INSTANCE.isListEmpty(staffs)) {
            for (Staff item : staffs) {
                this.staffMap.put(item.getStaffId(), item);
            }
        }
        recreateExplain();
        notifyDataSetChanged();
    }

    /**
     * Merges policies without recomputing messages or refreshing rows; collection must not be
     * null.
     */
    public void addPolicies(ArrayList<AccountPolicy> collection) {
        if (policies == null) {
            policies = new HashMap<>();
        }
        for (AccountPolicy policy : collection) {
            policies.put(policy.getAccountsPolicyId(), policy);
        }
    }

    /**
     * Returns true when nothing has been recorded yet or every recorded row is ready, and false as
     * soon as one bound row lacks a required over-limit reason.
     */
    public boolean isExceedPrepared() {
        if (null != exceedState && exceedState.size() > 0) {
            Set<String> keys = exceedState.keySet();
            for (String id : keys) {
                if (!exceedState.get(id)) {
                    return false;
                }
            }
            return true;
        } else {
            return true;
        }
    }

    /**
     * Order matters: clear, let checkProxy rebuild explains, overlay the staged messages (they win
     * on the same account id), then reorder the list. An empty list leaves explains empty and
     * keeps tmpExplains staged. No notify happens here, so a new order shows on the next bind.
     */
    public void recreateExplain() {
        explains.clear();

        if (CommonUtils.INSTANCE.isListEmpty(list)) {
            return;
        }
        checkExceed();
        if (null != tmpExplains && tmpExplains.size() > 0) {
            explains.putAll(tmpExplains);
            tmpExplains.clear();
        }
        sortAccountsByExplains();
    }

    /**
     * Stages the given messages rather than showing them directly. The notify below reaches
     * onChanged, whose recreateExplain merges them over the proxy's result; the sort call here
     * works on the just-cleared map and so does nothing.
     */
    public void setExplain(HashMap<String, ArrayList<String>> explains) {
        this.explains.clear();
        this.tmpExplains = explains;
        sortAccountsByExplains();
        notifyDataSetChanged();
    }

    /**
     * Packs the current state under the keys the proxy reads, including the live account list, and
     * replaces explains with a copy of the proxy's map. Without a proxy, explains stays as cleared
     * by the caller.
     */
    private void checkExceed() {
        if (checkProxy == null) {
            return;
        }

        Bundle bundle = new Bundle();
        bundle.putSerializable("applyProcesses", applyProcesses);
        bundle.putSerializable("policies", new ArrayList<>(policies.values()));
        bundle.putSerializable("accounts", list);
        bundle.putSerializable("staffs", new ArrayList<>(staffMap.values()));
        bundle.putSerializable("sender", sender);
        bundle.putSerializable("apply", apply);
        explains = new HashMap<>(checkProxy.createExplain(bundle, context));
    }

    /**
     * Accounts with a non-empty message list go first, in the map's iteration order. Adding the
     * whole list afterwards appends the rest, since the set skips accounts already present, so
     * each account appears once.
     */
    private void sortAccountsByExplains() {
        if (null != explains && explains.size() > 0) {
            LinkedHashSet<Account> temp = new LinkedHashSet<>();
            Set<String> keySet = explains.keySet();
            for (String key : keySet) {
                ArrayList<String> explain = explains.get(key);
                if (!CommonUtils.INSTANCE.isListEmpty(explain)) {
                    temp.add(getAccountById(key));
                }
            }
            temp.addAll(list);
            list = new ArrayList<>(temp);
        }
    }

    private Account getAccountById(String id) {
        if (!CommonUtils.INSTANCE.isListEmpty(list)) {
            for (Account account : list) {
                if (account.getAccountsId().equals(id)) {
                    return account;
                }
            }
        }
        return null;
    }

    /**
     * Fills in consumers for accounts that lack them. Accounts without a company id get the sender
     * as customer, staff and company. Company accounts without a staff id take the apply's first
     * traveller if there is one, otherwise the first entry of staffMap in its iteration order.
     */
    private void checkStaff() {
        if (getItemCount() > 0) {
            for (Account account : list) {
                if (TextUtils.isEmpty(account.getCompanyId())) {
                    if (null != sender) {
                        Customer customer = new Customer();
                        customer.setStaffId(sender.getStaffId());
                        ArrayList<Customer> customers = new ArrayList<>();
                        customers.add(customer);
                        account.setCustomerList(customers);
                        account.setStaffId(sender.getStaffId());
                        account.setCompanyId(sender.getCompanyId());
                    }
                    continue;
                }

                String staffId = AccountUtils.INSTANCE.getStaffId(account);
                if (TextUtils.isEmpty(staffId)) {
                    if (apply == null || CommonUtils.INSTANCE.isListEmpty(apply.getTravellers())) {
                        if (staffMap != null && staffMap.size() > 0) {
                            for (String key : staffMap.keySet()) {
                                Staff item = staffMap.get(key);
                                Customer customer = new Customer();
                                customer.setStaffId(item.getStaffId());
                                ArrayList<Customer> customers = new ArrayList<>();
                                customers.add(customer);
                                account.setCustomerList(customers);
                                account.setStaffId(item.getStaffId());
                                break;
                            }
                        }
                    } else {
                        Traveller traveller = apply.getTravellers().get(0);
                        Customer customer = new Customer();
                        // A traveller with source 1 is bound directly to a staff id. Any other
                        // source falls back to the sender, and a source of 2 also marks the
                        // customer as exception and keeps the traveller so onLayout shows the
                        // traveller's name in colour. With no sender, the customer gets no staff
                        // id.
                        if (traveller.getSource() == 1) {
                            account.setStaffId(traveller.getBindId());
                            customer.setStaffId(traveller.getBindId());
                        } else if (null != sender) {
                            account.setStaffId(sender.getStaffId());
                            customer.setStaffId(sender.getStaffId());
                            if (traveller.getSource() == 2) {
                                customer.setException(true);
                                customer.setTraveller(traveller);
                            }
                        }
                        ArrayList<Customer> customers = new ArrayList<>();
                        customers.add(customer);
                        account.setCustomerList(customers);
                    }
                }
            }
        }
    }

    /**
     * Ready only when no row has messages and no bound row lacks its over-limit reason; the
     * non-short-circuit "&" has the same result here because both sides are already computed.
     */
    public boolean prepared() {
        boolean isExceedPrepared = isExceedPrepared();
        return (explains.size() == 0) & isExceedPrepared;
    }

    public void setOnRemoveListener(OnRemoveListener onRemoveListener) {
        this.onRemoveListener = onRemoveListener;
    }

    public void setApplyProcesses(ArrayList<ApplyProcess> applyProcesses) {
        this.applyProcesses = applyProcesses;
    }

    /**
     * Holds the row's views, looked up once in the constructor; the three layout views and line
     * are toggled in onLayout to show or hide whole sections.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        //消费者
        public TextView tvOwner;
        //原因
        public TextView tvReason;
        //日期
        public TextView tvDate;
        //备注
        public TextView tvSub;
        //消费的钱
        public TextView tvMoney;
        //调账
        public TextView tvAdjust;
        //类型
        public ImageView ivType;
        //删除
        public ImageView ivDelete;
        //必填相关
        public RecyclerView rv;
        //消费者
        public View layoutOwner;
        //超标
        public View layoutReason;
        //调账
        public View layoutAdjust;
        //线
        public View line;

        public ViewHolder(View itemView) {
            super(itemView);

            layoutOwner = itemView.findViewById(R.id.layout_item_expense_account_owner);
            layoutReason = itemView.findViewById(R.id.layout_item_expense_account_reason);
            layoutAdjust = itemView.findViewById(R.id.layout_item_expense_account_adjust);
            tvMoney = (TextView) itemView.findViewById(R.id.tv_item_expense_account_money);
            tvOwner = (TextView) itemView.findViewById(R.id.tv_item_expense_account_owner);
            tvReason = (TextView) itemView.findViewById(R.id.tv_item_expense_account_reason);
            tvDate = (TextView) itemView.findViewById(R.id.tv_item_expense_account_date);
            tvSub = (TextView) itemView.findViewById(R.id.tv_item_expense_account_sub);
            tvAdjust = (TextView) itemView.findViewById(R.id.tv_item_expense_account_adjust);
            ivType = (ImageView) itemView.findViewById(R.id.iv_item_expense_account);
            ivDelete = (ImageView) itemView.findViewById(R.id.iv_item_expense_account_delete);
            rv = (RecyclerView) itemView.findViewById(R.id.rv_item_expense_account_explain);
            line = itemView.findViewById(R.id.line_item_expense_account_explain);
        }
    }

    /**
     * Receives the adapter position of the row whose delete icon was tapped; the listener is
     * expected to remove the item and notify the adapter.
     */
    public interface OnRemoveListener {
        void onRemove(int position);
    }
}
