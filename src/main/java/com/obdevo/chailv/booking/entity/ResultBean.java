/*
 * Serializable type with no fields beyond its serialization id.
 */
package com.obdevo.chailv.booking.entity;

import java.io.Serializable;

/**
 * 筛选条件（ConditionBean）的一项结果；调用方不读取其字段。
 */
public class ResultBean implements Serializable {

    private static final long serialVersionUID = -3902751530170326115L;
}
