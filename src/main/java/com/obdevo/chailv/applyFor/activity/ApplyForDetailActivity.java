/*
 * Shows one travel application in detail and drives every action on it: editing, deleting,
 * submitting for approval, approving or rejecting, withdrawing, emailing, PDF download and
 * starting a reimbursement. onCreate reads the intent extras and draws any Apply passed in.
 * onResume then calls queryApply, whose fresh server copy replaces the apply field and is redrawn
 * by showData. showData calls approvalState, which picks the toolbar colour and the visible action
 * views from the start_type value and the approval state. Clicks go through onClick into network
 * requests registered with subscriptions.a. Their results either finish the activity with a result
 * intent or call queryApply again.
 */
package com.obdevo.chailv.applyFor.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.coder.zzq.smartshow.a.c_2;
import com.github.clans.fab.FloatingActionMenu;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.ApplyForActivityReplace;
import com.obdevo.chailv.applyFor.ApplyForService;
import com.obdevo.chailv.applyFor.ApplyStateComparator;
import com.obdevo.chailv.applyFor.SendEmailActivity;
import com.obdevo.chailv.applyFor.adapter.ApplyApprovalAdapterReplace;
import com.obdevo.chailv.applyFor.adapter.ApplyAttachmentAdapter;
import com.obdevo.chailv.applyFor.adapter.CityMultiAdapter;
import com.obdevo.chailv.applyFor.adapter.CustomParentAdapter;
import com.obdevo.chailv.applyFor.adapter.TravelAdapter;
import com.obdevo.chailv.applyFor.adapter.TravellerAdapter;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.applyFor.entity.ApplyProcess;
import com.obdevo.chailv.applyFor.entity.CheckForm;
import com.obdevo.chailv.applyFor.entity.CustomFieldValue;
import com.obdevo.chailv.applyFor.entity.DocumentChangeHistory;
import com.obdevo.chailv.applyFor.entity.Project;
import com.obdevo.chailv.applyFor.entity.Travel;
import com.obdevo.chailv.applyFor.entity.Traveller;
import com.obdevo.chailv.applyFor.entity.TravellerCertificates_V1;
import com.obdevo.chailv.applyFor.event.ApplyEvent;
import com.obdevo.chailv.applyFor.event.EmailEvent;
import com.obdevo.chailv.approval.ApprovalService;
import com.obdevo.chailv.approval.Flow;
import com.obdevo.chailv.approval.FlowMode;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseArrayAdapter;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.company.entity.CompanyBasicConfig;
import com.obdevo.chailv.companyProject.ProjectService;
import com.obdevo.chailv.net.CommonBean;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.RestErrorResume;
import com.obdevo.chailv.net.interceptor.RequestAuthInterceptor;
import com.obdevo.chailv.net.interceptor.ServerRedirectInterceptor;
import com.obdevo.chailv.net.subscriber.ArraySubscriber;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.order.entity.Order;
import com.obdevo.chailv.photo.PhotoViewActivity;
import com.obdevo.chailv.reimburse.activity.ReimburseDetailActivityReplace;
import com.obdevo.chailv.reimburse.entity.FileRepertory;
import com.obdevo.chailv.staff.StaffService;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.travel.activity.TravelActivity;
import com.obdevo.chailv.traveller.activity.TravellerDetailActivityReplace;
import com.obdevo.chailv.utils.AccountUtils;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.Constant;
import com.obdevo.chailv.utils.DateUtils;
import com.obdevo.chailv.utils.FileUtils;
import com.obdevo.chailv.utils.PermissionUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.CheckDialog;
import com.obdevo.chailv.view.CheckerDialog;
import com.obdevo.chailv.view.decoration.CustomSpacingDecoration;
import com.obdevo.chailv.view.decoration.SpacingDecoration;
import com.obdevo.chailv.view.layoutmanager.FullyLinearLayoutManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * The activity is its own click listener for every action view and both floating buttons. It is
 * also the CheckDialog advice listener, so an agree or disagree choice made in CheckDialog comes
 * back through onAdviceDecided into check.
 */
public class ApplyForDetailActivity extends BaseActivity implements View.OnClickListener, CheckDialog.OnAdviceListener {

    /**
     * Approval-list entry passed as delivery_entity_check. queryApply uses its document id only
     * when apply is null, so the intent must carry one of the two for the first fetch to have an
     * id.
     */
    private CheckForm checkApply;
    /**
     * Passed as delivery_entity_sub. When it is set, approvalState and setState show its user name
     * as the submitter ahead of the staff or sender stored on the apply.
     */
    private Staff staff;
    /**
     * The application being shown. It starts as the intent's delivery_entity, and every successful
     * queryApply replaces it with a new object parsed from the server.
     */
    private Apply apply;
    private Company company;
    private TextView dateRange;
    private TextView tvRemarkShow;
    private TextView project;
    private TextView money;
    private TextView international;
    private TextView tv_apply_visa_yes;
    private TextView tv_apply_visanumber_single;
    private TextView remark;
    private RecyclerView rvTravel;
    private TextView tvTravel;
    private RecyclerView rvApprovalHistory;
    private RecyclerView rvAttachment;
    private RecyclerView rvChooesCity;
    private TextView tvApprovalHistory;
    private TextView tvHeadApprovaTitle;
    private TextView tvCreatePlane;
    private TextView tvSubmitter;
    private TravelAdapter travelAdapter;
    private RecyclerView rvCustom;
    private TextView tvMore;
    private TextView tvLongApply;
    private ImageView ivMore;
    private View viewSubmit;
    private View viewUpdate;
    private View viewDelete;
    private View viewFill;
    private View viewRollback;
    private View viewEmail;
    private View viewDownload;
    //报销
    private View viewExpense;
    private TravellerAdapter travellerAdapter;
    private ApplyApprovalAdapterReplace approvalAdapter, approvalHistoryAdapter;
    private LinearLayout ll_apply_alert;
    private CheckerDialog checkerDialog;
    /**
     * Written only by handleMessage, which sets it for one message code and clears it for another.
     */
    private volatile boolean hasDelete = false;
    private View layoutMore, dividerCustom, layoutDivider;
    private View layout_apply_visa;
    private View layout_apply_visanumber;
    /**
     * The start_type extra, default 2. In approvalState, -1, 0 and 1 hide the submitter, action
     * bar and floating menu. 2 is the owner view with state-dependent actions, and 3 and 4 hide
     * the submitter and floating menu only. 5 is the only value that shows the submitter name and
     * can show the agree/disagree menu. At -1, taps on travellers and travels do nothing.
     */
    private int type;
    /**
     * The limits_of_authority extra. OWNER opens tapped travellers with OWNER rights; null or any
     * other value opens them as GUEST.
     */
    private Constant.PersonnelType personnelType;
    private View layoutSubmitter;
    private View layoutCheck;
    private View tvCustom;
    private View layoutPlane;
    private View layoutApproval;
    private LinearLayout layoutCity;
    private CityMultiAdapter cityAdapter;
    private View divider;
    private View layoutApplyInternational;
    private View layoutApplyMoney;
    /**
     * The document_type extra read as a string. Together with projectName equal to the
     * personal_travel string, it marks a personal-travel application in the state checks. showData
     * overwrites it with the apply's own document type when that is set.
     */
    private String documentType;

    private View layoutRemark;
    /**
     * The PROJECT_NAME extra. For personal-travel applications showData fills it with the
     * personal_travel string when it is empty, and the later state checks compare against that
     * string.
     */
    private String projectName;
    /**
     * Set in prepareCheck to the first entry of the project's comma-separated apply manager
     * string.
     */
    private String firstId;
    /**
     * Raised just before queryApply when a submit has succeeded, or when an approved apply returns
     * from editing. The next successful queryApply posts ApplyEvent 6 and clears the flag, so the
     * event is posted once per raise.
     */
    private boolean afterSubmit = false;
    /**
     * When true, showCheck skips the approver dialog and submits with no approvers. prepareCheck
     * sets it from processType == 1, and the flow lookups set it true only for FlowMode.LINE. In
     * the older approval path it is also passed to sendApproval.
     */
    private boolean autoSubmit = false;
    /**
     * Passed to CheckerDialog.setSelectApprover. The order-check flow lookup sets it true for
     * FREE_LINE and false for FREE and LINE. The plain getFlow lookup sets it true for FREE_LINE
     * and leaves it unchanged for FREE and LINE.
     */
    private boolean selectApproverModel = false;
    private View layoutLongApply;
    /**
     * Read in initView from the company's getLifecycleApplyOneTime. When it is true and the apply
     * is explicitly not long-term, the expense button first calls queryRelevance before creating a
     * reimbursement.
     */
    private boolean applyOne = false;
    //公司是否开启申请单附件信息上传配置项
    private boolean hasAttachment;
    private View layoutAttachment;
    private ApplyAttachmentAdapter applyAttachmentAdapter;
    /**
     * The delivery_entity_check_agree extra. For start_type 5 in the pending state, the
     * agree/disagree menu shows only if this is true and the stored history-checked preference is
     * false.
     */
    private boolean agreeCheck;
    /**
     * The delivery_entity_check_history extra. approvalState reads the history-checked flag from
     * PreferenceUtils into a local of the same name and does not use this field.
     */
    private boolean historyChecked;
    private CustomParentAdapter<CustomFieldValue> customParentAdapter;
    private FloatingActionMenu floatingMenu;

    /**
     * Holds the dialog built by the last tipsDialog call.
     */
    private AlertDialog tipsDialog;
    /**
     * Both storage permissions are checked together before the PDF is written to the public
     * Downloads folder, and are requested under request code 500.
     */
    private final String[] PERMISSIONS = {"android.permission.READ_EXTERNAL_STORAGE",
            "android.permission.WRITE_EXTERNAL_STORAGE"};

    /**
     * An int read from the same document_type key as documentType, default -1. At 0, approvalState
     * never makes the action bar visible for start_type 2. The value 0 also enables the missing-ID
     * alert in initView and queryApply.
     */
    private int applyType = -1;

    /**
     * The toolbar colour depends only on the approval state: 1 success, 2 rejected, -1 primary,
     * anything else processing. Visibility then depends on type, and for types 2 and 5 on the
     * state again. A view not named in a branch keeps the visibility it already had, so the result
     * also depends on earlier calls.
     */
    private void approvalState() {
        int approvalState = apply.getApprovalState();
        switch (approvalState) {
            case 1:
                toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.state_success, null));

