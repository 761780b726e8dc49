/* Stand-in for the HighLight tip-position rule "above the area" (not served). */
package zhy.com.highlight.position;

public class OnTopPosCallback extends zhy.com.highlight.b.a_2 {
}
