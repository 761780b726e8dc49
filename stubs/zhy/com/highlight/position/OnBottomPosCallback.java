/* Stand-in for the HighLight tip-position rule "below the area" (not served). */
package zhy.com.highlight.position;

public class OnBottomPosCallback extends zhy.com.highlight.b.a_2 {
}
