/* Stand-in for MagicIndicator's position helper (indicator library, not served), as the app names it. */
package net.lucode.hackware.magicindicator;

import java.util.List;

public class a_2 {
    /**
     * The tab at index; an index past either end gets a tab of the nearest end's size, moved by
     * whole widths, so an indicator can slide beyond the last tab.
     */
    public static net.lucode.hackware.magicindicator.buildins.commonnavigator.b.a_2 a(
            List<net.lucode.hackware.magicindicator.buildins.commonnavigator.b.a_2> list, int index) {
        if (index >= 0 && index < list.size()) return list.get(index);
        net.lucode.hackware.magicindicator.buildins.commonnavigator.b.a_2 result =
                new net.lucode.hackware.magicindicator.buildins.commonnavigator.b.a_2();
        net.lucode.hackware.magicindicator.buildins.commonnavigator.b.a_2 ref =
                index < 0 ? list.get(0) : list.get(list.size() - 1);
        int steps = index < 0 ? index : index - list.size() + 1;
        int offset = steps * ref.b();
        result.a = ref.a + offset;
        result.b = ref.b;
        result.c = ref.c + offset;
        result.d = ref.d;
        result.e = ref.e + offset;
        result.f = ref.f;
        result.g = ref.g + offset;
        result.h = ref.h;
        return result;
    }
}
