/*
 * Edits and saves an expense report and switches the screen between editing and display modes. A
 * save validates the form, sorts the report's accounts into updates and creations, and merges
 * payment rows. It then runs one chained request: update the report and its subsidy promises,
 * batch-update accounts, batch-create accounts, and relate all account ids to the report. On
 * success it either refreshes the detail view or first uploads attachments. The fields reimburse,
 * action, hasAttachment and hasUpload are shared between these steps, and action decides which
 * refresh runs at the end.
 */
package com.obdevo.chailv.reimburse.activity;

import android.content.Intent;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.AccountService;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.applyFor.SendEmailActivity;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.applyFor.entity.Project;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.company.entity.BusinessPurposes;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.reimburse.ReimburseService;
import com.obdevo.chailv.reimburse.adapter.ReimburseContentViewPagerAdapter;
import com.obdevo.chailv.reimburse.entity.FileRepertory;
import com.obdevo.chailv.reimburse.entity.Payment;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.reimburse.entity.ReimburseModel;
import com.obdevo.chailv.reimburse.entity.ReimburseSubsidyPromise;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.ImageUtil;
import com.obdevo.chailv.utils.PreferenceUtils;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Retrofit;

import rx.schedulers.Schedulers;

/**
 * Implements View.OnClickListener and overrides handleMessage, so both clicks and actionHandler
 * messages reach this activity.
 */
public class ReimburseDetailActivityReplace extends BaseActivity implements View.OnClickListener {

    /**
     * 单据数据
     */
    private Reimburse reimburse;

    /**
     * 详情适配器。加载内容
     */
    private ReimburseContentViewPagerAdapter reimburseContentViewPagerAdapter;

    /**
     * 报销单项目关联
     */
    private Apply applyFor;

    /**
     * 项目
     */
    private Project project;

    // View:

    /**
     * 标题栏
     */
    private TextView tvReimburseActionType;


    /**
     * Expanded in display modes and collapsed in editing modes by switchAction.
     */
    private AppBarLayout appBarLayout;

    /**
     * Visible only in display modes (action 2, 5 or -1).
     */
    private View reimburseBaseInfoLayout;

    /**
     * Its colours are swapped by switchAction, and its selected position tells onActivityResult
     * which page is showing.
     */
    private TabLayout tabLayout;

    /**
     * Hidden again when a result comes back while the attachment page is selected.
     */
    private FloatingActionMenu floatingActionMenu;

    // Type:
    /**
     * 当前界面的类型
     */
    private int action;

    /**
     * 报销人
     */
    private Staff reimburseSender;
    /**
     * Set to the adapter's project name after a successful save.
     */
    private TextView tvProject;
    /**
     * Decides whether a successful save ends the request at once or goes on to uploadAttachment,
     * which does nothing while this is false.
     */
    private boolean hasAttachment;

    /**
     * Shown in display modes and hidden in editing modes, and shown again when back leaves
     * editing.
     */
    private RecyclerView moneyRecyclerView;
    /**
     * Filled lazily from the current company the first time an account result arrives while this
     * list is empty.
     */
    private ArrayList<BusinessPurposes> businessPurposes;
    /**
     * Holds the last purpose whose id matched the report's business purpose id.
     */
    private BusinessPurposes businessPurp;
    /**
     * 是否有上传
     */
    private volatile boolean hasUpload;

