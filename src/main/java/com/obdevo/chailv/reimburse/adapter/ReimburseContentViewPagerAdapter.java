/*
 * Builds and manages the tabbed pages of a reimbursement screen as a FragmentStatePagerAdapter.
 * The constructor snapshots the incoming reimbursement, staff list, apply, sender and project
 * through a Gson round trip, reads two company flags, then builds a page list whose membership
 * depends on the action code, those flags and which data already exists. Pages are found again by
 * their title strings, so titles act as lookup keys. Setters and account-editing methods forward
 * changes to the matching pages and may call notifyDataSetChanged, and collection methods merge
 * the page contents back into one Reimburse.
 */
package com.obdevo.chailv.reimburse.adapter;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.text.TextUtils;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.applyFor.entity.Project;
import com.obdevo.chailv.base.CustomApplication;
import com.obdevo.chailv.company.entity.BusinessPurposes;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.reimburse.entity.FileRepertory;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.reimburse.entity.ReimburseSubsidyPromise;
import com.obdevo.chailv.reimburse.fragment.ReimburseAccountFragment;
import com.obdevo.chailv.reimburse.fragment.ReimburseAttachmentFragment;
import com.obdevo.chailv.reimburse.fragment.ReimburseBaseInfoFragment;
import com.obdevo.chailv.reimburse.fragment.ReimburseCheckStateFragment;
import com.obdevo.chailv.reimburse.fragment.ReimbursePayListFragment;
import com.obdevo.chailv.reimburse.fragment.ReimburseSubsidyPromiseFragment;
import com.obdevo.chailv.reimburse.proxy.ReimburseProxy;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.Iterator;

