/*
 * Handles the responses to a login request for a LoginFragment. A success passes the data straight
 * to the fragment. Each error path logs and reports an event string through setUserEventLister,
 * then picks a message from the error code or error string. Most error codes also send message
 * 1001 to the fragment's actionHandler before the message is shown. Codes not handled here go to
 * NetHandleSubscriber.
 */
package com.obdevo.chailv.user.fragment

import android.content.Context
import android.os.Handler
import android.util.Log
import android.widget.Toast

import com.coder.zzq.smartshow.a.c_2
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.obdevo.chailv.R
import com.obdevo.chailv.net.subscriber.NetHandleSubscriber
import com.obdevo.chailv.net.subscriber.NetSubscriber

class LoginSubscriber internal constructor(private val fragment: LoginFragment,
                                            handler: Handler, context: Context, showLoading: Boolean) : NetHandleSubscriber(handler, context, showLoading) {

    override fun onToastExpired(msg: String?) {
        Log.d(NetSubscriber.TAG, "自定义选择器::LoginFragment开始请求-login()--onToastExpired()" + msg)
        fragment.setUserEventLister("----LoginFragment--login()--onToastExpired()----" + msg)
        // Only the exact strings "temporary_locked" and "invalid_grant" lead to a c_2.l call. Any
        // other msg, null included, is only logged and reported.
        if (msg == "temporary_locked") {

            c_2.l("密码输入错误次数过多，请5分钟之后再试")

        } else if (msg == "invalid_grant") {
            c_2.l("账号或密码错误,请检查")
        }
    }


    override fun onSuccess(data: JsonElement?) {
        fragment.loginSuccess(data)
    }

    override fun onLogicError(statusCode: Int, statusMsg: String, data: JsonElement?) {
        Log.d(NetSubscriber.TAG, "自定义选择器::LoginFragment开始请求-login()--onLogicError()" + statusCode + "---" + statusMsg + "----" + data)
        fragment.setUserEventLister("----LoginFragment--login()--onLogicError()----" + statusCode + "---" + statusMsg + "----" + data)
        // Codes 2000, 2001, 3000, 2014 and 1001 each send message 1001 to actionHandler before the
        // message. Every other code is handled by the parent class alone.
        when (statusCode) {
            2000, 2001 -> {
                fragment.actionHandler.sendEmptyMessage(1001)

                Toast.makeText(fragment.activity, R.string.wrong_username_or_password, Toast.LENGTH_SHORT).show()
            }
            3000 -> {
                fragment.actionHandler.sendEmptyMessage(1001)
                val gson = Gson()
                // For 3000, statusMsg must be a JSON object string, and its "error" field is
                // checked against the same two strings as in onToastExpired. A missing or
                // unmatched "error" value shows nothing.
                val jsonObject = gson.fromJson(statusMsg, JsonObject::class.java)
                if (jsonObject.has("error")) {
                    var jedetorymsg = jsonObject.get("error")
                    if (jedetorymsg.asString.equals("temporary_locked")) {

                        c_2.l("密码输入错误次数过多，请5分钟之后再试")

                    } else {
                        jedetorymsg = jsonObject.get("error")
                        if (jedetorymsg.asString.equals("invalid_grant")) {
                            c_2.l("账号或密码错误,请检查")
                        }
                    }

                }
            }
            2014 -> { // 帐号未验证
                fragment.actionHandler.sendEmptyMessage(1001)

                Toast.makeText(fragment.activity, R.string.account_not_verified, Toast.LENGTH_SHORT).show()
            }
            1001 -> { // 登录超次
                fragment.actionHandler.sendEmptyMessage(1001)
                // For 1001, data must hold an int, and the non-null assertion throws if it is
                // absent. A value of -1 picks the disabled message; otherwise the limit message
                // gets retryCount + 1, so data 2 shows 3.
                val retryCount = data!!.asInt
                if (retryCount == -1) {
                    Toast.makeText(fragment.activity, R.string.account_disabled_by_admin, Toast.LENGTH_SHORT).show()
                } else {
                    Toast.makeText(fragment.activity, fragment.getString(R.string.retry_approach_limit, retryCount + 1), Toast.LENGTH_SHORT).show()
                }
            }
            else -> super.onLogicError(statusCode, statusMsg, data)
        }
    }

    override fun onSessionExpired() {
        Log.d(NetSubscriber.TAG, "自定义选择器::LoginFragment开始请求-login()--onSessionExpired()")
        fragment.setUserEventLister("----LoginFragment--login()--onSessionExpired()----")
        // Only the parent's clear() runs here, not the parent's onSessionExpired().
        super.clear()
    }

    override fun onStart() {
        Log.d(NetSubscriber.TAG, "自定义选择器::LoginFragment开始请求-login()--onStart()")
        fragment.setUserEventLister("----LoginFragment--login()--onStart()----")
        super.onStart()
    }
}
