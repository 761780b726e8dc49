/*
 * Supplies the tabs of an expense detail pager and keeps the expense being edited in step with
 * them. The constructor stores the working objects, deep-copies them through a Gson round trip as
 * the origin snapshot, and builds the tab fragments. init later refreshes that snapshot, while
 * reset copies it back over the working objects. Fragments and their titles sit in two parallel
 * lists, and every lookup finds a tab by its title text. Account edits flow from the account tab
 * into the expense and the payment tab, and getData and prepared collect results from every tab.
 */
package com.obdevo.chailv.expense.adapter;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.apply.entity.Apply;
import com.obdevo.chailv.apply.entity.Project;
import com.obdevo.chailv.company.Staff;
import com.obdevo.chailv.expense.entity.Expense;
import com.obdevo.chailv.expense.fragment.ExpenseAccountFragment;
import com.obdevo.chailv.expense.fragment.ExpenseBaseInfoFragment;
import com.obdevo.chailv.expense.fragment.ExpenseCheckStateFragment;
import com.obdevo.chailv.expense.fragment.ExpensePayListFragment;
import com.obdevo.chailv.expense.proxy.ExpenseProxy;
import com.obdevo.chailv.utils.CommonUtils;

import java.util.ArrayList;

public class ExpenseContentAdapter extends FragmentStatePagerAdapter {

    /**
     * Parallel to names: the fragment at an index is the page titled by the names entry at the
     * same index.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> names = new ArrayList<>();
    /**
     * Each working object has an origin partner holding the deep copy taken by the constructor or
     * by init; reset restores from those copies.
     */
    private Expense expense, originExpense;
    private ArrayList<Staff> staffs, originStaffs;
    private Apply apply, originApply;
    private Staff sender, originSender;
    private Project project, originProject;
    /**
     * Passed to the account tab only when the tabs are built, so setProxy affects only tabs
     * created after it is called.
     */
    private ExpenseProxy proxy;
    /**
     * Chooses which tabs createChildren builds; see there for the values it tests.
     */
    private int type;

    public ExpenseContentAdapter(FragmentManager fm, Expense expense, ArrayList<Staff> staffs, Apply apply, Staff sender, Project project, int type) {
        super(fm);
        this.expense = expense;
        this.staffs = staffs;
        this.apply = apply;
        this.sender = sender;
        this.project = project;
        this.type = type;

        Gson gson = new Gson();
        // Serialising and parsing back gives an independent copy, so later edits to the working
        // expense don't change the snapshot.
        originExpense = gson.fromJson(gson.toJson(expense), Expense.class);
        // A null or empty staff list leaves the staff snapshot null.
        if (!CommonUtils.INSTANCE.isListEmpty(staffs))
            originStaffs = gson.fromJson(gson.toJson(staffs), new TypeToken<ArrayList<Staff>>() {
            }.getType());
        if (apply != null)
            originApply = gson.fromJson(gson.toJson(apply), Apply.class);
        if (sender != null)
            originSender = gson.fromJson(gson.toJson(sender), Staff.class);
        if (project != null)
            originProject = gson.fromJson(gson.toJson(project), Project.class);

        createChildren();
    }

    public Expense getOriginExpense() {
        return originExpense;
    }

    public void setOriginExpense(Expense originExpense) {
        this.originExpense = originExpense;
    }

    public ArrayList<Staff> getOriginStaffs() {
        return originStaffs;
    }

    public void setOriginStaffs(ArrayList<Staff> originStaffs) {
        this.originStaffs = originStaffs;
    }

    public Apply getOriginApply() {
        return originApply;
    }

    public void setOriginApply(Apply originApply) {
        this.originApply = originApply;
    }

    public Staff getOriginSender() {
        return originSender;
    }

    public void setOriginSender(Staff originSender) {
        this.originSender = originSender;
    }

    public Project getOriginProject() {
        return originProject;
    }

    public void setOriginProject(Project originProject) {
        this.originProject = originProject;
    }

