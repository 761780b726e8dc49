/*
 * Names shared by the message code: the table and column names used with the message table,
 * message type values, a link prefix, a request code and a broadcast action.
 */
package com.obdevo.chailv.message;

/**
 * 通知中心的常量设置
 */
public class MessageConstant {
    /**
     * 基本属性
     */
    //中心
    public static final String DB_MESSAGE_NAME="cl_message";
    public static final String DB_MESSAGE_ID="message_id";
    /**
     * Holds the whole message as JSON; MessageAdapter parses it back from this column.
     */
    public static final String DB_MESSAGE_VALUES="message_values";
    public static final String DB_MESSAGE_READ="message_read";
    public static final String DB_MESSAGE_TYPE="message_type";
    public static final String DB_MESSAGE_CRC32="CRC32_MESSAGE";
    /**
     * querySQLite sorts on this column in descending order.
     */
    public static final String DB_MESSAGE_DATE="message_date";

    //type
    public static final String MESSAGE_TYPE_SYS="SYS";
    public static final String MESSAGE_TYPE_USER="USER";
    public static final String MESSAGE_TYPE_BC="BC";

    public static final String MESSAGE_TYPE_APPLY="USER_APPLY_APP_SUBMIT";
    public static final String MESSAGE_TYPE_APPROVAL="USER_REIM_APP_SUBMIT";

    //html请求跳转加入公司
    public static final String MESSAGE_GET_STAFFID="activity://staff.join.invite?staffPreId=";
    public static final String MESSAGE_HTTP="http:";

    //请求码
    public static final int MESSAGE_REQUEST_CODE=10;

    //关闭通知的广播
    public static final String BC_MESSAGE_CLOSE="message_close";
}
