/*
 * Owns the single SQLite file used for drafts, through a lazily built process-wide singleton made
 * from the application context. saveToDraft writes synchronously on the calling thread and then
 * calls at most one of its two callbacks. queryDraftJson is the one read path, decoded with Gson
 * both by getListForDraft here and by DraftDao. clear empties the table.
 */
package com.obdevo.chailv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.base.CustomApplication;
import com.obdevo.chailv.utils.IdGen;

import java.util.ArrayList;

import io.realm.Realm;

/**
 * 本地草稿账目。每条草稿以账目 id 为主键，整条账目存为 Gson JSON，按保存时间倒序读取。
 * 回调沿用 Realm 事务的 OnSuccess / OnError 接口。
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "draft.db";
    /**
     * Version 1 with an empty onUpgrade. Raising the version without adding upgrade steps leaves
     * an existing table as it was.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE_DRAFT = "draft";

    /**
     * Making accountsId the primary key is what lets the replace-on-conflict insert overwrite an
     * earlier draft of the same account instead of adding a second row.
     */
    private static final String CREATE_DRAFT = "create table "
            + TABLE_DRAFT
            + "(accountsId varchar(63) primary key,"
            + "json text,"
            + "updateTime integer)";

    private static DBHelper INSTANCE;

    private final Gson gson = new Gson();

    /**
     * synchronized so two threads calling at the same moment cannot build two helpers over the
     * same file.
     */
    public static synchronized DBHelper getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new DBHelper(CustomApplication.instance);
        }
        return INSTANCE;
    }

    private DBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_DRAFT);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 保存为草稿；没有 id 的账目得到一个 "account_" 开头的本地 id，同 id 的草稿被覆盖
     */
    public void saveToDraft(Account account, Realm.Transaction.OnSuccess onSuccess, Realm.Transaction.OnError onError) {
        try {
            // TextUtils.isEmpty covers both null and empty ids. The new id is written into the
            // Account itself, so the caller's object keeps it, and a later save of that object
            // replaces this row. The id stays assigned even if the write below fails.
            if (TextUtils.isEmpty(account.getAccountsId())) {
                account.setAccountsId("account_" + IdGen.uuid());
            }
            ContentValues values = new ContentValues();
            values.put("accountsId", account.getAccountsId());
            values.put("json", gson.toJson(account));
            // Wall-clock milliseconds at save time, the only sort key for reads, so re-saving a
            // draft moves it to the front of the list.
            values.put("updateTime", System.currentTimeMillis());
            // CONFLICT_REPLACE makes SQLite delete any row with the same accountsId before
            // inserting this one.
            getWritableDatabase().insertWithOnConflict(TABLE_DRAFT, null, values, SQLiteDatabase.CONFLICT_REPLACE);
        } catch (Exception e) {
            // Any exception thrown while serializing or writing goes to onError and ends the
            // method, so onSuccess runs only when nothing was thrown.
            if (onError != null) {
                onError.onError(e);
            }
            return;
        }
        // Called outside the try, so an exception thrown by onSuccess itself reaches the caller
        // instead of being reported through onError.
        if (onSuccess != null) {
            onSuccess.onSuccess();
        }
    }

    /**
     * 最近保存的 limit 条草稿
     */
    public ArrayList<Account> getListForDraft(int limit) {
        // Each row is decoded into a new Account. Malformed JSON makes fromJson throw and abandons
        // the whole list, and a null json column yields a null element.
        ArrayList<Account> accounts = new ArrayList<>();
        for (String json : queryDraftJson(limit)) {
            accounts.add(gson.fromJson(json, Account.class));
        }
        return accounts;
    }

    /**
     * 最近保存的 limit 条草稿的 JSON，新的在前
     */
    ArrayList<String> queryDraftJson(int limit) {
        ArrayList<String> result = new ArrayList<>();
        // limit becomes the SQL LIMIT text. A limit of 0 returns nothing, and SQLite reads a
        // negative limit such as -1 as no upper bound.
        Cursor cursor = getReadableDatabase().query(TABLE_DRAFT, new String[]{"json"}, null, null,
                null, null, "updateTime DESC", String.valueOf(limit));
        // The finally block closes the cursor even if reading a row throws.
        try {
            while (cursor.moveToNext()) {
                result.add(cursor.getString(0));
            }
        } finally {
            cursor.close();
        }
        return result;
    }

    /**
     * 删除全部草稿（退出登录时）
     */
    public void clear() {
        // A null where clause deletes every row. The table and file remain, so later saves need no
        // re-creation.
        getWritableDatabase().delete(TABLE_DRAFT, null, null);
    }
}
