/*
 * Stand-in for Umeng analytics (not served): counts the events the app reports, in memory;
 * nothing is sent. There is no online configuration to fetch.
 */
package com.umeng.analytics;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class MobclickAgent {
    private static final Map<String, Integer> EVENTS = new HashMap<>();

    public static synchronized void onEvent(Context context, String eventId) {
        Integer count = EVENTS.get(eventId);
        EVENTS.put(eventId, count == null ? 1 : count + 1);
    }

    public static void updateOnlineConfig(Context context) {
    }
}
