/*
 * Carries a map from string keys to lists of strings; ExpenseAccountFragment receives it through
 * EventBus and passes the map to its adapter as explanations.
 */
package com.obdevo.chailv.expense.event;

import java.util.ArrayList;
import java.util.HashMap;

public class ReasonEvent {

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
