/* Stand-in for SmartShow's toast facade (not served): shows the text as a toast through smartshow.a.c_2. */
package com.coder.zzq.smartshow.toast;

import com.coder.zzq.smartshow.a.c_2;

public class SmartToast {
    public static void show(CharSequence text) {
        c_2.i(text);
    }
}
