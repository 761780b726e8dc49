/*
 * Rebuilds each request's URL so braces in its query string are percent-encoded, then sends it on
 * down the chain.
 */
package com.obdevo.chailv.net.interceptor

import java.net.URI

import okhttp3.Interceptor
import okhttp3.Response

/**
 * 把 URL 中的 `{}` 替换成 `%7B%7D`
 */
class UrlFormatInterceptor: Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response? {
        val request = chain.request()
        val httpUrl = request.url()
        var uri = httpUrl.uri()
        // Only non-empty queries holding a brace are rebuilt, quoting braces in the raw URI so that
        // its existing escapes are kept.
        if (uri.query != null && uri.query.isNotEmpty() && uri.query.contains("{")) {
            uri = URI(uri.toString().replace("{", "%7B").replace("}", "%7D"))
        }
        val newRequest = request.newBuilder()
                .url(uri.toURL())
                .build()
        return chain.proceed(newRequest)
    }
}
