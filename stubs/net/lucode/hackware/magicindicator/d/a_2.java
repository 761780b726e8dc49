/* Stand-in for MagicIndicator's colour blend helper (indicator library, not served), as the app names it. */
package net.lucode.hackware.magicindicator.d;

public class a_2 {
    /** the colour fraction of the way from start to end, per ARGB channel */
    public static int a(float fraction, int start, int end) {
        int a = blend(fraction, start >>> 24, end >>> 24);
        int r = blend(fraction, (start >> 16) & 0xff, (end >> 16) & 0xff);
        int g = blend(fraction, (start >> 8) & 0xff, (end >> 8) & 0xff);
        int b = blend(fraction, start & 0xff, end & 0xff);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int blend(float fraction, int start, int end) {
        return start + (int) (fraction * (end - start));
    }
}
