/*
 * Finds locally stored accounts that still need a server round-trip and enqueues an upload for
 * each on the shared WorkQueue. queryNever selects a_state 0, queryUpdate 2 and queryDelete 3;
 * each fills in a missing user id and enqueues an UpLoadTask whose operator (1, 2 or 3) picks
 * POST, PUT or DELETE against the account REST endpoint. On rc 0 the task deletes the row or
 * rewrites it from the server's copy with state 1. Failures are counted per account id, and on the
 * fourth the row is marked state 4, reported to the crash reporter and no longer enqueued.
 */
package com.obdevo.chailv.utils.sync;

import android.content.ContentValues;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.obdevo.chailv.account.common.AccountsUtils;
import com.obdevo.chailv.account.entity.Account;
import com.obdevo.chailv.database.DBManager;
import com.obdevo.chailv.user.User;
import com.obdevo.chailv.utils.SPManager;
import com.obdevo.chailv.utils.phone.PhoneNetUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 对账目进行同步操作
 */
public class SyncAccount {

    private static SyncAccount syncAccount;
    private Context context;
    private DBManager manager;
    /**
     * Failure counts per cl_id, held only in memory by the singleton, so they start from zero
     * again in a new process.
     */
    private HashMap<String, Integer> exceptionCount = new HashMap<>();
    private Gson gson = new Gson();

    public SyncAccount(Context context) {
        this.context = context;
        this.manager = new DBManager(context);
    }

    /**
     * Lazily creates one shared instance; the Context of the first caller is kept, along with the
     * DBManager built from it.
     */
    public static SyncAccount getInstance(Context context) {
        if (syncAccount == null) {
            syncAccount = new SyncAccount(context);
        }
        return syncAccount;
    }

    //查询从未上传过的数据
    public void queryNever(HttpUtils httpUtils) {
        if (!PhoneNetUtils.isNetConnecting(context)) {
            return;
        }
        User userInfo = new SPManager(context).getUserInfo();
        if (userInfo == null) {
            return;
        }
        String userId = userInfo.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        // AND binds tighter than OR, so this reads as (state 0 and the first two id characters
        // sort below "19") or (state 0 and they equal "9_"); the bound values are text, so an id
        // starting "12" matches while ones starting "20" or "9a" do not.
        String selection = "a_state = ? and substr(cl_id,1,2) < ? or a_state = ? and  substr(cl_id,1,2) = ?";
        List<Account> accounts = manager.getAllDataFromDB(selection, new String[]{"0", "19", "0", "9" +
                "_"}, null, Account.class);
        for (Account account : accounts) {
            if (TextUtils.isEmpty(account.getUserId())) {
                account.setUserId(userId);
            }
            // Skips accounts whose own state is 4, the value handleFailure writes after too many
            // failures.
            if (account.getAccountsState() != 4)
                WorkQueue.getInstance(context).
                        addTask(new UpLoadTask(httpUtils, account, "runnable_account_insert", 1));
        }
    }

    //查询状态为修改的数据
    public void queryUpdate(HttpUtils httpUtils) {
        if (!PhoneNetUtils.isNetConnecting(context)) {
            return;
        }
        User userInfo = new SPManager(context).getUserInfo();
        if (userInfo == null) {
            return;
        }
        String userId = userInfo.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        String selection = "a_state = ? and substr(cl_id,1,2) < ? or a_state = ? and substr(cl_id,1,2) = ?";
        // Same filter as queryNever with a_state 2; operator 2 is sent as a PUT to the account's
        // id.
        List<Account> accounts = manager.getAllDataFromDB(selection, new String[]{"2",
                "19", "2", "9_"}, null, Account.class);
        for (Account account : accounts) {
            if (TextUtils.isEmpty(account.getUserId())) {
                account.setUserId(userId);
            }
            if (account.getAccountsState() != 4)
                WorkQueue.getInstance(context).
                        addTask(new UpLoadTask(httpUtils, account, "runnable_account_update",
                                2));
        }
    }

