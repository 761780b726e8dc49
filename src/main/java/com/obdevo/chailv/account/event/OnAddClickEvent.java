package com.obdevo.chailv.account.event;

/**
 * 点击新增按钮；page 为发出点击的标签页序号。
 */
public class OnAddClickEvent {

    private int page;

    public OnAddClickEvent(int page) {
        this.page = page;
    }

    public int getPage() {
        return page;
    }
}
