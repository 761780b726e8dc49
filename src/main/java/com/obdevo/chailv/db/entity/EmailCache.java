/*
 * Serializable record of a cached address with an int _id and a long updateTime. It only stores
 * values; it neither assigns _id nor stamps the time.
 */
package com.obdevo.chailv.db.entity;

import java.io.Serializable;

/**
 * 本地缓存的常用收件邮箱。
 */
public class EmailCache implements Serializable {

    private static final long serialVersionUID = -904839341766609101L;
    /**
     * Reads 0 until set, the default for an int field.
     */
    private int _id;
    private String address;
    private long updateTime;

    public String getAddress() {
        return address;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    public int get_id() {
        return _id;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setUpdateTime(long updateTime) {
        this.updateTime = updateTime;
    }

    public void set_id(int _id) {
        this._id = _id;
    }
}
