/* Stand-in for the Kongzue dialog library's notification settings (not served): the display mode. */
package com.kongzue.dialog.c;

public class c_2 {
    public enum a_2 { TOAST, FLOATING_WINDOW }

    public static a_2 a = a_2.TOAST;
}