    public Expense getExpense() {
        return expense;
    }

    public void setExpense(Expense expense) {
        this.expense = expense;
    }

    public ArrayList<Staff> getStaffs() {
        return staffs;
    }

    public void setStaffs(ArrayList<Staff> staffs) {
        this.staffs = staffs;
    }

    public void setContentStaffs(ArrayList<Staff> staffs) {
        setStaffs(staffs);
        // Only the payment tab needs the staffs; it is absent for some types, so a missing title
        // (-1) is skipped.
        int index = names.indexOf("支付列表");
        if (index != -1) {
            // 支付列表
            ExpensePayListFragment fragment = (ExpensePayListFragment) getItem(index);
            fragment.setStaffs(staffs);
            fragments.set(index, fragment);
        }
    }

    public Apply getApply() {
        return apply;
    }

    public void setApply(Apply apply) {
        this.apply = apply;
        int aIndex = names.indexOf("账目");
        // createChildren always builds the account tab, so this index is not -1.
        ExpenseAccountFragment accountFragment = (ExpenseAccountFragment) fragments.get(aIndex);
        accountFragment.setApply(apply);
        int pIndex = names.indexOf("支付列表");
        if (pIndex != -1) {
            // 支付列表
            ExpensePayListFragment payListFragment = (ExpensePayListFragment) fragments.get(pIndex);
            payListFragment.setApply(apply);
        }

        // Because getItemPosition returns POSITION_NONE, this makes the pager treat every page as
        // changed.
        notifyDataSetChanged();
    }

    public Staff getSender() {
        return sender;
    }

    public void setSender(Staff sender) {
        this.sender = sender;
    }

    public Project getProject() {
        return project;
    }

    public void setProject(Project project) {
        this.project = project;
        // Also writes the project's id and name into the working expense, so the project must be
        // non-null.
        expense.setProjectId(project.getCpId());
        expense.setProjectName(project.getName());
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;

        // 先清除原有的fragment，这里要考虑FragmentPagerAdapter和FragmentStatePagerAdapter的区别
        fragments.clear();
        // Both lists are emptied before createChildren refills them, so the new tabs replace the
        // old ones rather than being appended after them.
        names.clear();
        createChildren();
        notifyDataSetChanged();
    }

    /**
     * Takes a new snapshot of the current working objects; unlike the constructor, a null or empty
     * value sets the old snapshot to null.
     */
    public void init() {
        Gson gson = new Gson();
        originExpense = gson.fromJson(gson.toJson(expense), Expense.class);
        if (!CommonUtils.INSTANCE.isListEmpty(staffs))
            originStaffs = gson.fromJson(gson.toJson(staffs), new TypeToken<ArrayList<Staff>>() {
            }.getType());
        else originStaffs = null;
        if (apply != null)
            originApply = gson.fromJson(gson.toJson(apply), Apply.class);
        else originApply = null;
        if (sender != null)
            originSender = gson.fromJson(gson.toJson(sender), Staff.class);
        else originSender = null;
        if (project != null)
            originProject = gson.fromJson(gson.toJson(project), Project.class);
        else originProject = null;
    }

    /**
     * Restores the working objects from the snapshot as fresh copies, so the snapshot can be used
     * for another reset; the fragments are not rebuilt and keep the objects they were given.
     */
    public void reset() {
        Gson gson = new Gson();
        expense = gson.fromJson(gson.toJson(originExpense), Expense.class);
        if (!CommonUtils.INSTANCE.isListEmpty(originStaffs))
            staffs = gson.fromJson(gson.toJson(originStaffs), new TypeToken<ArrayList<Staff>>() {
            }.getType());
        else staffs = null;
        if (originApply != null)
            apply = gson.fromJson(gson.toJson(originApply), Apply.class);
        else apply = null;
        if (originSender != null)
            sender = gson.fromJson(gson.toJson(originSender), Staff.class);
        else sender = null;
        if (originProject != null)
            project = gson.fromJson(gson.toJson(originProject), Project.class);
        else project = null;

    }

