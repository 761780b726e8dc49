/*
 * Saves, submits, snapshots and rolls back an expense report against the server, then refreshes
 * the detail screen with the server's answer. Saving checks the form data and merges payment
 * subtotals. It then chains, on an IO thread, the report save, a batch update of existing
 * accounts, a batch create of new ones and a relate call that links every account to the report.
 * The snapshot call must succeed before save or update runs, and the action field decides which
 * one. Submit and rollback each pick a newer approval endpoint or an older one, so both paths must
 * be kept working. Progress is shown through onStartRequest/onEndRequest or through
 * NetHandleSubscriber with actionHandler, and most subscriptions are collected in subscriptions.
 */
package com.obdevo.chailv.reimburse.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.support.v4.app.ActivityCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.zzq.smartshow.a.c_2;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.AccountService;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.approval.ApprovalService;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.reimburse.ReimburseService;
import com.obdevo.chailv.reimburse.adapter.ReimburseContentViewPagerAdapter;
import com.obdevo.chailv.reimburse.adapter.ReimburseMoneyAdapterReplace;
import com.obdevo.chailv.reimburse.entity.Payment;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.reimburse.entity.ReimburseModel;
import com.obdevo.chailv.reimburse.entity.ReimburseSubsidyPromise;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.PermissionUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class ReimburseDetailActivityReplace extends BaseActivity implements View.OnClickListener {
    /**
     * Both storage permissions are requested together, always under request code 500, so a result
     * handler has to match that code.
     */
    private final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * After a successful snapshot, 0 runs saveReimburse and 1 runs updateReimburse; after a save,
     * 5 is the only value that hands reimburseSender to the money adapter.
     */
    private int action;
    /**
     * When true and the form data holds file repertories, a successful save goes on to
     * uploadAttachment instead of ending the request.
     */
    private boolean hasAttachment;
    /**
     * Replaced inside the save chain by the report the server returns, so views filled after the
     * save read the server copy, not the form copy.
     */
    private Reimburse reimburse;
    /**
     * If this staff is an authorised boss, saveReimburse skips the adapter's prepared() check.
     */
    private Staff reimburseSender;
    private TextView tvProject, tvReimburseActionType;
    private RecyclerView moneyRecyclerView;
    private ReimburseContentViewPagerAdapter reimburseContentViewPagerAdapter;
    /**
     * afterSubmit is set to true only after a successful submit, just before the detail is
     * reloaded. autoSubmit leaves the approver array empty and is passed on to sendApproval.
     */
    private boolean afterSubmit = false, autoSubmit = false;


    /**
     * 通用submit接口，直接提交审核，可切换至新的审批流
     */
    private void realSendCheck(ArrayList<Staff> checkList) {
        // The array stays empty when autoSubmit is true or when isListEmpty reports no approvers,
        // and only the older sendApproval branch sends it.
        JsonArray checkArray = new JsonArray();
        if (!autoSubmit && !CommonUtils.INSTANCE.isListEmpty(checkList)) {
            for (Staff staff : checkList) {
                checkArray.add(staff.getStaffId());
            }
        }

        Company currentCompany = PreferenceUtils.getInstance(this).getCurrentCompany();

        // A null company, or one without the new approval flow, falls back to the older endpoint.
        // The new endpoint takes only the document type and the report id, so the chosen approvers
        // are not sent.
        if (currentCompany != null && currentCompany.isNewApprovalUsable()) {
            subscriptions.add(NetUtils.getInstance(ReimburseDetailActivityReplace.this)
                    .submitApprovalNew("reimburse", reimburse.getReimburseId(), new Subscriber<CommonBean>() {
                        @Override
                        public void onCompleted() {
                            onEndRequest();
                        }

                        @Override
                        public void onError(Throwable e) {
                            onEndRequest();
                            Toast.makeText(ReimburseDetailActivityReplace.this, R.string.default_response,
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            // The progress indicator is started with an empty message string,
                            // unlike the older branch, which shows message_sending.
                            onStartRequest("");
                        }

                        @Override
                        public void onNext(CommonBean response) {
                            // rc 0 means the submit was accepted. Any other rc shows the server's
                            // msg, and onCompleted still closes the progress indicator.
                            if (response.getRc() == 0) {
                                afterSubmit = true;
                                queryReimburseDetail(false);
                            } else {
                                Toast.makeText(ReimburseDetailActivityReplace.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }));
        } else {
            // The older endpoint reads the report id from the adapter's reimburse, not from the
            // field, and passes autoSubmit and the approver array alongside it.
            NetUtils.getInstance(ReimburseDetailActivityReplace.this).sendApproval(autoSubmit,reimburseContentViewPagerAdapter.getReimburse().getReimburseId(), checkArray, new NetHandleSubscriber(actionHandler, ReimburseDetailActivityReplace.this) {
                @Override
                protected String getRequestString() {
                    return ReimburseDetailActivityReplace.this.getString(R.string.message_sending);
                }

                @Override
                protected void onLogicError(int rc, String msg, JsonElement response) {
                    // Each known code shows its own toast and posts message 1001 to actionHandler.
                    // Any other code falls through to NetHandleSubscriber's default handling.
                    switch (rc) {
                        case 1001:
                            Toast.makeText(ReimburseDetailActivityReplace.this, R.string.no_permission_send_check, Toast.LENGTH_SHORT).show();
                            actionHandler.sendEmptyMessage(1001);
                            break;
                        case 2007:
                            Toast.makeText(ReimburseDetailActivityReplace.this, R.string.expense_not_found, Toast.LENGTH_SHORT).show();
                            actionHandler.sendEmptyMessage(1001);
                            break;
                        case 2017:
                            Toast.makeText(ReimburseDetailActivityReplace.this, R.string.expense_can_not_submit_with_state, Toast.LENGTH_SHORT).show();
                            actionHandler.sendEmptyMessage(1001);
                            break;
                        case 2020:
                            actionHandler.sendEmptyMessage(1001);
                            Toast.makeText(ReimburseDetailActivityReplace.this, R.string.rc_2020, Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            super.onLogicError(rc, msg, response);
                            break;
                    }
                }

                @Override
                protected void onSuccess(JsonElement response) {
                    // Both submit paths end the same way, by reloading the detail with
                    // queryReimburseDetail(false).
                    afterSubmit = true;
                    queryReimburseDetail(false);
                }
            });
        }
    }

    /**
     * 将快照提交成功后再去执行其他操作
     */
    private void reimburseSnapshot() {
        // The snapshot request body is a single property, documentId, set to the current report
        // id.
        JsonObject param = new JsonObject();
        param.addProperty("documentId", reimburse.getReimburseId());
        subscriptions.add(NetUtils.getInstance(this).getRetrofit()
                .create(ReimburseService.class)
                .reimburseSnapshot(param)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    protected String getRequestString() {
                        return ReimburseDetailActivityReplace.this.getString(R.string.message_sending);
                    }

                    @Override
                    protected void onLogicError(int rc, String msg, JsonElement response) {
                        super.onLogicError(rc, msg, response);
                    }

                    @Override
                    protected void onNetworkError(Throwable e) {
                    }

                    @Override
                    protected void onSuccess(JsonElement response) {
                        // Any action value other than 0 or 1 does nothing once the snapshot has
                        // succeeded.
                        if (action == 0) {
                            saveReimburse();
                        } else if (action == 1) {
                            updateReimburse();
                        }
                    }
                })
        );
    }

    private void requestPermission() {
        // If a rationale is due, a dialog explains the need and the request is only made when its
        // button is clicked. Otherwise the request is made at once.
        if (PermissionUtils.shouldRationale(this, PERMISSIONS)) {
            PermissionUtils.showRationale(this,
                    getString(R.string.request_file_permission),
                    getString(R.string.explain_file_permission),
                    null, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(ReimburseDetailActivityReplace.this, PERMISSIONS, 500);
                        }
                    });
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 500);
        }
    }

    /**
     * 撤回报销单，有流程实例时使用新版审批流接口，否则使用旧版撤回接口
     */
    private void rollbackReimburse() {
        // A report with a non-empty process instance id is rolled back through the new approval
        // flow, which is sent the type "reimburse" and the platform "android".
        if (!TextUtils.isEmpty(reimburse.getProcessInstanceId())) {
            subscriptions.add(NetUtils.getInstance(this)
                    .rollBackApprovalNew("reimburse", "android", reimburse.getReimburseId(), new Subscriber<CommonBean>() {
                        @Override
                        public void onCompleted() {
                            onEndRequest();
                        }

                        @Override
                        public void onError(Throwable e) {
                            onEndRequest();
                            Toast.makeText(ReimburseDetailActivityReplace.this, R.string.default_response,
                                    Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onStart() {
                            super.onStart();
                            onStartRequest(getString(R.string.message_rollbacking));
                        }

                        @Override
                        public void onNext(CommonBean responseBean) {
                            // rc 0 closes the screen. Any other rc leaves it open and shows the
                            // server's msg.
                            if (responseBean.getRc() == 0) {
                                c_2.i("报销单撤回成功！");
                                finish();
                            } else {
                                Toast.makeText(ReimburseDetailActivityReplace.this, responseBean.getMsg(), Toast.LENGTH_SHORT).show();
                            }
                        }
                    }));
        } else {
            subscriptions.add(NetUtils.getInstance(this).getRetrofit().create(ApprovalService.class)
                    .rollback(reimburseContentViewPagerAdapter.getReimburse().getReimburseId())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new NetHandleSubscriber(actionHandler, this) {
                        @Override
                        protected String getRequestString() {
                            return ReimburseDetailActivityReplace.this.getString(R.string.message_rollbacking);
                        }

                        @Override
                        protected void onLogicError(int rc, String msg, JsonElement response) {
                            // These cases mirror those in submit but use the rollback texts. Each
                            // posts 1001 to actionHandler, and unknown codes go to the default
                            // handling.
                            switch (rc) {
                                case 1001:
                                    Toast.makeText(ReimburseDetailActivityReplace.this, R.string.no_permission_rollback, Toast.LENGTH_SHORT).show();
                                    actionHandler.sendEmptyMessage(1001);
                                    break;
                                case 2007:
                                    Toast.makeText(ReimburseDetailActivityReplace.this, R.string.expense_not_found, Toast.LENGTH_SHORT).show();
                                    actionHandler.sendEmptyMessage(1001);
                                    break;
                                case 2017:
                                    Toast.makeText(ReimburseDetailActivityReplace.this, R.string.expense_can_not_rollback_with_state, Toast.LENGTH_SHORT).show();
                                    actionHandler.sendEmptyMessage(1001);
                                    break;
                                default:
                                    super.onLogicError(rc, msg, response);
                                    break;
                            }
                        }

                        @Override
                        protected void onSuccess(JsonElement response) {
                            // A successful rollback closes the screen rather than reloading it.
                            c_2.i("报销单撤回成功！");
                            finish();
                        }
                    }));
        }

    }

    private void saveReimburse() {
        // The boss flag comes from the staff of the current company, read from preferences.
        boolean isBoss = PreferenceUtils.getInstance(this).getCurrentCompany().getStaff().isAuthBoss();
        // The adapter's prepared() check, given isRreasonType(), runs only when neither the sender
        // nor the current user is an authorised boss. If that check returns false, nothing is
        // saved.
        if (!(reimburseSender != null && reimburseSender.isAuthBoss()) && !isBoss) {
            //代发时不去进行calculate计算 boss避开简化差旅的计算校验
            if (!reimburseContentViewPagerAdapter.prepared(reimburseContentViewPagerAdapter.isRreasonType())) {
                return;
            }
        }

        // queryMeta is the form data taken from the adapter. It, not the reimburse field, becomes
        // the save request.
        Reimburse queryMeta = reimburseContentViewPagerAdapter.getReimburseData();

        // If prepareParam rejects the data, the method stops before any network call is made.
        if (!prepareParam(queryMeta)) return;

        //提交补贴
        subsudyPromise();


        final Retrofit retrofit = NetUtils.getInstance(this).getRetrofit();

        final ArrayList<Account> accountList = queryMeta.getAccounts();
        final ArrayList<Account> updateList = new ArrayList<>();
        final ArrayList<Account> createList = new ArrayList<>();
        final Company currentCompany = PreferenceUtils.getInstance(this).getCurrentCompany();

        // With a current company, a corporate account that carries another company's id aborts the
        // whole save, and every other account is given the current company id. Without a company,
        // a corporate account that already has a company id also aborts. An early return here
        // happens before any request is sent.
        if (!CommonUtils.INSTANCE.isListEmpty(accountList)) {
            for (Account account : accountList) {
                if (currentCompany != null) {
                    if (account.isCorpAccounts() && !TextUtils.isEmpty(account.getCompanyId())
                            && !currentCompany.getCompanyId().equals(account.getCompanyId())) {
                        Toast.makeText(this, R.string.can_not_save_business_account_in_other_company, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    account.setCompanyId(currentCompany.getCompanyId());
                } else if (account.isCorpAccounts() && !TextUtils.isEmpty(account.getCompanyId())) {
                    Toast.makeText(this, R.string.can_not_convert_business_account_to_personal, Toast.LENGTH_SHORT).show();
                    return;
                }
                // An id starting with "account_" marks an account the server does not know yet, so
                // it is batch-created. All others are batch-updated, and on update a missing
                // staffId becomes the current user's.
                if (account.getAccountsId().startsWith("account_")) {
                    createList.add(account);
                } else {
                    if (currentCompany != null && TextUtils.isEmpty(account.getStaffId())) {
                        account.setStaffId(currentCompany.getStaff().getStaffId());//有公司时，若staffId为空则设置为自己
                    }
                    updateList.add(account);
                }
            }
        }
        // Accounts are cleared from both objects so the save body carries none. They are sent
        // through the batch calls and linked afterwards by relate.
        reimburse.setAccounts(null);
        queryMeta.setAccounts(null);

        // accountList still holds the original list, so the total is the sum of every account,
        // both new and existing.
        queryMeta.setReimburseMoney(AccountUtils.INSTANCE.sum(accountList));

        //按员工和支付类型合并支付明细的小计
        ArrayList<Payment> paymentList = queryMeta.getPaymentDetailList();
        // Entries are merged on staffId concatenated with type. For example, staff s1 with type 2
        // and subtotals 100 and 50 become a single entry of 150, kept in the first Payment object.
        // The list comes back in HashMap order, not input order.
        Map<String, Payment> paymentMap = new HashMap<>();
        for (int i = 0; i < paymentList.size(); i++) {
            Payment payment = paymentList.get(i);
            if (paymentMap.containsKey(payment.getStaffId() + payment.getType())) {
                paymentMap.get(payment.getStaffId() + payment.getType())
                        .setSubtotal(paymentMap.get(payment.getStaffId() + payment.getType()).getSubtotal() + payment.getSubtotal());
            } else {
                paymentMap.put(payment.getStaffId() + payment.getType(), payment);
            }
        }
        queryMeta.setPaymentDetailList(new ArrayList<>(paymentMap.values()));

        ReimburseModel param = new ReimburseModel();
        param.setReimburse(queryMeta);
        // The subsidy promises are sent beside the report in the same ReimburseModel body.
        param.setReimburseSubsidyPromises(queryMeta.getReimburseSubsidyPromises());
        subscriptions.add(retrofit.create(ReimburseService.class)
                .saveV2(param)
                .flatMap(new Func1<CommonBean, Observable<CommonBean>>() {
                    @Override
                    public Observable<CommonBean> call(CommonBean commonBean) {
                        // The report in the save response becomes the reimburse field. Subsidy
                        // promises are attached only when the key is present and not JSON null.
                        reimburse = gson.fromJson(commonBean.getData().getAsJsonObject().get("reimburse"), Reimburse.class);
                        if (commonBean.getData().getAsJsonObject().has("reimburseSubsidyPromises") && !commonBean.getData().getAsJsonObject().get("reimburseSubsidyPromises").isJsonNull()) {
                            reimburse.setReimburseSubsidyPromises(gson.fromJson(commonBean.getData().getAsJsonObject().get("reimburseSubsidyPromises").getAsJsonArray(), new TypeToken<ArrayList<ReimburseSubsidyPromise>>() {
                            }.getType()));
                        }
                        // With nothing to update, an empty CommonBean keeps the chain going. The
                        // next step sees no data in it and skips the account mapping.
                        if (updateList.size() > 0) {
                            return retrofit.create(AccountService.class).batch(NetUtils.batchAccountParam(updateList, "update"));
                        } else {
                            return Observable.just(new CommonBean());//直接返回一个空的CommonBean，后面可直接进行关联操作
                        }
                    }
                })
                .flatMap(new Func1<CommonBean, Observable<CommonBean>>() {
                    @Override
                    public Observable<CommonBean> call(CommonBean commonBean) {
                        // Accounts returned by the update batch become the report's account list
                        // and replace whatever the save response held.
                        if (commonBean.getData() != null) {
                            ArrayList<Account> accounts = gson.fromJson(commonBean.getData(), new TypeToken<ArrayList<Account>>() {
                            }.getType());
                            reimburse.setAccounts(accounts);
                        }
                        if (createList.size() > 0) {
                            return retrofit.create(AccountService.class).batch(NetUtils.batchAccountParam(createList, "create"));
                        } else {
                            return Observable.just(new CommonBean());//直接返回一个空的CommonBean，后面可直接进行关联操作
                        }
                    }
                })
                .flatMap(new Func1<CommonBean, Observable<CommonBean>>() {
                    @Override
                    public Observable<CommonBean> call(CommonBean commonBean) {
                        // Accounts returned by the create batch are appended to the updated ones,
                        // or become the list if no update ran.
                        if (commonBean.getData() != null) {
                            ArrayList<Account> accounts = gson.fromJson(commonBean.getData(), new TypeToken<ArrayList<Account>>() {
                            }.getType());
                            if (reimburse.getAccounts() == null) {
                                reimburse.setAccounts(accounts);
                            } else {
                                reimburse.getAccounts().addAll(accounts);
                            }
                        }
                        // Every account id, created or updated, is sent to relate so that the
                        // server links them to the saved report id.
                        JsonArray array = new JsonArray();
                        for (Account account : reimburse.getAccounts()) {
                            array.add(account.getAccountsId());
                        }
                        return retrofit.create(ReimburseService.class).relate(reimburse.getReimburseId(), array);
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, this, true, false) {
                    @Override
                    protected String getRequestString() {
                        return ReimburseDetailActivityReplace.this.getString(R.string.message_saving);
                    }

                    @Override
                    protected void onLogicError(int rc, String msg, JsonElement response) {
                        // Only code 2007 (report not found) gets its own toast and the 1001
                        // message. Failures from any step of the chain arrive here.
                        switch (rc) {
                            case 2007:
                                actionHandler.sendEmptyMessage(1001);
                                Toast.makeText(ReimburseDetailActivityReplace.this, R.string.expense_not_found, Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                super.onLogicError(rc, msg, response);
                                break;
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement response) {
                        JsonObject jsonObject = response.getAsJsonObject();
                        // The relate response's sumMoney replaces the amount, so the screen shows
                        // the server's total rather than the locally summed one.
                        reimburse.setReimburseMoney(jsonObject.get("sumMoney").getAsDouble());
                        reimburseContentViewPagerAdapter.setReimburse(reimburse);
                        if (reimburseContentViewPagerAdapter.getProject() != null) {
                            tvProject.setText(reimburseContentViewPagerAdapter.getProject().getName());
                        }
                        tvReimburseActionType.setText(reimburseContentViewPagerAdapter.getReimburse().getActionType()
                                + "  " + DateUtils.getNidingFormat(reimburse.getReimburseCreateDate()));
                        moneyRecyclerView
                                .setAdapter(new ReimburseMoneyAdapterReplace(ReimburseDetailActivityReplace.this, reimburse.getAccounts(), action == 5 ? reimburseSender : null));
                        // The attachment check reads the adapter's form data, not the saved
                        // report, so files picked in the form are still seen here.
                        if (hasAttachment && !CommonUtils.INSTANCE.isListEmpty(reimburseContentViewPagerAdapter.getReimburseData().getFileRepertories())) {
                            //有附件
                            uploadAttachment(reimburseContentViewPagerAdapter.getReimburse());
                        } else {
                            // Without attachments, the request ends here and saveToSwitchType
                            // runs. With attachments, that step is left to uploadAttachment.
                            onEndRequest();
                            saveToSwitchType();
                        }
                    }
                })
        );
    }
}
