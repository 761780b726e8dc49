/* Stand-in for Umeng's message handler base (not served): the app overrides how a custom message is dealt with. */
package com.umeng.message;

import android.content.Context;

import com.umeng.message.entity.UMessage;

public class UmengMessageHandler {
    public void dealWithCustomMessage(Context context, UMessage msg) {
    }
}
