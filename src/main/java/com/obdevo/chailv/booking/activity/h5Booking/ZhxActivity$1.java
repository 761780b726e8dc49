/*
 * Handles the result of ZhxActivity's partner login request. A reply with a url loads that page
 * into the activity's WebView. Failures either close the screen, return the error to the caller
 * through onFatal, or show a toast. The handler holds the activity in zhxActivity and reaches its
 * actionHandler and webView fields directly.
 */
package com.obdevo.chailv.booking.activity.h5Booking;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.obdevo.chailv.R;
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber;
import com.obdevo.chailv.utils.CommonUtils;

class ZhxActivity$1 extends NetHandleSubscriber {
    final ZhxActivity zhxActivity;

    ZhxActivity$1(ZhxActivity this$0, Handler handler, Context context) {
        super(handler, context);
        this.zhxActivity = this$0;
    }

    @Override
    public void onError(Throwable e) {
        super.onError(e);
        this.zhxActivity.finish();
    }

    @Override
    protected void onFatalError(int rc, String msg, JsonElement data, String type) {
        // recreateMsg rebuilds the message from rc, msg and data before onFatal returns it to the
        // caller.
        this.zhxActivity.onFatal(rc, CommonUtils.INSTANCE.recreateMsg(rc, msg, data), type);
    }

    @Override
    protected void onLogicError(int rc, String msg, JsonElement data) {
        int msgId;
        // Codes 1001, 2007, 2009 and 2018 post message 1001 and choose a toast text. Other codes
        // go to the base handling and return early, so msgId is never read unassigned.
        switch (rc) {
            case 1001:
                this.zhxActivity.actionHandler.sendEmptyMessage(1001);
                msgId = R.string.no_booking_permission;
                break;
            case 2007:
                this.zhxActivity.actionHandler.sendEmptyMessage(1001);
                msgId = R.string.company_no_xltkj_contract;
                break;
            case 2009:
                this.zhxActivity.actionHandler.sendEmptyMessage(1001);
                msgId = R.string.server_exception;
                break;
            case 2018:
                this.zhxActivity.actionHandler.sendEmptyMessage(1001);
                msgId = R.string.staff_not_xltkj_contract;
                break;
            default:
                super.onLogicError(rc, msg, data);
                return;
        }
        // Duration 0 is Toast.LENGTH_SHORT.
        Toast.makeText(this.zhxActivity, msgId, 0).show();
    }

    @Override
    protected void onSuccess(JsonElement data) {
        // Expects data to be an object with a string url field, and loads that page into the
        // activity's WebView.
        this.zhxActivity.webView.loadUrl(data.getAsJsonObject().get("url").getAsString());
    }
}
