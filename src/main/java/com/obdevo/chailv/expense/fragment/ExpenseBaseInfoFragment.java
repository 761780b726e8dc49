/*
 * Edits the base fields of an expense report (linked apply form, project, consumption reason and
 * report name) and keeps them in step with a shared ExpenseContentAdapter, which must be injected
 * through setContentAdapter before initView runs. initView fills the views from the adapter's
 * expense, project and apply. A touch on the apply or project field opens a picker activity whose
 * result comes back through onActivityResult, while a touch on the reason field toggles a popup
 * list. Choosing an apply form fetches its details over the network in changeApply, which then
 * refreshes the apply row through showOrHideApply. The host calls prepared to validate and then
 * getData to write the view values back into the expense.
 */
package com.obdevo.chailv.expense.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.ListPopupWindow;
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
import com.obdevo.chailv.R;
import com.obdevo.chailv.apply.StateApplyActivity;
import com.obdevo.chailv.apply.entity.Apply;
import com.obdevo.chailv.apply.entity.Project;
import com.obdevo.chailv.apply.project.ProjectSearchActivity;
import com.obdevo.chailv.base.BaseActivity;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.expense.adapter.ExpenseContentAdapter;
import com.obdevo.chailv.expense.entity.Expense;
import com.obdevo.chailv.net.NetUtils;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.view.adapter.RoundAdapter;

/**
 * <p/>
 * 描    述：在创建或编辑expense的时候使用，可修改：申请单、常用项目、消费事由、报销单名称
 */
public class ExpenseBaseInfoFragment extends BaseFragment {


