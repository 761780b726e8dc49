/* Stand-in for the HighLight tip-position rule "left of the area" (not served). */
package zhy.com.highlight.position;

public class OnLeftPosCallback extends zhy.com.highlight.b.a_2 {
}
