/*
 * Shows the approval and check history of one reimbursement taken from the fragment arguments.
 * Approval processes are split into a current list (not archived) and a history list (archived),
 * each shown in its own RecyclerView through ReimburseApprovalAdapter, and the bill logs go to a
 * third list through ReimburseProcessAdapter. Every section whose list turns out empty has its
 * header hidden, along with the divider tied to it, and its RecyclerView gets no adapter.
 */
package com.obdevo.chailv.reimburse.fragment;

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
import com.obdevo.chailv.reimburse.adapter.ReimburseApprovalAdapter;
import com.obdevo.chailv.reimburse.adapter.ReimburseProcessAdapter;
import com.obdevo.chailv.reimburse.entity.ApplyProcess;
import com.obdevo.chailv.reimburse.entity.BillLog;
import com.obdevo.chailv.reimburse.entity.Reimburse;
import com.obdevo.chailv.utils.CommonUtils;

import java.util.ArrayList;

public class ReimburseCheckStateFragment extends BaseFragment {
    private TextView tvApproval;
    private TextView tvCheck;
    private TextView tvApprovalHistory;
    private RecyclerView rvApproval;
    private RecyclerView rvCheck;
    private RecyclerView rvApprovalHistory;
    private View line1;
    private View line2;

    @Override
    protected void initView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // getArguments() is used without a check, so the fragment must be created with a bundle
        // holding a Reimburse under "delivery_entity".
        Reimburse reimburse = (Reimburse) getArguments().getSerializable("delivery_entity");
        rootView = inflater.inflate(R.layout.fragment_expense_check_state, container, false);
        tvApproval = (TextView) rootView.findViewById(R.id.tv_expense_approval);
        tvApprovalHistory = (TextView) rootView.findViewById(R.id.tv_expense_approval_history);
        tvCheck = (TextView) rootView.findViewById(R.id.tv_expense_check);
        rvApproval = (RecyclerView) rootView.findViewById(R.id.rv_expense_approval);
        rvApprovalHistory = (RecyclerView) rootView.findViewById(R.id.rv_expense_approval_history);
        rvCheck = (RecyclerView) rootView.findViewById(R.id.rv_expense_check);

        line1 = rootView.findViewById(R.id.view_divider);
        // Both dividers use a software layer; line1 belongs to the check section and line2 to the
        // approval history section, as the visibility rules below show.
        line1.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        line2 = rootView.findViewById(R.id.view_divider2);
        line2.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

        // With no approval processes at all, both approval headers and the history divider are
        // hidden and neither approval RecyclerView gets an adapter.
        if (CommonUtils.INSTANCE.isListEmpty(reimburse.getApprovalProcesses())) {
            tvApproval.setVisibility(View.GONE);
            tvApprovalHistory.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
        } else {
            ArrayList<ApplyProcess> approvalProcessList = new ArrayList<>();
            ArrayList<ApplyProcess> approvalHistoryProcessList = new ArrayList<>();
            // Each process goes to exactly one list by its archived flag; for example, three
            // processes with one archived give two current rows and one history row.
            for (ApplyProcess process : reimburse.getApprovalProcesses()) {
                if (process.isArchived()) {
                    approvalHistoryProcessList.add(process);
                } else {
                    approvalProcessList.add(process);
                }
            }

            // The current header is hidden when every process is archived.
            if (!CommonUtils.INSTANCE.isListEmpty(approvalProcessList)) {
                rvApproval.setLayoutManager(new LinearLayoutManager(getActivity()));
                rvApproval.setAdapter(new ReimburseApprovalAdapter(getActivity(), approvalProcessList));
            } else {
                tvApproval.setVisibility(View.GONE);
            }

            // The history divider line2 is hidden together with the history header, so no divider
            // is left above an empty section.
            if (!CommonUtils.INSTANCE.isListEmpty(approvalHistoryProcessList)) {
                rvApprovalHistory.setLayoutManager(new LinearLayoutManager(getActivity()));
                rvApprovalHistory.setAdapter(new ReimburseApprovalAdapter(getActivity(), approvalHistoryProcessList));
            } else {
                tvApprovalHistory.setVisibility(View.GONE);
                line2.setVisibility(View.GONE);
            }
        }
        // Bill logs are checked for null and size directly here, and an empty result hides the
        // check header and line1.
        if (reimburse.getBillLogs() == null || reimburse.getBillLogs().size() < 1) {
            tvCheck.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        } else {
            // The bill log list from the entity is handed straight to the adapter.
            ArrayList<BillLog> values = reimburse.getBillLogs();
            rvCheck.setLayoutManager(new LinearLayoutManager(getActivity()));
            rvCheck.setAdapter(new ReimburseProcessAdapter(getActivity(), values));
        }
    }
}
