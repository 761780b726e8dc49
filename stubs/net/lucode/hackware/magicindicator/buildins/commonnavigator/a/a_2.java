/*
 * Stand-in for MagicIndicator's navigator adapter (indicator library, not served), as the app names
 * it: how many tabs, a title view for each and the indicator drawn under them.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

import android.content.Context;

public abstract class a_2 {
    public abstract int getCount();

    public abstract d_2 getTitleView(Context context, int index);

    public abstract c_2 getIndicator(Context context);
}
