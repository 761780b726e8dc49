/* Stand-in for MagicIndicator's tab title contract (indicator library, not served), as the app names it. */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

public interface d_2 {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
