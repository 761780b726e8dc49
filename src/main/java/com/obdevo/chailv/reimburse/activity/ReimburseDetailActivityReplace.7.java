/*
 * Runs one expense reimbursement screen. It collects approvers and allows a submit only when the
 * payment totals match. It sends an approve or reject decision for the current staff member, shows
 * highlight guides that can each be dismissed for good, and builds subsidy promise records from
 * subsidy accounts. The tab adapter holds the reimbursement being edited and supplies its
 * payments, accounts and approval processes. The reimburse field supplies the process list that
 * decides whether the new-style approval request is used. The action field is shared state:
 * saveToSwitchType sets it to 2, and showOperationGuide reads it to choose a guide. Network calls
 * go into the inherited subscriptions, and a successful approval finishes the activity with a
 * result.
 */
package com.obdevo.chailv.reimburse.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.RectF;
import android.support.design.widget.TabLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.app.AlertDialog;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.coder.zzq.smartshow.a.c_2;
import com.google.gson.JsonElement;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.reimburse.adapter.ReimburseContentViewPagerAdapter;
import com.obdevo.chailv.reimburse.entity.ApplyProcess;
import com.obdevo.chailv.reimburse.entity.Payment;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.reimburse.entity.ReimburseSubsidyPromise;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.CurrencyUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.IdGen;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.view.CheckerDialog;
import com.obdevo.chailv.zxing.DisplayUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import rx.Subscriber;
import zhy.com.highlight.HighLight;

/**
 * Screen for one reimbursement that handles its own clicks as the View.OnClickListener. It relies
 * on the inherited fatalDialog, actionHandler and subscriptions fields.
 */
