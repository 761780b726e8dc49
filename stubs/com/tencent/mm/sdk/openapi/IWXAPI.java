/* Stand-in for the WeChat SDK handle (sign-in/share SDK, not served). */
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
    /** registers the app id with WeChat; false when WeChat can't be reached */
    boolean registerApp(String appId);
}
