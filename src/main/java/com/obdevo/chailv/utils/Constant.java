/*
 * Shared constants: the display order of account types, the traffic types used by allowance rule
 * 230, and the owner/guest permission on traveller details.
 */
package com.obdevo.chailv.utils;

/**
 * 公共常量
 */
public class Constant {

    /**
     * 记账类型的展示顺序：飞机、火车、大巴、轮船、市内交通、住宿、补贴、餐饮、自驾、其他、公司车、客户车、顺风车、私家车
     */
    public static final int[] ACCOUNT_SORT_TYPE = {10, 11, 14, 9, 13, 16, 18, 15, 12, 17, 19, 20, 21, 22};

    /**
     * 交通类账目（9-14 与公司车 19-22），补贴规则230按其最后日期计算
     */
    public static final int[] ACCOUNT_TRAFFIC_230 = {9, 10, 11, 12, 13, 14, 19, 20, 21, 22};

    /**
     * 出行人详情的操作权限：OWNER 可编辑，GUEST 只读
     */
    public enum PersonnelType {
        /**
         * OWNER may edit the traveller details and GUEST may only view them.
         */
        OWNER, GUEST
    }
}