public class ReimburseDetailActivityReplace extends BaseActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ReimburseContentViewPagerAdapter reimburseContentViewPagerAdapter;
    private Reimburse reimburse;
    private Staff reimburseSender;
    private CheckerDialog checkerDialog;
    /**
     * When true, showCheck skips the approver dialog and calls checkBeforeSend with null instead
     * of a chosen list.
     */
    private boolean autoSubmit = false;
    /**
     * Screen mode read by showOperationGuide: 0 and 1 pick the create guide, 2 picks the detail
     * guide, and any other value shows no guide.
     */
    private int action;
    /**
     * Forwarded to CheckerDialog.setSelectApprover each time the approver dialog is built.
     */
    private boolean selectApproverModel = false;
    /**
     * Kept as a field so the guide callbacks reach the same instance they were registered on.
     */
    private HighLight highLight;

    /**
     * Sets mode 2 before calling queryReimburseDetail(false), so any guide shown later by
     * showOperationGuide is the detail guide.
     */
    private void saveToSwitchType() {
        action = 2;
        queryReimburseDetail(false);
    }



    /**
     * Reaches checkBeforeSend either directly or through an approver dialog. With autoSubmit off
     * and a candidate list that isListEmpty rejects, it only shows a toast and nothing is sent.
     */
    private void showCheck(final ArrayList<Staff> list) {
        if (autoSubmit) {
            checkBeforeSend(null);
        } else {
            if (CommonUtils.INSTANCE.isListEmpty(list)) {
                Toast.makeText(this, R.string.not_checker_can_not_submit, Toast.LENGTH_SHORT).show();
            } else {
                //让用户选择审批人
                checkerDialog = new CheckerDialog(this, list, new CheckerDialog.OnSubmitListener() {
                    @Override
                    public void onSubmit(ArrayList<Staff> checkers) {
                        // An empty selection keeps the dialog open and asks for at least one
                        // approver. A non-empty selection closes it and passes exactly the chosen
                        // staff on.
                        if (!CommonUtils.INSTANCE.isListEmpty(checkers)) {
                            dialog.dismiss();
                            checkBeforeSend(checkers);
                        } else {
                            Toast.makeText(ReimburseDetailActivityReplace.this, R.string.choose_at_least_one_checker, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancel() {

                    }
                });
                checkerDialog.setSelectApprover(selectApproverModel);
                checkerDialog.show();
            }
        }
    }


    private void showOperationGuide() {
        switch (action) {
            case 0:
            case 1:
                // The create guide is skipped once its shown flag is set, and also whenever there
                // is no current company.
                if (PreferenceUtils.getInstance(this).isExpenseCreateGuideShowed()
                        || PreferenceUtils.getInstance(this).getCurrentCompany() == null) {
                    return;
                }
                highLight = new HighLight(this);
                highLight.g(false);
                highLight.h();
                highLight.i(ResourcesCompat.getColor(getResources(), R.color.black_54, null));
                highLight.t(new zhy.com.highlight.a.a_2.b_2() {
                    @Override
                    public void onLayoutFinished() {
                        // Screen metrics are read inside the callback each time it runs, so the
                        // exit marker sits dip2px(48) above the real bottom edge. For example, on
                        // a 1920px-high screen where dip2px(48) returns 144, its top is at 1776.
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

                        // The first target is the third tab view (index 2) inside the tab strip's
                        // first child, so the tab layout must already hold at least three tabs
                        // when this runs.
                        highLight.f(((ViewGroup) tabLayout.getChildAt(0)).getChildAt(2), R.layout.layout_mask_expense_create1, 71, new zhy.com.highlight.b.b_2(), new zhy.com.highlight.c.c_2());
                        highLight.d(R.id.et_expense_apply, R.layout.layout_mask_expense_create2, 71, new zhy.com.highlight.b.b_2(), new zhy.com.highlight.c.c_2());
                        highLight.s(new RectF(DisplayUtil.dip2px(ReimburseDetailActivityReplace.this, 16), displayMetrics.heightPixels - DisplayUtil.dip2px(ReimburseDetailActivityReplace.this, 48), 0, 0), R.layout.layout_mask_exit);
                        highLight.v();
                    }
                });
                highLight.u(new zhy.com.highlight.a.a_2.d_2() {
                    @Override
                    public void onRemove() {
                        // The shown flag is written only when the guide is removed, so a guide
                        // that is never removed will be offered again on a later call.
                        PreferenceUtils.getInstance(ReimburseDetailActivityReplace.this).setExpenseCreateGuideShowed();
                    }
                });
                highLight.r(new zhy.com.highlight.a.a_2.a_3() {
                    @Override
                    public void onClick() {
                        highLight.j();
                    }
                });
                break;
            case 2:
                // Unlike the create guide, the detail guide does not need a current company; only
                // its own shown flag suppresses it.
                if (PreferenceUtils.getInstance(this).isExpenseDetailGuideShowed()) {
                    return;
                }
                highLight = new HighLight(this);
                highLight.g(false);
                highLight.h();
                highLight.i(ResourcesCompat.getColor(getResources(), R.color.black_54, null));
                highLight.t(new zhy.com.highlight.a.a_2.b_2() {
                    @Override
                    public void onLayoutFinished() {
                        DisplayMetrics displayMetrics = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                        // Both rects come from the live screen size. The first spans dip2px(38) to
                        // dip2px(6) in from the right edge and dip2px(36) to dip2px(68) down from
                        // the top, a 32-by-32 box near the top-right. The second spans dip2px(81)
                        // to dip2px(9) from the right and dip2px(80) to dip2px(8) above the
                        // bottom, a 72-by-72 box near the bottom-right.
                        highLight.e(new RectF(displayMetrics.widthPixels - DisplayUtil.dip2px(ReimburseDetailActivityReplace.this, 38), DisplayUtil.dip2px(ReimburseDetailActivityReplace.this, 36), displayMetrics.widthPixels - DisplayUtil.dip2px(ReimburseDetailActivityReplace.this, 6), DisplayUtil.dip2px(ReimburseDetailActivityReplace.this, 68)), R.layout.layout_mask_expense_detail1, 70, new zhy.com.highlight.b.b_2(), new zhy.com.highlight.c.b_2());
                        highLight.e(new RectF(displayMetrics.widthPixels - DisplayUtil.dip2px(ReimburseDetailActivityReplace.this, 81), displayMetrics.heightPixels - DisplayUtil.dip2px(ReimburseDetailActivityReplace.this, 80), displayMetrics.widthPixels - DisplayUtil.dip2px(ReimburseDetailActivityReplace.this, 9), displayMetrics.heightPixels - DisplayUtil.dip2px(ReimburseDetailActivityReplace.this, 8)), R.layout.layout_mask_expense_detail2, 72, new zhy.com.highlight.b.c_2(), new zhy.com.highlight.c.b_2());
                        highLight.s(new RectF(DisplayUtil.dip2px(ReimburseDetailActivityReplace.this, 16), displayMetrics.heightPixels - DisplayUtil.dip2px(ReimburseDetailActivityReplace.this, 48), 0, 0), R.layout.layout_mask_exit);
                        highLight.v();

                    }
                });
                highLight.u(new zhy.com.highlight.a.a_2.d_2() {
                    @Override
                    public void onRemove() {
                        PreferenceUtils.getInstance(ReimburseDetailActivityReplace.this).setExpenseDetailGuideShowed();
                    }
                });
                highLight.r(new zhy.com.highlight.a.a_2.a_3() {
                    @Override
                    public void onClick() {
                        highLight.j();
                    }
                });
                break;
        }
    }

    /**
     * Reuses one inherited dialog for every tip and overwrites its title, message and buttons on
     * each call. The positive button is set only when hasPositive is true, while the negative
     * button is always set.
     */
    private void showTip(String message, String negativeButtonText, DialogInterface.OnClickListener negativeListener, boolean hasPositive, String positiveButtonText, DialogInterface.OnClickListener positiveListener) {
        if (fatalDialog != null) {
            fatalDialog.setTitle(R.string.tips);
            fatalDialog.setCancelable(true);
            fatalDialog.setCanceledOnTouchOutside(true);
            fatalDialog.setMessage(message);
            if (hasPositive) {
                fatalDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, positiveListener);
            }
            fatalDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, negativeListener);
        } else {
            // The first call builds the dialog with the DialogStyle theme and stores it in
            // fatalDialog, so later calls take the reuse branch above.
            AlertDialog.Builder fatalDialogBuilder = new AlertDialog.Builder(this, R.style.DialogStyle);
            fatalDialog = fatalDialogBuilder.create();
            fatalDialog.setTitle(R.string.tips);
            fatalDialog.setMessage(message);
            if (hasPositive) {
                fatalDialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText, positiveListener);
            }
            fatalDialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText, negativeListener);
        }
        fatalDialog.show();
    }

    /**
     * 审批报销单
     *
     * @param isPass    是否通过
     * @param reimburse 审批意见
     */
    private void submitReimburseApprovalOperate(boolean isPass, String reimburse) {
        final CommonUtils commonUtils = CommonUtils.INSTANCE;
        // The id is looked up in the adapter's reimbursement by the current staff id. An empty
        // result means there is no pending step for this user, so the method stops with a toast
        // and sends nothing.
        String approvalId = commonUtils.getApprovalId(PreferenceUtils.getInstance(this).getCurrentCompany().getStaff().getStaffId(), reimburseContentViewPagerAdapter.getReimburse().getApprovalProcesses());
        if (commonUtils.isTextEmpty(approvalId)) {
            Toast.makeText(ReimburseDetailActivityReplace.this, "您已审批过或未提交您审批", Toast.LENGTH_SHORT).show();
            return;
        }
        Company company = PreferenceUtils.getInstance(this).getCurrentCompany();
        if (company != null && !commonUtils.isListEmpty(this.reimburse.getApprovalProcesses())) {
            //按开始时间从晚到早排列
            Collections.sort(this.reimburse.getApprovalProcesses(), (o1, o2) -> {
                long o1StartTime = DateUtils.getLongTime(o1.getStartTime());
                long o2StartTime = DateUtils.getLongTime(o2.getStartTime());
                // Example: start times 200 and 100 give a difference of 100 > 0, so the 200 entry
                // returns -1 and sorts first. The loop below therefore meets the most recent
                // matching process first.
                long difference = o1StartTime - o2StartTime;
                if (difference > 0) {
                    return -1;
                } else if (difference < 0) {
                    return 1;
                }
                return 0;
            });
            Staff staff = company.getStaff();

            // Only the first process that both targets this staff id and is flagged new-approve
            // gets a request, and the return skips the legacy call below. If no process matches,
            // execution falls through to that call.
            for (ApplyProcess approvalProcess : this.reimburse.getApprovalProcesses()) {
                if (staff.getStaffId().equals(approvalProcess.getTarget()) && approvalProcess.isNewApprove()) {
                    // Body for the new-style endpoint: process instance id, task id, the comment
                    // text under content, and flag Y for pass or N for reject.
                    HashMap<String, Object> bodyMap = new HashMap<>(5);
                    bodyMap.put("procInsId", approvalProcess.getProcInsId());
                    bodyMap.put("via", "android");
                    bodyMap.put("taskId", approvalProcess.getTaskId());
                    bodyMap.put("content", reimburse);
                    if (isPass) {
                        bodyMap.put("flag", "Y");
                    } else {
                        bodyMap.put("flag", "N");
                    }
                    subscriptions.a(NetUtils.getInstance(this).operatorExpenseApprovalNew("reimburse", this.reimburse.getReimburseId(), bodyMap, new Subscriber<CommonBean>() {

                        @Override
                        public void onCompleted() {
                            onEndRequest();
                        }

                        @Override
                        public void onError(Throwable e) {
                            onEndRequest();
                            Toast.makeText(ReimburseDetailActivityReplace.this, R.string.default_response, Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            onStartRequest(getString(R.string.message_approval));
                        }

                        @Override
                        public void onNext(CommonBean commonBean) {
                            // Only rc 0 counts as success; any other code shows the server message
                            // and leaves the screen open.
                            if (commonBean.getRc() == 0) {
                                Intent intent = new Intent();
                                // The result carries the decision, the adapter's reimbursement and
                                // start type 5 back to the caller, the same extras as the legacy
                                // success path below.
                                intent.putExtra("simple_data", isPass);
                                intent.putExtra("delivery_entity", reimburseContentViewPagerAdapter.getReimburse());
                                intent.putExtra("start_type", 5);
                                setResult(RESULT_OK, intent);
                                finish();
                            } else {
                                Toast.makeText(ReimburseDetailActivityReplace.this, commonBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }));
                    return;
                }
            }
        }

        // Legacy path, taken when there is no current company, no approval processes, or no
        // new-style process for this user. It sends the approvalId found at the start of the
        // method.
        subscriptions.a(NetUtils.getInstance(ReimburseDetailActivityReplace.this).approvalNew(isPass, reimburse, approvalId, new NetHandleSubscriber(actionHandler, this) {
            @Override
            protected String getRequestString() {
                return ReimburseDetailActivityReplace.this.getString(R.string.message_approval);
            }

            @Override
            protected void onLogicError(int code, String message, JsonElement data) {
                // Codes 1001, 2007 and 2017 each post message 1001 to actionHandler and show a
                // specific toast. Any other code falls back to the base subscriber's handling.
                switch (code) {
                    case 1001:
                        ReimburseDetailActivityReplace.this.actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(ReimburseDetailActivityReplace.this, R.string.no_permission_approval, Toast.LENGTH_SHORT).show();
                        break;
                    case 2007:
                        ReimburseDetailActivityReplace.this.actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(ReimburseDetailActivityReplace.this, R.string.related_expense_not_found, Toast.LENGTH_SHORT).show();
                        break;
                    case 2017:
                        ReimburseDetailActivityReplace.this.actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(ReimburseDetailActivityReplace.this, R.string.expense_can_not_approval_with_state, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        super.onLogicError(code, message, data);
                        break;
                }
            }

            @Override
            protected void onSuccess(JsonElement json) {
                Intent intent = new Intent();
                intent.putExtra("simple_data", isPass);
                intent.putExtra("delivery_entity", reimburseContentViewPagerAdapter.getReimburse());
                intent.putExtra("start_type", 5);
                setResult(RESULT_OK, intent);
                finish();
            }

        }));
    }

    /**
     * Submits only when the chosen payment details cover the non-corporate spending. Otherwise it
     * sends the user to the payment tab to finish them.
     */
    private void submitReimburseToApprove() {

        // Returns before any total is computed when expenseEnable() is false.
        if (!expenseEnable()) {
            c_2.i("公司不允许提交审批");
            return;
        }

        //获取所选支付方式的总金额
        double sumPayment = 0;
        // isNoPayment stays true only when the payment list is empty. isPaid becomes true as soon
        // as one non-corporate account exists, even one worth zero.
        boolean isNoPayment = true;
        boolean isPaid = false;
        if (!CommonUtils.INSTANCE.isListEmpty(reimburseContentViewPagerAdapter.getReimburse().getPaymentDetailList())) {
            for (Payment payment : reimburseContentViewPagerAdapter.getReimburse().getPaymentDetailList()) {
                sumPayment += payment.getSubtotal();
            }
            isNoPayment = false;
        }
        //获取所选消费来源（共享账户除外）的合计金额
        double sumAccount = 0;
        if (!CommonUtils.INSTANCE.isListEmpty(reimburseContentViewPagerAdapter.getReimburse().getAccounts())) {
            for (Account account : reimburseContentViewPagerAdapter.getReimburse().getAccounts()) {
                //过滤个人账户
                if (!account.isCorpAccounts()) {
                    sumAccount += AccountUtils.INSTANCE.getAccountMoney(account);
                    isPaid = true;
                }
            }
        }

        //没有金额、支付明细与消费金额相等或没有个人支付时可以提交，否则需先完善支付明细
        if ((!(sumPayment > 0) && !(sumAccount > 0)) || (!isNoPayment && CurrencyUtils.equals(sumPayment, sumAccount)) || !isPaid) {
            // Senders flagged isAuthBoss skip the adapter's prepared() check. Everyone else,
            // including a null sender, must pass it or the submit ends without a request.
            if (reimburseSender == null || !reimburseSender.isAuthBoss()) {
                if (reimburseContentViewPagerAdapter != null && !reimburseContentViewPagerAdapter.prepared(reimburseContentViewPagerAdapter.isRreasonType())) {
                    return;
                }
            }
            prepareCheckNew();
            return;
        }
        // In the blocked case, switchAction(1) is called after the toast and the tab at index 2 is
        // selected, so the tab layout needs at least three tabs.
        Toast.makeText(this, R.string.complete_pay_list_before_submit, Toast.LENGTH_SHORT).show();
        switchAction(1);
        tabLayout.getTabAt(2).select();

    }

    /**
     * 获取补贴承诺书
     */
    private void subsudyPromise() {

        // Builds one promise per account whose type isSubsidyCommitted accepts, with start and end
        // dates converted from that account. Nothing is built when the adapter returns null
        // accounts.
        ArrayList<ReimburseSubsidyPromise> subsidyPromises = new ArrayList<>();
        // 获取所有账户
        if (reimburseContentViewPagerAdapter.getAccounts() != null) {

            // Read once before the loop and copied into every 1801 or 1802 promise.
            boolean isCompanyBussiness = reimburseContentViewPagerAdapter.isCompanyBussines();
            // 判断是否存在补贴账户
            for (Account account : reimburseContentViewPagerAdapter.getAccounts()) {
                if (AccountUtils.INSTANCE.isSubsidyCommitted(account.getAccountsType())) {
                    ReimburseSubsidyPromise subsidyPromise = new ReimburseSubsidyPromise();
                    subsidyPromise.setStartDate(DateUtils.getSubsidyCommittedDate(account.getAccountsStartData()));
                    subsidyPromise.setEndDate(DateUtils.getSubsidyCommittedDate(account.getAccountsEndData()));
                    // 判断是什么账户
                    switch (account.getAccountsType()) {
                        // Types 1801 and 1802 get the same settings: meal, car and accommodation
                        // all false, plus the parent-company flag. Any other committed type keeps
                        // only its dates and id.
                        case 1801:
                            subsidyPromise.setOfferMeal(false);
                            subsidyPromise.setOfferCar(false);
                            subsidyPromise.setOfferAccommodation(false);
                            subsidyPromise.setParentCompanyBussiness(isCompanyBussiness);
                            break;
                        case 1802:
                            subsidyPromise.setOfferCar(false);
                            subsidyPromise.setOfferMeal(false);
                            subsidyPromise.setOfferAccommodation(false);
                            subsidyPromise.setParentCompanyBussiness(isCompanyBussiness);
                            break;
                        default:
                            break;
                    }
                    subsidyPromise.setId(IdGen.uuid());
                    subsidyPromises.add(subsidyPromise);
                }
            }
            // The reimbursement's promise list is replaced only when at least one promise was
            // built, so accounts without subsidy types leave any existing list untouched.
            if (subsidyPromises.size() > 0) {
                reimburseContentViewPagerAdapter.getReimburse().setReimburseSubsidyPromises(subsidyPromises);
            }
        }
    }

}
