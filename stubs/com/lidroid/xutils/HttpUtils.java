/*
 * Stand-in for xUtils 2's HttpUtils (not served by any registry). It really sends each request
 * with HttpURLConnection: send and download on a background thread with the callback on the main
 * thread, sendSync on the caller's thread. Every URL first goes through the app's
 * ServerRedirectInterceptor.redirect (the chailv.server setting). Query parameters go in the URL;
 * body parameters go form-encoded (multipart when there are files) in a POST or PUT body and in
 * the query of a GET or DELETE; a body entity is sent as it is. Cookies come from and go to the
 * configured cookie store, matched by the host the app named.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;
import com.obdevo.chailv.net.interceptor.ServerRedirectInterceptor;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpCookie;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class HttpUtils {
    /**
     * Threads are made as needed with no upper limit, so every queued request runs at once, unlike
     * xUtils 2, which by default runs requests three at a time.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "xutils-http");
            t.setDaemon(true);
            return t;
        }
    });

    private int timeout = 15 * 1000;
    private String userAgent;
    private CookieStore cookieStore;
    private int httpCacheSize;

    public HttpUtils() {
    }

    public HttpUtils(int connTimeout) {
        this.timeout = connTimeout;
    }

    public HttpUtils configCookieStore(CookieStore cookieStore) {
        this.cookieStore = cookieStore;
        return this;
    }

    public HttpUtils configUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    /** kept for the callers; answers are never served from a cache here */
    public HttpUtils configHttpCacheSize(int httpCacheSize) {
        this.httpCacheSize = httpCacheSize;
        return this;
    }

    public <T> HttpHandler<T> send(HttpMethod method, String url, RequestCallBack<T> callBack) {
        return send(method, url, null, callBack);
    }

    /** the answer's body, as text in the params' charset, is the callback's result */
    @SuppressWarnings("unchecked")
    public <T> HttpHandler<T> send(final HttpMethod method, final String url, final RequestParams params,
                                   final RequestCallBack<T> callBack) {
        final HttpHandler<T> handler = newHandler(callBack);
        if (callBack != null) callBack.requestUrl = url;
        // When send is called on the main thread, onMain runs onStart at once, before send returns
        // the handler, unlike xUtils 2, which posts onStart, so there it runs only after send has
        // returned.
        onMain(new Runnable() {
            @Override
            public void run() {
                if (callBack != null && !handler.isCancelled()) callBack.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each request is tried only once, and an IOException goes straight to
                    // onFailure, unlike xUtils 2, which retries a failed request, three times by
                    // default.
                    HttpURLConnection conn = open(method, url, params, null);
                    handler.setConnection(conn);
                    int status = conn.getResponseCode();
                    String charset = params != null && params.getCharset() != null ? params.getCharset() : "UTF-8";
                    String body = readText(status >= 400 ? conn.getErrorStream() : conn.getInputStream(), charset);
                    if (status >= 300) fail(handler, callBack, new HttpException(status, status + " " + conn.getResponseMessage(), body));
                    else succeed(handler, callBack, new ResponseInfo<T>((T) body, status));
                } catch (IOException e) {
                    fail(handler, callBack, new HttpException(e));
                }
            }
        });
        return handler;
    }

    public ResponseStream sendSync(HttpMethod method, String url) throws HttpException {
        return sendSync(method, url, null);
    }

    /** blocks until the answer's head is in; the body is the returned stream */
    public ResponseStream sendSync(HttpMethod method, String url, RequestParams params) throws HttpException {
        try {
            HttpURLConnection conn = open(method, url, params, null);
            int status = conn.getResponseCode();
            InputStream body = status >= 400 ? conn.getErrorStream() : conn.getInputStream();
            // A status of 300 or more still gives a stream (of the error body from 400 up), unlike
            // xUtils 2, whose sendSync throws HttpException for a failing status.
            return new ResponseStream(status, body);
        } catch (IOException e) {
            throw new HttpException(e);
        }
    }

    public HttpHandler<File> download(String url, String target, RequestCallBack<File> callBack) {
        return download(url, target, false, false, callBack);
    }

    /**
     * Saves the answer's body to target. autoResume asks only for the missing rest of a partly
     * saved file; autoRename names the file as the server's Content-Disposition says.
     */
    public HttpHandler<File> download(final String url, final String target, final boolean autoResume,
                                      final boolean autoRename, final RequestCallBack<File> callBack) {
        final HttpHandler<File> handler = newHandler(callBack);
        onMain(new Runnable() {
            @Override
            public void run() {
                if (callBack != null && !handler.isCancelled()) callBack.onStart();
            }
        });
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(target);
                try {
                    long have = autoResume && file.exists() ? file.length() : 0;
                    HttpURLConnection conn = open(HttpMethod.GET, url, null, have > 0 ? "bytes=" + have + "-" : null);
                    handler.setConnection(conn);
                    int status = conn.getResponseCode();
                    if (status >= 300) {
                        String body = readText(conn.getErrorStream(), "UTF-8");
                        fail(handler, callBack, new HttpException(status, status + " " + conn.getResponseMessage(), body));
                        return;
                    }
                    boolean append = status == HttpURLConnection.HTTP_PARTIAL;
                    long done = append ? have : 0;
                    long length = conn.getContentLengthLong();
                    final long total = length < 0 ? -1 : length + done;
                    if (file.getParentFile() != null) file.getParentFile().mkdirs();
                    InputStream in = conn.getInputStream();
                    OutputStream out = new FileOutputStream(file, append);
                    try {
                        byte[] buf = new byte[8192];
                        int n;
                        long reported = 0;
                        while ((n = in.read(buf)) != -1) {
                            if (handler.isCancelled()) return;
                            out.write(buf, 0, n);
                            done += n;
                            if (done - reported >= 64 * 1024) {
                                reported = done;
                                final long current = done;
                                onMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (callBack != null && !handler.isCancelled()) callBack.onLoading(total, current, false);
                                    }
                                });
                            }
                        }
                    } finally {
                        out.close();
                        in.close();
                    }
                    String name = autoRename ? fileName(conn.getHeaderField("Content-Disposition")) : null;
                    if (name != null) {
                        File renamed = new File(file.getParentFile(), name);
                        if (file.renameTo(renamed)) file = renamed;
                    }
                    succeed(handler, callBack, new ResponseInfo<File>(file, status));
                } catch (IOException e) {
                    fail(handler, callBack, new HttpException(e));
                }
            }
        });
        return handler;
    }

    private static String fileName(String disposition) {
        if (disposition == null) return null;
        int i = disposition.indexOf("filename=");
        if (i < 0) return null;
        String name = disposition.substring(i + 9).trim();
        int end = name.indexOf(';');
        if (end >= 0) name = name.substring(0, end);
        name = name.replace("\"", "").trim();
        return name.isEmpty() || name.contains("/") ? null : name;
    }

    private static <T> HttpHandler<T> newHandler(final RequestCallBack<T> callBack) {
        return new HttpHandler<T>(new Runnable() {
            @Override
            public void run() {
                onMain(new Runnable() {
                    @Override
                    public void run() {
                        if (callBack != null) callBack.onCancelled();
                    }
                });
            }
        });
    }

    private static <T> void succeed(final HttpHandler<T> handler, final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (callBack != null && !handler.isCancelled()) callBack.onSuccess(info);
            }
        });
    }

    private static <T> void fail(final HttpHandler<T> handler, final RequestCallBack<T> callBack, final HttpException error) {
        onMain(new Runnable() {
            @Override
            public void run() {
                if (callBack != null && !handler.isCancelled()) callBack.onFailure(error, error.getMessage());
            }
        });
    }

    private static void onMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) r.run();
        else new Handler(Looper.getMainLooper()).post(r);
    }

    private HttpURLConnection open(HttpMethod method, String url, RequestParams params, String range) throws IOException {
        String charset = params != null && params.getCharset() != null ? params.getCharset() : "UTF-8";
        boolean hasBody = method == HttpMethod.POST || method == HttpMethod.PUT;
        StringBuilder query = new StringBuilder();
        if (params != null) {
            appendPairs(query, params.getQueryParams(), charset);
            if (!hasBody) appendPairs(query, params.getBodyParams(), charset);
        }
        String full = url;
        if (query.length() > 0) full += (url.contains("?") ? "&" : "?") + query;
        URL named = new URL(full);
        HttpURLConnection conn = (HttpURLConnection) new URL(ServerRedirectInterceptor.redirect(full)).openConnection();
        conn.setRequestMethod(method.name());
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(timeout);
        conn.setInstanceFollowRedirects(true);
        if (userAgent != null) conn.setRequestProperty("User-Agent", userAgent);
        if (range != null) conn.setRequestProperty("Range", range);
        String cookies = cookieHeader(named);
        if (cookies != null) conn.setRequestProperty("Cookie", cookies);
        if (hasBody && params != null) writeBody(conn, params, charset);
        else if (hasBody) {
            conn.setDoOutput(true);
            sendBytes(conn, new byte[0]);
        }
        conn.connect();
        storeCookies(named, conn.getHeaderFields());
        return conn;
    }

    private static void appendPairs(StringBuilder out, List<String[]> pairs, String charset) throws IOException {
        for (String[] pair : pairs) {
            if (out.length() > 0) out.append('&');
            out.append(URLEncoder.encode(pair[0], charset)).append('=')
                    .append(pair[1] == null ? "" : URLEncoder.encode(pair[1], charset));
        }
    }

    private static void writeBody(HttpURLConnection conn, RequestParams params, String charset) throws IOException {
        HttpEntity entity = params.getBodyEntity();
        String contentType = params.getContentType();
        conn.setDoOutput(true);
        if (entity != null) {
            Header type = entity.getContentType();
            if (contentType == null && type != null) contentType = type.getValue();
            if (contentType != null) conn.setRequestProperty("Content-Type", contentType);
            OutputStream out = conn.getOutputStream();
            entity.writeTo(out);
            out.close();
        } else if (!params.getFileParams().isEmpty()) {
            String boundary = "----xutils" + UUID.randomUUID().toString().replace("-", "");
            conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (String[] pair : params.getBodyParams()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair[0]
                        + "\"\r\nContent-Type: text/plain; charset=" + charset + "\r\n\r\n").getBytes(charset));
                if (pair[1] != null) out.write(pair[1].getBytes(charset));
                out.write("\r\n".getBytes(charset));
            }
            for (Object[] pair : params.getFileParams()) {
                File file = (File) pair[1];
                String mime = URLConnection.guessContentTypeFromName(file.getName());
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + pair[0]
                        + "\"; filename=\"" + file.getName() + "\"\r\nContent-Type: "
                        + (mime != null ? mime : "application/octet-stream") + "\r\n\r\n").getBytes(charset));
                InputStream in = new FileInputStream(file);
                try {
                    copy(in, out);
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes(charset));
            }
            out.write(("--" + boundary + "--\r\n").getBytes(charset));
            sendBytes(conn, out.toByteArray());
        } else {
            StringBuilder form = new StringBuilder();
            appendPairs(form, params.getBodyParams(), charset);
            conn.setRequestProperty("Content-Type", contentType != null ? contentType
                    : "application/x-www-form-urlencoded; charset=" + charset);
            sendBytes(conn, form.toString().getBytes(charset));
        }
    }

    private static void sendBytes(HttpURLConnection conn, byte[] bytes) throws IOException {
        conn.setFixedLengthStreamingMode(bytes.length);
        OutputStream out = conn.getOutputStream();
        out.write(bytes);
        out.close();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) != -1) out.write(buf, 0, n);
    }

    private static String readText(InputStream in, String charset) throws IOException {
        if (in == null) return "";
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            copy(in, out);
            return out.toString(charset);
        } finally {
            in.close();
        }
    }

    private static boolean matches(Cookie cookie, URL url) {
        String domain = cookie.getDomain();
        if (domain != null) {
            domain = domain.startsWith(".") ? domain.substring(1) : domain;
            String host = url.getHost();
            if (!host.equalsIgnoreCase(domain) && !host.toLowerCase().endsWith("." + domain.toLowerCase())) return false;
        }
        String path = cookie.getPath();
        return path == null || url.getPath().startsWith(path) || (url.getPath().isEmpty() && "/".equals(path));
    }

    private String cookieHeader(URL url) {
        if (cookieStore == null) return null;
        StringBuilder header = new StringBuilder();
        Date now = new Date();
        for (Cookie cookie : cookieStore.getCookies()) {
            // A cookie's secure flag is not checked, so the cookie also goes over plain http,
            // unlike HttpClient, whose cookie matching sends secure cookies only over https.
            if (cookie.isExpired(now) || !matches(cookie, url)) continue;
            if (header.length() > 0) header.append("; ");
            header.append(cookie.getName()).append('=').append(cookie.getValue() == null ? "" : cookie.getValue());
        }
        return header.length() > 0 ? header.toString() : null;
    }

    private void storeCookies(URL url, Map<String, List<String>> headers) {
        if (cookieStore == null) return;
        for (Map.Entry<String, List<String>> entry : headers.entrySet()) {
            if (entry.getKey() == null || !entry.getKey().equalsIgnoreCase("Set-Cookie")) continue;
            for (String value : entry.getValue()) {
                List<HttpCookie> parsed;
                try {
                    parsed = HttpCookie.parse(value);
                } catch (IllegalArgumentException e) {
                    continue;
                }
                for (HttpCookie c : parsed) {
                    BasicClientCookie cookie = new BasicClientCookie(c.getName(), c.getValue());
                    // The Domain attribute is stored as the server sent it, without checking it
                    // against the host, unlike HttpClient's cookie specs, which reject a cookie
                    // whose domain the host is not in.
                    cookie.setDomain(c.getDomain() != null ? c.getDomain() : url.getHost());
                    cookie.setPath(c.getPath() != null ? c.getPath() : "/");
                    if (c.getMaxAge() >= 0) cookie.setExpiryDate(new Date(System.currentTimeMillis() + c.getMaxAge() * 1000));
                    cookieStore.addCookie(cookie);
                }
            }
        }
    }
}
