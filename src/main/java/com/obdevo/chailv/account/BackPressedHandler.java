/*
 * Lets a fragment claim a back press; returning true ends handling.
 */
package com.obdevo.chailv.account;

public interface BackPressedHandler {
    boolean onBackHandle();
}
