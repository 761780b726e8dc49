/*
 * Loads a reimbursement or an apply form from the server through chained RxJava requests, then
 * pushes the results into the view pager adapter and redraws the screen. queryApply fetches an
 * apply form, then the staff records of its source-1 travellers, and picks the form's sender.
 * queryReimburseDetail fetches a reimbursement with its optional sections, then its project, its
 * linked apply form and the staff behind its accounts, in that order. Each chain writes the fields
 * reimburse, applyFor, project, reimburseSender and staffs in its flatMap steps, before observeOn
 * moves delivery to the main thread. There the adapter data is rebuilt before initUiOfReimburse
 * runs.
 */
package com.obdevo.chailv.reimburse.activity;

import android.os.Message;
import android.support.design.widget.Snackbar;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.account.entity.Customer;
import com.obdevo.chailv.applyFor.ApplyForService;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.applyFor.entity.CheckForm;
import com.obdevo.chailv.applyFor.entity.Project;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.companyProject.ProjectService;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.reimburse.ReimburseService;
import com.obdevo.chailv.reimburse.adapter.ReimburseContentViewPagerAdapter;
import com.obdevo.chailv.reimburse.entity.ApplyProcess;
import com.obdevo.chailv.reimburse.entity.BillLog;
import com.obdevo.chailv.reimburse.entity.FileRepertory;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.reimburse.entity.ReimburseSubsidyPromise;
import com.obdevo.chailv.reimburse.event.ReimburseEvent;
import com.obdevo.chailv.staff.StaffService;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import java.util.ArrayList;
import java.util.HashSet;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Retrofit;

import rx.schedulers.Schedulers;

public class ReimburseDetailActivityReplace extends BaseActivity implements View.OnClickListener {

    /**
     * Mode read by the detail query: 1 picks the updating progress text and, after a load, the
     * Snackbar that offers to send for approval; 0 picks the saving text; any other value sends
     * the progress message with no text.
     */
    private int action;

    private TextView tvProject;
    private FloatingActionMenu floatingActionMenu;

    /**
     * The reimbursement on screen; its id drives queryReimburseDetail, and each load replaces the
     * whole object with the copy parsed from the response.
     */
    private Reimburse reimburse;

    /**
     * Staff who sent the form, taken from the response's sender field, from a matching staff
     * record, or from the locally stored company's staff as a fallback.
     */
    private Staff reimburseSender;
    private Project project;
    /**
     * Staff records resolved from the reimbursement's accounts; set to null after error code 2007
     * and left unchanged when a load returns no list.
     */
    private ArrayList<Staff> staffs;
    private Apply applyFor;
    /**
     * Form whose document id is used as the reimbursement id only when reimburse is null.
     */
    private CheckForm checkReimburse;
    private ReimburseContentViewPagerAdapter reimburseContentViewPagerAdapter;

    /**
     * One-shot flag: the next detail load posts a ReimburseEvent of type 6 and clears it, both on
     * success and on error code 2007.
     */
    private boolean afterSubmit = false;

