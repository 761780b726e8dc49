/* Stand-in for Umeng's old registration helper (not served): no device registers here, so the id is empty. */
package com.umeng.message;

import android.content.Context;

public class UmengRegistrar {
    public static String getRegistrationId(Context context) {
        return PushAgent.getInstance(context).getRegistrationId();
    }
}
