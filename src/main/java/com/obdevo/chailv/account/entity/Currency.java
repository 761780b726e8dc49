/*
 * Serializable pair of a currency code and its display name, with plain accessors and no
 * validation, so either value may be null.
 */
package com.obdevo.chailv.account.entity;

import java.io.Serializable;

/**
 * 币种：代码（如 CNY）与名称。
 */
public class Currency implements Serializable {

    private static final long serialVersionUID = -2950844969503117901L;
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public String getName() {
        return name;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }
}
