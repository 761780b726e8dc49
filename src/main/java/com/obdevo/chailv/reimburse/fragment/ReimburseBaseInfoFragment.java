/*
 * Drives the base-info page of a reimbursement form: its name, business reason, linked application
 * and project, plus company-defined custom fields. All form state is read from and written back
 * into the shared ReimburseContentViewPagerAdapter, so setContentAdapter must be called before
 * initView runs. Touching the application or project field opens a picker activity, and its result
 * comes back through onActivityResult. A chosen application is then fetched by changeApply before
 * showOrHideApply redraws the apply row. Custom fields are fetched by queryCustom and bound by
 * subsidyCommittedShow; getData copies the inputs into the reimbursement, and prepared checks that
 * the form is complete.
 */
package com.obdevo.chailv.reimburse.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TextInputLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.StateApplyActivity;
import com.obdevo.chailv.applyFor.adapter.CustomParentAdapter;
import com.obdevo.chailv.applyFor.entity.Apply;
import com.obdevo.chailv.applyFor.entity.CustomField;
import com.obdevo.chailv.applyFor.entity.CustomFieldValue;
import com.obdevo.chailv.applyFor.entity.Project;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.company.CompanyService;
import com.obdevo.chailv.company.entity.BusinessPurposes;
import com.obdevo.chailv.company.entity.Company;
import com.obdevo.chailv.companyProject.activity.ProjectSearchActivity;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.reimburse.adapter.ReimburseContentViewPagerAdapter;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.utils.CommonUtils;
import com.obdevo.chailv.utils.PreferenceUtils;
import com.obdevo.chailv.utils.RepeatedlyClickUtils;
import com.obdevo.chailv.view.adapter.RoundAdapter;
import com.obdevo.chailv.view.decoration.CustomSpacingDecoration;

import rx.android.schedulers.AndroidSchedulers;

import java.util.ArrayList;
import java.util.List;

import rx.schedulers.Schedulers;

public class ReimburseBaseInfoFragment extends BaseFragment{
    public static final String COMMON_DATA_APPLYID = "applyId";

    /**
     * True when the adapter's action is 0 or 1. The touch listener opens pickers or the reason
     * list only in this state.
     */
    private boolean inEdit;
    private EditText etProject, etReason, etApply;
    private EditText etName;
    private View layoutProject, layoutApply;
    private TextInputLayout tilApply;
    private ReimburseContentViewPagerAdapter contentAdapter;
    private Company company;
    private ArrayList<BusinessPurposes> businessPurposes;// 当前机构设置的出差事由
    private boolean businessPurposeConfig;//机构是否配置了出差事由

    private CustomParentAdapter customParentAdapter;
    private RecyclerView rvIntraCompany;
    private TextView tvRelate;
    private TextView tvHint;
    private ImageView iv3;

    /**
     * Custom fields whose document type is REIMBURSE_TRAVEL. Each successful queryCustom replaces
     * the list, and it stays null until the first one succeeds.
     */
    private ArrayList<CustomField> fields;
    /**
     * Cached flag built from custom field values compared with "是". It is set in
     * subsidyCommittedShow and recomputed by the isCompanyBussines method when the custom adapter
     * has a result.
     */
    private boolean isCompanyBussines;

    /**
     * Must be true before changeApply runs for the fetched application to be stored in the
     * adapter. It is cleared again when that request succeeds.
     */
    private boolean afterResult = false;
    /**
     * Lets initView fetch the reimbursement's saved application only until the first changeApply
     * success. After that, initView only redraws the apply row.
     */
    private boolean addResult = true;
    /**
     * Id of the application already saved on the reimbursement, sent to the application picker as
     * the applyId extra.
     */
    private String applyId;

    /**
     * True when the reason text equals the local-traffic string resource. Every place that sets it
     * also passes it to the adapter through setRreasonType.
     */
    private boolean isLocalTraffic;

