/*
 * Stand-in for an unnamed push-channel library (obfuscated as g.a.a.c_2, not served), called with
 * the activity beside PushAgent.onAppStart once the privacy policy is agreed. Nothing to do here.
 */
package g.a.a;

import android.app.Activity;

public class c_2 {
    public static void e(Activity activity) {
    }
}
