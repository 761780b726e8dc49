/*
 * Marker event with no data; only a private TAG constant is declared.
 */
package com.obdevo.chailv.account.event;

public class OnSubmitEvent {
    private static final String TAG = "OnSubmitEvent";
}
