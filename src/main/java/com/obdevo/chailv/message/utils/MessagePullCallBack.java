/*
 * Handles the reply to the message pull request. A loading dialog is shown on start. A successful
 * body is compared by CRC32 with the last stored pull; a changed body is parsed from its "data"
 * array and inserted row by row through MessageDBManager. When every insert succeeds, the checksum
 * is saved and the reset request is sent with the caller's callback. An unchanged body goes
 * straight to that callback. Failure bodies are routed by their "rc" value: 2007 goes to the
 * caller as a success, 2010 retries the pull, and anything else shows a toast. Each path ends with
 * the dialog dismissed or with the caller's callback.
 */
package com.obdevo.chailv.message.utils;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obdevo.chailv.R;
import com.obdevo.chailv.message.MessageDBManager;
import com.obdevo.chailv.message.entity.MessageData;
import com.obdevo.chailv.utils.SPManager;
import com.obdevo.chailv.utils.ToastUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.util.List;
import java.util.zip.CRC32;

import org.apache.http.ProtocolVersion;
import org.apache.http.StatusLine;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessagePullCallBack extends RequestCallBack<String> {
    private Context context;
    private SPManager spManager;
    private Handler mHandler;
    private HttpUtils httpUtils;
    /**
     * The caller's callback. It receives the reset reply, or the pull reply itself when the pull
     * needs no storing.
     */
    private RequestCallBack<String> callBack;
    private Gson gson;

    public MessagePullCallBack(Gson gson, HttpUtils httpUtils, Context context, SPManager spManager, Handler mHandler, RequestCallBack<String> callBack) {
        this.gson = gson;
        this.context = context;
        this.httpUtils = httpUtils;
        this.spManager = spManager;
        this.mHandler = mHandler;
        this.callBack = callBack;
    }

    @Override
    public void onStart() {
        super.onStart();
        // show the loading dialog
        mHandler.sendEmptyMessage(1000);
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        // dismiss the loading dialog
        mHandler.sendEmptyMessage(1001);
    }

    @Override
    public void onFailure(HttpException error, String detailedMessage) {
        // An empty error body, a body that is not JSON, and an rc other than 2007 or 2010 all end
        // with the dialog dismissed and a toast.
        if (!TextUtils.isEmpty(error.getExceptionResponse())) {
            try {
                JSONObject object;
                object = new JSONObject(error.getExceptionResponse());
                int rc = object.optInt("rc", -1);
                switch (rc) {

                    case 2007:
                        // A 404 status line is built only so a ResponseInfo can carry the error
                        // body. The shown callbacks read only its result, which here is the
                        // non-empty JSON body, so the caller treats it as a success.
                        ProtocolVersion protocolVersion = new ProtocolVersion("HTTP", 1, 1);
                        StatusLine statusLine = new BasicStatusLine(protocolVersion, 404, "File not found");
                        BasicHttpResponse httpResponse = new BasicHttpResponse(statusLine);
                        ResponseInfo<String> responseInfo = new ResponseInfo<>(httpResponse, error.getExceptionResponse(), false);
                        callBack.onSuccess(responseInfo);
                        break;
                    case 2010:
                        // Retries by calling getMessage, which builds a new MessagePullCallBack
                        // for the same caller callback. Its onStart shows the dialog again.
                        MessageUtils.getMessage(httpUtils, context, mHandler, callBack);
                        break;
                    default:
                        mHandler.sendEmptyMessage(1001);
                        ToastUtils.showToast(context, R.string.server_code_2002);
                        break;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(1001);
                ToastUtils.showToast(context, R.string.server_request_failed);
            }
        } else {
            mHandler.sendEmptyMessage(1001);
            ToastUtils.showToast(context, R.string.server_request_failed);
        }
    }

    @Override
    public void onSuccess(ResponseInfo<String> responseInfo) {
        String result = responseInfo.result;
        if (TextUtils.isEmpty(result)) {
            mHandler.sendEmptyMessage(1001);
            ToastUtils.showToast(context, R.string.server_request_failed);
        } else {
            // A CRC32 of the raw body is compared with the value saved from the last stored pull.
            // An identical body is not stored again; the loading dialog is dismissed and the
            // caller gets the reply, so it shows what is stored.
            CRC32 crc32 = new CRC32();
            crc32.update(result.getBytes());
            long newCRC32 = crc32.getValue();
            // A missing saved value reads as -1, and CRC32.getValue is never negative. So the
            // first pull on a device never matches and is always stored.
            long oldCRC32 = spManager.getPreferences().getLong("CRC32_MESSAGE", -1);
            if (oldCRC32 != newCRC32) {
                JSONObject jsonObject;
                try {
                    jsonObject = new JSONObject(result);
                    // A reply without a "data" array throws a JSONException here and ends in the
                    // catch below, with nothing inserted and the checksum not saved.
                    JSONArray array = jsonObject.getJSONArray("data");
                    List<MessageData> listData = gson.fromJson(array.toString(), new TypeToken<List<MessageData>>() {
                    }.getType());
                    if (dealData(listData)) {
                        // The checksum is saved only after every insert succeeds. If any insert
                        // fails, the old value stays and the next pull tries to store the same
                        // body again.
                        spManager.getEditor().putLong("CRC32_MESSAGE", newCRC32).commit();
                        MessageUtils.resetMessage(httpUtils, callBack);
                    } else {
                        mHandler.sendEmptyMessage(1001);
                        ToastUtils.showToast(context, R.string.server_request_failed);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    mHandler.sendEmptyMessage(1001);
                    ToastUtils.showToast(context, R.string.server_request_failed);
                }
            } else {
                mHandler.sendEmptyMessage(1001);
                callBack.onSuccess(responseInfo);
            }
        }
    }


    /**
     * Returns true for a null or empty list, so an empty "data" array still saves the checksum and
     * sends the reset. It stops at the first failed insert, and the rows inserted before it stay
     * in the database.
     */
    private boolean dealData(List<MessageData> list) {
        boolean flag = true;
        MessageDBManager dbManager = new MessageDBManager(context);
        if (list != null && list.size() > 0)
            for (MessageData data : list) {
                if (!dbManager.insertSQLite(data)) {
                    flag = false;
                    break;
                }
            }
        return flag;
    }
}
