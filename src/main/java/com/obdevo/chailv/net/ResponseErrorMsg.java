/*
 * Constant names are lowercase with underscores, so valueOf matches only text spelled exactly that
 * way.
 */
package com.obdevo.chailv.net;

/**
 * 这个类是用于返回一些返回的msg的内容
 */

public enum ResponseErrorMsg {
    invalid_otp, weak_password, active_forms;
}
