/* Stand-in for an Umeng push message (not served): custom is the app's own payload. */
package com.umeng.message.entity;

public class UMessage {
    public String custom;
}