    /**
     * Builds the tabs in order: a status tab or a base info tab, then the account tab, then
     * optionally the payment tab. Types 2, 5 and -1 get the status tab only when the expense has
     * approval or check processes; every other type gets base info. The payment tab needs a
     * company id, plus type 0 or 1 or existing payment details. E.g. type 0 with a company id
     * gives 基础信息, 账目, 支付列表; type 2 with check processes and no payment details gives 审批信息, 账目.
     */
    public void createChildren() {
        // 加入审批信息界面
        if (type == 2 || type == 5 || type == -1) {
            // 当初始化类型为已审批报账单时加入审批信息界面
            if (!CommonUtils.INSTANCE.isListEmpty(expense.getApprovalProcesses()) || !CommonUtils.INSTANCE.isListEmpty(expense.getCheckProcesses())) {
                // 有审核进度
                ExpenseCheckStateFragment fragment = new ExpenseCheckStateFragment();
                Bundle bundle = new Bundle();
                // The status tab receives the expense, project and apply as Serializable arguments
                // rather than through setters.
                bundle.putSerializable("delivery_entity", expense);
                bundle.putSerializable("delivery_entity_sub", project);
                bundle.putSerializable("simple_data", apply);
                fragment.setArguments(bundle);
                fragments.add(fragment);
                names.add("审批信息");
            }
        } else {
            // 加入基础信息界面
            ExpenseBaseInfoFragment fragment = new ExpenseBaseInfoFragment();
            fragment.setContentAdapter(this);
            fragments.add(fragment);
            names.add("基础信息");
        }

        // 加入账目界面
        ExpenseAccountFragment accountFragment = new ExpenseAccountFragment();
        // Built from the current type, expense, staff list, apply and proxy, and it also holds
        // this adapter.
        accountFragment.init(type, expense, staffs, apply, proxy);
        accountFragment.setContentAdapter(this);
        fragments.add(accountFragment);
        names.add("账目");

        // 加入支付界面
        if (!TextUtils.isEmpty(expense.getCompanyId()) && (type == 0 || type == 1
                || !CommonUtils.INSTANCE.isListEmpty(expense.getPaymentDetailList()))) {
            // 如果是已审批没有支付列表，不显示支付页面
            ExpensePayListFragment fragment = new ExpensePayListFragment();
            // The apply's travellers are passed only when an apply is set; otherwise null is
            // passed.
            fragment.setAdapter(expense, sender, apply == null ? null : apply.getTravellers(), staffs, expense.getAccounts(), type);
            fragments.add(fragment);
            names.add("支付列表");
        }
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public String getPageTitle(int position) {
        return names.get(position);
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE marks every page as changed, so notifyDataSetChanged recreates the pages
        // from the current fragments list; setType relies on this after rebuilding the tabs.
        return POSITION_NONE;
    }

    /**
     * Adds the account in the account tab, then pushes that tab's full account and staff lists
     * into the expense and the payment tab through setExpenseAccounts.
     */
    public void addAccount(Account account) {
        // 获取账目界面并更新
        int index = names.indexOf("账目");
        ExpenseAccountFragment fragment = (ExpenseAccountFragment) fragments.get(index);
        fragment.add(account);
        fragments.set(index, fragment);
        setExpenseAccounts(fragment.getAccounts(), fragment.getStaffs());
    }

    /**
     * Same flow as addAccount, with the tab's set call in place of add.
     */
    public void updateAccount(Account account) {
        // 获取账目界面并更新
        int index = names.indexOf("账目");
        ExpenseAccountFragment fragment = (ExpenseAccountFragment) fragments.get(index);
        fragment.set(account);
        fragments.set(index, fragment);
        setExpenseAccounts(fragment.getAccounts(), fragment.getStaffs());
    }

    /**
     * Same flow as addAccount, with the tab's remove call in place of add.
     */
    public void deleteAccount(Account account) {
        // 获取账目界面并更新
        int index = names.indexOf("账目");
        ExpenseAccountFragment fragment = (ExpenseAccountFragment) fragments.get(index);
        fragment.remove(account);
        fragments.set(index, fragment);
        setExpenseAccounts(fragment.getAccounts(), fragment.getStaffs());
    }

    public ArrayList<Account> getAccounts() {
        int index = names.indexOf("账目");
        ExpenseAccountFragment fragment = (ExpenseAccountFragment) fragments.get(index);
        return fragment.getAccounts();
    }

    public void setAccounts(ArrayList<Account> accounts) {
        int index = names.indexOf("账目");
        ExpenseAccountFragment fragment = (ExpenseAccountFragment) fragments.get(index);
        fragment.setData(accounts);
        fragments.set(index, fragment);
        setExpenseAccounts(accounts, fragment.getStaffs());
    }

    /**
     * Returns what the account tab's getOrigin reports, not one of this adapter's snapshot fields.
     */
    public ArrayList<Account> getOriginAccount() {
        int index = names.indexOf("账目");
        ExpenseAccountFragment fragment = (ExpenseAccountFragment) fragments.get(index);
        return fragment.getOrigin();
    }

    /**
     * Keeps three copies of the account data in step: the working expense's accounts, and the
     * payment tab's accounts and staffs; a missing payment tab is skipped.
     */
    private void setExpenseAccounts(ArrayList<Account> accounts, ArrayList<Staff> staffs) {
        expense.setAccounts(accounts);
        // 刷新支付列表
        int index = names.indexOf("支付列表");
        if (index != -1) {
            // 支付列表
            ExpensePayListFragment fragment = (ExpensePayListFragment) getItem(index);
            fragment.setAccounts(accounts);
            fragment.setStaffs(staffs);
            fragments.set(index, fragment);
        }

        notifyDataSetChanged();
    }

    /**
     * True only if the account tab and, where present, the base info and payment tabs all report
     * ready; &= still calls each tab's prepared() after an earlier one returned false.
     */
    public boolean prepared() {
        boolean prepared;

        // 账目页面
        int aIndex = names.indexOf("账目");
        ExpenseAccountFragment accountFragment = (ExpenseAccountFragment) fragments.get(aIndex);
        prepared = accountFragment.prepared();

        // 基础信息页面
        int bIndex = names.indexOf("基础信息");
        if (bIndex != -1) {
            ExpenseBaseInfoFragment baseInfoFragment = (ExpenseBaseInfoFragment) fragments.get(bIndex);
            prepared &= baseInfoFragment.prepared();
        }

        // 支付页面
        int pIndex = names.indexOf("支付列表");
        if (pIndex != -1) {
            ExpensePayListFragment fragment = (ExpensePayListFragment) fragments.get(pIndex);
            prepared &= fragment.prepared();
        }

        return prepared;
    }

    /**
     * Needs the base info tab, which exists only for types other than 2, 5 and -1. The result
     * starts from that tab's expense, not the working one, then takes the account tab's accounts
     * and, if present, the payment tab's details.
     */
    public Expense getData() {

        // 基础信息
        int bIndex = names.indexOf("基础信息");
        ExpenseBaseInfoFragment baseInfoFragment = (ExpenseBaseInfoFragment) fragments.get(bIndex);
        Expense expense = baseInfoFragment.getData();

        // 账目列表
        int aIndex = names.indexOf("账目");
        ExpenseAccountFragment accountFragment = (ExpenseAccountFragment) fragments.get(aIndex);
        expense.setAccounts(accountFragment.getData());
        // Also replaces this adapter's staff list with the one the account tab now holds.
        staffs = accountFragment.getStaffs();

        // 支付列表
        int pIndex = names.indexOf("支付列表");
        if (pIndex != -1) {
            ExpensePayListFragment fragment = (ExpensePayListFragment) fragments.get(pIndex);
            expense.setPaymentDetailList(fragment.getData());
        }

        return expense;
    }

    public void setProxy(ExpenseProxy proxy) {
        this.proxy = proxy;
    }
}
