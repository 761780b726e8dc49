package com.obdevo.chailv.account.event;

/**
 * 进入或退出多选状态。
 */
public class OnSelectStateChangeEvent {

    private boolean select;

    public OnSelectStateChangeEvent(boolean select) {
        this.select = select;
    }

    public boolean isSelect() {
        return select;
    }
}
