/*
 * Message object that pairs an integer action code with the Expense it concerns; with the
 * no-argument constructor, action stays 0 and expense stays null until the setters run.
 */
package com.obdevo.chailv.expense.event;

import com.obdevo.chailv.expense.entity.Expense;

public class ExpenseEvent {

    private static final String TAG = "ExpenseEvent";

    private int action;
    private Expense expense;

    public ExpenseEvent() {
    }

    public ExpenseEvent(int action, Expense expense) {
        this.action = action;
        this.expense = expense;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public Expense getExpense() {
        return expense;
    }

    public void setExpense(Expense expense) {
        this.expense = expense;
    }
}
