/*
 * Small shared checks: a null-or-empty test for collections and a fast-double-click test built on
 * RepeatedlyClickUtils.
 */
package com.obdevo.chailv.utils;

import java.util.Collection;

/**
 * 常用判断
 */
public class CommonUtil {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 是否为快速重复点击，与 RepeatedlyClickUtils 共用同一个时间间隔
     */
    public static boolean isFastDoubleClick() {
        // This is the negation of RepeatedlyClickUtils.isNotFastClick, so true means the click
        // counts as a fast repeat under that class's interval.
        return !RepeatedlyClickUtils.isNotFastClick();
    }
}
