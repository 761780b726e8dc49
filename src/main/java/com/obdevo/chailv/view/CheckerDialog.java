/*
 * Lists staff in a RecyclerView inside a non-cancelable AlertDialog so the user can pick
 * approvers. With three or more entries the list scrolls and keeps its divider lines. With fewer,
 * scrolling is off, the lines are hidden and bottom padding is added. After
 * setSelectApprover(true), each staff member has an index-keyed FliterBean, and checkbox taps keep
 * a running order number on the checked entries. Submit passes adapter.getSelected() to
 * OnSubmitListener, and cancel calls onCancel before dismissing.
 */
package com.obdevo.chailv.view;

import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;

import com.obdevo.chailv.R;
import com.obdevo.chailv.applyFor.adapter.DialogCheckerAdapter;
import com.obdevo.chailv.booking.entity.FliterBean;
import com.obdevo.chailv.staff.entity.Staff;
import com.obdevo.chailv.utils.CommonUtils;

import java.util.ArrayList;

/**
 * 审批人列表
 */

public class CheckerDialog extends AlertDialog {

    private DialogCheckerAdapter adapter;
    /**
     * Gates the checkbox handler and stays false until setSelectApprover(true) is called.
     */
    private boolean selectApproverModel = false;
    private OnSubmitListener listener;

    private ArrayList<Staff> staffsList;


    public CheckerDialog(@NonNull Context context, ArrayList<Staff> list, OnSubmitListener listener) {
        super(context);
        setCancelable(false);
        adapter = new DialogCheckerAdapter(context, list);
        this.listener = listener;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_checker, null);
        // A null or empty list counts as small.
        boolean isLarge = !CommonUtils.INSTANCE.isListEmpty(list) && list.size() >= 3;
        View top = view.findViewById(R.id.line_checker_top);
        View bottom = view.findViewById(R.id.line_checker_bottom);
        RecyclerView rv = (RecyclerView) view.findViewById(R.id.rv_dialog_checker);
        final boolean finalIsLarge = isLarge;
        // Vertical scrolling is allowed only in the large case, so short lists do not scroll.
        rv.setLayoutManager(new LinearLayoutManager(context){
            @Override
            public boolean canScrollVertically() {
                return finalIsLarge;
            }
        });
        if (!isLarge) {
            top.setVisibility(View.GONE);
            bottom.setVisibility(View.GONE);
            int dp10 = context.getResources().getDimensionPixelOffset(R.dimen.common_padding_small);
            rv.setPadding(0,0,0,dp10);
        }

        // A null list leaves staffsList empty, so setSelectApprover(true) builds no entries.
        if (list != null) {
            staffsList = list;
        } else {
            staffsList = new ArrayList<>();
        }
        adapter.setOnCheckBoxListener(new DialogCheckerAdapter.OnCheckBoxListener() {
            @Override
            public void onCheckBoxChanged(int position) {
                // Taps are ignored outside select-approver mode.
                if (!selectApproverModel) return;
                SparseArray<FliterBean> selectApprover = adapter.getSelectApprover();

                //点按之前是勾选状态—>取消状态
                if (selectApprover.get(position).isChecked()) {
                    //设置取消
                    selectApprover.get(position).setChecked(false);
                    //更改type
                    for (int i = 0; i < selectApprover.size(); i++) {
                        // The cleared entry keeps its old type, so each checked entry ranked after
                        // it moves up by one. For example, if types 1, 2 and 3 are checked and
                        // type 2 is cleared, type 3 becomes 2, which keeps the numbering without
                        // gaps.
                        if (selectApprover.get(i).isChecked()) {
                            //排在取消项之后的序号减一
                            if (selectApprover.get(i).getType() > selectApprover.get(position).getType())
                                selectApprover.get(i).setType(selectApprover.get(i).getType() - 1);
                        }
                    }

                }
                //点击之前是取消状态—>点击事件后勾选的状态
                else {
                    //当前selected状态的人数
                    int maxIndex = 0;
                    // Counts the checked entries. The newly checked one gets that count plus one,
                    // so checking a fourth entry after three makes it type 4.
                    for (int i = 0; i < selectApprover.size(); i++) {
                        if (selectApprover.get(i).isChecked()) {
                            maxIndex++;
                        }
                    }

                    //如果selectApprover数目小于n，则允许点击，否则不让点击
                    if (maxIndex < adapter.getSelectApprover().size()) {
                        selectApprover.get(position).setChecked(true);
                        //设置type=当前selected的人数+1
                        selectApprover.get(position).setType(maxIndex + 1);
                    }
                }
                // Redraws all rows, because one tap can renumber several entries.
                adapter.notifyDataSetChanged();
            }
        });
        rv.setAdapter(adapter);

        setView(view);
        setTitle("选择审批人");

        setButton(BUTTON_NEGATIVE, context.getString(R.string.cancel), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (CheckerDialog.this.listener != null) {
                    CheckerDialog.this.listener.onCancel();
                }
                dismiss();
            }
        });

        setButton(BUTTON_POSITIVE, context.getString(R.string.submit), new OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (CheckerDialog.this.listener != null) {
                    // The selection is read from the adapter at click time.
                    ArrayList<Staff> list = adapter.getSelected();
                    CheckerDialog.this.listener.onSubmit(list);
                }
            }
        });

    }

    /**
     * Builds one unchecked entry with type 0 for each staff member. Each entry is keyed by its
     * list index, which matches the position the checkbox handler looks up. The map is then handed
     * to the adapter, replacing any earlier selection state.
     */
    private void checkboxData(ArrayList<Staff> list) {

        SparseArray<FliterBean> information = new SparseArray<>();
        for (int i = 0; i < list.size(); i++) {
            information.put(i, (new FliterBean(0, list.get(i).getStaffUserName(), false)));
        }
        adapter.setSelectApprover(information);
    }

    /**
     * Turning the mode on rebuilds every entry, which clears earlier checks and order numbers.
     * Turning it off only flags the adapter and leaves the entries as they are.
     */
    public void setSelectApprover(boolean isSelectApprover) {
        selectApproverModel = isSelectApprover;
        adapter.selectApproverModel(isSelectApprover);
        if(isSelectApprover) {
            checkboxData(staffsList);
        }
    }

    public interface OnSubmitListener {
        void onSubmit(ArrayList<Staff> list);

        void onCancel();
    }
}