                break;
            case 2:
                toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.state_rejected, null));

                break;
            case -1:
                toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));

                break;
            default:
                toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.state_processing, null));

                break;
        }
        // Values of type outside -1 to 5 change only the toolbar colour and the options menu.
        switch (type) {
            case -1:
            case 0:
            case 1:
                layoutSubmitter.setVisibility(View.GONE);
                layoutCheck.setVisibility(View.GONE);
                floatingMenu.setVisibility(View.GONE);
                break;
            case 2:
                layoutSubmitter.setVisibility(View.GONE);
                floatingMenu.setVisibility(View.GONE);
                switch (approvalState) {
                    // State -1 offers submit, edit and delete and hides email, PDF, rollback and
                    // expense. The action bar itself appears only when applyType is not 0.
                    case -1:
                        if (applyType != 0) {
                            layoutCheck.setVisibility(View.VISIBLE);
                        }
                        viewSubmit.setVisibility(View.VISIBLE);
                        viewUpdate.setVisibility(View.VISIBLE);
                        viewDelete.setVisibility(View.VISIBLE);
                        viewEmail.setVisibility(View.GONE);
                        viewDownload.setVisibility(View.GONE);
                        viewRollback.setVisibility(View.GONE);
                        viewExpense.setVisibility(View.GONE);
                        break;
                    //处理中
                    case 0:

                        // While the approval is in progress (state 0), rollback is the only action
                        // left visible.
                        if (applyType != 0)
                            layoutCheck.setVisibility(View.VISIBLE);
                        viewRollback.setVisibility(View.VISIBLE);
                        viewSubmit.setVisibility(View.GONE);
                        viewUpdate.setVisibility(View.GONE);
                        viewDelete.setVisibility(View.GONE);
                        viewEmail.setVisibility(View.GONE);
                        viewDownload.setVisibility(View.GONE);
                        viewExpense.setVisibility(View.GONE);
                        break;
                    //成功
                    case 1:
                        // An approved apply counts as personal travel only when both the project
                        // name equals personal_travel and documentType is APPLY_PERSONAL_TRAVEL.
                        // Such an apply hides the whole action bar. Any other approved apply
                        // offers edit, email, PDF and expense.
                        if (projectName != null && projectName.equals(getString(R.string.personal_travel))
                                && documentType != null && documentType.equals("APPLY_PERSONAL_TRAVEL")) {
                            layoutCheck.setVisibility(View.GONE);
                        } else {
                            if (applyType != 0) {
                                layoutCheck.setVisibility(View.VISIBLE);
                            }
                            viewUpdate.setVisibility(View.VISIBLE);
                            viewEmail.setVisibility(View.VISIBLE);
                            viewDownload.setVisibility(View.VISIBLE);
                            viewExpense.setVisibility(View.VISIBLE);
                            viewDelete.setVisibility(View.GONE);
                            viewSubmit.setVisibility(View.GONE);
                            viewRollback.setVisibility(View.GONE);
                        }
                        break;
                    //失败
                    case 2:
                        // After rejection (state 2), submit, edit and rollback are offered again.
                        if (applyType != 0) {
                            layoutCheck.setVisibility(View.VISIBLE);
                        }
                        viewSubmit.setVisibility(View.VISIBLE);
                        viewUpdate.setVisibility(View.VISIBLE);

                        // Delete is offered only if no process has a non-zero stepping. For
                        // example, steppings 0 and 0 show delete, while 0 and 1 hide it. With a
                        // null process list, the delete view keeps its previous visibility.
                        if (apply.getApplyProcesses() != null) {
                            if (apply.getApplyProcesses().stream()
                                    .anyMatch(process -> process.getStepping() != 0)) {
                                viewDelete.setVisibility(View.GONE);
                            } else {
                                viewDelete.setVisibility(View.VISIBLE);
                            }
                        }
                        viewRollback.setVisibility(View.VISIBLE);
                        viewEmail.setVisibility(View.GONE);
                        viewDownload.setVisibility(View.GONE);
                        viewExpense.setVisibility(View.GONE);
                        break;
                }
                break;
            case 3:
            case 4:
                layoutSubmitter.setVisibility(View.GONE);
                floatingMenu.setVisibility(View.GONE);
                break;
            case 5:
                // The submitter name comes from the passed staff, then the apply's staff, then its
                // sender, each used only if it has a user name. If none has one, the text stays as
                // it was. The row is hidden here only when apply is null.
                if (staff != null) {
                    tvSubmitter.setText(staff.getStaffUserName());
                } else {
                    if (apply != null) {
                        if (apply.getStaff() != null && apply.getStaff().getStaffUserName() != null) {
                            tvSubmitter.setText(apply.getStaff().getStaffUserName());
                        } else if (apply.getSender() != null && apply.getSender().getStaffUserName() != null) {
                            tvSubmitter.setText(apply.getSender().getStaffUserName());
                        }
                    } else
                        layoutSubmitter.setVisibility(View.GONE);
                }
                layoutCheck.setVisibility(View.GONE);
                switch (approvalState) {
                    case -1:
                        // In state -1 the submitter row is hidden, and the floating menu keeps its
                        // previous visibility.
                        layoutSubmitter.setVisibility(View.GONE);
                        break;
                    //待审批
                    case 0:
                        layoutCheck.setVisibility(View.GONE);
                        layoutSubmitter.setVisibility(View.VISIBLE);
                        // This local is read from the stored preference, not from the
                        // historyChecked field. For example, agreeCheck true with the stored flag
                        // false shows the menu, and any other combination hides it.
                        boolean historyChecked = PreferenceUtils.getInstance(this).isHistoryChecked();
                        if (this.agreeCheck && !historyChecked) {
                            floatingMenu.setVisibility(View.VISIBLE);
                        } else {
                            floatingMenu.setVisibility(View.GONE);
                        }
                        break;
                    //已同意
                    case 1:
                    //已拒绝
                    case 2:
                        // Once agreed (1) or rejected (2), the approver sees no actions and no
                        // submitter row.
                        layoutCheck.setVisibility(View.GONE);
                        layoutSubmitter.setVisibility(View.GONE);
                        floatingMenu.setVisibility(View.GONE);
                        break;
                }
                break;
        }
        // Refreshes the options menu after the visibility changes.
        invalidateOptionsMenu();
    }

    /**
     * Sends the current user's approve or reject decision. getApprovalId must find a pending
     * approval id for the current staff; otherwise a toast says the user has already approved or
     * was not asked. Companies with isNewApprovalUsable use the per-process endpoint, and all
     * others use approvalNew with that id. On success both paths return RESULT_OK with simple_data
     * set to isAgree, the apply and start_type 5, then finish.
     */
    private void check(boolean isAgree, String postscript) {
        String approvalId = CommonUtils.INSTANCE.getApprovalId(PreferenceUtils.getInstance(this)
                .getCurrentCompany().getStaff().getStaffId(), apply.getApplyProcesses());
        if (CommonUtils.INSTANCE.isTextEmpty(approvalId)) {
            Toast.makeText(this, "您已审批过或未提交您审批", Toast.LENGTH_SHORT).show();
        } else {
            Company currentCompany = PreferenceUtils.getInstance(this).getCurrentCompany();
            if (currentCompany != null && currentCompany.isNewApprovalUsable()) {
                // With an empty process list the new path sends nothing and shows nothing.
                if (!CommonUtils.INSTANCE.isListEmpty(apply.getApplyProcesses())) {
                    //按开始时间从晚到早排序
                    Collections.sort(apply.getApplyProcesses(), new Comparator<ApplyProcess>() {
                        @Override
                        public int compare(ApplyProcess o1, ApplyProcess o2) {
                            long diff = DateUtils.getLongTime(o1.getStartTime())
                                    - DateUtils.getLongTime(o2.getStartTime());
                            if (diff > 0L) {
                                return -1;
                            }
                            if (diff < 0L) {
                                return 1;
                            }
                            return 0;
                        }
                    });
                    Staff staff = currentCompany.getStaff();
                    // Only the first process in that order that targets this staff and has
                    // isNewApprove set gets the request. break stops the loop, so older matching
                    // processes are never sent.
                    for (ApplyProcess process : apply.getApplyProcesses()) {
                        if (staff.getStaffId().equals(process.getTarget()) && process.isNewApprove()) {
                            // flag is Y for agree and N for reject. content carries the postscript
                            // typed in CheckDialog, and via is always android.
                            HashMap<String, Object> params = new HashMap<>(5);
                            params.put("procInsId", process.getProcInsId());
                            params.put("via", "android");
                            params.put("taskId", process.getTaskId());
                            params.put("content", postscript);
                            if (isAgree) {
                                params.put("flag", "Y");
                            } else {
                                params.put("flag", "N");
                            }
                            subscriptions.add(NetUtils.getInstance(this).operatorApplyApprovalNew("applyFor", apply.getApplyId(), params, new Subscriber<CommonBean>() {
                                @Override
                                public void onCompleted() {
                                    onEndRequest();
                                }

                                @Override
                                public void onError(Throwable throwable) {
                                    onEndRequest();
                                    Toast.makeText(ApplyForDetailActivity.this, R.string.default_response, Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onStart() {
                                    super.onStart();
                                    onStartRequest(getString(R.string.message_approval));
                                }

                                @Override
                                public void onNext(CommonBean commonBean) {
                                    // rc 0 means success and closes the screen. Any other rc keeps
                                    // the activity open and shows the server's message.
                                    if (commonBean.getRc() == 0) {
                                        Intent intent = new Intent();
                                        intent.putExtra("simple_data", isAgree);
                                        intent.putExtra("delivery_entity", apply);
                                        intent.putExtra("start_type", 5);
                                        setResult(RESULT_OK, intent);
                                        finish();
                                    } else
                                        Toast.makeText(ApplyForDetailActivity.this, commonBean.getMsg(), Toast.LENGTH_SHORT).show();
                                }
                            }));
                            break;
                        }
                    }
                }
            } else {
                subscriptions.add(NetUtils.getInstance(this).approvalNew(isAgree, postscript, approvalId, new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    protected String getRequestString() {
                        return getString(R.string.message_approval);
                    }

                    @Override
                    protected void onLogicError(int code, String msg, JsonElement data) {
                        // Codes 1001 and 2007 get their own toasts and also send message 1001 to
                        // actionHandler. All other codes go to the superclass handler.
                        switch (code) {
                            case 1001:
                                Toast.makeText(ApplyForDetailActivity.this, R.string.no_permission_approval_apply, Toast.LENGTH_SHORT).show();
                                actionHandler.sendEmptyMessage(1001);
                                break;
                            case 2007:
                                Toast.makeText(ApplyForDetailActivity.this, R.string.apply_not_found, Toast.LENGTH_SHORT).show();
                                actionHandler.sendEmptyMessage(1001);
                                break;
                            default:
                                super.onLogicError(code, msg, data);
                                break;
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        Intent intent = new Intent();
                        intent.putExtra("simple_data", isAgree);
                        intent.putExtra("delivery_entity", apply);
                        intent.putExtra("start_type", 5);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }));
            }
        }
    }

    /**
     * Returns true only when both storage permissions are granted. Otherwise it starts the request
     * and returns false, and the download resumes from onRequestPermissionsResult.
     */
    private boolean checkPermission() {
        if (!PermissionUtils.isGranted(this, PERMISSIONS)) {
            requestPermission();
            return false;
        }
        return true;
    }

    /**
     * Loads the apply's project by company id and project id. It opens a new reimbursement built
     * from apply.newExpense() only if the project is usable at the current time.
     */
    private void checkProjectAndCreate() {
        subscriptions.add(NetUtils.getInstance(this).getProjectsById(new NetHandleSubscriber(actionHandler, this, true) {
            @Override
            protected void onLogicError(int code, String msg, JsonElement data) {
                switch (code) {
                    case 1001:
                        //没有权限
                        actionHandler.sendEmptyMessage(1001);
                        Toast.makeText(ApplyForDetailActivity.this, R.string.no_permission_get_project_list, Toast.LENGTH_SHORT).show();
                        break;
                    case 2007:
                        //项目未找到
                        actionHandler.sendEmptyMessage(1002);
                        Toast.makeText(ApplyForDetailActivity.this, R.string.project_not_found, Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        super.onLogicError(code, msg, data);
                        break;
                }
            }

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            protected void onSuccess(JsonElement data) {
                ArrayList<Project> projects = gson.fromJson(data, new TypeToken<ArrayList<Project>>() {
                }.getType());
                // Only the first returned project is read; an empty array makes get(0) throw
                // IndexOutOfBoundsException.
                Project project = projects.get(0);
                //只有项目可用且未超过结束日期,才可以创建报销单
                if (project.isEnable() && (DateUtils.getLongTime(project.getEndTime()) >= System
                        .currentTimeMillis())) {
                    Intent intent = new Intent(ApplyForDetailActivity.this, ReimburseDetailActivityReplace.class);
                    intent.putExtra("start_type", 0);
                    intent.putExtra("delivery_entity", apply.newExpense());
                    intent.putExtra("delivery_entity_sub", project);
                    startActivity(intent);
                } else if (project.isEnable()) {
                    Toast.makeText(ApplyForDetailActivity.this, "项目已不在可用时间，无法创建报销单", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ApplyForDetailActivity.this, "项目不可用，无法创建报销单", Toast.LENGTH_SHORT).show();
                }
            }
        }, apply.getCompanyId(), apply.getProjectId()));
    }

    /**
     * Runs only after the confirmation dialog in onClick. On success it returns start_type 4 with
     * the apply to the caller, finishes, and posts ApplyEvent 4 so EventBus listeners can refresh
     * their lists.
     */
    private void delete() {
        subscriptions.add(NetUtils.getInstance(this).getRetrofit().create(ApplyForService.class)
                .delete(apply.getApplyId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    protected String getRequestString() {
                        return getString(R.string.message_deleting);
                    }

                    @Override
                    protected void onLogicError(int code, String msg, JsonElement data) {
                        // The switch has no break-out, so super.onLogicError runs for every code,
                        // including 2007 after its own toast and message.
                        switch (code) {
                            case 2007:
                                actionHandler.sendEmptyMessage(1001);
                                Toast.makeText(ApplyForDetailActivity.this, R.string.apply_not_found, Toast.LENGTH_SHORT).show();
                        }
                        super.onLogicError(code, msg, data);
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        Intent intent = new Intent();
                        intent.putExtra("delivery_entity", apply);
                        intent.putExtra("start_type", 4);
                        setResult(RESULT_OK, intent);
                        finish();
                        //通知申请单界面刷新数据
                        EventBus.getDefault().post(new ApplyEvent(4, apply));
                    }
                }));
    }

    private void downloadApplyFor() {
        // The name is applyfor_ plus DateUtils.getTravelDate of now, so a file of the same name is
        // deleted first and a later download on the same key replaces it.
        final File file = new File(Environment.getExternalStoragePublicDirectory
                (Environment.DIRECTORY_DOWNLOADS), "applyfor_" + DateUtils.getTravelDate(System.currentTimeMillis()) + ".pdf");
        if (file.exists()) {
            file.delete();
        }
        subscriptions.add(NetUtils.getInstance(this).getApplyDownload(apply.getApplyId(), new ArraySubscriber<ResponseBody>(actionHandler, this, false, true) {
            @Override
            protected void onFatalError(int code, Throwable e, String msg) {
                Toast.makeText(ApplyForDetailActivity.this, R.string.default_response, Toast.LENGTH_SHORT).show();
            }

            @Override
            protected void onSuccess(ResponseBody data) {
                try {
                    // The file is created only after the body has arrived, and FileUtils.saveFile
                    // fills it before PdfActivity receives it.
                    file.createNewFile();
                    FileUtils.saveFile(data.byteStream(), file);
                    Intent intent = new Intent(ApplyForDetailActivity.this, PdfActivity.class);
                    intent.putExtra("file", file);
                    startActivity(intent);
                } catch (IOException e) {
                    e.getMessage();
                    Toast.makeText(ApplyForDetailActivity.this, R.string.default_response, Toast.LENGTH_SHORT).show();
                }
            }
        }));
    }

    /**
     * Passes only the apply id. When the email screen posts an EmailEvent for an apply, onEvent
     * refreshes this screen.
     */
    private void email() {
        Intent intent = new Intent(this, SendEmailActivity.class);
        intent.putExtra("simple_data", apply.getApplyId());
        startActivity(intent);
    }

    /**
     * Runs in onCreate before any data is drawn, so every view and adapter field that showData and
     * approvalState use is assigned here. It ends by resolving the company that decides the
     * attachment and one-time-reimbursement settings.
     */
    protected void initView() {
        toolbar.setTitleTextAppearance(this, R.style.TextAppearance_Title_Sub);
        layoutSubmitter = findViewById(R.id.layout_common_submitter);
        layoutCheck = findViewById(R.id.layout_check_operate);
        viewRollback = findViewById(R.id.layout_check_rollback);
        viewEmail = findViewById(R.id.layout_check_email);
        viewDownload = findViewById(R.id.layout_check_pdf_download);
        viewSubmit = findViewById(R.id.layout_check_send);
        viewUpdate = findViewById(R.id.ll_apply_update);
        viewDelete = findViewById(R.id.ll_apply_delete);
        //报销
        viewExpense = findViewById(R.id.ll_apply_expense);

        viewFill = findViewById(R.id.view_fill);
        layoutRemark = findViewById(R.id.layout_apply_description);
        ll_apply_alert = (LinearLayout) findViewById(R.id.ll_apply_alert);
        viewRollback.setOnClickListener(this);
        viewEmail.setOnClickListener(this);
        viewDownload.setOnClickListener(this);
        viewSubmit.setOnClickListener(this);
        viewUpdate.setOnClickListener(this);
        viewDelete.setOnClickListener(this);
        viewExpense.setOnClickListener(this);

        // The missing-ID alert starts from applyType alone; queryApply later narrows it to applies
        // with a traveller that has no ID list.
        if (applyType == 0) {
            ll_apply_alert.setVisibility(View.VISIBLE);
        } else {
            ll_apply_alert.setVisibility(View.GONE);
        }

        dateRange = (TextView) findViewById(R.id.tv_apply_end);
        project = (TextView) findViewById(R.id.tv_apply_project);
        money = (TextView) findViewById(R.id.tv_apply_money);
        international = (TextView) findViewById(R.id.tv_apply_international);
        tv_apply_visa_yes = (TextView) findViewById(R.id.tv_apply_visa_yes);
        layout_apply_visa = findViewById(R.id.layout_apply_visa);
        layout_apply_visanumber = findViewById(R.id.layout_apply_visanumber);
        tv_apply_visanumber_single = (TextView) findViewById(R.id.tv_apply_visanumber_single);
        remark = (TextView) findViewById(R.id.tv_apply_remark);
        tvRemarkShow = (TextView) findViewById(R.id.tv_apply_description_show);
        tvTravel = (TextView) findViewById(R.id.tv_apply_travel);
        tvSubmitter = (TextView) findViewById(R.id.tv_apply_submitter);
        tvHeadApprovaTitle = (TextView) findViewById(R.id.tv_common_head_approval);
        tvHeadApprovaTitle.setTextAppearance(this, R.style.TextAppearanceSubHint);
        layoutDivider = findViewById(R.id.common_head_divider);
        tvApprovalHistory = (TextView) findViewById(R.id.tv_common_head_check);
        tvApprovalHistory.setText("历史审批");
        tvApprovalHistory.setTextAppearance(this, R.style.TextAppearanceSubHint);
        RecyclerView rvApproval = (RecyclerView) findViewById(R.id.rv_common_head_approval);
        RecyclerView rvTraveller = (RecyclerView) findViewById(R.id.rv_apply_traveller);
        rvTravel = (RecyclerView) findViewById(R.id.rv_apply_travel);
        rvChooesCity = (RecyclerView) findViewById(R.id.rv_apply_detailed_city);
        layoutCity = (LinearLayout) findViewById(R.id.layout_apply_detailed_city);
        rvApprovalHistory = (RecyclerView) findViewById(R.id.rv_common_head_check);
        floatingMenu = (FloatingActionMenu) findViewById(R.id.fam_check);
        // the menu's own round button, the one child the library adds without an id, is named by the menu's label
        for (int i = 0; i < floatingMenu.getChildCount(); i++) {
            View child = floatingMenu.getChildAt(i);
            if (child instanceof com.github.clans.fab.FloatingActionButton && child.getId() == View.NO_ID) child.setContentDescription(floatingMenu.getMenuButtonLabelText());
        }
        ViewCompat.setNestedScrollingEnabled(rvApproval, false);
        ViewCompat.setNestedScrollingEnabled(rvApprovalHistory, false);
        rvApproval.setLayoutManager(new FullyLinearLayoutManager(this));
        rvApprovalHistory.setLayoutManager(new FullyLinearLayoutManager(this));
        rvTraveller.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rvTraveller.addItemDecoration(new SpacingDecoration(getResources().getDimensionPixelOffset(R.dimen.common_padding_small), 0, 0, 0, 0));
        rvTravel.setLayoutManager(new FullyLinearLayoutManager(this));
        cityAdapter = new CityMultiAdapter(this);
        rvChooesCity.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        rvChooesCity.setAdapter(cityAdapter);
        // Destinations are display-only here; the same call is repeated in showData after new data
        // is set.
        cityAdapter.setToDelete(false);

        layoutPlane = findViewById(R.id.layout_apply_create_plane);
        tvCreatePlane = (TextView) findViewById(R.id.tv_apply_create_plane);
        tvCustom = findViewById(R.id.tv_apply_custom);
        rvCustom = (RecyclerView) findViewById(R.id.rv_apply_custom);
        ViewCompat.setNestedScrollingEnabled(rvCustom, false);

        CustomSpacingDecoration decoration = new CustomSpacingDecoration();
        decoration.setTop(getResources().getDimensionPixelSize(R.dimen.common_padding_small));
        rvCustom.addItemDecoration(decoration);
        rvCustom.setLayoutManager(new LinearLayoutManager(this));

        divider = findViewById(R.id.divider);
        dividerCustom = findViewById(R.id.view_apply_custom);

        tvMore = (TextView) findViewById(R.id.tv_apply_more);
        ivMore = (ImageView) findViewById(R.id.iv_apply_more);
        layoutApproval = findViewById(R.id.layout_common_head_approval);
        layoutMore = findViewById(R.id.layout_apply_more);

        findViewById(R.id.fab_agree).setOnClickListener(this);
        findViewById(R.id.fab_disagree).setOnClickListener(this);
        layoutMore.setOnClickListener(this);
        layoutApplyMoney = findViewById(R.id.rlayout_detail_apply_money);
        layoutApplyInternational = findViewById(R.id.rlayout_detail_apply_international);
        // Two adapters of the same type: approvalAdapter holds current process steps and change
        // records, approvalHistoryAdapter the archived ones. Both start empty and are filled by
        // showData.
        approvalAdapter = new ApplyApprovalAdapterReplace(this, null);
        approvalHistoryAdapter = new ApplyApprovalAdapterReplace(this, null);
        rvApproval.setAdapter(approvalAdapter);
        rvApprovalHistory.setAdapter(approvalHistoryAdapter);
        travelAdapter = new TravelAdapter(this, null);
        rvTravel.setAdapter(travelAdapter);
        travellerAdapter = new TravellerAdapter(this, null, false);
        rvTraveller.setAdapter(travellerAdapter);

        travellerAdapter.setOnContentClickListener(new TravellerAdapter.OnContentClickListener() {
            @Override
            public void onContentClick(int position) {
                // Taps are ignored at start_type -1. Otherwise the traveller screen opens with
                // start_type 2 or 9 and OWNER or GUEST rights, chosen by the branches below.
                if (type != -1) {
                    Traveller item = travellerAdapter.getItem(position);
                    if (item.getIdList() != null) {
                        // An OWNER viewer always edits the traveller with start_type 2 and the
                        // apply, whether or not the traveller has an ID list.
                        if (personnelType != null && personnelType == Constant.PersonnelType.OWNER) {
                            //员工编辑
                            Intent intent = new Intent(ApplyForDetailActivity.this, TravellerDetailActivityReplace.class);
                            intent.putExtra("delivery_entity", travellerAdapter.getItem(position));
                            intent.putExtra("start_type", 2);
                            intent.putExtra("limits_of_authority", Constant.PersonnelType.OWNER);
                            intent.putExtra("application_form", apply);
                            startActivity(intent);
                        } else if (apply.getApprovalState() != 0) {
                            System.out.println("setttttttttttt");
                            boolean hasIdCard = false;
                            Intent intent = new Intent(ApplyForDetailActivity.this, TravellerDetailActivityReplace.class);
                            intent.putExtra("delivery_entity", travellerAdapter.getItem(position));
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                            Date today;
                            //证件已过期，或为无有效期的身份证，或为护照
                            for (TravellerCertificates_V1 idCard :
                                    item.getIdList()
                            ) {
                                try {
                                    if (!TextUtils.isEmpty(idCard.getExpiredAt())) {
                                        today = simpleDateFormat.parse(simpleDateFormat.format(new Date()));
                                        Date date = simpleDateFormat.parse(idCard.getExpiredAt());
                                        if (date != null && date.before(today)) {
                                            hasIdCard = true;
                                            break;
                                        }
                                    }
                                } catch (Exception e) {
                                    System.out.println("时间传递有误" + e.getMessage());
                                }
                                if ((idCard.getIdType().equals("ID_CARD") && TextUtils.isEmpty(idCard.getExpiredAt())) || idCard.getIdType().equals("PASSPORT")) {
                                    hasIdCard = true;
                                    break;
                                }
                            }
                            if (TextUtils.isEmpty(item.getCountry()) || TextUtils.isEmpty(item.getBirthDay()) || TextUtils.isEmpty(item.getEmail()) || hasIdCard == true) {
                                intent.putExtra("application_form", apply);
                                intent.putExtra("start_type", 9);
                                intent.putExtra("limits_of_authority", Constant.PersonnelType.GUEST);
                            } else {
                                intent.putExtra("start_type", 2);
                                intent.putExtra("limits_of_authority", Constant.PersonnelType.GUEST);
                            }
                            startActivity(intent);
                        } else {
                            // In state 0, a traveller with an ID list opens with start_type 2,
                            // GUEST rights and the apply, without the certificate checks.
                            Intent intent = new Intent(ApplyForDetailActivity.this, TravellerDetailActivityReplace.class);
                            intent.putExtra("delivery_entity", travellerAdapter.getItem(position));
                            intent.putExtra("start_type", 2);
                            intent.putExtra("limits_of_authority", Constant.PersonnelType.GUEST);
                            intent.putExtra("application_form", apply);
                            startActivity(intent);
                            System.out.println("ersssssssss");
                        }
                    } else {
                        if (personnelType != null && personnelType == Constant.PersonnelType.OWNER) {
                            //员工编辑
                            Intent intent = new Intent(ApplyForDetailActivity.this, TravellerDetailActivityReplace.class);
                            intent.putExtra("delivery_entity", travellerAdapter.getItem(position));
                            intent.putExtra("start_type", 2);
                            intent.putExtra("limits_of_authority", Constant.PersonnelType.OWNER);
                            intent.putExtra("application_form", apply);
                            startActivity(intent);
                        } else if (apply.getApprovalState() == 0) {
                            Intent intent = new Intent(ApplyForDetailActivity.this, TravellerDetailActivityReplace.class);
                            intent.putExtra("delivery_entity", travellerAdapter.getItem(position));
                            intent.putExtra("start_type", 2);
                            intent.putExtra("limits_of_authority", Constant.PersonnelType.GUEST);
                            intent.putExtra("application_form", apply);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(ApplyForDetailActivity.this, TravellerDetailActivityReplace.class);
                            intent.putExtra("delivery_entity", travellerAdapter.getItem(position));
                            intent.putExtra("application_form", apply);
                            intent.putExtra("limits_of_authority", Constant.PersonnelType.GUEST);
                            intent.putExtra("start_type", 9);
                            startActivity(intent);
                        }
                    }
                }
            }
        });
        travelAdapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
            @Override
            public void onClick(int position) {
                // Fast repeated taps are filtered out. simple_data is 82 for travel type 16 and 81
                // for every other type, and is_international mirrors the apply.
                if (RepeatedlyClickUtils.isNotFastClick()) {
                    if (type != -1) {
                        Intent intent = new Intent(ApplyForDetailActivity.this, TravelActivity.class);
                        intent.putExtra("delivery_entity", travelAdapter.getItem(position));
                        intent.putExtra("start_type", -1);
                        intent.putExtra("delivery_entity_sub", apply);
                        intent.putExtra("simple_data", travelAdapter.getItem(position).getType() != 16 ? 81 : 82);
                        intent.putExtra("is_international", apply.isInternational());
                        startActivity(intent);
                    }
                }
            }
        });
        layoutAttachment = findViewById(R.id.ll_apply_attachment_info);
        // The company is looked up from the apply's companyId when an apply was passed, otherwise
        // from the current company id. If PreferenceUtils has no such company, a tip dialog with
        // the customer service number appears and hasAttachment stays false.
        if (apply != null) {
            company = PreferenceUtils.getInstance(this).getCompany(apply.getCompanyId());
            if (company != null) {
                hasAttachment = company.isAuthApplyForAttachments();
            } else {
                showTip(getResources().getString(R.string.tips), "没有找到 " + apply.getTxm() + " 此申请单下的公司信息，请联系客服人员", getString(R.string.zyrf_customer_service_tel), null, false, null, null);
            }
        } else {
            company = PreferenceUtils.getInstance(this).getCompany(PreferenceUtils.getInstance(this).getCurrentCompanyId());
            if (company != null) {
                hasAttachment = company.isAuthApplyForAttachments();
            } else {
                showTip(getResources().getString(R.string.tips), "没有找到id为 " + PreferenceUtils.getInstance(this).getCurrentCompanyId() + " 的公司信息，请联系客服人员", getString(R.string.zyrf_customer_service_tel), null, false, null, null);
            }
        }
        // applyOne stays false when no company was found.
        if (company != null) {
            applyOne = company.getCompanyBasicConfig().getLifecycleApplyOneTime();
        }
        //长期出差属性默认隐藏
        layoutLongApply = findViewById(R.id.layout_apply_auth_long);
        // Kept hidden until showData finds a non-null isLongApplyFor.
        layoutLongApply.setVisibility(View.GONE);
        tvLongApply = (TextView) findViewById(R.id.tv_apply_create_long_apply);
    }

    /**
     * Finds approvers from the apply's project and sets autoSubmit from processType == 1. A
     * project with apply managers hands them to showCheck directly. A project without them fetches
     * up to 30 staff with approval authority and shows those. An error still calls
     * showCheck(null), which submits when autoSubmit is set and otherwise toasts that no approver
     * was found.
     */
    private void prepareCheck() {
        subscriptions.add(NetUtils.getInstance(this).getRetrofit().create(ProjectService.class)
                .getProjectByCompanyIdAndProjectId(apply.getCompanyId(),
                        apply.getProjectId()).flatMap(new Func1<CommonBean, Observable<CommonBean>>() {
                    @Override
                    public Observable<CommonBean> call(CommonBean commonBean) {

                        JsonArray jsonArray = commonBean.getData().getAsJsonArray();
                        // Only the first project in the response array is read.
                        final Project project = gson.fromJson(jsonArray.get(0), Project.class);
                        autoSubmit = project.getProcessType() == 1;//判断是否为自动提交
                        if (CommonUtils.INSTANCE.isListEmpty(project.getApplyManagers())) {
                            // Without managers, staff come from page 0, size 30, filtered by
                            // queryType auth and authApproval true, so at most 30 candidates are
                            // listed.
                            HashMap<String, String> params = new HashMap<>();
                            params.put("queryType", "auth");
                            params.put("authApproval", String.valueOf(true));

                            return NetUtils.getInstance(ApplyForDetailActivity.this).getRetrofit().create(StaffService.class)
                                    .getStaff(apply.getCompanyId(), 0, 30, params);
                        } else {
                            // showCheck is posted to actionHandler instead of running inside this
                            // operator. The placeholder bean returned below only lets the chain
                            // finish.
                            actionHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (!TextUtils.isEmpty(project.getApplyManager())) {
                                        // For an apply manager string "a,b", firstId becomes "a".
                                        firstId = project.getApplyManager().split(",")[0];
                                    }
                                    showCheck(project.getApplyManagers());
                                }
                            });
                            return Observable.just(new CommonBean());
                        }
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        showCheck(null);
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        // The staff list is read from the content array of the data object; when
                        // data is null nothing is shown.
                        if (data != null) {
                            JsonObject object = data.getAsJsonObject();
                            ArrayList<Staff> datas = gson.fromJson(object.get("content"), new TypeToken<ArrayList<Staff>>() {
                            }.getType());
                            showCheck(datas);
                        }
                    }
                }));
    }

    /**
     * Refetches the apply by id, taken from apply when set and otherwise from checkApply's
     * document id. onResume, onActivityResult, EmailEvent and successful submits all refresh
     * through it. Its success replaces apply and redraws through showData.
     */
    private void queryApply() {
        String applyId = null;
        if (apply != null) {
            applyId = apply.getApplyId();
        } else if (checkApply != null) {
            applyId = checkApply.getDocumentId();
        }

        subscriptions.add(NetUtils.getInstance(this).getRetrofit().create(ApplyForService.class)
                .getByApplyId(applyId).doOnRequest(new Action1<Long>() {
                    @Override
                    public void call(Long aLong) {
                        // Sends message 1000 to actionHandler when the request is made, the same
                        // code the submit and flow requests send at their start.
                        actionHandler.sendEmptyMessage(1000);
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(new NetHandleSubscriber(actionHandler, this) {
                    @Override
                    protected void onLogicError(int code, String msg, JsonElement data) {
                        switch (code) {
                            case 1001:
                                actionHandler.sendEmptyMessage(1001);
                                Toast.makeText(ApplyForDetailActivity.this, R.string.no_permission_get_apply, Toast.LENGTH_SHORT).show();
                                break;
                            case 2007:
                                actionHandler.sendEmptyMessage(1001);
                                Toast.makeText(ApplyForDetailActivity.this, R.string.apply_not_found, Toast.LENGTH_SHORT).show();
                                break;
                            default:
                                super.onLogicError(code, msg, data);
                                break;
                        }
                    }

                    @Override
                    protected void onSuccess(JsonElement data) {
                        final JsonObject object = data.getAsJsonObject();
                        apply = gson.fromJson(object, Apply.class);
                        // The cached apply of the current company is overwritten only when it has
                        // the same id. The fresh copy is stored under the apply's own company id.
                        Apply cache = PreferenceUtils.getInstance(ApplyForDetailActivity.this).getApplyCached(PreferenceUtils.getInstance(ApplyForDetailActivity.this).getCurrentCompanyId());
                        if (cache != null && apply.getApplyId().equals(cache.getApplyId()))
                            PreferenceUtils.getInstance(ApplyForDetailActivity.this).setApplyCached(apply.getCompanyId(), apply);
                        // fileRepertories is parsed with its own list type and set on the new
                        // apply. When the key is absent, the apply keeps whatever Gson produced
                        // for the field.
                        if (object.has("fileRepertories")) {
                            ArrayList<FileRepertory> fileRepertories = gson.fromJson(object.get("fileRepertories"), new TypeToken<ArrayList<FileRepertory>>() {
                            }.getType());
                            apply.setFileRepertories(fileRepertories);
                        }
                        // Runs once after a raise of afterSubmit: refreshes the menu, clears the
                        // flag and posts ApplyEvent 6 before redrawing, so later refreshes post
                        // nothing.
                        if (afterSubmit) {
                            invalidateOptionsMenu();
                            afterSubmit = false;
                            EventBus.getDefault().post(new ApplyEvent(6, apply));
                            c_2.i("提交申请成功");
                        }

                        showData();
                        // With applyType 0, the alert shows when any traveller has a null ID list
                        // and hides when every traveller has one. For example, travellers with
                        // [card] and null show it. getTravellers must not be null on this path.
                        if (applyType == 0) {
                            boolean hasNull = false;
                            for (Traveller traveller : apply.getTravellers()
                                    ) {
                                if (traveller.getIdList() == null) {
                                    hasNull = true;
                                    break;
                                }
                            }
                            if (hasNull == true) {
                                ll_apply_alert.setVisibility(View.VISIBLE);
                            } else {
                                ll_apply_alert.setVisibility(View.GONE);
                            }
                        }
                    }
                }));
    }

    /**
     * Looks up reimbursements tied to this apply before another one is created. A success calls
     * tipsDialog(false), which shows the already-linked refusal and creates nothing. A fatal 404
     * shows the tips dialog, and other fatal codes go to onException.
     */
    private void queryRelevance(String applyId) {
        subscriptions.add(NetUtils.getInstance(this).getReimburseIds(applyId, new ArraySubscriber<JsonArray>(actionHandler, this, false, true) {
            @Override
            public void onError(Throwable throwable) {
                super.onError(throwable);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog.cancel();
                }
            }

            @Override
            protected void onFatalError(int code, Throwable e, String msg) {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                    dialog.cancel();
                }
                if (code == 404) {
                    tipsDialog(true);
                } else
                    super.onException(code, e);
            }

            @Override
            public void onStart() {
                // Shows the activity's dialog while the lookup runs; onError and onFatalError both
                // dismiss it.
                if (!dialog.isShowing()) {
                    dialog.show();
                }
            }

            @Override
            protected void onSuccess(JsonArray data) {
                tipsDialog(false);
            }
        }));
    }

    private void requestPermission() {
        // When PermissionUtils says a rationale is due, the request is made only from the
        // rationale's button. Both paths use request code 500, which onRequestPermissionsResult
        // matches.
        if (PermissionUtils.shouldRationale(this, PERMISSIONS)) {
            PermissionUtils.showRationale(this,
                    getString(R.string.request_file_permission),
                    getString(R.string.explain_file_permission),
                    null,
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(ApplyForDetailActivity.this, PERMISSIONS, 500);
                        }
                    });
        } else {
            ActivityCompat.requestPermissions(this, PERMISSIONS, 500);
        }
    }

    private void rollback() {
        // An apply with a processInstanceId is withdrawn through the new workflow endpoint; one
        // without uses ApprovalService.rollback. Either success finishes the activity without
        // setting a result.
        if (!TextUtils.isEmpty(apply.getProcessInstanceId())) {
            subscriptions.add(NetUtils.getInstance(this).rollBackApprovalNew("applyFor", "android", apply.getApplyId(), new Subscriber<CommonBean>() {
                @Override
                public void onCompleted() {
                    onEndRequest();
                }

                @Override
                public void onError(Throwable throwable) {
                    onEndRequest();
                    Toast.makeText(ApplyForDetailActivity.this, R.string.default_response, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onStart() {
                    super.onStart();
                    onStartRequest(getString(R.string.message_rollbacking));
                }

                @Override
                public void onNext(CommonBean commonBean) {
                    // rc 0 closes the screen; any other rc keeps it open and shows the server's
                    // message.
                    if (commonBean.getRc() == 0) {
                        c_2.i("申请单撤回成功！");
                        finish();
                    } else {
                        Toast.makeText(ApplyForDetailActivity.this, commonBean.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }
            }));
        } else {
            subscriptions.add(NetUtils.getInstance(this).getRetrofit().create(ApprovalService.class).rollback(apply.getApplyId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetHandleSubscriber(actionHandler, this) {
                @Override
                protected String getRequestString() {
                    return getString(R.string.message_rollbacking);
                }

                @Override
                protected void onLogicError(int code, String msg, JsonElement data) {
                    switch (code) {
                        // 2007 toasts that the apply is missing or cannot be withdrawn, then sends
                        // message 1001; other codes go to the superclass.
                        case 2007:
                            Toast.makeText(ApplyForDetailActivity.this, R.string.apply_not_found_or_can_not_rollback, Toast.LENGTH_SHORT).show();
                            actionHandler.sendEmptyMessage(1001);
                            break;
                        default:
                            super.onLogicError(code, msg, data);
                            break;
                    }
                }

                @Override
                protected void onSuccess(JsonElement data) {
                    c_2.i("申请单撤回成功！");
                    finish();
                }
            }));
        }
    }

    /**
     * Submits the apply with the chosen approvers, whose staff ids go into a JSON array; null or
     * an empty list gives an empty array. New-approval companies call submitApprovalNew with only
     * the apply id, so the ids are not sent on that path. Others call sendApproval with autoSubmit
     * and the ids. Either success sets afterSubmit and calls queryApply.
     */
    private void sendSubmit(ArrayList<Staff> staffList) {
        JsonArray jsonArray = new JsonArray();
        if (!CommonUtils.INSTANCE.isListEmpty(staffList)) {
            for (Staff staff : staffList) {
                jsonArray.add(staff.getStaffId());
            }
        }
        Company currentCompany = PreferenceUtils.getInstance(this).getCurrentCompany();
        if (currentCompany != null && currentCompany.isNewApprovalUsable()) {
            subscriptions.add(NetUtils.getInstance(this).submitApprovalNew("applyFor", apply.getApplyId(), new Subscriber<CommonBean>() {
                @Override
                public void onCompleted() {
                    // Message 1001 is sent on completion and on error, pairing with the 1000 sent
                    // in onStart.
                    actionHandler.sendEmptyMessage(1001);
                }

                @Override
                public void onError(Throwable throwable) {
                    Toast.makeText(ApplyForDetailActivity.this, "请求失败", Toast.LENGTH_SHORT).show();
                    actionHandler.sendEmptyMessage(1001);
                    viewSubmit.setEnabled(true);
                }

                @Override
                public void onStart() {
                    super.onStart();
                    actionHandler.sendEmptyMessage(1000);
                }

                @Override
                public void onNext(CommonBean commonBean) {
                    // A non-zero rc shows the server's message and leaves afterSubmit unchanged.
                    if (commonBean.getRc() == 0) {
                        afterSubmit = true;
                        queryApply();
                    } else {
                        Toast.makeText(ApplyForDetailActivity.this, commonBean.getMsg(), Toast.LENGTH_SHORT).show();
                        viewSubmit.setEnabled(true);
                    }
                }
            }));
        } else {
            subscriptions.add(NetUtils.getInstance(this).sendApproval(autoSubmit, apply.getApplyId(),
                    jsonArray, new NetHandleSubscriber(actionHandler, this) {
                        @Override
                        protected String getRequestString() {
                            return getString(R.string.message_submitting);
                        }

                        // Overridden with an empty body, so completion does nothing here; the
                        // refresh comes from onSuccess.
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        protected void onLogicError(int code, String msg, JsonElement data) {
                            switch (code) {
                                case 2017:
                                    Toast.makeText(ApplyForDetailActivity.this, R.string.apply_can_not_submit_with_state, Toast.LENGTH_SHORT).show();
                                    actionHandler.sendEmptyMessage(1001);
                                    break;
                                case 2007:
                                    Toast.makeText(ApplyForDetailActivity.this, R.string.apply_not_found_or_can_not_submit, Toast.LENGTH_SHORT).show();
                                    actionHandler.sendEmptyMessage(1001);
                                    break;
                                case 2020:
                                    actionHandler.sendEmptyMessage(1001);
                                    Toast.makeText(ApplyForDetailActivity.this, R.string.rc_2020, Toast.LENGTH_LONG).show();
                                    break;
                                default:
                                    super.onLogicError(code, msg, data);
                                    break;
                            }
                            // After any logic error the submit button is enabled again, because
                            // onClick disabled it before submitNew.
                            viewSubmit.setEnabled(true);
                        }

                        @Override
                        protected void onSuccess(JsonElement data) {
                            afterSubmit = true;
                            queryApply();
                        }
                    }));
        }
    }

    /**
     * Another state renderer keyed on type, the apply's company and project ids, and the
     * personal-travel markers. At -1 it hides the action bar and colours the toolbar only when
     * both ids are set. Types other than -1 and 5 hide the submitter row, and 5 adds the submitter
     * and personal-travel handling.
     */
    private void setState() {
        if (type == -1) {
            layoutCheck.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(apply.getProjectId()) && !TextUtils.isEmpty(apply.getCompanyId())) {
                switch (apply.getApprovalState()) {
                    case -1:
                        toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                        break;
                    case 1:
                        toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.state_success, null));
                        break;
                    case 2:
                        toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.state_rejected, null));
                        break;
                    default:
                        toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.state_processing, null));
                        break;
                }
            }
        } else if (type != 5) {
            layoutSubmitter.setVisibility(View.GONE);
            if (!TextUtils.isEmpty(apply.getCompanyId())) {
                // With a project id, the bar is shown, and submit, email, PDF and rollback follow
                // the state. Update, delete and expense keep their previous visibility in this
                // branch.
                if (!TextUtils.isEmpty(apply.getProjectId())) {
                    layoutCheck.setVisibility(View.VISIBLE);
                    switch (apply.getApprovalState()) {
                        case -1:
                            viewSubmit.setVisibility(View.VISIBLE);
                            viewEmail.setVisibility(View.GONE);
                            viewDownload.setVisibility(View.GONE);
                            viewRollback.setVisibility(View.GONE);
                            toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                            break;
                        //成功
                        case 1:
                            viewSubmit.setVisibility(View.GONE);
                            viewEmail.setVisibility(View.VISIBLE);
                            viewDownload.setVisibility(View.VISIBLE);
                            viewRollback.setVisibility(View.GONE);
                            toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.state_success, null));
                            break;
                        //失败
                        case 2:
                            viewSubmit.setVisibility(View.VISIBLE);
                            viewRollback.setVisibility(View.VISIBLE);
                            viewEmail.setVisibility(View.GONE);
                            viewDownload.setVisibility(View.GONE);
                            toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.state_rejected, null));
                            break;
                        //处理中
                        default:
                            viewSubmit.setVisibility(View.GONE);
                            viewEmail.setVisibility(View.GONE);
                            viewDownload.setVisibility(View.GONE);
                            viewRollback.setVisibility(View.VISIBLE);
                            toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.state_processing, null));
                            break;
                    }
                } else if (projectName != null && projectName.equals(getString(R.string.personal_travel))
                        && documentType != null && documentType.equals("APPLY_PERSONAL_TRAVEL")) {
                    switch (apply.getApprovalState()) {
                        case -1:
                            layoutCheck.setVisibility(View.VISIBLE);
                            viewUpdate.setVisibility(View.VISIBLE);
                            viewSubmit.setVisibility(View.VISIBLE);
                            viewDelete.setVisibility(View.VISIBLE);
                            viewEmail.setVisibility(View.GONE);
                            viewDownload.setVisibility(View.GONE);
                            viewRollback.setVisibility(View.GONE);
                            viewExpense.setVisibility(View.GONE);
                            toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                            break;
                        /**
                         * 审批中
                         */
                        case 0:
                            layoutCheck.setVisibility(View.VISIBLE);
                            viewRollback.setVisibility(View.VISIBLE);
                            viewDelete.setVisibility(View.GONE);
                            viewUpdate.setVisibility(View.GONE);
                            viewSubmit.setVisibility(View.GONE);
                            viewEmail.setVisibility(View.GONE);
                            viewDownload.setVisibility(View.GONE);
                            viewExpense.setVisibility(View.GONE);
                            toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.state_processing, null));
                            break;
                        /**
                         * 审批成功
                         */
                        case 1:
                            layoutCheck.setVisibility(View.GONE);
                            toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.state_success, null));
                            break;
                        /**
                         * 已驳回
                         */
                        case 2:
                            layoutCheck.setVisibility(View.VISIBLE);
                            viewDelete.setVisibility(View.VISIBLE);
                            viewUpdate.setVisibility(View.VISIBLE);
                            viewSubmit.setVisibility(View.VISIBLE);
                            viewRollback.setVisibility(View.VISIBLE);
                            viewEmail.setVisibility(View.GONE);
                            viewDownload.setVisibility(View.GONE);
                            viewExpense.setVisibility(View.GONE);
                            toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.state_rejected, null));
                            break;
                    }
                }
            } else {
                // With no company id, and neither marker saying personal travel, only email and
                // PDF are offered. The method returns early after refreshing the menu.
                if ((projectName == null || !projectName.equals(getString(R.string.personal_travel)))
                        && (documentType == null || !documentType.equals("APPLY_PERSONAL_TRAVEL"))) {
                    layoutCheck.setVisibility(View.VISIBLE);
                    viewSubmit.setVisibility(View.GONE);
                    viewEmail.setVisibility(View.VISIBLE);
                    viewDownload.setVisibility(View.VISIBLE);
                    viewRollback.setVisibility(View.GONE);
                    invalidateOptionsMenu();
                    return;
                }
                switch (apply.getApprovalState()) {
                    case -1:
                        layoutCheck.setVisibility(View.VISIBLE);
                        viewUpdate.setVisibility(View.VISIBLE);
                        viewSubmit.setVisibility(View.VISIBLE);
                        viewDelete.setVisibility(View.VISIBLE);
                        viewEmail.setVisibility(View.GONE);
                        viewDownload.setVisibility(View.GONE);
                        viewRollback.setVisibility(View.GONE);
                        viewExpense.setVisibility(View.GONE);
                        toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                        break;
                    /**
                     * 审批中
                     */
                    case 0:
                        layoutCheck.setVisibility(View.VISIBLE);
                        viewRollback.setVisibility(View.VISIBLE);
                        viewDelete.setVisibility(View.GONE);
                        viewUpdate.setVisibility(View.GONE);
                        viewSubmit.setVisibility(View.GONE);
                        viewEmail.setVisibility(View.GONE);
                        viewDownload.setVisibility(View.GONE);
                        viewExpense.setVisibility(View.GONE);
                        toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.state_processing, null));
                        break;
                    /**
                     * 审批成功
                     */
                    case 1:
                        layoutCheck.setVisibility(View.GONE);
                        toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.state_success, null));
                        break;
                    /**
                     * 已驳回
                     */
                    case 2:
                        layoutCheck.setVisibility(View.VISIBLE);
                        viewDelete.setVisibility(View.VISIBLE);
                        viewUpdate.setVisibility(View.VISIBLE);
                        viewSubmit.setVisibility(View.VISIBLE);
                        viewRollback.setVisibility(View.VISIBLE);
                        viewEmail.setVisibility(View.GONE);
                        viewDownload.setVisibility(View.GONE);
                        viewExpense.setVisibility(View.GONE);
                        toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.state_rejected, null));
                        break;
                }
            }
        } else {
            // For start_type 5 the state decides submit, email, PDF and rollback, and the
            // personal-travel block below can override them.
            int approvalState = apply.getApprovalState();
            switch (approvalState) {
                //成功
                case 1:
                    viewSubmit.setVisibility(View.GONE);
                    viewEmail.setVisibility(View.VISIBLE);
                    viewDownload.setVisibility(View.VISIBLE);
                    viewRollback.setVisibility(View.GONE);
                    toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.state_success, null));
                    break;
                //失败
                case 2:
                    viewSubmit.setVisibility(View.VISIBLE);
                    viewRollback.setVisibility(View.VISIBLE);
                    viewEmail.setVisibility(View.GONE);
                    viewDownload.setVisibility(View.GONE);
                    toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.state_rejected, null));
                    break;
                case -1:
                    viewSubmit.setVisibility(View.VISIBLE);
                    viewEmail.setVisibility(View.GONE);
                    viewDownload.setVisibility(View.GONE);
                    viewRollback.setVisibility(View.GONE);
                    toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                    break;
                //处理中
                default:
                    viewSubmit.setVisibility(View.GONE);
                    viewEmail.setVisibility(View.GONE);
                    viewDownload.setVisibility(View.GONE);
                    viewRollback.setVisibility(View.VISIBLE);
                    toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.state_processing, null));
                    break;
            }
            // The passed staff wins. Otherwise the sender's name is used when present, and the row
            // is hidden only when there is no sender at all.
            if (staff != null) {
                layoutSubmitter.setVisibility(View.VISIBLE);
                tvSubmitter.setText(staff.getStaffUserName());
            } else {
                if (apply.getSender() != null) {
                    if (apply.getSender().getStaffUserName() != null) {
                        tvSubmitter.setText(apply.getSender().getStaffUserName());
                    }
                } else {
                    layoutSubmitter.setVisibility(View.GONE);
                }
            }
            // Personal-travel overrides apply only when projectName matches and documentType is
            // exactly APPLY_PERSONAL_TRAVEL.
            if (projectName != null && projectName.equals(getString(R.string.personal_travel))) {
                if (documentType != null) {
                    if (documentType.equals("APPLY_PERSONAL_TRAVEL")) {
                        switch (apply.getApprovalState()) {
                            case -1:
                                layoutCheck.setVisibility(View.VISIBLE);
                                viewUpdate.setVisibility(View.VISIBLE);
                                viewSubmit.setVisibility(View.VISIBLE);
                                viewDelete.setVisibility(View.VISIBLE);
                                viewEmail.setVisibility(View.GONE);
                                viewDownload.setVisibility(View.GONE);
                                viewRollback.setVisibility(View.GONE);
                                viewExpense.setVisibility(View.GONE);
                                toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimary, null));
                                break;
                            /**
                             * 审批中
                             */
                            case 0:
                                layoutCheck.setVisibility(View.VISIBLE);
                                viewRollback.setVisibility(View.VISIBLE);
                                viewDelete.setVisibility(View.GONE);
                                viewUpdate.setVisibility(View.GONE);
                                viewSubmit.setVisibility(View.GONE);
                                viewEmail.setVisibility(View.GONE);
                                viewDownload.setVisibility(View.GONE);
                                viewExpense.setVisibility(View.GONE);
                                toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.state_processing, null));
                                break;
                            /**
                             * 审批成功
                             */
                            case 1:
                                layoutCheck.setVisibility(View.GONE);
                                toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.state_success, null));
                                break;
                            /**
                             * 已驳回
                             */
                            case 2:
                                layoutCheck.setVisibility(View.VISIBLE);
                                viewDelete.setVisibility(View.VISIBLE);
                                viewUpdate.setVisibility(View.VISIBLE);
                                viewSubmit.setVisibility(View.VISIBLE);
                                viewRollback.setVisibility(View.VISIBLE);
                                viewEmail.setVisibility(View.GONE);
                                viewDownload.setVisibility(View.GONE);
                                viewExpense.setVisibility(View.GONE);
                                toolbar.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.state_rejected, null));
                                break;
                        }
                    }
                }
            }
        }
        invalidateOptionsMenu();
    }

    /**
     * With autoSubmit set, submits at once with no approvers and ignores the list. An empty or
     * null list only toasts that no approver was found. Otherwise it opens CheckerDialog over the
     * candidates.
     */
    private void showCheck(ArrayList<Staff> staffList) {
        if (autoSubmit) {
            sendSubmit(null);
        } else if (CommonUtils.INSTANCE.isListEmpty(staffList)) {
            Toast.makeText(this, "未找到审批人，无法提交", Toast.LENGTH_SHORT).show();
        } else {
            checkerDialog = new CheckerDialog(this, staffList, new CheckerDialog.OnSubmitListener() {
                @Override
                public void onCancel() {
                    // Cancelling re-enables submit and sends message 1001, so the screen is ready
                    // for another attempt.
                    viewSubmit.setEnabled(true);
                    actionHandler.sendEmptyMessage(1001);
                }

                @Override
                public void onSubmit(ArrayList<Staff> selected) {
                    // An empty selection keeps the dialog open with a toast. A non-empty one
                    // dismisses the activity's dialog field and submits the selected staff.
                    if (!CommonUtils.INSTANCE.isListEmpty(selected)) {
                        dialog.dismiss();
                        sendSubmit(selected);
                    } else {
                        Toast.makeText(ApplyForDetailActivity.this, "请至少选择一个审批人", Toast.LENGTH_SHORT).show();
                    }
                }
            });
            // The selection mode comes from the last flow lookup, so one CheckerDialog serves both
            // FREE and FREE_LINE flows.
            checkerDialog.setSelectApprover(selectApproverModel);
            checkerDialog.show();
        }
    }

    /**
     * Starts false, is cleared at the start of every submitNew and is set to true inside the order
     * check of the older approval path. While it is true, that path returns Observable.empty()
     * instead of requesting the flow.
     */
    boolean isApplyHasOrders = false;

    /**
     * Entry point of the submit button. When the company sets a non-zero OrderSubmitTimeoutDays,
     * it first queries unsubmitted company orders up to a cut-off date and then submits or chooses
     * approvers. Without that setting, new-approval companies submit at once and others look up
     * the approval flow to decide how approvers are chosen.
     */
    private void submitNew() {
        isApplyHasOrders = false;
        final Company currentCompany = PreferenceUtils.getInstance(this).getCurrentCompany();
        if (currentCompany != null) {
            CompanyBasicConfig companyBasicConfig = currentCompany.getCompanyBasicConfig();
            if (companyBasicConfig != null && companyBasicConfig.getOrderSubmitTimeoutDays() != 0) {
                JsonArray timeRangeList = new JsonArray(1);
                JsonObject timeRange = new JsonObject();
                // endDate is DateUtils.getDateReduce of now, in yyyy-MM-dd, using the configured
                // day count. It is sent as a one-element JSON array, URL-encoded once and added
                // with addEncodedQueryParameter so OkHttp does not encode it again.
                timeRange.addProperty("endDate", DateUtils.getDateReduce(System.currentTimeMillis(),
                        "yyyy-MM-dd", companyBasicConfig.getOrderSubmitTimeoutDays()));
                timeRangeList.add(timeRange);
                String timeRangeListParam = URLEncoder.encode(timeRangeList.toString());
                // A separate client is built for every submit, with 30 s connect and 60 s read
                // timeouts and RequestAuthInterceptor on each request.
                OkHttpClient client = new OkHttpClient.Builder()
                        .connectTimeout(30, TimeUnit.SECONDS)
                        .readTimeout(60, TimeUnit.SECONDS)
                        .addInterceptor(new RequestAuthInterceptor(this))
                        .addInterceptor(new ServerRedirectInterceptor())
                        .build();
                HttpUrl orderInfo = HttpUrl.get("https://api.business-trip.example/rest/orderInfo");
                HttpUrl.Builder builder = orderInfo.newBuilder();
                // The query asks for the company's orders with hasSubmitted 0, isCorpAccounts 1
                // and source 1, as a single page of up to 2333 entries.
                builder.addQueryParameter("companyId", currentCompany.getCompanyId());
                builder.addQueryParameter("hasSubmitted", "0");
                builder.addQueryParameter("isCorpAccounts", "1");
                builder.addQueryParameter("page", "0");
                builder.addQueryParameter("size", "2333");
                builder.addQueryParameter("source", "1");
                builder.addEncodedQueryParameter("timeRangeList", timeRangeListParam);

                Request request = new Request.Builder()
                        .url(builder.build())
                        .get()
                        .build();

                if (currentCompany.isNewApprovalUsable()) {
                    subscriptions.add(Observable.create(new Observable.OnSubscribe<CommonBean>() {
                        @Override
                        public void call(Subscriber<? super CommonBean> subscriber) {
                            // The call is enqueued, so onResponse runs on an OkHttp worker thread;
                            // toasts and view changes go back through runOnUiThread.
                            client.newCall(request).enqueue(new okhttp3.Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    subscriber.onError(e);
                                }

                                @Override
                                public void onResponse(Call call, Response response)
                                        throws IOException {
                                    if (subscriber.isUnsubscribed()) {
                                        return;
                                    }
                                    if (response.body() != null) {
                                        CommonBean commonBean = gson.fromJson(response.body().string(), CommonBean.class);
                                        subscriber.onNext(commonBean);
                                        subscriber.onCompleted();
                                        // The order check is skipped when the apply's action type
                                        // equals the personal_travel string.
                                        if (!apply.getActionType().equals(getString(R.string.personal_travel))) {
                                            // A non-zero rc other than the code parsed from the
                                            // hex string runs an empty UI task. Otherwise the
                                            // orders in data.content are parsed, and a non-empty
                                            // list shows the has-orders toast and re-enables
                                            // submit.
                                            if (commonBean != null && commonBean.getRc() != 0 && Integer.parseInt("66CCFF", 16) != commonBean.getRc()) {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {

                                                    }
                                                });
                                            } else if (commonBean != null && commonBean.getData() != null) {
                                                JsonElement element = commonBean.getData().getAsJsonObject().get("content");
                                                List<Order> orders = gson.fromJson(element, new TypeToken<List<Order>>() {
                                                }.getType());
                                                //有订单时提醒
                                                if (!CommonUtils.INSTANCE.isListEmpty(orders)) {
                                                    runOnUiThread(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            Toast.makeText(ApplyForDetailActivity.this, R.string.tip_submit_apply_has_orders, Toast.LENGTH_SHORT).show();
                                                            viewSubmit.setEnabled(true);
                                                        }
                                                    });
                                                }
                                            }
                                        }
                                        // sendSubmit(null) runs for every response with a body,
                                        // whatever the order check found, so in this branch found
                                        // orders only produce the toast.
                                        sendSubmit(null);
                                    }
                                }
                            });
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetHandleSubscriber(actionHandler, this) {
                        @Override
                        protected void onSuccess(@Nullable JsonElement data) {

                        }
                    }));

                } else {
                    // Older approval: found orders stop the submit. Otherwise the approval flow
                    // decides how approvers are picked before showCheck runs.
                    subscriptions.add(Observable.create(new Observable.OnSubscribe<CommonBean>() {
                        @Override
                        public void call(Subscriber<? super CommonBean> subscriber) {
                            client.newCall(request).enqueue(new okhttp3.Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    subscriber.onError(e);
                                }

                                @Override
                                public void onResponse(Call call, Response response)
                                        throws IOException {
                                    if (subscriber.isUnsubscribed()) {
                                        return;
                                    }
                                    if (response.body() != null) {
                                        CommonBean commonBean = gson.fromJson(response.body()
                                                .string(), CommonBean.class);
                                        subscriber.onNext(commonBean);
                                        subscriber.onCompleted();
                                        subscriptions.add(Observable.just(commonBean).flatMap(new Func1<CommonBean, Observable<CommonBean>>() {
                                            @Override
                                            public Observable<CommonBean> call(CommonBean bean) {
                                                // When orders exist, the toast and the
                                                // isApplyHasOrders update are queued to the UI
                                                // thread, and Observable.empty() is returned in place of
                                                // the flow request.
                                                if (!apply.getActionType().equals(getString(R.string.personal_travel))) {
                                                    if (bean != null && bean.getData() != null) {
                                                        JsonElement element = bean.getData().getAsJsonObject().get("content");
                                                        List<Order> orders = gson.fromJson(element, new TypeToken<List<Order>>() {
                                                        }.getType());
                                                        //有订单  提醒并且不再发起请求。
                                                        if (!CommonUtils.INSTANCE.isListEmpty(orders)) {
                                                            runOnUiThread(new Runnable() {
                                                                @Override
                                                                public void run() {
                                                                    Toast.makeText(ApplyForDetailActivity.this, R.string.tip_submit_apply_has_orders, Toast.LENGTH_SHORT).show();
                                                                    isApplyHasOrders = true;
                                                                    viewSubmit.setEnabled(true);
                                                                }
                                                            });
                                                            return Observable.empty();
                                                        }
                                                    }
                                                }
                                                // isApplyHasOrders is cleared when submitNew starts,
                                                // so an order found by an earlier submit does not
                                                // stop this one.
                                                if (!isApplyHasOrders) {
                                                    return NetUtils.getInstance(ApplyForDetailActivity.this).getRetrofit()
                                                            .create(ApprovalService.class)
                                                            .getFlow(apply.getApplyId());
                                                } else {
                                                    return Observable.empty();
                                                }
                                            }
                                        }).onErrorResumeNext(new RestErrorResume()).flatMap(new Func1<CommonBean, Observable<CommonBean>>() {
                                            @Override
                                            public Observable<CommonBean> call(CommonBean flowBean) {
                                                Flow flow = gson.fromJson(flowBean.getData(), Flow.class);
                                                // rc 6737151, or FREE with no auditors, lists up to
                                                // 30 authorised staff. FREE with auditors loads
                                                // exactly those staff. FREE_LINE makes the same two
                                                // choices with selectApproverModel true. LINE sets
                                                // autoSubmit, and any other mode fails with
                                                // NullPointerException.
                                                if (flowBean.getRc() == 6737151 ||
                                                        (flow.getFlowMode() == FlowMode.FREE && CommonUtils.INSTANCE.isListEmpty(flow.getApplyForAuditor()))) {
                                                    //选择审批人模式
                                                    autoSubmit = false;
                                                    selectApproverModel = false;
                                                    HashMap<String, String> params = new HashMap<>();
                                                    params.put("queryType", "auth");
                                                    params.put("authApproval", String.valueOf(true));
                                                    return NetUtils.getInstance(ApplyForDetailActivity.this).getRetrofit().create(StaffService.class)
                                                            .getStaff(apply.getCompanyId(), 0, 30, params).map(new Func1<CommonBean, CommonBean>() {
                                                                @Override
                                                                public CommonBean call(CommonBean originBean) {
                                                                    // The staff page's content array is moved into a new
                                                                    // bean's data, so onSuccess parses data straight
                                                                    // into a staff list, the same parse it applies to
                                                                    // getStaffs results.
                                                                    CommonBean newBean = new CommonBean();
                                                                    newBean.setRc(originBean.getRc());
                                                                    newBean.setMsg(originBean.getMsg());
                                                                    JsonElement jsonElement = originBean.getData()
                                                                            .getAsJsonObject().get("content");
                                                                    newBean.setData(jsonElement);
                                                                    return newBean;
                                                                }
                                                            });
                                                } else if (flow.getFlowMode() == FlowMode.FREE) {
                                                    //选择审批人模式
                                                    autoSubmit = false;
                                                    selectApproverModel = false;
                                                    // Auditor ids s1 and s2 become
                                                    // {"select":["s1","s2"]}, so only those staff are
                                                    // fetched.
                                                    JsonObject object = new JsonObject();
                                                    JsonArray jsArray = new JsonArray();
                                                    for (String s : flow.getApplyForAuditor()) {
                                                        jsArray.add(s);
                                                    }
                                                    object.add("select", jsArray);
                                                    return NetUtils.getInstance(ApplyForDetailActivity.this).getRetrofit().create(StaffService.class)
                                                            .getStaffs(apply.getCompanyId(), object);
                                                } else if (flow.getFlowMode() == FlowMode.FREE_LINE && CommonUtils.INSTANCE.isListEmpty(flow.getApplyForAuditor())) {
                                                    //选择审批人模式
                                                    autoSubmit = false;
                                                    selectApproverModel = true;
                                                    HashMap<String, String> params = new HashMap<>();
                                                    params.put("queryType", "auth");
                                                    params.put("authApproval", String.valueOf(true));
                                                    return NetUtils.getInstance(ApplyForDetailActivity.this).getRetrofit().create(StaffService.class)
                                                            .getStaff(apply.getCompanyId(), 0, 30, params).map(new Func1<CommonBean, CommonBean>() {
                                                                @Override
                                                                public CommonBean call(CommonBean originBean) {
                                                                    CommonBean newBean = new CommonBean();
                                                                    newBean.setRc(originBean.getRc());
                                                                    newBean.setMsg(originBean.getMsg());
                                                                    JsonElement jsonElement = originBean.getData()
                                                                            .getAsJsonObject().get("content");
                                                                    newBean.setData(jsonElement);
                                                                    return newBean;
                                                                }
                                                            });
                                                } else if (flow.getFlowMode() == FlowMode.FREE_LINE) {
                                                    //选择审批人模式
                                                    autoSubmit = false;
                                                    selectApproverModel = true;
                                                    JsonObject object = new JsonObject();
                                                    JsonArray jsArray = new JsonArray();
                                                    for (String s : flow.getApplyForAuditor()) {
                                                        jsArray.add(s);
                                                    }
                                                    object.add("select", jsArray);
                                                    return NetUtils.getInstance(ApplyForDetailActivity.this).getRetrofit().create(StaffService.class)
                                                            .getStaffs(apply.getCompanyId(), object);
                                                } else if (flow.getFlowMode() == FlowMode.LINE) {
                                                    //无需选择审批人，提交的时候后台自动填写审批人
                                                    autoSubmit = true;
                                                    selectApproverModel = false;
                                                    // The empty bean still reaches onSuccess and
                                                    // showCheck. With autoSubmit now true, showCheck
                                                    // submits without a dialog whatever list it gets.
                                                    return Observable.just(new CommonBean());
                                                } else {
                                                    return Observable.error(new NullPointerException());
                                                }
                                            }
                                        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                                                .subscribe(new NetHandleSubscriber(ApplyForDetailActivity.this.actionHandler, ApplyForDetailActivity.this) {
                                                    @Override
                                                    protected void onSuccess(@Nullable JsonElement data) {
                                                        // The data element is parsed as a staff list and
                                                        // handed to showCheck, which opens the approver
                                                        // dialog or submits.
                                                        ArrayList<Staff> datas = gson.fromJson(data, new TypeToken<ArrayList<Staff>>() {
                                                        }.getType());
                                                        showCheck(datas);
                                                    }
                                                }));
                                    }
                                }
                            });
                        }
                    }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetHandleSubscriber(actionHandler, this) {
                        @Override
                        protected void onSuccess(@Nullable JsonElement data) {

                        }
                    }));
                }
                // Returns so the plain path below does not also submit.
                return;
            }
        }
        // Without the order check, new-approval companies submit at once and all others look up
        // the flow first.
        if (currentCompany != null && currentCompany.isNewApprovalUsable()) {
            sendSubmit(null);
        } else {
            // Same flow dispatch as the order-check path, except that FREE does not touch
            // selectApproverModel and LINE does not reset it.
            subscriptions.add(NetUtils.getInstance(this).getRetrofit().create(ApprovalService.class).getFlow(apply.getApplyId())
                    .doOnRequest(new Action1<Long>() {
                        @Override
                        public void call(Long aLong) {
                            actionHandler.sendEmptyMessage(1000);
                        }
                    }).onErrorResumeNext(new RestErrorResume()).flatMap(new Func1<CommonBean, Observable<CommonBean>>() {
                        @Override
                        public Observable<CommonBean> call(CommonBean commonBean) {
                            Flow flow = gson.fromJson(commonBean.getData(), Flow.class);
                            if (commonBean.getRc() == 6737151 ||
                                    (flow.getFlowMode() == FlowMode.FREE && CommonUtils.INSTANCE.isListEmpty(flow.getApplyForAuditor()))) {
                                //选择审批人模式
                                autoSubmit = false;
                                HashMap<String, String> params = new HashMap<>();
                                params.put("queryType", "auth");
                                params.put("authApproval", String.valueOf(true));
                                return NetUtils.getInstance(ApplyForDetailActivity.this).getRetrofit().create(StaffService.class)
                                        .getStaff(apply.getCompanyId(), 0, 30, params).map(new Func1<CommonBean, CommonBean>() {
                                            @Override
                                            public CommonBean call(CommonBean originBean) {
                                                CommonBean newBean = new CommonBean();
                                                newBean.setRc(originBean.getRc());
                                                newBean.setMsg(originBean.getMsg());
                                                JsonElement jsonElement = originBean.getData()
                                                        .getAsJsonObject().get("content");
                                                newBean.setData(jsonElement);
                                                return newBean;
                                            }
                                        });
                            } else if (flow.getFlowMode() == FlowMode.FREE) {
                                //选择审批人模式
                                autoSubmit = false;
                                JsonObject object = new JsonObject();
                                JsonArray jsArray = new JsonArray();
                                for (String s : flow.getApplyForAuditor()) {
                                    jsArray.add(s);
                                }
                                object.add("select", jsArray);
                                return NetUtils.getInstance(ApplyForDetailActivity.this).getRetrofit().create(StaffService.class)
                                        .getStaffs(apply.getCompanyId(), object);
                            } else if (flow.getFlowMode() == FlowMode.LINE) {
                                //无需选择审批人，提交的时候后台自动填写审批人
                                autoSubmit = true;
                                return Observable.just(new CommonBean());
                            } else if (flow.getFlowMode() == FlowMode.FREE_LINE && CommonUtils.INSTANCE.isListEmpty(flow.getApplyForAuditor())) {
                                //选择审批人模式
                                autoSubmit = false;
                                selectApproverModel = true;
                                HashMap<String, String> params = new HashMap<>();
                                params.put("queryType", "auth");
                                params.put("authApproval", String.valueOf(true));
                                return NetUtils.getInstance(ApplyForDetailActivity.this).getRetrofit().create(StaffService.class)
                                        .getStaff(apply.getCompanyId(), 0, 30, params).map(new Func1<CommonBean, CommonBean>() {
                                            @Override
                                            public CommonBean call(CommonBean originBean) {
                                                CommonBean newBean = new CommonBean();
                                                newBean.setRc(originBean.getRc());
                                                newBean.setMsg(originBean.getMsg());
                                                JsonElement jsonElement = originBean.getData()
                                                        .getAsJsonObject().get("content");
                                                newBean.setData(jsonElement);
                                                return newBean;
                                            }
                                        });
                            } else if (flow.getFlowMode() == FlowMode.FREE_LINE) {
                                //选择审批人模式
                                autoSubmit = false;
                                selectApproverModel = true;
                                JsonObject object = new JsonObject();
                                JsonArray jsArray = new JsonArray();
                                for (String s : flow.getApplyForAuditor()) {
                                    jsArray.add(s);
                                }
                                object.add("select", jsArray);
                                return NetUtils.getInstance(ApplyForDetailActivity.this).getRetrofit().create(StaffService.class)
                                        .getStaffs(apply.getCompanyId(), object);
                            } else {
                                return Observable.error(new NullPointerException());
                            }
                        }
                    }).onErrorResumeNext(new RestErrorResume()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetHandleSubscriber(actionHandler, this) {
                        @Override
                        protected void onSuccess(@Nullable JsonElement data) {
                            ArrayList<Staff> datas = gson.fromJson(data, new TypeToken<ArrayList<Staff>>() {
                            }.getType());
                            showCheck(datas);
                        }

                        @Override
                        public void onCompleted() {

                        }
                    }));
        }
    }

    private void tipsDialog(boolean destroy) {
        // destroy true uses the one-time-association string resource. false uses an inline message
        // that refuses another reimbursement, in a dialog that offers only cancel.
        String messge = destroy ? getString(R.string.associate_the_application_form_once) : "根据公司要求您的申请单已经被报销单关联过，不可以再关联此申请单报销。";
        if (destroy) {
            // The dialog cannot be cancelled by touch or back. Its confirm button continues to
            // checkProjectAndCreate, and cancel dismisses the activity's dialog field.
            tipsDialog = new AlertDialog.Builder(this).setTitle("温馨提示").setMessage(messge).setCancelable(false).setPositiveButton("我知道了", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    checkProjectAndCreate();
                }
            }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ApplyForDetailActivity.this.dialog.dismiss();
                }
            }).show();
        } else
            tipsDialog = new AlertDialog.Builder(this).setTitle("温馨提示").setMessage(messge).setCancelable(false).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ApplyForDetailActivity.this.dialog.dismiss();
                }
            }).show();

        // The window animation is applied to whatever tipsDialog holds.
        if (tipsDialog != null)
            tipsDialog.getWindow().setWindowAnimations(R.style.tipsAnimationDialog);
    }

    @Override
    public boolean handleMessage(Message message) {
        // Only these two message codes change hasDelete. Every message, including these, is still
        // passed to the superclass.
        switch (message.what) {
            case 1332754:
                hasDelete = true;
                break;
            case 1332755:
                hasDelete = false;
                break;
        }
        return super.handleMessage(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK refreshes. Request 213 is used when an approved apply was edited, so that
        // refresh also runs the after-submit steps in queryApply. 207 covers every other state and
        // just refreshes.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 213:
                    afterSubmit = true;
                    queryApply();
                    break;
                case 207:
                    queryApply();
                    break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAdviceDecided(boolean isAgree, String postscript) {
        // Forwards the CheckDialog decision and postscript to check.
        check(isAgree, postscript);
    }

    @Override
    public void onClick(View v) {
        // Every action is ignored when RepeatedlyClickUtils reports a fast repeat tap.
        if (RepeatedlyClickUtils.isNotFastClick()) {
            switch (v.getId()) {
                case R.id.ll_apply_update:
                    Intent applyIntent = new Intent(this, ApplyForActivityReplace.class);
                    applyIntent.putExtra("delivery_entity", apply);
                    applyIntent.putExtra("document_type", documentType);
                    applyIntent.putExtra("start_type", 1);
                    // For example, editing an apply in state 1 uses 213, so its return posts
                    // ApplyEvent 6; states -1, 0 and 2 use 207.
                    if (apply.getApprovalState() != 1) {
                        startActivityForResult(applyIntent, 207);
                    } else {
                        startActivityForResult(applyIntent, 213);
                    }
                    break;
                case R.id.layout_check_send:

                    // Submit is disabled before the async checks start. Logic errors, the approver
                    // dialog's cancel, the order toasts and rollback confirmation turn it back on.
                    viewSubmit.setEnabled(false);
                    submitNew();
                    break;
                case R.id.ll_apply_delete:
                    new AlertDialog.Builder(this).setTitle("提示").setMessage(String.format
                            (getString(R.string.tip_to_delete), "出差申请"))
                            .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }).setPositiveButton("删除", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            delete();
                        }
                    }).create().show();
                    break;
                //报销
                case R.id.ll_apply_expense:
                    // A boss, or an international apply, goes straight to the project check.
                    // isLongApplyFor false under a one-time company first calls queryRelevance.
                    // Everything else, including isLongApplyFor null, goes straight to the project
                    // check. Without a company the boss check is skipped.
                    if (company != null && company.getStaff().isAuthBoss()) {
                        checkProjectAndCreate();
                    } else if (apply.isInternational() != null && apply.isInternational()) {
                        checkProjectAndCreate();
                    } else if (apply.isLongApplyFor() != null && !apply.isLongApplyFor() && applyOne) {
                        queryRelevance(apply.getApplyId());
                    } else {
                        System.out.println("bbbbbb");
                        checkProjectAndCreate();
                    }
                    break;
                case R.id.fab_agree:
                    // CheckDialog returns the decision through onAdviceDecided with the same agree
                    // flag.
                    new CheckDialog(this, true, this).show();
                    break;
                case R.id.fab_disagree:
                    new CheckDialog(this, false, this).show();
                    break;
                case R.id.layout_check_pdf_download:
                    // Downloads at once when permission is held; otherwise the request result
                    // restarts the download.
                    if (checkPermission()) {
                        downloadApplyFor();
                    }
                    break;
                case R.id.layout_check_email:
                    email();
                    break;
                case R.id.layout_check_rollback:
                    // The dialog warns that all approval records are deleted. On confirm, rollback
                    // is sent and submit is re-enabled straight away, before the server answers.
                    new android.support.v7.app.AlertDialog.Builder(this)
                            .setTitle("提示")
                            .setMessage("撤回之后，所有的审批和审核记录都会被删除，而且无法恢复，确定还是要撤回吗？")
                            .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    rollback();
                                    viewSubmit.setEnabled(true);
                                }
                            })
                            .setNegativeButton(R.string.cancel, null)
                            .show();

                    break;
                case R.id.layout_apply_more:
                    // A tap at rotation 180 sets rotation 0, shows every step and labels the
                    // control 收起. A tap at any other rotation sets 180, shortens the list and
                    // labels it 展开.
                    if (ivMore.getRotation() == 180) {
                        ivMore.setRotation(0);
                        tvMore.setText("收起");
                        approvalAdapter.setDisplayAll(true);
                        approvalAdapter.notifyDataSetChanged();
                    } else {
                        ivMore.setRotation(180);
                        tvMore.setText("展开");
                        approvalAdapter.setDisplayAll(false);
                        approvalAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // All extras are read before initView, because initView and the first showData use
        // applyType, apply and the company it names.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_detail);
        // Registered here and unregistered in onDestroy, so EmailEvent refreshes arrive for the
        // whole life of the activity, even while it is paused.
        EventBus.getDefault().register(this);
        // With no start_type extra, type defaults to 2, the owner view.
        type = getIntent().getIntExtra("start_type", 2);
        checkApply = (CheckForm) getIntent().getSerializableExtra("delivery_entity_check");
        apply = (Apply) getIntent().getSerializableExtra("delivery_entity");
        staff = (Staff) getIntent().getSerializableExtra("delivery_entity_sub");
        historyChecked = getIntent().getBooleanExtra("delivery_entity_check_history", false);
        agreeCheck = getIntent().getBooleanExtra("delivery_entity_check_agree", false);
        documentType = getIntent().getStringExtra("document_type");
        projectName = getIntent().getStringExtra("PROJECT_NAME");
        applyType = getIntent().getIntExtra("document_type", -1);
        personnelType = (Constant.PersonnelType) getIntent().getSerializableExtra("limits_of_authority");
        initView();
        // showData runs now only when an apply was passed. With only checkApply the screen stays
        // empty until the queryApply from onResume returns.
        if (apply != null) {
            showData();
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe
    public void onEvent(EmailEvent emailEvent) {
        // Only events for applications trigger a refresh.
        if (emailEvent.isApply())
            queryApply();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only code 500 is handled, and only grantResults[0] is read. On refusal, the settings
        // prompt (request code 501) retries the download from its button.
        if (requestCode == 500 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                downloadApplyFor();
            } else {
                PermissionUtils.showSetting(this, getString(R.string.request_file_permission),
                        getString(R.string.explain_file_permission_after_refused),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                downloadApplyFor();
                            }
                        }, 501);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes every time the screen returns to the front, so changes made on screens opened
        // from here are reloaded even when they were started without a result.
        queryApply();
    }

    /**
     * 展示头部数据
     */
    private void showData() {
        //首先根据流程节点以及工作流审批 要进行相此的筛选
        if (CommonUtils.INSTANCE.isListEmpty(apply.getApplyProcesses())) {
            // With no process records, the approval section and its expand toggle are hidden.
            layoutApproval.setVisibility(View.GONE);
            layoutMore.setVisibility(View.GONE);
        } else {
            // Processes are split by isArchived: archived ones go to the history list, the rest to
            // the current list. An apply in state -1 leaves both adapters as they were.
            if (apply != null && -1 != apply.getApprovalState()) {
                layoutApproval.setVisibility(View.VISIBLE);
                ArrayList<ApplyProcess> approvalItems = new ArrayList<>();
                ArrayList<ApplyProcess> historyItems = new ArrayList<>();
                for (ApplyProcess process : apply.getApplyProcesses()) {
                    if (process.isArchived()) {
                        historyItems.add(process);
                    } else {
                        approvalItems.add(process);
                    }
                }
                if (CommonUtils.INSTANCE.isListEmpty(historyItems)) {
                    rvApprovalHistory.setVisibility(View.GONE);
                    tvApprovalHistory.setVisibility(View.GONE);
                    layoutDivider.setVisibility(View.GONE);
                } else {
                    tvApprovalHistory.setVisibility(View.VISIBLE);
                    rvApprovalHistory.setVisibility(View.VISIBLE);
                    layoutDivider.setVisibility(View.VISIBLE);
                }
                ArrayList<Serializable> allApprovalItems = new ArrayList<>();
                allApprovalItems.addAll(approvalItems);
                ArrayList<Serializable> allHistoryItems = new ArrayList<>();
                allHistoryItems.addAll(historyItems);

                // Each change record is placed by comparing its time with the end time of the
                // first archived process in list order. Earlier records join the history, and
                // equal or later ones join the current list. With an archived end of 10:00, a
                // 09:30 change goes to history and a 10:30 change to current. With no archived
                // processes, every change goes to the current list.
                if (!CommonUtils.INSTANCE.isListEmpty(apply.getDocumentChangeHistories())) {
                    if (!CommonUtils.INSTANCE.isListEmpty(allHistoryItems)) {
                        DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
                        formatter = formatter.withZone(DateTimeZone.forID("Etc/GMT-8"));
                        // Both times are parsed with the yyyy-MM-dd HH:mm:ss pattern; a string in
                        // another format makes DateTime.parse throw.
                        DateTime historyLast = DateTime.parse(historyItems.get(0).getEndTime(), formatter);
                        historyLast.withZone(DateTimeZone.forID("Etc/GMT-8"));
                        for (DocumentChangeHistory history : apply.getDocumentChangeHistories()
                                ) {
                            DateTime parse = DateTime.parse(history.getTime(), formatter);
                            parse.withZone(DateTimeZone.forID("Etc/GMT-8"));
                            if (historyLast.isAfter(parse)) {
                                allHistoryItems.add(history);
                            } else {
                                allApprovalItems.add(history);
                            }
                        }
                    } else {
                        allApprovalItems.addAll(apply.getDocumentChangeHistories());
                    }
                }
                // Both lists mix ApplyProcess and DocumentChangeHistory objects, so
                // ApplyStateComparator orders them together before display.
                Collections.sort(allApprovalItems, new ApplyStateComparator());
                approvalAdapter.setData(allApprovalItems);
                // More than four current items shows the expand toggle: five items show it, four
                // hide it.
                if (allApprovalItems.size() > 4) {
                    layoutMore.setVisibility(View.VISIBLE);
                } else {
                    layoutMore.setVisibility(View.GONE);
                }
                Collections.sort(allHistoryItems, new ApplyStateComparator());
                approvalHistoryAdapter.setData(allHistoryItems);
            }
        }

        // approvalState runs before the personal-travel block at the end. A projectName or
        // documentType filled there only affects the buttons from the next refresh on.
        approvalState();
        if (apply.getDestinations() != null && apply.getDestinations().size() > 0) {
            // Destinations show only when the list is non-empty and the adapter exists.
            if (cityAdapter != null) {
                cityAdapter.setData(apply.getDestinations());
                cityAdapter.setToDelete(false);
                layoutCity.setVisibility(View.VISIBLE);
            } else {
                layoutCity.setVisibility(View.GONE);
            }
        } else {
            layoutCity.setVisibility(View.GONE);
        }
        // The travel section shows only with a non-empty list. divider is set visible here but is
        // hidden again below when there are no custom fields.
        if (apply.getTravels() != null && apply.getTravels().size() > 0 && travelAdapter != null) {
            travelAdapter.setData(apply.getTravels());
            layoutPlane.setVisibility(View.VISIBLE);
            tvTravel.setVisibility(View.VISIBLE);
            rvTravel.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
        } else {
            layoutPlane.setVisibility(View.GONE);
            tvTravel.setVisibility(View.GONE);
            rvTravel.setVisibility(View.GONE);
        }
        // A null or empty traveller list leaves the adapter holding its previous data.
        if (apply.getTravellers() != null && apply.getTravellers().size() > 0) {
            if (travellerAdapter != null) {
                travellerAdapter.setData(apply.getTravellers());
            }
        }
        // The title is the apply's action type and the subtitle its txm value.
        setTitle(apply.getActionType());
        toolbar.setSubtitle(apply.getTxm());
        dateRange.setText(DateUtils.getApplyRangeDate(apply.getApplyStartDate(), apply.getApplyEndDate()));
        // An apply without a project id shows the project-deleted text instead of its stored
        // project name.
        if (!TextUtils.isEmpty(apply.getProjectId())) {
            project.setText(apply.getProjectName());
        } else {
            project.setText(R.string.project_already_deleted);
        }
        money.setText(AccountUtils.INSTANCE.getFormatMoney(apply.getApplyMoney()));
        // A null isInternational hides the whole international, visa and visa-count group.
        if (apply.isInternational() != null) {
            layoutApplyInternational.setVisibility(View.VISIBLE);
            international.setText(apply.isInternational() ? "国际出差" : "国内出差");
            if (apply.isInternational() == true) {
                // Visa rows apply only to international trips. The visa-count row shows only when
                // a visa is needed, and isVisaNumber true reads 单次 while false reads 多次.
                if (apply.isVisa() == true) {
                    tv_apply_visa_yes.setText("是");
                    layout_apply_visanumber.setVisibility(View.VISIBLE);
                } else {
                    tv_apply_visa_yes.setText("否");
                    layout_apply_visanumber.setVisibility(View.GONE);
                }
                if (apply.isVisaNumber() == true) {
                    tv_apply_visanumber_single.setText("单次");
                } else {
                    tv_apply_visanumber_single.setText("多次");
                }
            } else {
                layout_apply_visa.setVisibility(View.GONE);
                layout_apply_visanumber.setVisibility(View.GONE);
            }
        } else {
            layout_apply_visa.setVisibility(View.GONE);
            layout_apply_visanumber.setVisibility(View.GONE);
            layoutApplyInternational.setVisibility(View.GONE);
        }
        String desc = TextUtils.isEmpty(apply.getDescription()) ? "" : apply.getDescription();
        remark.setText(desc);
        // Uses the widths from the last measure pass. viewFill shows when the remark and its label
        // together are narrower than the row, for example 120 plus 80 against 300.
        int width = layoutRemark.getMeasuredWidth();
        if (remark.getMeasuredWidth() + tvRemarkShow.getMeasuredWidth() < width) {
            viewFill.setVisibility(View.VISIBLE);
        } else {
            viewFill.setVisibility(View.GONE);
        }

        // Any travel of type 10 marks the plane field 是; types 3 and 5 alone give 否.
        boolean isCreatePlane = false;
        if (!CommonUtils.INSTANCE.isListEmpty(apply.getTravels())) {
            for (Travel travel : apply.getTravels()) {
                if (travel.getType() == 10) {
                    isCreatePlane = true;
                    break;
                }
            }
        }
        if (isCreatePlane) {
            tvCreatePlane.setText("是");
        } else {
            tvCreatePlane.setText("否");
        }

        // Without custom fields, the section and both dividers are hidden, which also removes the
        // divider the travel block showed. With them, a new CustomParentAdapter is built on every
        // redraw.
        if (CommonUtils.INSTANCE.isListEmpty(apply.getCustomFieldInstances())) {
            tvCustom.setVisibility(View.GONE);
            rvCustom.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            dividerCustom.setVisibility(View.GONE);
        } else {
            tvCustom.setVisibility(View.VISIBLE);
            rvCustom.setVisibility(View.VISIBLE);
            divider.setVisibility(View.VISIBLE);
            customParentAdapter = new CustomParentAdapter<>(this, apply.getCustomFieldInstances());
            rvCustom.setAdapter(customParentAdapter);
        }
        // Attachments show only when the company allows them and the list is non-empty. A new
        // adapter is built on every redraw, and a tap opens PhotoViewActivity in start_type 4 with
        // the tapped file. An empty list hides the section.
        if (hasAttachment) {
            if (apply != null) {
                ArrayList<FileRepertory> fileRepertories = apply.getFileRepertories();
                if (fileRepertories != null && fileRepertories.size() > 0) {
                    layoutAttachment.setVisibility(View.VISIBLE);
                    rvAttachment = (RecyclerView) findViewById(R.id.rv_apply_attachment);
                    rvAttachment.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
                    applyAttachmentAdapter = new ApplyAttachmentAdapter(this, fileRepertories);
                    applyAttachmentAdapter.setToDelete(false);
                    applyAttachmentAdapter.setOnItemClickListener(new BaseArrayAdapter.OnItemClickListener() {
                        @Override
                        public void onClick(int position) {
                            Intent intent = new Intent(ApplyForDetailActivity.this, PhotoViewActivity.class);
                            intent.putExtra("start_type", 4);
                            intent.putExtra("simple_data", applyAttachmentAdapter.getItem(position));
                            startActivity(intent);
                        }
                    });
                    rvAttachment.setAdapter(applyAttachmentAdapter);
                } else if (layoutAttachment.getVisibility() == View.VISIBLE) {
                    layoutAttachment.setVisibility(View.GONE);
                }
            }
        }
        // The long-trip row shows only when isLongApplyFor is non-null, reading 是 for true and 否
        // for false.
        if (apply != null && apply.isLongApplyFor() != null) {
            layoutLongApply.setVisibility(View.VISIBLE);
            if (apply.isLongApplyFor()) {
                tvLongApply.setText("是");
            } else {
                tvLongApply.setText("否");
            }
        } else {
            layoutLongApply.setVisibility(View.GONE);
        }
        //个人差旅不显示部分数据
        if (!TextUtils.isEmpty(documentType) && documentType.equals("APPLY_PERSONAL_TRAVEL")
                || !TextUtils.isEmpty(apply.getDocumentType()) && apply.getDocumentType().equals("APPLY_PERSONAL_TRAVEL")
        ) {
            //添加个人差旅项目相关配置
            if (!TextUtils.isEmpty(projectName)) {
                // Personal travel is recognised from either the intent's document type or the
                // apply's own. The project row shows the passed name, or else the personal_travel
                // string, which is also stored in projectName for later state checks.
                project.setText(projectName);
            } else {
                projectName = getString(R.string.personal_travel);
                project.setText(projectName);
            }
            // documentType takes the apply's value, so later state checks see the server's type
            // rather than the intent's.
            if (apply.getDocumentType() != null) {
                documentType = apply.getDocumentType();
            }

            // Money, international and long-trip rows are hidden for personal travel, even if
            // earlier steps in this method showed them.
            layoutApplyMoney.setVisibility(View.GONE);
            layoutApplyInternational.setVisibility(View.GONE);
            layoutLongApply.setVisibility(View.GONE);

        }
    }
}
