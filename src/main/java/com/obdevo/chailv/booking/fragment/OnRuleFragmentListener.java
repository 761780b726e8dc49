/*
 * Callbacks the rule fragments fire from onCreate and before their view is destroyed.
 */
package com.obdevo.chailv.booking.fragment;

public interface OnRuleFragmentListener {

    public void onCreateListener();
    public void onDestroyListener();
}
