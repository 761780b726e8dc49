/*
 * Immutable event carrying one flag, fixed at construction, that says whether the order list is
 * filtered.
 */
package com.obdevo.chailv.order.event;

/**
 * 订单列表是否只显示筛选后的订单。
 */
public class FilterEvent {

    private boolean filter;

    public FilterEvent(boolean filter) {
        this.filter = filter;
    }

    public boolean isFilter() {
        return filter;
    }
}
