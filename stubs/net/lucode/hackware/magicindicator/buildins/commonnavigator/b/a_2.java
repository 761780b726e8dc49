/*
 * Stand-in for MagicIndicator's tab position record (indicator library, not served), as the app
 * names it: a..d are the tab's left, top, right and bottom, e..h the same for its content; b() is
 * the tab's width.
 */
package net.lucode.hackware.magicindicator.buildins.commonnavigator.b;

public class a_2 {
    public int a;
    public int b;
    public int c;
    public int d;
    public int e;
    public int f;
    public int g;
    public int h;

    public int b() {
        return c - a;
    }
}