    /**
     * Binds the views, builds the reason popup, wires the touch and unlink listeners, and fills
     * the fields from the adapter's reimbursement. Custom fields are then either fetched or
     * rebound, depending on whether their adapter already exists.
     */
    @RequiresApi(api = 23)
    @Override
    protected void
    initView (LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View layoutReimburseProject;

        rootView = inflater.inflate(R.layout.fragment_expense_base_info, container, false);
        layoutReimburseProject = rootView.findViewById(R.id.layout_expense_project);
        layoutApply = rootView.findViewById(R.id.layout_expense_apply);
        tilApply = (TextInputLayout) rootView.findViewById(R.id.til_expense_apply);
        etProject = (EditText) rootView.findViewById(R.id.et_expense_project);
        etReason = (EditText) rootView.findViewById(R.id.et_expense_reason);
        etName = (EditText) rootView.findViewById(R.id.et_expense_name);
        etApply = (EditText) rootView.findViewById(R.id.et_expense_apply);
        rvIntraCompany = (RecyclerView) rootView.findViewById(R.id.rv_apply_intracompany);
        ViewCompat.setNestedScrollingEnabled(rvIntraCompany, false);
        rvIntraCompany.setLayoutManager(new LinearLayoutManager(getActivity()));
        CustomSpacingDecoration decoration = new CustomSpacingDecoration();
        decoration.setTop(getResources().getDimensionPixelSize(R.dimen.common_padding_small));
        rvIntraCompany.addItemDecoration(decoration);
        tvRelate = (TextView) rootView.findViewById(R.id.tv_expense_relate);
        tvHint = (TextView) rootView.findViewById(R.id.tv_expense_hint);
        iv3 = (ImageView) rootView.findViewById(R.id.imageView3);


        // Read here for the etName registration below, and read again by the touch listener each
        // time a touch arrives.
        inEdit = contentAdapter.getAction() == 0 || contentAdapter.getAction() == 1;

        String[] reasonTypes = null;
        //进入界面时先加载一次，初始化构造机构设置的出差事由选项


        final ListPopupWindow reasonSelectWindow = new ListPopupWindow(getActivity());
        // Reason options come from the current company's business purposes. With no company, or an
        // empty purpose list, businessPurposeConfig is false and the default string array is used.
        company = PreferenceUtils.getInstance(getActivity()).getCurrentCompany();
        if (company != null)
            businessPurposes = company.getBusinessPurposesList();
        businessPurposeConfig = !CommonUtils.INSTANCE.isListEmpty(businessPurposes);
        if (!businessPurposeConfig){
            reasonTypes = getResources().getStringArray(R.array.expense_purpose);//使用默认的出差事由
        }else {
            //使用机构设置中已启用的出差事由
            ArrayList<BusinessPurposes> enabledPurposes = new ArrayList<>(businessPurposes.size());
            for (BusinessPurposes purposes : businessPurposes) {
                if (purposes.isEnable()) {
                    enabledPurposes.add(purposes);
                }
            }
            reasonTypes = new String[enabledPurposes.size()];
            for (int i = 0; i < enabledPurposes.size(); i++) {
                reasonTypes[i] = enabledPurposes.get(i).getPurposes();
            }
        }

        // Final copy, so the anonymous click listener indexes the same array the popup adapter
        // shows. The clicked row at position i maps to finalTypes[i].
        final String[] finalTypes = reasonTypes;
        reasonSelectWindow.setAdapter(new RoundAdapter(getActivity(), reasonTypes));
        reasonSelectWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_login));
        reasonSelectWindow.setAnchorView(etReason);
        // A negative vertical offset moves the popup up by the small layout size, relative to its
        // anchor on the reason field.
        reasonSelectWindow.setVerticalOffset(-getResources().getDimensionPixelOffset(R.dimen.common_layout_size_small));
        reasonSelectWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void
            onItemClick (AdapterView<?> adapterView, View view, int i, long l) {
                reasonSelectWindow.dismiss();
                etReason.setText(finalTypes[i]);
                // A pick writes the reason straight into the reimbursement's action type, in
                // addition to the text field.
                if (contentAdapter.getReimburse() != null) {
                    contentAdapter.getReimburse().setActionType(finalTypes[i]);

                }
                // Looks up the matching purpose object. With the default reasons this lookup
                // always yields null.
                contentAdapter.updateAccountBusinessPurpose(getBusinessPurpose(finalTypes[i]));
                contentAdapter.refreshAccount();

                // The local-traffic check is repeated after every reason change. The adapter is
                // told the new type and then notified, so its pages redraw.
                if (etReason.getText().toString().equals(getResources().getString(R.string.type_local_traffic))) {
                    isLocalTraffic = true;
                } else {
                    isLocalTraffic = false;
                }
                contentAdapter.setRreasonType(isLocalTraffic);
                contentAdapter.notifyDataSetChanged();

            }
        });

        // Acts only on ACTION_UP, and only when RepeatedlyClickUtils reports no fast repeat. It
        // always returns true, consuming the touch so the field's own touch handling (focus,
        // cursor, keyboard) does not run.
        View.OnTouchListener localTouchListener = new View.OnTouchListener() {
            @Override
            public boolean
            onTouch (View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP && RepeatedlyClickUtils.isNotFastClick()) {
                    if (inEdit) {
                        switch (view.getId()) {
                            case R.id.et_expense_apply:
                                Intent intent = new Intent(getActivity(), StateApplyActivity.class);
                                // The applyId extra is the id saved on the reimbursement, or null
                                // if it had none.
                                intent.putExtra("simple_data", "1");
                                intent.putExtra("applyId", applyId);
                                // The picked application comes back in onActivityResult under
                                // request code 225.
                                startActivityForResult(intent, 225);
                                break;
                            case R.id.et_expense_project:
                                // A project can be picked only while no application is linked.
                                // Otherwise a toast says it cannot be changed.
                                if (contentAdapter.getApply() == null) {
                                    intent = new Intent(getActivity(), ProjectSearchActivity.class);
                                    intent.putExtra("start_type", 1);
                                    intent.putExtra("not_simple_data", true);
                                    intent.putExtra("just_complex_data", 3);
                                    // The picked project comes back in onActivityResult under
                                    // request code 226.
                                    startActivityForResult(intent, 226);
                                } else {
                                    Toast.makeText(getActivity(), R.string.can_not_change_project_after_choose_apply, Toast.LENGTH_SHORT).show();
                                }
                                break;
                            case R.id.et_expense_reason:
                                // Touching the reason field again while the popup is open closes
                                // it.
                                if (reasonSelectWindow.isShowing()) {
                                    reasonSelectWindow.dismiss();
                                } else {
                                    reasonSelectWindow.show();
                                }
                                break;
                            default:
                                break;
                        }
                    }
                }
                return true;
            }
        };
        etApply.setOnTouchListener(localTouchListener);
        etReason.setOnTouchListener(localTouchListener);
        etProject.setOnTouchListener(localTouchListener);
        // In view mode the name field also gets this listener. Since inEdit is false, the listener
        // consumes each touch and does nothing, so the name cannot be typed into.
        if (!inEdit) {
            etName.setOnTouchListener(localTouchListener);
        }

        // Unlinks the application: clears it in the adapter, resets the changed flag, rebuilds the
        // options menu and redraws the apply row.
        tvRelate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void
            onClick (View v) {
                System.out.println("测试点击...");
                contentAdapter.setChangeApply(false);
                contentAdapter.setApply(null);
                getActivity().invalidateOptionsMenu();
                showOrHideApply();
            }
        });

        // The project row is shown only when the reimbursement has a company id. In that case the
        // adapter's current project name, if any, is filled in.
        if (TextUtils.isEmpty(contentAdapter.getReimburse().getCompanyId())) {
            layoutReimburseProject.setVisibility(View.GONE);
        } else {
            layoutReimburseProject.setVisibility(View.VISIBLE);
            if (contentAdapter.getProject() != null) {
                etProject.setText(contentAdapter.getProject().getName());
            }
        }
        // A reimbursement that already references an application fetches it, but only while
        // addResult is still true. afterResult is set first so that changeApply stores the fetched
        // application in the adapter.
        if (contentAdapter.getReimburse() != null && !TextUtils.isEmpty(contentAdapter.getReimburse().getApplyId()) && addResult) {
            applyId = contentAdapter.getReimburse().getApplyId();
            afterResult = true;
            changeApply(contentAdapter.getReimburse().getApplyId());
        } else
            showOrHideApply();
        // Restores the saved reason and derives the local-traffic flag from it, the same way a
        // popup pick does.
        if (contentAdapter.getReimburse() != null && !TextUtils.isEmpty(contentAdapter.getReimburse().getActionType())) {
            etReason.setText(contentAdapter.getReimburse().getActionType());
            if (etReason.getText().toString().equals(getResources().getString(R.string.type_local_traffic))) {
                isLocalTraffic = true;
            } else {
                isLocalTraffic = false;
            }
            contentAdapter.setRreasonType(isLocalTraffic);
        } else {
            // Defaults the reason to the first option, if any, but the reimbursement's action type
            // is not set until getData copies it from the text field.
            if (reasonTypes.length > 0)
                etReason.setText(reasonTypes[0]);
        }
        // The name and the subtitle come from the reimbursement when present. A reimbursement
        // without a number gets the create-expense label as its subtitle.
        if (contentAdapter.getReimburse() != null && !TextUtils.isEmpty(contentAdapter.getReimburse().getReimburseName())) {
            etName.setText(contentAdapter.getReimburse().getReimburseName());
        }
        if (contentAdapter.getReimburse() != null && !TextUtils.isEmpty(contentAdapter.getReimburse().getReimburseNum())) {
            ((BaseActivity) getActivity()).setSubTitle(contentAdapter.getReimburse().getReimburseNum());
        } else {
            ((BaseActivity) getActivity()).setSubTitle(getString(R.string.label_create_expense));
        }
        // The hint text is always hidden when the view is built.
        tvHint.setVisibility(View.GONE);
        // A network fetch runs while no custom adapter exists. Once one has been built, initView
        // only rebinds it through subsidyCommittedShow.
        if (customParentAdapter == null) {
            queryCustom();
        } else {
            subsidyCommittedShow();
        }

    }

    /**
     * Fetches the full application by id. On success it is stored in the adapter and marked as
     * changed only if afterResult was set; then the apply row is redrawn and both afterResult and
     * addResult are cleared.
     */
    private void changeApply(String applyId) {
        subscriptions.add(NetUtils.getInstance(getActivity()).getApply(applyId, new NetHandleSubscriber(actionHandler, getActivity()) {
            @Override
            protected void
            onSuccess (JsonElement result) {
                dialog.dismiss();

                Apply apply = gson.fromJson(result, Apply.class);
                if (afterResult) {
                    contentAdapter.setApply(apply);
                    contentAdapter.setChangeApply(true);
                }
                showOrHideApply();
                afterResult = false;
                addResult = false;
            }
        }));
    }

    /**
     * Returns the first company purpose whose text equals the given one. It returns null when
     * purposes are not configured or none match; for example, with purposes "A" and "B", "B"
     * returns B and "C" returns null.
     */
    private BusinessPurposes getBusinessPurpose(String purpose){
        BusinessPurposes businessPurpose = null;
        if (businessPurposeConfig && !CommonUtils.INSTANCE.isListEmpty(businessPurposes)){
            for (BusinessPurposes bus:businessPurposes){
                if (bus.getPurposes().equals(purpose)){
                    businessPurpose = bus;
                    return businessPurpose;
                }
            }
        }
        return businessPurpose;
    }
    /**
     * 根据是否为机构报销单及是否已关联申请单，显示或隐藏申请单相关控件
     */
    private void showOrHideApply() {
        // Whether an application is linked decides what shows: with one, the unlink text and its
        // getTxm value; without one, the icon and an empty field.
        if (contentAdapter.getReimburse() != null && !TextUtils.isEmpty(contentAdapter.getReimburse().getCompanyId())) {
            layoutApply.setVisibility(View.VISIBLE);
            if ((contentAdapter.getApply() == null)) {
                tvRelate.setVisibility(View.GONE);
                iv3.setVisibility(View.VISIBLE);
                etApply.setText("");

            } else {
                tvRelate.setVisibility(View.VISIBLE);
                iv3.setVisibility(View.GONE);
                etApply.setText(contentAdapter.getApply().getTxm());

            }
        } else {
            layoutApply.setVisibility(View.GONE);
        }
        // Guarded because this also runs from a network callback, which may arrive when the
        // fragment has no activity.
        if (getActivity() != null) {
            getActivity().invalidateOptionsMenu();
        }
    }

    /**
     * Requests the current company's custom fields on an IO thread and handles the reply on the
     * main thread. Only REIMBURSE_TRAVEL fields are kept, and any earlier list is replaced before
     * they are shown.
     */
    private void queryCustom() {

        subscriptions.add(NetUtils.getInstance(getActivity()).getRetrofit().create(CompanyService.class).customFields(PreferenceUtils.getInstance(getActivity()).getCurrentCompanyId()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new NetHandleSubscriber(actionHandler, getActivity(), false) {
            @Override
            protected void
            onLogicError (int code, String message, JsonElement data) {
                super.onLogicError(code, message, data);

            }

            @Override
            protected void
            onSuccess (@Nullable JsonElement result) {
                // The TypeToken keeps the generic element type, so Gson builds CustomField objects
                // rather than plain maps.
                ArrayList<CustomField> fieldArrayList = gson.fromJson(result, new TypeToken<ArrayList<CustomField>>() {
                }.getType());

                fields = new ArrayList<>();
                for (CustomField customField : fieldArrayList) {
                    if ("REIMBURSE_TRAVEL".equals(customField.getDocumentType())) {
                        fields.add(customField);
                    }
                }
                subsidyCommittedShow();
            }
        }));
    }

    /**
     * Binds the custom fields to the RecyclerView, creating their adapter only once. The adapter
     * is seeded with the reimbursement's saved instances when it has subsidy promises and
     * instances, and otherwise with its own current result. An empty field list binds nothing, and
     * fields must already be loaded.
     */
    private void subsidyCommittedShow() {

        if (fields.size() > 0) {
            if (customParentAdapter == null) {
                customParentAdapter = new CustomParentAdapter(getActivity(), fields);
            }
            if (contentAdapter.getReimburse().getReimburseSubsidyPromises() != null && !CommonUtils.INSTANCE.isListEmpty(contentAdapter.getReimburse().getCustomFieldInstances()) && contentAdapter.getReimburse().getCustomFieldInstances().size() > 0) {
                for (CustomFieldValue fieldValue : contentAdapter.getReimburse().getCustomFieldInstances()) {
                    if (!fieldValue.getFieldValues().isEmpty()) {
                        List<String> strings = fieldValue.getFieldValues();
                        for (String string : strings) {
                            // Each value overwrites the flag, so the last value scanned decides.
                            // For example, values "是" then "x" leave it false, while "x" then "是"
                            // leave it true.
                            isCompanyBussines = string.equals("是");
                        }
                    }
                }
                if(!CommonUtils.INSTANCE.isListEmpty(contentAdapter.getReimburse().getCustomFieldInstances())){
                    customParentAdapter.setOriginResult(contentAdapter.getReimburse().getCustomFieldInstances());
                }
            } else {
                // Feeds the adapter's current answers back in as its origin result before it is
                // set on the RecyclerView again.
                if (customParentAdapter.getResult(false) != null) {
                    customParentAdapter.setOriginResult(customParentAdapter.getResult(false));
                }
            }
            rvIntraCompany.setAdapter(customParentAdapter);
        }


    }

    // 获取报销单基本信息
    public Reimburse
    getData () {
        // Writes the form into the adapter's reimbursement object in place and returns that same
        // object, so the caller and the adapter see the same changes.
        Reimburse reimburse = contentAdapter.getReimburse();
        reimburse.setReimburseName(etName.getText().toString());

        // Apply and project ids are set to null when none is selected, so unlinking in the form
        // also removes them from the reimbursement.
        if (contentAdapter.getApply() != null)
            reimburse.setApplyId(contentAdapter.getApply().getApplyId());
        else
            reimburse.setApplyId(null);
        if (contentAdapter.getProject() != null)
            reimburse.setProjectId(contentAdapter.getProject().getCpId());
        else
            reimburse.setProjectId(null);

        if (customParentAdapter != null && customParentAdapter.getResult(false) != null) {
            //拷贝一份适配器中的结果
            ArrayList<CustomFieldValue> customFieldValues = new ArrayList<>(customParentAdapter.getResult(false));

            // An empty custom result leaves any instances already on the reimbursement untouched.
            if (customFieldValues.size() > 0) {
                reimburse.setCustomFieldInstances(customFieldValues);
            }
        }

        String reason = etReason.getText().toString();
        // The purpose id is set only when a company purpose matches the reason text. Otherwise
        // whatever id the reimbursement already had stays.
        if (businessPurposeConfig){
            for(BusinessPurposes bu:businessPurposes){
                if (bu.getPurposes().equals(reason)) {
                    reimburse.setBusinessPurposesId(bu.getBusinessPurposesId());
                    break;
                }
            }
        }
        reimburse.setActionType(reason);

        return reimburse;
    }

    /**
     * Returns null until queryCustom has succeeded once.
     */
    public ArrayList<CustomField> getFields() {
        return fields;
    }

    /**
     * Recomputes the flag from getResult(true) when the custom adapter has one, comparing each
     * value's first entry with "是"; the last value decides. Otherwise it returns the cached flag
     * from subsidyCommittedShow.
     */
    public boolean isCompanyBussines() {
        if (customParentAdapter != null) {
            if (customParentAdapter.getResult(true) != null) {
                ArrayList<CustomFieldValue> results = new ArrayList<>(customParentAdapter.getResult(true));
                for (CustomFieldValue result : results) {
                    isCompanyBussines = result.getFieldValues().get(0).equals("是");
                }
            }
        }
        return isCompanyBussines;
    }

    /**
     * Only RESULT_OK replies are handled. Codes 225 and 226 are the ones the touch listener uses
     * for the application and project pickers.
     */
    @Override
    public void
    onActivityResult (int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 225:
                    afterResult = true;
                    // The picked application arrives as the Serializable extra delivery_entity.
                    // Its action type replaces the reason in both the text field and the
                    // reimbursement before any project check.
                    Apply apply = (Apply) data.getSerializableExtra("delivery_entity");
                    etReason.setText(apply.getActionType());
                    contentAdapter.getReimburse().setActionType(apply.getActionType());
                    // Custom fields are fetched again after an application is picked.
                    queryCustom();
                    if (etReason.getText().toString().equals(getResources().getString(R.string.type_local_traffic))) {
                        isLocalTraffic = true;
                    } else {
                        isLocalTraffic = false;
                    }
                    contentAdapter.setRreasonType(isLocalTraffic);
                    // With no project on the reimbursement yet, the application and its project
                    // are adopted without asking. afterResult is already true, so changeApply
                    // stores the application.
                    if (TextUtils.isEmpty(contentAdapter.getReimburse().getProjectId())) {
                        changeApply(apply.getApplyId());
                        Reimburse reimburse = contentAdapter.getReimburse();
                        reimburse.setProjectId(apply.getProjectId());
                        Project project = new Project();
                        project.setCpId(apply.getProjectId());
                        project.setName(apply.getProjectName());
                        etProject.setText(project.getName());
                        contentAdapter.setProject(project);
                        contentAdapter.setReimburse(reimburse);
                    } else {
                        // The reimbursement's project id is non-empty here, so it is the one that
                        // is dereferenced for the comparison.
                        if (!contentAdapter.getReimburse().getProjectId().equals(apply.getProjectId())) {
                            // Differing projects ask first: confirming links the application and
                            // switches the project to the application's. Cancelling links nothing
                            // and keeps the project, but the reason stays replaced.
                            new AlertDialog.Builder(getActivity()).setTitle(R.string.project_not_same).setMessage(R.string.chosen_apply_project_differ_to_expense_change_expense_project_to_apply_project).setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                @Override
                                public void
                                onClick (DialogInterface dialog, int which) {
                                    changeApply(apply.getApplyId());
                                    Reimburse reimburse = contentAdapter.getReimburse();
                                    reimburse.setProjectId(apply.getProjectId());
                                    reimburse.setProjectName(apply.getProjectName());
                                    Project project = new Project();
                                    project.setCpId(apply.getProjectId());
                                    project.setName(apply.getProjectName());
                                    etProject.setText(project.getName());
                                    contentAdapter.setProject(project);
                                    contentAdapter.setReimburse(reimburse);
                                }
                            }).setNegativeButton(R.string.cancel, null).show();
                        } else
                            changeApply(apply.getApplyId());
                    }
                    break;
                case 226:
                    // The picked project replaces the adapter's project and the text shown. The
                    // reimbursement's project id is written later by getData.
                    Project project = (Project) data.getSerializableExtra("delivery_entity");
                    contentAdapter.setProject(project);
                    etProject.setText(project.getName());
                    break;
                default:
                    break;
            }
        }
    }

    // 检测报销单基本信息是否已填写完全
    public boolean
    prepared () {
        // When the view does not exist yet, the name stored on the reimbursement is checked
        // instead of the text field.
        String name = etName == null ? contentAdapter.getReimburse().getReimburseName() : etName.getText().toString();
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(getActivity(), R.string.input_expense_name, Toast.LENGTH_SHORT).show();
            return false;
        }
        // A reimbursement with a company id must have a project id.
        if (!TextUtils.isEmpty(contentAdapter.getReimburse().getCompanyId()) && TextUtils.isEmpty(contentAdapter.getReimburse().getProjectId())) {
            Toast.makeText(getActivity(), R.string.choose_project, Toast.LENGTH_SHORT).show();
            return false;
        }
        // When custom fields are bound, a non-null getResult(true) means complete. When no custom
        // adapter exists, the form passes.
        if (customParentAdapter != null) {
            if (customParentAdapter.getResult(true) != null) {
                return true;

            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * Must be called before initView, which reads the adapter without a null check.
     */
    public void
    setContentAdapter (ReimburseContentViewPagerAdapter adapter) {
        this.contentAdapter = adapter;
    }

}
