/*
 * Holds a fixed lookup from two-digit region codes to Chinese region names, filled once in a
 * static block when the class is first loaded; getAreaCodeMap hands out that same HashMap, so a
 * put or remove by any caller changes it for every other caller.
 */
package com.obdevo.chailv.main.workbox.verification.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取各地区编号
 *
 */
public class AreaCodeNumber {

    private static Map<String, String> areaCodeMap = new HashMap<String, String>();

    static {
        areaCodeMap.put("11", "北京地税");
        areaCodeMap.put("31", "上海");
        areaCodeMap.put("15", "内蒙古");
        areaCodeMap.put("23", "黑龙江");
        areaCodeMap.put("35", "福建");
        areaCodeMap.put("43", "湖南");
        areaCodeMap.put("52", "贵州");
        areaCodeMap.put("44", "广东");
        areaCodeMap.put("46", "海南");
        areaCodeMap.put("22", "吉林");
        areaCodeMap.put("33", "浙江");
        areaCodeMap.put("65", "新疆");
        areaCodeMap.put("41", "河南");
        areaCodeMap.put("21", "辽宁");
        areaCodeMap.put("42", "湖北");
        areaCodeMap.put("32", "江苏");
        areaCodeMap.put("53", "云南");
        areaCodeMap.put("45", "广西");
        areaCodeMap.put("36", "江西");
       }

    public static Map<String, String> getAreaCodeMap() {
        return areaCodeMap;
    }
}
