/*
 * Serializable bean for one inbox message, filled by SMSUtils.getSms. select and userId are not
 * set there and keep their defaults.
 */
package com.obdevo.chailv.setting.sms;

import java.io.Serializable;

/**
 * 一条短信：发件号码、内容与时间（毫秒字符串）；select 为是否选中导入。自然顺序为时间从新到旧。
 */
public class SMSContent implements Serializable, Comparable<SMSContent> {

    private static final long serialVersionUID = -2120878733407836497L;
    private String address;
    private String body;
    private String date;
    private String userId;
    private boolean select;

    public String getAddress() {
        return address;
    }

    public String getBody() {
        return body;
    }

    public String getDate() {
        return date;
    }

    public String getUserId() {
        return userId;
    }

    public boolean isSelect() {
        return select;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    @Override
    public int compareTo(SMSContent o) {
        // date is parsed as epoch milliseconds. SMSUtils stores it from cursor.getLong, and a null
        // date counts as 0.
        long d1 = date == null ? 0 : Long.parseLong(date);
        long d2 = o.date == null ? 0 : Long.parseLong(o.date);
        // Arguments are swapped: dates 2000 and 1000 give Long.compare(1000, 2000) < 0, so the
        // newer message comes first and a null date sorts last.
        return Long.compare(d2, d1);
    }
}
