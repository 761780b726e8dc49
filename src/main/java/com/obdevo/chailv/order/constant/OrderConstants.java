/*
 * Exposes order constants through a single Companion instance whose getters forward to
 * Order.Companion, so each value stays defined in one place.
 */
package com.obdevo.chailv.order.constant;

import com.obdevo.chailv.order.entity.Order;

/**
 * 订单相关常量，按 Kotlin 伴生对象的形式提供（OrderConstants.Companion.getXxx()）。
 */
public class OrderConstants {

    public static final Companion Companion = new Companion();

    public static final class Companion {

        /**
         * The private constructor limits it to the one static instance.
         */
        private Companion() {
        }

        /**
         * 首钢国旅的供应商标识
         */
        public String getSupplierSggl() {
            return Order.Companion.getPACKAGE_SGGL();
        }

        /**
         * 未指定预订类型时默认为机票
         */
        public int getStartTypeDefault() {
            return Order.Companion.getTYPE_PLANE();
        }
    }
}
