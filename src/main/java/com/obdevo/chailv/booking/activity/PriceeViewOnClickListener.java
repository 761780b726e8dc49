/*
 * Callback contract for a price view's confirm and clear actions.
 */
package com.obdevo.chailv.booking.activity;

public interface PriceeViewOnClickListener {

    public abstract void OnConfirmListener(String s);
    public abstract void OnClearListener();
}
