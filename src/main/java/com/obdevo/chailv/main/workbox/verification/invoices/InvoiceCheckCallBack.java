/*
 * Interprets the response to an invoice check, and resends the same request when the server
 * reports a non-pass without any detail entries. Handler messages bracket each request: onStart
 * sends 1000, while success, failure and cancellation send 1001. On a pass, the parsed entries and
 * the raw response go to onHandleResult, an empty hook for callers to override. Every other
 * outcome ends in a toast or a retry. retry() sends through this same instance, so retryCount
 * carries across attempts.
 */
package com.obdevo.chailv.main.workbox.verification.invoices;

import android.content.Context;
import android.os.Handler;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.main.workbox.verification.invoices.bean.InvoiceResult;
import com.obdevo.chailv.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.util.PreferencesCookieStore;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class InvoiceCheckCallBack extends RequestCallBack<String> {
    private Handler mHandler;
    private Context context;
    /**
     * Counts the attempts made so far; the short constructor starts it at 1.
     */
    private int retryCount;
    private JSONObject jsonObject;
    private HttpUtils httpUtils;
    private Gson gson = new Gson();

    public InvoiceCheckCallBack(Handler handler, Context context, JSONObject jsonObject, HttpUtils httpUtils) {
        this(handler, context, 1, jsonObject, httpUtils);
    }

    public InvoiceCheckCallBack(Handler handler, Context context, int count, JSONObject jsonObject, HttpUtils httpUtils) {
        this.mHandler = handler;
        this.context = context;
        this.retryCount = count;
        this.jsonObject = jsonObject;
        this.httpUtils = httpUtils;
    }

    @Override
    public void onSuccess(ResponseInfo<String> respon) {
        // Sent before parsing, so every success path, including the one that retries, reports 1001
        // before the retried request's own 1000.
        mHandler.sendEmptyMessage(1001);
        JSONObject object = null;
        try {
            object = new JSONObject(respon.result);
            String rs = object.getString("RtnCode");
            // Any RtnCode other than "00" ends in the failure toast. A missing RtnCode throws
            // JSONException and ends in the same toast.
            if ("00".equals(rs)) {
                ArrayList<InvoiceResult> list = null;
                // list stays null when the response has no "list" entry, and onHandleResult then
                // receives that null.
                if (object.has("list")) {
                    list = gson.fromJson(object.getJSONArray("list").toString(),
                            new TypeToken<ArrayList<InvoiceResult>>() {
                            }.getType());
                }
                if (object.has("cyjgState")) {
                    String queryRs = object.getString("cyjgState");
                    // Only a cyjgState of "1000" counts as a pass.
                    if ("1000".equals(queryRs)) {
                        ToastUtils.showToast(context, "查验为真");
                        onHandleResult(list, object);
                    } else {
                        // When entries are present, the value of the first entry whose name1
                        // matches "CWXX" ignoring case is shown. If none matches, nothing is shown
                        // and no retry happens.
                        if (list != null && list.size() > 0) {
                            // show the error message entry returned by the server
                            for (InvoiceResult result : list) {
                                if (result.name1.equalsIgnoreCase("CWXX")) {
                                    ToastUtils.showToast(context, result.value);
                                    break;
                                }
                            }
                        } else {
                            // From the default start of 1, the counter goes 1, 2, 3 over two
                            // retries. A third response of this kind then shows the failure toast,
                            // so at most three requests go out.
                            if (retryCount != 3) {
                                retryCount++;
                                retry();
                            } else {
                                ToastUtils.showToast(context, "查验失败");
                            }
                        }
                    }
                } else {
                    ToastUtils.showToast(context, "查验失败");
                }
            } else {
                ToastUtils.showToast(context, "查验失败");
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastUtils.showToast(context, "查验失败");
        }

    }

    /**
     * Sends jsonObject again in the form of the first request (serviceName, methodName and
     * requestJson) and reuses this callback, so the incremented retryCount carries into the next
     * response.
     */
    private void retry() {
        RequestParams params = new RequestParams("utf-8");
        params.addBodyParameter("serviceName", "fpyz.api");
        params.addBodyParameter("methodName", "queryFp");
        params.addBodyParameter("requestJson", jsonObject.toString());
        httpUtils.configCookieStore(new PreferencesCookieStore(context));
        httpUtils.send(HttpRequest.HttpMethod.POST,
                requestUrl, params, this);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        mHandler.sendEmptyMessage(1001);
        ToastUtils.showToast(context, "查验失败");
    }

    @Override
    public void onStart() {
        super.onStart();
        mHandler.sendEmptyMessage(1000);
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        mHandler.sendEmptyMessage(1001);
    }

    /**
     * Called only on a pass, and list may be null; it does nothing unless overridden.
     */
    public void onHandleResult(ArrayList<InvoiceResult> list, JSONObject object) {
    }
}
