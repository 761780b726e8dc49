/*
 * Stand-in for the Kongzue dialog library's global settings (not served by any registry), under
 * the names the app sets: a() resets them, then the app sets the theme, style and flags.
 */
package com.kongzue.dialog.b;

public class c_2 {
    public enum a_2 { STYLE_MATERIAL, STYLE_KONGZUE, STYLE_IOS }

    public enum b_2 { LIGHT, DARK }

    /** tap on the grey background closes the dialog */
    public static boolean a = true;
    /** dialog style */
    public static a_2 c = a_2.STYLE_MATERIAL;
    /** dialog theme */
    public static b_2 d = b_2.LIGHT;
    /** vibrate when a page opens */
    public static boolean n = true;
    /** a full-screen dialog may cover the status bar */
    public static boolean u = false;

    public static void a() {
        a = true;
        c = a_2.STYLE_MATERIAL;
        d = b_2.LIGHT;
        n = true;
        u = false;
    }
}
