/*
 * Pairs an Apply and an Expense with an int action code. The only constructor needs all three
 * values, and the setters can replace them later.
 */
package com.obdevo.chailv.apply.event;

import com.obdevo.chailv.apply.entity.Apply;
import com.obdevo.chailv.expense.entity.Expense;

/**
 * 项目结束事件
 */
public class ProjectFinishEvent {

    private static final String TAG = ProjectFinishEvent.class.getSimpleName();

    private int action;

    private Apply apply;

    private Expense expense;

    /**
     * The parameter order is apply, expense, action, which is not the order the fields are
     * declared in.
     */
    public ProjectFinishEvent(Apply apply, Expense expense, int action) {
        this.apply = apply;
        this.expense = expense;
        this.action = action;
    }

    public Apply getApply() {
        return apply;
    }

    public void setApply(Apply apply) {
        this.apply = apply;
    }

    public Expense getExpense() {
        return expense;
    }

    public void setExpense(Expense expense) {
        this.expense = expense;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }
}
