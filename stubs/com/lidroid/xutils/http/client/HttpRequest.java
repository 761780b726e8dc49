/* Stand-in for xUtils 2's request description (not served): the HTTP methods the callers use. */
package com.lidroid.xutils.http.client;

public class HttpRequest {
    public enum HttpMethod { GET, POST, PUT, DELETE }
}
