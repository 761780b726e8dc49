/*
 * Both static calls pass the same APP_KEY and CHANNEL to UMConfigure. init also names the phone
 * device type with an empty last argument, and fetches the PushAgent instance so it is created.
 */
package com.obdevo.chailv;

import android.content.Context;

import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.PushAgent;

/**
 * 友盟推送初始化：preInit 在应用启动时调用，init 在用户同意隐私政策之后调用
 */
public class PushHelper {
    private static final String APP_KEY = "chailv";
    private static final String CHANNEL = "Umeng";

    public static void preInit(Context context) {
        UMConfigure.preInit(context, APP_KEY, CHANNEL);
    }

    public static void init(Context context) {
        UMConfigure.init(context, APP_KEY, CHANNEL, UMConfigure.DEVICE_TYPE_PHONE, "");
        PushAgent.getInstance(context);
    }
}
