/*
 * Keeps a single, lazily created stack of activities that callers push onto and pop from.
 */
package com.obdevo.chailv.utils;

import android.app.Activity;

import java.util.Stack;

/**
 * 已打开页面的栈
 */
public class AppManager {

    private static AppManager inst;

    /**
     * Popping only drops the reference from this stack; it does not finish the activity.
     */
    private final Stack<Activity> activities = new Stack<>();

    /**
     * Synchronized so two threads calling this first cannot each create an instance.
     */
    public static synchronized AppManager getInst() {
        if (inst == null) {
            inst = new AppManager();
        }
        return inst;
    }

    private AppManager() {
    }

    public void pushActivity(Activity activity) {
        activities.push(activity);
    }

    /**
     * 移除栈顶页面；栈为空时不做处理
     */
    public void popActivity() {
        if (!activities.isEmpty()) {
            activities.pop();
        }
    }
}
