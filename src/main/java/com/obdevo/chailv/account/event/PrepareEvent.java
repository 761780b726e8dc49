/*
 * Event carrying one public flag, prepared, set by its constructor.
 */
package com.obdevo.chailv.account.event;

public class PrepareEvent {
    public boolean prepared = false;

    public PrepareEvent(boolean prepared) {
        this.prepared = prepared;
    }
}
