/*
 * Replaces the User-Agent header and adds Connection: close, but only for requests whose host
 * contains "chailv8" or "cnpc"; other requests go on untouched. getUserAgent starts from the
 * system http.agent property and escapes characters that are not printable ASCII. It splits the
 * result on semicolons and puts the first four segments behind a product token that carries the
 * app's version name.
 */
package com.obdevo.chailv.net.interceptor;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class HeaderIntercept implements Interceptor {

    private Context context;

    public HeaderIntercept(Context context) {
        this.context = context;
    }

    /**
     * Expects http.agent to contain an opening parenthesis and at least four semicolon-separated
     * segments, since segments 0 to 3 are indexed directly.
     */
    private String getUserAgent() {
        StringBuffer sb = new StringBuffer();
        String userAgent = System.getProperty("http.agent");
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        sb.toString().substring(userAgent.toString().indexOf("("));
        String[] userAgentArr = sb.toString().split(";");
        String ostem = userAgentArr[2];
        // A third segment without a dot is padded to three parts, e.g. " Android 9" becomes "
        // Android 9.0.0".
        if (!ostem.contains(".")) {
            userAgentArr[2] = ostem + ".0.0";
        }
        if (sb.toString().contains("(")) {
            sb.toString().substring(sb.toString().indexOf("("));
            // The value starts with a space and the product token, then the first four segments
            // rejoined with ";"; segments after the fourth are dropped. A null version name is
            // concatenated as the text "null".
            String newUserAgent = " NewCL_SSCL/" + getVersionName(context) + " " + userAgentArr[0] + ";" + userAgentArr[1] + ";" + userAgentArr[2] + ";" + userAgentArr[3];
            return newUserAgent;
        }
        return sb.toString();
    }

    /**
     * @return 当前应用的版本名称
     */
    public synchronized static String getVersionName(Context context) {
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            String versionName = info.versionName;
            return versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    @Override
    public Response intercept(@NonNull Chain chain) throws IOException {
        Request request = chain.request();
        HttpUrl httpUrl = request.url();

        // The rebuilt copy is made on every call but sent only for the matching hosts below;
        // removeHeader before addHeader leaves a single User-Agent.
        Request newRequest = request.newBuilder()
                .removeHeader("User-Agent")
                .addHeader("User-Agent", getUserAgent())
                .addHeader("Connection", "close")//切断连接
                .build();

        if (httpUrl.host().contains("chailv8") || httpUrl.host().contains("cnpc")) {
            return chain.proceed(newRequest);
        } else {
            return chain.proceed(request);
        }

    }
}