public class ReimburseContentViewPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Title of the subsidy promise page; it is also the string that lookups would need to match
     * for that page.
     */
    private static final String subsidyPromistLabel = "补助承诺";

    /**
     * Parallel to viewPagerTitles: the title at index i names the fragment at index i, and every
     * lookup below depends on the two lists being filled together.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> viewPagerTitles = new ArrayList<>();
    /**
     * Working copies that pages read and edit; the origin* fields below hold independent snapshots
     * taken when the adapter is built.
     */
    private Reimburse reimburse;
    private ArrayList<Staff> staffs;
    private Apply apply;
    private Project project;
    private Staff sender;
    private Context context;
    private FragmentManager fragmentManager;
    private int action;
    private ReimburseProxy reimburseProxy;

    private Gson gson = new Gson();
    /**
     * Snapshots made by a Gson serialize-then-parse round trip, so later edits to the working
     * objects do not reach them.
     */
    private Reimburse originReimburse;
    private ArrayList<Staff> originStaffs;
    private Apply originApply;
    private Staff originSender;
    private Project originProject;
    /**
     * Both stay false when no company is cached for the reimbursement's company id, which hides
     * the attachment and subsidy promise pages.
     */
    private boolean canAttachment;
    private boolean hasSubsidyPromise;

    /**
     * Pushed to the pay list page by setRreasonType and otherwise only stored.
     */
    private boolean isRreasonType;
    private boolean isChangeApply;
    private BusinessPurposes businessPurpose;

    /**
     * When reimburse is null nothing is built and getCount returns 0, so every method that looks
     * up the "账目" page must not be called on such an adapter.
     */
    public ReimburseContentViewPagerAdapter(Context context, FragmentManager fragmentManager, Reimburse reimburse, ArrayList<Staff> staffs, Apply apply, Staff sender, Project project, int action, ReimburseProxy reimburseProxy) {
        super(fragmentManager);
        this.context = context;
        this.fragmentManager = fragmentManager;
        this.reimburse = reimburse;
        this.staffs = staffs;
        this.apply = apply;
        this.sender = sender;
        this.project = project;
        this.action = action;
        this.reimburseProxy = reimburseProxy;

        if (reimburse != null) {
            // The snapshot is taken before any page exists, so it records the data exactly as
            // passed in.
            initReimburseOriginData();

            // The company flags must be read before the pages are built, because they decide
            // whether the attachment and subsidy promise pages are added.
            Company company = PreferenceUtils.getInstance(CustomApplication.instance).getCompany(reimburse.getCompanyId());
            if (company != null) {
                canAttachment = company.isAuthReimburseAttachments();
                hasSubsidyPromise = company.isReimburseSubsidyPromise();
            }

            initReimburseContentFragments();
        }
    }

    /**
     * Checks that subsidy accounts come with subsidy promises lying inside the apply's date range.
     */
    private boolean checkDataOfPromise() {
        // Returns false when there are no accounts at all, before any subsidy rule is checked.
        if (reimburse.getAccounts() == null || reimburse.getAccounts().size() == 0) {
            return false;
        }

        boolean hasSubsidyAccount = false;
        Iterator<Account> iterator = reimburse.getAccounts().iterator();
        while (iterator.hasNext()) {
            // Account types are compared as text: type 13 or 1801 counts as a subsidy account
            // ("13" matches exactly, "1801" starts with "18"), while 130 does not, because it
            // neither equals "13" nor starts with "18".
            String type = String.valueOf(iterator.next().getAccountsType());
            if (type.equals("13") || type.startsWith("18")) {
                hasSubsidyAccount = true;
                break;
            }
        }
        // With no subsidy account there is nothing to promise, so the check passes.
        if (!hasSubsidyAccount) {
            return true;
        }

        if (reimburse.getReimburseSubsidyPromises() == null || reimburse.getReimburseSubsidyPromises().size() == 0) {
            Toast.makeText(context, "请添加补助承诺", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Without an apply there is no date range, so any existing promises pass unchecked.
        if (apply != null) {
            String startDate = DateUtils.getCommonDate(apply.getApplyStartDate());
            String endDate = DateUtils.getCommonDate(apply.getApplyEndDate());
            int size = reimburse.getReimburseSubsidyPromises().size();
            for (int i = 0; i < size; i++) {
                ReimburseSubsidyPromise promise = (ReimburseSubsidyPromise) reimburse.getReimburseSubsidyPromises().get(i);
                // Dates are compared as strings, so this relies on both sides sharing a format in
                // which text order matches date order. A promise fails if it starts before the
                // apply's start or ends after its end.
                if (promise.getStartDate().compareTo(startDate) < 0 || promise.getEndDate().compareTo(endDate) > 0) {
                    Toast.makeText(context, "补助承诺的起止时间必须要在出差申请的时间范围内", Toast.LENGTH_SHORT).show();
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Each object is copied by a JSON round trip, which yields new instances. An empty staff list,
     * as judged by isListEmpty, is stored as null rather than as an empty copy.
     */
    public void initReimburseOriginData() {
        originReimburse = gson.fromJson(gson.toJson(reimburse), Reimburse.class);
        if (!CommonUtils.INSTANCE.isListEmpty(staffs))
            originStaffs = gson.fromJson(gson.toJson(staffs), new TypeToken<ArrayList<Staff>>() {
            }.getType());
        else originStaffs = null;

        if (null != apply)
            originApply = gson.fromJson(gson.toJson(apply), Apply.class);
        else originApply = null;
        if (null != sender)
            originSender = gson.fromJson(gson.toJson(sender), Staff.class);
        else originSender = null;
        if (null != project)
            originProject = gson.fromJson(gson.toJson(project), Project.class);
        else originProject = null;

    }

    /**
     * Replaces the working objects with fresh JSON copies of the snapshots, so the snapshots stay
     * untouched and can be restored again. An empty original staff list comes back as null. Pages
     * built earlier keep the objects they were handed, so they see the restored copies only after
     * the page list is rebuilt.
     */
    public void resetReimburseFromOriginReimburseData() {
        Gson gson = new Gson();
        this.reimburse = gson.fromJson(gson.toJson(originReimburse), Reimburse.class);
        if (!CommonUtils.INSTANCE.isListEmpty(originStaffs))
            this.staffs = gson.fromJson(gson.toJson(originStaffs), new TypeToken<ArrayList<Staff>>() {
            }.getType());
        else this.staffs = null;

        if (null != originApply)
            this.apply = gson.fromJson(gson.toJson(originApply), Apply.class);
        else this.apply = null;
        if (null != originSender)
            this.sender = gson.fromJson(gson.toJson(originSender), Staff.class);
        else this.sender = null;
        if (null != originProject)
            this.project = gson.fromJson(gson.toJson(originProject), Project.class);
        else this.project = null;

    }


    /**
     * Rebuilds both lists from scratch, in this order: approval page or base info page, accounts,
     * pay list, attachments, subsidy promise. Only the accounts page is added in every case.
     */
    public void initReimburseContentFragments() {

        fragments.clear();
        viewPagerTitles.clear();
        if (reimburse != null) {
            // For action 2, 5 or -1 the base info page is left out, and the approval page appears
            // only if there are approval processes or bill logs. With neither, the accounts page
            // becomes the first page. Any other action shows the base info page instead.
            if (2 == this.action || 5 == this.action || -1 == this.action) {
                if (!CommonUtils.INSTANCE.isListEmpty(reimburse.getApprovalProcesses())
                        || !CommonUtils.INSTANCE.isListEmpty(reimburse.getBillLogs())) {
                    Fragment fragment = new ReimburseCheckStateFragment();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("delivery_entity", reimburse);
                    bundle.putSerializable("delivery_entity_sub", project);
                    bundle.putSerializable("simple_data", apply);
                    fragment.setArguments(bundle);
                    fragments.add(fragment);
                    viewPagerTitles.add("审批信息");
                }
            } else {
                ReimburseBaseInfoFragment weidget = new ReimburseBaseInfoFragment();
                weidget.setContentAdapter(this);
                fragments.add(weidget);
                viewPagerTitles.add("基础信息");
            }
        }

        // The accounts page is always added, which is why several methods below look it up without
        // checking for -1.
        ReimburseAccountFragment reimburseAccountFragment = new ReimburseAccountFragment();
        reimburseAccountFragment.init(action, reimburse, staffs, apply, reimburseProxy);
        reimburseAccountFragment.setContentAdapter(this);
        fragments.add(reimburseAccountFragment);
        viewPagerTitles.add("账目");


        // The pay list page needs a non-empty company id, plus either action 0 or 1 or an existing
        // payment detail list.
        if (!TextUtils.isEmpty(reimburse.getCompanyId()) && (0 == action ||
                1 == action ||
                !CommonUtils.INSTANCE.isListEmpty(reimburse.getPaymentDetailList()))) {
            ReimbursePayListFragment reimbursePayListFragment = new ReimbursePayListFragment();
            // The pay list page gets the apply's travellers, or null when there is no apply.
            reimbursePayListFragment.setAdapter(reimburse, sender, apply == null ? null : apply.getTravellers(), staffs, reimburse.getAccounts(), action);
            fragments.add(reimbursePayListFragment);
            viewPagerTitles.add("支付列表");
        }

        // Attachments need the company permission, plus either action 0 or 1 or files already
        // stored on the reimbursement.
        if (canAttachment && ((0 == action || 1 == action)
                || (reimburse != null && !CommonUtils.INSTANCE.isListEmpty(reimburse.getFileRepertories())))) {
            ReimburseAttachmentFragment fragment = new ReimburseAttachmentFragment();
            fragment.setContentAdapter(this);
            Bundle bundle = new Bundle();
            bundle.putSerializable("reimburse", reimburse);
            fragment.init(bundle);
            fragments.add(fragment);
            viewPagerTitles.add("附件");
        }

        // Same rule as attachments, but keyed on the company's subsidy promise flag and on
        // existing promises.
        if (hasSubsidyPromise && (0 == action || 1 == action
                || (reimburse != null && !CommonUtils.INSTANCE.isListEmpty(reimburse.getReimburseSubsidyPromises())))) {
            ReimburseSubsidyPromiseFragment fragment = new ReimburseSubsidyPromiseFragment();
            fragment.setReimburseContentViewPagerAdapter(this);
            fragments.add(fragment);
            viewPagerTitles.add(subsidyPromistLabel);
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

    /**
     * POSITION_NONE makes the pager drop and recreate every page on notifyDataSetChanged, so a
     * rebuilt page list replaces what is shown.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public String getPageTitle(int position) {
        return viewPagerTitles.get(position);
    }


    public void setReimburse(Reimburse reimburse) {
        this.reimburse = reimburse;
    }

    public Reimburse getReimburse() {
        return reimburse;
    }

    public Reimburse getOriginReimburse() {
        return originReimburse;
    }

    public void setOriginReimburse(Reimburse originReimburse) {
        this.originReimburse = originReimburse;
    }

    public void setStaffs(ArrayList<Staff> staffs) {
        this.staffs = staffs;
    }

    public ArrayList<Staff> getStaffs() {
        return staffs;
    }

    public ArrayList<Staff> getOriginStaffs() {
        return originStaffs;
    }

    public void setOriginStaffs(ArrayList<Staff> originStaffs) {
        this.originStaffs = originStaffs;
    }

    public Apply getApply() {
        return apply;
    }

    /**
     * Forwards the apply to the accounts page and, if present, to the pay list page. Pages that
     * received the apply through a Bundle keep their earlier copy.
     */
    public void setApply(Apply apply) {
        this.apply = apply;
        int index = viewPagerTitles.indexOf("账目");
        ReimburseAccountFragment reimburseAccountFragment = (ReimburseAccountFragment) fragments.get(index);
        reimburseAccountFragment.setApply(apply);

        index = viewPagerTitles.indexOf("支付列表");
        if (-1 != index) {
            ReimbursePayListFragment payListFragment = (ReimbursePayListFragment) fragments.get(index);
            payListFragment.setApply(apply);
        }

    }

    public Apply getOriginApply() {
        return originApply;
    }

    public void setOriginApply(Apply originApply) {
        this.originApply = originApply;
    }


    public void setSender(Staff sender) {
        this.sender = sender;
    }

    public Staff getSender() {
        return sender;
    }

    public Staff getOriginSender() {
        return originSender;
    }

    public void setOriginSender(Staff originSender) {
        this.originSender = originSender;
    }

    public Project getProject() {
        return project;
    }

    /**
     * The project must not be null; its cpId and name are copied onto the working reimbursement as
     * well.
     */
    public void setProject(Project project) {
        this.project = project;
        reimburse.setProjectId(project.getCpId());
        reimburse.setProjectName(project.getName());
    }

    public Project getOriginProject() {
        return originProject;
    }

    public void setOriginProject(Project originProject) {
        this.originProject = originProject;
    }

    public int getAction() {
        return action;
    }

    /**
     * Changing the action can add or remove pages, so the lists are rebuilt and the pager is
     * notified to recreate them.
     */
    public void setAction(int action) {
        this.action = action;
        fragments.clear();
        viewPagerTitles.clear();
        initReimburseContentFragments();
        notifyDataSetChanged();
    }


    /**
     * Edits an account through the accounts page, then syncs the page's full account and staff
     * lists into the reimbursement and the pay list.
     */
    public void updateAccount(Account account) {

        int index = viewPagerTitles.indexOf("账目");
        ReimburseAccountFragment fragment = (ReimburseAccountFragment) fragments.get(index);
        fragment.set(account);
        fragments.set(index, fragment);

        notifyReimburseAccountsChanged(fragment.getAccounts(), fragment.getStaffs());

    }


    /**
     * Works like updateAccount, but appends the account through the page's add method.
     */
    public void addAccount(Account account) {

        int index = viewPagerTitles.indexOf("账目");
        ReimburseAccountFragment fragment = (ReimburseAccountFragment) fragments.get(index);
        fragment.add(account);
        fragments.set(index, fragment);

        notifyReimburseAccountsChanged(fragment.getAccounts(), fragment.getStaffs());
    }

    /**
     * Works like updateAccount, but removes the account through the page's remove method.
     */
    public void deleteAccount(Account delete) {
        int index = viewPagerTitles.indexOf("账目");
        ReimburseAccountFragment fragment = (ReimburseAccountFragment) fragments.get(index);
        fragment.remove(delete);
        fragments.set(index, fragment);

        notifyReimburseAccountsChanged(fragment.getAccounts(), fragment.getStaffs());
    }


    /**
     * Does nothing when the accounts page is missing, unlike most other account methods here.
     */
    public void updateAccountBusinessPurpose(BusinessPurposes businessPurposes) {
        int index = viewPagerTitles.indexOf("账目");
        if (-1 != index) {
            ReimburseAccountFragment fragment = (ReimburseAccountFragment) fragments.get(index);
            fragment.updateBusinessPurpose(businessPurposes);
        }
    }

    /**
     * Stores the purpose on the adapter even when there is no accounts page to pass it to.
     */
    public void setBusinessPurpose(BusinessPurposes businessPurpose) {
        this.businessPurpose = businessPurpose;
        int index = viewPagerTitles.indexOf("账目");
        if (-1 != index) {
            ReimburseAccountFragment fragment = (ReimburseAccountFragment) fragments.get(index);
            fragment.setBusinessPurpose(businessPurpose);
            fragments.set(index, fragment);
        }
    }

    public BusinessPurposes getBusinessPurpose() {
        return businessPurpose;
    }

    /**
     * The shared sync step after any account change: the reimbursement gets the new list, the pay
     * list page (if any) gets the accounts and staff, and the pager is notified, which recreates
     * the pages.
     */
    private void notifyReimburseAccountsChanged(ArrayList<Account> accounts, ArrayList<Staff> staffs) {
        reimburse.setAccounts(accounts);

        int index = viewPagerTitles.indexOf("支付列表");
        if (-1 != index) {
            ReimbursePayListFragment fragment = (ReimbursePayListFragment) getItem(index);
            fragment.setAccounts(accounts);
            fragment.setStaffs(staffs);
            fragments.set(index, fragment);
        }
        notifyDataSetChanged();
    }

    /**
     * Also replaces the adapter's working staff list, then updates the pay list page if it exists.
     */
    public void setContentStaffs(ArrayList<Staff> staffs) {
        setStaffs(staffs);
        int index = viewPagerTitles.indexOf("支付列表");
        if (-1 != index) {
            ReimbursePayListFragment fragment = (ReimbursePayListFragment) getItem(index);
            fragment.setStaffs(staffs);
            fragments.set(index, fragment);
        }
    }

    public boolean isChangeApply() {
        return isChangeApply;
    }

    /**
     * Turning the flag off also clears the accounts page's choose flag, while the click flag
     * always mirrors the new value.
     */
    public void setChangeApply(boolean changeApply) {
        isChangeApply = changeApply;
        int index = viewPagerTitles.indexOf("账目");
        ReimburseAccountFragment fragment = (ReimburseAccountFragment) fragments.get(index);
        if (!isChangeApply) {
            fragment.setChooseAccont(false);
        }
        fragment.setClickAccount(changeApply);
        fragments.set(index, fragment);
    }

    public boolean isRreasonType() {
        return isRreasonType;
    }

    /**
     * The context is passed along with the flag to the pay list page.
     */
    public void setRreasonType(boolean rreasonType) {
        isRreasonType = rreasonType;

        int index = viewPagerTitles.indexOf("支付列表");
        if (-1 != index) {
            ReimbursePayListFragment fragment = (ReimbursePayListFragment) fragments.get(index);
            fragment.setRreasonType(isRreasonType, context);
            fragments.set(index, fragment);
        }
    }

    /**
     * Uses &= rather than &&, so every present page runs its own prepared() check even after an
     * earlier one fails. The subsidy promise page takes no part here. The last argument is passed
     * only to the pay list page.
     */
    public boolean prepared(boolean last) {
        boolean prepared = true;

        int index = viewPagerTitles.indexOf("账目");
        prepared &= ((ReimburseAccountFragment) fragments.get(index)).prepared();

        index = viewPagerTitles.indexOf("基础信息");
        if (-1 != index) {
            prepared &= ((ReimburseBaseInfoFragment) fragments.get(index)).prepared();
        }

        index = viewPagerTitles.indexOf("支付列表");
        if (-1 != index) {
            prepared &= ((ReimbursePayListFragment) fragments.get(index)).prepared(last);
        }

        if (canAttachment) {
            index = viewPagerTitles.indexOf("附件");
            if (-1 != index) {
                prepared &= ((ReimburseAttachmentFragment) fragments.get(index)).prepared();
            }
        }

        return prepared;
    }

    /**
     * Returns false when attachments are disabled or the attachment page was not built.
     */
    public boolean canDeleteAttachment() {
        if (canAttachment) {
            int index = viewPagerTitles.indexOf("附件");
            if (-1 != index) {
                return ((ReimburseAttachmentFragment) fragments.get(index)).canDelete();
            }
        }
        return false;
    }

    public void setDeleteAttachment(boolean isDelete) {
        if (canAttachment) {
            int index = viewPagerTitles.indexOf("附件");
            if (-1 != index) {
                ((ReimburseAttachmentFragment) fragments.get(index)).setDelete(isDelete);
            }
        }
    }

    /**
     * Returns null, not an empty list, when attachments are disabled or the page is absent, so
     * callers must check for null.
     */
    public ArrayList<FileRepertory> getAddNewAttachments() {
        if (canAttachment) {
            int index = viewPagerTitles.indexOf("附件");
            if (-1 != index) {
                return ((ReimburseAttachmentFragment) fragments.get(index)).getAddNewAttchments();
            }
        }
        return null;
    }

    /**
     * Same null result as getAddNewAttachments when there is no attachment page.
     */
    public ArrayList<FileRepertory> getDeleteAttachments() {
        if (canAttachment) {
            int index = viewPagerTitles.indexOf("附件");
            if (-1 != index) {
                return ((ReimburseAttachmentFragment) fragments.get(index)).getDeleteAttchments();
            }
        }
        return null;
    }


    /**
     * Needs the base info page, which exists only for actions other than 2, 5 and -1. The result
     * starts from that page's data, not from the working reimbursement field.
     */
    public Reimburse getReimburseData() {
        int index = viewPagerTitles.indexOf("基础信息");
        Reimburse reimburse = ((ReimburseBaseInfoFragment) fragments.get(index)).getData();

        index = viewPagerTitles.indexOf("账目");
        ReimburseAccountFragment reimburseAccountFragment = (ReimburseAccountFragment) fragments.get(index);
        // The merged object is handed back to the accounts page so that page and the result share
        // the same reimbursement.
        reimburse.setAccounts(reimburseAccountFragment.getData());
        reimburseAccountFragment.setReimburse(reimburse);


        // The adapter's staff list is taken from the accounts page, since account editing may have
        // changed it.
        setStaffs(reimburseAccountFragment.getStaffs());

        index = viewPagerTitles.indexOf("支付列表");
        if (-1 != index) {
            reimburse.setPaymentDetailList(((ReimbursePayListFragment) fragments.get(index)).getData());
        }

         // Attachments are merged only when the company allows them and the page exists; otherwise
         // the base info data keeps whatever file list it had.
         if (canAttachment) {
            index = viewPagerTitles.indexOf("附件");
            if (-1 != index) {
                reimburse.setFileRepertories(((ReimburseAttachmentFragment) fragments.get(index)).getAttachments());
            }
        }

        return reimburse;
    }

    public ArrayList<Account> getAccounts() {
        int index = viewPagerTitles.indexOf("账目");
        return ((ReimburseAccountFragment) fragments.get(index)).getAccounts();
    }

    /**
     * Returns the accounts page's own original list, which is separate from the adapter's
     * originReimburse snapshot.
     */
    public ArrayList<Account> getOriginAccount() {
        int index = viewPagerTitles.indexOf("账目");
        return ((ReimburseAccountFragment) fragments.get(index)).getOrigin();
    }

    /**
     * Only asks the accounts page to refresh its list; the pager itself is not notified.
     */
    public void refreshAccount() {
        int index = viewPagerTitles.indexOf("账目");
        if (-1 != index)
            ((ReimburseAccountFragment) fragments.get(index)).notifyAdapter();

    }

    /**
     * Replaces every account and marks the accounts page as chosen, then runs the same sync as a
     * single-account edit.
     */
    public void setAccounts(ArrayList<Account> accounts) {
        int index = viewPagerTitles.indexOf("账目");
        ReimburseAccountFragment fragment = (ReimburseAccountFragment) fragments.get(index);
        fragment.setData(accounts);
        fragment.setChooseAccont(true);
        fragments.set(index, fragment);

        notifyReimburseAccountsChanged(accounts, fragment.getStaffs());
    }

    /**
     * Needs the base info page, so it holds only for actions other than 2, 5 and -1.
     */
    public boolean isCompanyBussines() {
        int index = viewPagerTitles.indexOf("基础信息");
        return ((ReimburseBaseInfoFragment) fragments.get(index)).isCompanyBussines();
    }



}