    //查询状态为删除的数据
    public void queryDelete(HttpUtils httpUtils) {
        if (!PhoneNetUtils.isNetConnecting(context)) {
            return;
        }
        User userInfo = new SPManager(context).getUserInfo();
        if (userInfo == null) {
            return;
        }
        String userId = userInfo.getUserId();
        if (TextUtils.isEmpty(userId)) {
            return;
        }

        String selection = "a_state = ? and substr(cl_id,1,2) < ? or  a_state = ? and substr(cl_id,1,2) = ?";
        // Same filter with a_state 3; operator 3 sends a DELETE and, on rc 0, removes the row from
        // the accounts table.
        List<Account> accounts = manager.getAllDataFromDB(selection, new String[]{"3",
                "19", "3", "9_"}, null, Account.class);

        for (Account account : accounts) {
            if (TextUtils.isEmpty(account.getUserId())) {
                account.setUserId(userId);
            }
            if (account.getAccountsState() != 4)
                WorkQueue.getInstance(context).
                        addTask(new UpLoadTask(httpUtils, account, "runnable_account_delete",
                                3));
        }
    }

    private class UpLoadTask extends WorkRunnable {

        private int operator;
        private Account a;
        private HttpUtils httpUtils;
        private static final String ACCOUNT_URL = "https://api.expense-sync.example/rest/account";

        public UpLoadTask(HttpUtils httpUtils, Account a, String tag, int operator) {
            super(tag);
            this.operator = operator;
            this.a = a;
            this.httpUtils = httpUtils;
        }

