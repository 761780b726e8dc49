/*
 * A lazily created singleton that only reads drafts. It calls DBHelper.queryDraftJson and decodes
 * each JSON string into an Account with its own Gson instance.
 */
package com.obdevo.chailv.db;

import com.google.gson.Gson;
import com.obdevo.chailv.account.entity.Account;

import java.util.ArrayList;

/**
 * 旧版草稿列表的读取，数据与 DBHelper 的草稿表相同
 */
public class DraftDao {

    private static DraftDao INSTANCE;

    private final Gson gson = new Gson();

    public static synchronized DraftDao getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DraftDao();
        }
        return INSTANCE;
    }

    private DraftDao() {
    }

    /**
     * 最近保存的 limit 条草稿
     */
    public ArrayList<Account> getDrafts(int limit) {
        ArrayList<Account> drafts = new ArrayList<>();
        // Gives the same result as DBHelper.getListForDraft(limit): the same query, the same
        // newest-first order and the same null element for a null JSON column.
        for (String json : DBHelper.getInstance().queryDraftJson(limit)) {
            drafts.add(gson.fromJson(json, Account.class));
        }
        return drafts;
    }
}
