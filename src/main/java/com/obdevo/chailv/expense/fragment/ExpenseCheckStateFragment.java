/*
 * Shows the review state of an expense passed in the arguments under delivery_entity. Approval
 * processes are split into current and archived lists, each in its own RecyclerView with
 * ExpenseApprovalAdapter, and check processes go to a third list with ExpenseProcessAdapter. A
 * section's header is hidden when it has nothing to show, and its RecyclerView then gets no
 * adapter.
 */
package com.obdevo.chailv.expense.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obdevo.chailv.R;
import com.obdevo.chailv.base.BaseFragment;
import com.obdevo.chailv.expense.adapter.ExpenseApprovalAdapter;
import com.obdevo.chailv.expense.adapter.ExpenseProcessAdapter;
import com.obdevo.chailv.expense.entity.ApplyProcess;
import com.obdevo.chailv.expense.entity.Expense;
import com.obdevo.chailv.utils.CommonUtils;

import java.util.ArrayList;

/**
 * <p/>
 * 描    述：expense check page
 */
public class ExpenseCheckStateFragment extends BaseFragment {


    private TextView tvApproval;
    private TextView tvApprovalHistory;
    private TextView tvCheck;
    private RecyclerView rvApproval;
    private RecyclerView rvApprovalHistory;
    private RecyclerView rvCheck;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The caller must put a Serializable Expense under delivery_entity; the assert runs only
        // when assertions are enabled, so otherwise a missing entry fails at the first getter.
        Expense expense = (Expense) getArguments().getSerializable("delivery_entity");
        assert expense != null;
        rootView = inflater.inflate(R.layout.fragment_expense_check_state, container, false);
        tvApproval = (TextView) rootView.findViewById(R.id.tv_expense_approval);
        tvApprovalHistory = (TextView) rootView.findViewById(R.id.tv_expense_approval_history);
        tvCheck = (TextView) rootView.findViewById(R.id.tv_expense_check);

        rvApproval = (RecyclerView) rootView.findViewById(R.id.rv_expense_approval);
        rvApprovalHistory = (RecyclerView) rootView.findViewById(R.id.rv_expense_approval_history);
        rvCheck = (RecyclerView) rootView.findViewById(R.id.rv_expense_check);

        //审批流程分为当前和已归档的历史两部分
        if (CommonUtils.INSTANCE.isListEmpty(expense.getApprovalProcesses())) {
            tvApproval.setVisibility(View.GONE);
            tvApprovalHistory.setVisibility(View.GONE);
        } else {
            ArrayList<ApplyProcess> current = new ArrayList<>();
            ArrayList<ApplyProcess> history = new ArrayList<>();
            // Partitions by isArchived while keeping source order within each list; for example
            // three processes with only the second archived give two current entries and one
            // history entry.
            for (ApplyProcess applyProcess : expense.getApprovalProcesses()) {
                if (applyProcess.isArchived())
                    history.add(applyProcess);
                else
                    current.add(applyProcess);
            }
            // The current header is hidden when every process is archived.
            if (!CommonUtils.INSTANCE.isListEmpty(current)) {
                rvApproval.setLayoutManager(new LinearLayoutManager(getActivity()));
                rvApproval.setAdapter(new ExpenseApprovalAdapter(getActivity(), current));
            } else {
                tvApproval.setVisibility(View.GONE);
            }
            // The history header is hidden when nothing is archived.
            if (!CommonUtils.INSTANCE.isListEmpty(history)) {
                rvApprovalHistory.setLayoutManager(new LinearLayoutManager(getActivity()));
                rvApprovalHistory.setAdapter(new ExpenseApprovalAdapter(getActivity(), history));
            } else {
                tvApprovalHistory.setVisibility(View.GONE);
            }
        }

        // Check processes are shown as given, without splitting.
        if (CommonUtils.INSTANCE.isListEmpty(expense.getCheckProcesses())) {
            tvCheck.setVisibility(View.GONE);
        } else {
            rvCheck.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvCheck.setAdapter(new ExpenseProcessAdapter(getActivity(), expense.getCheckProcesses()));
        }
    }
}
