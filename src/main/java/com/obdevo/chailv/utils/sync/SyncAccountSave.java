/*
 * Sends one account record to the remote REST service and then brings the local accounts table in
 * line with the server's reply. saveAccountsData picks the HTTP method from the operator code and
 * passes a ResultCallBack to the async HttpUtils. Later, if the body's rc is 0, the callback
 * deletes the local row or rewrites it with the server's copy. The request side and the callback
 * share one HttpUtils, DBManager and Gson. Listeners hear about a failure or an accepted create or
 * update through an update_allowance broadcast.
 */
package com.obdevo.chailv.utils.sync;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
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
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 单条同步account
 */
public class SyncAccountSave {

    private Context mContext;
    private HttpUtils httpUtils;
    private DBManager manager;
    private Gson gson = new Gson();

    public SyncAccountSave(Context context) {
        mContext = context;
        manager = new DBManager(mContext);
        try {
            // Requests time out after 20 * 1000 = 20000 ms. If the package lookup below throws,
            // httpUtils already exists but keeps its default user agent, cache size and cookie
            // store.
            httpUtils = new HttpUtils(20 * 1000);
            // 设置UA
            httpUtils.configUserAgent("Android Client/" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0)
                    .versionName);
            httpUtils.configHttpCacheSize(0);
            // PreferencesCookieStore keeps cookies in shared preferences, so the session cookies
            // outlive this object.
            httpUtils.configCookieStore(new PreferencesCookieStore(context));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * operator selects the request: 1 creates with POST, 2 updates with PUT, 3 deletes with
     * DELETE, and any other value falls back to the update PUT. Nothing is sent, and no callback
     * or broadcast follows, when there is no network or no signed-in user id. The account passed
     * in is changed in place: a blank userId is filled from the stored user before the request is
     * built.
     */
    public void saveAccountsData(Account account, final int operator) {
        //判断有网络
        if (!PhoneNetUtils.isNetConnecting(mContext)) {
            return;
        }

        User user = new SPManager(mContext).getUserInfo();
        String uid;
        if (null != user && !TextUtils.isEmpty(uid = user.getUserId())) {
            if (TextUtils.isEmpty(account.getUserId())) {
                account.setUserId(uid);
            }
        } else {
            return;
        }

        switch (operator) {
            case 1:
                httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.expense-sync.example/rest/account"
                        , AccountsUtils.createParam(account, operator), new ResultCallBack(account, operator));
                break;
            case 2:
                httpUtils.send(HttpRequest.HttpMethod.PUT, "https://api.expense-sync.example/rest/account/" + account.getAccountsId()
                        , AccountsUtils.createParam(account, operator), new ResultCallBack(account, operator));
                break;
            case 3:
                // The delete sends no body; the account id in the path is the only key the server
                // receives.
                httpUtils.send(HttpRequest.HttpMethod.DELETE, "https://api.expense-sync.example/rest/account/" + account.getAccountsId()
                        , new ResultCallBack(account, operator));
                break;
            default:
                httpUtils.send(HttpRequest.HttpMethod.PUT, "https://api.expense-sync.example/rest/account/" + account.getAccountsId()
                        , AccountsUtils.createParam(account, operator), new ResultCallBack(account, operator));
                break;
        }
    }

    /**
     * Holds the account and operator of one request so that the async reply can be matched to the
     * local row it came from.
     */
    class ResultCallBack extends RequestCallBack<String> {

        private Account account;
        private int operator;

        public ResultCallBack(Account account, int operator) {
            this.account = account;
            this.operator = operator;
        }

        /**
         * The failure broadcast carries no data extra, so receivers get a refresh signal without
         * an account.
         */
        @Override
        public void onFailure(HttpException e, String s) {
            //请求失败时也发送广播
            mContext.sendBroadcast(new Intent("com.obdevo.chailv.ACTION.update_allowance"));
        }

        @Override
        public void onSuccess(ResponseInfo<String> responseInfo) {
            String body = responseInfo.result;
            if (!TextUtils.isEmpty(body)) {
                try {
                    JSONObject json = new JSONObject(body);
                    // A missing rc reads as -1, so only an explicit 0 counts as success. Any other
                    // rc, an empty body or unparsable JSON leaves the local row alone and sends no
                    // broadcast.
                    int rc = json.optInt("rc", -1);
                    if (rc == 0) {
                        switch (operator) {
                            case 3:
                                manager.deleteSQLite("accounts", "cl_id = ?",
                                        new String[]{account.getAccountsId()});
                                break;
                            default:
                                // The old local id is saved before account is replaced, because
                                // the update must find the row by the id it was stored under.
                                // Example: a row stored as A that the server returns as B gets
                                // cl_id set to B where cl_id = A.
                                String id = account.getAccountsId();
                                account = AccountsUtils.parseAccount(json.optString("data"));
                                // State 1 marks the row as synced, both in the serialized JSON and
                                // in the a_state column.
                                account.setAccountsState(1);

                                ContentValues values = new ContentValues();
                                values.put("cl_values", gson.toJson(account));
                                values.put("a_state", Integer.valueOf(1));
                                if (!account.getAccountsId().equals(id)) {
                                    values.put("cl_id", account.getAccountsId());
                                }

                                manager.updateSQLite(values, "cl_id = ?", new String[]{id});
                                //绑定订单
                                if (!TextUtils.isEmpty(account.getOid())) {
                                    // When the server copy carries an order id, the account is
                                    // bound to that order with a POST whose callback is null, so
                                    // its result is never checked.
                                    RequestParams params = new RequestParams("utf-8");
                                    params.addBodyParameter("oid", account.getOid());
                                    params.addBodyParameter("accountsId", account.getAccountsId());
                                    httpUtils.configCookieStore(new PreferencesCookieStore(mContext));
                                    httpUtils.send(HttpRequest.HttpMethod.POST, "https://api.expense-sync.example/order/bind.do", params, null);
                                }
                                //刷新界面
                                Intent intent = new Intent("com.obdevo.chailv.ACTION.update_allowance");
                                // The broadcast carries the server's version of the account, so
                                // receivers can show the new id.
                                intent.putExtra("data", account);
                                mContext.sendBroadcast(intent);
                                break;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
