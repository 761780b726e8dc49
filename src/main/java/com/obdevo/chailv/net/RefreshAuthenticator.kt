/*
 * Supplies an OkHttp authenticator that never retries, since authenticate always returns null and
 * the failed response goes back unchanged.
 */
package com.obdevo.chailv.net

import android.content.Context

import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route

/**
 * 假的authenticator
 */
class RefreshAuthenticator(val context: Context) : Authenticator {

    private val LOCK = ByteArray(0)

    override fun authenticate(route: Route?, response: Response?): Request? {
        return null
    }
}