    private View layoutProject;
    private EditText etApply;
    private EditText etName;
    private EditText etReason;
    private EditText etProject;
    private TextInputLayout tilApply;
    /**
     * Shared state with the host that holds the expense, its project and its linked apply; every
     * method here reads or writes it, so it must be set before initView.
     */
    private ExpenseContentAdapter contentAdapter;
    private TextView tvRelate;
    private ImageView iv3;
    private View layoutApply;
    /**
     * True only when the adapter type is 0 or 1; when false, the touch listener still consumes
     * touches but starts nothing, so the apply, project, reason and name fields cannot be changed.
     */
    private boolean inEdit;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_expense_base_info, container, false);
        View layoutProject = rootView.findViewById(R.id.layout_expense_project);
        layoutApply = rootView.findViewById(R.id.layout_expense_apply);
        tilApply = (TextInputLayout) rootView.findViewById(R.id.til_expense_apply);
        etProject = (EditText) rootView.findViewById(R.id.et_expense_project);
        etReason = (EditText) rootView.findViewById(R.id.et_expense_reason);
        etName = (EditText) rootView.findViewById(R.id.et_expense_name);
        etApply = (EditText) rootView.findViewById(R.id.et_expense_apply);
        tvRelate = (TextView) rootView.findViewById(R.id.tv_expense_relate);
        iv3 = (ImageView) rootView.findViewById(R.id.imageView3);

        //是否能编辑全部内容（类型0或1）
        inEdit = contentAdapter.getType() == 0 || contentAdapter.getType() == 1;
        //消费事由
        final String[] types = getResources().getStringArray(R.array.expense_purpose);
        // Popup list of the reason strings anchored to the reason field; picking an item dismisses
        // it and copies that string into the field.
        final ListPopupWindow popupWindow = new ListPopupWindow(getActivity());
        popupWindow.setAdapter(new RoundAdapter(getActivity(), types));
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_login));
        popupWindow.setAnchorView(etReason);
        // The negative offset shifts the popup upward by the small layout dimension instead of
        // placing it directly below the anchor.
        popupWindow.setVerticalOffset(-getResources().getDimensionPixelOffset(R.dimen.common_layout_size_small));
        popupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                popupWindow.dismiss();
                etReason.setText(types[position]);
            }
        });
        //为fragment内的视图添加监听器(事件处理)
        View.OnTouchListener listener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                //是否是抬起事件；是否在编辑下
                if (event.getAction() == MotionEvent.ACTION_UP && inEdit) {
                    switch (v.getId()) {
                        //编辑事务
                        case R.id.et_expense_apply:
                            //跳转到事务选择页面
                            Intent intent = new Intent(getActivity(), StateApplyActivity.class);
                            // The same request code 225 is matched in onActivityResult, which
                            // reads the chosen Apply from the delivery_entity extra.
                            intent.putExtra("simple_data", "1");
                            startActivityForResult(intent, 225);
                            break;
                        //编辑项目
                        case R.id.et_expense_project:
                            //两种情况，一种是没有事务的，一种是有事务的
                            if (contentAdapter.getApply() == null) {
                                intent = new Intent(getActivity(), ProjectSearchActivity.class);
                                //搜索项目
                                intent.putExtra("start_type", 1);
                                intent.putExtra("not_simple_data", true);
                                //并且返回的是有项目名称等复合数据
                                intent.putExtra("just_complex_data", 3);
                                // Request code 226 routes the chosen Project back to
                                // onActivityResult.
                                startActivityForResult(intent, 226);
                            } else {
                                //如果选择了事务，提示不能修改项目
                                Toast.makeText(getActivity(), R.string.can_not_change_project_after_choose_apply, Toast.LENGTH_SHORT).show();
                                return true;
                            }
                            break;
                        //编辑消费事由
                        case R.id.et_expense_reason:
                            if (popupWindow.isShowing()) {
                                popupWindow.dismiss();
                            } else {
                                popupWindow.show();
                            }
                            break;
                    }
                }
                // Returning true consumes every touch on these fields, so the EditTexts never take
                // focus or show a keyboard; for the name field, whose id matches no case, this is
                // what makes it read-only outside edit mode.
                return true;
            }
        };
        etApply.setOnTouchListener(listener);
        etReason.setOnTouchListener(listener);
        etProject.setOnTouchListener(listener);
        //不在编辑状态时拦截报销单名称的触摸，使其不可编辑
        if (!inEdit) etName.setOnTouchListener(listener);
        //取消事务的关联
        tvRelate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlinking clears only the adapter's apply; the project already chosen is kept,
                // and the options menu is rebuilt.
                contentAdapter.setApply(null);
                getActivity().invalidateOptionsMenu();
                showOrHideApply();
            }
        });
        //没有公司时隐藏项目
        if (TextUtils.isEmpty(contentAdapter.getExpense().getCompanyId())) {
            layoutProject.setVisibility(View.GONE);
        } else {
            layoutProject.setVisibility(View.VISIBLE);
            // The project field is filled only when the adapter already holds a project.
            if (contentAdapter.getProject() != null) {
                etProject.setText(contentAdapter.getProject().getName());
            }
        }
        //表示有申请的事务
        if (contentAdapter.getExpense() != null && !TextUtils.isEmpty(contentAdapter.getExpense().getApplyId())) {
            // An existing linked apply is fetched for display; afterResult is false here, so
            // changeApply refreshes the row without replacing the adapter's apply.
            changeApply(contentAdapter.getExpense().getApplyId());
        } else {
            showOrHideApply();
        }
        //如果有默认的消费事由
        if (contentAdapter.getExpense() != null && !TextUtils.isEmpty(contentAdapter.getExpense().getActionType())) {
            etReason.setText(contentAdapter.getExpense().getActionType());
        } else {
            // Falls back to the first reason in the array, so the expense_purpose array must not
            // be empty.
            etReason.setText(types[0]);
        }
        //如果有默认的报销单名称
        if (contentAdapter.getExpense() != null && !TextUtils.isEmpty(contentAdapter.getExpense().getReimburseName())) {
            etName.setText(contentAdapter.getExpense().getReimburseName());
        }
        //如果有对应的报销单号
        if (contentAdapter.getExpense() != null && !TextUtils.isEmpty(contentAdapter.getExpense().getReimburseNum())) {
            ((BaseActivity) getActivity()).setSubTitle(contentAdapter.getExpense().getReimburseNum());
        } else {
            ((BaseActivity) getActivity()).setSubTitle(getString(R.string.label_create_expense));
        }

    }

    //选择申请单返回后置为true，加载完申请单后复位
    private boolean afterResult = false;

    //处理搜索的结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled pickers change nothing; only RESULT_OK results are applied.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 225:
                    // Set before the fetch so the asynchronous onSuccess in changeApply stores the
                    // fetched apply on the adapter, then clears the flag.
                    afterResult = true;
                    final Apply tmp = (Apply) data.getSerializableExtra("delivery_entity");
                    //项目还没选择的时候,比如第一次创建expense
                    if (TextUtils.isEmpty(contentAdapter.getExpense().getProjectId())) {
                        // With no project yet, the apply's project is adopted without asking and
                        // shown in the project field.
                        changeApply(tmp.getApplyId());
                        //获取项目并填充，设置给adapter
                        Expense expense = contentAdapter.getExpense();
                        expense.setProjectId(tmp.getProjectId());
                        Project pj = new Project();
                        pj.setCpId(tmp.getProjectId());
                        pj.setName(tmp.getProjectName());
                        etProject.setText(pj.getName());
                        contentAdapter.setProject(pj);
                        contentAdapter.setExpense(expense);
                    } else {
                        // The expense's project id is non-empty here, so it is the one that is
                        // dereferenced for the comparison.
                        if (contentAdapter.getExpense().getProjectId().equals(tmp.getProjectId())) {
                            // Same project on both sides, so only the apply link changes.
                            changeApply(tmp.getApplyId());
                        } else {
                            //因为项目不一致所以报销单需要更新项目
                            new AlertDialog.Builder(getActivity())
                                    .setTitle(R.string.project_not_same)
                                    .setMessage(R.string.chosen_apply_project_differ_to_expense_change_expense_project_to_apply_project)
                                    .setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
                                        // Confirming links the apply and moves both the expense
                                        // and the adapter to the apply's project; the negative
                                        // button leaves the old apply and project untouched.
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            //修改项目，更新adapter
                                            changeApply(tmp.getApplyId());
                                            Expense expense = contentAdapter.getExpense();
                                            expense.setProjectId(tmp.getProjectId());
                                            expense.setProjectName(tmp.getProjectName());
                                            Project project = new Project();
                                            project.setCpId(tmp.getProjectId());
                                            project.setName(tmp.getProjectName());
                                            etProject.setText(project.getName());
                                            contentAdapter.setProject(project);
                                            contentAdapter.setExpense(expense);
                                        }
                                    })
                                    .setNegativeButton(R.string.cancel, null)
                                    .show();
                        }
                    }
                    break;
                case 226:
                    // The search activity returns a full Project; it replaces the adapter's
                    // project, and getData later copies its cpId into the expense.
                    Project project = (Project) data.getSerializableExtra("delivery_entity");
                    contentAdapter.setProject(project);
                    etProject.setText(project.getName());
                    break;
            }
        }
    }

    /**
     * Fetches the apply with the given id and, in onSuccess, dismisses the loading dialog, parses
     * the JSON into an Apply, stores it on the adapter only when afterResult is set, then
     * refreshes the apply row; the subscription is added to the inherited subscriptions.
     */
    private void changeApply(String applyId) {
        //获取申请单详情
        subscriptions.add(NetUtils.getInstance(getActivity()).getApply(applyId, new NetHandleSubscriber(actionHandler, getActivity()) {
            @Override
            protected void onSuccess(JsonElement data) {
                dialog.dismiss();
                Apply apply = gson.fromJson(data, Apply.class);
                //填充content的apply
                if (afterResult)
                    contentAdapter.setApply(apply);
                showOrHideApply();
                // Reset so a later fetch that was not started by the picker does not overwrite the
                // adapter's apply.
                afterResult = false;
            }
        }));
    }

    /**
     * Shows the apply row only when the expense has a company: with no linked apply the field is
     * blank and iv3 is shown, with one the field shows its txm and the unlink text replaces iv3.
     */
    private void showOrHideApply() {
        //有公司时显示申请单布局并更新申请单的编号，否则隐藏
        if (contentAdapter.getExpense() != null && !TextUtils.isEmpty(contentAdapter.getExpense().getCompanyId())) {
            layoutApply.setVisibility(View.VISIBLE);
            if (contentAdapter.getApply() == null) {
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
        // Guarded because this also runs from the network callback, when the fragment may no
        // longer be attached.
        if (getActivity() != null)
            getActivity().invalidateOptionsMenu();
    }

    //是否准备好了所有的数据
    public boolean prepared() {
        //expense name
        CharSequence name = etName == null ? contentAdapter.getExpense().getReimburseName() : etName.getText();
        // The name comes from the field when the view exists and from the expense otherwise, so
        // validation also works before initView; an empty or null name fails with a toast.
        if (TextUtils.isEmpty(name)) {
            Toast.makeText(getActivity(), R.string.input_expense_name, Toast.LENGTH_SHORT).show();
            return false;
        }
        //有公司时必须选择项目
        if (!TextUtils.isEmpty(contentAdapter.getExpense().getCompanyId()) && TextUtils.isEmpty(contentAdapter.getExpense().getProjectId())) {
            // With a company, a project id on the expense is required; without a company no
            // project is needed.
            Toast.makeText(getActivity(), R.string.choose_project, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }


    //填充报销单的申请单、项目、报销单名称、消费事由
    public Expense getData() {
        // Writes into the adapter's own expense and returns it; etName and etReason are read
        // directly, so initView must have run first.
        Expense expense = contentAdapter.getExpense();
        expense.setReimburseName(etName.getText().toString());
        // Apply and project ids are cleared when the adapter has none, so unlinking here removes
        // them from the returned expense.
        if (contentAdapter.getApply() != null)
            expense.setApplyId(contentAdapter.getApply().getApplyId());
        else
            expense.setApplyId(null);
        if (contentAdapter.getProject() != null)
            expense.setProjectId(contentAdapter.getProject().getCpId());
        else
            expense.setProjectId(null);
        expense.setActionType(etReason.getText().toString());
        return expense;
    }

    /**
     * Must be called before the view is created, since initView reads the adapter at once.
     */
    public void setContentAdapter(ExpenseContentAdapter contentAdapter) {
        this.contentAdapter = contentAdapter;
    }
}
