/*
 * Pairs a color with an int type code and its label, all set by the constructor and replaceable
 * through setters; unlike the other entities it is not Serializable.
 */
package com.obdevo.chailv.account.entity;

import android.support.annotation.ColorInt;

public class AccountTypeBean {

    private final static String TAG = "AccountTypeBean"; // 日志标识

    @ColorInt
    private int color;
    private int type;
    private String typeText;

    public AccountTypeBean(int color, int type, String typeText) {
        this.color = color;
        this.type = type;
        this.typeText = typeText;
    }

    public int getColor() {
        return color;
    }

    public int getType() {
        return type;
    }

    public String getTypeText() {
        return typeText;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setTypeText(String typeText) {
        this.typeText = typeText;
    }
}
