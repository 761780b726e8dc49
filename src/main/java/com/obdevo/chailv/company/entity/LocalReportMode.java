package com.obdevo.chailv.company.entity;

/**
 * 允许修改
 * null-不存在
 * sign-不可修改
 * covid-可修改
 */
public enum LocalReportMode {
    /**
     * A mode absent from the data has no constant here and is represented by null.
     */
    SIGN,
    /**
     * The only constant that allows modification; SIGN forbids it.
     */
    COVID
}
