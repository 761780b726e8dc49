/*
 * Wraps a map from string keys to lists of strings. The constructor and the setter store the given
 * map reference directly, and the getter returns that same map.
 */
package com.obdevo.chailv.reimburse.event;

import java.util.ArrayList;
import java.util.HashMap;

public class ReasonEvent{
    private HashMap<String, ArrayList<String>> reasons;

    public ReasonEvent(HashMap<String, ArrayList<String>> reasons) {
        this.reasons = reasons;
    }

    public HashMap<String, ArrayList<String>> getReasons() {
        return reasons;
    }

    public void setReasons(HashMap<String, ArrayList<String>> reasons) {
        this.reasons = reasons;
    }
}
