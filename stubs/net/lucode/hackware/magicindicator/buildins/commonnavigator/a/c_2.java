/* Stand-in for MagicIndicator's indicator contract (indicator library, not served), as the app names it. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

import java.util.List;

public interface c_2 {
    void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

    void onPageSelected(int position);

    void onPageScrollStateChanged(int state);

    void onPositionDataProvide(List<net.lucode.hackware.magicindicator.buildins.commonnavigator.b.a_2> dataList);
}
