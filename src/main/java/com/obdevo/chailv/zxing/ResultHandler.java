/*
 * Holds only a logging tag constant and has no behavior.
 */
package com.obdevo.chailv.zxing;

public class ResultHandler {

    private static final String TAG = "ResultHandler";

}
