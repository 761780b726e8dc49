/*
 * Static helpers shared by the invoice lookups: getResponse runs a GET, and its HttpResponse is
 * then fed to showImageCode for the body stream or to one of the three getSessionID variants. Each
 * of those variants reads a header named JSESSIONID but returns it in a different shape.
 * returnPoint crops a bitmap to the box spanned by a list of points, and canSimpleQuery tests an
 * Invoice's params count. Every helper that takes a response returns null for a null one, so a
 * failed request flows through as null rather than as an exception.
 */
package com.obdevo.chailv.main.workbox.verification.utils;

import android.graphics.Bitmap;

import com.obdevo.chailv.main.workbox.verification.invoices.bean.Invoice;
import com.obdevo.chailv.net.interceptor.ServerRedirectInterceptor;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * 工具类
 *
 */
public class InvoiceUtils {

    /**
     * Returns null when execute throws IOException; the stack trace is printed and nothing else
     * reports the failure.
     */
    public static HttpResponse getResponse(String url) {
        HttpResponse hrs = null;
        // The URL is first passed through ServerRedirectInterceptor.redirect, so the address
        // actually requested may differ from url.
        HttpGet hg = new HttpGet(ServerRedirectInterceptor.redirect(url));
        // A new client is built on every call, so no cookies or connections carry over between
        // calls.
        HttpClient hc = new DefaultHttpClient();
        try {
            hrs = hc.execute(hg);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return hrs;
    }

    public static InputStream showImageCode(HttpResponse hr) {
        InputStream is = null;
        if (hr == null) {
            return is = null;
        } else {
            // Any status other than 200 returns null without touching the body; the returned
            // stream belongs to the response entity and is read by the caller.
            if (hr.getStatusLine().getStatusCode() == 200) {
                try {
                    is = hr.getEntity().getContent();
                } catch (IllegalStateException | IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return is;
    }

    /**
     * Reads the header named JSESSIONID (in any case, as HTTP header names go), not Set-Cookie.
     * From "JSESSIONID=abc; Path=/" it returns "abc". If there is no '=', index 1 throws. When the header appears more than once,
     * the last one wins.
     */
    public static String getSessionID(HttpResponse hr) {
        String sessionID = null;
        if (hr == null) {
            return sessionID = null;
        } else {
            for (Header h : hr.getAllHeaders()) {
                if ("JSESSIONID".equalsIgnoreCase(h.getName())) {
                    String sessionid = h.getValue();
                    String[] split = sessionid.split(";");
                    sessionID = split[0].split("=")[1];
                }
            }
        }
        return sessionID;
    }

    /**
     * Like getSessionID but keeps the name: from "JSESSIONID=abc; Path=/" it returns
     * "JSESSIONID=abc", with no array index that can throw.
     */
    public static String getSessionIDSH(HttpResponse hr) {
        String sessionID = null;
        if (hr == null) {
            return sessionID = null;
        } else {
            for (Header h : hr.getAllHeaders()) {
                if ("JSESSIONID".equalsIgnoreCase(h.getName())) {
                    String sessionid = h.getValue();
                    String[] split = sessionid.split(";");
                    sessionID = split[0];
                }
            }
        }
        return sessionID;
    }


    public static String getSessionIDQD(HttpResponse hr) {
        String sessionId = null;
        if (hr == null) {
            return sessionId = null;
        } else {
            for (Header h : hr.getAllHeaders()) {
                if ("JSESSIONID".equalsIgnoreCase(h.getName())) {
                    // Returns the whole header value with every comma turned into a semicolon and
                    // every '[' removed, so "[a=1,b=2]" becomes "a=1;b=2]".
                    sessionId = h.getValue().replace(",", ";").replace("[", "");
                }
            }
        }
        return sessionId;
    }


    /**
     * Crops the bitmap to the bounding box of the "X"/"Y" points, with negative values clamped to
     * 0. Returns null for an empty list. The minimums start from the first point and only
     * decrease.
     */
    public static Bitmap returnPoint(List<Map<String, String>> list, Bitmap bitmap) {
        Bitmap mPBitMap = null;
        if (list.size() > 0) {
            int yMax = 0;
            int yMin = 0;
            int xMax = 0;
            int xMin = 0;
            for (int i = 0; i < list.size(); i++) {
                Map<String, String> map = list.get(i);
                int y = Integer.parseInt(map.get("Y"));
                int x = Integer.parseInt(map.get("X"));
                if (y < 0) {
                    y = 0;
                }
                if (x < 0) {
                    x = 0;
                }
                if (y > yMax) {
                    yMax = y;
                }
                if (i == 0) {
                    yMin = y;
                }
                // Once a minimum reaches 0 this guard stops further updates, which changes nothing
                // because clamping makes 0 the lowest possible value.
                if (yMin != 0) {
                    if (y < yMin) {
                        yMin = y;
                    }
                }
                if (x > xMax) {
                    xMax = x;
                }
                if (i == 0) {
                    xMin = x;
                }
                if (xMin != 0) {
                    if (x < xMin) {
                        xMin = x;
                    }
                }
            }
            // For points (10,5) and (40,25) this crops x 10–39 and y 5–24; if all points share one
            // x or one y, the width or height is 0 and createBitmap throws
            // IllegalArgumentException.
            mPBitMap = Bitmap.createBitmap(bitmap, xMin, yMin, (xMax - xMin), (yMax - yMin), null, false);
        }
        return mPBitMap;
    }

    /**
     * 发票参数恰为两个时可简单查询
     */
    public static boolean canSimpleQuery(Invoice invoice) {
        if (invoice == null || invoice.params == null || invoice.params.size() != 2) return false;
        else return true;
    }
}