        @Override
        public void run() {

            RequestParams params;
            // The cookie store is read fresh from preferences, so the request carries the session
            // cookies current when the task runs.
            httpUtils.configCookieStore(new PreferencesCookieStore(context));
            params = AccountsUtils.createParam(a, operator);
            try {
                ResponseStream stream = null;
                // Operator 1 creates with POST to the base URL, 2 updates with PUT to /accountsId,
                // 3 deletes with DELETE to /accountsId without params; any other value is handled
                // like 2.
                switch (operator) {
                    case 1:
                        stream = httpUtils.sendSync(HttpRequest.HttpMethod.POST, ACCOUNT_URL, params);
                        break;
                    case 2:
                        stream = httpUtils.sendSync(HttpRequest.HttpMethod.PUT, ACCOUNT_URL + "/" + a.getAccountsId(),
                                params);
                        break;
                    case 3:
                        stream = httpUtils.sendSync(HttpRequest.HttpMethod.DELETE, ACCOUNT_URL + "/" +
                                a.getAccountsId());
                        break;
                    default:
                        stream = httpUtils.sendSync(HttpRequest.HttpMethod.PUT, ACCOUNT_URL + "/" + a.getAccountsId(),
                                params);
                }

                // Only status 200 reaches the JSON check; any other status, or a null stream, goes
                // to handleFailure, with the body as the message when there is one.
                if (stream != null && stream.getStatusCode() == 200) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader
                            (stream.getBaseStream(), "utf-8"));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    try {
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                    } finally {
                        reader.close();
                    }
                    if (!TextUtils.isEmpty(sb.toString())) {
                        JSONObject jsonObject = new JSONObject(sb.toString());
                        // rc 0 marks success. A 200 with another rc or an empty body changes
                        // nothing and counts no failure, so the row keeps its state and is
                        // selected again on a later pass.
                        if (jsonObject.has("rc") && jsonObject.getInt("rc") == 0) {
                            switch (operator) {
                                case 3:
                                    manager.deleteSQLite("accounts",
                                            "cl_id = ?", new String[]{a.getAccountsId()});
                                    break;
                                default:
                                    //直接更新cl_values
                                    String previousId = a.getAccountsId();
                                    a = AccountsUtils.parseAccount(jsonObject.optString("data"));
                                    // State 1 goes into both the cl_values JSON and the a_state
                                    // column, so the row no longer matches the 0, 2 or 3 queries.
                                    a.setAccountsState(1);
                                    ContentValues values = new ContentValues();
                                    values.put("cl_values", gson.toJson(a));
                                    values.put("a_state", 1);
                                    if (!a.getAccountsId().equals(previousId)) {
                                        values.put("cl_id", a.getAccountsId());
                                    }
                                    manager.updateSQLite(values, "cl_id = ?",
                                            new String[]{previousId});
                            }
                        }
                    }
                } else {
                    if (stream != null) {
                        BufferedReader reader = new BufferedReader(new InputStreamReader
                                (stream.getBaseStream(), "utf-8"));
                        StringBuilder sb = new StringBuilder();
                        String line;
                        try {
                            while ((line = reader.readLine()) != null) {
                                sb.append(line);
                            }
                        } finally {
                            reader.close();
                        }
                        // The body is read into the exception message so a report, if one is sent,
                        // shows what the server returned.
                        handleFailure(a, new Exception(sb.toString()), operator);
                    } else {
                        handleFailure(a, null, operator);
                    }

                }
            } catch (HttpException | IOException | JSONException e) {
                e.printStackTrace();
                // Network, read and JSON errors each count as one failure for this account.
                handleFailure(a, e, operator);
            }
        }
    }

    /**
     * Sends a bare DELETE to url/accountsId and, on status 200 with rc 0, removes the matching
     * accounts row; it never calls handleFailure, so its failures are not counted or reported.
     */
    private class DeleteUpLoadTask extends WorkRunnable {

        private String accountsId;
        private String url;
        private HttpUtils httpUtils;

        public DeleteUpLoadTask(String accountsId, HttpUtils httpUtils, String url, String tag) {
            super(tag);
            this.accountsId = accountsId;
            this.url = url;
            this.httpUtils = httpUtils;
        }

        @Override
        public void run() {

            try {
                ResponseStream stream = httpUtils.sendSync(HttpRequest.HttpMethod.DELETE,
                        url + "/" + accountsId, null);
                if (stream != null && stream.getStatusCode() == 200) {
                    BufferedReader reader = new BufferedReader(new InputStreamReader
                            (stream.getBaseStream(), "utf-8"));
                    StringBuilder sb = new StringBuilder();
                    String line;
                    try {
                        while ((line = reader.readLine()) != null) {
                            sb.append(line);
                        }
                    } finally {
                        reader.close();
                    }
                    if (!TextUtils.isEmpty(sb.toString())) {
                        JSONObject jsonObject = new JSONObject(sb.toString());
                        if (jsonObject.has("rc") && jsonObject.getInt("rc") == 0) {
                            manager.deleteSQLite("accounts",
                                    "cl_id = ?", new String[]{accountsId});
                        }
                    }
                } else if (stream != null) {
                    // Non-200 responses are only closed, leaving the row as it was.
                    stream.close();
                }
            } catch (HttpException | IOException | JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void handleFailure(@NonNull Account a, Exception e, int operator) {
        // Nothing happens until overFailure reports three failures already counted; before that
        // the row keeps its state and is retried on later passes.
        if (overFailure(a.getAccountsId())) {//同步失败次数超出三次，标记为异常状态
            a.setAccountsState(4);
            ContentValues values = new ContentValues();
            values.put("a_state", 4);
            values.put("cl_values", gson.toJson(a));
            // State 4 is written to both the column and the cl_values JSON, matching the
            // getAccountsState() != 4 checks in the query methods.
            manager.updateSQLite(values, "cl_id=?", new String[]{a.getAccountsId()});
            //记录云同步过程中跑出的异常
            AccountException exception;
            if (e != null) {
                exception = new AccountException(gson.toJson(a) + " with action = " + operator, e);
            } else {
                exception = new AccountException(gson.toJson(a) + " with action = " + operator);
            }
            // Reports the handled exception without crashing; the message carries the account JSON
            // and the operator number.
            CrashReport.postCatchedException(exception);
        }
    }

    //处理失败次数多的账目上传,重试三次
    private boolean overFailure(String accountId) {
        int number;
        // Trace for one id: calls one to three store 1, 2 and 3 and return false; the fourth call
        // finds 3 and returns true, and because the count stays at 3, every later call does too.
        if (!exceptionCount.containsKey(accountId)) {
            number = 0;
        } else {
            number = exceptionCount.get(accountId);
        }
        if (number >= 3) {
            return true;
        } else {
            number++;
            exceptionCount.put(accountId, number);
            return false;
        }
    }
}
