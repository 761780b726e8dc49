/* Stand-in for the SmartShow facade (not served): shows the text as a toast through c_2. */
package com.coder.zzq.smartshow.a;

public class SmartShow {
    public static void show(CharSequence text) {
        c_2.show(text);
    }

    public static void showInfo(CharSequence text) {
        c_2.show(text);
    }
}
