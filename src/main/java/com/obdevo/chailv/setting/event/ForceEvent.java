/*
 * Event type with no fields or methods, so only its class distinguishes it.
 */
package com.obdevo.chailv.setting.event;

public class ForceEvent {

}
