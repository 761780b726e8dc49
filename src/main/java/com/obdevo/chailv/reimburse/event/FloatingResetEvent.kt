/*
 * Declares an event type with no fields or methods, so an instance carries nothing beyond its
 * class.
 */
package com.obdevo.chailv.reimburse.event

class FloatingResetEvent {
}