    /**
     * Loads an apply form by id, then requests the company staff list, with the bind ids of
     * source-1 travellers as the select array. With no such traveller, the second request is
     * replaced by an empty CommonBean so the chain still emits once.
     */
    private void queryApply(String applyId) {

        Subscription subscription = NetUtils.getInstance(this)
                .getRetrofit()
                .create(ApplyForService.class)
                .getByApplyId(applyId)
                .flatMap(new Func1<CommonBean, Observable<CommonBean>>() {
                    @Override
                    public Observable<CommonBean> call(CommonBean commonBean) {
                        // Runs before the switch to the main thread, so applyFor is already set
                        // when onSuccess reads its staff id.
                        applyFor = gson.fromJson(commonBean.getData(), Apply.class);
                        //获取申请单中过客的信息
                        ArrayList<Traveller> travellers = applyFor.getTravellers();
                        JsonArray arr = new JsonArray();
                        // Only travellers with source 1 are looked up as staff; e.g. two
                        // travellers with sources 1 and 0 give a select array holding one bind id.
                        for (Traveller traveller : travellers) {
                            if (traveller.getSource() == 1) {
                                arr.add(traveller.getBindId());
                            }
                        }
                        if (arr.size() > 0) {
                            JsonObject jsonObject = new JsonObject();
                            jsonObject.add("select", arr);
                            return NetUtils.getInstance(ReimburseDetailActivityReplace.this).getRetrofit()
                                    .create(StaffService.class)
                                    .getStaffs(applyFor.getCompanyId(), jsonObject);
                        } else {
                            return Observable.just(new CommonBean());
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    protected void onSuccess(JsonElement jsonElement) {

                        // A null element means no staff list came back; the sender then defaults
                        // to the staff of the current company.
                        if (jsonElement != null) {
                            ArrayList<Staff> staffs = gson.fromJson(jsonElement, new TypeToken<ArrayList<Staff>>() {
                            }.getType());
                            reimburseContentViewPagerAdapter.setStaffs(staffs);
                            //设置报账单的申请人
                            for (Staff staff : staffs) {
                                if (applyFor.getStaffId().equals(staff.getStaffId())) {
                                    reimburseContentViewPagerAdapter.setSender(staff);
                                    reimburseSender = staff;
                                }
                            }
                        } else {
                            //默认是自己发起的申请单
                            reimburseContentViewPagerAdapter.setSender(PreferenceUtils.getInstance(ReimburseDetailActivityReplace.this).getCurrentCompany().getStaff());
                            reimburseSender = reimburseContentViewPagerAdapter.getSender();
                        }

                        //设置报账单要关联的申请单
                        reimburseContentViewPagerAdapter.setApply(applyFor);

                        // The adapter data must be rebuilt after staffs, sender and apply are set,
                        // because initUiOfReimburse draws from it.
                        reimburseContentViewPagerAdapter.initReimburseOriginData();
                        initUiOfReimburse();

                    }

                    @Override
                    protected void onLogicError(int i, String s, JsonElement jsonElement) {
                        super.onLogicError(i, s, jsonElement);
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        //延迟1.5秒
                        actionHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int currentAction = action;
                            }
                        }, 1500L);
                    }
                });
        subscriptions.add(subscription);
    }

    /**
     * 查询报账单所有信息
     *
     * @param isNeedEvent 更新成功后是否需要刷新
     */
    private void queryReimburseDetail(final boolean isNeedEvent) {
        // The reimbursement's own id wins; the form's document id is used only when no
        // reimbursement is held, and id stays null if neither exists.
        String id = null;
        if (reimburse != null) {
            id = reimburse.getReimburseId();
        } else if (checkReimburse != null) {
            id = checkReimburse.getDocumentId();
        }
        // One Retrofit instance serves every request in the chain below.
        final Retrofit retrofit = NetUtils.getInstance(this).getRetrofit();
        Subscription subscription = retrofit.create(ReimburseService.class)
                .getReimburse(id)
                .doOnRequest(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Posted through actionHandler as what 1000 when the request is made,
                        // before any response, with a text chosen by action.
                        Message message = actionHandler.obtainMessage();
                        message.what = 1000;
                        if (1 == action) {
                            message.obj = getString(R.string.message_updating);
                        } else if (0 == action) {
                            message.obj = getString(R.string.message_saving);
                        }
                        actionHandler.sendMessage(message);
                    }
                })
                .flatMap(new Func1<CommonBean, Observable<CommonBean>>() {
                    @Override
                    public Observable<CommonBean> call(CommonBean commonBean) {
                        // The response data must be an object holding a reimburse entry. Every
                        // other section is optional and is copied onto the freshly parsed
                        // reimburse only when its key is present, so a missing key leaves what the
                        // parse produced.
                        JsonObject jsonObject = commonBean.getData().getAsJsonObject();
                        reimburse = gson.fromJson(jsonObject.get("reimburse"), Reimburse.class);
                        if (jsonObject.has("approvalProcesses")) {
                            ArrayList<ApplyProcess> datas = gson.fromJson(jsonObject.get("approvalProcesses"), new TypeToken<ArrayList<ApplyProcess>>() {
                            }.getType());
                            reimburse.setApprovalProcesses(datas);
                        }
                        if (jsonObject.has("billState")) {
                            String billState = jsonObject.get("billState").getAsString();
                            reimburse.setBillState(billState);
                        }
                        if (jsonObject.has("billLogs")) {
                            ArrayList<BillLog> datas = gson.fromJson(jsonObject.get("billLogs"), new TypeToken<ArrayList<BillLog>>() {
                            }.getType());
                            reimburse.setBillLogs(datas);
                        }
                        // Without a sender in the response, the sender becomes the local staff
                        // record of the reimbursement's company; if that company is not stored
                        // locally, the previous reimburseSender is kept.
                        if (jsonObject.has("sender")) {
                            reimburseSender = gson.fromJson(jsonObject.get("sender"), Staff.class);
                        } else {
                            if (PreferenceUtils.getInstance(ReimburseDetailActivityReplace.this)
                                    .getCompany(reimburse.getCompanyId()) != null)
                                reimburseSender = PreferenceUtils.getInstance(ReimburseDetailActivityReplace.this)
                                        .getCompany(reimburse.getCompanyId()).getStaff();
                        }
                        if (jsonObject.has("accounts")) {
                            ArrayList<Account> datas = gson.fromJson(jsonObject.get("accounts"), new TypeToken<ArrayList<Account>>() {
                            }.getType());
                            reimburse.setAccounts(datas);
                        }
                        if (jsonObject.has("fileRepertories")) {
                            ArrayList<FileRepertory> fileRepertories = gson.fromJson(jsonObject.get("fileRepertories"), new TypeToken<ArrayList<FileRepertory>>() {
                            }.getType());
                            reimburse.setFileRepertories(fileRepertories);
                        }

                        if (jsonObject.has("reimburseSubsidyPromises")) {
                            ArrayList<ReimburseSubsidyPromise> reimburseSubsidyPromises = gson.fromJson(jsonObject.get("reimburseSubsidyPromises")
                                    , new TypeToken<ArrayList<ReimburseSubsidyPromise>>() {
                                    }.getType());
                            reimburse.setReimburseSubsidyPromises(reimburseSubsidyPromises);
                        }

                        //如果有项目，通过项目id获取项目信息
                        if (!TextUtils.isEmpty(reimburse.getProjectId()) && !TextUtils.isEmpty(reimburse.getCompanyId())) {
                            return retrofit.create(ProjectService.class)
                                    .getProjectByCompanyIdAndProjectId(reimburse.getCompanyId(), reimburse.getProjectId());
                        } else {
                            //否则传入一个空
                            return Observable.just(new CommonBean());
                        }
                    }
                })
                .flatMap(new Func1<CommonBean, Observable<CommonBean>>() {
                    @Override
                    public Observable<CommonBean> call(CommonBean commonBean) {
                        // The project response data is read as an array and its first element
                        // becomes project; when no data came back, project keeps its previous
                        // value.
                        if (commonBean != null && commonBean.getData() != null) {
                            JsonArray arr = commonBean.getData().getAsJsonArray();
                            project = gson.fromJson(arr.get(0), Project.class);
                        }
                        // An empty apply id substitutes an empty CommonBean, so the next step
                        // leaves applyFor with any earlier value.
                        if (TextUtils.isEmpty(reimburse.getApplyId())) {
                            return Observable.just(new CommonBean());
                        } else {
                            return retrofit.create(ApplyForService.class)
                                    .getByApplyId(reimburse.getApplyId());
                        }
                    }
                })
                .flatMap(new Func1<CommonBean, Observable<CommonBean>>() {
                    @Override
                    public Observable<CommonBean> call(CommonBean commonBean) {
                        if (commonBean != null && commonBean.getData() != null) {
                            // Only a response with data replaces applyFor.
                            applyFor = gson.fromJson(commonBean.getData(), Apply.class);
                        }

                        //获取账户关联的员工信息
                        ArrayList<Account> accounts = reimburse.getAccounts();
                        // No accounts, no company id or no collected ids each skip the staff
                        // request with an empty CommonBean.
                        if (CommonUtils.INSTANCE.isListEmpty(accounts)) {
                            return Observable.just(new CommonBean());
                        } else if (TextUtils.isEmpty(reimburse.getCompanyId())) {
                            return Observable.just(new CommonBean());
                        } else {
                            HashSet<String> staffIds = new HashSet<>();
                            for (Account account : accounts) {
                                ArrayList<Customer> customers = account.getCustomerList();
                                if (!CommonUtils.INSTANCE.isListEmpty(customers)) {
                                    staffIds.add(customers.get(0).getStaffId());
                                } else {
                                    if (!TextUtils.isEmpty(account.getStaffId())) {
                                        staffIds.add(account.getStaffId());
                                    }
                                }
                            }
                            if (staffIds.size() > 0) {
                                JsonObject jsonObject = new JsonObject();
                                JsonArray arr = new JsonArray();
                                for (String item : staffIds) {
                                    arr.add(item);
                                }
                                jsonObject.add("select", arr);
                                return retrofit.create(StaffService.class)
                                        .getStaffs(reimburse.getCompanyId(), jsonObject);
                            } else {
                                return Observable.just(new CommonBean());
                            }
                        }
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    protected void onSuccess(JsonElement jsonElement) {
                        // staffs is replaced only when a list arrives; otherwise the list from an
                        // earlier load stays.
                        if (jsonElement != null) {
                            staffs = gson.fromJson(jsonElement, new TypeToken<ArrayList<Staff>>() {
                            }.getType());
                        }
                        // Runs after reimburse, project, applyFor and staffs have all been updated
                        // by the chain, so the rebuilt adapter data sees the new values.
                        reimburseContentViewPagerAdapter.initReimburseOriginData();
                        initUiOfReimburse();
                        // afterSubmit is cleared before posting, so the type-6 event fires once
                        // per submit.
                        if (afterSubmit) {
                            afterSubmit = false;
                            EventBus.getDefault().post(new ReimburseEvent(6, reimburse));
                        }
                        // This check and the action check below are independent, so when both
                        // hold, two type-1 events are posted.
                        if (isNeedEvent) {
                            EventBus.getDefault().post(new ReimburseEvent(1, reimburse));
                        }
                        // For action 1 with a company id, a long Snackbar on the floating menu
                        // offers to send the saved reimbursement for approval through
                        // submitReimburseToApprove.
                        if (1 == action && !TextUtils.isEmpty(reimburse.getCompanyId())) {
                            EventBus.getDefault().post(new ReimburseEvent(1, reimburse));
                            Snackbar.make(floatingActionMenu, R.string.save_success_submit_now, Snackbar.LENGTH_LONG)
                                    .setAction(R.string.send_check, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            submitReimburseToApprove();
                                        }
                                    }).setActionTextColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null)).show();
                        }
                    }

                    @Override
                    protected void onLogicError(int i, String s, JsonElement jsonElement) {
                        // Code 2007 finishes the load without staff. staffs is cleared, the
                        // project name is written to tvProject, and the adapter and UI are
                        // rebuilt. The same events as on success are posted, then an empty message
                        // 1001 goes to actionHandler. No Snackbar is shown on this path, and every
                        // other code goes to the base handling.
                        switch (i) {
                            case 2007:
                                if (project != null) {
                                    tvProject.setText(project.getName());
                                }
                                staffs = null;
                                reimburseContentViewPagerAdapter.initReimburseOriginData();
                                initUiOfReimburse();
                                if (afterSubmit) {
                                    afterSubmit = false;
                                    EventBus.getDefault().post(new ReimburseEvent(6, reimburse));
                                }
                                if (isNeedEvent) {
                                    EventBus.getDefault().post(new ReimburseEvent(1, reimburse));
                                }
                                actionHandler.sendEmptyMessage(1001);
                                break;
                            default:
                                super.onLogicError(i, s, jsonElement);
                                break;
                        }
                    }

                    @Override
                    public void onCompleted() {
                        super.onCompleted();
                        //延迟1.5秒
                        actionHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                int currentAction = action;
                            }
                        }, 1500L);
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                    }
                });
        // Kept in the activity's subscriptions alongside the apply query's subscription.
        subscriptions.add(subscription);
    }

}