    /**
     * Saves the edited report. Validation failures and account ownership conflicts return before
     * any request is sent. After that, one Rx chain is subscribed, and its success handler
     * continues into the attachment upload or the view refresh.
     */
    private void updateReimburse() {
        // Only a non-null sender whose isAuthBoss is true skips the adapter's form check. For
        // everyone else, a false prepared result stops the save silently.
        if (reimburseSender == null || !reimburseSender.isAuthBoss()) {
            if (!reimburseContentViewPagerAdapter.prepared(reimburseContentViewPagerAdapter.isRreasonType())) {
                return;
            }
        }
        final Reimburse reimburseData = reimburseContentViewPagerAdapter.getReimburseData();
        // When prepareParam returns false, the method returns without any network call.
        final boolean prepared = prepareParam(reimburseData);

        if (!prepared) {
            return;
        }


        // 提交保存
        // 保存的统一操作：
        // 1. 报销单的更新
        // 2. 报销单的差补更新
        // 3. 账目的更新
        // 4. 账目与报销单的关联
        subsudyPromise();
        // The accounts are read before setAccounts(null) clears them from reimburseData. The local
        // lists still hold the same Account objects, which later go out in the batch requests.
        final ArrayList<Account> accounts = reimburseData.getAccounts();
        /* 切分为账单的更新和创建*/
        final ArrayList<Account> updated = new ArrayList<>();
        final ArrayList<Account> created = new ArrayList<>();
        // A null current company means a personal context, and a non-null one means a company
        // context. The two branches below enforce different ownership rules.
        final Company currentCompany = PreferenceUtils.getInstance(this).getCurrentCompany();
        for (Account account : accounts) {
            if (currentCompany != null) {
                // In a company context, a corporate account already tied to another company aborts
                // the whole save with a toast.
                if (account.isCorpAccounts() && !TextUtils.isEmpty(account.getCompanyId())
                        && !currentCompany.getCompanyId().equals(account.getCompanyId())) {
                    Toast.makeText(this, R.string.can_not_save_business_account_in_other_company, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Every account that passes the check is stamped with the current company's id,
                // including accounts that had no company id before.
                account.setCompanyId(currentCompany.getCompanyId());
            } else {
                // 不能将公务账目放在个人账目上
                if (account.isCorpAccounts() && !TextUtils.isEmpty(account.getCompanyId())) {
                    // In a personal context, a corporate account that carries a company id cannot
                    // be saved, and the loop stops here.
                    Toast.makeText(this, R.string.can_not_convert_business_account_to_personal, Toast.LENGTH_SHORT).show();
                    return;
                }
            }


            final String accountsId = account.getAccountsId();
            // An id starting with "account_" marks a new account. A null id or any other id is
            // treated as an existing account. For example, "account_7" goes to created and "8f2c"
            // goes to updated.
            if (accountsId == null || !accountsId.startsWith("account_")) {
                // update
                if (currentCompany != null) {
                    // Only existing accounts get the company staff id as a fallback owner. New
                    // accounts keep whatever staff id they already carry.
                    if (TextUtils.isEmpty(account.getStaffId())) {
                        account.setStaffId(currentCompany.getStaff().getStaffId());
                    }
                }

                updated.add(account);
            } else {
                // create
                created.add(account);
            }
        }
        // The report is sent without accounts. Accounts reach the server through the batch calls
        // and the relate call instead.
        reimburseData.setAccounts(null);
        // The total covers both updated and created accounts, because it is taken from the full
        // list before the split is used.
        final double totalAmount = AccountUtils.INSTANCE.sum(accounts);
        reimburseData.setReimburseMoney(totalAmount);
        // 合并staffId和type相同的元素
        final ArrayList<Payment> paymentDetailList = reimburseData.getPaymentDetailList();
        // Payments with the same staffId and type are merged by adding subtotals into the first
        // one seen, which is changed in place. For example, (s1, 2, 100) and (s1, 2, 50) become a
        // single (s1, 2, 150). The rebuilt list follows HashMap order, not the original order.
        final Map<String, Payment> hashMap = new HashMap<>();
        for (int i = 0; i < paymentDetailList.size(); i++) {
            final Payment payment = paymentDetailList.get(i);
            // A null staff id or type becomes the text "null" inside the key, so such rows still
            // merge with each other.
            final String s = payment.getStaffId() + payment.getType();
            if (hashMap.containsKey(s)) {
                final Payment payment1 = hashMap.get(s);
                payment1.setSubtotal(payment1.getSubtotal() + payment.getSubtotal());
            } else {
                hashMap.put(s, payment);
            }
        }
        reimburseData.setPaymentDetailList(new ArrayList<>(hashMap.values()));

        // All four requests in the chain share this Retrofit instance.
        final Retrofit retrofit = NetUtils.getInstance(this).getRetrofit();
        final ReimburseModel param = new ReimburseModel();
        // The report body comes from the adapter's getReimburse, while the subsidy promises come
        // from the edited reimburseData.
        param.setReimburse(reimburseContentViewPagerAdapter.getReimburse());
        param.setReimburseSubsidyPromises(reimburseData.getReimburseSubsidyPromises());
        // Each flatMap starts only after the previous request emits. Any error skips the remaining
        // steps and goes straight to the subscriber's error callbacks.
        final Observable<CommonBean> updateObservable = retrofit.create(ReimburseService.class).
                updateV2(param, reimburseContentViewPagerAdapter.getReimburse().getReimburseId())
                .flatMap(new Func1<CommonBean, Observable<CommonBean>>() {
                    // Replaces the reimburse field with the server's copy. Subsidy promises are
                    // overwritten only when the key exists and is not JSON null.
                    @Override
                    public Observable<CommonBean> call(final CommonBean commonBean) {
                        // 1. 更新报销单及差补
                        reimburse = gson.fromJson(commonBean.getData().getAsJsonObject().get("reimburse"), Reimburse.class);
                        if (commonBean.getData().getAsJsonObject().has("reimburseSubsidyPromises") && !commonBean.getData().getAsJsonObject().get("reimburseSubsidyPromises").isJsonNull()) {
                            final ArrayList<ReimburseSubsidyPromise> reimburseSubsidyPromises = gson.fromJson(commonBean.getData().getAsJsonObject().get("reimburseSubsidyPromises").getAsJsonArray(), new TypeToken<ArrayList<ReimburseSubsidyPromise>>() {
                            }.getType());
                            reimburse.setReimburseSubsidyPromises(reimburseSubsidyPromises);
                        }
                        // 3. 更新账目
                        if (updated.size() > 0) {
                            // When there are no updated accounts, a placeholder CommonBean keeps
                            // the chain going. The next step parses accounts only when data is
                            // non-null.
                            final Observable<CommonBean> batchUpdate = retrofit.create(AccountService.class)
                                    .batch(NetUtils.batchAccountParam(updated, "update"));
                            return batchUpdate;
                        }

                        return Observable.just(new CommonBean());
                    }
                }).flatMap(new Func1<CommonBean, Observable<CommonBean>>() {
                    @Override
                    public Observable<CommonBean> call(CommonBean commonBean) {
                        // 保存更新后的账目
                        if (commonBean.getData() != null) {


                            // The batch-update response becomes the account list of the report
                            // just parsed from the server.
                            final ArrayList<Account> createAccounts = gson.fromJson(commonBean.getData(), new TypeToken<ArrayList<Account>>() {
                            }.getType());
                            reimburse.setAccounts(createAccounts);
                        }
                        // 4. 创建不为空才创建
                        if (created.size() > 0) {
                            // The create request is sent only for accounts whose ids start with
                            // "account_".
                            final Observable<CommonBean> batchCreate = retrofit.create(AccountService.class)
                                    .batch(NetUtils.batchAccountParam(created, "create"));
                            return batchCreate;
                        } else {
                            return Observable.just(new CommonBean());
                        }
                    }
                }).flatMap(new Func1<CommonBean, Observable<CommonBean>>() {
                    @Override
                    public Observable<CommonBean> call(CommonBean commonBean) {
                        // 5. 关联更新
                        if (commonBean.getData() != null) {


                            // Newly created accounts are appended to the updated ones, or become
                            // the whole list when the update step set none.
                            final ArrayList<Account> createdAccs = gson.fromJson(commonBean.getData(), new TypeToken<ArrayList<Account>>() {
                            }.getType());
                            if (reimburse.getAccounts() == null) {
                                reimburse.setAccounts(createdAccs);

                            } else {
                                reimburse.getAccounts().addAll(createdAccs);
                            }
                        }
                        // The relate payload is a JSON array holding the ids of every account now
                        // on the report, covering both updated and created accounts.
                        JsonArray jsonArray = new JsonArray();
                        for (Account updatedAccount : reimburse.getAccounts()) {
                            jsonArray.add(updatedAccount.getAccountsId());
                        }


                        // The last request links the accounts to the report id held by the
                        // adapter. Its result is what onSuccess receives.
                        return retrofit
                                .create(ReimburseService.class)
                                .relate(reimburseContentViewPagerAdapter.getReimburse().getReimburseId(), jsonArray);

                    }


                });

        // The requests run on the io scheduler and the callbacks run on the main thread. The
        // subscription is kept in subscriptions.
        subscriptions.add(updateObservable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, this, true, false) {
                    @Override
                    protected String getRequestString() {
                        return getString(R.string.message_updating);
                    }

                    @Override
                    protected void onLogicError(int errorCode, String errorMessage, JsonElement errorData) {
                        // Error code 2007 bypasses the default handling. It posts message 1001 to
                        // actionHandler and shows the expense-not-found toast.
                        if (errorCode == 2007) {
                            ReimburseDetailActivityReplace.this.actionHandler.sendEmptyMessage(1001);
                            Toast.makeText(ReimburseDetailActivityReplace.this, R.string.expense_not_found, Toast.LENGTH_SHORT).show();

                        } else {
                            super.onLogicError(errorCode, errorMessage, errorData);
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        // The amount is recomputed from the accounts the server returned, not from
                        // the local total sent earlier.
                        reimburse.setReimburseMoney(AccountUtils.INSTANCE.sum(reimburse.getAccounts()));
                        applyFor = reimburseContentViewPagerAdapter.getApply();
                        if (reimburseContentViewPagerAdapter.getProject() != null) {
                            project = reimburseContentViewPagerAdapter.getProject();
                            tvProject.setText(reimburseContentViewPagerAdapter.getProject().getName());
                        }
                        tvReimburseActionType.setText(reimburseContentViewPagerAdapter.getReimburse().getActionType() + "  " +
                                DateUtils.getNidingFormat(reimburse.getReimburseCreateDate()));


                        // Without attachments, the request ends and the view refreshes here.
                        // Otherwise onEndRequest is left to the upload path.
                        if (!hasAttachment) {
                            ReimburseDetailActivityReplace.this.onEndRequest();
                            updateToSwitchType();
                        } else {
                            // 上传附件
                            uploadAttachment(reimburseContentViewPagerAdapter.getReimburse());
                        }
                    }
                }));
    }

    /**
     * 更新之后，返回详情。
     */
    private void updateToSwitchType() {
        // Gives the adapter the saved report and resets its origin snapshot, so a later back press
        // restores to this saved state. The screen then returns to display mode 2 and reloads
        // through queryReimburseDetail(false).
        reimburseContentViewPagerAdapter.setReimburse(reimburse);
        reimburseContentViewPagerAdapter.initReimburseOriginData();
        action = 2;
        queryReimburseDetail(false);
    }

    /**
     * Action 1 deletes removed attachments and uploads only the newly added ones. Action 0 uploads
     * every file on the report data. Any other action leaves the list null, so the request ends
     * without a refresh.
     */
    private void uploadAttachment(Reimburse reimburse) {
        if (hasAttachment) {
            ArrayList<FileRepertory> attachments = null;
            if (action == 1) {
                deleteAttachment(reimburse);
                attachments = reimburseContentViewPagerAdapter.getAddNewAttachments();
            } else if (action == 0) {
                attachments = reimburseContentViewPagerAdapter.getReimburseData().getFileRepertories();
            }
            if (attachments == null) {
                onEndRequest();
                // 需要刷新的是界面
                if (action == 0) {
                    saveToSwitchType();
                } else if (1 == action) {
                    updateToSwitchType();
                }

                return;
            }
            // 删除的附件
            final ArrayList<FileRepertory> deleteAttachments = reimburseContentViewPagerAdapter.getDeleteAttachments();
            // Drops pending uploads whose url contains the url of a deleted attachment. The index
            // runs backwards so removals don't shift entries not yet visited, and break stops
            // further comparison once an entry is removed. For example, [a.jpg, b.jpg] with b.jpg
            // deleted keeps only a.jpg.
            if (!CommonUtils.INSTANCE.isListEmpty(deleteAttachments) && !CommonUtils.INSTANCE.isListEmpty(attachments)) {
                // 比较粗糙的方式。用url的相交来判断
                for (int i = attachments.size() - 1; i >= 0; i--) {
                    for (int j = 0; j < deleteAttachments.size(); j++) {
                        if (attachments.get(i).getUrl().contains(deleteAttachments.get(j).getUrl())) {
                            attachments.remove(i);
                            break;
                        }
                    }
                }
            }
            List<MultipartBody.Part> parts = new ArrayList<>(attachments.size());
            for (FileRepertory fileRepertory : attachments) {
                // The url is used as a local file path. Each file is passed to compressBmpToFile
                // with 500, 500 before being wrapped. Every part is sent as image/jpeg under the
                // form field "files".
                File file = new File(fileRepertory.getUrl());
                ImageUtil.compressBmpToFile(file, 500, 500);
                RequestBody requestFile =
                        RequestBody.create(MediaType.parse("image/jpeg"), file);
                MultipartBody.Part body =
                        MultipartBody.Part.createFormData("files", file.getName(), requestFile);
                parts.add(body);
            }
            // If filtering removed every file, the request still ends and the same mode-dependent
            // refresh runs as in the null case.
            if (parts.size() > 0) {
                subscriptions.add(NetUtils
                        .getInstance(this)
                        .uploadExpenseAttachment(reimburse.getReimburseId(), parts,
                                new NetHandleSubscriber(actionHandler, this, true, false) {
                                    @Override
                                    protected String getRequestString() {
                                        // Posts message 1000 to actionHandler with the updating
                                        // text for action 1 or the saving text for action 0. For
                                        // any other action, obj stays null.
                                        Message msg = ReimburseDetailActivityReplace.this.actionHandler.obtainMessage();
                                        msg.what = 1000;
                                        if (1 == action) {
                                            msg.obj = getString(R.string.message_updating);
                                        } else if (action == 0) {
                                            msg.obj = getString(R.string.message_saving);
                                        }
                                        ReimburseDetailActivityReplace.this.actionHandler.sendMessage(msg);
                                        return super.getRequestString();
                                    }

                                    @Override
                                    protected void onLogicError(int errorCode, String errorMessage, JsonElement errorData) {
                                        // Every failure path ends the request without a refresh,
                                        // so the screen stays in its current mode.
                                        super.onLogicError(errorCode, errorMessage, errorData);
                                        ReimburseDetailActivityReplace.this.onEndRequest();
                                    }

                                    @Override
                                    protected void onNetworkError(Throwable e) {
                                        super.onNetworkError(e);
                                        ReimburseDetailActivityReplace.this.onEndRequest();
                                    }

                                    @Override
                                    protected void onSessionExpired() {
                                        super.onSessionExpired();
                                        ReimburseDetailActivityReplace.this.onEndRequest();
                                    }

                                    @Override
                                    protected void onSuccess(@Nullable JsonElement data) {
                                        // On success the adapter's delete flag is cleared before
                                        // the mode-dependent refresh.
                                        if (reimburseContentViewPagerAdapter.canDeleteAttachment()) {
                                            reimburseContentViewPagerAdapter.setDeleteAttachment(false);
                                        }
                                        ReimburseDetailActivityReplace.this.onEndRequest();
                                        if (action == 0) {
                                            saveToSwitchType();
                                        } else if (1 == action) {
                                            updateToSwitchType();
                                        }
                                    }
                                }));
            } else {
                onEndRequest();
                // 需要刷新的是界面
                if (action == 0) {
                    saveToSwitchType();
                } else if (1 == action) {
                    updateToSwitchType();
                }

            }
        }
    }

    /**
     * Code 0 runs saveToSwitchType. Code 1201682 refreshes only while hasUpload is true. Code
     * 1332754 sets hasUpload and clears the delete flag. Code 1332755 clears hasUpload. Every
     * message, including these, is still passed to super, and super's result is returned.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                saveToSwitchType();
                break;
            case 1201682:
                if (hasUpload) {
                    updateToSwitchType();
                }
                break;
            case 1332754:
                reimburseContentViewPagerAdapter.setDeleteAttachment(false);
                hasUpload = true;
                break;
            case 1332755:
                hasUpload = false;
                if (reimburseContentViewPagerAdapter.canDeleteAttachment()) {
                    reimburseContentViewPagerAdapter.setDeleteAttachment(false);
                }
                break;
        }
        return super.handleMessage(msg);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This runs before the result code is checked, so the menu is hidden on any result while
        // the page titled "附件" is selected.
        final String pageTitle = reimburseContentViewPagerAdapter.getPageTitle(tabLayout.getSelectedTabPosition());
        if (!TextUtils.isEmpty(pageTitle)) {
            if ("附件".equals(pageTitle)) {
                // 先把按钮隐藏掉
                floatingActionMenu.setVisibility(View.GONE);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // A result for request 202 replaces the adapter's accounts with the list in
                // "simple_data". It then looks up the report's business purpose in the cached or
                // freshly loaded company list.
                case 202:
                    final ArrayList<Account> allAccounts = (ArrayList<Account>) data.getSerializableExtra("simple_data");
                    reimburseContentViewPagerAdapter.setAccounts(allAccounts);
                    if (CommonUtils.INSTANCE.isListEmpty(businessPurposes)) {
                        businessPurposes = PreferenceUtils.getInstance(this).getCurrentCompany().getBusinessPurposesList();
                    }
                    if (!CommonUtils.INSTANCE.isListEmpty(businessPurposes)) {
                        for (BusinessPurposes businessPurpose : businessPurposes) {
                            // The loop does not break, so when several purposes share the id, the
                            // last one wins. Each match is also pushed to the adapter.
                            if (businessPurpose.getBusinessPurposesId().equals(reimburseContentViewPagerAdapter.getReimburseData().getBusinessPurposesId())) {
                                businessPurp = businessPurpose;
                                reimburseContentViewPagerAdapter.setBusinessPurpose(businessPurp);
                            }
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In editing mode 1, back discards the edits by restoring the origin data and returns to
        // display mode 2 instead of closing the activity.
        if (action == 1) {
            action = 2;
            reimburseContentViewPagerAdapter.resetReimburseFromOriginReimburseData();
            switchAction(2);
            moneyRecyclerView.setVisibility(View.VISIBLE);

        } else {
            super.onBackPressed();
        }

    }

    /**
     * Opens SendEmailActivity with start type 2. Here "simple_data" carries the report id and
     * "delivery_entity" carries the whole report.
     */
    private void turnToEmail() {
        Intent intent = new Intent(this, SendEmailActivity.class);
        intent.putExtra("start_type", 2);
        intent.putExtra("simple_data", reimburseContentViewPagerAdapter.getReimburse().getReimburseId());
        intent.putExtra("delivery_entity", reimburseContentViewPagerAdapter.getReimburse());

        startActivity(intent);
    }
    /**
     * 切换界面准备
     *
     * @param action
     */
    private void switchAction(final int action) {
        // The parameter shadows the field, so the field is set explicitly before the adapter
        // receives it. The first tab is always reselected.
        this.action = action;

        reimburseContentViewPagerAdapter.setAction(this.action);
        tabLayout.getTabAt(0).select();
        if (floatingActionMenu.w()) {
            floatingActionMenu.A();
        }

        // Actions 2, 5 and -1 get the display look: a white tab bar, an expanded app bar, and
        // visible info and money views. Every other action, including 0 and 1, gets a coloured tab
        // bar, a collapsed app bar and hidden views.
        if (action == 2 || action == 5 || action == -1) {
            // 初始化显示
            tabLayout.setTabTextColors(ResourcesCompat.
                    getColor(getResources(), R.color.black_54, null), ResourcesCompat.getColor(getResources(), R.color.black_70, null));
            tabLayout.setSelectedTabIndicatorColor(prepareColor());
            tabLayout.setBackgroundColor(0xffffffff);

            appBarLayout.setExpanded(true);
            reimburseBaseInfoLayout.setVisibility(View.VISIBLE);
            moneyRecyclerView.setVisibility(View.VISIBLE);

        } else {
            tabLayout.setTabTextColors(ResourcesCompat.getColor(getResources(), R.color
                    .white_70, null), 0xffffffff);
            tabLayout.setSelectedTabIndicatorColor(0xffffffff);
            tabLayout.setBackgroundColor(prepareColor());
            appBarLayout.setExpanded(false);
            reimburseBaseInfoLayout.setVisibility(View.GONE);
            moneyRecyclerView.setVisibility(View.GONE);
        }
        // Forces the options menu to be rebuilt, so it matches the new action.
        invalidateOptionsMenu();
    }


}
