/*
 * Reports an approval result as an agree flag together with an Apply and an Expense. The no-arg
 * constructor leaves agree false and both references null, so such an event reads as "not agreed"
 * until setAgree is called.
 */
package com.obdevo.chailv.apply.event;

import com.obdevo.chailv.apply.entity.Apply;
import com.obdevo.chailv.expense.entity.Expense;

/**
 * 审批事件
 */
public class CheckEvent {

    private static final String TAG = CheckEvent.class.getSimpleName();

    private boolean agree;

    private Apply apply;

    private Expense expense;

    public CheckEvent() {

    }

    public CheckEvent(boolean agree, Apply apply, Expense expense) {
        this.agree = agree;
        this.apply = apply;
        this.expense = expense;
    }

    public boolean isAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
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
}
