/*
 * Names the verification outcomes listed in the comments on each constant.
 */
package com.obdevo.chailv.user;

public enum CodeType {
    /**
     * 二步验证（验证码错误）
     */
    TFA,
    /**
     * 未绑定邮箱或手机
     */
    UNBIND,
    /**
     * 已绑定邮箱或者手机
     */
    BIND,
    /**
     * 未注册
     */
    UNREGISTER,
}
