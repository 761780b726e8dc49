/*
 * Holds the server's uniform reply as Gson fills it. data stays a raw JsonElement so each caller
 * parses it into its own type, and RestErrorResume also builds one from HTTP error bodies.
 */
package com.obdevo.chailv.net;

import com.google.gson.JsonElement;

/**
 * 服务器统一响应：rc 结果码，msg 信息，data 数据
 */
public class CommonBean {
    private int rc;
    private String msg;
    private JsonElement data;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public JsonElement getData() {
        return data;
    }

    public void setData(JsonElement data) {
        this.data = data;
    }
}
