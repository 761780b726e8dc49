/* Stand-in for xUtils 2's running-request handle (not served): cancel() stops the request and its callbacks. */
package com.lidroid.xutils.http;

import java.net.HttpURLConnection;

public class HttpHandler<T> {
    private volatile boolean cancelled;
    private volatile HttpURLConnection connection;
    private final Runnable onCancel;

    public HttpHandler(Runnable onCancel) {
        this.onCancel = onCancel;
    }

    /** the connection in flight, so that cancel() can close it */
    public void setConnection(HttpURLConnection connection) {
        this.connection = connection;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void cancel(boolean mayInterruptIfRunning) {
        cancel();
    }

    public void cancel() {
        if (cancelled) return;
        cancelled = true;
        HttpURLConnection c = connection;
        if (c != null) c.disconnect();
        if (onCancel != null) onCancel.run();
    }
}
