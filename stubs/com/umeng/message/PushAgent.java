/*
 * Stand-in for the Umeng push agent (not served): one per process. It records what the app sets
 * (on/off, the message handler, the sound, the alias); there is no push service, so no device is
 * registered and no message ever arrives.
 */
package com.umeng.message;

import android.content.Context;

public class PushAgent {
    /** told whether switching push on or off went through */
    public interface SwitchCallback {
        void onSuccess();

        void onFailure(String reason);
    }

    private static PushAgent instance;
    private boolean started;
    private boolean enabled = true;
    private UmengMessageHandler messageHandler;
    private int notificationPlaySound;
    private String aliasType;
    private String alias;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) instance = new PushAgent();
        return instance;
    }

    public void onAppStart() {
        started = true;
    }

    public void enable() {
        enabled = true;
    }

    public void enable(SwitchCallback callback) {
        enabled = true;
        if (callback != null) callback.onSuccess();
    }

    public void disable(SwitchCallback callback) {
        enabled = false;
        if (callback != null) callback.onSuccess();
    }

    public void setMessageHandler(UmengMessageHandler handler) {
        this.messageHandler = handler;
    }

    public void setNotificationPlaySound(int mode) {
        this.notificationPlaySound = mode;
    }

    /** the device token: none, as no device registers here */
    public String getRegistrationId() {
        return "";
    }

    public void addExclusiveAlias(String type, String alias, UTrack.ICallBack callBack) {
        this.aliasType = type;
        this.alias = alias;
        if (callBack != null) callBack.onMessage(true, alias);
    }
}
