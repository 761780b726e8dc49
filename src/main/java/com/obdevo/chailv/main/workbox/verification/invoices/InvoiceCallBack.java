/*
 * Base HTTP callback for string responses: it sends message 1000 to the given handler when a
 * request starts and 1001 when it is cancelled or fails. Subclasses still supply onSuccess.
 */
package com.obdevo.chailv.main.workbox.verification.invoices;

import android.os.Handler;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.callback.RequestCallBack;

public abstract class InvoiceCallBack extends RequestCallBack<String> {
    private Handler handler;

    public InvoiceCallBack(Handler handler) {
        this.handler = handler;
    }

    @Override
    public void onStart() {
        super.onStart();
        handler.sendEmptyMessage(1000);
    }

    @Override
    public void onCancelled() {
        super.onCancelled();
        handler.sendEmptyMessage(1001);
    }

    @Override
    public void onFailure(HttpException error, String msg) {
        handler.sendEmptyMessage(1001);
    }
}
