/* Stand-in for MagicIndicator's size helper (indicator library, not served), as the app names it. */
package net.lucode.hackware.magicindicator.d;

import android.content.Context;

public class b_2 {
    /** dp to whole pixels for this screen */
    public static int a(Context context, double dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5);
    }
}
