/*
 * Event with one flag fixed at construction; true means select all.
 */
package com.obdevo.chailv.account.event;

/**
 * 全选或取消全选当前列表。
 */
public class AllSelectEvent {

    private boolean select;

    public AllSelectEvent(boolean select) {
        this.select = select;
    }

    public boolean isSelect() {
        return select;
    }
}
