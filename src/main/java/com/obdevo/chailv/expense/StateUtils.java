/*
 * Maps an Expense to a drawable resource id for its status icon. getImage looks at a last approval
 * and then a last check process, while getCheckImage reads only the approval or, failing that, the
 * stored reimburse state. Approval and reimburse states use different numbering: approval 0 is
 * checking and 1 agreed, while reimburse 1 is checking and 2 agreed.
 */
package com.obdevo.chailv.expense;

import com.obdevo.chailv.R;
import com.obdevo.chailv.expenseplan.entity.ApplyProcess;
import com.obdevo.chailv.reimburse.entity.CheckProcess;
import com.obdevo.chailv.expense.entity.Expense;

/**
 * Chooses a status icon for an expense. ApplyProcess and check-process records take priority over the
 * locally stored reimburse state.
 */
public class StateUtils {

    /**
     * Check-process state decides only when an approval also exists; for example, approval present
     * with check state 3 gives icon_not_paid, approval present without a check process and
     * approval state 1 gives icon_agree, and no approval with reimburse state 2 also gives
     * icon_agree.
     */
    public static int getImage(Expense expense) {
        int id, check, apply;
        ApplyProcess approval = expense.getLastApproval();
        CheckProcess process;
        if (approval != null) {
            process = expense.getLastCheckProcess();
            if (process != null) {
                check = process.getState();
                switch (check) {
                    case 0:
                        id = R.drawable.icon_not_scanned;//未扫描
                        break;
                    case 1:
                        id = R.drawable.icon_progressing;//进行中
                        break;
                    case 2:
                        id = R.drawable.icon_reject;//退回
                        break;
                    case 3:
                        id = R.drawable.icon_not_paid;//未支付
                        break;
                    case 4:
                        id = R.drawable.icon_finished;//已完成
                        break;
                    case 5:
                        id = R.drawable.icon_cancle;//已取消
                        break;
                    default:
                        id = R.drawable.icon_nosubmit;//其他
                        break;
                }
            } else {//审批是否通过
                apply = approval.getState();
                switch (apply) {
                    case 0:
                        id = R.drawable.icon_checking;//审核中
                        break;
                    case 1:
                        id = R.drawable.icon_agree;//通过
                        break;
                    case 2:
                        id = R.drawable.icon_reject;//退回
                        break;
                    default:
                        id = R.drawable.icon_nosubmit;//未提交
                        break;
                }
            }
        } else {
            // Reimburse states 0, 5 and anything above 6 all give icon_nosubmit, 0 explicitly and
            // the others through the default.
            check = expense.getReimburseState();

            switch (check) {
                case 0:
                    id = R.drawable.icon_nosubmit;
                    break;
                case 1://审核中
                    id = R.drawable.icon_checking;
                    break;
                case 2://通过
                    id = R.drawable.icon_agree;
                    break;
                case 3://退回
                    id = R.drawable.icon_reject;
                    break;
                case 4://过期
                    id = R.drawable.icon_overtime;
                    break;
                case 6://归档
                    id = R.drawable.icon_finished;
                    break;
                default:
                    id = R.drawable.icon_nosubmit;

            }
        }

        return id;
    }


    /**
     * Ignores check processes entirely, so an expense with approval state 2 shows icon_reject here
     * whatever its check state is.
     */
    public static int getCheckImage(Expense expense) {
        // Starts at icon_nosubmit, so unlisted states keep it: approval states other than 0 to 2,
        // and reimburse states 0, 5 and above 6.
        int id = R.drawable.icon_nosubmit;
        ApplyProcess approval = expense.getLastApproval();
        if (approval != null) {
            int apply = approval.getState();
            switch (apply) {
                case 0://审核中
                    id = R.drawable.icon_checking;
                    break;
                case 1://通过
                    id = R.drawable.icon_agree;
                    break;
                case 2://退回
                    id = R.drawable.icon_reject;
                    break;
            }
        } else {
            int check = expense.getReimburseState();

            switch (check) {
                case 1:
                    id = R.drawable.icon_checking;
                    break;
                case 2:
                    id = R.drawable.icon_agree;
                    break;
                case 3:
                    id = R.drawable.icon_reject;
                    break;
                case 4:
                    id = R.drawable.icon_overtime;
                    break;
                case 6:
                    id = R.drawable.icon_finished;
                    break;
            }
        }
        return id;
    }
}
