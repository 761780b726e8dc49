package com.obdevo.chailv.reimburse.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.coder.zzq.smartshow.a.c_2;
import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.Customer;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.CheckProxy;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.reimburse.adapter.ReimburseContentViewPagerAdapter;
import com.obdevo.chailv.reimburse.entity.Payment;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.reimburse.proxy.DefaultReimburseProxy;
import com.obdevo.chailv.reimburse.proxy.ReimburseProxy;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import java.util.ArrayList;

/**
 * Reimburse detail screen: shows or hides the floating action buttons and menu for the current
 * page, validates a reimburse before submission and sets the title and subtitle.
 */
public class ReimburseDetailActivityReplace extends BaseActivity implements View.OnClickListener {

    /**
     * Screen mode held by the activity. prepareFab compares it to 1, 2 and 5, and prepareTitle
     * compares it to 2. It is separate from the adapter's getAction(), which drives the second
     * pass of prepareFab.
     */
    private int action;
    /**
     * When false, action 5 (first pass) or adapter action 5 or -1 (second pass) makes the agree
     * and disagree buttons visible.
     */
    private boolean checked;
    /**
     * Only the first element is ever read. It is the staff whose workplace city is matched in the
     * workplace-hotel check of prepareParam.
     */
    private ArrayList<Staff> staffs;
    /**
     * Staff matched against payment and account staff ids in prepareParam. When null, prepareParam
     * uses the current company's staff for the isAuthBoss shortcut.
     */
    private Staff reimburseSender;
    private Reimburse reimburse;

    private FloatingActionMenu floatingActionMenu;
    private FloatingActionButton fabCreate, fabRelate, fabAgree, fabDisagree, fabSubmit, fabUpdate,
            fabDelete, fabEmail, fabDownload, fabRollback;

    /**
     * Runs the final check in prepareParam on the bundle built there. Only a result equal to
     * CheckProxy's PASSED value counts as success.
     */
    private ReimburseProxy reimburseProxy = new DefaultReimburseProxy();
    private ReimburseContentViewPagerAdapter reimburseContentViewPagerAdapter;

