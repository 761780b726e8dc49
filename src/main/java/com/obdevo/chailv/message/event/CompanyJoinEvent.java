/*
 * Holds no data, so an instance carries meaning only through its type.
 */
package com.obdevo.chailv.message.event;

public class CompanyJoinEvent {

    private static final String TAG = CompanyJoinEvent.class.getSimpleName();

    public CompanyJoinEvent(){}
}
