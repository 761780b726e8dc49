/*
 * Names the account-check failures listed in the comments on each constant.
 */
package com.obdevo.chailv.user;

public enum PinType {
    /**
     * 账号被限制
     */
    limited_by_rate,
    /**
     * 账号无效 (多为非邮箱格式）
     */
    invalid_username,
}