    /**
     * Sets button visibility in three passes whose order matters, because a later setVisibility
     * call overrides an earlier one. The first pass uses the field action and the company id. The
     * second uses the adapter's getAction() and can re-show or re-hide buttons. The last hides the
     * whole menu on the two page titles checked at the end.
     */
    private void prepareFab(int currentPage) {

        if (floatingActionMenu.v()) {
            floatingActionMenu.y(true);
        }

        // Without a company id, both branches hide the same eight buttons whatever the action.
        // Update and delete are left to the second pass.
        if (TextUtils.isEmpty(reimburse.getCompanyId())) {
            if (action == 2) {
                fabCreate.setVisibility(View.GONE);
                fabRelate.setVisibility(View.GONE);
                fabAgree.setVisibility(View.GONE);
                fabDisagree.setVisibility(View.GONE);
                fabSubmit.setVisibility(View.GONE);
                fabEmail.setVisibility(View.GONE);
                fabDownload.setVisibility(View.GONE);
                fabRollback.setVisibility(View.GONE);
            } else {
                fabCreate.setVisibility(View.GONE);
                fabRelate.setVisibility(View.GONE);
                fabAgree.setVisibility(View.GONE);
                fabDisagree.setVisibility(View.GONE);
                fabSubmit.setVisibility(View.GONE);
                fabEmail.setVisibility(View.GONE);
                fabDownload.setVisibility(View.GONE);
                fabRollback.setVisibility(View.GONE);
            }
        } else if (action == 5 && !checked) {
            fabCreate.setVisibility(View.GONE);
            fabRelate.setVisibility(View.GONE);
            fabRollback.setVisibility(View.GONE);
            fabEmail.setVisibility(View.GONE);
            fabDownload.setVisibility(View.GONE);
            fabSubmit.setVisibility(View.GONE);
            fabAgree.setVisibility(View.VISIBLE);
            fabDisagree.setVisibility(View.VISIBLE);
        } else if (action == 2) {
            fabCreate.setVisibility(View.GONE);
            fabRelate.setVisibility(View.GONE);
            fabAgree.setVisibility(View.GONE);
            fabDisagree.setVisibility(View.GONE);

            // A non-null bill state with approval state 1 takes priority, and the bill state
            // string is parsed as an int to choose buttons. For example, bill state "15" with
            // approval 1 shows email, download and rollback, and hides submit, update and delete.
            // Otherwise the approval state alone decides.
            int approvalState = reimburseContentViewPagerAdapter.getReimburse().getApprovalState();
            if (reimburseContentViewPagerAdapter.getReimburse().getBillState() != null && reimburseContentViewPagerAdapter.getReimburse().getApprovalState() == 1) {
                switch (Integer.parseInt(reimburseContentViewPagerAdapter.getReimburse().getBillState())) {
                    case -1:
                        fabSubmit.setVisibility(View.GONE);
                        fabUpdate.setVisibility(View.VISIBLE);
                        fabDelete.setVisibility(View.GONE);
                        fabEmail.setVisibility(View.VISIBLE);
                        fabDownload.setVisibility(View.VISIBLE);
                        fabRollback.setVisibility(View.VISIBLE);
                        break;
                    case 0:
                    case 15:
                        fabSubmit.setVisibility(View.GONE);
                        fabUpdate.setVisibility(View.GONE);
                        fabDelete.setVisibility(View.GONE);
                        fabEmail.setVisibility(View.VISIBLE);
                        fabDownload.setVisibility(View.VISIBLE);
                        fabRollback.setVisibility(View.VISIBLE);
                        break;
                    default:
                        fabSubmit.setVisibility(View.GONE);
                        fabUpdate.setVisibility(View.GONE);
                        fabDelete.setVisibility(View.GONE);
                        fabEmail.setVisibility(View.GONE);
                        fabDownload.setVisibility(View.GONE);
                        fabRollback.setVisibility(View.GONE);
                        break;
                }
            } else {
                // Approval -1 allows update and delete only. Approval 1 allows email, download and
                // rollback. Approval 2 leaves only rollback among the buttons set here.
                switch (approvalState) {
                    case -1:
                        fabSubmit.setVisibility(View.GONE);
                        fabUpdate.setVisibility(View.VISIBLE);
                        fabDelete.setVisibility(View.VISIBLE);
                        fabEmail.setVisibility(View.GONE);
                        fabDownload.setVisibility(View.GONE);
                        fabRollback.setVisibility(View.GONE);
                        break;
                    case 1:
                        fabSubmit.setVisibility(View.GONE);
                        fabUpdate.setVisibility(View.GONE);
                        fabDelete.setVisibility(View.GONE);
                        fabEmail.setVisibility(View.VISIBLE);
                        fabDownload.setVisibility(View.VISIBLE);
                        fabRollback.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        fabSubmit.setVisibility(View.GONE);
                        fabEmail.setVisibility(View.GONE);
                        fabDownload.setVisibility(View.GONE);
                        fabRollback.setVisibility(View.VISIBLE);
                        break;
                    default:
                        fabSubmit.setVisibility(View.GONE);
                        fabEmail.setVisibility(View.GONE);
                        fabDownload.setVisibility(View.GONE);
                        fabRollback.setVisibility(View.GONE);
                        break;
                }
            }

        } else {
            fabAgree.setVisibility(View.GONE);
            fabDisagree.setVisibility(View.GONE);

            // Page 0 hides the whole menu. Other pages are decided by their adapter page title.
            if (currentPage != 0) {
                String title = reimburseContentViewPagerAdapter.getPageTitle(currentPage);
                if (action == 1) {
                    fabCreate.setVisibility(View.VISIBLE);
                    fabRelate.setVisibility(View.VISIBLE);
                    fabSubmit.setVisibility(View.GONE);
                    fabEmail.setVisibility(View.GONE);
                    fabDownload.setVisibility(View.GONE);
                    fabRollback.setVisibility(View.GONE);
                } else {
                    // On the accounts page or the subsidy page, only the listed buttons are
                    // hidden; the menu itself keeps its current visibility.
                    if ("账目".equals(title) || getResources().getString(R.string.label_subsidy_promise).equals(title)) {
                        fabSubmit.setVisibility(View.GONE);
                        fabEmail.setVisibility(View.GONE);
                        fabDownload.setVisibility(View.GONE);
                        fabRollback.setVisibility(View.GONE);
                        fabCreate.setVisibility(View.GONE);
                        fabRelate.setVisibility(View.GONE);
                    } else if ("支付列表".equals(title)) {
                        // On the payment list page, a true rreasonType hides the whole menu. False
                        // makes the menu visible with the listed buttons hidden.
                        boolean rreasonType = reimburseContentViewPagerAdapter.isRreasonType();
                        reimburseContentViewPagerAdapter.setRreasonType(rreasonType);
                        if (rreasonType) {
                            floatingActionMenu.setVisibility(View.GONE);
                        } else {
                            fabCreate.setVisibility(View.GONE);
                            fabSubmit.setVisibility(View.GONE);
                            fabEmail.setVisibility(View.GONE);
                            fabDownload.setVisibility(View.GONE);
                            fabRollback.setVisibility(View.GONE);
                            fabRelate.setVisibility(View.GONE);
                            floatingActionMenu.setVisibility(View.VISIBLE);
                        }
                    }
                }
            } else {
                floatingActionMenu.setVisibility(View.GONE);
            }
        }

        // The second pass reads the adapter's action, not the field. For example, field action 2
        // with approval state -1 shows update and delete in the first pass, but an adapter action
        // of 0 hides them again here and shows create and relate.
        if (reimburseContentViewPagerAdapter.getAction() == 0 || reimburseContentViewPagerAdapter.getAction() == 1) {
            fabUpdate.setVisibility(View.GONE);
            fabDelete.setVisibility(View.GONE);
            fabCreate.setVisibility(View.VISIBLE);
            fabRelate.setVisibility(View.VISIBLE);

            // Repeats the payment-list rule, so the adapter's rreasonType has the last say on that
            // page for adapter actions 0 and 1.
            if ("支付列表".equals(reimburseContentViewPagerAdapter.getPageTitle(currentPage))) {

                boolean rreasonType = reimburseContentViewPagerAdapter.isRreasonType();
                reimburseContentViewPagerAdapter.setRreasonType(rreasonType);
                if (rreasonType) {
                    floatingActionMenu.setVisibility(View.GONE);
                } else {
                    fabCreate.setVisibility(View.GONE);
                    fabRelate.setVisibility(View.GONE);
                    fabSubmit.setVisibility(View.GONE);
                    fabEmail.setVisibility(View.GONE);
                    fabDownload.setVisibility(View.GONE);
                    fabRollback.setVisibility(View.GONE);
                    floatingActionMenu.setVisibility(View.VISIBLE);
                }
            }
        } else if (reimburseContentViewPagerAdapter.getAction() == 5 || reimburseContentViewPagerAdapter.getAction() == -1) {

            fabUpdate.setVisibility(View.GONE);
            fabDelete.setVisibility(View.GONE);

            if (!checked) {
                fabAgree.setVisibility(View.VISIBLE);
                fabDisagree.setVisibility(View.VISIBLE);
            }
        } else {

            // Uses the same bill-state rule as the first pass, except that the default case also
            // hides create, relate, agree and disagree.
            int approvalState = reimburseContentViewPagerAdapter.getReimburse().getApprovalState();
            if (reimburseContentViewPagerAdapter.getReimburse().getBillState() != null && reimburseContentViewPagerAdapter.getReimburse().getApprovalState() == 1) {
                switch (Integer.parseInt(reimburseContentViewPagerAdapter.getReimburse().getBillState())) {
                    case -1:
                        fabSubmit.setVisibility(View.GONE);
                        fabDelete.setVisibility(View.GONE);
                        fabUpdate.setVisibility(View.VISIBLE);
                        fabEmail.setVisibility(View.VISIBLE);
                        fabDownload.setVisibility(View.VISIBLE);
                        fabRollback.setVisibility(View.VISIBLE);
                        break;
                    case 0:
                    case 15:
                        fabSubmit.setVisibility(View.GONE);
                        fabUpdate.setVisibility(View.GONE);
                        fabDelete.setVisibility(View.GONE);
                        fabEmail.setVisibility(View.VISIBLE);
                        fabDownload.setVisibility(View.VISIBLE);
                        fabRollback.setVisibility(View.VISIBLE);
                        break;
                    default:
                        fabCreate.setVisibility(View.GONE);
                        fabRelate.setVisibility(View.GONE);
                        fabAgree.setVisibility(View.GONE);
                        fabDisagree.setVisibility(View.GONE);
                        fabSubmit.setVisibility(View.GONE);
                        fabEmail.setVisibility(View.GONE);
                        fabDownload.setVisibility(View.GONE);
                        fabRollback.setVisibility(View.GONE);
                        break;
                }
            } else {
                // Approval states 0, 1 and 3 each hide update and delete. State 0 also shows
                // rollback, and state 1 also hides submit. Any other state, such as -1 or 2, shows
                // update, delete, submit and rollback.
                switch (approvalState) {
                    case 0:
                        fabUpdate.setVisibility(View.GONE);
                        fabDelete.setVisibility(View.GONE);
                        fabRollback.setVisibility(View.VISIBLE);
                        break;
                    case 1:
                        fabSubmit.setVisibility(View.GONE);
                        fabUpdate.setVisibility(View.GONE);
                        fabDelete.setVisibility(View.GONE);
                        break;
                    case 3:
                        fabUpdate.setVisibility(View.GONE);
                        fabDelete.setVisibility(View.GONE);
                        break;
                    default:
                        fabUpdate.setVisibility(View.VISIBLE);
                        fabDelete.setVisibility(View.VISIBLE);
                        fabSubmit.setVisibility(View.VISIBLE);
                        fabRollback.setVisibility(View.VISIBLE);
                        break;

                }
            }
        }
        // Final override: the basic-info and attachments pages never show the menu, whatever the
        // earlier passes set.
        String title = reimburseContentViewPagerAdapter.getPageTitle(currentPage);
        switch (title) {
            case "基础信息":
                floatingActionMenu.setVisibility(View.GONE);
                break;
            case "附件":
                floatingActionMenu.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * Validates a reimburse before submission and returns true only if every check passes. A
     * failing check passes its message to c_2.i and returns false. It also changes the reimburse:
     * accounts get default customers, and the account list can briefly gain a temporary entry.
     */
    private boolean prepareParam(Reimburse reimburse) {
        //没有收款人的账目以账目所属员工为收款人
        if (!CommonUtils.INSTANCE.isListEmpty(reimburse.getAccounts()) && !TextUtils.isEmpty(reimburse.getCompanyId())) {
            // Records each changed account under its list index so it can be written back at the
            // same index after the scan.
            SparseArray<Account> accountSparseArray = new SparseArray<>();
            for (int i = 0; i < reimburse.getAccounts().size(); i++) {
                Account account = reimburse.getAccounts().get(i);
                // Example: an account with an empty customer list and staff id "s1" ends up with
                // one Customer whose staff id is "s1". An account with an empty staff id is left
                // as is.
                if (CommonUtils.INSTANCE.isListEmpty(account.getCustomerList()) && !TextUtils.isEmpty(account.getStaffId())) {
                    ArrayList<Customer> customerList = new ArrayList<>();
                    Customer customer = new Customer();
                    customer.setStaffId(account.getStaffId());
                    customerList.add(customer);
                    account.setCustomerList(customerList);
                    accountSparseArray.put(i, account);
                }
            }
            if (accountSparseArray.size() > 0) {
                for (int j = 0; j < accountSparseArray.size(); j++) {
                    reimburse.getAccounts().set(accountSparseArray.keyAt(j), accountSparseArray.valueAt(j));
                }
            }
        }

        // Checks run in a fixed order: project (required only when a company id is set), then a
        // non-empty account list, then a non-empty name. The first failure stops the method.
        if (TextUtils.isEmpty(reimburse.getProjectId()) && !TextUtils.isEmpty(reimburse.getCompanyId())) {
            c_2.i(getString(R.string.choose_project_first));
            return false;
        } else if (CommonUtils.INSTANCE.isListEmpty(reimburse.getAccounts())) {
            c_2.i(getString(R.string.relate_account_first));
            return false;
        } else if (TextUtils.isEmpty(reimburse.getReimburseName())) {
            c_2.i(getString(R.string.tip_expense_name_empty));
            return false;
        } else {
            //报销单内的账目
            ArrayList<Account> account_ = reimburse.getAccounts();
            if (!CommonUtils.INSTANCE.isListEmpty(account_)) {
                // Reads the company saved in preferences for this reimburse's company id. Its
                // basic config decides whether the workplace-hotel rule applies.
                Company company = PreferenceUtils.getInstance(this).getCompany(reimburse.getCompanyId());
                if (company.getCompanyBasicConfig().getWorkplaceHotelApproval()) {//打开了加班住宿配置项，且报销单的类型为加班住宿
                    // With the config on and the action type equal to the literal, every account
                    // must be of type 16, otherwise the method fails at the first other type. For
                    // a type-16 account, the city must start with the workplace of whichever of
                    // staffs[0] or reimburseSender has a staff id equal to the account's staff id
                    // from AccountUtils. An account matching neither passes.
                    if ((reimburse.getActionType()).equals("加班住宿")) {
                        for (Account accounts : account_) {
                            if (accounts.getAccountsType() == 16) {
                                if (staffs != null && staffs.get(0).getStaffId().equals(AccountUtils.INSTANCE.getStaffId(accounts))) {
                                    if (!accounts.getCity().startsWith(staffs.get(0).getWorkPlace())) {
                                        c_2.i("非归属地住宿账目不能提交");
                                        return false;
                                    }
                                } else if (reimburseSender != null && reimburseSender.getStaffId().equals(AccountUtils.INSTANCE.getStaffId(accounts))) {
                                    if (!accounts.getCity().startsWith(reimburseSender.getWorkPlace())) {
                                        c_2.i("非归属地住宿账目不能提交");
                                        return false;
                                    }
                                }
                            } else {
                                c_2.i("出差目的为加班住宿只能报销住宿账目");
                                return false;
                            }
                        }
                    }
                }

                //支付明细
                ArrayList<Payment> payments = reimburse.getPaymentDetailList();

                // Payee checks run only when payment details exist. includeSelf becomes true when
                // any payment's staff id equals the sender's.
                if (payments != null && payments.size() > 0) {
                    boolean includeSelf = false;
                    for (Payment payment : payments) {
                        if (reimburseSender != null) {
                            if (payment.getStaffId().equals(reimburseSender.getStaffId())) {
                                includeSelf = true;
                                break;
                            }
                        }
                    }

                    Account selfAccount = null;

                    boolean selfHaveAccount = false;
                    // If the sender has a payment but no account, a temporary Account with the
                    // sender's staff id is appended, so the payee loop can match the sender's
                    // payment. Its id and date come from the current time in milliseconds. It is
                    // removed again after the loop.
                    if (includeSelf) {
                        for (Account account : account_) {
                            if (reimburseSender != null) {
                                if (account.getStaffId().equals(reimburseSender.getStaffId())) {
                                    selfHaveAccount = true;
                                    break;
                                }
                            }
                        }
                        if (!selfHaveAccount) {
                            selfAccount = new Account();
                            selfAccount.setStaffId(reimburseSender.getStaffId());
                            selfAccount.setAccountsId(System.currentTimeMillis() + "");
                            selfAccount.setAccountDate(System.currentTimeMillis() + "");
                            account_.add(selfAccount);
                        }
                    }


                    //只在收款人校验通过后重置
                    boolean countinue_ = false;
                    // For each payment, the accounts are scanned in order. An account with a
                    // non-empty oid sets needAccount_ and is skipped. The first account whose
                    // staff id contains the payment's staff id as a substring sets countinue_,
                    // clears needAccount_ and ends the scan.
                    for (Payment payment : payments) {
                        boolean needAccount_ = false;
                        for (Account account : account_) {

                            if (!TextUtils.isEmpty(account.getOid())) {

                                needAccount_ = true;
                                continue;
                            }
                            if (account.getStaffId().contains(payment.getStaffId())) {
                                countinue_ = true;
                                needAccount_ = false;

                                break;
                            }
                        }

                        //收款人为当前企业下的本人
                        Company company_ = PreferenceUtils.getInstance(this).getCurrentCompany();
                        if (company_ != null && company_.getStaff() != null && !TextUtils.isEmpty(company_.getStaff().getStaffId())) {
                            countinue_ = countinue_ || (!TextUtils.isEmpty(payment.getStaffId()) && payment.getStaffId().equals(company_.getStaff().getStaffId()));
                        }

                        // A payment whose scan ended with needAccount_ true is not judged, and
                        // countinue_ carries over to the next payment. Otherwise a false
                        // countinue_ fails the method, and a passing payment resets countinue_ for
                        // the next one. Example: accounts [oid "x"] with payment staff "s2" is
                        // skipped, not failed.
                        if (!needAccount_) {
                            if (!countinue_) {
                                c_2.i("请核查收款人信息");
                                return false;
                            }
                            countinue_ = false;
                        }
                    }

                    // Removes the temporary sender account added before the payee loop, so the
                    // account list is restored whether the check passed or not.
                    if (includeSelf && !selfHaveAccount) {
                        account_.remove(selfAccount);
                    }

                }
            }


            // Builds the bundle the proxy checks. The adapter's staff list is stored under both
            // "simple_data" and "staffs".
            Bundle bundle = new Bundle();
            ArrayList<Staff> simpleData = reimburseContentViewPagerAdapter.getStaffs();
            bundle.putSerializable("delivery_entity", reimburse);
            bundle.putSerializable("simple_data", simpleData);
            bundle.putSerializable("staffs", simpleData);
            // The boss test needs a staff. When reimburseSender is null, the current company's
            // staff from preferences is used instead.
            Staff staff = reimburseSender;//默认为本人
            if (reimburseSender == null) {
                staff = PreferenceUtils.getInstance(this).getCurrentCompany().getStaff();
            }
            //isAuthBoss 时跳过校验
            return staff.isAuthBoss() || reimburseProxy.check(bundle, this) == CheckProxy.Companion.getPASSED();
        }

    }

    /**
     * Sets the title and subtitle from the adapter's reimburse. Action 2 shows the reimburse name
     * and number. Other actions show the number as subtitle, or the create label when the number
     * is empty. The title then depends on the current page title. Pages other than those tested
     * leave the title unchanged.
     */
    private void prepareTitle(int currentPage) {

        if (action == 2) {
            setTitle(reimburseContentViewPagerAdapter.getReimburse().getReimburseName());
            setSubTitle(reimburseContentViewPagerAdapter.getReimburse().getReimburseNum());
        } else {
            if (!TextUtils.isEmpty(reimburseContentViewPagerAdapter.getReimburse().getReimburseNum())) {
                setSubTitle(reimburseContentViewPagerAdapter.getReimburse().getReimburseNum());
            } else {
                setSubTitle(getString(R.string.label_create_expense));
            }
            String title = reimburseContentViewPagerAdapter.getPageTitle(currentPage);


            if (getString(R.string.basic_info).equals(title) ||
                    getString(R.string.account).equals(title)) {
                // Basic-info and account pages show the formatted sum of all adapter accounts.
                setTitle(getString(R.string.format_expense_sum, AccountUtils.INSTANCE.getFormatMoney(AccountUtils.INSTANCE.sum(reimburseContentViewPagerAdapter.getAccounts()))));
            } else if (getString(R.string.payment_list).equals(title)) {
                // The payment list page instead shows sumCorp of the accounts with false as its
                // second argument, formatted the same way.
                setTitle(getString(R.string.format_expense_sum_personal,
                        AccountUtils.INSTANCE.getFormatMoney(AccountUtils.INSTANCE.sumCorp(reimburseContentViewPagerAdapter.getAccounts(), false))));
                // The same sumCorp value is computed again here. When it is exactly 0.0, the whole
                // floating menu is hidden on this page.
                if (AccountUtils.INSTANCE.sumCorp(reimburseContentViewPagerAdapter.getAccounts(), false) == 0.0) {//如果所有账目都不需要付款则隐藏浮窗按钮
                    floatingActionMenu.setVisibility(View.GONE);
                }
            }
        }
    }
}
