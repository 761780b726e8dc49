/*
 * Serializable bean of one login account. type is a plain int with no checks, so values other than
 * 0 and 1 are stored as given, and it defaults to 0 when never set.
 */
package com.obdevo.chailv.setting.entity;

import java.io.Serializable;

/**
 * 用户的登录账号；type 0 为邮箱，1 为手机号。
 */
public class UserAccount implements Serializable {

    private static final long serialVersionUID = -1424062727463684509L;
    private String userId;
    private String username;
    private int type;

    public int getType() {
        return type;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
