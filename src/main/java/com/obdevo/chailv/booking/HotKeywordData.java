/*
 * Declares an empty class with no fields or methods.
 */
package com.obdevo.chailv.booking;

public class HotKeywordData {
}
