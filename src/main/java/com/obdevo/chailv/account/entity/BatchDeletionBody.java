/*
 * Serializable holder for the account ids to delete. The field name delete matches the key in the
 * request body described below.
 */
package com.obdevo.chailv.account.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 批量删除记账的请求体：{"delete": [accountsId…]}。
 */
public class BatchDeletionBody implements Serializable {

    private static final long serialVersionUID = 4385657440932678784L;
    private ArrayList<String> delete;

    public ArrayList<String> getDelete() {
        return delete;
    }

    public void setDelete(ArrayList<String> delete) {
        this.delete = delete;
    }
}
