package com.obdevo.chailv.account.event;

import com.obdevo.chailv.account.entity.Account;

import java.util.ArrayList;

/**
 * 列表选择变化：已选记账、是否处于选择状态、列表总数。
 */
public class OnSelectChangeEvent {

    private ArrayList<Account> selected;
    private boolean select;
    private int count;

    public OnSelectChangeEvent(ArrayList<Account> selected, boolean select, int count) {
        this.selected = selected;
        this.select = select;
        this.count = count;
    }

    public ArrayList<Account> getSelected() {
        return selected;
    }

    public boolean isSelect() {
        return select;
    }

    public int getCount() {
        return count;
    }
}
