/*
 * EventBus message that OrderBaseFragment compares against its completed-only flag, applying it
 * only when cur (0 to 3) matches its order type.
 */
package com.obdevo.chailv.order.event;

public class SourceEvent {

    private boolean filter;//过滤订单
    /**
     * Values 0, 1, 2 and 3 select plane, train, hotel and car in the fragment's typeEnable check;
     * any other value matches nothing.
     */
    private int cur;//订单类型

    public SourceEvent(boolean filter, int cur) {
        this.filter = filter;
        this.cur = cur;
    }

    public int getCur() {
        return cur;
    }

    public boolean isFilter() {
        return filter;
    }

    public void setCur(int cur) {
        this.cur = cur;
    }

    public void setFilter(boolean filter) {
        this.filter = filter;
    }
}
