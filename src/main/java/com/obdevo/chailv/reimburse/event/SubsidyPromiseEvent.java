package com.obdevo.chailv.reimburse.event;

/**
 * 补贴承诺标签页的操作（与 PaymentEvent 的 action 相同，0 为新增）。
 */
public class SubsidyPromiseEvent {

    private int action;

    public SubsidyPromiseEvent(int action) {
        this.action = action;
    }

    public int getAction() {
        return action;
    }
}
