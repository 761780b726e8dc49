/*
 * Holds fixed lookup tables that map seat or cabin class labels for train, plane and ship travel
 * to integer grades, filled once in the static block. The getters hand out the same mutable maps,
 * so any change a caller makes is seen by every other caller.
 */
package com.obdevo.chailv.account.common;

import java.util.HashMap;
import java.util.Map;

public class AccountConstant {

    private static final Map<String, Integer> trainList = new HashMap<>();
    private static final Map<String, Integer> planList = new HashMap<>();
    private static final Map<String, Integer> shipList = new HashMap<>();

    static {
        // 火车
        trainList.put("火车_硬座", 1);
        trainList.put("火车_硬卧", 2);
        trainList.put("火车_软座", 3);
        trainList.put("火车_软卧", 4);


        // Each train kind reuses grades 1 to 4, so a grade alone does not tell which train kind a
        // key belongs to; the kind is the part of the key before the underscore.
        trainList.put("动车_二等座", 1);
        trainList.put("动车_一等座", 2);
        trainList.put("动车_特等座", 3);
        trainList.put("动车_商务座", 4);


        trainList.put("高铁_二等座", 1);
        trainList.put("高铁_一等座", 2);
        trainList.put("高铁_特等座", 3);
        trainList.put("高铁_商务座", 4);

        // 飞机
        planList.put("经济舱", 1);
        planList.put("公务舱", 2);
        planList.put("头等舱", 3);
        // 轮船
        shipList.put("三等舱", 1);
        shipList.put("二等舱", 2);
        shipList.put("一等舱", 3);


    }


    public static Map<String, Integer> getTrainMap() {
        return trainList;
    }

    public static Map<String, Integer> getPlanMap() {
        return planList;
    }

    public static Map<String, Integer> getShipMap() {
        return shipList;
    }


}
